/*
 * Replacement for the base plug-in's JTAG device connection, written from its callers: it adds the
 * system reset of the JN51xx GDB.
 */
package com.beyondsemi.base.debug.setup;

import java.util.Collection;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.DefaultGDBJtagDeviceImpl;

public abstract class BeyondGDBJtagDeviceConnection extends DefaultGDBJtagDeviceImpl {

	public void doSystemReset(Collection<String> commands) {
		addCmd(commands, "sreset"); //$NON-NLS-1$
	}

}
