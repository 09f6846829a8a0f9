/*
 * Shows the delimiter settings screen, writes each chosen delimiter character into its preference
 * summary, and keeps the lead and trail character count pickers within a shared limit. onResume
 * first sets both pickers' MAX_VALUE from the stored counts and then registers the change
 * listener; after that, each change to one count resets the other's maximum. The listener is
 * removed in onPause, so changes made while the screen is hidden update nothing until the next
 * onResume recomputes the maxima.
 */
package com.garrobex.rs3nfcSetup.fragments;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.garrobex.rs3nfcSetup.MainActivity;
import com.garrobex.rs3nfcSetup.R;
import com.garrobex.rs3nfcSetup.char_picker.CustomFACCharDialogPreference;
import com.garrobex.rs3nfcSetup.char_picker.CustomFirstCharDialogPreference;
import com.garrobex.rs3nfcSetup.char_picker.CustomGoneFirstCharDialogPreference;
import com.garrobex.rs3nfcSetup.char_picker.CustomGoneSecondCharDialogPreference;
import com.garrobex.rs3nfcSetup.char_picker.CustomSecondCharDialogPreference;
import com.garrobex.rs3nfcSetup.char_picker.CustomTerminationCharDialogPreference;
import com.garrobex.rs3nfcSetup.char_picker.CustomThirdCharDialogPreference;
import com.garrobex.rs3nfcSetup.number_picker.CharLeadCountNumberPickerPreference;
import com.garrobex.rs3nfcSetup.number_picker.CharTrailCountNumberPickerPreference;

public class DelimitersPrefFragment extends PreferenceFragment implements OnSharedPreferenceChangeListener {

	private PreferenceScreen mPollPref;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity.gLogger.putt("DelimitersPrefFragment onActivityCreated()\n");

		// Clearing any existing screen before inflating stops the preferences from being added
		// twice when the activity is created again.
		mPollPref = getPreferenceScreen();
		if (mPollPref != null) {
			mPollPref.removeAll();
		}
		MainActivity.gLogger.putt("DelimitersPrefFragment mPollPref != null\n");

