/*
 * Lists serial port names and arbitrates named ports among listeners: the holder is asked via
 * requestPort to yield, and is told via returnPort when the port comes back.
 */
package com.ralvelor.bsn.service.serial;

import java.util.List;

public interface ISerialService {

	interface IComPort {

		public String getName();

		public IComPortListener getListener();

	}

	public interface IComPortListener {

		public boolean requestPort(String comportName);

		public void returnPort(String comportName);

	}

	public List<String> getAllPorts();

	public IComPort claimPort(String comportName, IComPortListener listener);

	public void releasePort(IComPort comport);

	public IComPort getCurrentOwner(String comportName);

}
