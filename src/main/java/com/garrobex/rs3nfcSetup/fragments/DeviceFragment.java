/*
 * Shows the devices returned by DevicesLab as a plain text list. onCreate fetches the list once,
 * and onCreateView inflates the fragment layout; when the list holds anything, it wraps the list
 * in an ArrayAdapter that labels each row with the DeviceInfo's toString().
 */
package com.garrobex.rs3nfcSetup.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garrobex.rs3nfcSetup.DeviceInfo;
import com.garrobex.rs3nfcSetup.DevicesLab;
import com.garrobex.rs3nfcSetup.R;

import java.util.ArrayList;

/**
 * List fragment showing the known devices
 *
 */

public class DeviceFragment extends ListFragment {

    ArrayAdapter<DeviceInfo> adapter;
    private ArrayList<DeviceInfo> deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicesLab db = DevicesLab.getInstance(getActivity());
        deviceInfo = db.getDevices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);

        // With a null or empty list no adapter is set, so the list shows no rows.
        if(deviceInfo != null && deviceInfo.size() > 0) {

            adapter = new ArrayAdapter<DeviceInfo>(getActivity(),
                    android.R.layout.simple_list_item_1, deviceInfo);
            setListAdapter(adapter);
        }

        return view;
    }
}
