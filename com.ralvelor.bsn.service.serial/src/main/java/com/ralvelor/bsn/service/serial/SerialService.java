/*
 * Shares serial ports among listeners by keeping, for each port name, a stack of claims whose last
 * entry is the owner. claimPort pushes a new claim once the current owner agrees to yield.
 * releasePort pops the owner and hands the port back to the claim beneath it through returnPort.
 * Port names come from jSerialComm.
 */
package com.ralvelor.bsn.service.serial;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SerialService implements ISerialService {

	/**
	 * Keyed by port name; the last element of each vector is the current owner, and earlier
	 * elements are suspended claims waiting to get the port back.
	 */
	private Map<String, Vector<ComPort>> listeners = new HashMap<String, Vector<ComPort>>();

	private static class ComPort implements IComPort {

		protected IComPortListener listener;
		private String name;

		public ComPort(String comportName, IComPortListener listener) {
			this.name = comportName;
			this.listener = listener;
		}

		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public IComPortListener getListener() {
			return this.listener;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ComPort) {
				ComPort other = (ComPort) obj;
				if (other.getName().equals(this.name)) {
					if (other.listener == this.listener) {
						return true;
					}
				}
				return false;
			}
			return false;
		}

	}

	@Override
	public List<String> getAllPorts() {
		List<String> ports = new ArrayList<String>();
		for (SerialPort port : SerialPort.getCommPorts()) {
			ports.add(port.getSystemPortName());
		}
		return ports;
	}

	@Override
	public IComPort claimPort(String comportName, IComPortListener listener) {
		System.out.println("Request to claim port " + comportName);
		ComPort comport = new ComPort(comportName, listener);
		Vector<ComPort> comportListeners = listeners.get(comportName);
		if(comportListeners == null) {
			comportListeners = new Vector<SerialService.ComPort>();
			listeners.put(comportName, comportListeners);
		}
		// A newly created vector is empty here, so the first claimant gets the port without asking
		// anyone.
		if (comportListeners.isEmpty()) {
			comportListeners.add(comport);
		} else {
			// A repeat claim by the same listener on the same name matches by equals, so an equal
			// handle is returned and nothing is pushed.
			if (comportListeners.contains(comport)) {
				return comport;
			}
			// The current owner decides whether it hands over the port
			ComPort lastComPort = comportListeners.lastElement();
			// The claimant is pushed before requestPort runs, so during that callback
			// getCurrentOwner already reports the newcomer; on refusal it is removed again and the
			// caller gets null.
			comportListeners.add(comport);
			boolean success = lastComPort.listener.requestPort(comportName);
			if (success == false) {
				comportListeners.remove(comport);
				comport = null;
			}
		}
		return comport;
	}

	@Override
	public void releasePort(IComPort comport) {
		System.out.println("Releasing port " + comport.getName());
		Vector<ComPort> comportListeners = listeners.get(comport.getName());
		// Checked with equals before removal, so any handle of the owner's claim counts; only
		// releasing the owner hands the port to the next claimant.
		boolean isLast = comportListeners.lastElement().equals(comport);
		comportListeners.remove(comport);
		// Releasing a non-owner just drops its waiting claim with no callback; for example,
		// releasing B from stack [A,B,C] leaves [A,C] with C still the owner.
		if (isLast) {
			if (comportListeners.isEmpty()) {
				listeners.remove(comport.getName());
			} else {
				comportListeners.lastElement().listener.returnPort(comport
						.getName());
			}
		}
	}

	@Override
	public IComPort getCurrentOwner(String comportName) {
		Vector<ComPort> comportListeners = listeners.get(comportName);
		if(comportListeners != null && !comportListeners.isEmpty()) {
			return comportListeners.lastElement();
		}
		return null;
	}

}
