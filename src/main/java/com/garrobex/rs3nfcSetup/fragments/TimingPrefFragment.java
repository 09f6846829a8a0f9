/*
 * Builds the timing settings screen from the timing_pref XML and listens for SharedPreferences
 * changes so the card hold time title shows the new value. The listener is registered in onResume
 * and removed in onPause, so title updates happen only while the fragment is resumed.
 */
package com.garrobex.rs3nfcSetup.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.garrobex.rs3nfcSetup.MainActivity;
import com.garrobex.rs3nfcSetup.R;
import com.garrobex.rs3nfcSetup.number_picker.HoldANDLockTimeNumberPickerPreference;

/**
 * Settings Preference screen Fragment used to adjust timing settings
 *
 */

public class TimingPrefFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private PreferenceScreen mPollPref;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPollPref = getPreferenceScreen();
        // Clears any preferences already on the screen before the XML is loaded, so its entries
        // are not added a second time.
        if (mPollPref != null) {
            mPollPref.removeAll();
        }
        MainActivity.gLogger.putt("TimingPrefFragment\n");

        /* Load the timing preferences XML file */

        addPreferencesFromResource(R.xml.timing_pref);

    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.gLogger.putt("TimingPrefFragment onResume()\n");
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        MainActivity.gLogger.putt("TimingPrefFragment onSharedPreferenceChanged %s\n", key);

        if (key.equals("card_hold_time_pref")) {
            // The cast assumes the preference under this key in timing_pref is a
            // HoldANDLockTimeNumberPickerPreference; getValueForShow rereads the stored int, so
            // the title shows that int times 50.
            HoldANDLockTimeNumberPickerPreference preference = (HoldANDLockTimeNumberPickerPreference)findPreference(key);

            // show the new value in the preference title
            preference.setTitle(getResources().getString(R.string.title_card_data_hold_time) + " = " + preference.getValueForShow());
        }
    }
}
