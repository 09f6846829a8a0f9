package com.garrobex.serialdevicemanager.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.BitStartAndCountBarPreference;
import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.NF4PacWizardActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.pacsprofiles.BaseFormat;
import com.garrobex.serialdevicemanager.pacsprofiles.PACSProfileEngine;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The NF4's PAC formats (nf4_pacs_format.json): one start bit/bit count entry per bit format, and
 * the PAC wizard that finds them from a badge. Leaving returns RESULT_OK, on which the caller
 * switches the post format to PAC.
 */
public class NF4PAcSettingsActivitySDM extends MainBroadcastActivity {

    /**
     * Lists one entry per saved PAC format and opens the wizard. Needs the "address" argument that
     * the activity puts in its arguments.
     */
    public static class PacFormatsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.nf4_pac_pref_sdm);

            // Handed on to the wizard under the extra name "connected_device_address".
            final String address = getArguments().getString("address");
            findPreference("pref_nf4_pac_wizard").setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getActivity(), NF4PacWizardActivity.class);
                intent.putExtra("connected_device_address", address);
                startActivity(intent);
                return true;
            });
        }

        /** Reloaded on every resume, so the formats the wizard saved show up. */
        @Override
        public void onResume() {
            super.onResume();
            // The category is emptied before it is filled, so repeated resumes never list a format
            // twice.
            PreferenceCategory formatsCat = (PreferenceCategory) findPreference("pref_nf4_pac_formats_cat");
            formatsCat.removeAll();

            PACSProfileEngine profileEngine = PACSProfileEngine.getInstance(getActivity());
            // Re-reads the stored profile so that formats saved by the wizard appear here.
            profileEngine.loadProfile();
            ArrayList<BaseFormat> formats = profileEngine.m_profile.getFormats();
            // With no formats the category stays empty, because it was already cleared above.
            if (formats == null) {
                return;
            }
            // One attribute set is built per resume and shared by every entry.
            AttributeSet attrs = formatAttributes();
            for (BaseFormat format : formats) {
                // The bit format value is used both as the preference's identity and, through
                // getBitFormatFromType, as its title.
                BitStartAndCountBarPreference pref = new BitStartAndCountBarPreference(getActivity(), attrs, format.getBitFormat());
                pref.setTitle(format.getBitFormatFromType(format.getBitFormat()));
                pref.setDialogTitle(format.getBitFormatFromType(format.getBitFormat()));
                pref.setStartBit(format.getStart_bit());
                pref.setBitCount(format.getBitCount());
                formatsCat.addPreference(pref);
            }
        }

        /** The attributes of the format element in nf4_pac_format_sdm.xml (dialog buttons). */
        private AttributeSet formatAttributes() {
            XmlResourceParser parser = getResources().getXml(R.xml.nf4_pac_format_sdm);
            try {
                int type;
                // Moves the parser to the first start tag so the set carries that element's
                // attributes. On an error the set is still returned, from wherever the parser
                // stopped.
                while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                }
            } catch (Exception e) {
                SdmHandler.gLogger.putt("NF4PAcSettingsActivitySDM.formatAttributes %s\n", e.toString());
            }
            return Xml.asAttributeSet(parser);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = getIntent().getStringExtra("adderess");
        SdmHandler.gLogger.putt("NF4PAcSettingsActivitySDM.onCreate %s\n", address);

        setContentView(R.layout.device_settings_activity_sdm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);

        // After a recreation the fragment manager restores the fragment with its arguments, so a
        // second one is added only on the first create.
        if (savedInstanceState == null) {
            PacFormatsFragment fragment = new PacFormatsFragment();
            Bundle args = new Bundle();
            args.putString("address", address);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity. RESULT_OK is returned even when nothing
        // was changed.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the same path, so the caller gets RESULT_OK either way.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
