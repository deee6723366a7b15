/*
 * A process service that always reports restart as possible. It restarts the target by queuing
 * three GDB console commands: sreset, set the program counter, then a single step. The backend and
 * control services are looked up in initialize and used later by restart, so restart relies on
 * initialize having run first.
 */
package com.ralvelor.bsn.launch;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIRunControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfSession;

@SuppressWarnings("restriction")
public class NXPProcesses extends GDBProcesses {

	private IGDBBackend fBackend;

	private IGDBControl fGdb;

	public NXPProcesses(DsfSession session) {
		super(session);
	}

	@Override
	public void initialize(RequestMonitor requestMonitor) {
		super.initialize(requestMonitor);

		fBackend = getServicesTracker().getService(IGDBBackend.class);
		fGdb = getServicesTracker().getService(IGDBControl.class);
	}

	@Override
	public void canRestart(IRunControl.IContainerDMContext containerDmc, DataRequestMonitor<Boolean> rm) {
		// Answers true for any container, whatever the target state.
		rm.setData(true);
		rm.done();
	}

	@Override
	public void restart(IRunControl.IContainerDMContext containerDmc, Map<String, Object> attributes,
			DataRequestMonitor<IRunControl.IContainerDMContext> rm) {
		// If the process is running, attempt to halt the MCU
		IMIRunControl runControl = getServicesTracker().getService(IMIRunControl.class);
		// The target is interrupted only while it is not accepting commands, so the queued
		// commands below can be processed.
		if (runControl != null && !runControl.isTargetAcceptingCommands()) {
			fBackend.interrupt();
		}
		// The attributes map must not be null; a missing PC attribute falls back to AppColdStart.
		String pcRegister = (String)attributes.get("org.eclipse.cdt.debug.gdbjtag.core.pcRegister");
		if (pcRegister == null) {
			pcRegister = "AppColdStart";
		}

		// Restart by resetting with sreset, setting the program counter and
		// single stepping once; the commands are queued to run sequentially.
		CountingRequestMonitor crm = new CountingRequestMonitor(getExecutor(), rm);
		// crm finishes rm only after all three command monitors complete, so this count must equal
		// the number of queueCommand calls below, or rm finishes too early or never.
		crm.setDoneCount(3);
		// Send the commands
		fGdb.queueCommand(new CLICommand<MIInfo>(fGdb.getContext(), "-interpreter-exec console \"sreset\""), //$NON-NLS-1$
				new DataRequestMonitor<MIInfo>(getExecutor(), crm));
		// With pcRegister "AppColdStart" the console receives "set $pc=AppColdStart".
		fGdb.queueCommand(new CLICommand<MIInfo>(fGdb.getContext(), "-interpreter-exec console \"set $pc="+pcRegister+"\""), //$NON-NLS-1$  //$NON-NLS-2$
				new DataRequestMonitor<MIInfo>(getExecutor(), crm));
		fGdb.queueCommand(new CLICommand<MIInfo>(fGdb.getContext(), "-interpreter-exec console \"si\""), //$NON-NLS-1$
				new DataRequestMonitor<MIInfo>(getExecutor(), crm));
	}

}
