/*
 * Replacement for the base plug-in's launch configuration tab base, written from its callers.
 */
package com.beyondsemi.base.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;

public abstract class AbstractBeyondLaunchConfigurationTab extends AbstractLaunchConfigurationTab {

}
