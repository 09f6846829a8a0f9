package com.garrobex.rs3nfcSetup.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.garrobex.rs3nfcSetup.MainActivity;
import com.garrobex.rs3nfcSetup.R;

/**
 * Settings Preference screen Fragment used to adjust SDK parameter settings
 *
 */

public class SdkPrefFragment extends PreferenceFragment {
    private PreferenceScreen mPollPref;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing first stops the XML preferences being added twice when the activity is
        // recreated over an existing screen.
        mPollPref = getPreferenceScreen();
        if (mPollPref != null) {
            mPollPref.removeAll();
        }
        MainActivity.gLogger.putt("SdkPrefFragment\n");

        /* Load the SDK preferences XML file */

        addPreferencesFromResource(R.xml.sdk_pref);
    }

}
