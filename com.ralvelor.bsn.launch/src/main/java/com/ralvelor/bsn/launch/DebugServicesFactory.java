/*
 * Plugs target-specific services into the base GDB debug services factory. Process handling comes
 * from NXPProcesses and command control from NXPGdbJtagControl, each built for the given session,
 * while the superclass supplies every other service.
 */
package com.ralvelor.bsn.launch;

import com.beyondsemi.base.debug.setup.BaGdbDebugServicesFactory;

import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class DebugServicesFactory extends BaGdbDebugServicesFactory {


	public DebugServicesFactory(String version) {
		super(version);
	}


	/**
	 * Custom process service
	 */
	@Override
	protected IProcesses createProcessesService(DsfSession session) {
		// Returning NXPProcesses here is what lets restart requests run its reset, set-PC and
		// single-step sequence.
		return new NXPProcesses(session);
	}
	
	/**
	 * Create the NXP specific GDB JTAG command control.
	 */
	@Override
	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		// Each control instance gets its own new CommandFactory.
		return new NXPGdbJtagControl(session, config, new CommandFactory());
	}

}
