package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

/**
 * Asks for a command for the built-in reader and returns its text to the caller in the
 * "com.garrobex.serialdevicemanager.bt_message_data" extra; the caller sends it to the reader.
 */
public class SendCommandActivity extends MainBroadcastActivity {
	EditText commandInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SdmHandler.gLogger.putt("SendCommandActivity\n");
		setContentView(R.layout.send_command_sdm);

		commandInput = findViewById(R.id.edit_command);
		Button sendButton = findViewById(R.id.button_send_command);
		sendButton.setOnClickListener(v -> {
			String command = commandInput.getText().toString();
			// An empty command keeps the screen open with a hint. Text of only spaces passes,
			// since it is not trimmed.
			if (command.length() > 0) {
				SdmHandler.gLogger.putt("SendCommandActivity.send: %s\n", command);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("com.garrobex.serialdevicemanager.bt_message_data", command);
				// Set before finish so the caller gets RESULT_OK with the text. Otherwise, and on
				// Back, the RESULT_CANCELED set in onCreate stands.
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			} else {
				ToastSdm.toastInfo(getApplicationContext(), R.string.enter_command_sdm, Toast.LENGTH_LONG);
			}
		});

		//set default result
		setResult(Activity.RESULT_CANCELED);
	}
}
