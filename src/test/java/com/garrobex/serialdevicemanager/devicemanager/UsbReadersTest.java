package com.garrobex.serialdevicemanager.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.DeviceListActivity;
import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.siousblib.SioUSB;
import com.garrobex.standins.uart.UartServiceStandIn;
import com.garrobex.standins.usb.FtdiStandIn;
import com.garrobex.standins.usb.ShadowFtdiConnection;
import com.welvavex.ftdi.j2xx.D2xxManager;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Serial readers on USB through the SDM: an FTDI reader, and the EM connector of a Nomad 5. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFtdiConnection.class)
public class UsbReadersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SdmTestHost host;

	// the USB singletons would keep the application of an earlier test
	@Before
	public void forgetSingletons() {
		ReflectionHelpers.setStaticField(D2xxManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(SioUSB.class, "instance", null);
	}

	@After
	public void tearDown() {
		if (host != null)
			host.stop();
	}

	@Test
	public void ftdiReaderPluggedInAndPickedSendsItsDataToTheHost() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the SDM connects only with Bluetooth on
		host = new SdmTestHost();
		FtdiStandIn reader = new FtdiStandIn("/dev/bus/usb/001/002");
		UsbDevice device = reader.attach(app, false);
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
		SdmTestHost.idleUntil(() -> false, 20);

		// picked in the device list: connect (type 4) asks for the permission to open it
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		SdmTestHost.idleUntil(() -> false, 20);
		ListView found = list.findViewById(R.id.lv_found_devices);
		found.performItemClick(null, 0, 0);
		SdmTestHost.idleUntil(() -> false, 50);

		// the user allows it
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
		app.sendBroadcast(new Intent("com.garrobex.siousblib.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
				.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		assertTrue(SdmTestHost.idleUntil(reader::rts, 300));

		reader.send("USB-4711\r".getBytes(StandardCharsets.US_ASCII));
		assertTrue(host.events().toString(), host.received("USB-4711"));

		// the device manager lists it, connected
		ListView active = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get().findViewById(R.id.lv_active_devices);
		assertEquals("Connected", ((TextView) active.getAdapter().getView(0, null, active).findViewById(R.id.txtStatus)).getText().toString());
	}

	@Test
	public void emConnectorReaderOfANomad5SendsItsDataToTheHost() throws Exception {
		UartServiceStandIn uart = emBay(0x09D8, 0x0428); // an idChamp NF2
		assertEquals(19200, uart.baudRate()); // known as an NF2
		uart.send("EM-0815\r".getBytes(StandardCharsets.US_ASCII));
		assertTrue(host.events().toString(), host.received("EM-0815"));
	}

	@Test
	public void emConnectorNf4IsOpenedThroughTheUartService() throws Exception {
		emBay(0x0403, 0x6FA2); // an idChamp NF4
		// an RS3 is not in the bay: its open fails, so the caller can try USB instead
		assertFalse(SdmSingleton.getInstance().openWelvavexUsbEM(new Handler(Looper.getMainLooper()), "RS3", WelvavexEM.sNomadAddrRS3, "RS3"));
	}

	@Test
	public void emConnectorNf3SendsEachCardNumberToTheHost() throws Exception {
		UartServiceStandIn uart = emBay(0x0403, 0x6FA3); // an idChamp EM-NF3 (OEM200)
		assertEquals(9600, uart.baudRate());

		int before = host.events().size();
		uart.send(osdp(0x40)); // an ACK
		SdmTestHost.idleUntil(() -> false, 20);
		uart.send(osdp(0x50, card26(42, 12345)));
		assertTrue(host.events().toString(), host.received("12345"));
		uart.send(osdp(0x50, card26(7, 65001)));
		assertTrue(host.events().toString(), host.received("65001"));
		assertEquals(host.events().toString(), before + 2, host.events().size());
	}

	/**
	 * A Nomad 5 with this reader in its EM bay, behind the companion UART service: the SDM binds the
	 * service, lists the bay's reader and opens it by itself.
	 */
	UartServiceStandIn emBay(int vendorId, int productId) {
		ShadowBuild.setModel("Nomad 5");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		UartServiceStandIn uart = new UartServiceStandIn("/dev/bus/usb/002/001", vendorId, productId);
		uart.install(app);
		host = new SdmTestHost();
		assertTrue(SdmTestHost.idleUntil(() -> uart.baudRate() != 0, 300));
		return uart;
	}

	/** An OSDP reply frame: SOM, address, length (LSB first), control, reply code, data, checksum. */
	static byte[] osdp(int code, int... data) {
		byte[] frame = new byte[7 + data.length];
		frame[0] = 'S';
		frame[1] = (byte) 0x80;
		frame[2] = (byte) frame.length;
		frame[4] = 0x04;
		frame[5] = (byte) code;
		int sum = 'S' + 0x80 + frame.length + 0x04 + code;
		for (int i = 0; i < data.length; i++) {
			frame[6 + i] = (byte) data[i];
			sum += data[i];
		}
		frame[frame.length - 1] = (byte) -sum;
		return frame;
	}

	/** Raw data of a 26-bit card: reader 0, format 1, bit count, then the Wiegand bits left-aligned in 4 bytes. */
	static int[] card26(int facility, int card) {
		int bits = facility << 17 | card << 1;
		bits |= Integer.bitCount(bits & 0x1FFE000) % 2 << 25 | (Integer.bitCount(bits & 0x1FFE) + 1) % 2;
		bits <<= 6;
		return new int[] { 0, 1, 26, 0, bits >>> 24, bits >>> 16 & 0xFF, bits >>> 8 & 0xFF, bits & 0xFF };
	}
}