		addPreferencesFromResource(R.xml.delimiters_pref);
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.gLogger.putt("DelimitersPrefFragment onResume()\n");
		// The maxima must be set before any change arrives, because the listener fires only on
		// changes and would otherwise leave MAX_VALUE as it was before the stored counts were
		// read.
		uptadePreAndPostCharcount();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The lead count sets the trail picker's limit to 3 minus the lead; for example, a lead of
		// 1 gives a trail maximum of 2, and a lead of 3 gives 0.
		if (key.equals("lead_count_pref")) {
			MainActivity.gLogger.putt("Delimiters onSharedPreferenceChanged %s\n", key);

			CharLeadCountNumberPickerPreference preCharCount = (CharLeadCountNumberPickerPreference) findPreference(key);
			CharTrailCountNumberPickerPreference postCharCount = (CharTrailCountNumberPickerPreference) findPreference("trail_count_pref");
			int lead = preCharCount.getValue();
			switch (lead) {
			case 0: {
				postCharCount.MAX_VALUE = 3;
				break;
			}
			case 1: {
				postCharCount.MAX_VALUE = 2;
				break;
			}
			case 2: {
				postCharCount.MAX_VALUE = 1;
				break;
			}
			case 3: {
				postCharCount.MAX_VALUE = 0;
				break;
			}
			// A lead outside 0 to 3 matches no case and leaves the trail maximum unchanged.
			default: {
			}
			}
			// The lead title is refreshed after the limit is set, showing the title text followed
			// by " = " and the value.
			preCharCount.setTitle(getResources().getString(R.string.title_pre_char_count) + " = " + preCharCount.getValue());
		} else if (key.equals("trail_count_pref")) {
			MainActivity.gLogger.putt("Delimiters onSharedPreferenceChanged %s\n", key);

			CharTrailCountNumberPickerPreference postCharCount = (CharTrailCountNumberPickerPreference) findPreference(key);
			CharLeadCountNumberPickerPreference preCharCount = (CharLeadCountNumberPickerPreference) findPreference("lead_count_pref");
			int trail = postCharCount.getValue();
			// This mirrors the lead branch: a trail of 2 caps the lead at 1, and values outside 0
			// to 3 leave the lead maximum as it is.
			switch (trail) {
			case 0: {
				preCharCount.MAX_VALUE = 3;
				break;
			}
			case 1: {
				preCharCount.MAX_VALUE = 2;
				break;
			}
			case 2: {
				preCharCount.MAX_VALUE = 1;
				break;
			}
			case 3: {
				preCharCount.MAX_VALUE = 0;
				break;
			}
			default: {
			}
			}
			postCharCount.setTitle(getResources().getString(R.string.title_post_char_count) + " = " + postCharCount.getValue());
		} else if (key.equals("fac_id_delimiter")) {
			// Each character picker shows its chosen value as the summary; keys that none of these
			// branches name fall through and change nothing.
			CustomFACCharDialogPreference facIdChar = (CustomFACCharDialogPreference) findPreference(key);
			facIdChar.setSummary(facIdChar.getValue());
		} else if (key.equals("char_one")) {
			CustomFirstCharDialogPreference firstChar = (CustomFirstCharDialogPreference) findPreference(key);
			firstChar.setSummary(firstChar.getValue());
		} else if (key.equals("char_two")) {
			CustomSecondCharDialogPreference secondChar = (CustomSecondCharDialogPreference) findPreference(key);
			secondChar.setSummary(secondChar.getValue());
		} else if (key.equals("char_three")) {
			CustomThirdCharDialogPreference thirdChar = (CustomThirdCharDialogPreference) findPreference(key);
			thirdChar.setSummary(thirdChar.getValue());
		} else if (key.equals("card_gone_first_delimiter")) {
			CustomGoneFirstCharDialogPreference p = (CustomGoneFirstCharDialogPreference) findPreference(key);
			p.setSummary(p.getValue());
		} else if (key.equals("card_gone_second_delimiter")) {
			CustomGoneSecondCharDialogPreference p = (CustomGoneSecondCharDialogPreference) findPreference(key);
			p.setSummary(p.getValue());
		} else if (key.equals("termination_char_delimiter")) {
			CustomTerminationCharDialogPreference p = (CustomTerminationCharDialogPreference) findPreference(key);
			p.setSummary(p.getValue());
		}
	}

	// Lead and trail character counts share a total of 3; each limits the other's maximum
	void uptadePreAndPostCharcount() {
		// Reads both stored counts, defaulting to 0; a count of 0 gives the other side its full
		// maximum of 3 before either count has been saved.
		int pre = getPreferenceManager().getSharedPreferences().getInt("lead_count_pref", 0);
		int post = getPreferenceManager().getSharedPreferences().getInt("trail_count_pref", 0);

		// Uses PreferenceManager.findPreference, which finds the same preferences as the
		// fragment's own lookup once delimiters_pref is inflated; a missing key would throw when
		// its MAX_VALUE is assigned.
		CharTrailCountNumberPickerPreference postCharCount = (CharTrailCountNumberPickerPreference) getPreferenceManager()
				.findPreference("trail_count_pref");
		CharLeadCountNumberPickerPreference preCharCount = (CharLeadCountNumberPickerPreference) getPreferenceManager()
				.findPreference("lead_count_pref");

		// For example, a stored lead of 2 and trail of 1 give a lead maximum of 2 and a trail
		// maximum of 1, so each count can stay at its current value.
		switch (post) {
		case 0: {
			preCharCount.MAX_VALUE = 3;
			break;
		}
		case 1: {
			preCharCount.MAX_VALUE = 2;
			break;
		}
		case 2: {
			preCharCount.MAX_VALUE = 1;
			break;
		}
		case 3: {
			preCharCount.MAX_VALUE = 0;
			break;
		}
		default: {
		}
		}

		switch (pre) {
		case 0: {
			postCharCount.MAX_VALUE = 3;
			break;
		}
		case 1: {
			postCharCount.MAX_VALUE = 2;
			break;
		}
		case 2: {
			postCharCount.MAX_VALUE = 1;
			break;
		}
		case 3: {
			postCharCount.MAX_VALUE = 0;
			break;
		}
		default: {
		}
		}
	}

}
