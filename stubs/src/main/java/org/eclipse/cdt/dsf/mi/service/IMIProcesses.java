/*
 * Stand-in for CDT's MI processes service.
 */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;

/**
 * CDT's IMIProcesses declares many more methods.
 */
public interface IMIProcesses extends IProcesses {

	public IContainerDMContext createContainerContextFromGroupId(IDMContext controlDmc, String groupId);

}
