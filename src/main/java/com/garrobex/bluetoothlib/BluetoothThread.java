package com.garrobex.bluetoothlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garrobex.loggerlib.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The RFCOMM (SPP) link to one device. connect dials the device's SPP service; start instead waits
 * for a device to connect to this phone ("wait for connection"). Status goes to the handler as
 * message 113 (arg1 the state, bundle "address" and "wait_connection"), received bytes as 112
 * (arg1 the count, bundle "address" and "data").
 *
 * States: 0 none, 1 connection failed, 2 connecting, 3 connected, 4 connection lost,
 * 5 disconnecting, 6 trying (waiting for a device to connect).
 */
public class BluetoothThread {
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTION_FAIL = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_CONNECTION_LOST = 4;
	public static final int STATE_DISCONNECTING = 5;
	public static final int STATE_TRYING = 6;

	private static final String[] STATE_NAMES = {"Not connected", "Connection failed", "Connecting",
			"Connected", "Connection lost", "Disconnecting", "Waiting for connection"};

	private final Handler mHandler;
	private String mAddress;
	private final Logger mLogger;
	private boolean bLog = false;
	private boolean bWaitConnection = false;
	/**
	 * Read without the lock by getState and disconnect on other threads.
	 */
	private volatile int mState = STATE_NONE;
	/**
	 * Set by disconnect without the lock. The link threads read it to tell a user disconnect from
	 * a failure.
	 */
	private volatile boolean bUserDisconnect = false;

	private BluetoothServerSocket mServerSocket = null;
	private BluetoothSocket mSocket = null;
	private OutputStream mOutStream = null;
	private Thread mThread = null;

	public BluetoothThread(Handler handler, String address, Logger logger) {
		mHandler = handler;
		mAddress = address;
		mLogger = logger;
	}

	public static String getStateName(int state) {
		if (state >= 0 && state < STATE_NAMES.length)
			return STATE_NAMES[state];
		return String.format("Unknown state %d", state);
	}

	public void logMessage(boolean isEnable, String filePath) {
		bLog = isEnable;
		log("BluetoothThread[%s] logging %B %s\n", mAddress, isEnable, filePath);
	}

	public int getState() {
		return mState;
	}

