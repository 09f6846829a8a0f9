package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

/**
 * Hosts SettingsFragment for the device in the "address" extra, in R.id.content. Leaving by back or
 * up saves the settings (to the device database, and to the device when it is connected). The
 * buttons of the settings layouts are wired as onClick handlers and forward to the fragment.
 */
public class DeviceSettingsActivity extends MainBroadcastActivity {

    String address;

    SettingsFragment getSettingsFragment() {
        return (SettingsFragment) getFragmentManager().findFragmentById(R.id.content);
    }

    void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        address = getIntent().getStringExtra("address");
        SdmHandler.gLogger.putt("DeviceSettingsActivity.onCreate[%s]\n", address);

        setContentView(R.layout.device_settings_activity_sdm);
        setupToolbar();

        // SettingsFragment builds nothing for an unknown device, so there would be nothing to show
        // or save.
        if (address == null || DeviceListSingleton.getInstance().getDevice(address) == null) {
            ToastSdm.toastInfo(this, getString(R.string.device_not_in_list_sdm), Toast.LENGTH_LONG);
            finish();
            return;
        }

        checkSettingsPassword(this, () -> getFragmentManager().beginTransaction()
                .replace(R.id.content, SettingsFragment.newInstance(address))
                .commit());

        CallbacksSender.getInstance().onShowActivity(ConstantsSdm.ID_SCANNER_SETTINGS, 1);
    }

    @Override
    public void onDestroy() {
        SdmHandler.gLogger.putt("DeviceSettingsActivity.onDestroy\n");
        CallbacksSender.getInstance().onShowActivity(ConstantsSdm.ID_SCANNER_SETTINGS, 0);
        super.onDestroy();
    }

    /**
     * With the settings password on (iSdmHandler.setSDMSettingsPassword), the settings open only
     * after the phrase is entered; a wrong phrase or cancel closes the screen.
     */
    public static void checkSettingsPassword(Activity activity, Runnable onGranted) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (!prefs.getBoolean("sdm_settings_password_enabled", false)) {
            onGranted.run();
            return;
        }
        String phrase = prefs.getString("sdm_settings_phrase", "");
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.settings_password_sdm)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (input.getText().toString().equals(phrase)) {
                        onGranted.run();
                    } else {
                        ToastSdm.toastInfo(activity, activity.getString(R.string.wrong_password_sdm), Toast.LENGTH_LONG);
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> activity.finish())
                .show();
    }

    void saveSettings() {
        SettingsFragment fragment = getSettingsFragment();
        if (fragment != null)
            fragment.savePreferencesToDevice(true);
    }

    @Override
    public void onBackPressed() {
        SdmHandler.gLogger.putt("DeviceSettingsActivity.onBackPressed\n");
        saveSettings();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_settings_menu_sdm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up saves and closes; the group settings item (R.id.globally_settings_sdm) goes to the
     * fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveSettings();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //=========================== called by SettingsFragment ===========================//

    public void showInfoMessage(String msg, String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void onSettingsNotChanged() {
        SdmHandler.gLogger.putt("DeviceSettingsActivity.onSettingsNotChanged[%s]\n", address);
    }

    public void onSettingsSaved(String addr, boolean checkChanges) {
        SdmHandler.gLogger.putt("DeviceSettingsActivity.onSettingsSaved[%s] checkChanges=%B\n", addr, checkChanges);
        setResult(Activity.RESULT_OK, new Intent().putExtra("address", addr));
        ToastSdm.toastInfo(this, getString(R.string.settings_saved_sdm), Toast.LENGTH_SHORT);
    }

    //============================ layout onClick handlers ============================//

    public void writeEPC(View view) { getSettingsFragment().onWriteTag(); }

    public void onWriteUserData(View view) { getSettingsFragment().onWriteUserData(); }

    public void onWriteNDEF(View view) { getSettingsFragment().onWriteNDEF(); }

    public void writeNDXProtocol(View view) { getSettingsFragment().onWriteDX1(); }

    public void onWriteAfi(View view) { getSettingsFragment().onWriteAfi(); }

    public void onLockTagPrefClick(View view) { getSettingsFragment().onLockTagPrefClick(); }

    public void onAssignFingerprintClick(View view) { getSettingsFragment().onAssignFingerprintClick(); }

    public void cloneID(View view) { getSettingsFragment().cloneID(); }

    public void onPurchaseScanner(View view) { getSettingsFragment().onPurchaseScanner(); }

    public void onRtsHighClick(View view) { getSettingsFragment().onRtsHighClick(); }

    public void onRtsLowClick(View view) { getSettingsFragment().onRtsLowClick(); }

    public void onRtsPulseClick(View view) { getSettingsFragment().onRtsPulseClick(); }

    /** Saves and sends the settings even when nothing changed. */
    public void clickSetupScanner(View view) { getSettingsFragment().clickSetupScanner(false); }
}
