package com.ralvelor.bsn.example;

import com.ralvelor.bsn.launch.LaunchShortcut;
import com.ralvelor.bsn.launch.TargetTab;
import com.ralvelor.bsn.launch.properties.TargetPropertyPage;
import com.ralvelor.bsn.service.serial.ISerialService;
import com.ralvelor.bsn.service.serial.ISerialService.IComPort;
import com.ralvelor.bsn.service.serial.ISerialService.IComPortListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Does the IDE's part for the plug-ins: starts the Eclipse runtime with every bundle on the class
 * path, and acts on the user's input. The workspace, with its project "example", is kept between
 * runs in the folder "workspace".
 * <ul>
 * <li>debug BINARY: Debug As on the binary; then each typed line is what the board prints, and
 * "restart" restarts the session.</li>
 * <li>target NAME: the Target tab of the debug configuration NAME.</li>
 * <li>properties [SDK_ROOT]: the Target property page of the project.</li>
 * <li>serial: lists the serial ports, then plays the typed "claim CLIENT PORT", "release CLIENT
 * PORT" and "owner PORT".</li>
 * </ul>
 */
public class Example {

	/**
	 * The workbench cannot run here, so the class path exports what the bundles import of it.
	 */
	private static final String UI_PACKAGES = "org.eclipse.debug.ui,org.eclipse.ui,org.eclipse.ui.dialogs,"
			+ "org.eclipse.jface.viewers,org.eclipse.swt,org.eclipse.swt.events,org.eclipse.swt.graphics,"
			+ "org.eclipse.swt.layout,org.eclipse.swt.widgets";

	private static final String LAUNCH_TYPE = "com.beyondsemi.base.launch.launchConfigurationType";

