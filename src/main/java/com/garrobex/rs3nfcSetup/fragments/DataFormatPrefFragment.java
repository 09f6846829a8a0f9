/*
 * Shows the data format settings screen and keeps its number picker titles and the fixed-length
 * checkbox in step with the stored values. The change listener is registered only between onResume
 * and onPause, so titles refresh only for edits made while the screen is showing. When
 * MainActivity.isSupport4Engines is false, the FAC and ID digit counts and the fixed-length
 * checkbox drive each other: a nonzero count ticks the box, two zero counts clear it, and ticking
 * or clearing the box sets the counts.
 */
package com.garrobex.rs3nfcSetup.fragments;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.garrobex.rs3nfcSetup.MainActivity;
import com.garrobex.rs3nfcSetup.R;
import com.garrobex.rs3nfcSetup.number_picker.FacDigitsNumberPickerPreference;
import com.garrobex.rs3nfcSetup.number_picker.IdBitCountNumberPickerPreference;
import com.garrobex.rs3nfcSetup.number_picker.IdDigitsNumberPickerPreference;
import com.garrobex.rs3nfcSetup.number_picker.LeadingNumberPickerPreference;
import com.garrobex.rs3nfcSetup.number_picker.OnlyReadBitCountNumberPickerPreference;
import com.garrobex.rs3nfcSetup.number_picker.TrailingNumberPickerPreference;

public class DataFormatPrefFragment extends PreferenceFragment implements OnSharedPreferenceChangeListener {

	private PreferenceScreen mPollPref;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity.gLogger.putt("DataFormatPrefFragment onActivityCreated\n");

		// Clearing any existing screen before inflating the XML stops the preferences from being
		// added twice when the activity is created again.
		mPollPref = getPreferenceScreen();
		if (mPollPref != null) {
			mPollPref.removeAll();
		}

		addPreferencesFromResource(R.xml.data_format_pref);

	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.gLogger.putt("DataFormatPrefFragment onResume()\n");
		// Registering here and unregistering in onPause means the callback, which calls
		// findPreference and getResources, runs only while the fragment is attached and resumed.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		MainActivity.gLogger.putt("DataFormatPrefFragment onSharedPreferenceChanged %s\n", key);
		final SharedPreferences sp = sharedPreferences;
		// Each branch looks up the preference for the changed key; the casts assume
		// data_format_pref declares that key with the matching picker type, and a key missing from
		// the screen would make the following call throw.
		if (key.equals("leading_bit_pref")) {
			LeadingNumberPickerPreference eventPref = (LeadingNumberPickerPreference) findPreference(key);
			// The title carries the current value; for example, a leading count of 2 shows as the
			// leading-bit title followed by " = 2".
			eventPref.setTitle(getResources().getString(R.string.title_leading_bit_count) + " = " + eventPref.getValue());
		} else if (key.equals("trailing_bit_pref")) {
			TrailingNumberPickerPreference pref = (TrailingNumberPickerPreference) findPreference(key);
			pref.setTitle(getResources().getString(R.string.title_trailing_bit_count) + " = " + pref.getValue());
		} else if (key.equals("fac_digits_pref")) {
			FacDigitsNumberPickerPreference pref = (FacDigitsNumberPickerPreference) findPreference(key);
			pref.setTitle(getResources().getString(R.string.title_fac_digits) + " = " + pref.getValue());
			if (!MainActivity.isSupport4Engines) {
				// A nonzero FAC digit count ticks the fixed-length box; setChecked stores the new
				// state, which calls this listener again under fix_length_id_fac_pref, where a
				// ticked box with a nonzero count leaves both counts alone.
				if (pref.getValue() != 0) {
					MainActivity.gLogger.putt("DataFormatPrefFragment 3\n");
					CheckBoxPreference eventPref = (CheckBoxPreference) findPreference("fix_length_id_fac_pref");
					eventPref.setChecked(true);
				} else {
					// Once the FAC count is 0, the box is cleared only if the stored ID count is
					// also 0, so one nonzero count keeps fixed length on.
					if (((pref.getValue() == 0) && (getPreferenceManager().getSharedPreferences()
							.getInt("id_digits_pref", 0) == 0))) {
						MainActivity.gLogger.putt("DataFormatPrefFragment 4\n");
						CheckBoxPreference eventPref = (CheckBoxPreference) findPreference("fix_length_id_fac_pref");
						eventPref.setChecked(false);

					}

				}
			}
		} else if (key.equals("id_digits_pref")) {
			IdDigitsNumberPickerPreference pref = (IdDigitsNumberPickerPreference) findPreference(key);
			pref.setTitle(getResources().getString(R.string.title_id_digits) + " = " + pref.getValue());
			if (!MainActivity.isSupport4Engines) {
				// This is the same rule as for the FAC count, with the roles of the two counts
				// swapped.
				if (pref.getValue() != 0) {
					MainActivity.gLogger.putt("DataFormatPrefFragment 1\n");
					CheckBoxPreference eventPref = (CheckBoxPreference) findPreference("fix_length_id_fac_pref");
					eventPref.setChecked(true);
				} else {
					if ((pref.getValue() == 0
							&& getPreferenceManager().getSharedPreferences().getInt("fac_digits_pref", 0) == 0)) {
						MainActivity.gLogger.putt("DataFormatPrefFragment 2\n");
						CheckBoxPreference eventPref = (CheckBoxPreference) findPreference("fix_length_id_fac_pref");
						eventPref.setChecked(false);

					}

				}
			}
		} else if (key.equals("id_field_bit_count_pref")) {
			IdBitCountNumberPickerPreference eventPref = (IdBitCountNumberPickerPreference) findPreference(key);
			eventPref.setTitle(getResources().getString(R.string.title_id_field_bit_count) + " = " + eventPref.getValue());
		} else if (key.equals("only_read_card_bit_count_num_pref")) {
			// The total-bits title tracks only_read_card_bit_count_num_pref, the value that
			// OnlyReadsCardsBitCountNumberCommand sends.
			OnlyReadBitCountNumberPickerPreference eventPref = (OnlyReadBitCountNumberPickerPreference) findPreference(key);
			eventPref.setTitle(getResources().getString(R.string.title_total_bits) + " = " + eventPref.getValue());
		} else if (key.equals("fix_length_id_fac_pref") ) {
			if (!MainActivity.isSupport4Engines) {
				boolean fixLengthCheckBox = sp.getBoolean(key, false);
				MainActivity.gLogger.putt("DataFormatPrefFragment fixLengthCheckBox= %b\n", fixLengthCheckBox);
				FacDigitsNumberPickerPreference eventPref = (FacDigitsNumberPickerPreference) findPreference("fac_digits_pref");
				IdDigitsNumberPickerPreference eventPref4Id = (IdDigitsNumberPickerPreference) findPreference("id_digits_pref");
				int fac_digits_count = getPreferenceManager().getSharedPreferences()
						.getInt("fac_digits_pref", 0);
				int id_digits_count = getPreferenceManager().getSharedPreferences().getInt("id_digits_pref", 0);
				// Enabling fixed length with no digit counts set applies defaults; disabling clears them
				if (fixLengthCheckBox && (fac_digits_count == 0) && (id_digits_count == 0)) {
					// For example, ticking the box while both counts are 0 sets FAC to 3 and ID to
					// 5; if the ID count is already 4, ticking it changes neither count.
					eventPref.setValue(3);
					eventPref4Id.setValue(5);
				} else if (!fixLengthCheckBox) {
					eventPref.setValue(0);
					eventPref4Id.setValue(0);
				}
			}
		}
	}
}
