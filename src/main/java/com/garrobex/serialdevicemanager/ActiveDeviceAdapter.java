/*
 * Shows SioDevice entries as list rows, binding name, address, serial number, link type, state
 * with battery level, and a connect icon. Row taps, the connect and settings buttons, the status
 * text and long presses are all routed to a DeviceManagerInterface. Click handlers find their
 * device by reading the address text shown in the row, so the displayed address is what ties a
 * view to its device. A long press opens a removal dialog; on OK a device in state 2 or 3 is asked
 * to disconnect first, and removal is posted to the main thread after a short delay.
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrobex.bluetoothlib.BluetoothThread;
import com.garrobex.loggerlib.Logger;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.llrp.LLRP_TYPE;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;


public class ActiveDeviceAdapter extends ArrayAdapter<SioDevice> {

    Activity activity;
    SearchableList<SioDevice> devices;
    /**
     * Stays null until setDeviceManager is called; every click path dereferences it without a
     * check, so it must be set before rows can be touched.
     */
    DeviceManagerInterface deviceManager = null;

    public ActiveDeviceAdapter(Activity activity, SearchableList<SioDevice> devices) {
        super(activity, R.layout.device_manager_list_sdm, devices);
        SdmSingleton.getInstance();
        Logger vLog = SdmHandler.gLogger;
        this.activity = activity;
        this.devices = devices;
    }

    /**
     * States 2 and 3 get the disconnect icon in getView and here request mode 0 (disconnect);
     * every other state requests mode 1. Example: state 3 gives setConnected(addr, 0).
     */
    private void  onConnectClick(ViewHolder holder, View v)
    {
        String deviceAddr = holder.addrText.getText().toString();
        // The null check covers row text that matches no device, e.g. the "address not detected"
        // placeholder.
        SioDevice device = devices.get(deviceAddr);
        if(device!=null){

            int connected;
            int state = device.getDeviceState();
            if(state!=3 && state!=2)
                connected = 1;
            else
                connected = 0;



            deviceManager.setConnected(device.getDeviceAddr(), connected);
        }

    }

    /**
     * A status tap acts only in state 3, where it asks the manager to disconnect; taps in other
     * states do nothing.
     */
    private void  onStatusClick(ViewHolder holder, View v)
    {
        String deviceAddr = holder.addrText.getText().toString();
        SioDevice device = devices.get(deviceAddr);
        if(device!=null){
            int state = device.getDeviceState();
            if(state==3){
                deviceManager.disconnectDevice(device.getDeviceAddr());
            }
        }

    }

    public void setDeviceManager(DeviceManagerInterface manager){
        deviceManager = manager;
    }

    /**
     * Recycles row views through the ViewHolder stored as the view tag. Listeners are reattached
     * on every bind; they capture the holder and read whatever address this bind writes into
     * addrText below.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // reuse views

        final ViewHolder boundHolder;
        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = activity.getLayoutInflater();


            // boundHolder is final so the lambdas and anonymous listeners can capture it; holder
            // refers to the same object.
            holder = boundHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.device_manager_field_sdm, null);

            holder.idText = (TextView) convertView.findViewById(R.id.txtId);
            holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
            holder.bleText = (TextView) convertView.findViewById(R.id.device_namger_ble);
            holder.addrText = (TextView) convertView.findViewById(R.id.txtAddr);
            holder.statusText = (TextView) convertView.findViewById(R.id.txtStatus);
            holder.typeText = (TextView) convertView.findViewById(R.id.ble_type_name);
            holder.snText = (TextView) convertView.findViewById(R.id.device_sn);
            holder.settingsButton = (ImageView) convertView.findViewById(R.id.btnSettings);
            holder.connectButton = (ImageView) convertView.findViewById(R.id.btnConnectDisconnect);

            convertView.setTag(holder);

        }
        else {
            holder = boundHolder = (ViewHolder) convertView.getTag();
        }

        // showRemoveDialog returns false, so the long press is reported as unconsumed and the
        // row's click listener may still fire on release.
        convertView.setOnLongClickListener( (v) -> showRemoveDialog(boundHolder, v));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceAddr = boundHolder.addrText.getText().toString();
                SioDevice device = devices.get(deviceAddr);
                // An address missing from the list is ignored.
                if(device!=null)
                    deviceManager.selectDevice(device.getDeviceAddr());
            }
        });

        holder.connectButton.setOnClickListener((v)-> onConnectClick(boundHolder,v));

        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addr = boundHolder.addrText.getText().toString();
                // Passes the shown address text unchanged, so a row with the placeholder text
                // opens settings with that placeholder.
                if(addr !=null)
                    deviceManager.openSettings(addr);
            }
        });

        holder.statusText.setOnClickListener((v)-> onStatusClick(boundHolder,v));


        // Binding picks the device by list position, while the click handlers above look it up by
        // address.
        SioDevice device = devices.get(position);
        String deviceName = device.getDeviceName();
        String deviceAddr = device.getDeviceAddr();
        int st = device.getDeviceState();
        String status = BluetoothThread.getStateName(st);
        device.getBleName();
        String sn =device.getDeviceSN();
        int battLevel = device.getLastBattLevel();
        // Levels above 100 are capped at 100; negative levels are kept and suppress the percentage
        // in the status below.
        if(battLevel>100)
            battLevel = 100;
        boolean isTracked = device.getDeviceGroup();

        // Type text and typeface are reset before the type branches because a recycled row may
        // still show the bold "T" of a tracked device.
        holder.typeText.setText("");

        holder.typeText.setTypeface(null, Typeface.NORMAL);

        // device types: 2 - BLE, 4 - USB, 1 - SPP, 11 - HID, 5 - LLRP
        if(device.getDeviceType()==2){
            holder.bleText.setText("BLE");
        }
        else if(device.getDeviceType()==4){

            holder.bleText.setText(activity.getString(R.string.usb_sdm));
            holder.typeText.setText(device.getBleName());
        }
        else if(device.getDeviceType()==1){

            holder.bleText.setText(activity.getString(R.string.spp_sdm));

        }
        else if(device.getDeviceType()==11){

            holder.bleText.setText(activity.getString(R.string.hid_sdm));

        }
        else if(device.getDeviceType()==5)
        {
            holder.bleText.setText(activity.getString(R.string.llrp_sdm));

            // For LLRP readers whose type is not plain LLRP, the serial-number cell shows the
            // reader type name and the type cell shows the octane type; a plain LLRP type clears
            // the type cell.
            if(device.getLlrpReaderParams().llrpType!=LLRP_TYPE.LLRP){
               sn = device.getLlrpReaderParams().llrpType.toString();
               holder.typeText.setText(device.getLlrpReaderParams().octaneLlrpType.toString());
            } else
                holder.typeText.setText("");
        }
        else {
            holder.bleText.setText("");
            holder.typeText.setText("");
        }

        // Tracked devices override any type text with a bold "T" in opaque green (ARGB
        // 0xFF00FF00).
        if(isTracked){
            holder.typeText.setText("T");
            holder.typeText.setTextColor(0xFF00FF00);
            holder.typeText.setTypeface(null, Typeface.BOLD);
        }

        // Same state pair as onConnectClick, so the icon matches the action a tap will request.
        if(st==3 || st==2)
            holder.connectButton.setImageResource(R.drawable.ic_menu_disconnect_vector);
        else
            holder.connectButton.setImageResource(R.drawable.ic_menu_connect_vector);

        // Row numbers are one-based: position 0 shows "1".
        holder.idText.setText(String.valueOf(position+1));

        if(deviceName!=null)
            holder.nameText.setText(deviceName);
        else
        {
            String unknow = activity.getResources().getString(R.string.name_not_detected_sdm);
            holder.nameText.setText(unknow);
        }

        if(deviceAddr!=null)
        {
            holder.addrText.setText(deviceAddr);
            holder.addrText.setTextColor(activity.getResources().getColor(R.color.day_black_night_white));
        }
        else
        {
            String unknow = activity.getResources().getString(R.string.address_not_detected_sdm);
            holder.addrText.setText(unknow);
        }

        if(sn!=null)
        {
            holder.snText.setText(sn);
        }
        else
        {
            holder.snText.setText("");
        }

        if(status!=null)
        {
            // The percentage is appended only in state 3 with a known level, e.g. level 12 adds "
            // 12%" ("%%" is a literal percent sign) and turns the text red because it is below 15.
            if(st==3 && battLevel>=0){
                if(battLevel>100)
                    battLevel = 100;
                status = status + String.format(" %d%%", battLevel);
                if(battLevel<15){
                    holder.statusText.setTextColor(Color.RED);
                }
            }
            else
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.day_black_night_white));
            holder.statusText.setText(status);
        }
        else
        {
            String unknow = activity.getResources().getString(R.string.status_not_detected_sdm);
            holder.statusText.setText(unknow);
        }

        return convertView;
    }

    /**
     * Builds a confirmation dialog whose checkbox, checked by default, decides whether the device
     * is also removed from the database. It returns false whether or not a device was found.
     */
    private boolean showRemoveDialog(ViewHolder holder, View v)
    {
        String address = holder.addrText.getText().toString();
        SioDevice device = devices.get(address);
        if(device==null)
            return false;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View checkBoxLayout = LayoutInflater.from(activity).inflate(R.layout.remove_device, null);

        builder.setView(checkBoxLayout);


        CheckBox rememberCheckBox = checkBoxLayout.findViewById(R.id.chb_remove_from_db);
        rememberCheckBox.setText("Also remove from device database");
        rememberCheckBox.setChecked(true);

        builder.setTitle(R.string.remove_from_active_list_sdm);

        String sValue = String.format("Remove this device\n%s[%s] ?", device.getDeviceName(), address);
        builder.setMessage(sValue);

        // The checkbox state is read when OK is pressed, not when the dialog is built.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> confirmRemove(rememberCheckBox, sValue, device, dialog, which));

        builder.setNegativeButton(android.R.string.no, (dialog, which) -> onRemoveCancelled(sValue, dialog, which));
        builder.show();

        return false;
    }

    /**
     * A device in state 2 or 3 is first asked to disconnect, and removal waits 200 ms; otherwise
     * the delay is 1 ms. Either way removal runs later on the main looper, outside the dialog
     * callback.
     */
    private void confirmRemove(CheckBox rememberCheckBox, String sValue, SioDevice device, DialogInterface dialog, int which) {
        boolean removeFromCache = rememberCheckBox.isChecked();
        SdmHandler.gLogger.putt("DeviceAdapter. %s = %B  RemoveFromDB=%B\n", sValue, true, removeFromCache);
        int smallDelay = 1;
        int st = device.getDeviceState();
        if(st==3 || st==2)
        {
            smallDelay = 200;
            deviceManager.setConnected(device.getDeviceAddr(), 0);
        }

        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(() -> removeDevice(device, removeFromCache), smallDelay);
    }

    /**
     * removeFromCache is passed on as the interface's remove flag.
     */
    private void removeDevice(SioDevice device, boolean removeFromCache) {
        SdmHandler.gLogger.putt("DeviceAdapter.postDelayed[200].deleteDevice \n");
        deviceManager.removeDevice(device.getDeviceAddr(), removeFromCache );
    }

    private static void onRemoveCancelled(String sValue, DialogInterface dialog, int which) {
        SdmHandler.gLogger.putt("DeviceAdapter. %s = %B\n", sValue, false);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder {

        TextView idText;
        TextView nameText;
        TextView bleText;
        TextView addrText;
        TextView statusText;
        TextView typeText;
        TextView snText;
        ImageView settingsButton;
        ImageView connectButton;
    }

    /**
     * Implemented by the screen that hosts the list; every callback is keyed by the device
     * address.
     */
    public interface DeviceManagerInterface {

        /**
         * Open settings of the device
         * @param addr scanner address
         */
        void openSettings(String addr);

        /**
         * Connect/disconnct scanner
         * @param addr scanner address
         * @param mode 1 - connect, 0 - disconnect
         */
        void setConnected(String addr, int mode);

        /**
         * Delete device from list
         * @param addr scanner address
         */
        void removeDevice(String addr, boolean remove);

        /**
         * Select device
         * @param addr scanner address
         */
        void selectDevice(String addr);

        /**
         * In this adapter it is called only from a status tap while the device is in state 3.
         */
        void disconnectDevice(String addr);
    }
}
