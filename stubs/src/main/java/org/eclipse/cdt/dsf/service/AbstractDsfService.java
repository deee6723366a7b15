/*
 * Stand-in for CDT's DSF service base: initialize registers the service with its session, and
 * requests run on the caller's thread.
 */
package org.eclipse.cdt.dsf.service;

import java.util.concurrent.Executor;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public abstract class AbstractDsfService implements IDsfService {

	private final DsfSession fSession;

	public AbstractDsfService(DsfSession session) {
		fSession = session;
	}

	@Override
	public DsfSession getSession() {
		return fSession;
	}

	public Executor getExecutor() {
		return Runnable::run;
	}

	protected DsfServicesTracker getServicesTracker() {
		return new DsfServicesTracker(null, fSession.getId());
	}

	@Override
	public void initialize(RequestMonitor requestMonitor) {
		fSession.fServices.add(this);
		requestMonitor.done();
	}

}
