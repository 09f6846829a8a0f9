package com.garrobex.serialdevicemanager.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.settings.NF4ContactlessConfigSettingsActivitySDM;
import com.garrobex.standins.TruConnectBleDevice;

import java.util.Collections;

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
		if (mifare.getOnPreferenceChangeListener().onPreferenceChange(mifare, false))
			mifare.setChecked(false);
		config.onBackPressed();
		ReaderHost.idle(5);
		assertTrue(config.isFinishing());

		SioDevice dev = host.connect(ADDR, "idChamp NF4", 2);
		for (int i = 0; i < 200 && !dev.getSetupDone(); i++)
			ReaderHost.idle(1);
		assertEquals(SioDevice.STATE_CONNECTED, dev.getDeviceState());
		assertTrue(dev.getSetupDone());
	}
}
