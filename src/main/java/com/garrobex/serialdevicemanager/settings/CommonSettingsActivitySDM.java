package com.garrobex.serialdevicemanager.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.DeviceSettingsActivity;
import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Hosts CommonSettingsFragmentSDM in R.id.content; opened from the device manager's menu.
 */
public class CommonSettingsActivitySDM extends MainBroadcastActivity {

    /**
     * Needs the layout set first, since the toolbar is looked up in it.
     */
    void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdmHandler.gLogger.putt("CommonSettingsActivitySDM.onCreate\n");

        setContentView(R.layout.device_settings_activity_sdm);
        setupToolbar();

        // The settings fragment is shown only once checkSettingsPassword runs the callback; until
        // then the content area stays empty.
        DeviceSettingsActivity.checkSettingsPassword(this, () -> getFragmentManager().beginTransaction()
                .replace(R.id.content, new CommonSettingsFragmentSDM())
                .commit());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes; the settings are applied by the fragment's onPause, not here.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
