package com.garrobex.serialdevicemanager.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.utilssio.SioCommands;
import com.garrobex.sioutils.RS4ContactlessConfig;

/**
 * Reads the RS4's contactless configuration (nine credential-type flags) for the device in the
 * "deviceAddress" extra, shows it as check boxes, and on leaving writes the boxes back to the
 * reader. Nothing is written until a configuration has been read.
 */
public class RS4ContactlessConfigSettingsActivitySDM extends MainBroadcastActivity {

    /**
     * Put into every message to the reader as "address".
     */
    private String deviceAddress;
    /**
     * Stays null until the reader's configuration arrives. While it is null, leaving writes
     * nothing.
     */
    private RS4ContactlessConfig mConfig = null;
    /**
     * The order alpha to iota is relied on by the indices in showConfig and writeConfig. Both
     * expect exactly nine boxes.
     */
    private CheckBox[] mBoxes;
    private TextView mStatusText;

    private final BroadcastReceiver mConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Assigned even when the extra is missing. A broadcast without "rs4_config" therefore
            // turns writing on leave off again.
            mConfig = (RS4ContactlessConfig) intent.getSerializableExtra("rs4_config");
            SdmHandler.gLogger.putt("RS4ContactlessConfigSettingsActivitySDM.config read %B\n", mConfig != null);
            if (mConfig != null) {
                showConfig(mConfig);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        SdmHandler.gLogger.putt("RS4ContactlessConfigSettingsActivitySDM.onCreate %s\n", deviceAddress);

        setContentView(R.layout.rs4_contactless_config_sdm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);

        mStatusText = findViewById(R.id.rs4_config_status);
        mBoxes = new CheckBox[] {
                findViewById(R.id.chb_rs4_alpha), findViewById(R.id.chb_rs4_beta), findViewById(R.id.chb_rs4_gamma),
                findViewById(R.id.chb_rs4_delta), findViewById(R.id.chb_rs4_epsilon), findViewById(R.id.chb_rs4_zeta),
                findViewById(R.id.chb_rs4_eta), findViewById(R.id.chb_rs4_theta), findViewById(R.id.chb_rs4_iota) };
        // The boxes stay disabled until showConfig has filled them from a read configuration.
        for (CheckBox box : mBoxes) {
            box.setEnabled(false);
        }

        // Registered before the read request goes out, so the reply cannot arrive unheard.
        LocalBroadcastManager.getInstance(this).registerReceiver(mConfigReceiver, new IntentFilter("rs4_configuration"));
        sendToReader(SioCommands.MESSAGE_RS4_CONTACTLESS_CONFIG_FOR_READING, new Bundle());
    }

    private void showConfig(RS4ContactlessConfig config) {
        // Must keep the same order as mBoxes: flags[i] goes to mBoxes[i].
        boolean[] flags = { config.getAlpha(), config.getBeta(), config.getGamma(), config.getDelta(),
                config.getEpsilon(), config.getZeta(), config.getEta(), config.getTheta(), config.getIota() };
        for (int i = 0; i < mBoxes.length; i++) {
            mBoxes[i].setChecked(flags[i]);
            mBoxes[i].setEnabled(true);
        }
        mStatusText.setText(R.string.rs4_config_read_sdm);
    }

    private void writeConfig() {
        // Built only from the boxes, so a write sends exactly what the screen shows.
        RS4ContactlessConfig config = new RS4ContactlessConfig();
        config.setAlpha(mBoxes[0].isChecked());
        config.setBeta(mBoxes[1].isChecked());
        config.setGamma(mBoxes[2].isChecked());
        config.setDelta(mBoxes[3].isChecked());
        config.setEpsilon(mBoxes[4].isChecked());
        config.setZeta(mBoxes[5].isChecked());
        config.setEta(mBoxes[6].isChecked());
        config.setTheta(mBoxes[7].isChecked());
        config.setIota(mBoxes[8].isChecked());

        Bundle bundle = new Bundle();
        bundle.putSerializable("rs4_contactless_config", config);
        sendToReader(SioCommands.MESSAGE_RS4_CONTACTLESS_CONFIG_FOR_WRITING, bundle);
    }

    /** The Bluetooth service finds the reader by the "address" in the message's bundle. */
    private void sendToReader(int what, Bundle bundle) {
        SdmHandler handler = SdmSingleton.getInstance();
        // Without the singleton or its device handler, the command is dropped and only logged.
        DeviceHandler deviceHandler = (handler != null) ? handler.getDeviceHandler() : null;
        if (deviceHandler == null) {
            SdmHandler.gLogger.putt("RS4ContactlessConfigSettingsActivitySDM.no device handler, cmd %d\n", what);
            return;
        }
        // Written into the caller's bundle, which is then the message data.
        bundle.putString("address", deviceAddress);
        Message msg = Message.obtain(null, what);
        msg.setData(bundle);
        deviceHandler.SendMessageToBTservice(msg);
    }

    @Override
    public void onBackPressed() {
        // Writes only after a successful read, so unread defaults are never sent. This runs before
        // super finishes the activity.
        if (mConfig != null) {
            writeConfig();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up also goes through onBackPressed, so it writes too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConfigReceiver);
        super.onDestroy();
    }
}
