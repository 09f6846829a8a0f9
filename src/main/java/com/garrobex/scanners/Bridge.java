/*
 * Wraps a second ScannerHandler, built by attachRemoteDevice, and passes remote packets to it for
 * attaching and parsing. attachRemoteDevice must run before attachPacketFromRemote or
 * parsePacketFromRemote, or m_Scanner is null. While a handler exists, getData and getDataArray
 * return its results.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.content.Context;

public class Bridge extends Scanner {

    protected ScannerCommands m_Scanner = null;
    /**
     * Static, so one name is shared by every Bridge instance.
     */
    protected static String m_strRemoteScannerName = "";

    Context mContext;


    Bridge(String strDeviceAddr, String strRemoteScannerName, ScannerCallbacks callbacks, int iTransport, Context context) {
        super(strDeviceAddr, strRemoteScannerName, callbacks, iTransport);
        mContext = context;
    }

    public static void setRemoteScannerName(String strRemoteScannerName) {
        m_strRemoteScannerName = strRemoteScannerName;
    }

    protected void attachPacketFromRemote( ByteArrayBuffer ba) {
        m_Scanner.attach( ba );
    }

    void attachRemoteDevice(String strRemoteScannerName) {
        ScannerHandler.gLogger.putt("Bridge.attachRemoteDevice: %s\n", strRemoteScannerName);
        // The handler is built from the static name set by setRemoteScannerName; the method
        // argument appears only in the log line.
        m_Scanner = new ScannerHandler(m_DeviceAddr, m_strRemoteScannerName, "", m_Callbacks, 2, ScannerHandler.gLogger, mContext,-1);
    }

    @Override
    public String getData() {
        if (m_Scanner != null) {
            return m_Scanner.getData();
        }
        // Falls back to the base scanner data whenever no remote handler is attached.
        return super.getData();
    }

    @Override
    public ByteArrayBuffer getDataArray() {
        if (m_Scanner != null) {
            return m_Scanner.getDataArray();
        }
        // Without a handler, returns this object's own m_baTrueData.
        return m_baTrueData;
    }

    protected boolean parsePacketFromRemote() {
        ScannerHandler.gLogger.putt("Bridge.attachRemoteDevice\n");
        return m_Scanner.parse();
    }
}
