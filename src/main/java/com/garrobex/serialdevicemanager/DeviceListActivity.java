package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmError;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbackDiscoverBluetooth;
import com.garrobex.serialdevicemanager.devicemanager.iSdmHandlerDiscoverBluetooth;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;
import com.garrobex.siousblib.SioUSBUtils;
import com.garrobex.siousblib.iSDMCallbackDiscoverUSB;
import com.garrobex.serialdevicemanager.utilssio.CheckPermissionsBluetooth;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;
import com.garrobex.serialdevicemanager.utilssio.UtilsSDM;

import java.util.ArrayList;
import java.util.Set;

/**
 * Discovers devices to add: paired and found Bluetooth (SPP/BLE, by the reason's mode), attached
 * USB readers, a BLE reader by NFC tap, and LLRP readers by IP address or by a subnet scan. The
 * ignored devices (IgnoredDevicesListActivity) are left out. Tapping a device connects it, which
 * adds it to the device manager.
 */
public class DeviceListActivity extends MainBroadcastActivity implements iSdmCallbackDiscoverBluetooth, iSDMCallbackDiscoverUSB {

    /** int: iSdmHandlerDiscoverBluetooth.SPP_BLE, SPP, BLE or BLE_SCAN_FILTER_KNOWN */
    public static final String reasonExtra = "com.garrobex.serialdevicemanager.DeviceListActivity.reason";
    /** String: the screen's title */
    public static final String titleExtra = "com.garrobex.serialdevicemanager.DeviceListActivity.title";

    static final int REQUEST_NFC_CONNECT = 60;

    SdmHandler sdmHandler;
    int discoverMode;
    SearchableList<FoundDevice> foundDevices = new SearchableList<>();
    FoundDeviceAdapter adapter;
    ArrayList<String> ignoredAddrs = new ArrayList<>();
    ProgressBar discoveryProgress;
    ProgressDialog llrpScanDialog;
    String llrpScanAlias;
    boolean destroyed = false;

    /** A device found; toString is its address, so the list is searchable by address. */
    static class FoundDevice {
        String name;
        String address;
        int type; // 1 SPP, 2 BLE, 4 USB
        int rssi;

        FoundDevice(String name, String address, int type, int rssi) {
            this.name = name;
            this.address = address;
            this.type = type;
            this.rssi = rssi;
        }

        @Override
        public String toString() {
            return address;
        }
    }

    class FoundDeviceAdapter extends ArrayAdapter<FoundDevice> {
        FoundDeviceAdapter() {
            // The adapter shows foundDevices directly, so changes to that list need
            // notifyDataSetChanged.
            super(DeviceListActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, foundDevices);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            FoundDevice device = foundDevices.get(position);
            String type = device.type == 4 ? getString(R.string.usb_sdm) : device.type == 2 ? "BLE" : getString(R.string.spp_sdm);
            ((TextView) view.findViewById(android.R.id.text1)).setText(device.name != null ? device.name : getString(R.string.name_not_detected_sdm));
            // Line breaks in an address are shown as spaces so the detail line stays on one line.
            String details = device.address.replace('\n', ' ') + "  " + type;
            // 0 means no signal strength was measured; paired and USB devices are added with 0.
            if (device.rssi != 0)
                details += String.format("  %d dBm", device.rssi);
            ((TextView) view.findViewById(android.R.id.text2)).setText(details);
            return view;
        }
    }

