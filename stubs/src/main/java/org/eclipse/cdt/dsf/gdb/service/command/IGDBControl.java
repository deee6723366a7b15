/*
 * Stand-in for CDT's GDB command control service.
 */
package org.eclipse.cdt.dsf.gdb.service.command;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;

/**
 * CDT's IGDBControl declares more methods than this one.
 */
public interface IGDBControl extends ICommandControl {

	public ReflectionSequence getCompleteInitializationSequence(Map<String, Object> attributes,
			RequestMonitorWithProgress rm);

}
