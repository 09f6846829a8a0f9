/*
 * Callback pair reporting a USB device found or lost during discovery.
 */
package com.garrobex.siousblib;

import android.hardware.usb.UsbDevice;

public interface iSDMCallbackDiscoverUSB {
    void onFoundUSBDevice(UsbDevice usbDevice);
    void onLostUSBDevice( UsbDevice usbDevice);
}
