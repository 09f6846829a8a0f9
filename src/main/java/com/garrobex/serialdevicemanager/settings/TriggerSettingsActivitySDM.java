/*
 * Hosts the trigger settings screen: it supplies TriggerSettingsFragmentSDM as its preference
 * fragment and sends back presses to a registered listener, which that fragment becomes once its
 * view is created.
 */
package com.garrobex.serialdevicemanager.settings;

import android.preference.PreferenceFragment;

public class TriggerSettingsActivitySDM extends BasePreferenceActivity {

    /**
     * Set by the fragment in onViewCreated and cleared in onDestroy; while null, back handling
     * uses the default behaviour.
     */
    protected OnBackPressedListener backPressedListener;
    public void setBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    @Override
    public PreferenceFragment createPreferenceFragment() {
        return new TriggerSettingsFragmentSDM();
    }

    @Override
    public void handleBackNavigation() {
        if (backPressedListener != null) {
            backPressedListener.onBackRequested();
        } else {
            finish(); // fallback if listener is not set
        }
    }

    public interface OnBackPressedListener {
        void onBackRequested();
    }

    @Override
    public void onBackPressed() {
        // When a listener is registered it decides what back does, so the default pop or finish is
        // skipped.
        if (backPressedListener != null) {
            backPressedListener.onBackRequested();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        backPressedListener = null;
        super.onDestroy();
    }

}
