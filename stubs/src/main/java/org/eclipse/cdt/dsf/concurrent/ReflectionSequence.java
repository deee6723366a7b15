/*
 * Stand-in for CDT's DSF reflection sequence: run() calls, in order, the @Execute steps that
 * getExecutionOrder(GROUP_TOP_LEVEL) names; an error status ends the sequence and reaches its
 * request monitor.
 */
package org.eclipse.cdt.dsf.concurrent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class ReflectionSequence implements Runnable {

	public static final String GROUP_TOP_LEVEL = "GROUP_TOP_LEVEL"; //$NON-NLS-1$

	public @interface Execute {
	}

	private final RequestMonitor fRequestMonitor;

	protected ReflectionSequence(RequestMonitor rm) {
		fRequestMonitor = rm;
	}

	protected abstract String[] getExecutionOrder(String group);

	@Override
	public void run() {
		executeStep(0);
	}

	private void executeStep(final int index) {
		String[] steps = getExecutionOrder(GROUP_TOP_LEVEL);
		if (index == steps.length) {
			fRequestMonitor.done();
			return;
		}
		RequestMonitor rm = new RequestMonitor(null, fRequestMonitor) {
			@Override
			protected void handleCompleted() {
				if (isSuccess()) {
					executeStep(index + 1);
				} else {
					super.handleCompleted();
				}
			}
		};
		try {
			getClass().getMethod(steps[index], RequestMonitor.class).invoke(this, rm);
		} catch (ReflectiveOperationException e) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", steps[index], e)); //$NON-NLS-1$
			rm.done();
		}
	}

}
