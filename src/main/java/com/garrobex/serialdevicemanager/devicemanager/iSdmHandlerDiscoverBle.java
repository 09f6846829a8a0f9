/*
 * Controls BLE discovery: register a receiver, start with optional millisecond timeout and
 * known-device filter, stop, query state.
 */
package com.garrobex.serialdevicemanager.devicemanager;

public interface iSdmHandlerDiscoverBle {

    void setCallbacksDiscoverBLE(iSdmCallbacksDiscoverBle obj);

    boolean startDiscoverBLE();

    boolean startDiscoverBLE(long TimeoutMSec);

    boolean startDiscoverBLE(boolean filterKnown, long TimeoutMSec);

    boolean stopDiscoverBLE();

    boolean isScanningBLE();
}
