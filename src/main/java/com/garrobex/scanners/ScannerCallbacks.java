/*
 * Lets a scanner publish named values and post addressed device messages.
 */
package com.garrobex.scanners;

public interface ScannerCallbacks {
    void MgapPushVariable(String key, String value, String format);
    void SendMessage(String addr, int what, int arg1, Object obj);		// message from device
}
