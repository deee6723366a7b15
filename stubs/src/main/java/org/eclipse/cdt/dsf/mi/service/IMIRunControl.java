/*
 * Stand-in for CDT's MI run control service.
 */
package org.eclipse.cdt.dsf.mi.service;

public interface IMIRunControl {

	public boolean isTargetAcceptingCommands();

}
