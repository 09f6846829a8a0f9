/*
 * Builds the settings screen for one reader's Octane report parameters. onCreate takes the reader
 * address and report type from the hosting activity and looks up the device. It clones the
 * device's current params into p, fills seven text fields from that copy, and removes the
 * categories that do not fit the chosen report type. onPause calls savePreferences, which parses
 * the fields into a new params object and sends it through SioLLRP only when some value differs
 * from p. Between onResume and onStop the fragment listens to the default shared preferences and
 * refreshes the summary of each changed row.
 */
package com.garrobex.serialdevicemanager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.llrp.LLRP_OCTANE_TYPE;
import com.garrobex.serialdevicemanager.llrp.LlrpOctaneParams;
import com.garrobex.serialdevicemanager.llrp.PreferenceExtButtonLlrp;

public class OctaneLlrpSettingsFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	SioDevice device;
	/**
	 * Reader key, used both for the DeviceListSingleton lookup and as the target of
	 * setOctaneParams and the report intent.
	 */
	String readerAddress = "";
	/**
	 * Starts as Direction but is always overwritten in onCreate from the hosting activity; it
	 * decides which categories are removed.
	 */
	LLRP_OCTANE_TYPE octaneType = LLRP_OCTANE_TYPE.Direction;

	EditTextPreference heightCmPref;
	EditTextPreference facilityXPref;
	EditTextPreference facilityYPref;
	EditTextPreference orientationPref;
	EditTextPreference computeWindowPref;
	EditTextPreference tagAgeIntervalPref;
	EditTextPreference updateReportsPref;

	PreferenceExtButtonLlrp locationPref;

	/**
	 * Copy of the reader's params taken in onCreate and kept as the baseline that savePreferences
	 * compares against; it stays null when no device was found, and savePreferences checks for
	 * that.
	 */
	LlrpOctaneParams p;

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_SELECT_LOCATION = 53;

	ListPreferenceShowValueInSummary dataPostModePref;

	CheckBoxPreference toastNotificationPref;

	/**
	 * A list row shows the display label of its selected entry, and a text row shows its raw text.
	 * Any other type, such as a checkbox or a category, is left alone, and so is null, because
	 * instanceof is false for null.
	 */
	private void updateSummary(Preference p) {
		if( p instanceof ListPreferenceShowValueInSummary) {
			ListPreferenceShowValueInSummary listPref =
					(ListPreferenceShowValueInSummary) p;
			listPref.setSummary(listPref.getEntry());
		} else if (p instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) p;
			p.setSummary(editTextPref.getText());
		}
	}

	/**
	 * Formats all seven fields of p under the caller's tag, so it may only run once p has been
	 * set.
	 */
	void logSettings(String s) {
		String x = String.format(
				"iTagAgeIntervalSeconds=%d\n" +
				"iUpdateIntervalSeconds=%d\n" +
				"iComputeWindowSeconds=%d\n" +
				"iHeightCm=%d\n" +
				"iFacilityXLocationCm=%d\n" +
				"iFacilityYLocationCm=%d\n" +
				"iOrientationDegrees=%d\n",
				p.iTagAgeIntervalSeconds,
				p.iUpdateIntervalSeconds,
				p.iComputeWindowSeconds,
				p.iHeightCm,
				p.iFacilityXLocationCm,
				p.iFacilityYLocationCm,
				p.iOrientationDegrees);
		SdmHandler.gLogger.putt("Llrp Octane Settings (%s):\n%s\n",s,x);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case (REQUEST_SELECT_LOCATION): {
				getActivity();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The cast requires the hosting activity to be an OctaneLlrpSettingsActivity; its fields a
		// and b carry the reader address and report type.
		readerAddress = ((OctaneLlrpSettingsActivity) getActivity()).a;
		octaneType = ((OctaneLlrpSettingsActivity) getActivity()).b;

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.octane_pref_sdm);
		SdmSingleton.getInstance();
		DeviceListSingleton dl = DeviceListSingleton.getInstance();
		device = dl.getDevice(readerAddress);
		// When no device is found, p stays null and the screen is closed.
		if (device == null) {
			getActivity().finish();
			return;
		}
		// A copy rather than the device's own object, so the baseline stays fixed at the values
		// the screen opened with.
		p = device.getLlrpReaderParams().octaneParams.clone();

		// Each key must exist in octane_pref_sdm, otherwise the cast result is null and the
		// setText calls below throw.
		heightCmPref = (EditTextPreference) findPreference("preference_iheightcm");
		facilityXPref = (EditTextPreference) findPreference("preference_facility_xlocation");
		facilityYPref = (EditTextPreference) findPreference("preference_facility_ylocation");
		orientationPref = (EditTextPreference) findPreference("preference_orientation_degrees");
		computeWindowPref = (EditTextPreference) findPreference("preference_compute_window");
		tagAgeIntervalPref = (EditTextPreference) findPreference("preference_tag_age_interval");
		updateReportsPref = (EditTextPreference) findPreference("preference_update_reports");

		// fill in the current reader values
		heightCmPref.setText(String.valueOf(p.iHeightCm));
		facilityXPref.setText(String.valueOf(p.iFacilityXLocationCm));
		facilityYPref.setText(String.valueOf(p.iFacilityYLocationCm));
		orientationPref.setText(String.valueOf(p.iOrientationDegrees));
		computeWindowPref.setText(String.valueOf(p.iComputeWindowSeconds));
		tagAgeIntervalPref.setText(String.valueOf(p.iTagAgeIntervalSeconds));
		updateReportsPref.setText(String.valueOf(p.iUpdateIntervalSeconds));

		logSettings("onCreate");

		// The change listener is only registered in onResume, so the setText calls above do not
		// refresh any summaries; they are set here by hand.
		updateSummary(heightCmPref);
		updateSummary(facilityXPref);
		updateSummary(facilityYPref);
		updateSummary(orientationPref);
		updateSummary(computeWindowPref);
		updateSummary(tagAgeIntervalPref);
		updateSummary(updateReportsPref);

		// hide the categories that do not apply to the selected report type
		PreferenceScreen screen = (PreferenceScreen)findPreference("octane_settings");
		PreferenceCategory spatialCat;
		PreferenceCategory timeCat;
		PreferenceCategory heightCat;
		PreferenceCategory dirSectorsCat;
		PreferenceCategory postFormatCat = (PreferenceCategory) findPreference("post_format_cat");
		// Direction drops the spatial and height categories and the compute-window row, relabels
		// the location button and adds the toast checkbox to the post-format category. Every other
		// type drops the direction-sectors category and both the toast and data-post-mode rows.
		if (octaneType == LLRP_OCTANE_TYPE.Direction)
		{
			spatialCat = (PreferenceCategory) findPreference("octane_spatial_cat");
			timeCat = (PreferenceCategory) findPreference("octane_time_cat");
			heightCat = (PreferenceCategory) findPreference("octane_height_cat");
			screen.removePreference(spatialCat);
			screen.removePreference(heightCat);
			// Only hidden from view: savePreferences still reads this field's text, so the compute
			// window is still compared and sent.
			timeCat.removePreference(computeWindowPref);

			locationPref = (PreferenceExtButtonLlrp)
					findPreference("pref_llrp_location");
			// The location button may be absent from the layout, so it is guarded, unlike the
			// other lookups.
			if( locationPref != null ) locationPref.setButtonText(getResources().
					getString(R.string.show_direction_llrp_sdm));

			postFormatCat.addPreference((CheckBoxPreference)
					findPreference("cb_toast_notification_sdm"));

		} else {
			dirSectorsCat = (PreferenceCategory) findPreference("direction_sectors_cat");
			screen.removePreference(dirSectorsCat);

			toastNotificationPref = (CheckBoxPreference)
					findPreference("cb_toast_notification_sdm");
			dataPostModePref = (ListPreferenceShowValueInSummary)
					findPreference("pref_data_post_mode_llrp_octane");
			postFormatCat.removePreference(toastNotificationPref);
			postFormatCat.removePreference(dataPostModePref);
		}

		// Walks the whole tree once the rows have been removed, so every row still shown gets its
		// summary.
		updateSummaries(getPreferenceScreen());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen is the only point at which edits are pushed to the reader.
		savePreferences();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listens on the same default preference store that the rows persist to, so each edit
		// arrives in onSharedPreferenceChanged.
		PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
				.registerOnSharedPreferenceChangeListener(this);
	}

	/***
	 * When a shared preference is changed the summary of the preference is
	 * update to reflect the current preference.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key may belong to a row removed from this screen; findPreference then returns null
		// and updateSummary ignores it.
		Preference p = findPreference(key);
		updateSummary(p);
	}

	@Override
	public void onStop() {
		super.onStop();
		PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Depth-first: groups are descended into, and only leaf rows get a summary.
	 */
	private void updateSummaries(Preference preference) {
		if (preference instanceof PreferenceGroup) {
			PreferenceGroup group = (PreferenceGroup) preference;
			for (int i = 0; i < group.getPreferenceCount(); i++) {
				updateSummaries(group.getPreference(i));
			}
		} else {
				updateSummary(preference);
		}
	}


	/**
	 * Any text that Integer.parseInt rejects gives the default, including null, "", "abc" and
	 * out-of-range numbers such as "9999999999".
	 */
	public static int parseIntOrDefault(String in, int defaultVal) {
		int value = defaultVal;
		try {
			value = Integer.parseInt(in);
		} catch (NumberFormatException e) {
			value = defaultVal;
		}
		return value;
	}

	public void savePreferences() {

		if (p == null) {
			return;
		}

		// Make a settings object with the current preference settings
		LlrpOctaneParams newParams = new LlrpOctaneParams();
		// A field that cannot be parsed falls back to a fixed value: height 250, compute window 3,
		// tag age 4, update interval 1, and 0 for the location and orientation fields. For
		// example, a cleared height field becomes 250, which sends nothing when p already holds
		// 250.
		newParams.iHeightCm = parseIntOrDefault(heightCmPref.getText(), 250);
		newParams.iFacilityXLocationCm = parseIntOrDefault(facilityXPref.getText(), 0);
		newParams.iFacilityYLocationCm = parseIntOrDefault(facilityYPref.getText(), 0);
		newParams.iOrientationDegrees = parseIntOrDefault(orientationPref.getText(), 0);
		newParams.iComputeWindowSeconds = parseIntOrDefault(computeWindowPref.getText(), 3);
		newParams.iTagAgeIntervalSeconds = parseIntOrDefault(tagAgeIntervalPref.getText(), 4);
		newParams.iUpdateIntervalSeconds = parseIntOrDefault(updateReportsPref.getText(), 1);

		// If any of the settings changed, call to 'setOctaneParams'.
		LlrpOctaneParams p0 = p;
		// Checks each of the seven fields one by one; if all are equal, no call reaches the
		// reader.
		if (p0.iHeightCm != newParams.iHeightCm ||
				p0.iFacilityXLocationCm != newParams.iFacilityXLocationCm ||
				p0.iFacilityYLocationCm != newParams.iFacilityYLocationCm ||
				p0.iOrientationDegrees != newParams.iOrientationDegrees ||
				p0.iComputeWindowSeconds != newParams.iComputeWindowSeconds ||
				p0.iTagAgeIntervalSeconds != newParams.iTagAgeIntervalSeconds ||
				p0.iUpdateIntervalSeconds != newParams.iUpdateIntervalSeconds
				)
		{
			SioLLRP llrp = SioLLRP.getInstance();
			llrp.setOctaneParams(readerAddress, newParams);
		}

		logSettings("savePreferences");

	}

	/**
	 * Opens the direction or location report for the current reader.
	 */
	public void showReport(LLRP_OCTANE_TYPE octaneType) {
		startReportActivity(readerAddress, octaneType);
	}

	/**
	 * Direction opens DirectionReportActivity, and every other type opens LlrpLocationActivity.
	 * Either one receives the reader under the "address" extra, and its result returns to
	 * onActivityResult under REQUEST_SELECT_LOCATION.
	 */
	private void startReportActivity(String addr, LLRP_OCTANE_TYPE octaneType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (octaneType == LLRP_OCTANE_TYPE.Direction) {
			intent.setComponent(new ComponentName(
					getActivity().getPackageName(),
					DirectionReportActivity.class.getName()));
		} else {
			intent.setComponent(new ComponentName(
					getActivity().getPackageName(),
					LlrpLocationActivity.class.getName()));
		}
		intent.putExtra("address", addr);
		startActivityForResult(intent, REQUEST_SELECT_LOCATION);
	}
}