    /**
     * Progress ("current", "max") and end ("state" 0 with the "address" found, 1 none found, 3
     * stopped) of the LLRP subnet scan.
     */
    private final BroadcastReceiver llrpScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("llrp_scan_progress_event".equals(intent.getAction())) {
                if (llrpScanDialog != null) {
                    llrpScanDialog.setMax(intent.getIntExtra("max", 0));
                    llrpScanDialog.setProgress(intent.getIntExtra("current", 0));
                }
            } else if ("llrp_scan_finished_event".equals(intent.getAction())) {
                // A missing state counts as 1, so the user is told that no reader was found.
                onLlrpScanFinished(intent.getIntExtra("state", 1), intent.getStringExtra("address"));
            }
        }
    };

    void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);
        String title = getIntent().getStringExtra(titleExtra);
        if (title != null && title.length() > 0)
            getSupportActionBar().setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_activity_sdm);
        setupToolbar();

        sdmHandler = SdmSingleton.getInstance();
        discoverMode = getIntent().getIntExtra(reasonExtra, iSdmHandlerDiscoverBluetooth.SPP_BLE);
        SdmHandler.gLogger.putt("DeviceListActivity.onCreate. mode=%d\n", discoverMode);

        discoveryProgress = findViewById(R.id.pb_discovery);
        adapter = new FoundDeviceAdapter();
        ListView listView = findViewById(R.id.lv_found_devices);
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onDeviceClick);

        IntentFilter filter = new IntentFilter("llrp_scan_progress_event");
        filter.addAction("llrp_scan_finished_event");
        // Registered before any scan can start, so no progress or end event is missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(llrpScanReceiver, filter);

        // The ignore list is loaded before the first devices are added, so ignored ones are
        // filtered out from the start.
        loadIgnoreList();
        addBondedDevices();
        // The USB callback is set before the attached devices are posted, so that list reaches
        // this screen.
        sdmHandler.setCallbacksDiscoverUSB(this);
        sdmHandler.postListOfAttachedUSBDevices();
        startDiscovery();

        // Paired with the 0 sent in onDestroy.
        CallbacksSender.getInstance().onShowActivity(ConstantsSdm.ID_DEVICE_LIST, 1);
    }

    @Override
    public void onDestroy() {
        // Set first so UI-thread callbacks that run after this point change nothing.
        destroyed = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(llrpScanReceiver);
        if (sdmHandler.isScanningBluetooth())
            sdmHandler.stopDiscoverBluetooth();
        // Dismissed here so the progress window does not outlive the activity.
        if (llrpScanDialog != null) {
            llrpScanDialog.dismiss();
            llrpScanDialog = null;
        }
        CallbacksSender.getInstance().onShowActivity(ConstantsSdm.ID_DEVICE_LIST, 0);
        super.onDestroy();
    }

    /**
     * The ignore list as IgnoredDevicesListActivity stores it: "ignore_size" and ignore_addr_N.
     */
    void loadIgnoreList() {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int ignoreListSize = sPrefs.getInt("ignore_size", 0);
        // Cleared first because the list is loaded again before each new scan.
        ignoredAddrs.clear();
        for (int i = 0; i < ignoreListSize; ++i)
            ignoredAddrs.add(sPrefs.getString("ignore_addr_" + i, ""));
    }

    /**
     * Adds a device unless it is ignored, or updates the RSSI of one already listed.
     */
    void addFoundDevice(String name, String address, int type, int rssi) {
        if (destroyed || address == null || ignoredAddrs.contains(address))
            return;
        // Looked up by address, which toString gives, so a device that is seen again only has its
        // entry updated.
        FoundDevice device = foundDevices.get(address);
        if (device == null) {
            foundDevices.add(new FoundDevice(name, address, type, rssi));
        } else {
            device.rssi = rssi;
            // A later null name keeps the name already known; the type is never changed.
            if (name != null)
                device.name = name;
        }
        adapter.notifyDataSetChanged();
    }

    /** Whether a Bluetooth device of this type (1 SPP, 2 BLE) belongs to the discover mode. */
    boolean isInMode(int type) {
        if (discoverMode == iSdmHandlerDiscoverBluetooth.SPP)
            return type == 1;
        if (discoverMode == iSdmHandlerDiscoverBluetooth.BLE || discoverMode == iSdmHandlerDiscoverBluetooth.BLE_SCAN_FILTER_KNOWN)
            return type == 2;
        // SPP_BLE and any other mode accept both types.
        return true;
    }

    /**
     * Paired devices are listed at once; the filtered BLE scan lists only what it finds.
     */
    void addBondedDevices() {
        // The filtered BLE scan shows only what it finds, so paired devices are not listed then.
        if (discoverMode == iSdmHandlerDiscoverBluetooth.BLE_SCAN_FILTER_KNOWN || !UtilsSDM.isBluetoothPresent())
            return;
        BluetoothAdapter bluetoothAdapter = UtilsSDM.getBluetoothAdapter(this);
        // Without the connect permission, only scan results are listed.
        if (bluetoothAdapter == null || !CheckPermissionsBluetooth.hasBluetoothConnectPermissions(this))
            return;
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices == null)
            return;
        for (BluetoothDevice d : pairedDevices) {
            int type = UtilsSDM.isBLEDevice(d);
            if (isInMode(type))
                addFoundDevice(d.getName(), d.getAddress(), type, 0);
        }
    }

    void startDiscovery() {
        int res = sdmHandler.startDiscoverBluetooth(this, discoverMode, this);
        SdmHandler.gLogger.putt("DeviceListActivity.startDiscovery: %d\n", res);
        if (res == 0) {
            discoveryProgress.setVisibility(View.VISIBLE);
        } else {
            discoveryProgress.setVisibility(View.GONE);
            ToastSdm.toastInfo(this, SdmError.getErrorString(res), Toast.LENGTH_LONG);
        }
        // Rebuilds the menu so the scan item reads Scan or Stop scan to match the state.
        invalidateOptionsMenu();
    }

    void stopDiscovery() {
        if (sdmHandler.isScanningBluetooth())
            sdmHandler.stopDiscoverBluetooth();
        discoveryProgress.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    void onDeviceClick(AdapterView<?> parent, View view, int position, long id) {
        FoundDevice device = foundDevices.get(position);
        // Bluetooth discovery is stopped before connecting, since a running discovery slows a new
        // connection.
        stopDiscovery();
        SdmHandler.gLogger.putt("DeviceListActivity.connect[%s] %s type:%d\n", device.address, device.name, device.type);
        // A device with no name is connected with an empty name.
        String name = device.name != null ? device.name : "";
        if (device.type == 4) // a USB reader is opened by its USB device name, which the SDM keeps as its BLE name
            onConnectResult(sdmHandler.connectDisconnect(device.address, name, 1, 4, name, -1, false, false), device.address);
        else
            onConnectResult(sdmHandler.connect(device.address, name, device.type), device.address);
    }

    /** A started connection closes the screen; the device manager shows its progress. */
    void onConnectResult(int res, String address) {
        if (res == 0) {
            // The caller gets the connected address in ConstantsSdm.ADDRESS.
            setResult(Activity.RESULT_OK, new Intent().putExtra(ConstantsSdm.ADDRESS, address));
            finish();
        } else {
            ToastSdm.toastInfo(this, SdmError.getErrorString(res), Toast.LENGTH_LONG);
        }
    }

    //============================ iSdmCallbackDiscoverBluetooth ============================//

    @Override
    public void onFoundBluetoothDevice(BluetoothDevice device, int rssi) {
        // The type is taken on the callback thread; the list and adapter are changed only on the
        // UI thread.
        int type = UtilsSDM.isBLEDevice(device);
        runOnUiThread(() -> addFoundDevice(device.getName(), device.getAddress(), type, rssi));
    }

    @Override
    public void onScanBluetoothFinished() {
        runOnUiThread(() -> {
            if (!destroyed) {
                discoveryProgress.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onErrorBluetoothDiscover(String error) {
        runOnUiThread(() -> {
            if (!destroyed)
                ToastSdm.toastInfo(this, error, Toast.LENGTH_LONG);
        });
    }

    //================================ iSDMCallbackDiscoverUSB ================================//

    @Override
    public void onFoundUSBDevice(UsbDevice usbDevice) {
        runOnUiThread(() -> addFoundDevice(SioUSBUtils.getUSBDeviceName(usbDevice), SioUSBUtils.getUSBDeviceAddress(usbDevice), 4, 0));
    }

    @Override
    public void onLostUSBDevice(UsbDevice usbDevice) {
        runOnUiThread(() -> {
            // The list is redrawn only when an entry was actually removed.
            if (!destroyed && foundDevices.remove(SioUSBUtils.getUSBDeviceAddress(usbDevice)))
                adapter.notifyDataSetChanged();
        });
    }

    //========================================= NFC =========================================//

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled NFC tap, or one without data, leaves the screen as it is.
        if (requestCode == REQUEST_NFC_CONNECT && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra("NFC_RESULT");
            SdmHandler.gLogger.putt("DeviceListActivity.NFC_RESULT: %s\n", address);
            onConnectResult(sdmHandler.connectBLE(address), address);
        }
    }

    //========================================= LLRP =========================================//

    /**
     * Alias, IP address, LLRP type and Octane type, prefilled with the last ones used. Connect adds
     * the reader at that address; Scan looks for one from that address up to .255.
     */
    void showAddLlrpDialog() {
        SioLLRP sioLLRP = SioLLRP.getInstance();
        if (sioLLRP == null) {
            // Without a SioLLRP instance no dialog opens; the error is shown instead.
            ToastSdm.toastInfo(this, SdmError.getErrorString(23), Toast.LENGTH_LONG);
            return;
        }
        sioLLRP.loadLlrpPreferences();

        View view = getLayoutInflater().inflate(R.layout.dialog_add_llrp_sdm, null);
        EditText aliasEdit = view.findViewById(R.id.et_llrp_alias);
        EditText addressEdit = view.findViewById(R.id.et_llrp_address);
        Spinner typeSpinner = view.findViewById(R.id.sp_llrp_type);
        Spinner octaneSpinner = view.findViewById(R.id.sp_octane_type);
        aliasEdit.setText(sioLLRP.lastLllrpAlias);
        addressEdit.setText(sioLLRP.lastLllrpAddress);
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sioLLRP.listLlrpType));
        // A last type no longer in the list falls back to the first entry.
        typeSpinner.setSelection(Math.max(0, sioLLRP.listLlrpType.indexOf(sioLLRP.lastLllrpType)));
        octaneSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sioLLRP.listOctaneType));
        octaneSpinner.setSelection(Math.max(0, sioLLRP.listOctaneType.indexOf(sioLLRP.lastOctaneType)));

        // Buttons get their listeners after show(), since getButton gives null before it and the
        // builder's listeners always dismiss the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.add_llrp_reader_sdm)
                .setView(view)
                .setPositiveButton(R.string.connect_sdm, null)
                .setNeutralButton(R.string.scan_subnet_sdm, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The dialog stays open while the address is empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (saveLlrpFields(sioLLRP, aliasEdit, addressEdit, typeSpinner, octaneSpinner)) {
                dialog.dismiss();
                onConnectResult(sdmHandler.ConnectLLRP(sioLLRP.lastLllrpAddress, sioLLRP.lastLllrpAlias), sioLLRP.lastLllrpAddress);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
            if (saveLlrpFields(sioLLRP, aliasEdit, addressEdit, typeSpinner, octaneSpinner)) {
                dialog.dismiss();
                startLlrpScan(sioLLRP);
            }
        });
    }

    boolean saveLlrpFields(SioLLRP sioLLRP, EditText aliasEdit, EditText addressEdit, Spinner typeSpinner, Spinner octaneSpinner) {
        String address = addressEdit.getText().toString().trim();
        // Only the address is required; the alias may be empty.
        if (address.length() == 0) {
            addressEdit.setError(getString(R.string.enter_ip_address_sdm));
            return false;
        }
        sioLLRP.lastLllrpAlias = aliasEdit.getText().toString().trim();
        sioLLRP.lastLllrpAddress = address;
        sioLLRP.lastLllrpType = (String) typeSpinner.getSelectedItem();
        sioLLRP.lastOctaneType = (String) octaneSpinner.getSelectedItem();
        // Saved before connecting or scanning, so the next dialog is prefilled with these values.
        sioLLRP.saveLlrpPreferences();
        return true;
    }

    void startLlrpScan(SioLLRP sioLLRP) {
        LlrpParams params = new LlrpParams(sioLLRP.lastLllrpAddress, sioLLRP.textToLlrpType(sioLLRP.lastLllrpType),
                sioLLRP.textToOctaneType(sioLLRP.lastOctaneType));
        // Kept because the finish event carries only the found address, not the alias.
        llrpScanAlias = sioLLRP.lastLllrpAlias;
        int res = sioLLRP.startSearchReader(sioLLRP.lastLllrpAddress, params);
        SdmHandler.gLogger.putt("DeviceListActivity.startLlrpScan[%s]: %d\n", sioLLRP.lastLllrpAddress, res);
        if (res != 0) {
            ToastSdm.toastInfo(this, getString(R.string.llrp_scan_not_started_sdm), Toast.LENGTH_LONG);
            return;
        }
        // The progress dialog is only created once the search has started.
        llrpScanDialog = new ProgressDialog(this);
        llrpScanDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        llrpScanDialog.setMessage(getString(R.string.llrp_scanning_sdm));
        llrpScanDialog.setCancelable(true);
        // Cancelling the dialog asks SioLLRP to stop the search; the finish event closes the
        // screen state.
        llrpScanDialog.setOnCancelListener(dialog -> sioLLRP.stopSearchReader());
        llrpScanDialog.show();
    }

    void onLlrpScanFinished(int state, String address) {
        SdmHandler.gLogger.putt("DeviceListActivity.onLlrpScanFinished[%s]: %d\n", address, state);
        if (llrpScanDialog != null) {
            llrpScanDialog.dismiss();
            llrpScanDialog = null;
        }
        SioLLRP sioLLRP = SioLLRP.getInstance();
        if (state == 0 && address != null && address.length() > 0 && sioLLRP != null) {
            // The found address is saved as the last one, so the dialog offers it next time.
            sioLLRP.lastLllrpAddress = address;
            sioLLRP.saveLlrpPreferences();
            onConnectResult(sdmHandler.ConnectLLRP(address, llrpScanAlias), address);
        } else if (state != 3) {
            ToastSdm.toastInfo(this, getString(R.string.no_llrp_reader_found_sdm), Toast.LENGTH_LONG);
        }
    }

    //========================================= Menu =========================================//

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_list_menu_sdm, menu);
        // The title is set from the scanning state each time the menu is rebuilt.
        menu.findItem(R.id.scan_sdm).setTitle(sdmHandler.isScanningBluetooth() ? R.string.stop_scan_sdm : R.string.scan_sdm);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.scan_sdm) {
            if (sdmHandler.isScanningBluetooth()) {
                stopDiscovery();
            } else {
                // Reloaded so changes made in IgnoredDevicesListActivity apply to the new scan.
                loadIgnoreList();
                startDiscovery();
            }
        } else if (id == R.id.nfc_connect_sdm) {
            startActivityForResult(new Intent(this, NFCBLEConnect.class), REQUEST_NFC_CONNECT);
        } else if (id == R.id.add_llrp_sdm) {
            // Bluetooth discovery is stopped before an LLRP reader is added.
            stopDiscovery();
            showAddLlrpDialog();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
