package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.ndef.BaseNDEF;
import com.garrobex.serialdevicemanager.ndef.NDEFPhoneFragment;
import com.garrobex.serialdevicemanager.ndef.NDEFSMSFragment;
import com.garrobex.serialdevicemanager.ndef.NDEFTextFragment;
import com.garrobex.serialdevicemanager.ndef.NDEFURLFragment;
import com.garrobex.serialdevicemanager.ndef.NDEFVCardFragment;

/**
 * Shows the NDEF page of the chosen record type (text, URL, phone, SMS, vCard) and returns the
 * NDEF message the page builds, in its TLV block, to the caller in the "ndefData" extra.
 */
public class WriteNDEFActivity extends MainBroadcastActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * The index order must match the cases of createPage and the index stored as "ndef_type".
	 */
	public static final String[] ndefTypes = {"Text", "URL", "Phone", "SMS", "vCard"};

	Spinner typeSpinner;
	BaseNDEF ndefPage;
	int selectedType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SdmHandler.gLogger.putt("WriteNDEFActivity\n");
		setContentView(R.layout.write_ndef_sdm);

		typeSpinner = findViewById(R.id.spn_ndef_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ndefTypes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("SDM-prefs", Context.MODE_PRIVATE);
		int lastType = sharedPref.getInt("ndef_type", 0);
		// A stored index out of range falls back to Text (0).
		typeSpinner.setSelection(lastType >= 0 && lastType < ndefTypes.length ? lastType : 0);
		// Set after the selection. The spinner still reports its selection once laid out, and that
		// creates the first page.
		typeSpinner.setOnItemSelectedListener(this);

		Button writeButton = findViewById(R.id.btn_write_ndef);
		writeButton.setOnClickListener(v -> onWritePressed());

		//set default result
		setResult(Activity.RESULT_CANCELED);
	}

	static BaseNDEF createPage(int type) {
		// Any other index, 0 included, gives the Text page.
		switch (type) {
			case 1:
				return new NDEFURLFragment();
			case 2:
				return new NDEFPhoneFragment();
			case 3:
				return new NDEFSMSFragment();
			case 4:
				return new NDEFVCardFragment();
			default:
				return new NDEFTextFragment();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// selectedType starts at -1, so the first report always builds a page. Reselecting the
		// same type keeps the page and its input.
		if (position == selectedType)
			return;
		selectedType = position;
		ndefPage = createPage(position);
		ndefPage.setContext(this);
		// commitNow attaches the page at once, so a write right after a change uses the new page.
		getSupportFragmentManager().beginTransaction().replace(R.id.ndef_page_container, ndefPage).commitNow();
		getApplicationContext().getSharedPreferences("SDM-prefs", Context.MODE_PRIVATE).edit().putInt("ndef_type", position).apply();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	void onWritePressed() {
		// There is no page before the spinner's first selection.
		if (ndefPage == null)
			return;
		// A page that finds its input invalid tells the user and gives null; the screen stays open.
		byte[] ndefData = ndefPage.getNdefMsg();
		if (ndefData == null)
			return;
		SdmHandler.gLogger.putt("WriteNDEFActivity.write: %s, %d bytes\n", ndefTypes[selectedType], ndefData.length);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("ndefData", ndefData);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
}
