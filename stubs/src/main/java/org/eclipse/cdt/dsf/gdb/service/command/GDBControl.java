/*
 * Stand-in for GDB and the JN51xx board behind the JTAG proxy (CDT's GDB command control, back
 * end and run control): every command is written to standard output, one a line, as GDB receives
 * it, and answered done; what the board prints reaches the event listeners as target-stream
 * records. The board runs from "continue" until it is interrupted or given another command.
 */
package org.eclipse.cdt.dsf.gdb.service.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.mi.service.IMIRunControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class GDBControl extends AbstractDsfService implements IGDBControl, IGDBBackend, IMIRunControl {

	private final ILaunchConfiguration fConfig;

	private final List<IEventListener> fEventListeners = new CopyOnWriteArrayList<IEventListener>();

	private volatile boolean fRunning;

	public GDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session);
		fConfig = config;
	}

	@Override
	public IDMContext getContext() {
		return getSession()::getId;
	}

	@Override
	public <V> void queueCommand(CLICommand<V> command, DataRequestMonitor<V> rm) {
		System.out.println(command.getOperation());
		fRunning = "continue".equals(command.getOperation()); //$NON-NLS-1$
		rm.done();
	}

	@Override
	public void addEventListener(IEventListener listener) {
		fEventListeners.add(listener);
	}

	/**
	 * The board prints text: GDB hands it to its listeners as a target-stream record.
	 */
	public void targetOutput(String text) {
		MIOutput output = new MIOutput(new MITargetStreamOutput(text));
		for (IEventListener listener : fEventListeners) {
			listener.eventReceived(output);
		}
	}

	@Override
	public IPath getProgramPath() {
		try {
			return new Path(fConfig.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			return Path.EMPTY;
		}
	}

	@Override
	public void interrupt() {
		System.out.println("-exec-interrupt"); //$NON-NLS-1$
		fRunning = false;
	}

	@Override
	public boolean isTargetAcceptingCommands() {
		return !fRunning;
	}

}
