package com.garrobex.serialdevicemanager.devicemanager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.utilssio.TPermission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The SDM's launcher and host. It initialises the SDM with itself as the host callbacks, opens the
 * device manager and lists what the SDM delivers (scans, connection states, DEX results), newest
 * first. Every SDM screen (MainBroadcastActivity) closes unless this activity is created. Leaving it
 * deinitialises the SDM. On start it asks, one at a time, for the runtime permissions that the SDM's
 * checks need.
 */
public class RootActivity extends AppCompatActivity implements iSdmCallbacks, iMainAppLicensed {

    /**
     * Static so the SDM screens can check it; set first in onCreate and cleared on destroy.
     */
    public static boolean isCreated = false;

    SdmHandler sdmHandler;
    TextView stateText;
    ArrayList<String> events = new ArrayList<>();
    ArrayAdapter<String> eventsAdapter;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    ArrayList<TPermission> permissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;

        setContentView(R.layout.root_activity_sdm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        stateText = findViewById(R.id.tv_sdm_state);
        eventsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, events);
        ListView eventsList = findViewById(R.id.lv_sdm_events);
        eventsList.setAdapter(eventsAdapter);
        findViewById(R.id.btn_device_manager).setOnClickListener(this::onDeviceManagerClick);

        sdmHandler = SdmSingleton.getInstance();
        // Gets the application context, not the activity.
        int res = sdmHandler.init(getApplicationContext(), this, "");
        sdmHandler.setLogging(getApplicationContext(), true, "");
        SdmHandler.gLogger.putt("RootActivity.onCreate. SDM init: %d\n", res);

        stateText.setText(String.format("%s %s: %s", getString(R.string.app_name), sdmHandler.getSDMVersionInfo(),
                res == 0 ? getString(R.string.sdm_initialised_sdm) : SdmError.getErrorString(res)));

        // The device manager opens only after a successful init.
        if (res == 0)
            sdmHandler.showDeviceManager();

        // From Android 12, discovery and connections need BLUETOOTH_SCAN and BLUETOOTH_CONNECT;
        // before that, discovery needs fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(new TPermission(1, Manifest.permission.BLUETOOTH_SCAN, getString(R.string.permission_bluetooth_sdm)));
            permissions.add(new TPermission(2, Manifest.permission.BLUETOOTH_CONNECT, getString(R.string.permission_bluetooth_sdm)));
        } else
            permissions.add(new TPermission(3, Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.permission_location_sdm)));
        // Notifications need a runtime permission only from Android 13.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissions.add(new TPermission(4, Manifest.permission.POST_NOTIFICATIONS, getString(R.string.permission_notifications_sdm)));
        requestNextPermission();
    }

    /**
     * Asks for the first permission that is not granted and not yet asked for; each answer asks for
     * the next.
     */
    void requestNextPermission() {
        for (TPermission permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission.mPermission) != PackageManager.PERMISSION_GRANTED
                    && permission.iCntRequests++ == 0) {
                ActivityCompat.requestPermissions(this, new String[]{permission.mPermission}, permission.iREQUEST_CODE);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        for (TPermission permission : permissions) {
            // An empty result (an interrupted request) counts as refused.
            if (permission.iREQUEST_CODE == requestCode
                    && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
                Toast.makeText(this, permission.sMessage, Toast.LENGTH_LONG).show();
        }
        // Granted or not, the next permission is asked for.
        requestNextPermission();
    }

    @Override
    protected void onDestroy() {
        SdmHandler.gLogger.putt("RootActivity.onDestroy\n");
        // Leaving this activity deinitialises the SDM before isCreated is cleared.
        sdmHandler.deinit();
        isCreated = false;
        super.onDestroy();
    }

    void onDeviceManagerClick(View v) {
        int res = sdmHandler.showDeviceManager();
        if (res != 0)
            stateText.setText(SdmError.getErrorString(res));
    }

    /**
     * The SDM may call back on its own threads, so the list is updated on the main thread.
     */
    void addEvent(String text) {
        final String line = timeFormat.format(new Date()) + " " + text;
        runOnUiThread(() -> {
            // Inserting at index 0 keeps the newest event on top.
            events.add(0, line);
            eventsAdapter.notifyDataSetChanged();
        });
    }

    static String dataToText(Object data) {
        if (data instanceof byte[]) {
            StringBuilder sb = new StringBuilder();
            for (byte b : (byte[]) data)
                sb.append(String.format("%02X", b));
            return sb.toString();
        }
        // Null data shows as "null".
        return String.valueOf(data);
    }

    @Override
    public void onReceiveData(String address, int type, int result, int command, Object data) {
        SdmHandler.gLogger.putt("RootActivity.onReceiveData[%s] type:%d result:%d\n", address, type, result);
        addEvent(String.format("%s [%s] type %d: %s", getString(R.string.scan_sdm), address, type, dataToText(data)));
    }

    @Override
    public void onConnectionStatus(String address, int state) {
        SdmHandler.gLogger.putt("RootActivity.onConnectionStatus[%s] %d\n", address, state);
        addEvent(String.format("%s [%s]: %s", getString(R.string.connection_sdm), address, SioDevice.getStateString(state)));
    }

    @Override
    public void onDexDataResult(String address, DexStatus status, String message, byte[] binaryData) {
        addEvent(String.format("DEX [%s] %s: %s", address, status, message));
    }

    /**
     * The host app holds no licence.
     */
    @Override
    public boolean isLicensed() {
        // With false, CallbacksSender.isMainAppLicensed is false for this host.
        return false;
    }
}
