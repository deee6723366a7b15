/*
 * Stand-in for CDT's MI output: the records of one GDB output.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIOutput {

	private final MIOOBRecord[] fOOBRecords;

	public MIOutput(MIOOBRecord... oobRecords) {
		fOOBRecords = oobRecords;
	}

	public MIOOBRecord[] getMIOOBRecords() {
		return fOOBRecords;
	}

}
