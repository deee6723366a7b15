/*
 * Stand-in for CDT's MI command that carries a line as GDB receives it.
 */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public class CLICommand<V> {

	private final String fOperation;

	public CLICommand(IDMContext ctx, String operation) {
		fOperation = operation;
	}

	public String getOperation() {
		return fOperation;
	}

}
