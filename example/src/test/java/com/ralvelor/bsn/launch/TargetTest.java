/*
 * Exercises the launch dialog's Target tab and the project's Target property page without a
 * workbench, on one shared shell. The runtime is started once by Example.start on a temporary
 * workspace. tab and page build each widget tree the way the dialogs would, click plays a user's
 * radio choice, and find picks a control out of a tree by its type.
 */
package com.ralvelor.bsn.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvelor.bsn.example.Example;
import com.ralvelor.bsn.launch.properties.TargetPropertyPage;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 5 and 6: the Target tab of the launch dialog and the Target property page of a project.
 */
public class TargetTest {

	/**
	 * The launch attribute holding the target kind; the values used here are device, custom and
	 * jtag.
	 */
	private static final String TARGET = "com.beyondsemi.base.launch.target";

	private static Shell fgShell;

	@BeforeClass
	public static void start() throws Exception {
		Example.start(Files.createTempDirectory("workspace").toFile());
		// One Display and shell serve every test; the thread that creates the Display becomes the
		// UI thread for all these widgets.
		fgShell = new Shell(new Display());
	}

	/**
	 * A new configuration with the tab's defaults and the given target, shown on a new tab.
	 */
	private static TargetTab tab(ILaunchConfigurationWorkingCopy wc, String target) {
		// setDefaults runs before the target is forced, so the given target wins over the default;
		// initializeFrom comes after createControl so that the widgets it fills already exist.
		TargetTab tab = new TargetTab();
		tab.setDefaults(wc);
		wc.setAttribute(TARGET, target);
		tab.createControl(fgShell);
		tab.initializeFrom(wc);
		return tab;
	}

	private static ILaunchConfigurationWorkingCopy config() throws CoreException {
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.beyondsemi.base.launch.launchConfigurationType").newInstance(null, "tab");
	}

	private static void click(Button radio) {
		// setSelection alone fires no event in SWT, so the Selection event is sent by hand to run
		// the tab's listeners; clearing the other radio is left to the tab.
		radio.setSelection(true);
		radio.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void customTargetIsChosenAndApplied() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config();
		TargetTab tab = tab(wc, "device");
		// Choosing custom must clear the device radio, disable the proxy parameters and enable the
		// connection text, whose string is then applied as the gdbjtag connection.
		click(tab.deployToCustomTargetButton);
		tab.customDebuggerTarget.setText("jn51xx jtag://localhost:7777");
		assertFalse(tab.deployToDeviceButton.getSelection());
		assertFalse(tab.jtagProxyParameters.isEnabled());
		assertTrue(tab.customDebuggerTarget.isEnabled());
		tab.performApply(wc);
		assertEquals("custom", wc.getAttribute(TARGET, ""));
		assertEquals("jn51xx jtag://localhost:7777", wc.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.connection", ""));
	}

	@Test
	public void deviceTargetIsChosenAndApplied() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config();
		TargetTab tab = tab(wc, "custom");
		click(tab.deployToDeviceButton);
		// The UART checkbox is set without an event; its state is stored by performApply under the
		// device jtagproxy uart attribute.
		tab.enableUartButton.setSelection(true);
		assertFalse(tab.deployToCustomTargetButton.getSelection());
		assertFalse(tab.customDebuggerTarget.isEnabled());
		tab.performApply(wc);
		assertEquals("device", wc.getAttribute(TARGET, ""));
		assertTrue(wc.getAttribute("com.beyondsemi.base.launch.device.config.jtagproxy.uart", false));
	}

	@Test
	public void unknownTargetClearsBothRadios() throws Exception {
		// "jtag" is a target that neither radio stands for, so both stay off and the controls
		// under each are disabled.
		TargetTab tab = tab(config(), "jtag");
		assertFalse(tab.deployToDeviceButton.getSelection() || tab.deployToCustomTargetButton.getSelection());
		assertFalse(tab.enableUartButton.isEnabled() || tab.customDebuggerTarget.isEnabled());
	}

	private static <T extends Control> T find(Composite parent, Class<T> type) {
		// Pre-order search: each child is tested, then its subtree, before the next sibling, so
		// the first match in tree order is returned, or null when there is none.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Composite ? find((Composite) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static TargetPropertyPage page(IProject project) {
		TargetPropertyPage page = new TargetPropertyPage();
		page.setElement(project);
		page.createControl(fgShell);
		return page;
	}

	@Test
	public void stackIsListedStoredAndReadBack() throws Exception {
		// Builds a fake SDK under a temporary root: "Stack" has Chip, Components and Platform,
		// while "Part" lacks Platform. The page finds the root through the bsn.sdk.root property.
		File root = Files.createTempDirectory("sdk").toFile();
		for (String folder : new String[] { "Stack/Chip", "Stack/Components", "Stack/Platform", "Part/Chip", "Part/Components" }) {
			new File(root, "sdk/" + folder).mkdirs();
		}
		System.setProperty("bsn.sdk.root", root.getPath());
		IProject project = Example.project();
		TargetPropertyPage page = page(project);
		Composite control = (Composite) page.getControl();
		assertArrayEquals(new String[] { "Stack" }, find(control, Combo.class).getItems());
		// The first Button in the tree is turned on without an event; performOk then stores the
		// chosen stack in the project's preferences.
		find(control, Button.class).setSelection(true);
		assertTrue(page.performOk());
		assertEquals("Stack", new ProjectScope(project).getNode("com.ralvelor.bsn.launch").get("stack", null));

		// A fresh page on the same project reads the stored value back into both controls.
		Composite again = (Composite) page(project).getControl();
		assertTrue(find(again, Button.class).getSelection());
		assertEquals("Stack", find(again, Combo.class).getText());
	}

}
