/*
 * Stand-in for CDT's DSF session: it holds its services and model adapters.
 */
package org.eclipse.cdt.dsf.service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DsfSession {

	private static final Map<String, DsfSession> fgSessions = new ConcurrentHashMap<String, DsfSession>();

	private final String fId = Integer.toString(fgSessions.size());

	/**
	 * The session itself lists its services here, while CDT's session keeps none and finds them
	 * through OSGi.
	 */
	final List<IDsfService> fServices = new CopyOnWriteArrayList<IDsfService>();

	private final Map<Class<?>, Object> fModelAdapters = new ConcurrentHashMap<Class<?>, Object>();

	public static synchronized DsfSession startSession() {
		DsfSession session = new DsfSession();
		fgSessions.put(session.fId, session);
		return session;
	}

	public static DsfSession getSession(String sessionId) {
		return fgSessions.get(sessionId);
	}

	public String getId() {
		return fId;
	}

	public void registerModelAdapter(Class<?> adapterType, Object adapter) {
		fModelAdapters.put(adapterType, adapter);
	}

	public Object getModelAdapter(Class<?> adapterType) {
		return fModelAdapters.get(adapterType);
	}

}
