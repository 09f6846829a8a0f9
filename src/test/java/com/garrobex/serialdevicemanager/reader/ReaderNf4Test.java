package com.garrobex.serialdevicemanager.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrobex.scanners.Constants;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.DeviceSettingsActivity;
import com.garrobex.serialdevicemanager.NF4PacWizardActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.pacsprofiles.BaseFormat;
import com.garrobex.serialdevicemanager.pacsprofiles.PACSProfileEngine;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.settings.NF4ContactlessConfigSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.NF4FACSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.NF4PreferedDataTypeActivitySDM;
import com.garrobex.standins.TruConnectBleDevice;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderNf4Test {
	static final String ADDR = "0A:1B:2C:3D:4E:41";
	ReaderHost host = new ReaderHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Opens the screen directly with a "deviceAddress" extra, unlike host.open, which takes the
	 * intent the SDM started.
	 */
	static <T extends Activity> T screen(Class<T> cls, String address) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("deviceAddress", address);
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		ReaderHost.idle(10);
		return activity;
	}

	/**
	 * NF4 contactless configuration: ISO 14443A switched off on the screen is left out of the tag
	 * types the reader is set to when it connects (LF all 27 types, HF types 1-10 of 11).
	 */
	@Test
	public void contactlessConfigSetsTagTypes() throws Exception {
		TruConnectBleDevice nf4 = new TruConnectBleDevice(ADDR, "idChamp NF4",
				Collections.singletonMap("0502FFFFFF07FE070000", "00\r"));
		nf4.advertise();
		host.start();
		NF4ContactlessConfigSettingsActivitySDM config = screen(NF4ContactlessConfigSettingsActivitySDM.class, ADDR);
		PreferenceFragment fragment = (PreferenceFragment) config.getFragmentManager().findFragmentById(R.id.content);
		CheckBoxPreference mifare = (CheckBoxPreference) fragment.findPreference("pref_sdm_nf4_14443a");
		assertTrue(mifare.isChecked());
		// Asks the change listener first, as a tap would, and applies the change only if the
		// listener accepts it.
		if (mifare.getOnPreferenceChangeListener().onPreferenceChange(mifare, false))
			mifare.setChecked(false);
		config.onBackPressed();
		ReaderHost.idle(5);
		assertTrue(config.isFinishing());

		SioDevice dev = host.connect(ADDR, "idChamp NF4", 2);
		// Setup can go on after the link is up, so the test waits for getSetupDone and not just
		// for the connected state.
		for (int i = 0; i < 200 && !dev.getSetupDone(); i++)
			ReaderHost.idle(1);
		assertEquals(SioDevice.STATE_CONNECTED, dev.getDeviceState());
		assertTrue(dev.getSetupDone());
	}

	/**
	 * PAC wizard: the raw PAC of a 26-bit HID Prox card the reader finds comes to the wizard, the
	 * badge number 3456 is found at bit 19 (12 bits) and saved in the PACS profile; with the post
	 * format PAC DEC the next card's number (3457) reaches the host.
	 */
	@Test
	public void pacWizardSavesFormatUsedForNextCard() throws Exception {
		Map<String, String> replies = new HashMap<>();
		// Tag-type command with every type on (FF), the value used when the configuration is left
		// unchanged.
		replies.put("0502FFFFFF07FF070000", "00\r");
		replies.put("050010", "0001491A0400181B00\r");   // found, HID Prox, 26 bits, 4 bytes
		replies.put("0407646009F401F401", "00\r");        // beep
		TruConnectBleDevice nf4 = new TruConnectBleDevice(ADDR, "idChamp NF4", replies);
		nf4.advertise();
		host.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NF4PacWizardActivity.class)
				.putExtra("connected_device_address", ADDR);
		NF4PacWizardActivity wizard = Robolectric.buildActivity(NF4PacWizardActivity.class, intent).setup().get();
		// The wizard is already open when the reader connects, so the first card read reaches it.
		host.connect(ADDR, "idChamp NF4", 2);
		EditText raw = wizard.findViewById(R.id.edt_raw_pac);
		for (int i = 0; i < 200 && raw.getText().length() == 0; i++)
			ReaderHost.idle(1);
		// The raw PAC is the last four bytes of the read reply, 00181B00.
		assertEquals("00181B00", raw.getText().toString());
		assertEquals("Card Type: 26-bit", ((TextView) wizard.findViewById(R.id.idType)).getText().toString());

		((EditText) wizard.findViewById(R.id.edt_dec_value)).setText("3456");
		wizard.findViewById(R.id.btnCalculate).performClick();
		// Counting bits from the MSB of 0x00181B00, bits 19 to 30 are 110110000000, which is 0xD80
		// = 3456.
		assertEquals("Start bit: 19, bit length: 12", ((TextView) wizard.findViewById(R.id.result)).getText().toString());
		wizard.findViewById(R.id.btnSetSettings).performClick();
		assertTrue(wizard.isFinishing());
		BaseFormat format = PACSProfileEngine.getInstance(wizard).getCurrentFormat("26-bit");
		assertEquals(19, format.getStart_bit());
		assertEquals(12, format.getBitCount());

		ScannerParams params = host.sdm.getScannerSettings(ADDR);
		// Index 7 is the PAC DEC posting format.
		params.epc_posting_format = Constants.DATA_POSTING_FORMAT_LIST[7];
		host.sdm.setScannerSettings(ADDR, params);
		// Time for the new settings to reach the reader before the next card is changed.
		ReaderHost.idle(50);
		replies.put("050010", "0001491A0400181B02\r");   // the next card: 3457
		ListView events = host.root.get().findViewById(R.id.lv_sdm_events);
		boolean posted = false;
		for (int i = 0; i < 200 && !posted; i++) {
			ReaderHost.idle(1);
			// Row 0 is the newest event. 0x00181B02 gives 110110000001 = 3457 in bits 19 to 30.
			posted = String.valueOf(events.getAdapter().getItem(0)).endsWith(": 3457");
		}
		// On failure, the message shows the newest event.
		assertTrue(String.valueOf(events.getAdapter().getItem(0)), posted);
	}

	/** Waits for a line of the host's events list, from its first count lines (newest first), to end with text. */
	boolean posted(int count, String text) throws InterruptedException {
		ListView events = host.root.get().findViewById(R.id.lv_sdm_events);
		for (int i = 0; i < 200; i++) {
			ReaderHost.idle(1);
			// Math.min keeps j in range while the list still holds fewer than count rows.
			for (int j = 0; j < Math.min(count, events.getAdapter().getCount()); j++)
				if (String.valueOf(events.getAdapter().getItem(j)).endsWith(text))
					return true;
		}
		return false;
	}

	/**
	 * FAC settings (start bit 8, 7 bits, delimiter ":") put the facility code before the card
	 * number; the preferred data type screen set to CSN for HID Prox posts the card's CSN instead.
	 */
	@Test
	public void facAndPreferredDataType() throws Exception {
		Map<String, String> replies = new HashMap<>();
		replies.put("0502FFFFFF07FF070000", "00\r");
		replies.put("050010", "0001491A0400181B00\r");   // HID Prox 26 bits: FAC 12, card 3456
		replies.put("0407646009F401F401", "00\r");
		TruConnectBleDevice nf4 = new TruConnectBleDevice(ADDR, "idChamp NF4", replies);
		nf4.advertise();
		host.start();
		NF4FACSettingsActivitySDM fac = screen(NF4FACSettingsActivitySDM.class, ADDR);
		((SeekBar) fac.findViewById(R.id.seek_bar_start_bit)).setProgress(8);
		((SeekBar) fac.findViewById(R.id.seek_bar_bit_count)).setProgress(6);
		((EditText) fac.findViewById(R.id.edt_fac_delimiter)).setText(":");
		// The bar's progress of 6 reads as 7 bits. Bits 8 to 14 of 0x00181B00 are 0001100, which
		// is 12.
		assertEquals("Bit count: 7", ((TextView) fac.findViewById(R.id.stCount)).getText().toString());
		fac.onBackPressed();

		host.connect(ADDR, "idChamp NF4", 2);
		// Sets the 26-bit card number field to the same place the wizard found: start bit 19, 12
		// bits.
		assertEquals(0, host.sdm.setNF4PacProfile(RuntimeEnvironment.getApplication(), 26, 19, 12));
		ScannerParams params = host.sdm.getScannerSettings(ADDR);
		params.epc_posting_format = Constants.DATA_POSTING_FORMAT_LIST[7];
		params.nf4_fac_post = true;
		host.sdm.setScannerSettings(ADDR, params);
		ReaderHost.idle(50);
		replies.put("050010", "0001491A0400181B02\r");   // FAC 12, card 3457
		assertTrue(posted(3, ": 12:3457"));

		NF4PreferedDataTypeActivitySDM type = screen(NF4PreferedDataTypeActivitySDM.class, ADDR);
		PreferenceFragment fragment = (PreferenceFragment) type.getFragmentManager().findFragmentById(R.id.content);
		((CheckBoxPreference) fragment.findPreference("prefered_data_type_hid_prox")).setChecked(false);
		replies.put("050010", "0001491A0400181B04\r");   // card 3458, CSN 00181B04
		assertTrue(posted(3, ": 1579780"));   // the CSN in PAC DEC: 0x00181B04
	}

	/**
	 * NF4 settings: the search tag delay dialog opens with its bar at the stored delay (500 ms), so
	 * one key step (100 ms) and OK give the reader 600 ms.
	 */
	@Test
	public void searchTagDelayStepsFromStoredValue() throws Exception {
		new TruConnectBleDevice(ADDR, "idChamp NF4", Collections.singletonMap("0502FFFFFF07FF070000", "00\r")).advertise();
		host.start();
		host.connect(ADDR, "idChamp NF4", 2);
		host.sdm.showScannerSettings(ADDR);
		DeviceSettingsActivity settings = host.open(DeviceSettingsActivity.class);
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content);
		DialogPreference delay = (DialogPreference) fragment.findPreference("pref_nf4_search_tag_delay");
		// The row is clicked through the list, so the dialog opens the way a tap would open it.
		ListView rows = fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (rows.getAdapter().getItem(i) == delay)
				rows.performItemClick(null, i, i);
		SeekBar bar = delay.getDialog().findViewById(R.id.seek_bar);
		// The bar starts at the stored 500 ms and not at zero.
		assertEquals(500, bar.getProgress());
		// One DPAD-right key step moves the bar by 100 ms.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		((AlertDialog) delay.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settings.onBackPressed();
		// Idle time after closing, so the new delay is stored before it is read back.
		ReaderHost.idle(5);
		assertEquals(600, host.sdm.getScannerSettings(ADDR).nf4_search_tag_delay);
	}
}
