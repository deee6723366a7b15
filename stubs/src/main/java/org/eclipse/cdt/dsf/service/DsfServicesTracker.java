/*
 * Stand-in for CDT's DSF services tracker: it finds a session's service by type.
 */
package org.eclipse.cdt.dsf.service;

import org.osgi.framework.BundleContext;

public class DsfServicesTracker {

	private final DsfSession fSession;

	public DsfServicesTracker(BundleContext bundleContext, String sessionId) {
		fSession = DsfSession.getSession(sessionId);
	}

	public <V> V getService(Class<V> serviceClass) {
		for (IDsfService service : fSession.fServices) {
			if (serviceClass.isInstance(service)) {
				return serviceClass.cast(service);
			}
		}
		return null;
	}

	/**
	 * The stand-in holds no service references, so there is nothing to release.
	 */
	public void dispose() {
	}

}
