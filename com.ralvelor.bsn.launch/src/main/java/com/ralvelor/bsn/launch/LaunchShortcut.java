/*
 * Creates a launch configuration from a binary through the base shortcut, then overwrites selected
 * attributes with device defaults and saves them.
 */
package com.ralvelor.bsn.launch;

import com.beyondsemi.base.launch.BALaunchShortcut;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.debug.core.ICDebugConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

@SuppressWarnings("restriction")
public class LaunchShortcut extends BALaunchShortcut {

	@Override
	protected ILaunchConfiguration createNewConfiguration(IBinary binary, ICDebugConfiguration config, String mode) {
		final ILaunchConfiguration lc = super.createNewConfiguration(binary, config, mode);

		try {
			// Edits go to a working copy and reach the stored configuration only when doSave runs.
			final ILaunchConfigurationWorkingCopy lcwc = lc.getWorkingCopy();
			
			lcwc.setAttribute("com.beyondsemi.base.launch.target", "device");
			
			// AppColdStart matches the fallback that LaunchSequence and NXPProcesses use when no
			// PC attribute is found.
			lcwc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", true);
			lcwc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", "AppColdStart");
			
			// Stop-at and resume are turned off, so the target is left halted after the load and
			// PC setup.
			lcwc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", false);
			lcwc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "");
			lcwc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);
			
			lcwc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", "remote");
						
			lcwc.doSave();
		} catch (CoreException e) {
			// If reading or saving fails, the trace is printed and lc is still returned, possibly
			// without these defaults.
			e.printStackTrace();
		}

		return lc;
	}


}
