/*
 * Runs a fixed setup sequence on a BlueSnap device over the scanner transport. startConfig hands
 * the set-address, set-PIN, optional set-mode, set-auth and reset commands to putCommand, then
 * sends only the command-mode command. Each reply is read from m_strSavedData as one
 * carriage-return-terminated line. processCommandResponse checks that line against m_iLastCmdSent,
 * stops the response timer, and sends whatever getNextCommand returns, or calls finishMode when it
 * returns a negative value. noResponse covers timeouts: a silent command-mode step falls back to
 * the abort command, and a silent abort ends the mode.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.content.Context;

public class BlueSnapSetupScanner extends Scanner {

    /**
     * Each command code is used as the value of m_iLastCmdSent and as the row index into CMD_DATA,
     * so codes and rows must stay aligned.
     */
    private static final byte CMD_COMMAND_MODE = 1;
    private static final byte CMD_SET_ADDR = 2;
    private static final byte CMD_SET_MODE = 3;
    private static final byte CMD_SET_PIN = 4;
    private static final byte CMD_RESET = 5;
    private static final byte CMD_SET_AUTH = 6;
    private static final byte CMD_ABORT = 7;

    /**
     * Row 0 is empty so that each command code indexes its own row. sendCommand sends a row as-is
     * only for codes it does not format itself: command mode, set mode, reset and abort.
     */
    private static final byte[][] CMD_DATA = {
            {},
            {0x24, 0x24, 0x24},
            {0x53, 0x52, 0x2C},
            {0x53, 0x4D, 0x2C, 0x33, 0x0D},
            {0x53, 0x50, 0x2C},
            {0x52, 0x2C, 0x31, 0x0D},
            {0x53, 0x4F, 0x2C},
            {0x2D, 0x2D, 0x2D}
    };

    Context mContext;
    /**
     * Holds the last line taken out by processStandardResponse, without its 0x0D; the process*
     * checks search it for a keyword.
     */
    String m_strResponse = "";

    /**
     * startConfig reads these and sendCommand formats them into messages. An empty or null address
     * or PIN makes startConfig skip the whole sequence.
     */
    String m_strAddr = "";
    String m_strPin = "";
    /**
     * m_bAutoconnect only decides whether set-mode is queued. m_bAuthen is sent as 1 or 0 in the
     * set-auth message.
     */
    boolean m_bAutoconnect = false;
    boolean m_bAuthen = false;

    /**
     * Calls the base constructor, then marks the object as the BlueSnap setup type with no start
     * byte and the carriage-return action byte.
     */
    BlueSnapSetupScanner(String strDeviceAddr, String strRemoteScannerName, ScannerCallbacks callbacks, int iTransport, Context context) {
        super(strDeviceAddr, strRemoteScannerName, callbacks, iTransport);
        mContext = context;

        m_iScannerType = SCANNER_BLUESNAP_SETUP;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_CR;
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner scanner object created\n");
    }

    @Override
    protected void noResponse() {
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.noResponse\n");
        ScannerHandler.gLogger.putt("no response for command %d\n", m_iLastCmdSent);
        if (m_iLastCmdSent == CMD_ABORT) {
            ScannerHandler.gLogger.putt("no response for abort command, skip it\n");
            m_lstLastCmdSent.clear();
            finishMode();
        } else if (m_iLastCmdSent == CMD_COMMAND_MODE) {
            ScannerHandler.gLogger.putt("BlueSnapSetupScanner.noResponse m_iLastCmdSent == CMD_COMMAND_MODE\n");
            sendCommand(CMD_ABORT);
        } else {
            ScannerHandler.gLogger.putt("BlueSnapSetupScanner.noResponse super.noResponse()\n");
            super.noResponse();
        }
    }

    /**
     * Returns true only when a complete line was taken out and it contains "END". Otherwise it
     * returns false, and an unfinished line stays buffered for the next call.
     */
    boolean processAbort() {
        boolean fOK = false;
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.processAbort\n");
        if (processStandardResponse()) {
            if (m_strResponse.contains("END")) {
                ScannerHandler.gLogger.putt("Response is OK\n");
                fOK = true;
            }
        }
        return fOK;
    }

    /**
     * Same pattern as processAbort, but the accepted keyword is "CMD".
     */
    boolean processCommandModeResponse() {
        boolean fOK = false;
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.processCommandModeResponse\n");
        if (processStandardResponse()) {
            if (m_strResponse.contains("CMD")) {
                ScannerHandler.gLogger.putt("Response is OK\n");
                fOK = true;
            }
        }
        return fOK;
    }

    @Override
    protected boolean processCommandResponse(ByteArrayBuffer ba) {
        boolean fResponseValid = false;
        int iNextCommand;

        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.processCommandResponse\n");
        switch (m_iLastCmdSent) {
            case CMD_COMMAND_MODE:
                if (processCommandModeResponse()) {
                    stopResponseTimer();
                    iNextCommand = getNextCommand();
                    if (iNextCommand > -1) {
                        sendCommand(iNextCommand);
                    } else {
                        finishMode();
                    }
                    fResponseValid = true;
                }
                break;

            case CMD_SET_ADDR:
                if (processSetAddr()) {
                    stopResponseTimer();
                    iNextCommand = getNextCommand();
                    if (iNextCommand > -1) {
                        sendCommand(iNextCommand);
                        // Reset is sent first, then the disconnect request and the user message
                        // (code 12) follow inside one block synchronized on this object.
                        if (iNextCommand == CMD_RESET) {
                            synchronized( this ) {
                                sendDisconnectFromDeviceMessage();
                                SendMessage(12, -1, "BlueSnap setup done, Bluetooth now disconnected.");
                                ScannerHandler.gLogger.putt("BlueSnapSetupScanner.send BlueSnap setup done toast\n");
                            }
                        }
                    } else {
                        finishMode();
                    }
                    fResponseValid = true;
                }
                break;

            case CMD_SET_MODE:
                if (processSetMode()) {
                    stopResponseTimer();
                    iNextCommand = getNextCommand();
                    if (iNextCommand > -1) {
                        sendCommand(iNextCommand);
                        if (iNextCommand == CMD_RESET) {
                            synchronized( this ) {
                                sendDisconnectFromDeviceMessage();
                                SendMessage(12, -1, "BlueSnap setup done, Bluetooth now disconnected.");
                                ScannerHandler.gLogger.putt("BlueSnapSetupScanner.send BlueSnap setup done toast4\n");
                            }
                        }
                    } else {
                        finishMode();
                    }
                    fResponseValid = true;
                }
                break;

            case CMD_SET_PIN:
                if (processSetPin()) {
                    stopResponseTimer();
                    iNextCommand = getNextCommand();
                    if (iNextCommand > -1) {
                        sendCommand(iNextCommand);
                        if (iNextCommand == CMD_RESET) {
                            synchronized( this ) {
                                sendDisconnectFromDeviceMessage();
                                SendMessage(12, -1, "BlueSnap setup done, Bluetooth now disconnected.");
                                ScannerHandler.gLogger.putt("BlueSnapSetupScanner.send BlueSnap setup done toast2\n");
                            }
                        }
                    } else {
                        finishMode();
                    }
                    fResponseValid = true;
                }
                break;

            // A reset is accepted once its line contains "Reboot".
            case CMD_RESET:
                if (processReset()) {
                    stopResponseTimer();
                    iNextCommand = getNextCommand();
                    if (iNextCommand > -1) {
                        sendCommand(iNextCommand);
                    } else {
                        finishMode();
                    }
                    fResponseValid = true;
                }
                break;

            case CMD_SET_AUTH:
                if (processSetAuth()) {
                    stopResponseTimer();
                    iNextCommand = getNextCommand();
                    if (iNextCommand > -1) {
                        sendCommand(iNextCommand);
                        if (iNextCommand == CMD_RESET) {
                            synchronized( this ) {
                                sendDisconnectFromDeviceMessage();
                                SendMessage(12, -1, "BlueSnap setup done, Bluetooth now disconnected.");
                                ScannerHandler.gLogger.putt("BlueSnapSetupScanner.send BlueSnap setup done toast3\n");
                            }
                        }
                    } else {
                        finishMode();
                    }
                    fResponseValid = true;
                }
                break;

            // Matches the unanswered-abort path in noResponse: clear the list, then finish the
            // mode.
            case CMD_ABORT:
                ScannerHandler.gLogger.putt("BlueSnapSetupScanner.Scanner.parse().CMD_ABORT\n");
                if (processAbort()) {
                    ScannerHandler.gLogger.putt("BlueSnapSetupScanner.Scanner.parse().CMD_ABORT2\n");
                    stopResponseTimer();
                    m_lstLastCmdSent.clear();
                    finishMode();
                    fResponseValid = true;
                }
                break;
        }
        return fResponseValid;
    }

    boolean processReset() {
        boolean fOK = false;
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.processReset\n");
        if (processStandardResponse()) {
            if (m_strResponse.contains("Reboot")) {
                ScannerHandler.gLogger.putt("Response is OK\n");
                fOK = true;
            }
        }

        return fOK;
    }

    /**
     * Both "AOK" and "ERR" count as answered, so a rejected setting does not stop the sequence.
     * Any other complete line returns false and waits for the timeout.
     */
    boolean processSetAddr() {
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.processSetAddr\n");
        if (processStandardResponse()) {
            if (m_strResponse.contains("AOK")) {
                ScannerHandler.gLogger.putt("Response is OK\n");
                return true;
            } else if (m_strResponse.contains("ERR")) {
                ScannerHandler.gLogger.putt("Response is ERR\n");
                return true;
            }
        }
        return false;
    }

    /**
     * Same acceptance rule as processSetAddr.
     */
    boolean processSetAuth() {
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.processSetAuth\n");
        if (processStandardResponse()) {
            if (m_strResponse.contains("AOK")) {
                ScannerHandler.gLogger.putt("Response is OK\n");
                return true;
            } else if (m_strResponse.contains("ERR")) {
                ScannerHandler.gLogger.putt("Response is ERR\n");
                return true;
            }
        }
        return false;
    }

    /**
     * Same acceptance rule as processSetAddr.
     */
    boolean processSetMode() {
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.processSetMode\n");
        if (processStandardResponse()) {
            if (m_strResponse.contains("AOK")) {
                ScannerHandler.gLogger.putt("Response is OK\n");
                return true;
            } else if (m_strResponse.contains("ERR")) {
                ScannerHandler.gLogger.putt("Response is ERR\n");
                return true;
            }
        }
        return false;
    }

    /**
     * Same acceptance rule as processSetAddr.
     */
    boolean processSetPin() {
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.processSetPin\n");
        if (processStandardResponse()) {
            if (m_strResponse.contains("AOK")) {
                ScannerHandler.gLogger.putt("Response is OK\n");
                return true;
            } else if (m_strResponse.contains("ERR")) {
                ScannerHandler.gLogger.putt("Response is ERR\n");
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the saved bytes with the platform default charset and splits them at the first 0x0D.
     * Example: saved "AOK\rCMD" gives index 3, so m_strResponse becomes "AOK" and "CMD" stays
     * saved. With no 0x0D it returns false and leaves the buffer untouched.
     */
    boolean processStandardResponse() {
        boolean fOK = false;
        String strData, strLeft;
        int iIndex;

        strData = new String(m_strSavedData.toByteArray());
        iIndex = strData.indexOf(0x0D);

        if (iIndex >= 0) {
            ScannerHandler.gLogger.putt("BlueSnapSetupScanner.standard response is OK\n");
            fOK = true;
            m_strResponse = strData.substring(0, iIndex);
            strLeft = strData.substring(iIndex+1);
            // Clearing and re-appending keeps the bytes after the line end, which may begin the
            // next reply.
            m_strSavedData.clear();
            appendBytes(m_strSavedData, strLeft);
        }
        return fOK;
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
    }

    @Override
    protected void sendCommand(int iCmd) {
        m_iLastCmdSent = iCmd;
        if (iCmd == CMD_SET_AUTH) {
            String msg = String.format("SA,%d\r", m_bAuthen ? 1 : 0);
            sendData(msg.getBytes(), 100);
        } else if (iCmd == CMD_SET_ADDR) {
            String msg = String.format("SR,%s\r", m_strAddr);
            sendData(msg.getBytes(), 100);
        } else if (iCmd == CMD_SET_PIN) {
            String msg = String.format("SP,%s\r", m_strPin);
            sendData(msg.getBytes(), 100);
        } else {
            // iCmd must lie from 0 to 7; any other value throws an index error.
            sendData(CMD_DATA[iCmd], 50);
        }
        startResponseTimer(5000, 5000);
    }
    /**
     * Takes effect only if called before the set-auth command is sent.
     */
    public void setAuthen(boolean strAuthen) {
        m_bAuthen = strAuthen;
    }

    public void setAutoconnect(boolean strAutoconnect) {
        m_bAutoconnect = strAutoconnect;
    }

    public void setPin(String strPin) {
        m_strPin = strPin;
    }
    public void setRemoteAddr(String strAddr) {
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.setRemoteAddr: %s\n", strAddr);
        m_strAddr = strAddr;
    }

    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("BlueSnapSetupScanner.startConfig. RemoteAddr=%s \n", m_strAddr);
        super.startConfig();
        if (m_strAddr != null && m_strAddr.length() > 0 && m_strPin != null && m_strPin.length() > 0) {
            putCommand(CMD_SET_ADDR);
            putCommand(CMD_SET_PIN);
            if (m_bAutoconnect) {
                putCommand(CMD_SET_MODE);
            }
            putCommand(CMD_SET_AUTH);
            putCommand(CMD_RESET);
            sendCommand(CMD_COMMAND_MODE);
        } else {
            // Without both an address and a PIN, the mode ends at once and nothing is sent.
            super.finishMode();
        }
    }
}
