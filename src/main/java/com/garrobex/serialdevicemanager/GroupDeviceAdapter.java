/*
 * Shows each SioDevice as a list row with index, name, address, link type, serial number, status
 * with battery level and a checkbox for group membership. getView reuses rows through a ViewHolder
 * kept as the view's tag, then refreshes every field from the device at that position. A tap on
 * the row flips the device's group flag and the checkbox, while a tap on the checkbox copies its
 * new checked state. Both handlers find the device by the address text shown in the row and report
 * through DeviceGroupInterface, which must be set with setDeviceGroupInterface before the first
 * click. The row whose address equals selectedAddr is drawn in green.
 */
package com.garrobex.serialdevicemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrobex.bluetoothlib.BluetoothThread;
import com.garrobex.loggerlib.Logger;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.llrp.LLRP_TYPE;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

/**
 *  Adapter that shows the device list for group functionality
 */

@SuppressLint("MissingPermission")
public class GroupDeviceAdapter extends ArrayAdapter<SioDevice> {
    /**
     * The same list handed to the superclass, so positions and address lookups both hit the data
     * the adapter displays.
     */
    SearchableList<SioDevice> devices;
    Activity activity;
    DeviceGroupInterface  deviceGroupInterface=null;

    /**
     * Must be non-null, since getView calls equals on it for every row.
     */
    String selectedAddr="";
    public GroupDeviceAdapter(Activity a, SearchableList<SioDevice> d, String selectedAddr) {
        super(a,R.layout.device_group_list_sdm,d);
        SdmSingleton.getInstance();
        Logger logger = SdmHandler.gLogger;
        activity=a;
        devices=d;
        this.selectedAddr=selectedAddr;
    }

    public void setDeviceGroupInterface(DeviceGroupInterface deviceGroupInterface) {
        this.deviceGroupInterface = deviceGroupInterface;
    }


    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder{
        TextView id;
        TextView name;
        TextView addr;
        TextView status;
        CheckBox groupCheckBox;
        TextView serialNumber;
        TextView bleName;
        TextView bleType;
    }
    //classes that will hold the layout elements

    @SuppressLint("MissingPermission")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder clickHolder;
        if (convertView==null){
            //check if convertView is null, if it is, that means it hasnt been created before,
            //so we initialize it. we pass in the layout of the list element.
            LayoutInflater inflater=activity.getLayoutInflater();
            ViewHolder holder=new ViewHolder();
            vi=inflater.inflate(R.layout.device_group_field_sdm,null);

            holder.id =(TextView)vi.findViewById(R.id.txtId);
            holder.name =(TextView)vi.findViewById(R.id.txtName);
            holder.bleType =(TextView)vi.findViewById(R.id.device_namger_ble);
            holder.addr=(TextView)vi.findViewById(R.id.txtAddr);
            holder.status =(TextView)vi.findViewById(R.id.txtStatus);
            holder.bleName =(TextView)vi.findViewById(R.id.ble_type_name);
            holder.serialNumber =(TextView)vi.findViewById(R.id.device_sn);
            holder.groupCheckBox =(CheckBox)vi.findViewById(R.id.cbEnableGroup);
            clickHolder =holder;
            vi.setTag(holder);//initialize view holder
        } else {
            clickHolder =(ViewHolder)vi.getTag();//if view holder is already created, set it
        }

        String name=null;
        String addr=null;
        int status;
        String statusName;
        int lastBattLevel=-1;
        String snNumber=null;

        SioDevice device=devices.get(position);
        name=device.getDeviceName();
        addr=device.getDeviceAddr();
        status=device.getDeviceState();
        statusName= BluetoothThread.getStateName(status);
        device.getBleName();
        snNumber = device.getDeviceSN();

        lastBattLevel=device.getLastBattLevel();
        // Caps the displayed level, so a reported 120 shows as 100.
        if (lastBattLevel>100)lastBattLevel=100;
        // A final copy is needed because the anonymous listeners can only capture effectively
        // final locals, and clickHolder is assigned in two branches.
        final ViewHolder finalClickHolder = clickHolder;
        // Listeners are set again on every bind, replacing those of a recycled row; they read the
        // address from the TextView at click time, so they act on whichever device the row shows
        // then.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectdAddr = finalClickHolder.addr.getText().toString();
                SioDevice sioDevice = devices.get(selectdAddr);

                // Inverts the stored flag, then mirrors it on the checkbox so both agree.
                boolean set = !sioDevice.getDeviceGroup();

                sioDevice.setDeviceGroup(set);
                finalClickHolder.groupCheckBox.setChecked(set);

