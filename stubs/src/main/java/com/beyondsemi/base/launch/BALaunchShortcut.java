/*
 * Replacement for the base plug-in's launch shortcut, written from its callers: it launches the
 * selected binary with its saved configuration, or with a new one.
 */
package com.beyondsemi.base.launch;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.debug.core.ICDebugConfiguration;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

public class BALaunchShortcut implements ILaunchShortcut {

	private static final String PROJECT_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$

	private static final String PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$

	private final ILaunchManager fLaunchManager = DebugPlugin.getDefault().getLaunchManager();

	private final ILaunchConfigurationType fType = fLaunchManager
			.getLaunchConfigurationType("com.beyondsemi.base.launch.launchConfigurationType"); //$NON-NLS-1$

	@Override
	public void launch(ISelection selection, String mode) {
		IBinary binary = (IBinary) ((IStructuredSelection) selection).getFirstElement();
		IResource resource = binary.getResource();
		try {
			ILaunchConfiguration config = null;
			for (ILaunchConfiguration candidate : fLaunchManager.getLaunchConfigurations(fType)) {
				if (resource.getProject().getName().equals(candidate.getAttribute(PROJECT_ATTR, "")) //$NON-NLS-1$
						&& resource.getProjectRelativePath().toString().equals(candidate.getAttribute(PROGRAM_NAME, ""))) { //$NON-NLS-1$
					config = candidate;
				}
			}
			if (config == null) {
				config = createNewConfiguration(binary, null, mode);
			}
			config.launch(mode, null);
		} catch (CoreException e) {
			System.err.println("Launch failed: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Binaries are launched from a selection only.
	 */
	@Override
	public void launch(IEditorPart editor, String mode) {
	}

	protected ILaunchConfiguration createNewConfiguration(IBinary binary, ICDebugConfiguration config, String mode) {
		IResource resource = binary.getResource();
		try {
			ILaunchConfigurationWorkingCopy wc = fType.newInstance(null,
					fLaunchManager.generateLaunchConfigurationName(resource.getName()));
			wc.setAttribute(PROJECT_ATTR, resource.getProject().getName());
			wc.setAttribute(PROGRAM_NAME, resource.getProjectRelativePath().toString());
			return wc.doSave();
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
	}

}
