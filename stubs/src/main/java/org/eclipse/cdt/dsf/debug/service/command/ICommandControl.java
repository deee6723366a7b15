/*
 * Stand-in for CDT's DSF command control service.
 */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface ICommandControl extends IDsfService {

	public IDMContext getContext();

	/**
	 * Gives no ICommandToken back, unlike CDT's queueCommand.
	 */
	public <V> void queueCommand(CLICommand<V> command, DataRequestMonitor<V> rm);

	public void addEventListener(IEventListener listener);

}
