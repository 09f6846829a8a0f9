/*
 * Shows a list of DeviceSerializable entries as rows with each entry's name and address. The
 * constructor hands the list to ArrayAdapter and also keeps its own reference, which getView reads
 * by position. Missing values fall back to string resources.
 */
package com.garrobex.blelib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class DeviceAdapter extends ArrayAdapter<DeviceSerializable>
{
    ArrayList<DeviceSerializable> devices;
    Activity activity;

    DeviceAdapter(Activity context, ArrayList<DeviceSerializable> resource)
    {
        super(context, R.layout.listitem_device, resource);
        devices = resource;
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a new listitem_device row on each call, without a parent view.
        View view = activity.getLayoutInflater().inflate(R.layout.listitem_device, null);

        TextView deviceName = (TextView) view.findViewById(R.id.device_name);
        TextView deviceAddress = (TextView) view.findViewById(R.id.device_address);

        String name = devices.get(position).getName();
        String address = devices.get(position).getAddress();
        // A null name or address shows the name_not_detected or address_not_detected string rather
        // than leaving the field blank.
        if (name != null)
            deviceName.setText(name);
        else
            deviceName.setText(R.string.name_not_detected);
        if (address != null)
            deviceAddress.setText(address);
        else
            deviceAddress.setText(R.string.address_not_detected);

        return view;
    }
}
