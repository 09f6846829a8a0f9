package com.garrobex.serialdevicemanager.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Hosts NF4ContactlessConfigSettingsFragmentSDM for the device in the "deviceAddress" extra. Back
 * (key or up button) goes to the registered listener, which saves the tag types and finishes.
 */
public class NF4ContactlessConfigSettingsActivitySDM extends MainBroadcastActivity {

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    protected OnBackPressedListener onBackPressedListener;

    /**
     * Only one listener is held; a later call replaces the earlier one, and null restores the
     * default back behaviour.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceAddress = getIntent().getStringExtra("deviceAddress");
        SdmHandler.gLogger.putt("NF4ContactlessConfigSettingsActivitySDM.onCreate %s\n", deviceAddress);

        setContentView(R.layout.device_settings_activity_sdm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);

        // After recreation the fragment manager restores the fragment, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content, NF4ContactlessConfigSettingsFragmentSDM.newInstance(deviceAddress))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up takes the same path as the back key, so the listener can save before leaving.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Cleared so the activity no longer holds the fragment that registered it once destroyed.
        onBackPressedListener = null;
        super.onDestroy();
    }
}
