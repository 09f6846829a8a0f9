package com.garrobex.serialdevicemanager.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * For HID iClass, ioProx and HID Prox cards, whether the NF4 posts the PAC (checked, the default)
 * or the CSN. NF4Scanner reads the three boolean preferences when it posts in the PAC format.
 */
public class NF4PreferedDataTypeActivitySDM extends MainBroadcastActivity {

    /**
     * The check boxes are stored by the preference framework under the keys in the XML. No code
     * here reads or writes them.
     */
    public static class PreferedDataTypeFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.nf4_prefered_data_type_sdm);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdmHandler.gLogger.putt("NF4PreferedDataTypeActivitySDM.onCreate\n");

        setContentView(R.layout.device_settings_activity_sdm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);

        // Added only on the first create, because a restored activity already holds the fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content, new PreferedDataTypeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes. The choices live in the shared preferences, so no result is set.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
