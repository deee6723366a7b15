/*
 * Replacement for the base plug-in's launch configuration proxy, written from its callers: it reads
 * the deployment target of a launch configuration.
 */
package com.beyondsemi.base.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchConfigurationProxy {

	public enum DeploymentTarget {
		SIMULATOR, JP3PROXY, CUSTOM
	}

	private final ILaunchConfiguration fConfig;

	public LaunchConfigurationProxy(ILaunchConfiguration config) {
		fConfig = config;
	}

	/**
	 * A missing target is the simulator, as on the Target tab; an unknown one gives null.
	 */
	public DeploymentTarget getDeploymentTarget() throws CoreException {
		switch (fConfig.getAttribute("com.beyondsemi.base.launch.target", "basim")) { //$NON-NLS-1$ //$NON-NLS-2$
		case "basim": //$NON-NLS-1$
			return DeploymentTarget.SIMULATOR;
		case "device": //$NON-NLS-1$
			return DeploymentTarget.JP3PROXY;
		case "custom": //$NON-NLS-1$
			return DeploymentTarget.CUSTOM;
		default:
			return null;
		}
	}

}
