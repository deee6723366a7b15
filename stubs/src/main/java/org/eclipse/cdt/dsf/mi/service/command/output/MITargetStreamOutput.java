/*
 * Stand-in for CDT's MI target-stream record (@"text"): what the target prints.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MITargetStreamOutput implements MIOOBRecord {

	private final String fString;

	public MITargetStreamOutput(String string) {
		fString = string;
	}

	public String getString() {
		return fString;
	}

}
