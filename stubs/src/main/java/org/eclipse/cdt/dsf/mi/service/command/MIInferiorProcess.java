/*
 * Stand-in for CDT's inferior process: a process whose output is what is written to its piped
 * output stream, and that listens to the session's command control.
 */
package org.eclipse.cdt.dsf.mi.service.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;

public abstract class MIInferiorProcess extends Process implements IEventListener {

	private final OutputStream fOutputStream;

	private final PipedInputStream fInputStream = new PipedInputStream();

	private final PipedOutputStream fPipedOutputStream = new PipedOutputStream();

	private final CountDownLatch fExited = new CountDownLatch(1);

	public MIInferiorProcess(IContainerDMContext container, OutputStream gdbOutputStream) {
		fOutputStream = gdbOutputStream;
		try {
			fInputStream.connect(fPipedOutputStream);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		new DsfServicesTracker(null, container.getSessionId()).getService(ICommandControl.class).addEventListener(this);
	}

	public OutputStream getPipedOutputStream() {
		return fPipedOutputStream;
	}

	@Override
	public OutputStream getOutputStream() {
		return fOutputStream;
	}

	@Override
	public InputStream getInputStream() {
		return fInputStream;
	}

	@Override
	public InputStream getErrorStream() {
		// Always empty here, while CDT's inferior process gives a piped error stream.
		return InputStream.nullInputStream();
	}

	@Override
	public int waitFor() throws InterruptedException {
		fExited.await();
		// Always 0 here, while CDT returns the exit code the program ended with.
		return 0;
	}

	@Override
	public int exitValue() {
		if (fExited.getCount() > 0) {
			throw new IllegalThreadStateException();
		}
		return 0;
	}

	@Override
	public void destroy() {
		fExited.countDown();
	}

}
