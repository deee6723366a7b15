/*
 * Stand-in for CDT's DSF services factory.
 */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public interface IDsfDebugServicesFactory {

	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments);

}
