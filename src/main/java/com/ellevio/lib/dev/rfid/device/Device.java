/*
 * Base for devices that exposes input and output streams set by subclasses and holds one listener
 * for connection-state changes.
 */
package com.ellevio.lib.dev.rfid.device;

import com.ellevio.lib.dev.rfid.device.event.IConnectionStateListener;
import com.ellevio.lib.dev.rfid.type.ConnectionState;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class Device {

	protected InputStream inputStream;
	protected OutputStream outputStream;

	protected IConnectionStateListener connectionStateListener = null;

	public Device() {
		ConnectionState state = ConnectionState.Disconnected;
	}

	public InputStream getInputStream() {

		return inputStream;
	}

	public OutputStream getOutputStream() {

		return outputStream;
	}

	/**
	 * Replaces any earlier listener, since only one is held at a time.
	 */
	public void setConnectionStateListener(IConnectionStateListener listener) {

		connectionStateListener = listener;
	}

	/**
	 * Passes its own state field to the listener, so a listener must be set before run is called.
	 */
	private Runnable runnableConnect = new Runnable() {
		private ConnectionState state;

		@Override
		public void run() {

			connectionStateListener.onConnectionStateChanged(state);
		}

	};
}