                deviceGroupInterface.onGroupChanged(selectdAddr,set);
            }
        });

        clickHolder.groupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            String selectdAddr = finalClickHolder.addr.getText().toString();
            SioDevice sioDevice = devices.get(selectdAddr);
            // The CheckBox has already toggled itself when onClick runs, so isChecked is the new
            // state.
            boolean set =((CheckBox)v).isChecked();
            sioDevice.setDeviceGroup(set);
            deviceGroupInterface.onGroupChanged(selectdAddr,set);

            }
        });




        boolean isDeviceInGroup=device.getDeviceGroup();
        // setChecked does not fire the OnClickListener, so binding a row never reports a group
        // change.
        clickHolder.groupCheckBox.setChecked(isDeviceInGroup);

        // Cleared first because a recycled row may still carry the bold "T" or USB name of another
        // device.
        clickHolder.bleName.setText("");
        clickHolder.bleName.setTypeface(null, Typeface.NORMAL);
        // device types: 2 BLE, 4 USB, 1 SPP, 11 HID, 5 LLRP
        if (device.getDeviceType()== 2){
            clickHolder.bleType.setText("BLE");

        }else
        if (device.getDeviceType()==4){
            clickHolder.bleType.setText(this.activity.getString(R.string.usb_sdm));
            clickHolder.bleName.setText(device.getBleName());
        }else
        if (device.getDeviceType()==1){
            clickHolder.bleType.setText(this.activity.getString(R.string.spp_sdm));
        }else

        if (device.getDeviceType()==11){
            clickHolder.bleType.setText(this.activity.getString(R.string.hid_sdm));
        }else
        if (device.getDeviceType()==5){
            clickHolder.bleType.setText(this.activity.getString(R.string.llrp_sdm));



            // For LLRP readers of another LLRP_TYPE, the serial column shows the enum constant
            // name instead of the device serial number.
            if (device.getLlrpReaderParams().llrpType!=LLRP_TYPE.LLRP){
                snNumber=device.getLlrpReaderParams().llrpType.name();
            }

        }else {
            clickHolder.bleType.setText("");
        }




        // Group members get a bold green "T" in the bleName field, replacing any USB name set
        // above.
        if (isDeviceInGroup){
            clickHolder.bleName.setText("T");
            clickHolder.bleName.setTextColor(Color.GREEN);
            clickHolder.bleName.setTypeface(null, Typeface.BOLD);
        }


        // state 3 means connected
        if (status!=3){
            clickHolder.name.setTextColor(Color.GRAY);
            // For a device that is not connected, bleType keeps this gray; the name color is
            // decided again by the selectedAddr check below.
            clickHolder.bleType.setTextColor(Color.GRAY);
        }

        //List index position+1 must me equals device position
        clickHolder.id.setText(String.valueOf(position+1));

        if (name!=null){
            clickHolder.name.setText(name);
        }
        else {
            clickHolder.name.setText(this.activity.getResources().getString(R.string.name_not_detected_sdm));
        }
        if (addr!=null){
            clickHolder.addr.setText(addr);
        }
        else{
            clickHolder.addr.setText(this.activity.getResources().getString(R.string.address_not_detected_sdm));
        }

        // A null addr compares unequal, so rows without an address are drawn gray.
        if (selectedAddr.equals(addr) ){

            clickHolder.addr.setTextColor(Color.GREEN);
            clickHolder.name.setTextColor(Color.GREEN);
        }else{
            clickHolder.addr.setTextColor(Color.GRAY);
            clickHolder.name.setTextColor(Color.GRAY);

        }

        // Set to empty rather than skipped so a recycled row does not keep another device's serial
        // number.
        if (snNumber!=null)clickHolder.serialNumber.setText(snNumber);
         else clickHolder.serialNumber.setText("");

        //status with battery level
        if (statusName!=null){


              if (status==3) {
                  // A level of -1 means none was reported, so nothing is appended; e.g. a
                  // connected device at 12 shows the state name plus " 12%" in red.
                  if (lastBattLevel >= 0) {
                      if (lastBattLevel>100)lastBattLevel=100;
                      statusName += String.format(" %d%%", lastBattLevel);
                      if (lastBattLevel < 15)
                          clickHolder.status.setTextColor(Color.RED);
                  }

              }
            clickHolder.status.setText(statusName);

        }

        else  {
            // Used when BluetoothThread.getStateName returns null for the state code.
            clickHolder.status.setText(this.activity.getResources().getString(R.string.status_not_detected_sdm));
        }




        return vi;
    }


    /**
     * Receives the device address and its new membership flag after each user toggle.
     */
    public interface DeviceGroupInterface{
        void onGroupChanged(String address,boolean on);
    }
}
