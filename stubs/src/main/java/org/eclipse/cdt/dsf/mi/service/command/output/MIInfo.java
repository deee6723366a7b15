/*
 * Stand-in for CDT's MI command result.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIInfo {

}
