package com.garrobex.siousblib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrobex.loggerlib.Logger;
import com.garrobex.standins.usb.FtdiStandIn;
import com.garrobex.standins.usb.ShadowFtdiConnection;
import com.welvavex.ftdi.j2xx.D2xxManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFtdiConnection.class)
public class SioUSBTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	// the singletons would keep the application of an earlier test
	@Before
	public void forgetSingletons() {
		// Static instances would keep the application of an earlier test, so both are reset before
		// each one.
		ReflectionHelpers.setStaticField(D2xxManager.class, "mInstance", null);
		SioUSB.instance = null;
	}

	@Test
	public void attachedFtdiReaderIsOpenedAndItsBytesReachTheListener() throws Exception {
		FtdiStandIn reader = new FtdiStandIn("/dev/bus/usb/001/002");
		UsbDevice device = reader.attach(mContext, true);
		final List<Integer> states = new ArrayList<>();
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == ConstantsUSB.MSG_CONNECTION_STATUS) {
					states.add(msg.arg1);
				} else if (msg.what == ConstantsUSB.MSG_RECEIVE_DATA) {
					// arg1 is the number of valid bytes in the data array.
					received.write(msg.getData().getByteArray("data"), 0, msg.arg1);
				}
			}
		};
		final List<UsbDevice> found = new ArrayList<>();
		SioUSB usb = SioUSB.getInstance(mContext);
		usb.init(new Logger());
		usb.setCallbacksDiscover(new iSDMCallbackDiscoverUSB() {
			public void onFoundUSBDevice(UsbDevice usbDevice) { found.add(usbDevice); }
			public void onLostUSBDevice(UsbDevice usbDevice) { }
		});

		// found is read right after this call, so the found-device callback arrives before it
		// returns.
		usb.postListOfAttachedUSBDevices();
		assertEquals(device, found.get(0));

		// "idChamp NF2-5011" runs at 19200 baud
		usb.connect(handler, device.getDeviceName(), SioUSBUtils.getUSBDeviceAddress(device), ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[1]);
		// RTS shows the port is set up; up to 500 waits of 10 ms of real time.
		for (int i = 0; i < 500 && !reader.rts(); i++) {
			Thread.sleep(10);
		}
		assertEquals(19200, reader.baudRate());
		// 8 data bits.
		assertEquals(8, reader.dataCharacteristics());

		// 100 bytes: two packets, each with its 2 status bytes to strip
		byte[] scan = new byte[100];
		for (int i = 0; i < scan.length; i++) {
			// Cycling digits 0 to 9 make dropped or reordered bytes show in the comparison.
			scan[i] = (byte) ('0' + i % 10);
		}
		reader.send(scan);
		// The main looper is idled so the handler receives the data messages.
		for (int i = 0; i < 500 && received.size() < scan.length; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The first status message is the connected state.
		assertEquals(SioUSB.STATE_CONNECTED, (int) states.get(0));
		assertArrayEquals(scan, received.toByteArray());

		usb.closeDevice(device);
	}

	@Test
	public void deviceThatIsNotFtdiIsNotOffered() throws Exception {
		// A vendor and product ID pair that is not FTDI's.
		UsbDevice other = new FtdiStandIn("/dev/bus/usb/001/003", 0x1A86, 0x7523, "USB Serial", "1").attach(mContext, true);
		D2xxManager d2xx = D2xxManager.getInstance(mContext);

		// The device that is not FTDI is not counted.
		assertEquals(0, d2xx.createDeviceInfoList(mContext));
		assertFalse(d2xx.isFtDevice(other));
		assertNull(d2xx.openByUsbDevice(mContext, other));

		new FtdiStandIn("/dev/bus/usb/001/004").attach(mContext, true);
		// Attaching an FTDI device makes the list count 1.
		assertEquals(1, d2xx.createDeviceInfoList(mContext));
		assertTrue(d2xx.getDeviceInfoListDetail(0).description.startsWith("FT232R"));
	}
}
