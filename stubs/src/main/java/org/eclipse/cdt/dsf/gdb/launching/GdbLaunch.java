/*
 * Stand-in for CDT's GDB launch: a launch that gives its DSF session.
 */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunch extends Launch {

	/**
	 * Started without a DSF executor, unlike in CDT's GdbLaunch.
	 */
	private final DsfSession fSession = DsfSession.startSession();

	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		fSession.registerModelAdapter(ILaunch.class, this);
	}

	public DsfSession getSession() {
		return fSession;
	}

}
