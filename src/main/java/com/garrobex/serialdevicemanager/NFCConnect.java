package com.garrobex.serialdevicemanager;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;

import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;

/**
 * Base of the NFC tap-to-connect screens. While the screen is in front, NFC tags with NDEF data
 * are delivered to it (foreground dispatch, onNewIntent). isLicensed is the host app's licence
 * (iMainAppLicensed); an unlicensed app may connect only supported devices, that is genuine ones.
 */
public abstract class NFCConnect extends MainBroadcastActivity {
	protected SdmHandler sdmHandler;
	protected boolean isLicensed = false;
	NfcAdapter mNfcAdapter;
	PendingIntent mNfcPendingIntent;

	/** Shows msg to the user; address is the device it is about, or null. */
	public abstract void showMessage(String msg, String address);

	/** A device is supported when the SDM finds it genuine. */
	public boolean isSupportedDevice(SdmHandler handler, SioDevice device) {
		return handler.isGenuine(device.getDeviceAddr(), device.getDeviceName(), 0, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sdmHandler = SdmSingleton.getInstance();
		isLicensed = CallbacksSender.getInstance().isMainAppLicensed();
		SdmHandler.gLogger.putt("NFCConnect.onCreate isLicensed=%B\n", isLicensed);

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			showMessage("NFC is not available on this device", null);
			return;
		}
		// The system fills the tag into the intent, so it must stay mutable from Android 12 on.
		int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
		mNfcPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNfcAdapter == null)
			return;
		if (!mNfcAdapter.isEnabled())
			showMessage("Please turn on NFC", null);
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			ndef.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			SdmHandler.gLogger.putt("NFCConnect.onResume %s\n", e.toString());
		}
		mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, new IntentFilter[] { ndef }, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mNfcAdapter != null)
			mNfcAdapter.disableForegroundDispatch(this);
	}
}
