package com.ralvelor.bsn.launch;

import com.beyondsemi.base.debug.setup.BaGdbDsfFinalLaunchSequence;
import com.beyondsemi.base.debug.setup.BeyondCustomGDBConnection;
import com.beyondsemi.base.debug.setup.BeyondGDBJtagDeviceConnection;
import com.beyondsemi.base.launch.LaunchConfigurationProxy;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.command.MIInferiorProcess;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;

/**
 * This is the final launch sequence for NXP targets.
 *
 */
@SuppressWarnings("restriction")
public class LaunchSequence extends BaGdbDsfFinalLaunchSequence {

	/** The DSF services tracker used to obtain services */
	private DsfServicesTracker fTracker;

	/**
	 * The backend service for GDB
	 */
	private IGDBBackend fGDBBackend;

	/**
	 * The processes service
	 */
	private IMIProcesses fProcService;

	/**
	 * The DSF session
	 */
	private DsfSession fSession;

	/**
	 * The command control service
	 */
	private IGDBControl fCommandControl;

	/**
	 * The launch object
	 */
	private GdbLaunch fLaunch;

	/**
	 * The launch configuration proxy
	 */
	private LaunchConfigurationProxy lcp;

	/**
	 * The jtag device interface
	 */
	private IGDBJtagDevice fGdbJtagDevice; 

	/** Constructor
	 *
	 * @param session the DSF session
	 * @param attributes the attributes
	 * @param rm the request monitor
	 */
	public LaunchSequence(final DsfSession session, final Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		super(session, attributes, rm);

		fSession = session;
		fLaunch = (GdbLaunch) session.getModelAdapter(ILaunch.class);
	}

	/** Customize the default execution order
	 *
	 * @param executionOrder the input execution order type
	 */
	@Override
	protected String[] getExecutionOrder(final String executionOrder) {
		if (GROUP_TOP_LEVEL.equals(executionOrder)) {
			// Order matters. The NXP initialize step sets the tracker, services and launch
			// configuration proxy, so it must precede any step that uses them or calls
			// getJtagDevice. The PC is set after the reset so the reset does not override it. The
			// target console exists before execution resumes.
			return new String[] {
					"stepInitializeFinalLaunchSequence",
					"stepInitializeFinalLaunchSequenceNXP",
					"stepInitializeFinalLaunchSequenceBa",
					"stepSetEnvironmentDirectory",
					"stepSetBreakpointPending",
					"stepEnablePrettyPrinting",
					"stepSourceGDBInitFile",
					"stepSetAutoLoadSharedLibrarySymbols",
					"stepSetSharedLibraryPaths",
					"stepHookupRemoteTarget",
					"stepExecuteSystemReset",
					"stepExecutePostResetDelay",
					"stepExecuteEmulatedCPUReset",
					"stepExecuteUserInitCommands1",
					"stepLoadImage",
					"stepLoadSymbols",
					"stepResetSystem",
					"stepSetupProgramCounter",
					"stepSetupStopAt",
					"stepExecuteUserInitCommands2",
					"stepStartTrackingBreakpoints",
					"stepCreateTargetConsole",
					"stepResumeExecution",
					"stepDataModelInitializationComplete",
					"stepCleanup"
			};
		}
		// Only the top-level group is customized; any other group gets no steps here.
		return null;
	}

	/** Get the jtag device interface
	 * 
	 * @param rm The request monitor
	 * @return the jtag device interface
	 */
	protected IGDBJtagDevice getJtagDevice(final RequestMonitor rm){
		Exception exception = null;
		IGDBJtagDevice device = null;

		try {
			// A null proxy (read before the NXP initialize step) or a null deployment target
			// throws NullPointerException here. This leaves the device null.
			switch (lcp.getDeploymentTarget()) {
			case SIMULATOR :
			case JP3PROXY :
				device = new NXPJtagDeviceConnection();
				break;
			default :
				device = new BeyondCustomGDBConnection();			
			}

		} catch (NullPointerException e) {
			exception = e;
		} catch (CoreException e) {
			exception = e;
		}  

		// Only the status is set; the caller must still complete rm and cope with a null return.
		if (device == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.ralvelor.bsn.launch", -1, "Cannot create device connection object", exception)); //$NON-NLS-1$
		}
		// Kept for stepResetSystem and stepSetupProgramCounter, which dereference it.
		fGdbJtagDevice = device;
		
		return device;
	}

	/**
	 * This initialize method obtains references to the services that will be used
	 * during the launch. This will include the backend, the processes service and 
	 * the control service.
	 * 
	 * @param rm the request monitor
	 */
	@Execute
	public void stepInitializeFinalLaunchSequenceNXP(RequestMonitor rm) {
		// Create and initialize the services tracker
		fTracker = new DsfServicesTracker(Activator.getDefault().getBundle().getBundleContext(), fSession.getId());

		// Get the launch configuration proxy
		lcp = new LaunchConfigurationProxy(fLaunch.getLaunchConfiguration());

		// Get the backend service
		fGDBBackend = fTracker.getService(IGDBBackend.class);
		// Each missing service ends the step with an error, because later steps dereference these
		// fields.
		if (fGDBBackend == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.ralvelor.bsn.launch", -1, "Cannot obtain GDBBackend service", null)); //$NON-NLS-1$
			rm.done();
			return;
		}

		// Get the command control service
		fCommandControl = fTracker.getService(IGDBControl.class);
		if (fCommandControl == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.ralvelor.bsn.launch", -1, "Cannot obtain control service", null)); //$NON-NLS-1$
			rm.done();
			return;
		}
				
		// Get the processes service
		fProcService = fTracker.getService(IMIProcesses.class);
		// The services stay in the fields; the tracker's references are no longer needed.
		fTracker.dispose();
		if (fProcService == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.ralvelor.bsn.launch", -1, "Cannot obtain process service", null)); //$NON-NLS-1$
			rm.done();
			return;
		}
		
		rm.done();
	}
	