	/** Dials the device's SPP service on a thread of its own. */
	public synchronized void connect(final String address, final boolean secure) {
		// Ends any earlier link or wait before this one starts.
		disconnectLink();
		mAddress = address;
		bWaitConnection = false;
		bUserDisconnect = false;
		setState(STATE_CONNECTING);
		mThread = new Thread(() -> {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothSocket socket;
			try {
				BluetoothDevice device = adapter.getRemoteDevice(address);
				// Discovery is stopped first because dialing while it runs slows the connection.
				adapter.cancelDiscovery();
				socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
						: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
			} catch (IOException | RuntimeException e) {
				log("BluetoothThread[%s] connect failed: %s\n", address, e.getMessage());
				// After a user disconnect no failure is sent; disconnect reports the end of a dial
				// itself.
				if (!bUserDisconnect) {
					setState(STATE_CONNECTION_FAIL);
					// Sent as 1 and then 0, so the handler sees the failure and then the idle
					// state.
					setState(STATE_NONE);
				}
				return;
			}
			// disconnect came during the dial, before mSocket was set, so closeSocket could not
			// reach this socket and it is closed here.
			if (bUserDisconnect) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
				return;
			}
			runConnected(socket);
		}, "BluetoothThread-" + address);
		mThread.start();
	}

	/** Waits for a device to connect to this phone's SPP service, then serves it. */
	public synchronized void start() {
		disconnectLink();
		bWaitConnection = true;
		bUserDisconnect = false;
		setState(STATE_TRYING);
		mThread = new Thread(() -> {
			BluetoothSocket socket;
			try {
				BluetoothServerSocket server = BluetoothAdapter.getDefaultAdapter()
						.listenUsingRfcommWithServiceRecord("SerialDeviceManager", SPP_UUID);
				// Published under the lock so disconnectLink can close it; closing it makes
				// accept() throw, which ends the wait.
				synchronized (BluetoothThread.this) {
					mServerSocket = server;
				}
				socket = server.accept();
				// Only one device is served per start; a new wait needs another call to start.
				server.close();
			} catch (IOException | RuntimeException e) {
				log("BluetoothThread[%s] accept ended: %s\n", mAddress, e.getMessage());
				setState(STATE_NONE);
				return;
			}
			// From here on, the bundles carry the address of the device that connected.
			mAddress = socket.getRemoteDevice().getAddress();
			runConnected(socket);
		}, "BluetoothThread-wait");
		mThread.start();
	}

	private void runConnected(BluetoothSocket socket) {
		InputStream in;
		synchronized (this) {
			mSocket = socket;
			try {
				in = socket.getInputStream();
				mOutStream = socket.getOutputStream();
			} catch (IOException e) {
				setState(STATE_CONNECTION_FAIL);
				setState(STATE_NONE);
				return;
			}
		}
		setState(STATE_CONNECTED);
		byte[] buffer = new byte[1024];
		while (true) {
			int n;
			try {
				n = in.read(buffer);
			} catch (IOException e) {
				n = -1;
			}
			if (n < 0)
				break;
			if (n == 0)
				continue;
			// The data is copied because buffer is refilled by the next read while the handler may
			// still hold the message.
			byte[] data = new byte[n];
			System.arraycopy(buffer, 0, data, 0, n);
			Message msg = mHandler.obtainMessage(112, n, -1);
			Bundle bundle = baseBundle();
			bundle.putByteArray("data", data);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		synchronized (this) {
			// A newer connect or start has replaced this thread, so it must not close the new
			// link's socket or report its state.
			if (mThread != Thread.currentThread())
				return;
			closeSocket();
			// A read that ends without a call to disconnect is reported as a lost link.
			setState(bUserDisconnect ? STATE_NONE : STATE_CONNECTION_LOST);
		}
	}

	/** Ends the link (or the wait); the state goes through 5 to 0. */
	public void disconnect() {
		log("BluetoothThread[%s] disconnect\n", mAddress);
		bUserDisconnect = true;
		// The state is read once because the link thread can change it while this method runs.
		int state = mState;
		if (state == STATE_CONNECTED)
			setState(STATE_DISCONNECTING);
		disconnectLink();
		// A link that is still dialing ends here; the read or accept thread reports the others.
		if (state == STATE_CONNECTING)
			setState(STATE_NONE);
	}

	private synchronized void disconnectLink() {
		// Also wakes a read that a closed socket does not end (the interrupt ends a blocked stream read).
		if (mThread != null && mThread != Thread.currentThread())
			mThread.interrupt();
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException ignored) {
			}
			mServerSocket = null;
		}
		closeSocket();
	}

	private synchronized void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException ignored) {
			}
			mSocket = null;
			mOutStream = null;
		}
	}

	public void write(byte[] data) {
		OutputStream out;
		// Only the stream reference is taken under the lock. The write runs outside it, so a slow
		// write does not hold up disconnect.
		synchronized (this) {
			out = mOutStream;
		}
		// With no connected link, the data is dropped silently.
		if (out == null || data == null)
			return;
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			log("BluetoothThread[%s] write failed: %s\n", mAddress, e.getMessage());
		}
	}

	public void write(byte data) {
		write(new byte[] {data});
	}

	private Bundle baseBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("address", mAddress);
		bundle.putBoolean("wait_connection", bWaitConnection);
		return bundle;
	}

	private void setState(int state) {
		mState = state;
		log("BluetoothThread[%s] state: %s\n", mAddress, getStateName(state));
		Message msg = mHandler.obtainMessage(113, state, -1);
		msg.setData(baseBundle());
		mHandler.sendMessage(msg);
	}

	private void log(String format, Object... args) {
		if (bLog && mLogger != null)
			mLogger.putt(format, args);
	}
}
