/*
 * Replacement for the base plug-in's final launch sequence, written from its callers: it connects
 * through getJtagDevice, loads the image, and stops at a symbol and resumes as the launch
 * attributes say; its other steps complete.
 */
package com.beyondsemi.base.debug.setup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class BaGdbDsfFinalLaunchSequence extends ReflectionSequence {

	/**
	 * Where the JTAG proxy or the simulator that the launch starts listens.
	 */
	private static final String PROXY_URL = "jtag://localhost:9999"; //$NON-NLS-1$

	private final Map<String, Object> fAttributes;

	private final IGDBControl fCommandControl;

	public BaGdbDsfFinalLaunchSequence(DsfSession session, Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		super(rm);
		fAttributes = attributes;
		fCommandControl = new DsfServicesTracker(null, session.getId()).getService(IGDBControl.class);
	}

	/**
	 * Gives the device connection of the launch's target, or sets an error status on rm and gives
	 * null.
	 */
	protected abstract IGDBJtagDevice getJtagDevice(RequestMonitor rm);

	/**
	 * Queues the commands in order; rm completes when all are done.
	 */
	protected void queueCLICommands(List<String> commands, RequestMonitor rm) {
		CountingRequestMonitor crm = new CountingRequestMonitor(null, rm);
		crm.setDoneCount(commands.size());
		for (String command : commands) {
			fCommandControl.queueCommand(new CLICommand<MIInfo>(fCommandControl.getContext(), command),
					new DataRequestMonitor<MIInfo>(null, crm));
		}
	}

	/**
	 * Queues the command when the boolean launch attribute, or else the default, is true.
	 */
	private void queueIf(String attribute, boolean byDefault, String command, RequestMonitor rm) {
		boolean queue = (Boolean) fAttributes.getOrDefault(attribute, byDefault);
		queueCLICommands(queue ? Collections.singletonList(command) : Collections.<String>emptyList(), rm);
	}

	@Execute
	public void stepHookupRemoteTarget(RequestMonitor rm) {
		IGDBJtagDevice device = getJtagDevice(rm);
		if (device == null) {
			rm.done();
			return;
		}
		List<String> commands = new ArrayList<String>();
		device.doRemote(device instanceof BeyondCustomGDBConnection
				? (String) fAttributes.get("org.eclipse.cdt.debug.gdbjtag.core.connection") : PROXY_URL, commands); //$NON-NLS-1$
		queueCLICommands(commands, rm);
	}

	@Execute
	public void stepLoadImage(RequestMonitor rm) {
		queueIf("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true, //$NON-NLS-1$
				"load " + fAttributes.get("org.eclipse.cdt.launch.PROGRAM_NAME"), rm); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Execute
	public void stepSetupStopAt(RequestMonitor rm) {
		queueIf("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", false, //$NON-NLS-1$
				"tbreak " + fAttributes.get("org.eclipse.cdt.debug.gdbjtag.core.stopAt"), rm); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Execute
	public void stepResumeExecution(RequestMonitor rm) {
		queueIf("org.eclipse.cdt.debug.gdbjtag.core.setResume", false, "continue", rm); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Execute
	public void stepInitializeFinalLaunchSequence(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepInitializeFinalLaunchSequenceBa(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepSetEnvironmentDirectory(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepSetBreakpointPending(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepEnablePrettyPrinting(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepSourceGDBInitFile(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepSetAutoLoadSharedLibrarySymbols(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepSetSharedLibraryPaths(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepExecuteSystemReset(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepExecutePostResetDelay(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepExecuteEmulatedCPUReset(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepExecuteUserInitCommands1(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepLoadSymbols(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepExecuteUserInitCommands2(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepStartTrackingBreakpoints(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepDataModelInitializationComplete(RequestMonitor rm) {
		rm.done();
	}

	@Execute
	public void stepCleanup(RequestMonitor rm) {
		rm.done();
	}

}
