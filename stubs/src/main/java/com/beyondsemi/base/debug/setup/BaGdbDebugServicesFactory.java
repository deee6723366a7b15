/*
 * Replacement for the base plug-in's GDB services factory, written from its callers: it creates
 * the command control and the processes service.
 */
package com.beyondsemi.base.debug.setup;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class BaGdbDebugServicesFactory implements IDsfDebugServicesFactory {

	/**
	 * The replacement has the same services for every GDB version.
	 */
	public BaGdbDebugServicesFactory(String version) {
	}

	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		if (ICommandControl.class.equals(clazz)) {
			return clazz.cast(createCommandControl(session, (ILaunchConfiguration) optionalArguments[0]));
		}
		if (IProcesses.class.equals(clazz)) {
			return clazz.cast(createProcessesService(session));
		}
		return null;
	}

	protected abstract IProcesses createProcessesService(DsfSession session);

	protected abstract ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config);

}
