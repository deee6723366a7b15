/*
 * Stand-in for CDT's DSF counting request monitor: it completes once it is done as often as its
 * done count says.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

public class CountingRequestMonitor extends RequestMonitor {

	private int fDoneCount;

	private int fDone;

	public CountingRequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		super(executor, parentRequestMonitor);
	}

	public synchronized void setDoneCount(int count) {
		fDoneCount = count;
		if (fDone >= count) {
			super.done();
		}
	}

	@Override
	public synchronized void done() {
		if (++fDone == fDoneCount) {
			super.done();
		}
	}

}
