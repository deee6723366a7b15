/*
 * Stand-in for CDT's DSF processes service: restart of a container.
 */
package org.eclipse.cdt.dsf.debug.service;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * CDT's IProcesses declares far more; only restart remains here.
 */
public interface IProcesses extends IDsfService {

	public void canRestart(IRunControl.IContainerDMContext containerDmc, DataRequestMonitor<Boolean> rm);

	public void restart(IRunControl.IContainerDMContext containerDmc, Map<String, Object> attributes,
			DataRequestMonitor<IRunControl.IContainerDMContext> rm);

}
