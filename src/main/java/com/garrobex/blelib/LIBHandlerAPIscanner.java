/*
 * Starts a scan, optionally for a given scanTime, stops or queries it, and registers the
 * LIBCallbacksScanner that receives results; two setters toggle scan-record logging and scan
 * filtering.
 */
package com.garrobex.blelib;

public interface LIBHandlerAPIscanner
{
    public void seScanRecordLogging(boolean scanRecord);
    public void seScanFilter(boolean scanFilter);
    public boolean startBLEScan();
    public boolean startBLEScan(long scanTime);
    public boolean stopBLEScan();
    public boolean isScanning();
    public void SetCallbacksScanner(LIBCallbacksScanner callbacks);
    public void UnregisterCallbacksScanner(LIBCallbacksScanner callbacks);
}
