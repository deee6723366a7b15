/*
 * Replacement for the base plug-in's custom GDB connection, written from its callers: it selects
 * the debugger target typed on the Target tab.
 */
package com.beyondsemi.base.debug.setup;

import java.util.Collection;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.DefaultGDBJtagDeviceImpl;

public class BeyondCustomGDBConnection extends DefaultGDBJtagDeviceImpl {

	/**
	 * An empty target issues no target command.
	 */
	@Override
	public void doRemote(String connection, Collection<String> commands) {
		if (connection != null && !connection.isEmpty()) {
			addCmd(commands, "target " + connection); //$NON-NLS-1$
		}
	}

}
