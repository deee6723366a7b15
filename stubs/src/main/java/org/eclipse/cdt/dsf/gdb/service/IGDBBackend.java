/*
 * Stand-in for CDT's GDB back end service.
 */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.core.runtime.IPath;

public interface IGDBBackend {

	public IPath getProgramPath();

	public void interrupt();

}
