/*
 * Stand-in for CDT's debugger configuration; the project reads none of its members.
 */
package org.eclipse.cdt.debug.core;

public interface ICDebugConfiguration {

}
