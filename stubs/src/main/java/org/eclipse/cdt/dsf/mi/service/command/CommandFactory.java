/*
 * Stand-in for CDT's MI command factory; the GDB stand-in takes its commands as text.
 */
package org.eclipse.cdt.dsf.mi.service.command;

public class CommandFactory {

}
