/*
 * Stand-in for CDT's GDB processes service: the board runs one program, so a container is known
 * by its session alone.
 */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class GDBProcesses extends AbstractDsfService implements IMIProcesses {

	public GDBProcesses(DsfSession session) {
		super(session);
	}

	@Override
	public IContainerDMContext createContainerContextFromGroupId(IDMContext controlDmc, String groupId) {
		return controlDmc::getSessionId;
	}

}