	public static void main(String[] args) throws Exception {
		BundleContext context = start(new File("workspace"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		switch (args[0]) {
		case "debug":
			GdbLaunch launch = debug(new File(args[1]));
			for (String line; launch != null && (line = in.readLine()) != null;) {
				if (line.equals("restart")) {
					restart(launch);
				} else {
					new DsfServicesTracker(null, launch.getSession().getId()).getService(GDBControl.class)
							.targetOutput(line + "\n");
				}
			}
			break;
		case "target":
			target(args[1]);
			break;
		case "properties":
			if (args.length > 1) {
				System.setProperty("bsn.sdk.root", args[1]);
			}
			properties();
			break;
		case "serial":
			serial(context.getService(context.getServiceReference(ISerialService.class)), in);
			break;
		}
		ResourcesPlugin.getWorkspace().save(true, null);
		System.exit(0);
	}

	/**
	 * Starts the framework with the given workspace and an emptied storage folder in it, starts
	 * every resolved bundle, and shows the output of each new process as the IDE's console does.
	 */
	public static BundleContext start(File workspace) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File(workspace, ".storage").getAbsolutePath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", workspace.getAbsoluteFile().toURI().toString());
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, UI_PACKAGES);
		Framework framework = Atomos.newAtomos().newFramework(config);
		framework.start();
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (bundle.getState() == Bundle.RESOLVED && bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundle.start();
			}
		}
		DebugPlugin.getDefault().addDebugEventListener(events -> {
			for (DebugEvent event : events) {
				if (event.getKind() == DebugEvent.CREATE && event.getSource() instanceof IProcess) {
					IStreamMonitor output = ((IProcess) event.getSource()).getStreamsProxy().getOutputStreamMonitor();
					synchronized (output) {
						System.out.print(output.getContents());
						output.addListener((text, monitor) -> System.out.print(text));
					}
				}
			}
		});
		return framework.getBundleContext();
	}

	/**
	 * The workspace project "example", created and opened when needed.
	 */
	public static IProject project() throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("example");
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		return project;
	}

	/**
	 * Debug As on the binary, through the launch shortcut; gives the launch, or null when it failed.
	 */
	public static GdbLaunch debug(File binary) throws CoreException {
		final IFile file = project().getFile(binary.getName());
		file.createLink(new Path(binary.getAbsolutePath()), IResource.REPLACE, null);
		IBinary element = () -> file;
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		int launched = manager.getLaunches().length;
		new LaunchShortcut().launch(new StructuredSelection(element), ILaunchManager.DEBUG_MODE);
		if (manager.getLaunches().length == launched) {
			return null;
		}
		GdbLaunch launch = (GdbLaunch) manager.getLaunches()[launched];
		print(launch.getLaunchConfiguration());
		return launch;
	}

	/**
	 * Restarts the session as the IDE's Restart does.
	 */
	public static void restart(GdbLaunch launch) throws CoreException {
		DsfServicesTracker tracker = new DsfServicesTracker(null, launch.getSession().getId());
		IMIProcesses processes = tracker.getService(IMIProcesses.class);
		IContainerDMContext container = processes
				.createContainerContextFromGroupId(tracker.getService(GDBControl.class).getContext(), "");
		DataRequestMonitor<Boolean> canRestart = new DataRequestMonitor<Boolean>(null, null);
		processes.canRestart(container, canRestart);
		if (canRestart.getData()) {
			processes.restart(container, launch.getLaunchConfiguration().getAttributes(),
					new DataRequestMonitor<IContainerDMContext>(null, null) {
						@Override
						protected void handleCompleted() {
							System.out.println("Restarted: " + getStatus().getMessage());
						}
					});
		}
	}

	/**
	 * Opens the Target tab for the debug configuration of that name, or for a new one, as the
	 * launch dialog does; OK applies the tab, and the configuration is saved.
	 */
	public static void target(String name) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(LAUNCH_TYPE);
		TargetTab tab = new TargetTab();
		ILaunchConfigurationWorkingCopy wc = type.newInstance(null, name);
		tab.setDefaults(wc);
		for (ILaunchConfiguration config : manager.getLaunchConfigurations(type)) {
			if (config.getName().equals(name)) {
				wc = config.getWorkingCopy();
			}
		}
		final ILaunchConfigurationWorkingCopy applied = wc;
		new Display();
		new Dialog((Shell) null) {
			@Override
			protected Control createDialogArea(Composite parent) {
				TabFolder folder = new TabFolder(parent, SWT.NONE);
				tab.createControl(folder);
				TabItem item = new TabItem(folder, SWT.NONE);
				item.setText(tab.getName());
				item.setImage(tab.getImage());
				item.setControl(tab.getControl());
				tab.initializeFrom(applied);
				return folder;
			}

			@Override
			protected void okPressed() {
				tab.performApply(applied);
				super.okPressed();
			}
		}.open();
		print(wc.doSave());
	}

	/**
	 * Opens the Target property page of the project in a preference dialog, as the Properties
	 * dialog does, and prints what the project's preferences hold when it closes.
	 */
	public static void properties() throws CoreException, BackingStoreException {
		IProject project = project();
		TargetPropertyPage page = new TargetPropertyPage();
		page.setElement(project);
		page.setTitle("Target");
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("target", page));
		new Display();
		new PreferenceDialog(null, manager).open();
		IEclipsePreferences node = new ProjectScope(project).getNode("com.ralvelor.bsn.launch");
		for (String key : node.keys()) {
			System.out.println(key + "=" + node.get(key, null));
		}
	}

	/**
	 * Lists the serial ports, then plays the typed lines as clients of the service would.
	 */
	public static void serial(ISerialService service, BufferedReader in) throws IOException {
		System.out.println("Ports: " + service.getAllPorts());
		Map<String, IComPortListener> clients = new HashMap<String, IComPortListener>();
		Map<String, IComPort> claims = new HashMap<String, IComPort>();
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			String port = words[words.length - 1];
			if (words[0].equals("claim")) {
				IComPort claim = service.claimPort(port, clients.computeIfAbsent(words[1], name -> client(name, in)));
				if (claim != null) {
					claims.put(words[1] + ' ' + port, claim);
				}
			} else if (words[0].equals("release") && claims.containsKey(words[1] + ' ' + port)) {
				service.releasePort(claims.remove(words[1] + ' ' + port));
			}
			IComPort owner = service.getCurrentOwner(port);
			System.out.println("Owner of " + port + ": " + (owner == null ? "none" : owner.getListener()));
		}
	}

	/**
	 * A client that asks the user whether it hands its port over.
	 */
	private static IComPortListener client(final String name, final BufferedReader in) {
		return new IComPortListener() {
			@Override
			public boolean requestPort(String comportName) {
				System.out.println(name + ": requestPort " + comportName + ", hand over? (y/n)");
				try {
					return "y".equals(in.readLine());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}

			@Override
			public void returnPort(String comportName) {
				System.out.println(name + ": returnPort " + comportName);
			}

			@Override
			public String toString() {
				return name;
			}
		};
	}

	private static void print(ILaunchConfiguration config) throws CoreException {
		System.out.println("Configuration " + config.getName() + ": " + config.getAttributes());
	}

}
