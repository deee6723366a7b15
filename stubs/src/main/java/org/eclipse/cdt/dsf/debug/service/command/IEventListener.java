/*
 * Stand-in for CDT's listener to the output of a command control.
 */
package org.eclipse.cdt.dsf.debug.service.command;

public interface IEventListener {

	public void eventReceived(Object output);

}
