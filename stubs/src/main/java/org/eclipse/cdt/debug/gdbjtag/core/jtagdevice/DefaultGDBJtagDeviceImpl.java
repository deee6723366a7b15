/*
 * Stand-in for CDT's default GDB JTAG device: a reset through GDB's monitor and the PC set as
 * given.
 */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

public abstract class DefaultGDBJtagDeviceImpl implements IGDBJtagDevice {

	@Override
	public void doReset(Collection<String> commands) {
		addCmd(commands, "monitor reset"); //$NON-NLS-1$
	}

	@Override
	public void doSetPC(String pc, Collection<String> commands) {
		addCmd(commands, "set $pc=" + pc); //$NON-NLS-1$
	}

	protected void addCmd(Collection<String> commands, String cmd) {
		commands.add(cmd);
	}

}
