package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.util.ArrayList;

/**
 * Asks for the user data to write and its offset, and returns them to the caller in the "data"
 * and "offset" extras. The values written before are offered again from the user data history
 * database (ConstantsSdm.USER_DATA_DB).
 */
public class WriteUserDataActivity extends MainBroadcastActivity {
	static final String TABLE = "user_data_history";

	EditText dataInput, offsetInput;
	Spinner historySpinner;
	ArrayAdapter<String> historyAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.write_user_data_sdm);

		Intent intent = getIntent();
		String deviceName = intent.getStringExtra("connected_device");
		String tagType = intent.getStringExtra("tag_type");
		int scannerType = intent.getIntExtra("scanner_type", 0);
		SdmHandler.gLogger.putt("WriteUserDataActivity: %s tag type:%s scanner type:%d\n", deviceName, tagType, scannerType);

		TextView infoText = findViewById(R.id.tv_user_data_info);
		// Missing extras show as empty text.
		infoText.setText(getString(R.string.user_data_info_sdm, deviceName != null ? deviceName : "", tagType != null ? tagType : ""));

		dataInput = findViewById(R.id.edit_user_data);
		offsetInput = findViewById(R.id.edit_user_data_offset);
		historySpinner = findViewById(R.id.spn_user_data_history);
		historySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean first = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// the first call comes from filling the spinner, not from the user
				if (first) {
					first = false;
					return;
				}
				// Picking a history entry replaces the data field and leaves the offset as it is.
				dataInput.setText(historyAdapter.getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		loadHistory();

		Button writeButton = findViewById(R.id.btn_write_user_data);
		writeButton.setOnClickListener(v -> onWritePressed());

		//set default result
		setResult(Activity.RESULT_CANCELED);

		// Reports that the write user data screen is shown (1); onDestroy reports it hidden (0).
		CallbacksSender.getInstance().onShowActivity(ConstantsSdm.ID_WRITE_USERDATA, 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent after super.onDestroy and pairs with the 1 sent in onCreate.
		CallbacksSender.getInstance().onShowActivity(ConstantsSdm.ID_WRITE_USERDATA, 0);
	}

	void onWritePressed() {
		String data = dataInput.getText().toString();
		// Empty data is refused. Spaces count as data, since the text is not trimmed.
		if (data.length() == 0) {
			ToastSdm.toastInfo(getApplicationContext(), R.string.enter_user_data_sdm, Toast.LENGTH_LONG);
			return;
		}
		int offset;
		try {
			// The offset must be an integer. Empty text is refused, and a negative number passes.
			offset = Integer.parseInt(offsetInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			ToastSdm.toastInfo(getApplicationContext(), R.string.wrong_offset_sdm, Toast.LENGTH_LONG);
			return;
		}
		// Only data not in the list read at opening is stored, so each value is saved once.
		if (historyAdapter.getPosition(data) == -1)
			putToHistory(data);

		SdmHandler.gLogger.putt("WriteUserDataActivity.write: %s offset:%d\n", data, offset);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("data", data);
		resultIntent.putExtra("offset", offset);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	private SQLiteDatabase openDB() {
		// Opened by the path in ConstantsSdm.USER_DATA_DB on every use. The table is created on
		// first use.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ConstantsSdm.USER_DATA_DB, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (data TEXT)");
		return db;
	}

	/** Fills the spinner with the user data written before, newest first. */
	void loadHistory() {
		ArrayList<String> items = new ArrayList<>();
		try (SQLiteDatabase db = openDB();
			 Cursor c = db.query(TABLE, new String[] { "data" }, null, null, null, null, "rowid DESC")) {
			while (c.moveToNext())
				items.add(c.getString(0));
		} catch (RuntimeException e) {
			SdmHandler.gLogger.putt("WriteUserDataActivity.loadHistory %s\n", e.toString());
		}
		historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
		historyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		historySpinner.setAdapter(historyAdapter);
	}

	void putToHistory(String data) {
		ContentValues cv = new ContentValues();
		cv.put("data", data);
		// The database is closed after each insert. A failed insert is only logged, and the write
		// goes on.
		try (SQLiteDatabase db = openDB()) {
			db.insert(TABLE, null, cv);
		} catch (RuntimeException e) {
			SdmHandler.gLogger.putt("WriteUserDataActivity.putToHistory %s\n", e.toString());
		}
	}
}
