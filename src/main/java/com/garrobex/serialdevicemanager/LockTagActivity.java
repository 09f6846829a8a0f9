/*
 * Asks which tag memory bank to lock, confirms the choice and hands a hex payload back to the
 * calling activity as its result. The result is RESULT_CANCELED by default, and only a confirmed
 * Lock sets RESULT_OK with a "payload" extra and finishes. For a device that ScannerHandler
 * reports as RS4, the bank spinner is hidden and a confirmed lock returns an empty payload.
 * CallbacksSender is told the screen opened in onCreate (6, 1) and closed in onDestroy (6, 0).
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.scanners.ScannerHandler;
import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class LockTagActivity extends MainBroadcastActivity {
	Spinner modeSpinner;
	TextView messageText;

	/**
	 * Sets RESULT_OK with the "payload" extra and closes the screen; the caller reads the extra
	 * from the result intent.
	 */
	private void finishWithPayload(final String payload) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("payload", payload);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * mode is the text of the selected spinner item and is appended to the dialog title.
	 */
	private void confirmLock(String mode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.lock_cmd_protect_from_writting_mem_bank_sdm) + mode);
		builder.setMessage(getString(R.string.are_you_sure_sdm));
		builder.setPositiveButton(getString(R.string.lock_sdm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SdmHandler.gLogger.putt("Lock pressed\n");
						String s = mode;
						// Only the exact texts "EPC", "USER" and "TID" produce a result. Any other
						// spinner text closes the dialog but leaves the activity open with the
						// result still canceled. The payload strings are passed on unchanged.
						switch (s) {
							case ("EPC"):
							{
								final String payload = "0C03FF";
								finishWithPayload(payload);
								break;
							}
							case ("USER"):
							{
								final String payload = "00C3FF";
								finishWithPayload(payload);
								break;
							}
							case ("TID"):
							{
								final String payload = "0303FF";
								finishWithPayload(payload);
								break;
							}
						}
					}
				}
		);
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only logs; the activity stays open so the user can choose again.
						SdmHandler.gLogger.putt("Cancel pressed\n");
					}
				}
		);

		AlertDialog ad = builder.create();
		ad.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String deviceName;

		setContentView(R.layout.lock_tag_sdm);

		modeSpinner = findViewById(R.id.lock_mem_bank);
		messageText = findViewById(R.id.tvMsg);

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("device_name");

		Button lockButton = findViewById(R.id.button_lock_tag);
		// A null device name skips the RS4 check, so the spinner flow is used.
		if (deviceName != null && ScannerHandler.isDeviceRS4(deviceName)) {
			messageText.setText("LOCK tag command will prevent future writing of tags user memory");
		}

		lockButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mode;
				if (deviceName != null && ScannerHandler.isDeviceRS4(deviceName)) {	//RS4
					showRs4LockPrompt();
				} else {
					mode = (String) modeSpinner.getSelectedItem();
					// getSelectedItem is cast to String, so the spinner's items are expected to be
					// strings.
					confirmLock(mode);
				}
			}
		});

		//set default result
		setResult(Activity.RESULT_CANCELED);

		CallbacksSender.getInstance().onShowActivity(6, 1);

		// The RS4 flow never reads a bank, so the spinner is hidden.
		if (deviceName != null && ScannerHandler.isDeviceRS4(deviceName)) {	//RS4
			modeSpinner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CallbacksSender.getInstance().onShowActivity(6, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * This RS4 confirmation has no bank choice, and its Lock button finishes with an empty
	 * payload.
	 */
	private void showRs4LockPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("After LOCK, user memory of the chip can't be written");
		builder.setMessage(getString(R.string.are_you_sure_sdm));
		builder.setPositiveButton(getString(R.string.lock_sdm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SdmHandler.gLogger.putt("showRS4Prompt Lock pressed\n");
						finishWithPayload("");
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SdmHandler.gLogger.putt("showRS4Prompt Cancel pressed\n");
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}
}
