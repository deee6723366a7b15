/*
 * Lets a user choose, per project, whether stack environment variables are set and which SDK stack
 * to use, and keeps both in project-scoped preferences under the node "com.ralvelor.bsn.launch".
 * The candidate stacks come from scanning an "sdk" folder under the install root, which a system
 * property can override. createContents builds the widgets and then loads the stored values into
 * them. performDefaults only resets the widgets, while performOk writes both values back and
 * flushes them.
 */
package com.ralvelor.bsn.launch.properties;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Project property page that stores, per project, whether stack environment variables are set and
 * which stack is used. It uses project-scoped preferences under the node "com.ralvelor.bsn.launch".
 */
public class TargetPropertyPage extends PropertyPage {

	private static final String STACK_TITLE = "Stack: ";
	private static final String SET_STACK_PROPERTY = "setstack";
	private static final String STACK_PROPERTY = "stack";
	private static final String[] STACK_DIRECTORIES = {
		"Chip", "Components", "Platform"
	};
	
	private Button stackCheck;
	private ComboViewer stackCombo;
	
	/**
	 * Resolves the root from the "bsn.sdk.root" system property if set, else from the platform
	 * install location, but only when that is a "file" URL; otherwise null.
	 */
	protected static File getInstallRoot() {
		File root = null;
		String userRoot = System.getProperty("bsn.sdk.root");
		if (userRoot != null) {
			root = new File(userRoot);
		} else {
			URL url = Platform.getInstallLocation().getURL();
			if ("file".equals(url.getProtocol())) {
				root = new File(url.getFile());
			}
		}
		return root;
	}
	
	/**
	 * Returns the name of every direct subdirectory of <root>/sdk that contains all three
	 * STACK_DIRECTORIES as directories, in listFiles order, unsorted; the list is empty if there
	 * is no root or no sdk directory.
	 */
	protected static List<String> getAvailableStacks() {
		File root = getInstallRoot();
		List<String> stacks = new ArrayList<String>();
		if (root != null) {	
			File sdk = new File(root,"sdk");
			if (sdk.isDirectory()) {
				for (File stack : sdk.listFiles()) {
					if (stack.isDirectory()) {
						boolean isSdk = true;
						for (String dir : STACK_DIRECTORIES) {
							// The AND-assignment keeps isSdk false once any one of Chip,
							// Components or Platform is missing.
							isSdk &= new File(stack,dir).isDirectory();
						}
						if (isSdk) {
							stacks.add(stack.getName());
						}
					}
				}
			}
		}
		return stacks;
	}
	
	private void addFirstSection(Composite parent) {
		Composite composite = createDefaultComposite(parent);

		stackCheck = new Button(composite, SWT.CHECK);
		stackCheck.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		stackCheck.setText("Set stack environment variables");
		stackCheck.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The combo is usable only while the checkbox is ticked; loadPreferences and
				// performDefaults apply the same rule at load and reset.
				stackCombo.getCombo().setEnabled(stackCheck.getSelection());
			}
		});
		
		Label stackLabel = new Label(composite, SWT.NONE);
		stackLabel.setText(STACK_TITLE);
	
		stackCombo = new ComboViewer(composite, SWT.READ_ONLY);
		stackCombo.setContentProvider(new ArrayContentProvider());
		stackCombo.setLabelProvider(new LabelProvider());
		// The stack list is read once, when the page is built, so SDK folders added later appear
		// only after the page is reopened.
		stackCombo.setInput(getAvailableStacks());
		
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);

		addFirstSection(composite);
		// Must run after addFirstSection, since it writes into stackCheck and stackCombo.
		loadPreferences();
		
		return composite;
	}

	private Composite createDefaultComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);
		return composite;
	}
	
	private void loadPreferences() {
		// getElement is cast to IProject, so the page must be registered only for project
		// elements.
		IScopeContext projectScope = new ProjectScope((IProject) getElement());
		IEclipsePreferences projectNode = projectScope.getNode("com.ralvelor.bsn.launch");
		stackCheck.setSelection(projectNode.getBoolean(SET_STACK_PROPERTY, false));
		stackCombo.getCombo().setEnabled(stackCheck.getSelection());
		// With no stored value, the first listed stack is the default: for stacks [X, Y] it
		// selects X; with no stacks getElementAt(0) is null and nothing is selected.
		String stack = projectNode.get(STACK_PROPERTY, (String) stackCombo.getElementAt(0));
		// no stack stored and none available
		if (stack != null) {
			stackCombo.setSelection(new StructuredSelection(stack));
		}
	}
	
	@Override
	protected void performDefaults() {
		// Only the widgets are reset here; nothing reaches the preferences until performOk.
		super.performDefaults();
		stackCheck.setSelection(false);
		stackCombo.getCombo().setEnabled(false);
		Object firstStack = stackCombo.getElementAt(0);
		if (firstStack != null) {
			stackCombo.setSelection(new StructuredSelection(firstStack));
		}
	}
	
	public boolean performOk() {
		IScopeContext projectScope = new ProjectScope((IProject) getElement());
		IEclipsePreferences projectNode = projectScope.getNode("com.ralvelor.bsn.launch");
		
		projectNode.putBoolean(SET_STACK_PROPERTY, stackCheck.getSelection());
		// The combo's visible text is stored, so an empty string is saved when no stack is
		// selected.
		projectNode.put(STACK_PROPERTY, stackCombo.getCombo().getText());
		
		try {
			projectNode.flush();
		} catch (BackingStoreException e) {
			// Returning false reports to the dialog that applying the values failed.
			return false;
		}
		return true;
	}
}
