package com.ralvelor.bsn.launch;

import com.beyondsemi.base.launch.AbstractBeyondLaunchConfigurationTab;

import org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagImages;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 *  Launch configuration tab defining target to be used during Debug As 
 *  process. 
 * 
 *  @see     AbstractBeyondLaunchConfigurationTab
 */
public class TargetTab extends AbstractBeyondLaunchConfigurationTab  {
    Button deployToDeviceButton; 
      
      Group deviceConfigGroup;

      Button enableUartButton;
      Label jtagProxyParametersLabel;
      Text jtagProxyParameters;

    Button deployToCustomTargetButton;

      Group customConfigGroup;
      
      Label customTargetLabel;
      Text customDebuggerTarget;
    
    /**
     *  Return image of the CDT's GDB JTAG Startup Tab.
     * 
     *  @return image of the CDT's GDB JTAG Startup Tab 
     * 
     *  @see ILaunchConfigurationTab#getImage()
     */
    @Override
	public Image getImage() {
     // The icon comes from CDT's GDB JTAG Startup tab, so this tab shows the same image.
     return GDBJtagImages.getStartupTabImage();
	}
    
    /**
     *  Create visible part of the tab.
     * 
     *  @param parent instance of tabbed dialog UI
     * 
     *  @see AbstractLaunchConfigurationTab#createControl(Composite) 
     */
    
    public void createControl(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        setControl(comp);
        
        GridLayout topLayout = new GridLayout();
        // One column, so the two groups stack vertically.
        topLayout.numColumns = 1;
        comp.setLayout(topLayout);
        
        createTargetOptions(comp);
    }
    
    /**
     *  Create remaining elements of the tab.
     * 
     *  @param parent instance of tabbed dialog UI
     */
    
    private void createTargetOptions(Composite parent) {
        // The device group is created first, so it sits above the custom group. Both groups must
        // exist before either radio listener fires, because each listener touches widgets in the
        // other group.
        createDeviceOptions(parent);
        createCustomOptions(parent);
    }

    /**
     *  Create device configuration options.
     * 
     *  @param parent instance of tabbed window
     */
    
