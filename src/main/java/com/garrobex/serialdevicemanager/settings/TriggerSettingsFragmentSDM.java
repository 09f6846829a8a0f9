/*
 * Shows the trigger preferences from R.xml.trigger_pref_sdm, fills the command-mode list with the
 * stored value, and keeps list summaries in step with stored changes. In onCreate the stored mode
 * is read first, the XML is inflated next, and then the mode is pushed into the list preference.
 * Between onResume and onPause the fragment listens to the shared preferences, and each change
 * refreshes the summary of the preference with the matching key. It also registers itself as the
 * activity's back listener, so back runs onLeaveSettings before the activity finishes.
 */
package com.garrobex.serialdevicemanager.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary;
import com.garrobex.serialdevicemanager.R;

public class TriggerSettingsFragmentSDM extends PreferenceFragment implements TriggerSettingsActivitySDM.OnBackPressedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Mirrors the checkbox, but is updated only by clicks and starts false.
     */
    boolean triggerEnabled;
    String commandMode;

    private ListPreferenceShowValueInSummary commandModePreference;

    @Override
    public void onBackRequested() {
        onLeaveSettings();
        getActivity().finish();
    }
    public void loadCommandMode() {
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        // Falls back to "Disable" when the key has never been stored.
        this.commandMode = preferences.getString("pref_trigger_command_mode_key_sdm", "Disable");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCommandMode();
        addPreferencesFromResource(R.xml.trigger_pref_sdm);
        CheckBoxPreference enableTriggers = (CheckBoxPreference) findPreference("pref_enable_triggers_btn");

        enableTriggers.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Preference runs its own click handling before this listener, so isChecked
                // already gives the toggled state.
                triggerEnabled = enableTriggers.isChecked();
                return true;
            }
        });
        commandModePreference = (ListPreferenceShowValueInSummary) findPreference("pref_trigger_command_mode_key_sdm");
        // Sets the list's selection from the value loaded before inflation.
        commandModePreference.setValue(commandMode);

    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so that no change callbacks arrive while paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key may belong to a non-list preference or to none at all, and updateSummary ignores
        // both cases.
        updateSummary(findPreference(key));
    }
    /**
     * The host must be TriggerSettingsActivitySDM, or the cast throws.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TriggerSettingsActivitySDM) getActivity()).setBackPressedListener(this);
    }

    private void updateSummary(Preference preference) {
        if (preference instanceof ListPreferenceShowValueInSummary) {
            // Shows the selected entry's display text rather than its stored value.
            preference.setSummary(((ListPreferenceShowValueInSummary) preference).getEntry());
        }
    }
    /**
     * Runs from onBackRequested just before the activity finishes; its body is empty.
     */
    public void onLeaveSettings(){

    }

}
