/*
 * Stand-in for CDT's DSF service.
 */
package org.eclipse.cdt.dsf.service;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public interface IDsfService {

	public DsfSession getSession();

	public void initialize(RequestMonitor requestMonitor);

}
