/*
 * Subclasses the GDB command control only to change how a launch finishes. The framework asks
 * getCompleteInitializationSequence for the sequence to run, and this control answers with a
 * LaunchSequence. That sequence is built on the control's own session and the launch attributes,
 * and the caller's monitor completes when it ends.
 */
package com.ralvelor.bsn.launch;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB JTAG command control for NXP targets; the launch completes with the NXP final launch
 * sequence.
 */
@SuppressWarnings("restriction")
public class NXPGdbJtagControl extends GDBControl {

	public NXPGdbJtagControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
	}

	@Override
	public ReflectionSequence getCompleteInitializationSequence(Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		return new LaunchSequence(getSession(), attributes, rm);
	}

}
