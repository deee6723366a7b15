/*
 * Supplies GDB commands for connecting to a jn51xx target and for setting the program counter.
 * Each method appends one command to the given collection, or nothing when its argument is null or
 * empty.
 */
package com.ralvelor.bsn.launch;

import com.beyondsemi.base.debug.setup.BeyondGDBJtagDeviceConnection;

import java.util.Collection;

/**
 * NXP Jtag Device Connection.
 */
public class NXPJtagDeviceConnection extends BeyondGDBJtagDeviceConnection {

	public void doRemote(final String remote, final Collection<String> commands) {
		String cmd = ""; //$NON-NLS-1$
		if (remote != null && !remote.isEmpty()) {
			cmd = "-target-select jn51xx " + remote;//$NON-NLS-1$
			addCmd(commands, cmd);
		}
	}

	@Override
	public void doSetPC(String pc, Collection<String> commands) {
		String cmd = ""; //$NON-NLS-1$
		if (pc != null && !pc.isEmpty()) {
			// For pc "AppColdStart" this adds "set $pc=AppColdStart".
			cmd = "set $pc=" + pc;//$NON-NLS-1$
			addCmd(commands, cmd);
		}
	}

}
