/*
 * Builds one list row per PackageInfoData by inflating list_item_with_icon_sdm and filling its
 * name text and its icon.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomPackagesList extends ArrayAdapter<PackageInfoData> {

    /**
     * The same list is handed to ArrayAdapter, so the item count and the rows come from one list.
     */
    private final ArrayList<PackageInfoData> packageInfos;
    private Context context;


    public CustomPackagesList(Context context, ArrayList<PackageInfoData> numbers){
        super(context, R.layout.list_item_with_icon_sdm, numbers);
        this.context = context;
        this.packageInfos = numbers;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mView = inflater.inflate(R.layout.list_item_with_icon_sdm, null, true);

        TextView textViewName = (TextView) mView.findViewById(R.id.item_name);
        ImageView imageView = (ImageView) mView.findViewById(R.id.icon);

        textViewName.setText(packageInfos.get(position).getName());
        imageView.setImageDrawable(packageInfos.get(position).getIcon());

        return mView;
    }
}
