/*
 * Lists known devices and lets the user mark each one as ignored by tapping it. onCreate collects
 * devices, loads the stored ignored addresses, wraps each device with its ignored flag and shows
 * the wrappers through DeviceAdapterIgnore. Each tap flips a flag, redraws, rewrites the stored
 * list from all flags and refreshes the two count titles. The stored list is an "ignore_size"
 * count plus string keys "ignore_addr_0" upward in the default SharedPreferences.
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.utilssio.CheckPermissionsBluetooth;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;
import com.garrobex.serialdevicemanager.utilssio.UtilsSDM;

import java.util.ArrayList;
import java.util.Set;

public class IgnoredDevicesListActivity extends AppCompatActivity {
    /**
     * Devices built by loadDevices, deduplicated by address.
     */
    private SearchableList<SioDevice> devices;

    /**
     * One wrapper per entry of devices, in the same order; the adapter renders this list.
     */
    private SearchableList<SioDeviceExtIgnor> ignoreList;
    private ArrayAdapter<SioDeviceExtIgnor> adapter;

    /**
     * Filled from preferences at start, then rebuilt from the flags on each save.
     */
    ArrayList<String> ignoredAddrs;


    TextView pairedTitle;
    TextView ignoredTitle;
    DeviceListSingleton deviceList= null;

    /**
     * E.g. 7 listed devices and 2 ignored addresses give the paired title ": 7 [5]" and the
     * ignored title "2".
     */
    void updateCounts(){
        int devCount = ignoreList.size();
        int igCount = ignoredAddrs.size();
        pairedTitle.setText(String.format("%s: %d [%d]",getResources().getString(R.string.title_paired_devices_sdm),devCount,devCount-igCount));
        ignoredTitle.setText(String.format("%s %d",getResources().getString(R.string.ignored_count),igCount));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignored_devices_list);


        setupToolbar();
        pairedTitle =  findViewById(R.id.title_paired_devices);
        ignoredTitle =  findViewById(R.id.title_ignored_devices);
        // Must be assigned before loadDevices, which reads it.
        deviceList= DeviceListSingleton.getInstance();
        loadDevices();
        // Both lists are created before loadIgnoreList, which clears and fills ignoredAddrs.
        ignoreList=new SearchableList<>();
        ignoredAddrs=new ArrayList<>();

        loadIgnoreList();
        for (int i=0;i<devices.size();++i){
            SioDevice device = devices.get(i);
            String addr = device.getDeviceAddr();

            // Matching is an exact string compare, so a device whose address is not stored starts
            // as not ignored.
            int pos=ignoredAddrs.indexOf(addr);
            boolean ignored=pos!=-1;
            SioDeviceExtIgnor ext = new SioDeviceExtIgnor(device,ignored);
            ignoreList.add(ext);

        }
        adapter = new DeviceAdapterIgnore(this,ignoreList);
        // setupListView calls updateCounts, so the titles and both lists must already be ready.
        setupListView();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in setupToolbar, closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupListView() {
        ListView valueList=findViewById(R.id.paired_ignore_devices);
        valueList.setAdapter(adapter);
        valueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The wrapper is the same object held in ignoreList, so flipping it here changes
                // what the adapter draws and what saveIgnoreList reads.
                SioDeviceExtIgnor item = (SioDeviceExtIgnor) parent.getItemAtPosition(position);
                item.ignored =!item.ignored;
                adapter.notifyDataSetChanged();
                // Saving comes before updateCounts because the count uses ignoredAddrs as rebuilt
                // by the save.
                saveIgnoreList();
                updateCounts();

            }
        });
        updateCounts();
    }


    private  void loadIgnoreList(){


        SharedPreferences sPrefs =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //load ignored devices size;
        int ignoreListSize=sPrefs.getInt("ignore_size",0);

        // With no stored size the count is 0 and the list stays empty; a missing address key adds
        // an empty string.
        ignoredAddrs.clear();

        String addr;
        String sloaded=String.format("Ignore list: %d\n",ignoreListSize);
        for (int i=0;i<ignoreListSize;++i){
            String key="ignore_addr_"+i;
            addr= sPrefs.getString(key, "");
            sloaded=sloaded+addr+"\n";
            ignoredAddrs.add(addr);
        }

        SdmHandler.gLogger.putt(sloaded +"\n");
        boolean spaceDevices = sPrefs.getBoolean("space_devices", false);
    }

    private void saveIgnoreList(){
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor=sPrefs.edit();

        // Rebuilt from the flags, keeping list order.
        ignoredAddrs.clear();
        for (int i=0;i<ignoreList.size();++i){
            boolean ignor = ignoreList.get(i).ignored;
            if (ignor)
                ignoredAddrs.add(ignoreList.get(i).device.getDeviceAddr());
        }

        // Keys at or above the new count stay stored, but loading stops at ignore_size and never
        // reads them.
        editor.putInt("ignore_size",ignoredAddrs.size());

        for (int i=0;i<ignoredAddrs.size();++i){
            String key="ignore_addr_"+i;
            editor.remove(key);
            editor.putString(key,ignoredAddrs.get(i));
        }

        // commit writes before returning, so the list is stored once the tap is handled.
        editor.commit();

    }


    /**
     * Renders each wrapper with name, address and an Ignore or Ignored label, styled by its flag.
     */
    class DeviceAdapterIgnore extends ArrayAdapter<SioDeviceExtIgnor> {
        SearchableList<SioDeviceExtIgnor> devices;
        Activity activity;
        public DeviceAdapterIgnore(Activity a, SearchableList<SioDeviceExtIgnor> d) {
            super(a,R.layout.device_field_ignor_sdm,d);

            devices=d;
            activity=a;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi=convertView;
            // A fresh row gets its holder as tag; a recycled row already has one, so getTag below
            // works in both cases.
            if (convertView==null){
                //check if convertView is null, if it is, that means it hasnt been created before,
                //so we initialize it. we pass in the layout of the list element.
                LayoutInflater inflater=activity.getLayoutInflater();
                ViewHolderIgnor holder=new ViewHolderIgnor();
                vi=inflater.inflate(R.layout.device_field_ignor_sdm,null);
                holder.layout = vi.findViewById(R.id.clInfo);
                holder.name =vi.findViewById(R.id.device_name);

                holder.addr=vi.findViewById(R.id.device_addr);
                holder.ignoreLabel=vi.findViewById(R.id.tv_ignor);
                vi.setTag(holder);

                //initialize view holder
            }

            //view holder is already created, get it
            ViewHolderIgnor clickHolder;
            clickHolder=(ViewHolderIgnor)vi.getTag();
            String name=null;
            String addr=null;



            SioDeviceExtIgnor device=devices.get(position);
            SioDevice d= device.device;

            addr=d.getDeviceAddr();
            name=d.getDeviceName();
            boolean ignored=device.ignored;


            if (name!=null){
                clickHolder.name.setText(name);
            }
            else {
                // The int overload of setText loads the string resource.
                clickHolder.name.setText(R.string.name_not_detected_sdm);
            }

            clickHolder.addr.setText(addr);

            // Both branches set every color and label, so a recycled row never keeps the other
            // state's look.
            if (!ignored){
                clickHolder.ignoreLabel.setText("Ignore");
                clickHolder.ignoreLabel.setTextColor(Color.GREEN);
                // A leading alpha of 00 makes these backgrounds fully transparent, letting the
                // layout color show through.
                clickHolder.ignoreLabel.setBackgroundColor(0x00FFFDA3);

                clickHolder.layout.setBackgroundColor(0xFFFFFDA3);
                clickHolder.name.setBackgroundColor(0x00FFFDA3);
                clickHolder.addr.setBackgroundColor(0x00FFFDA3);

                clickHolder.name.setTextColor(0xFF000000);
                clickHolder.addr.setTextColor(0xFF000000);
            }else {
                clickHolder.ignoreLabel.setText("Ignored");
                clickHolder.ignoreLabel.setTextColor(0xFF888888);
                clickHolder.ignoreLabel.setBackgroundColor(0x00F0F0F0);

                clickHolder.layout.setBackgroundColor(0xFFF0F0F0);
                clickHolder.name.setBackgroundColor(0x00F0F0F0);
                clickHolder.addr.setBackgroundColor(0x00F0F0F0);

                clickHolder.name.setTextColor(0xFF888888);
                clickHolder.addr.setTextColor(0xFF888888);
            }


            return vi;

        }
    }
    static class ViewHolderIgnor {
        TextView name;
        TextView addr;
        TextView ignoreLabel;
        ConstraintLayout layout;
    }

    /**
     * Pairs a device with a mutable ignored flag; toString gives the address, or an empty string
     * without a device.
     */
    class SioDeviceExtIgnor{
        public SioDevice device;public boolean ignored;


        SioDeviceExtIgnor(SioDevice device, boolean ignored){
            this.device =device;
            this.ignored=ignored;
        }

        @Override
        public String toString() {
            if (device!=null)return device.getDeviceAddr();
            else return "";
        }
    }

    /**
     * Takes clones of the DeviceListSingleton entries, then adds bonded Bluetooth devices whose
     * address is neither in the singleton nor already listed. Bonded devices are read only when
     * Bluetooth is present, an adapter is obtained and connect permission is granted; otherwise
     * only singleton entries appear.
     */
    private void loadDevices() {
        devices = new SearchableList<>();

        BluetoothAdapter bluetoothAdapter;

        boolean connectedDevice = UtilsSDM.isBluetoothPresent();
        bluetoothAdapter = null;
        if (connectedDevice)
            bluetoothAdapter =  UtilsSDM.getBluetoothAdapter(this);
        Set<BluetoothDevice> pairedDevices=null;
        if (bluetoothAdapter!=null) {

                 if (  CheckPermissionsBluetooth.hasBluetoothConnectPermissions(this))
                     pairedDevices = bluetoothAdapter.getBondedDevices();

        }


        for (int i = 0; i < deviceList.size(); i++) {
            SioDevice sioDevice = deviceList.getDevice(i);
            // The first entry per address wins; later ones with the same address are skipped.
            SioDevice dev=devices.get(sioDevice.getDeviceAddr());

            if (dev==null){
                try {
                    dev=sioDevice.clone();
                    devices.add(dev);
                } catch (CloneNotSupportedException e) {
                    // A failed clone is only printed, and that device is left out.
                    e.printStackTrace();
                }
            }

        }


        if (pairedDevices != null) {
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice d : pairedDevices) {
                    String devAddress = d.getAddress();
                    SioDevice device = deviceList.getDevice(devAddress);
                    SioDevice searchDev=devices.get(devAddress);
                    if ( (device==null)&& (searchDev==null)){
                        // New entries take the bonded device's name and address, with isBLEDevice
                        // deciding the BLE flag.
                        device = new SioDevice(d.getName(),devAddress,"", UtilsSDM.isBLEDevice(d),-1,true,-1);
                        devices.add(device);
                    }
                }
            }
        }



    }



    void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);
    }
}
