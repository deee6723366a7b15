/*
 * Launches debug sessions through the base DSF launch delegate and changes only which services
 * factory is built for the GDB version.
 */
package com.ralvelor.bsn.launch;

import com.beyondsemi.base.launch.BA_DSF_LaunchDelegate;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;

/**
 * This class launches the debug session.
 */
@SuppressWarnings("restriction")
public class LaunchDelegate extends BA_DSF_LaunchDelegate {


	public LaunchDelegate() {
		super();
	}


	@Override
	protected IDsfDebugServicesFactory newServiceFactory(String version) {
		// The version string passes unchanged into DebugServicesFactory.
		return new DebugServicesFactory(version);
	}

}
