/*
 * Drives a measuring device over characteristic-based messages. Outgoing commands are one-byte
 * payloads looked up in CMD_DATA. Every incoming packet, whether it arrives through parsePacket or
 * processCommandResponse, is decoded by parseResultDISTO. A packet is a 36-character
 * characteristic UUID followed by a little-endian value. Distance readings go through
 * prepareValue, which uses scan_params fields as unit, rounding switch and rounding step; other
 * characteristics become labelled text, and the decoded text replaces m_baTrueData. bConstReadProc
 * records whether tracking was started, so startConfig sends the stop command only after a start.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DISTOLeicaScanner extends Scanner {

    /**
     * These strings are compared with the first 36 characters of each packet. String.equals is
     * case-sensitive, so the incoming text must match this letter case exactly, including the
     * upper-case A and C in the last two.
     */
    public static final String DISTO_CHARACTERISTIC_DISTANCE = "3ab10101-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_DISTANCE_DISPLAY_UNIT = "3ab10102-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_INCLINATION = "3ab10103-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_INCLINATION_DISPLAY_UNIT = "3ab10104-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION = "3ab10105-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION_DISTPLAY_UNIT = "3ab10106-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_HORIZONTAL_INCLINE = "3ab10107-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_VERTICAL_INCLINE = "3ab10108-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_COMMAND = "3ab10109-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_STATE_RESPONSE = "3ab1010A-f831-4395-b29d-570977d5bf94";
    public static final String DISTO_CHARACTERISTIC_MODEL_NAME = "3ab1010C-f831-4395-b29d-570977d5bf94";

    /**
     * These are indices into CMD_DATA, not the bytes sent; for example, sendCommand(CMD_LASER_ON)
     * writes CMD_DATA[1].
     */
    private static final byte   CMD_LASER_ON        = 0x01;
    private static final byte   CMD_LASER_OFF       = 0x02;
    private static final byte   CMD_TRIGGER_DISTANCE_MEASUREMENT  = 0x03;
    private static final byte   CMD_START_TRACKING  = 0x04;
    private static final byte   CMD_STOP_TRACKING   = 0x05;

    /**
     * No CMD_ constant selects row 0, which is empty. sendCommand works only for indices 0 to 5,
     * and any other value throws ArrayIndexOutOfBoundsException.
     */
    private static final byte[][] CMD_DATA = {
            {},
            {111},
            {112},
            {103},
            {116},
            {115}
    };

    /**
     * True from the moment this object sends the start-tracking command until it sends the stop
     * command; startConfig reads it to decide whether a stop is needed.
     */
    boolean bConstReadProc = false;

    DISTOLeicaScanner(String address, String name, ScannerCallbacks callbacks, int _id) {
        super(address, name, callbacks, _id);

        m_iScannerType = SCANNER_DISTO;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_NONE;

        ScannerHandler.gLogger.putt("DISTO Leica scanner object created\n");
    }

    /**
     * Rounds a positive value down to a multiple of 1/2, 1/4 or 1/8. It scales by the multiplier,
     * divides by its reciprocal, truncates twice and scales back, so the net effect is floor(value
     * × m) / m. Example for "1/8" and 1.30: 10.4 becomes 83.2, truncated to 83; times 0.125 gives
     * 10.375, truncated to 10; divided by 8 gives 1.25. The int casts truncate toward zero, so
     * negative values move toward zero. A null roundValue throws NullPointerException from the
     * String switch.
     */
    private float calculate1onRoundDown(float fValue, String roundValue) {
        float fMultiplier = 0;
        float fDiv = 0;
        switch (roundValue) {
            case "1/2":
                fMultiplier = 2;
                fValue = fValue * fMultiplier;
                fDiv = (float)1/2;
                break;
            case "1/8":
                fMultiplier = 8;
                fValue = fValue * fMultiplier;
                fDiv = (float)1/8;
                break;
            default:
                fMultiplier = 4;
                fValue = fValue * fMultiplier;
                fDiv = (float)1/4;
                break;
        }

        fValue = (int)(fValue / fDiv);
        fValue = (int)(fValue * fDiv);
        fValue = fValue / fMultiplier;
        return fValue;
    }

    /**
     * Formats a distance treated as meters. "Feet" multiplies by 3.28084, "Inch" by 39.37, and
     * anything else stays in meters. With rounding on, the value is rounded down and shown to two
     * decimals; otherwise it is shown to four. batch_mode appends the unit suffix. Example: 2.0 in
     * feet with step "1/4" gives 6.56168, rounded to 6.5, shown as "6.50" or "6.50ft".
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    private String prepareValue(float fValue) {
        String text;

        ScannerHandler.gLogger.putt("DISTOLeicaScanner.prepareValue. Round enable :%b, Round value: %s , Unit type: %s\n",
                    scan_params.bBeep, scan_params.tid_posting_format, scan_params.tag_type);

        if (scan_params.tag_type.equals(Constants.UNIT_TYPES[1])) {
            fValue = (float)(fValue * 3.28084);
            if (scan_params.bBeep) {
                fValue = calculate1onRoundDown(fValue, scan_params.tid_posting_format);
                text = String.format("%.2f", fValue);
            } else {
                text = String.format("%.4f", fValue);
            }

            text = scan_params.batch_mode ? text + "ft" : text;
        } else if (scan_params.tag_type.equals(Constants.UNIT_TYPES[2])) {
            fValue = (float)(fValue * 39.37);

            if (scan_params.bBeep) {
                fValue = calculate1onRoundDown(fValue, scan_params.tid_posting_format);
                text = String.format("%.2f", fValue);
            } else {
                text = String.format("%.4f", fValue);
            }
            text = scan_params.batch_mode ? text + "in" : text;
        } else {
            if (scan_params.bBeep) {
                fValue = calculate1onRoundDown(fValue, scan_params.tid_posting_format);
                text = String.format("%.2f", fValue);
            } else {
                text = String.format("%.4f", fValue);
            }
            text = scan_params.batch_mode ? text + "m" : text;
        }
        return text;
    }

    /**
     * In constant-read mode only the trigger is sent, because startConfig sends start-tracking for
     * that mode. Otherwise laser-on is sent before the trigger.
     */
    public void Measurement() {
        ScannerHandler.gLogger.putt("DISTOLeicaScanner.Measurement\n");
        if (scan_params.rfid_constant_read) {
            sendCommand(CMD_TRIGGER_DISTANCE_MEASUREMENT);
        } else {
            sendCommand(CMD_LASER_ON);
            sendCommand(CMD_TRIGGER_DISTANCE_MEASUREMENT);
        }
    }

    @Override
    protected boolean parsePacket(ByteArrayBuffer baData) {
        ScannerHandler.gLogger.putt("DISTOLeicaScanner.parsePacket\n");
        return parseResultDISTO(baData);
    }

    // Packet layout: 36-char characteristic UUID followed by little-endian payload
    boolean parseResultDISTO(ByteArrayBuffer baData) {
        int iTotalLen = baData.length();
        int iDataLen = 0;
        String strUUID = "";
        byte[] byteArray = baData.toByteArray();
        byte[] data = null;

        // A packet of exactly 36 bytes holds a UUID with no value, and it is rejected the same way
        // as a shorter one.
        if (baData.length() > 36) {
            // The UUID is taken as characters from the whole decoded buffer, while the payload is
            // copied from byte offset 36. The two agree only when the first 36 bytes decode to 36
            // characters, as ASCII UUID text does.
            String strTest = new String(baData.toByteArray());
            strUUID = strTest.substring(0, 36);
            iDataLen = iTotalLen - 36;

            data = new byte[iDataLen];
            System.arraycopy(byteArray, 36, data, 0, iDataLen);
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            ScannerHandler.gLogger.putt("DISTOLeicaScanner.parseResultDISTO. L=%d UUID=%s data[%d]:\n", iTotalLen, strUUID, iDataLen);
            if (isCurGenuine)
                ScannerHandler.gLogger.putHex(data);
            // Each branch first checks that the payload is long enough for its read: 4 bytes for a
            // float or int, 2 for a short, 8 for the model name. A short payload returns false and
            // leaves m_baTrueData and m_strSavedData as they were.
            String result = "";

            if (strUUID.equals(DISTO_CHARACTERISTIC_DISTANCE)) {
                if (iDataLen < 4)
                    return false;
                result = prepareValue(bb.getFloat());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_DISTANCE_DISPLAY_UNIT)) {
                if (iDataLen < 2)
                    return false;
                result = "Distance Unit: " + String.valueOf(bb.getShort());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_INCLINATION)) {
                if (iDataLen < 4)
                    return false;
                result = "Inclination: " + String.valueOf(bb.getFloat());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_INCLINATION_DISPLAY_UNIT)) {
                if (iDataLen < 2)
                    return false;
                result = "Inclination Unit: " + String.valueOf(bb.getShort());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION)) {
                if (iDataLen < 4)
                    return false;
                result = "Direction: " + String.valueOf(bb.getFloat());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION_DISTPLAY_UNIT)) {
                if (iDataLen < 2)
                    return false;
                result = "Direction Unit: " + String.valueOf(bb.getShort());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_HORIZONTAL_INCLINE)) {
                if (iDataLen < 4)
                    return false;
                result = "Horizontal Incline: " + String.valueOf(bb.getFloat());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_VERTICAL_INCLINE)) {
                if (iDataLen < 4)
                    return false;
                result = "Vertical Inlince: " + String.valueOf(bb.getFloat());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_STATE_RESPONSE)) {
                if (iDataLen < 4)
                    return false;
                result = "State Response: " + String.valueOf(bb.getInt());
            } else if (strUUID.equals(DISTO_CHARACTERISTIC_MODEL_NAME)) {
                if (iDataLen < 8)
                    return false;
                showToast("Model name: " + new String(data));
            }
            // isCurGenuine changes only what is logged; result is stored either way.
            if (!isCurGenuine)
                ScannerHandler.gLogger.putt("DISTOLeicaScanner.parseResultDISTO. Result:\n%s\n", Constants.Unlicensed_SM);
            else
                ScannerHandler.gLogger.putt("DISTOLeicaScanner.parseResultDISTO. Result:\n%s\n", result);

            // Both buffers are cleared before the append, so the output holds only this packet's
            // text.
            m_baTrueData.clear();
            m_strSavedData.clear();
            appendBytes(m_baTrueData, result);
            return true;
        } else {
            ScannerHandler.gLogger.putt("DISTOLeicaScanner.parseResultDISTO. L=%d  return\n", iTotalLen);
        }

        // Reached only for packets of 36 bytes or fewer.
        m_baTrueData.clear();
        m_strSavedData.clear();
        return false;
    }

    @Override
    protected boolean processCommandResponse(ByteArrayBuffer baData) {
        ScannerHandler.gLogger.putt("DISTOLeicaScanner.processCommandResponse\n");
        return parseResultDISTO(baData);
    }

    @Override
    protected void sendCommand(int commandId) {
        ScannerHandler.gLogger.putt("DISTOLeicaScanner.sendCommand[%d]\n", commandId);
        ScannerHandler.gLogger.put(CMD_DATA[commandId]);
        sendData(CMD_DATA[commandId]);
    }

    public void setConstantRead(boolean value, boolean needToSend) {
        ScannerHandler.gLogger.putt("DISTOLeicaScanner.setConstantRead with send command\n");
        // m_iMode is set before the needToSend check, so it changes even when no command is sent.
        m_iMode = 3;
        if (!needToSend)
            return;
        if (value) {
            sendCommand(CMD_START_TRACKING);
            bConstReadProc = true;
        } else {
            sendCommand(CMD_STOP_TRACKING);
            bConstReadProc = false;
        }
    }

    @Override
    public void startConfig() {

        ScannerHandler.gLogger.putt("DISTOLeicaScanner.startConfig\n");
        // The base configuration runs first, then the tracking command, and finishMode comes last.
        super.startConfig();
        if (scan_params.rfid_constant_read) {
            sendCommand(CMD_START_TRACKING);
            bConstReadProc = true;
        } else if (bConstReadProc) {
            sendCommand(CMD_STOP_TRACKING);
            bConstReadProc = false;
        }
        finishMode();
    }
}
