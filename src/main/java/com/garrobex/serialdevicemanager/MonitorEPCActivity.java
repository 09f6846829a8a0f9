/*
 * Displays each scan event broadcast while the screen is in the foreground, and lets the user keep
 * the last scanned data as a "heartbeat tag" in default shared preferences. onResume registers the
 * scan receiver and onPause unregisters it, and each sends an "ability_to_receive_scan_event"
 * broadcast (mode 1) saying whether this screen can take events. Save copies the last received
 * scan data into heartbeatTag and Clear empties it. Both write it to preferences immediately, and
 * onPause writes it again.
 */
package com.garrobex.serialdevicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonitorEPCActivity extends MainBroadcastActivity {
	/**
	 * The receiver updates this after displaying each scan. Save stores whatever arrived last, or
	 * "" if nothing has been scanned.
	 */
	String scanData = "";		//last scan data for save btn
	String heartbeatTag = "";	//saved heartbeat tag
	String address = "";		//sent with the scan event broadcast
	TextView scanDataText, heartbeatText;
	Button saveButton, clearButton;

	/**
	 * Receives scan events.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives null, which the string concatenation in displayScan prints as
			// "null".
			String scanData = intent.getStringExtra("scan_data");
			String deviceAddress = intent.getStringExtra("device_address");
			String deviceName = intent.getStringExtra("device_name");

			displayScan(deviceAddress, deviceName, scanData);
			MonitorEPCActivity.this.scanData = scanData;
		}
	};

	private void loadHeartbeatTag() {
		Context c = getApplicationContext();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		// Returns "" when no heartbeat tag has been saved.
		heartbeatTag = sharedPreferences.getString("heartbeat_tag", "");
	}

	private void saveHeartbeatTag() {
		Context c = getApplicationContext();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("heartbeat_tag", heartbeatTag);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.monitor_epc_activity_sdm);

		Intent intent = getIntent();
		String deviceAddress = intent.getStringExtra("address");

		TextView lable = findViewById(R.id.lable);
		lable.setText(getString(R.string.when_this_screen_is_opened_scan_data_will_be_posted_here1) +
					  getString(R.string.when_this_screen_is_opened_scan_data_will_be_posted_here2));

		scanDataText = findViewById(R.id.scan_data_field);
		heartbeatText = findViewById(R.id.tv_heartbeat_tag);

		saveButton = findViewById(R.id.button_save_tag);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Copies the most recent scan. Before any scan arrives, this saves an empty tag.
				heartbeatTag = scanData;
				String s = String.format("Heartbeat tag:\n%s", heartbeatTag);
				heartbeatText.setText(s);
				saveHeartbeatTag();
			}
		});


		clearButton = findViewById(R.id.button_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				heartbeatTag = "";
				String s = String.format("Heartbeat tag:\n%s", heartbeatTag);
				heartbeatText.setText(s);
				saveHeartbeatTag();
			}
		});
		

		// Shows the stored tag on start, before any scan arrives.
		loadHeartbeatTag();
		String s = String.format("Heartbeat tag:\n%s", heartbeatTag);
		heartbeatText.setText(s);
	}


	@Override
	protected void onPause() {
		// Persisted here as well as on each button press, so the stored value matches the screen
		// when it leaves the foreground.
		saveHeartbeatTag();

		//unregister scanReceiver to stop processing scan events
		LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);

		Intent intent = new Intent("ability_to_receive_scan_event");
		intent.putExtra("is_can_receive", false);
		intent.putExtra("address", address);
		intent.putExtra("mode", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		super.onPause();
	}

	@Override
	protected void onResume() {
		//register scanReceiver to receive scan events
		LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver,
				new IntentFilter("scan_data_event"));

		Intent intent = new Intent("ability_to_receive_scan_event");
		intent.putExtra("is_can_receive", true);
		intent.putExtra("mode", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		super.onResume();
	}

	private void displayScan(String deviceAddress, String deviceName, String scanData) {
		// "hh" is the 12-hour field with no AM/PM marker, so 14:05:09 is shown as 02-05-09.
		String currentDateTime = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss").format(new Date());
		scanDataText.setText("Address: " + deviceAddress + "\n" +
				"Name: " + deviceName + "\n\n" +
				"Timestamp: " + currentDateTime + "\n" +
				"Scan data: " + scanData);
	}
}
