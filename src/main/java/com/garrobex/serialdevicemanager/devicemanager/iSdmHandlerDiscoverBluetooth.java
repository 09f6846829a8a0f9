/*
 * Starts, stops and queries Bluetooth discovery that reports to an iSdmCallbackDiscoverBluetooth.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;

public interface iSdmHandlerDiscoverBluetooth {
    /**
     * Mode values 0 to 3 match the modeSPP_BLE_BLESF parameter name; the two-argument start takes
     * no mode.
     */
    public static final int SPP_BLE = 0;
    public static final int SPP = 1;
    public static final int BLE = 2;
    public static final int BLE_SCAN_FILTER_KNOWN = 3;

    int startDiscoverBluetooth(Context context, iSdmCallbackDiscoverBluetooth callback);

    int startDiscoverBluetooth(Context context, int modeSPP_BLE_BLESF, iSdmCallbackDiscoverBluetooth callback);

    void stopDiscoverBluetooth();

    boolean isScanningBluetooth();

}
