package com.garrobex.serialdevicemanager;

import android.graphics.drawable.Drawable;

/**
 * One installed app as a row of CustomPackagesList: its label and its icon.
 */
public class PackageInfoData {
    /**
     * Both fields are fixed at construction, so a row's label and icon never change.
     */
    private final String name;
    private final Drawable icon;

    public PackageInfoData(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
