package com.garrobex.serialdevicemanager.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Where the NF4 finds the facility code (FAC) in the PAC data: start bit and bit count, and the
 * delimiter posted between FAC and PAC ("NONE" joins them directly). NF4Scanner reads these
 * preferences when the scanner is set up, which the caller does when this screen closes.
 */
public class NF4FACSettingsActivitySDM extends MainBroadcastActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Seek bars start at 0, so each holds its value minus its minimum: a bit count of 8 is
     * progress 7 with MIN_COUNT 1.
     */
    private static final int MIN_START = 0, MAX_START = 30;
    private static final int MIN_COUNT = 1, MAX_COUNT = 30;

    private SeekBar startBitSeekBar;
    private SeekBar bitCountSeekBar;
    private TextView startBitText;
    private TextView bitCountText;
    private EditText delimiterEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdmHandler.gLogger.putt("NF4FACSettingsActivitySDM.onCreate %s\n", getIntent().getStringExtra("deviceAddress"));

        setContentView(R.layout.nf4_fac_settings_sdm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        startBitText = findViewById(R.id.stBit);
        bitCountText = findViewById(R.id.stCount);
        startBitSeekBar = findViewById(R.id.seek_bar_start_bit);
        bitCountSeekBar = findViewById(R.id.seek_bar_bit_count);
        delimiterEdit = findViewById(R.id.edt_fac_delimiter);

        startBitSeekBar.setMax(MAX_START - MIN_START);
        // A saved value outside the range is clamped by the seek bar, so the screen shows and then
        // saves the clamped value.
        startBitSeekBar.setProgress(prefs.getInt("nf4_fac_id_start", 2) - MIN_START);
        startBitSeekBar.setOnSeekBarChangeListener(this);
        bitCountSeekBar.setMax(MAX_COUNT - MIN_COUNT);
        bitCountSeekBar.setProgress(prefs.getInt("nf4_fac_id_count", 8) - MIN_COUNT);
        bitCountSeekBar.setOnSeekBarChangeListener(this);
        // Needed once here because the progress was set before the listener was attached, so the
        // labels were not updated.
        showValues();

        delimiterEdit.setText(prefs.getString("nf4_fac_id_delimiter", "NONE"));
    }

    private void showValues() {
        startBitText.setText("Start bit: " + (startBitSeekBar.getProgress() + MIN_START));
        bitCountText.setText("Bit count: " + (bitCountSeekBar.getProgress() + MIN_COUNT));
    }

    private void saveSettings() {
        // An empty delimiter is stored as "NONE", which joins FAC and PAC directly. apply writes
        // to disk in the background, but readers of the same preferences see the new values at
        // once.
        String delimiter = delimiterEdit.getText().toString();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("nf4_fac_id_start", startBitSeekBar.getProgress() + MIN_START)
                .putInt("nf4_fac_id_count", bitCountSeekBar.getProgress() + MIN_COUNT)
                .putString("nf4_fac_id_delimiter", TextUtils.isEmpty(delimiter) ? "NONE" : delimiter)
                .apply();
        // Set before super.onBackPressed finishes the activity, so the caller receives it.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showValues();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the up button save on leaving; there is no way to leave without
        // keeping the changes.
        saveSettings();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