	/**
	 * Reset the system.
	 * 
	 * @param rm the request monitor
	 */
	@Execute
	public void stepResetSystem(final RequestMonitor rm) {
		final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// Defaults to true; the reset only happens when an image is loaded.
			boolean loadImage = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
			if (loadImage) {
				final List<String> commands = new ArrayList<String>();
				// NXPJtagDeviceConnection extends BeyondGDBJtagDeviceConnection, so simulator and
				// proxy targets take the system reset branch.
				if (fGdbJtagDevice instanceof BeyondGDBJtagDeviceConnection) {
					((BeyondGDBJtagDeviceConnection) fGdbJtagDevice).doSystemReset(commands);
				}
				else {
					fGdbJtagDevice.doReset(commands);
				}
				// rm is completed by queueCLICommands, not here.
				queueCLICommands(commands, rm);
			}
			else {
				rm.done();
			}
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.ralvelor.bsn.launch", -1, "Failed to get load configuration", e)); //$NON-NLS-1$
			rm.done();
		}
	}


	/**
	 * Setup the program counter to the desired value.
	 *
	 * @param rm the request monitor
	 */
	@Execute
	public void stepSetupProgramCounter(final RequestMonitor rm) {
		final ILaunchConfiguration config = fLaunch.getLaunchConfiguration();
		try {
			// Off unless configured; the PC default below matches the shortcut and restart
			// defaults.
			boolean setPcRegister = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
			if (setPcRegister) {
				final List<String> commands = new ArrayList<String>();
				String pc = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", "AppColdStart");
				// A null or empty pc adds no command for NXPJtagDeviceConnection, so an empty list
				// is queued.
				fGdbJtagDevice.doSetPC(pc, commands);
				queueCLICommands(commands, rm);
			}
			else {
				rm.done();
			}
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.ralvelor.bsn.launch", -1, "Cannot set program counter", e)); //$NON-NLS-1$
			rm.done();
		}
	}
	

	/**
	 * Create a console process that shows the output of the target.
	 *
	 * @param rm the request monitor
	 */
	@Execute
	public void stepCreateTargetConsole(final RequestMonitor rm) {
		// Discards every byte, so input typed into the target console never reaches GDB.
		OutputStream stream = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				// Do nothing
			}
		};
		// The empty group id here must match the inferiorGroupId attribute set below.
		final Process consoleProcess = new MIInferiorProcessWrapper(fProcService.createContainerContextFromGroupId(fCommandControl.getContext(), ""), stream); //$NON-NLS-1$	 
		// The process is registered on the debug plugin's thread, and rm completes only there, so
		// the sequence waits until the console exists.
		DebugPlugin.getDefault().asyncExec(new Runnable() {
			public void run() {
				Map<String, String> attributes = new HashMap<String, String>();
				attributes.put("org.eclipse.cdt.dsf.gdb.createProcessType", "org.eclipse.cdt.dsf.gdb.inferiorProcess");
				IProcess inferiorProcess = 
					DebugPlugin.newProcess((ILaunch) fProcService.getSession().getModelAdapter(ILaunch.class), 
							consoleProcess, fGDBBackend.getProgramPath().lastSegment(), attributes);
				inferiorProcess.setAttribute("org.eclipse.cdt.dsf.gdb.inferiorGroupId", ""); //$NON-NLS-1$
				rm.done();
			}
		});
	}	
	
	/**
	 * Inferior process that forwards the target stream output to its console.
	 */
	private static class MIInferiorProcessWrapper extends MIInferiorProcess {
		public MIInferiorProcessWrapper(IRunControl.IContainerDMContext container, OutputStream gdbOutputStream) {
			super(container, gdbOutputStream);
		}

		@Override
		public void eventReceived(Object output) {
			OutputStream stream = getPipedOutputStream();
			// Every event is cast to MIOutput; any other event type throws ClassCastException.
			for (MIOOBRecord oobr : ((MIOutput) output).getMIOOBRecords()) {
				if (oobr instanceof MITargetStreamOutput) {
					String outStr = ((MITargetStreamOutput) oobr).getString();
					if (stream != null && outStr != null) {
						try {
							// Converts the platform line separator to "\n", e.g. "a\r\nb" on
							// Windows becomes "a\nb". The bytes use the default charset.
							stream.write((outStr.replace(System.getProperty("line.separator", "\n"), "\n")).getBytes());  //$NON-NLS-1$//$NON-NLS-2$
							stream.flush();
						} catch (IOException e) { }
					}
				}
			}
		}
	}
	

}
