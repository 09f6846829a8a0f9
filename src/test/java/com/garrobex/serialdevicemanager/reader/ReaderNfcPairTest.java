package com.garrobex.serialdevicemanager.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.DeviceListActivity;
import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.NFCBLEConnect;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.standins.SppScannerStandIn;
import com.garrobex.standins.TruConnectBleDevice;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderNfcPairTest {
	ReaderHost host = new ReaderHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Taps a tag holding the text on the NFC connect screen opened from the add-device screen. */
	ActivityController<NFCBLEConnect> tap(DeviceListActivity list, String text) throws InterruptedException {
		// The menu item starts the NFC screen for a result, which is picked up below.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.nfc_connect_sdm));
		Intent start = shadowOf(list).getNextStartedActivityForResult().intent;
		ActivityController<NFCBLEConnect> nfc = Robolectric.buildActivity(NFCBLEConnect.class, start).setup();
		// The tag holds the address as plain hex with no colons.
		NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", text));
		// The tag arrives as a new intent to the screen that is already running.
		nfc.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { tag }));
		ReaderHost.idle(5);
		return nfc;
	}

	/**
	 * Unlicensed NFC tap-to-pair: a known supported device (a PosiTector) read from the tag is
	 * connected; a known device that is not genuine (a Scanfob) is refused.
	 */
	@Test
	public void tapToPairKnownSupportedOnly() throws Exception {
		// The NFC feature must be declared before the host starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		TruConnectBleDevice gauge = new TruConnectBleDevice("0A:1B:2C:3D:4E:72", "PosiTector 6000", Collections.emptyMap());
		gauge.advertise();
		new SppScannerStandIn("00:11:22:33:44:71", "Scanfob 2002");
		host.start();
		// Connecting the PosiTector once and then disconnecting it makes it a known device that is
		// no longer linked.
		SioDevice posi = host.connect("0A:1B:2C:3D:4E:72", "PosiTector 6000", 2);
		host.sdm.disconnect("0A:1B:2C:3D:4E:72");
		// The Scanfob is connected too, so it is also known when its tag is tapped.
		host.connect("00:11:22:33:44:71", "Scanfob 2002");
		ReaderHost.idle(30);
		assertFalse(posi.getDeviceState() == SioDevice.STATE_CONNECTED);

		DeviceManagerActivity dm = host.open(DeviceManagerActivity.class);
		dm.onOptionsItemSelected(new RoboMenuItem(R.id.add_device_sdm));
		DeviceListActivity list = host.open(DeviceListActivity.class);

		ActivityController<NFCBLEConnect> refused = tap(list, "001122334471");
		// A refused tap leaves the NFC screen open and explains the refusal in a toast.
		assertFalse(refused.get().isFinishing());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_info_message);
		assertEquals(true, toast.getText().toString().startsWith("To use RFID-NFC Bluetooth connect option"));

		ActivityController<NFCBLEConnect> nfc = tap(list, "0A1B2C3D4E72");
		assertEquals(true, nfc.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(nfc.get()).getResultCode());
		Intent result = shadowOf(nfc.get()).getResultIntent();
		assertEquals("0A:1B:2C:3D:4E:72", result.getStringExtra("NFC_RESULT"));
		// The result goes back to the add-device screen, which then connects to the address it
		// carries.
		shadowOf(list).receiveResult(new Intent(list, NFCBLEConnect.class), Activity.RESULT_OK, result);
		for (int i = 0; i < 300 && posi.getDeviceState() != SioDevice.STATE_CONNECTED; i++)
			ReaderHost.idle(1);
		assertEquals(SioDevice.STATE_CONNECTED, posi.getDeviceState());
	}
}
