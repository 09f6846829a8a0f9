/*
 * Drives a serial scanner on a UART through a JNI library and turns received text into scan
 * results. initReader reads port settings from preferences, builds a fresh receiver thread and the
 * ScannerHandler, then calls openPort, which opens and configures the port and starts that thread.
 * While portHandle is not -1, the thread reads strings and attaches them to the ScannerHandler.
 * Each parsed packet goes as a Message to receiveHandler, which calls postScanData on the thread
 * that built the reader. setRegion and setPower re-read preferences and reapply port and framing
 * settings, and releaseReaderResource closes the port, which also ends the receiver loop.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import cn.pda.serialport.Tools;

import com.garrobex.loggerlib.Logger;
import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.scanners.ScannerCallbacks;
import com.garrobex.scanners.ScannerCommands;
import com.garrobex.scanners.ScannerHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class Allegro3Reader extends BuiltInReader {
    /**
     * Port parameters are stored as strings and parsed with Integer.parseInt in readSettings.
     */
    public static final String KEY_PREF_BAUD = "allegro3_baud_key";
    public static final String KEY_PREF_STOP_BITS = "allegro3_stopbits_key";
    public static final String KEY_PREF_PARITY = "allegro3_parity_key";
    public static final String KEY_PREF_CONTROL = "allegro3_control_key";
    public static final String KEY_PREF_BITS = "allegro3_data_bits_key";
    public static final String KEY_PREF_PORT = "allegro3_port_key";
    public static final String READ_BYTE = "GOT_BYTE_FROM_UART";
    public static final String READ_STRING = "GOT_STRING_FROM_UART";
    /**
     * Start and action bytes are stored as names such as CR or NONE and mapped by
     * convertStringToActionByte; raw mode is a boolean.
     */
    public static final String KEY_START_BYTE = "pref_start_flag_builtin";
    public static final String KEY_ACTION_BYTE = "pref_action_byte_builtin";
    public static final String KEY_RAW_MODE = "pref_raw_mode_builtin";

    /**
     * A Thread can be started only once, so initReader and setRegion each build a new one before
     * calling openPort.
     */
    Thread receiver;
    ScannerCommands mScanner = null;
    ScannerLibCallbacks scannerCallbacks = new ScannerLibCallbacks();

    /**
     * -1 means closed; it is volatile because the receiver thread polls it to know when to stop,
     * while closePort resets it from another thread.
     */
    volatile int portHandle = -1;
    int port = 0;
    int baud = 115200;
    int stop_bits = 1;
    int parity = 0;
    int control_flow = 0;
    int bits = 8;

    boolean bRunThread = true;
    boolean bRawMode = false;
    /**
     * These match the preference defaults: NONE maps to 0 and CR maps to 13 (0x0D).
     */
    int m_iStartByte = 0;
    int m_iActionByte = 13;

    static {
        // If the library fails to load, only a log line is written, and only when the shared
        // logger already exists. Later native calls then throw UnsatisfiedLinkError, which
        // openPort treats as a failed open.
        try {
            System.loadLibrary("rs232_native-lib");
        } catch (UnsatisfiedLinkError e) {
            Logger logger = SdmHandler.gLogger;
            if (logger != null) {
                logger.putt("Allegro3Reader.UnsatisfiedLinkError: %s\n", e.getMessage());
            }
        }
    }

    public Allegro3Reader(Context context) {
        super(context);
        // The same number is passed to postScanData when results are delivered.
        type = 18;
        SdmHandler.gLogger.putt("Allegro3Reader.TYPE: %s\n",18);
    }

    /**
     * Returns true only when both the open and the configuration succeed, and only then starts
     * receiver, which must be a Thread not yet started. When configuration fails, portHandle keeps
     * the opened value.
     */
    private boolean openPort() {
        SdmHandler.gLogger.putt("***** Allegro3Reader.openPort(Entry): %d\n",portHandle);

        try {
            portHandle = openUartPort(port);
        } catch (UnsatisfiedLinkError e) { // rs232_native-lib did not load (see the static block)
            portHandle = -1;
        }
        SdmHandler.gLogger.putt("Allegro3Reader.openPort: %d\n",portHandle);
        if (portHandle != -1) {
            // A result of 0 counts as success; any other value fails the open.
            int result = configUartPort(portHandle, baud, bits, parity, stop_bits, control_flow);
            if (result == 0) {
                SdmHandler.gLogger.putt("Allegro3Reader.configUartPort:\nportHandle=%d, baud=%d, bits=%d, parity=%d, stop_bits=%d, control_flow=%d\n",
                        portHandle,baud,bits,parity,stop_bits,control_flow);
                receiver.start();
                return true;
            } else {
                SdmHandler.gLogger.putt("Allegro3Reader.Failed to config UART after it opened\n");
                return false;
            }
        } else {
            SdmHandler.gLogger.putt("Allegro3Reader.FFailed to open UART port\n");
            return false;
        }
    }
    /**
     * Pushes raw mode and the framing bytes into the ScannerHandler; before initReader has created
     * it, the call changes nothing.
     */
    private void setScannerSettings() {
        // Try to change settings
        if (mScanner != null) {
            mScanner.setRawMode(bRawMode);
            mScanner.setStartByte(m_iStartByte);
            mScanner.setActionByte(m_iActionByte);
        }
    }
    /**
     * With the port already closed it only logs. Otherwise it sets portHandle to -1 even if the
     * native close throws, and the receiver loop then exits on its next pass.
     */
    void closePort() {
        int result = 0;
        SdmHandler.gLogger.putt("Allegro3Reader closePort:[%d]\n",portHandle);
        if (portHandle != -1){
            try {
                result = closeUartPort(portHandle);
            }catch (Exception e) {
                SdmHandler.gLogger.putt("Allegro3Reader.closeUartPort. Exception: %s\n", e.getMessage());
            }
            portHandle = -1;
        }
        SdmHandler.gLogger.putt("Allegro3Reader closePort:[%d] Result: %d\n",portHandle,result);
    }
    /**
     * Maps a framing name to its control byte: LF gives 0x0A and BUCKS gives 0x24, while NONE and
     * any unrecognised name both give 0.
     */
    int convertStringToActionByte(String item) {
        int res = 0;
        if (item.equals("CR"))
            res = 0x0D;
        if (item.equals("LF"))
            res = 0x0A;
        if (item.equals("ETX"))
            res = 0x03;
        if (item.equals("NONE"))
            res = 0x00;
        if (item.equals("STX"))
            res = 0x02;
        if (item.equals("BUCKS"))
            res = 0x24;
        return res;
    }
    /**
     * Each pass reads one string. A null result is treated as empty, and only a non-empty one,
     * such as "ABC" with length 3, is attached and parsed. When portHandle is -1, the loop clears
     * bRunThread and ends, so closing the port is what stops the thread.
     */
    Runnable recevierThread = () -> {
        SdmHandler.gLogger.putt("Allegro3Reader.recevierThread run() ----\n");
        while (bRunThread){
            String strData = "";
            int result = -1;
            if (portHandle != -1) {
                try {
                    strData = readUartPortString(portHandle);
                } catch (Exception e) {
                    SdmHandler.gLogger.putt("Allegro3Reader.recevierThread readUartPortString.exception: %s\n",e.getMessage());
                }
                if (strData != null){
                    result = strData.length();
                }
                else
                    strData = "";
                SdmHandler.gLogger.putt("Allegro3Reader.recevierThread readUartPortString: L=%d :%s \n",
                        result,strData);
                if (result > 0) {
                    putData(strData);
                    parseData();
                }
            }else {
                bRunThread = false;
                SdmHandler.gLogger.putt("Allegro3Reader.recevierThread Exit: %d\n",portHandle);
            }
        }
        SdmHandler.gLogger.putt("Allegro3Reader.recevierThread End\n");
    };
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * reader, so that thread must have a Looper. Message what 0 carries either one byte, converted
     * to ASCII, or a string, and both are posted as scan data.
     */
    Handler receiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result;
            switch (msg.what) {
                case 0:
                    if (msg.getData().containsKey(READ_BYTE)) {
                        byte[] tempByte = new byte[1];
                        byte readByte = msg.getData().getByte(READ_BYTE);
                        tempByte[0] = readByte;
                        result = Tools.arrayToAscii(tempByte, 1);
                        SdmHandler.gLogger.putt("Allegro3Reader receiver:[%d] %s\n", readByte, tempByte);
                        postScanData(18,result);
                    } else if (msg.getData().containsKey(READ_STRING)) {
                        result = msg.getData().getString(READ_STRING);
                        SdmHandler.gLogger.putt("Allegro3Reader receiver:%s\n", result);
                        postScanData(18,result);
                    }
                    break;
            }
        }
    };
    /**
     * Encodes with the platform default charset and appends to the ScannerHandler's buffer; null
     * or empty packets are dropped.
     */
    public void putData(String packet) {
        if (packet != null && packet.length() > 0) {
            ByteArrayBuffer data = new ByteArrayBuffer(0);
            byte[] byteMsg = packet.getBytes();
            data.append(byteMsg, 0, byteMsg.length);
            SdmHandler.gLogger.putt("Allegro3Reader.putData: %s \n", packet);
            // The receiver only starts from openPort, and initReader creates mScanner before that.
            mScanner.attach(data);
        }
    }

    // ScannerLibCallbacks - implements ScannerCallbacks interface
    public class ScannerLibCallbacks implements ScannerCallbacks {
        @Override
        public void SendMessage(String name, int cmd, int val, Object data) {
            SdmHandler.gLogger.putt("Allegro3Reader.ScannerLibCallbacks.cmd: %d \n", cmd);
            // Command codes other than 115 are only logged.
            switch (cmd) {
                // raw data packet from the scanner library
                case 115:
                    postData((byte[])data);
                    break;
            }
        }
        @Override
        public void MgapPushVariable(String name, String barcode, String sause) {
        }
    }
    /**
     * Decodes with the platform default charset and hands the text to receiveHandler as
     * READ_STRING, so postScanData runs on the handler's thread rather than the receiver thread.
     */
    public void postData(byte[] packet) {
        String result = new String(packet);
        SdmHandler.gLogger.putt("Allegro3Reader.ScannerLibCallbacks.MSG_POST_RAWDATA: %s \n",result);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 0;
        bundle.putString(READ_STRING, result);
        msg.setData(bundle);
        receiveHandler.sendMessage(msg);
    }
    /**
     * Same null and empty rule as putData(String), but logs a hex dump of the bytes.
     */
    public void putData(byte[] packet) {
        if (packet != null && packet.length > 0) {
            ByteArrayBuffer data = new ByteArrayBuffer(0);
            data.append(packet, 0, packet.length);
            SdmHandler.gLogger.putt("Allegro3Reader.putData:\n");
            SdmHandler.gLogger.putHex(packet);
            mScanner.attach(data);
        }
    }
    /**
     * With nothing stored, the start byte becomes 0 (NONE) and the action byte 0x0D (CR). It only
     * updates fields; setScannerSettings applies them.
     */
    void readScannerSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        bRawMode = prefs.getBoolean(KEY_RAW_MODE, false);
        String mStartByte = prefs.getString(KEY_START_BYTE, "NONE");
        String mActionByte = prefs.getString(KEY_ACTION_BYTE, "CR");
        m_iStartByte = convertStringToActionByte(mStartByte);
        m_iActionByte = convertStringToActionByte(mActionByte);
        SdmHandler.gLogger.putt("Allegro3Reader readScannerSettings: isChanged=%B\n",bRawMode,m_iStartByte,m_iActionByte);
    }
    // Read port params from preferences
    boolean readSettings() {
        // The snapshot lets it report any change. For example, with baud at its initial 115200 and
        // no stored preference, baud becomes 9600 and the result is true. A non-numeric stored
        // value makes parseInt throw after the earlier fields have already been updated.
        int portPrev = this.port;
        int baudPrev = this.baud;
        int stop_bitsPrev = this.stop_bits;
        int parityPrev = this.parity;
        int control_flowPrev = this.control_flow;
        int bitPrev = this.bits;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        port = Integer.parseInt(prefs.getString(KEY_PREF_PORT, "0"));
        baud = Integer.parseInt(prefs.getString(KEY_PREF_BAUD, "9600"));
        stop_bits = Integer.parseInt(prefs.getString(KEY_PREF_STOP_BITS, "1"));
        parity = Integer.parseInt(prefs.getString(KEY_PREF_PARITY, "0"));
        control_flow = Integer.parseInt(prefs.getString(KEY_PREF_CONTROL, "0"));
        bits = Integer.parseInt(prefs.getString(KEY_PREF_BITS, "8"));
        boolean isChanged = !(portPrev == port && baudPrev == baud &&  stop_bitsPrev == stop_bits &&
                parityPrev == parity &&  control_flowPrev == control_flow &&  bitPrev == bits);
        SdmHandler.gLogger.putt("Allegro3Reader readSettings: isChanged=%B\nportHandle=%d, baud=%d, bits=%d, parity=%d, stop_bits=%d, control_flow=%d\n",
                isChanged,portHandle,baud,bits,parity,stop_bits,control_flow);

        return isChanged;
    }
    @Override
    protected String getName() {
        return BuiltInReader.builtInTypeToName(context, type);
    }
    @Override
    protected int getType() {
        return type;
    }
    @Override
    protected void initReader() {
        SdmHandler.gLogger.putt("Allegro3Reader.initReader\n");

        // The change flag is ignored here because the port is not open yet.
        readSettings();
        // A previous receiver exit or release may have cleared the flag, so it is set again before
        // the new thread runs.
        bRunThread = true;
        receiver = new Thread(recevierThread);
        // The scanner exists before openPort starts the receiver, which passes data to it.
        mScanner = new ScannerHandler("Built-in",getName(),"",
                scannerCallbacks,6,SdmHandler.gLogger,context,-1);
        // These are the values readScannerSettings gives for the NONE and CR defaults; stored
        // framing preferences are applied later through setPower.
        mScanner.setStartByte(0);
        mScanner.setActionByte(13);
        if (openPort()) {
            // Ready and present are set only when the port opens; on failure they keep their
            // previous values.
            bBuiltItReady = true;
            bReaderPresent = true;
        }
    }
    @Override
    protected boolean isReaderPresent() {
        return bReaderPresent;
    }
    public void parseData() {
        // Drains every complete packet the ScannerHandler holds and skips empty ones.
        while (mScanner.parse()) {
            // we Got some data
            ByteArrayBuffer data = mScanner.getDataArray();
            SdmHandler.gLogger.putt("Allegro3Reader. packet parsed from scanner %s [L=%d]\n", mScanner.getDeviceAddr(), data.length());
            if (data.length() > 0)
                postData(data.toByteArray());
        }
    }
    @Override
    protected void releaseReaderResource() {
        SdmHandler.gLogger.putt("Allegro3Reader.releaseReaderResource\n");
        // Closing sets portHandle to -1, which the receiver loop checks as well as bRunThread.
        closePort();
        bRunThread = false;
    }
    @Override
    public void setPower(int newPower) {
        // Instead of a power level, this re-reads the framing preferences and pushes them into the
        // ScannerHandler.
        readScannerSettings();
        setScannerSettings();
    }
    @Override
    protected boolean setRegion(String curRegion) {
        SdmHandler.gLogger.putt("Allegro3Reader.setRegion. UpdatePortParameters \n");
        // The port is closed only when readSettings reports a change, and it is reopened 500 ms
        // later with a new receiver on the caller's Looper. Until then the old receiver can see
        // portHandle -1 and leave its loop. The method returns true whether or not anything
        // changed or reopened.
        if (readSettings()) {
            closePort();
            new Handler().postDelayed(() -> {
                // a finished thread cannot be started again
                bRunThread = true;
                receiver = new Thread(recevierThread);
                openPort();
            }, 500);
        }
        return true;
    }
    /**
     * Returns 0 when the native write reports more than 0, 1 when it reports 0 or less, and 2 when
     * the port is closed.
     */
    int writeData(String data){
        int result = 0;
        if (portHandle != -1) {
            int res = writeUartPortString(portHandle,data);
            if (res > 0)
                result = 0;
            else {
                result = 1;
                SdmHandler.gLogger.putt("Allegro3Reader writeData:Failed to send data\n");
            }
        }
        else {
            result = 2;
            SdmHandler.gLogger.putt("Allegro3Reader writeData:ART port is closed\n");
        }
        return result;
    }
    @Override
    protected void writeEPCTagData(byte[] oldEPC, byte[] tagData) {
        SdmHandler.gLogger.putt("Allegro3Reader.writeData [len = %d]\n", tagData.length);
        writeData(tagData);
    }
    /**
     * Same codes as the String overload; a null array also gives 2.
     */
    int writeData(byte[] data){
        int result = 0;
        if (portHandle != -1 && data != null) {
            SdmHandler.gLogger.putt("Allegro3Reader writeData:\n");
            SdmHandler.gLogger.putHex(data);
            int res = writeUartPortBinary(portHandle, data);
            if (res > 0)
                result = 0;
            else {
                result = 1;
                SdmHandler.gLogger.putt("Allegro3Reader writeData:Failed to send data\n");
            }
        }
        else {
            result = 2;
            SdmHandler.gLogger.putt("Allegro3Reader writeData:ART port is closed\n");
        }
        return result;
    }
    /***********************************************************************
     ***********************************************************************
     *
     *
     *                              Not implemented for this scanner
     *
     *
     *
     ***********************************************************************
     ***********************************************************************/
    @Override
    protected void CModeCommand(boolean cmode) {
    }
    @Override
    protected void checkBatteryLevel() {
    }
    @Override
    protected String getFirmwareVersion() {
        return null;
    }
    @Override
    protected int getPower() {
        return 0;
    }
    @Override
    protected String getRegion() {
        return null;
    }
    @Override
    protected String getTemperature() {
        return null;
    }
    @Override
    protected int getTriggerScanKeyCode() {
        return 0;
    }
    @Override
    protected void setConstantRead(boolean constantRead) {
    }
    @Override
    protected void setTriggerScanKeyCode(int newTriggerScanKeyCode) {
    }
    @Override
    protected void setWakeUp(boolean awake) {
    }
    @Override
    protected void startConstantTriggerScan() {
    }
    @Override
    protected void startTriggerScan() {
    }
    @Override
    protected void stopTriggerScan() {
    }
    /******************************************************************************
     *
     *
     * Function declarations
     *
     * ******************************************************************************/
    public native int openUartPort(int port);
    public native int configUartPort(int portpram, int baud, int databit,
                                     int parity, int stopbit, int flowctrl);
    /**
     * The writes count as successful above 0, and readUartPortString may return null, which the
     * receiver treats as no data.
     */
    public native int writeUartPortString(int fd, String data);
    public native String readUartPortString(int fd);
    public native int writeUartPortBinary(int fd, byte[] data);
    public native byte[] readUartPortBinary(int fd);
    public native int closeUartPort(int fd);
    public native int configExpansion(int type, int esize);
    public native void setModemLine(int type, int line, boolean value);
    public native int getUartStatus(int type);
}
