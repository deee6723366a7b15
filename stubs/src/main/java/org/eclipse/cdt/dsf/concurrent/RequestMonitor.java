/*
 * Stand-in for CDT's DSF request monitor: it completes on the caller's thread and hands an error
 * status on to its parent.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RequestMonitor {

	private final RequestMonitor fParent;

	private IStatus fStatus = Status.OK_STATUS;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		fParent = parentRequestMonitor;
	}

	public void setStatus(IStatus status) {
		fStatus = status;
	}

	public IStatus getStatus() {
		return fStatus;
	}

	public boolean isSuccess() {
		return fStatus.isOK();
	}

	public void done() {
		handleCompleted();
	}

	protected void handleCompleted() {
		if (fParent != null) {
			if (!isSuccess()) {
				fParent.setStatus(fStatus);
			}
			fParent.done();
		}
	}

}
