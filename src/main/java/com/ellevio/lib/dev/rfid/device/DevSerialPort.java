/*
 * Serial-port device whose two constructors both leave the inherited input and output streams
 * null.
 */
package com.ellevio.lib.dev.rfid.device;

public class DevSerialPort extends Device {

	public DevSerialPort() {
		inputStream = null;
		outputStream = null;
	}

	public DevSerialPort(String portName, int baudRate) {
		inputStream = null;
		outputStream = null;
	}
}
