/*
 * Stand-in for CDT's GDB JTAG device: it turns each launch step into GDB commands.
 */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

public interface IGDBJtagDevice {

	public void doRemote(String connection, Collection<String> commands);

	public void doReset(Collection<String> commands);

	public void doSetPC(String pc, Collection<String> commands);

}
