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
 * Asks for the animal ID to write to an FDX-B/HDX tag (ISO 11784: a 3-digit country code and a
 * 12-digit national ID, 38 bits) and returns it as 15 digits in the
 * "com.garrobex.serialdevicemanager.bt_message_data" extra; the caller sends it to the reader.
 */
public class WriteForDX1FDXHDXActivity extends MainBroadcastActivity {
	/**
	 * Largest 38-bit value. It has 12 digits, so %012d never exceeds the field.
	 */
	static final long MAX_NATIONAL_ID = 274877906943L;	// 2^38 - 1
	static final int MAX_COUNTRY_CODE = 999;			// 10 bits, ISO 3166 numeric

	EditText countryInput, nationalIdInput;

	/** The 15-digit ID, or null when a field is not a number in its range. */
	static String formatAnimalId(String country, String nationalId) {
		try {
			int iCountry = Integer.parseInt(country.trim());
			long lNationalId = Long.parseLong(nationalId.trim());
			// Both fields must be non-negative and in range; "-1" parses but is refused here.
			if (iCountry < 0 || iCountry > MAX_COUNTRY_CODE || lNationalId < 0 || lNationalId > MAX_NATIONAL_ID)
				return null;
			// Zero-padded to 3 + 12 digits: country 250 with ID 12345 gives "250000000012345".
			return String.format("%03d%012d", iCountry, lNationalId);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.write_dx1_fdx_hdx_sdm);

		Intent intent = getIntent();
		String deviceAddress = intent.getStringExtra("connected_device_address");
		String deviceName = intent.getStringExtra("connected_device_name");
		int deviceType = intent.getIntExtra("connected_device_type", 0);
		SdmHandler.gLogger.putt("WriteForDX1FDXHDXActivity[%s] %s type:%d\n", deviceAddress, deviceName, deviceType);

		countryInput = findViewById(R.id.edit_country_code);
		nationalIdInput = findViewById(R.id.edit_national_id);
		Button writeButton = findViewById(R.id.btn_write_ndx);
		writeButton.setOnClickListener(v -> {
			String animalId = formatAnimalId(countryInput.getText().toString(), nationalIdInput.getText().toString());
			// Invalid input keeps the screen open and returns nothing.
			if (animalId == null) {
				ToastSdm.toastInfo(getApplicationContext(), R.string.wrong_animal_id_sdm, Toast.LENGTH_LONG);
				return;
			}
			SdmHandler.gLogger.putt("WriteForDX1FDXHDXActivity.write: %s\n", animalId);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("com.garrobex.serialdevicemanager.bt_message_data", animalId);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		});

		//set default result
		setResult(Activity.RESULT_CANCELED);
	}
}
