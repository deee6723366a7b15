/*
 * Checks how SerialService passes a port between listeners. A new claim asks the current owner
 * through requestPort, and a refusal gives the claimer null. Releasing the owning claim calls
 * returnPort on the listener that held the port before. JUnit makes a fresh instance, and so a
 * fresh service, for each test, and each Client logs the calls it gets.
 */
package com.ralvelor.bsn.service.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralvelor.bsn.service.serial.ISerialService.IComPort;
import com.ralvelor.bsn.service.serial.ISerialService.IComPortListener;

import org.junit.Test;

/**
 * The ownership rules of a shared port.
 */
public class SerialServiceTest {

	/**
	 * A client that answers every request the same way and records the calls it gets.
	 */
	static class Client implements IComPortListener {

		final boolean fHandOver;

		/**
		 * Callbacks are logged in arrival order as "request PORT;" or "return PORT;", so a test
		 * can compare the whole sequence with one string.
		 */
		String fCalls = "";

		Client(boolean handOver) {
			fHandOver = handOver;
		}

		@Override
		public boolean requestPort(String comportName) {
			fCalls += "request " + comportName + ";";
			return fHandOver;
		}

		@Override
		public void returnPort(String comportName) {
			fCalls += "return " + comportName + ";";
		}

	}

	private final SerialService fService = new SerialService();

	@Test
	public void refusedClaimLeavesTheOwner() {
		Client owner = new Client(false);
		fService.claimPort("COM1", owner);
		assertNull(fService.claimPort("COM1", new Client(true)));
		assertEquals("request COM1;", owner.fCalls);
		assertSame(owner, fService.getCurrentOwner("COM1").getListener());
	}

	@Test
	public void releasingTheOwnerThroughARepeatedClaimHandsThePortBack() {
		Client a = new Client(true);
		Client b = new Client(true);
		fService.claimPort("COM1", a);
		fService.claimPort("COM1", b);
		// Claiming again while b already owns the port asks no one: b's log stays empty and a was
		// asked only once, for b's first claim.
		IComPort repeated = fService.claimPort("COM1", b);
		assertEquals("", b.fCalls);
		assertEquals("request COM1;", a.fCalls);
		fService.releasePort(repeated);
		assertEquals("request COM1;return COM1;", a.fCalls);
		assertSame(a, fService.getCurrentOwner("COM1").getListener());
	}

	@Test
	public void releasingAClaimThatDoesNotOwnHandsNothingOver() {
		Client a = new Client(true);
		Client b = new Client(true);
		IComPort first = fService.claimPort("COM1", a);
		IComPort second = fService.claimPort("COM1", b);
		// Releasing a's claim, which b took over, neither asks nor notifies b, and b stays owner;
		// only releasing b's own claim leaves the port with no owner.
		fService.releasePort(first);
		assertEquals("", b.fCalls);
		assertSame(b, fService.getCurrentOwner("COM1").getListener());
		fService.releasePort(second);
		assertNull(fService.getCurrentOwner("COM1"));
	}

}
