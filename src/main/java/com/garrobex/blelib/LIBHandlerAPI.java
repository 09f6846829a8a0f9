/*
 * Lets a client drive peripherals, each addressed by a bleAsset string: init with a Context, then
 * connect, read, subscribe, write and disconnect, each returning an int code. Listeners are added
 * with SetCallbacks and removed with UnregisterCallbacks. Overloads taking a serviceUUID can name
 * a characteristic whose UUID occurs under more than one service, as the two alert-level UUIDs in
 * ConstBleLib.iTagDev do.
 */
package com.garrobex.blelib;

import android.content.Context;

import com.garrobex.loggerlib.Logger;

import java.nio.ByteBuffer;

public interface LIBHandlerAPI
{
    public void setLogger(Logger logger);
    public int init(Context context);
    public void deinit();
    public int connect(String bleAsset, boolean keepConnected);
    public int readData(String bleAsset, String characteristic);
    public int readData(String bleAsset, String serviceUUID, String characteristicUUID);
    public int setNotify(String bleAsset, String characteristic, boolean enable);
    public int setNotify(String bleAsset, String serviceUUID, String characteristicUUID, boolean enable);
    public int writeData(String bleAsset, String characteristic, String data);
    public int writeData(String bleAsset, String characteristic, ByteBuffer buffer);
    public int writeData(String bleAsset, String serviceUUID, String characteristicUUID, String data);
    public int writeData(String bleAsset, String serviceUUID, String characteristicUUID, ByteBuffer buffer);
    public int disconnect(String bleAsset, boolean forced);
    public void SetCallbacks(LIBCallbacks callbacks);
    public void UnregisterCallbacks(LIBCallbacks callbacks);
    public int setWriteTimeout(String bleAsset, long timeOut);
    public void setLoggingMode(int mode);
    public void setGenuine(String bleAsset, boolean genuine);
    public void setAutoConnect(String bleAsset, boolean autoConnect);
}
