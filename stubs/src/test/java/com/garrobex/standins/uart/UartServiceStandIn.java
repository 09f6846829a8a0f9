package com.garrobex.standins.uart;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;

import com.welvavex.empower.uart.UartDeviceInfo;
import com.welvavex.empower.uart.internal.IAvailabilityCallback;
import com.welvavex.empower.uart.internal.IUartDevice;
import com.welvavex.empower.uart.internal.IUartEventListener;
import com.welvavex.empower.uart.internal.IUartManager;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in (tests and launchers): the companion UART service of a Nomad 5's EM connector, a program
 * of its own (package com.garrobex.serialdevicemanager.uartmsp) that the SDM binds with the action
 * "com.garrobex.serialdevicemanager.uart.BIND_API"; install() puts the package, its service and
 * the binding in place through Robolectric's package manager and application shadows. It offers
 * one reader in the EM bay, a USB device with the given vendor/product IDs, always available.
 * The opened device passes the bytes given to send() (its input) to read(), which waits up to
 * 100 ms for them; bytes the program writes are kept (written()); the baud rate is kept.
 */
public class UartServiceStandIn extends IUartManager.Stub {
	public static final String PACKAGE = "com.garrobex.serialdevicemanager.uartmsp";
	public static final String ACTION = "com.garrobex.serialdevicemanager.uart.BIND_API";

	private final UartDeviceInfo mInfo;
	private final ByteArrayOutputStream mInput = new ByteArrayOutputStream();
	private final ByteArrayOutputStream mWritten = new ByteArrayOutputStream();
	private int mBaudRate;
	private boolean mOpen;

	public UartServiceStandIn(String deviceName, int vendorId, int productId) {
		UsbDevice device = new UsbDevice.Builder(deviceName, vendorId, productId, 0, 0, 0, "FTDI", "EM reader",
				"1.00", new UsbConfiguration[0], "EM0001", false, false, false, false, false)
				.build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "EM0001";
					}
				});
		mInfo = new UartDeviceInfo(0, device);
	}

	/** Installs the companion program and lets the SDM bind its service. */
	public void install(Context context) {
		ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".UartService");
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(info);
		shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION));
		shadowOf((android.app.Application) context.getApplicationContext())
				.setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setComponent(service), service, this);
	}

	/** Bytes the reader sends next. */
	public synchronized void send(byte[] data) {
		mInput.write(data, 0, data.length);
		notifyAll();
	}

	public synchronized int baudRate() {
		return mBaudRate;
	}

	public synchronized byte[] written() {
		return mWritten.toByteArray();
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public UartDeviceInfo[] getDeviceInfoList() {
		return new UartDeviceInfo[] { mInfo };
	}

	@Override
	public boolean isDeviceAvailable(UartDeviceInfo devInfo) {
		return true;
	}

	@Override
	public synchronized IUartDevice openDevice(UartDeviceInfo devInfo, int baudRate, String dataBits, String parity,
			String stopBits, String flowControl, int bufferSize, int readTimeout, IBinder clientToken) {
		mBaudRate = baudRate;
		mOpen = true;
		return new Device();
	}

	@Override
	public void registerAvailabilityCallback(IAvailabilityCallback callback) {
	}

	@Override
	public void unregisterAvailabilityCallback(IAvailabilityCallback callback) {
	}

	/** The opened reader. */
	private class Device extends IUartDevice.Stub {
		@Override
		public int bytesAvailable() {
			synchronized (UartServiceStandIn.this) {
				return mInput.size();
			}
		}

		@Override
		public int read(byte[] buf, int offset, int size) {
			synchronized (UartServiceStandIn.this) {
				if (mInput.size() == 0 && mOpen) {
					try {
						UartServiceStandIn.this.wait(100);
					} catch (InterruptedException e) {
						return -2;
					}
				}
				byte[] all = mInput.toByteArray();
				int n = Math.min(size, all.length);
				System.arraycopy(all, 0, buf, offset, n);
				mInput.reset();
				mInput.write(all, n, all.length - n);
				return n;
			}
		}

		@Override
		public int write(byte[] message, int size, boolean blocking) {
			synchronized (UartServiceStandIn.this) {
				mWritten.write(message, 0, size);
				return size;
			}
		}

		@Override
		public boolean setBaudRate(int baudRate) {
			synchronized (UartServiceStandIn.this) {
				mBaudRate = baudRate;
				return true;
			}
		}

		@Override
		public boolean setDataCharacteristics(String dataBits, String parity, String stopBits) {
			return true;
		}

		@Override
		public boolean setFlowControl(String flowControl, int xonChar, int xoffChar) {
			return true;
		}

		@Override
		public boolean setChars(int xonChar, boolean xonEnabled, int xoffChar, boolean xoffEnabled) {
			return true;
		}

		@Override
		public boolean setBreak(boolean on) {
			return true;
		}

		@Override
		public boolean setDtr(boolean on) {
			return true;
		}

		@Override
		public boolean setRts(boolean on) {
			return true;
		}

		@Override
		public int getModemStatus() {
			return 0;
		}

		@Override
		public int getLineStatus() {
			return 0;
		}

		@Override
		public boolean purge(String purgeType) {
			synchronized (UartServiceStandIn.this) {
				mInput.reset();
				return true;
			}
		}

		@Override
		public void setEventListener(IUartEventListener listener, int eventFlags) {
		}

		@Override
		public UartDeviceInfo getInfo() {
			return mInfo;
		}

		@Override
		public void close() {
			synchronized (UartServiceStandIn.this) {
				mOpen = false;
				UartServiceStandIn.this.notifyAll();
			}
		}
	}
}
