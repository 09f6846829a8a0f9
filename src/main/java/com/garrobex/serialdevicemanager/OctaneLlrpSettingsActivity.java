package com.garrobex.serialdevicemanager;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.llrp.LLRP_OCTANE_TYPE;

/**
 * Hosts OctaneLlrpSettingsFragment in R.id.content for the Octane reader of the "address" extra,
 * whose report type comes as the ordinal in "octanetype". The fragment reads both fields in its
 * onCreate and saves its edits when paused.
 */
public class OctaneLlrpSettingsActivity extends MainBroadcastActivity {
	/** Address of the reader. */
	public String a = "";
	/** Report type of the reader: direction or location. */
	public LLRP_OCTANE_TYPE b = LLRP_OCTANE_TYPE.Direction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdmHandler.gLogger.putt("OctaneLlrpSettingsActivity.onCreate\n");

		// Set before the fragment is created, which reads them.
		a = getIntent().getStringExtra("address");
		// "octanetype" must be an ordinal within LLRP_OCTANE_TYPE.values(), or this line throws; a
		// missing extra reads as 0, the first constant.
		b = LLRP_OCTANE_TYPE.values()[getIntent().getIntExtra("octanetype", 0)];

		setContentView(R.layout.activity_octane_llrp_settings_sdm);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The subtitle is the reader's address; a missing "address" extra leaves both a and the
		// subtitle null.
		getSupportActionBar().setSubtitle(a);

		getFragmentManager().beginTransaction()
				.replace(R.id.content, new OctaneLlrpSettingsFragment())
				.commit();
	}

	/**
	 * onClick of the report button (R.id.llrp_settings_button, layout pref_llrp_button_sdm): opens
	 * the direction or location report of this reader.
	 */
	public void onShowReport(View view) {
		// The fragment is found by its container, so this needs the transaction committed in
		// onCreate to have run.
		OctaneLlrpSettingsFragment f = (OctaneLlrpSettingsFragment)
				getFragmentManager().findFragmentById(R.id.content);
		f.showReport(b);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes this screen rather than navigating to a parent.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
