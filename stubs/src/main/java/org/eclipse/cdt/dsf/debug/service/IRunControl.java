/*
 * Stand-in for CDT's DSF run control service: only its container context.
 */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IRunControl {

	public interface IContainerDMContext extends IDMContext {
	}

}
