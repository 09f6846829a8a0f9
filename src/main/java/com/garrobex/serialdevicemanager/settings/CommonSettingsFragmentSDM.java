package com.garrobex.serialdevicemanager.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.ScannerCommonParams;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;

/**
 * The SDM's common settings (sounds, vibration, battery, out-of-range alarm, launch app with scan
 * data, connect last devices). The preferences are stored under the keys SdmHandler.loadPreferences
 * reads; leaving the screen hands them to the SDM and to every device.
 */
public class CommonSettingsFragmentSDM extends PreferenceFragment {

    /**
     * These key names are shared with the code that reads the preferences; renaming one here
     * detaches the stored value.
     */
    public static final String PREF_SOUND_ON_SCAN = "pref_sound_on_scan";
    public static final String PREF_SOUND_FILE_ON_SCAN = "pref_sound_file_on_scan_sdm";
    public static final String PREF_SOUND_ON_SCAN_PRESENT = "pref_sound_on_scan_present";
    public static final String PREF_SOUND_FILE_ON_SCAN_PRESENT = "pref_sound_file_on_scan_present_sdm";
    public static final String PREF_SOUND_OUT_OF_RANGE = "pref_alarm_out_of_range_sound";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.common_pref_sdm);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause runs on every leave, including going to the background, so the settings are
        // applied each time.
        applyCommonSettings();
    }

    /**
     * The SDM's common params are reloaded from the preferences first, so that setScannerCommonSettings,
     * which saves them back, keeps the values just edited. The connect-last-device flag is left at
     * its old value until then, so the SDM sees the change and starts or stops its timer.
     */
    void applyCommonSettings() {
        SdmHandler sdmHandler = SdmSingleton.getInstance();
        // Without a device handler nothing is applied; the edited preferences stay stored.
        if (sdmHandler.getDeviceHandler() == null)
            return;

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        ScannerCommonParams params = new ScannerCommonParams();
        // These defaults must match the preference XML, or a setting never touched is applied with
        // a value other than the one shown.
        params.bVibrateOnScan = prefs.getBoolean("pref_vibrate_on_scan", true);
        params.bSowBatt = prefs.getBoolean("pref_enable_batt", true);
        params.strSoundOnScan = prefs.getString(PREF_SOUND_FILE_ON_SCAN, "");
        params.bSound_on_scan = prefs.getBoolean(PREF_SOUND_ON_SCAN, false);
        params.bScanConnectLastDevice = prefs.getBoolean("pref_scan_and_connect_last_device", false);

        DeviceListSingleton deviceList = DeviceListSingleton.getInstance();
        boolean wasConnectLastDevice = deviceList.getCommonParams().bScanConnectLastDevice;
        sdmHandler.loadPreferences();
        deviceList.getCommonParams().bScanConnectLastDevice = wasConnectLastDevice;

        int res = sdmHandler.setScannerCommonSettings(params);
        // res is only logged; the screen closes whether or not the apply succeeded.
        SdmHandler.gLogger.putt("CommonSettingsFragmentSDM.applyCommonSettings: %d\n", res);
    }
}
