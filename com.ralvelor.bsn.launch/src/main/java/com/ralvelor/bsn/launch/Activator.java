package com.ralvelor.bsn.launch;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator of the launch plug-in.
 */
public class Activator extends Plugin {

	private static Activator fgDefault;

	public Activator() {
		fgDefault = this;
	}

	/**
	 * Returns the shared instance, set when the framework creates the activator.
	 */
	public static Activator getDefault() {
		return fgDefault;
	}

}
