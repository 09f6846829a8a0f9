/*
 * Hosts BuildInReaderSettingsFragment in the content area and saves its preferences when the user
 * leaves by back or by the toolbar up arrow. Three button handlers forward to the fragment to send
 * a command, write a tag, or start the DX write. The scanner index from the launching intent is
 * returned in a RESULT_OK result set in onCreate.
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class BuildInReaderSettingsActivity extends MainBroadcastActivity
{
    public int scannerIndex = -1;
    Intent resultIntent;

    /**
     * Finds the fragment by container id; this relies on the fragment committed in onCreate being
     * attached.
     */
    private void saveSettings() {
        BuildInReaderSettingsFragment r = (BuildInReaderSettingsFragment)
                getFragmentManager().findFragmentById(R.id.content);
        r.savePreferences();
    }

    void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setCollapsible(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SdmHandler.gLogger.putt("BuildInReaderSettingsActivity.onBackPressed\n");

        // Saving runs before super.onBackPressed, while the fragment is still attached.
        saveSettings();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SdmHandler.gLogger.putt("BuildInReaderSettingsActivity.onCreate\n");

        setContentView(R.layout.device_settings_activity_sdm);

        setupToolbar();

        // Defaults to -1 when the launching intent carries no index.
        scannerIndex = getIntent().getIntExtra("scanner_index", -1);

        resultIntent = new Intent();
        resultIntent.putExtra("scanner_index", scannerIndex);
        // The result is set up front, so every way of finishing reports RESULT_OK with the index.
        setResult(Activity.RESULT_OK, resultIntent);

        SdmHandler.gLogger.putt("BuildInReaderSettingsActivity.onCreate 1\n");

        // Uses the platform fragment manager, which the findFragmentById lookups also use.
        getFragmentManager().beginTransaction()
                .replace(R.id.content, new BuildInReaderSettingsFragment())
                .commit();

        SdmHandler.gLogger.putt("BuildInReaderSettingsActivity.onCreate [end]\n");


    }


    @Override
    public void onDestroy(){
        SdmHandler.gLogger.putt("BuildInReaderSettingsActivity.onDestroy\n");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow saves and finishes directly instead of going through onBackPressed.
        if (item.getItemId() == android.R.id.home) {

            saveSettings();

            this.finish();
            return true;
        }

        else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void writeCDM(View view)
    {
        BuildInReaderSettingsFragment r = (BuildInReaderSettingsFragment)
                getFragmentManager().findFragmentById(R.id.content);


        // Sends the command through the fragment, which owns the reader settings.
        r.startSendCommand();

    }

    public void writeEPC(View view)
    {
        BuildInReaderSettingsFragment r = (BuildInReaderSettingsFragment)
                getFragmentManager().findFragmentById(R.id.content);
        r.startWriteTag();
    }

    public void writeNDXProtocol(View view)
    {
        BuildInReaderSettingsFragment r = (BuildInReaderSettingsFragment)
                getFragmentManager().findFragmentById(R.id.content);
        r.startWriteForDx();
    }

}
