/*
 * Replacement for the base plug-in's DSF launch delegate, written from its callers: it starts the
 * services of the factory in order, runs the command control's complete initialization sequence,
 * and turns an error status into a CoreException.
 */
package com.beyondsemi.base.launch;

import java.util.concurrent.CompletableFuture;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

public abstract class BA_DSF_LaunchDelegate extends LaunchConfigurationDelegate {

	/**
	 * The version of GDB that the launch starts.
	 */
	private static final String GDB_VERSION = "7.6"; //$NON-NLS-1$

	protected abstract IDsfDebugServicesFactory newServiceFactory(String version);

	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) {
		return new GdbLaunch(configuration, mode, null);
	}

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		DsfSession session = ((GdbLaunch) launch).getSession();
		IDsfDebugServicesFactory factory = newServiceFactory(GDB_VERSION);
		IGDBControl control = (IGDBControl) factory.createService(ICommandControl.class, session, configuration);
		for (IDsfService service : new IDsfService[] { control, factory.createService(IProcesses.class, session) }) {
			RequestMonitor rm = new RequestMonitor(null, null);
			service.initialize(rm);
			if (!rm.isSuccess()) {
				throw new CoreException(rm.getStatus());
			}
		}
		final CompletableFuture<IStatus> sequenceDone = new CompletableFuture<IStatus>();
		control.getCompleteInitializationSequence(configuration.getAttributes(), new RequestMonitorWithProgress(null, monitor) {
			@Override
			protected void handleCompleted() {
				sequenceDone.complete(getStatus());
			}
		}).run();
		IStatus status = sequenceDone.join();
		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}

}
