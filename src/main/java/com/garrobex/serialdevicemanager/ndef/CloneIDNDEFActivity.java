package com.garrobex.serialdevicemanager.ndef;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.scanners.utils.NDEFMessageTLVCreator;
import com.garrobex.scanners.utils.NDEFRecordCreator;
import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Clones a tag's ID: while open, the ID the reader reads from a tag is shown here instead of being
 * posted to the host; the ID (or a typed one) is returned to the caller as an NDEF text record in
 * its TLV block ("ndefData"), which the caller writes to the next tag.
 */
public class CloneIDNDEFActivity extends MainBroadcastActivity {
	/**
	 * From the caller's intent; null when the extra is missing, and then sent as the broadcast's
	 * address.
	 */
	String connectedDeviceAddress;
	EditText idInput;

	/**
	 * Registered only while resumed. The device address is logged but not checked, so a scan from
	 * any device fills the field.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String scanData = intent.getStringExtra("scan_data");
			SdmHandler.gLogger.putt("CloneIDNDEFActivity.scan[%s]: %s\n", intent.getStringExtra("device_address"), scanData);
			if (scanData != null)
				idInput.setText(scanData.trim());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.clone_id_ndef_sdm);

		connectedDeviceAddress = getIntent().getStringExtra("connected_device_address");
		SdmHandler.gLogger.putt("CloneIDNDEFActivity[%s]\n", connectedDeviceAddress);

		idInput = findViewById(R.id.edit_clone_id);
		Button writeButton = findViewById(R.id.btn_write_clone_id);
		writeButton.setOnClickListener(v -> onWritePressed());

		//set default result
		setResult(Activity.RESULT_CANCELED);
	}

	/** The ID as an NDEF text record in its TLV block, null when it cannot be encoded. */
	static byte[] createIdNdef(String id) {
		try {
			NdefRecord ndefRecord = NDEFRecordCreator.createNDEFRecord(null,
					NDEFRecordCreator.NDEFMRecordType.TextRecord, id.getBytes(StandardCharsets.UTF_8), null);
			return NDEFMessageTLVCreator.createNDEFMessageWithTLVStructure(ndefRecord.toByteArray());
		} catch (UnsupportedEncodingException e) {
			SdmHandler.gLogger.putt("CloneIDNDEFActivity.createIdNdef %s\n", e.toString());
			return null;
		}
	}

	void onWritePressed() {
		String id = idInput.getText().toString().trim();
		// An empty or unencodable ID keeps the screen open with a hint to scan, and the result
		// stays RESULT_CANCELED.
		byte[] ndefData = id.length() > 0 ? createIdNdef(id) : null;
		if (ndefData == null) {
			ToastSdm.toastInfo(getApplicationContext(), R.string.scan_id_to_clone_sdm, Toast.LENGTH_LONG);
			return;
		}
		SdmHandler.gLogger.putt("CloneIDNDEFActivity.write: %s\n", id);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("ndefData", ndefData);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Broadcasts whether this screen can take scan events for connectedDeviceAddress: true on
	 * resume, false on pause.
	 */
	void sendScanAbility(boolean active) {
		Intent intent = new Intent("ability_to_receive_scan_event");
		intent.putExtra("is_can_receive", active);
		intent.putExtra("address", connectedDeviceAddress);
		// Mode 3 identifies this screen to the receiver of the broadcast.
		intent.putExtra("mode", 3);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		// Mirror of onResume: the receiver is removed first, then scan events are declined.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
		sendScanAbility(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registered before announcing readiness, so a scan sent right after the broadcast has a
		// receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, new IntentFilter("scan_data_event"));
		sendScanAbility(true);
		super.onResume();
	}
}