    private void createDeviceOptions(Composite parent) {
    	deviceConfigGroup = new Group(parent, SWT.NONE);
    	deviceConfigGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));    	
    	// Three columns: a radio or check box spans all three, and the label plus the text field
    	// make up one row (1 + 2).
    	deviceConfigGroup.setLayout(new GridLayout(3, false));
    	deviceConfigGroup.setText("JTAG Proxy");
    	GridData gd;
        //----------------------------------------------------------------------
    	gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
    	deployToDeviceButton = new Button(deviceConfigGroup, SWT.RADIO);
    	deployToDeviceButton.setLayoutData(gd);
    	deployToDeviceButton.setText("Launch JTAG proxy");
    	String tooltip = "Application will be deployed to a hardware device.\n" +
    			"JTAG proxy will be started as part of launch process.";
    	deployToDeviceButton.setToolTipText(tooltip);
    	
    	deployToDeviceButton.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(SelectionEvent evt) {
    			// The two radios have different parent groups, so SWT does not clear one when the
    			// other is picked. This handler sets the other radio to the opposite state to keep
    			// exactly one selected.
    			deployToCustomTargetButton.setSelection(!deployToDeviceButton.getSelection());    			
    			// Marks the dialog dirty and re-validates it, so the radio choice is applied to
    			// the working copy.
    			updateLaunchConfigurationDialog();
    			refreshEnablement();    			
    		}
    	});

    	//----------------------------------------------------------------------
    	gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
    	// Indented 32 pixels so the option appears to belong to the radio above it.
    	gd.horizontalIndent = 32;
    	enableUartButton = new Button(deviceConfigGroup, SWT.CHECK);
    	enableUartButton.setLayoutData(gd);
    	enableUartButton.setText("Enable UART (Beyond Debug Key only)");
    	
    	enableUartButton.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(SelectionEvent e) {
    			updateLaunchConfigurationDialog();
    		}
    	});

    	//----------------------------------------------------------------------
    	gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
    	gd.horizontalIndent = 32;
    	jtagProxyParametersLabel = new Label(deviceConfigGroup, SWT.NONE);
    	jtagProxyParametersLabel.setLayoutData(gd);
    	jtagProxyParametersLabel.setText("Additional parameters:");
    	
    	jtagProxyParameters = new Text(deviceConfigGroup, SWT.BORDER | SWT.SINGLE);
    	// Spans the two columns left after the label and takes the spare width.
    	jtagProxyParameters.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    	jtagProxyParameters.setToolTipText("Optional parameteres (other than URL) to jp3.\n" +
    			"See documentation for detail.");
    	
    	jtagProxyParameters.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent evt) {
    			updateLaunchConfigurationDialog();
    		}
    	});    	
    }
    
    private void createCustomOptions(Composite parent) {
    	customConfigGroup = new Group(parent, SWT.NONE);
    	customConfigGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));    	
    	customConfigGroup.setLayout(new GridLayout(3, false));
    	customConfigGroup.setText("Custom target");
    	GridData gd;

    	//----------------------------------------------------------------------
    	gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
    	deployToCustomTargetButton = new Button(customConfigGroup, SWT.RADIO);
    	deployToCustomTargetButton.setLayoutData(gd);
    	deployToCustomTargetButton.setText("Use custom target");
    	String tooltip = "Application will be deployed manually.\n" +
    			"You specify debugger target and take care of any preconditions yourself.";
    	deployToCustomTargetButton.setToolTipText(tooltip);
    	
    	deployToCustomTargetButton.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(SelectionEvent evt) {
    			// Mirrors the device radio's listener. Either radio can be clicked and the pair
    			// still stays mutually exclusive.
    			deployToDeviceButton.setSelection(!deployToCustomTargetButton.getSelection());    			
    			updateLaunchConfigurationDialog();
    			refreshEnablement();    			
    		}
    	});

    	//----------------------------------------------------------------------
    	gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
    	// Indented 32 pixels to match the device group's nested options.
    	gd.horizontalIndent = 32;
    	customDebuggerTarget = new Text(customConfigGroup, SWT.BORDER | SWT.SINGLE);
    	customDebuggerTarget.setLayoutData(gd);
    	customDebuggerTarget.setToolTipText("Debugger target (part issued after gdb command 'target', " +
    			"like 'jn51xx jtag://localhost:9999'.\n" +
    			"If you leave this empty, gdb's target command won't be issued " +
    			"(and things probably won't work).");
    	customDebuggerTarget.addModifyListener(new ModifyListener() {
    		public void modifyText(ModifyEvent evt) {
    			updateLaunchConfigurationDialog();
    		}
    	});    	
    }

     /**
     *  Define default values of parameters held in tab. 
     *
     *  @param config working copy of the launch configuration set of parameters
     * 
     *  @see ILaunchConfigurationTab#setDefaults(ILaunchConfigurationWorkingCopy)
     */

    public void setDefaults(ILaunchConfigurationWorkingCopy config) 
    {
        // ----- default value creation
        
        setDefaultAttributes(config);
    }

        /**
     *  Set default values of launch configuration parameters related to the
     *  private tab. 
     * 
     *  @param config working copy of the launch configuration set of parameters
     */

    public static void setDefaultAttributes(ILaunchConfigurationWorkingCopy config) {
        config.setAttribute("com.beyondsemi.base.launch.target", "device");
    	// These simulator attributes have no controls on this tab. They are written here so every
    	// new configuration carries them, and this tab never changes them afterwards.
    	config.setAttribute("com.beyondsemi.base.launch.simulator.config.manual", false);
    	config.setAttribute("com.beyondsemi.base.launch.simulator.config.manual.as_is", false);
        config.setAttribute("com.beyondsemi.base.launch.simulator.config.manual.filename", "sim.cfg");
        // The UART attribute is not defaulted here. initializeFrom therefore reads it as false
        // until the first apply.
        config.setAttribute("com.beyondsemi.base.launch.device.config.jtagproxy", true);
        config.setAttribute("com.beyondsemi.base.launch.device.config.jtagproxy.parameters", "");
        // This uses CDT's gdbjtag connection key. The same string is shown and edited as the
        // custom debugger target.
        config.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.connection", "jn51xx jtag://localhost:9999");
    }

     /**
     *  Initialize tab values from launch configuration settings.
     *
     *  @param config launch configuration set of parameters
     * 
     *  @see ILaunchConfigurationTab#initializeFrom(ILaunchConfiguration) 
     */
    public void initializeFrom(ILaunchConfiguration config) { 
        // If the attribute is missing, "basim" is used. Any value other than "device" or "custom"
        // leaves both radios cleared.
        String launchTarget = "basim";
        try {
        	launchTarget = config.getAttribute("com.beyondsemi.base.launch.target", launchTarget);
    	} catch (CoreException e) {
    	    // silent catch - defaults have been set
    	}

        // Selecting a radio in code does not trigger the listeners above. Enablement is therefore
        // refreshed explicitly at the end of this method.
        deployToDeviceButton.setSelection(launchTarget.equals("device"));
        deployToCustomTargetButton.setSelection(launchTarget.equals("custom"));
        
        boolean enableUart = false;
        try {
        	enableUart = config.getAttribute("com.beyondsemi.base.launch.device.config.jtagproxy.uart", enableUart);
        } catch (CoreException e) {
        	// silent catch - defaults have been set
        }
        
        enableUartButton.setSelection(enableUart);
        
        String jp3Params = "";
        try {
        	jp3Params = config.getAttribute("com.beyondsemi.base.launch.device.config.jtagproxy.parameters", jp3Params);
        } catch (CoreException e) {
        	// silent catch - defaults have been set
        }
        
        jtagProxyParameters.setText(jp3Params);        

        String customDebuggerTargetText = "";
        try {
        	// The value is shown even when the device radio is selected. It is only greyed out.
        	customDebuggerTargetText = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.connection", customDebuggerTargetText);
        } catch (CoreException e) {
        	// silent catch - defaults have been set
        }        	
            
        customDebuggerTarget.setText(customDebuggerTargetText);
        // Must run after both radios have been set, because enablement is read from their state.
        refreshEnablement();    	
    }
    
    /**
     *  Set configuration parameters to values edited using launch tab.
     *  Call back method to synchronize launch configuration parameters
     *  with launch tab values.  
     *
     *  @param config launch configuration set of parameters
     * 
     *  @see ILaunchConfigurationTab#performApply(ILaunchConfigurationWorkingCopy) 
     */

     public void performApply(ILaunchConfigurationWorkingCopy config) {
    	 // Any state without the device radio selected, including neither radio selected, is
    	 // stored as "custom".
    	 if (deployToDeviceButton.getSelection())
    		 config.setAttribute("com.beyondsemi.base.launch.target", "device");
    	 else 
    		 config.setAttribute("com.beyondsemi.base.launch.target", "custom");

         // Always written as true, whichever radio is selected.
         config.setAttribute("com.beyondsemi.base.launch.device.config.jtagproxy", true);
    	 // Disabled fields still keep their text. Their current values are stored on every apply,
    	 // whichever target is chosen.
    	 config.setAttribute("com.beyondsemi.base.launch.device.config.jtagproxy.uart", enableUartButton.getSelection());
    	 config.setAttribute("com.beyondsemi.base.launch.device.config.jtagproxy.parameters", jtagProxyParameters.getText());
    	 config.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.connection", customDebuggerTarget.getText());
     }
        
    /**
     *  Get launch tab name.
     * 
     *  @return name of the launch tab
     * 
     *  @see ILaunchConfigurationTab#getName()
     */
    public String getName() {
        return "Target";
    }

    /**
     * Only enables or disables controls and never clears their contents. With neither radio
     * selected, every option is disabled.
     */
    private void refreshEnablement() {
    	boolean hardwareOptionsEnabled   = deployToDeviceButton.getSelection();
    	boolean customTargetOptionsEnabled  = deployToCustomTargetButton.getSelection();

    	enableUartButton.setEnabled(hardwareOptionsEnabled);
    	jtagProxyParametersLabel.setEnabled(hardwareOptionsEnabled);
    	jtagProxyParameters.setEnabled(hardwareOptionsEnabled);
    	
    	customDebuggerTarget.setEnabled(customTargetOptionsEnabled);
    }
    
    /**
     *  Check validity of the data held in launch configuration dialog.
     *  The tab always reports its data as valid.
     *
     *  @param launchConfig launch configuration set of parameters
     * 
     *  @return information about validity of launch parameters set
     */
    
    @Override
    public boolean isValid(ILaunchConfiguration launchConfig) {
        // Clears any message left from earlier. Every state is accepted, including an empty custom
        // target.
        setErrorMessage(null);
        return true;
    }
    
    /**
     *  Get identifier of the launch tab.
     */
    public String getId() {
        return "com.beyondsemi.base.launch.tab.target";
    }

}
