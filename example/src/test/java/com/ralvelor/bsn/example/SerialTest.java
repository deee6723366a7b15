/*
 * Checks that the serial service found through the runtime's context is the very object the launch
 * plug-in's bundle context gives. It then plays a scripted Example.serial session on that service
 * and compares everything it prints.
 */
package com.ralvelor.bsn.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fazecast.jSerialComm.SerialPort;
import com.ralvelor.bsn.launch.Activator;
import com.ralvelor.bsn.service.serial.ISerialService;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * Jobs 7 and 8: every plug-in gets the one registered serial service, which lists the machine's
 * ports and hands a port from client to client.
 */
public class SerialTest {

	private static ISerialService service(BundleContext context) {
		return context.getService(context.getServiceReference(ISerialService.class));
	}

	@Test
	public void pluginsShareOneServiceThatListsThePortsAndHandsThemOver() throws Exception {
		final ISerialService service = service(Example.start(Files.createTempDirectory("workspace").toFile()));
		// assertSame shows that both bundle contexts resolve to one registered instance.
		assertSame(service, service(Activator.getDefault().getBundle().getBundleContext()));
		List<String> ports = new ArrayList<String>();
		// The expected port list comes from jSerialComm itself, so the assertion holds whatever
		// ports the machine has.
		for (SerialPort port : SerialPort.getCommPorts()) {
			ports.add(port.getSystemPortName());
		}
		assertEquals("Ports: " + ports + "\nRequest to claim port COM1\nOwner of COM1: A\n"
				+ "Request to claim port COM1\nA: requestPort COM1, hand over? (y/n)\nOwner of COM1: B\n"
				+ "Releasing port COM1\nA: returnPort COM1\nOwner of COM1: A\n",
				DebugTest.printed(() -> {
					// In the script, A claims COM1 and then B claims it. The "y" line answers A's
					// hand-over question, because A's listener reads from the same reader. B's
					// release then returns the port to A.
					Example.serial(service, new BufferedReader(new StringReader("claim A COM1\nclaim B COM1\ny\nrelease B COM1\n")));
					return null;
				}));
	}

}
