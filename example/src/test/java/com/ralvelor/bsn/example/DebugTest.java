/*
 * Drives debug launches of the example plug-ins in the runtime that Example.start brings up, and
 * checks the GDB commands they print. A class-wide setup starts the runtime once on a temporary
 * workspace and looks up the launch type. printed captures standard output around an action,
 * config builds configuration working copies for app.elf, and console feeds board output through
 * the command control and waits for it on the process console.
 */
package com.ralvelor.bsn.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1 to 4: a debug configuration for a binary, the debug launch, the target console and the
 * restart, with the rules of the launch sequence.
 */
public class DebugTest {

	private static final String TARGET = "com.beyondsemi.base.launch.target";

	private static ILaunchConfigurationType fgType;

	private static File fgBinary;

	@BeforeClass
	public static void start() throws Exception {
		Example.start(Files.createTempDirectory("workspace").toFile());
		fgType = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.beyondsemi.base.launch.launchConfigurationType");
		fgBinary = File.createTempFile("app", ".elf");
	}

	/**
	 * What is printed, by GDB among others, while the action runs.
	 */
	static String printed(Callable<?> action) throws Exception {
		// System.out is global, so output printed by any thread during the call lands in the
		// buffer; the finally restores the real stream even when the action throws.
		PrintStream out = System.out;
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		System.setOut(new PrintStream(received, true));
		try {
			action.call();
		} finally {
			System.setOut(out);
		}
		return received.toString();
	}

	/**
	 * A configuration for app.elf with the given attribute names and values.
	 */
	private static ILaunchConfigurationWorkingCopy config(Object... attributes) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = fgType.newInstance(null, "test");
		wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "app.elf");
		// Attributes come as name, value pairs, so the loop steps by two; an odd count fails on
		// the last name, and a name that is not a String fails the cast.
		for (int i = 0; i < attributes.length; i += 2) {
			wc.setAttribute((String) attributes[i], attributes[i + 1]);
		}
		return wc;
	}

	/**
	 * The board prints the text; gives the console's text once it holds the expected text.
	 */
	private static String console(GdbLaunch launch, String printed, String expected) throws Exception {
		// targetOutput feeds the text as if the board had printed it; the console read back is
		// that of the launch's first process.
		new DsfServicesTracker(null, launch.getSession().getId()).getService(GDBControl.class).targetOutput(printed);
		IStreamMonitor console = launch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor();
		// Polls every 100 ms for at most 100 rounds, about 10 seconds, then returns the contents
		// either way, so a timeout shows as an assertion mismatch instead of a hang.
		for (int i = 0; i < 100 && !console.getContents().contains(expected); i++) {
			Thread.sleep(100);
		}
		return console.getContents();
	}

	@Test
	public void debugAsCreatesTheConfigurationOnceAndLaunches() throws Exception {
		String name = fgBinary.getName();
		// Everything from the first "{" on is cut, which drops the attribute map that
		// Example.print appends. What remains is the first launch's commands and "Configuration
		// NAME: ", where the configuration takes the binary's file name.
		assertEquals("-target-select jn51xx jtag://localhost:9999\nload " + name
				+ "\nsreset\nset $pc=AppColdStart\nConfiguration " + name + ": ",
				printed(() -> Example.debug(fgBinary)).replaceAll("(?s)\\{.*", ""));
		ILaunchConfiguration[] configs = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(fgType);
		assertEquals(1, configs.length);
		assertEquals("device", configs[0].getAttribute(TARGET, ""));

		ILaunchConfigurationWorkingCopy wc = configs[0].getWorkingCopy();
		// With setResume saved as true, the second Debug As reuses the same configuration, so
		// "continue" follows the PC setup and the count stays at one.
		wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", true);
		wc.doSave();
		assertTrue(printed(() -> Example.debug(fgBinary)).contains("set $pc=AppColdStart\ncontinue\n"));
		assertEquals(1, DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(fgType).length);
	}

	@Test
	public void consoleShowsWhatTheBoardPrints() throws Exception {
		GdbLaunch launch = (GdbLaunch) config().launch(ILaunchManager.DEBUG_MODE, null);
		assertEquals("hello\n", console(launch, "hello\n", "hello\n"));
		// Under a CRLF line separator, the board's CRLF lines reach the console as LF lines,
		// appended after the earlier hello; the finally sets the separator back to LF.
		System.setProperty("line.separator", "\r\n");
		try {
			assertEquals("hello\na\nb\n", console(launch, "a\r\nb\r\n", "b\n"));
		} finally {
			System.setProperty("line.separator", "\n");
		}
	}

	@Test
	public void restartInterruptsARunningBoardAndFallsBackToAppColdStart() throws Exception {
		final GdbLaunch launch = (GdbLaunch) config("org.eclipse.cdt.debug.gdbjtag.core.setResume", true)
				.launch(ILaunchManager.DEBUG_MODE, null);
		// The resumed board is interrupted first, then reset, its PC is set to AppColdStart and
		// one instruction is stepped; "Restarted: OK" is the status message that Example.restart
		// prints.
		assertEquals("-exec-interrupt\n-interpreter-exec console \"sreset\"\n"
				+ "-interpreter-exec console \"set $pc=AppColdStart\"\n-interpreter-exec console \"si\"\nRestarted: OK\n",
				printed(() -> {
					Example.restart(launch);
					return null;
				}));
	}

	@Test
	public void eachTargetGetsItsDeviceConnection() throws Exception {
		// "basim" connects through the same proxy as "device". "custom" uses the configured
		// connection string with a CLI target command, then resets with "monitor reset". "jtag"
		// gets no device connection, so the launch throws a CoreException with that message, and
		// assertTrue(false) runs only if it does not throw.
		assertTrue(printed(() -> config(TARGET, "basim").launch(ILaunchManager.DEBUG_MODE, null))
				.startsWith("-target-select jn51xx jtag://localhost:9999\n"));
		assertTrue(printed(() -> config(TARGET, "custom", "org.eclipse.cdt.debug.gdbjtag.core.connection", "jn51xx jtag://localhost:7777")
				.launch(ILaunchManager.DEBUG_MODE, null)).startsWith("target jn51xx jtag://localhost:7777\nload app.elf\nmonitor reset\n"));
		try {
			config(TARGET, "jtag").launch(ILaunchManager.DEBUG_MODE, null);
			assertTrue(false);
		} catch (CoreException e) {
			assertEquals("Cannot create device connection object", e.getMessage());
		}
	}

	@Test
	public void noResetWithoutAnImageAndNoEmptyPC() throws Exception {
		// With loadImage off there is neither a load nor a reset, and an empty PC register sets
		// nothing, so only the connection command is printed.
		String received = printed(() -> config("org.eclipse.cdt.debug.gdbjtag.core.loadImage", false,
				"org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", true,
				"org.eclipse.cdt.debug.gdbjtag.core.pcRegister", "").launch(ILaunchManager.DEBUG_MODE, null));
		assertEquals("-target-select jn51xx jtag://localhost:9999\n", received);
		// A configuration with nothing but the program name prints no PC setup either.
		assertFalse(printed(() -> config().launch(ILaunchManager.DEBUG_MODE, null)).contains("set $pc"));
	}

}
