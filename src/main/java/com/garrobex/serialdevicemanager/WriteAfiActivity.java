package com.garrobex.serialdevicemanager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.devicemanager.SdmError;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

/**
 * Writes the AFI byte (Application Family Identifier, two hex digits) to the next tag the
 * connected HF or NF4 reader finds, and shows the reader's answer (write_afi_result).
 */
public class WriteAfiActivity extends MainBroadcastActivity {
	EditText afiInput;
	String connectedDeviceAddress;
	ProgressDialog progressDialog;

	private BroadcastReceiver afiResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String deviceAddress = intent.getStringExtra("device_address");
			// A missing "writeresult" reads as 0 and is shown as success.
			int iResult = intent.getIntExtra("writeresult", 0);
			SdmHandler.gLogger.putt("WriteAfiActivity.EVENT_WRITE_AFI_RESULT[%s]: %d\n", deviceAddress, iResult);
			showWriteAfiResult(iResult);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SdmHandler.gLogger.putt("WriteAfiActivity\n");
		setContentView(R.layout.write_afi_sdm);

		Intent intent = getIntent();
		connectedDeviceAddress = intent.getStringExtra("connected_device_address");
		String deviceName = intent.getStringExtra("connected_device_name");
		int deviceType = intent.getIntExtra("connected_device_type", 0);
		SdmHandler.gLogger.putt("WriteAfiActivity[%s] %s type:%d\n", connectedDeviceAddress, deviceName, deviceType);

		afiInput = findViewById(R.id.edit_afi);
		Button writeButton = findViewById(R.id.btn_write_afi);
		writeButton.setOnClickListener(v -> onWritePressed());
	}

	void onWritePressed() {
		int afi;
		try {
			// Hex without a prefix: "1F" gives 31. "0x1F" or empty text fails to parse and becomes
			// -1.
			afi = Integer.parseInt(afiInput.getText().toString().trim(), 16);
		} catch (NumberFormatException e) {
			afi = -1;
		}
		// Only one byte is allowed. A parsed "-5" is refused here too.
		if (afi < 0 || afi > 0xFF) {
			ToastSdm.toastInfo(getApplicationContext(), R.string.wrong_afi_sdm, Toast.LENGTH_LONG);
			return;
		}
		// Values 0x80..0xFF become negative bytes but keep their bit pattern.
		int res = SdmSingleton.getInstance().writeAFI(connectedDeviceAddress, (byte) afi);
		SdmHandler.gLogger.putt("WriteAfiActivity.writeAFI 0x%02X: %d\n", afi, res);
		// A non-zero code shows its SdmError text and opens no wait spinner.
		if (res != 0) {
			showAlert(SdmError.getErrorString(res));
			return;
		}
		// The spinner stays until a "write_afi_result" broadcast reaches showWriteAfiResult.
		startProgress(getString(R.string.write_afi_sdm), getString(R.string.waiting_for_tag_sdm));
	}

	void showWriteAfiResult(int iResult) {
		stopProgress();
		if (iResult == 0)
			showAlert(getString(R.string.write_afi_successful_sdm));
		else
			showAlert(getString(R.string.write_afi_failed_sdm, iResult));
	}

	public void showAlert(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setPositiveButton(android.R.string.ok, null);
		dialog.show();
	}

	private void startProgress(String title, String message) {
		// Any earlier spinner is dismissed first, so only one is ever shown.
		stopProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void stopProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		// Dismissed before the window goes, so the dialog is not left attached to a destroyed
		// activity.
		stopProgress();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The receiver is registered only between onResume and onPause. A result broadcast while
		// the screen is paused does not reach it.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(afiResultReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(afiResultReceiver, new IntentFilter("write_afi_result"));
	}
}
