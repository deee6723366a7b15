/*
 * Stand-in for CDT's DSF data model context: it names the session it belongs to.
 */
package org.eclipse.cdt.dsf.datamodel;

public interface IDMContext {

	public String getSessionId();

}
