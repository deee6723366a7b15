/*
 * Stand-in for CDT's model element of a binary file; the host hands it in with the selection.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IResource;

public interface IBinary {

	public IResource getResource();

}
