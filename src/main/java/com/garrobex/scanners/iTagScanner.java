/*
 * Drives an iTag through numbered commands and leaves packet parsing to the base Scanner.
 * setITagCmd maps a command and its mode to a one-byte payload from CMD_DATA and sends it with a
 * command number. startConfig sets the alarm switch from the configured auto-off time, ends config
 * mode and only then turns on raw mode.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class iTagScanner extends Scanner {
    iTagScanner(final String device_name, final String device_addr, final
    ScannerCallbacks cb, int scan_num) {
        super(device_name, device_addr, cb, scan_num);
        m_iScannerType = SCANNER_ITAG;
        ScannerHandler.gLogger.putt("iTagScanner object created\n");
    }

    protected boolean parsePacket(final ByteArrayBuffer packet) {
        ScannerHandler.gLogger.putt("iTagScanner.parsePacket\n");

        return super.parsePacket(packet);
    }


    public static final int ITAG_SEARCH_CMD = 1;
    public static final int ITAG_ALARM_SWITCH_CMD   = 2;
    public static final int ITAG_WARNING_DISTANCE_CMD   = 3;
    public static final int ITAG_DOUBLE_CLICK_CMD       = 4;

    /**
     * Values 1 and 2 of CMD_ENABLE and CMD_DISABLE index the {0x01} and {0x02} entries.
     */
    private static final byte[][] CMD_DATA = {
            {0x00},
            {0x01},
            {0x02},
    };
    public static final int CMD_ENABLE              = 0x01;
    public static final int CMD_DISABLE             = 0x02;


    /**
     * Search and alarm switch send {0x00} for mode 0 and {0x02} for any other mode. Warning
     * distance uses mode as the index, so it must be 0..2, and it sends with command number 2. Any
     * other command sends nothing, and the method returns true in every case.
     */
    boolean setITagCmd(int cmd, int mode)
    {
        ScannerHandler.gLogger.putt("iTagScanner.setITagCmd [cmd:%d, param:%d]\n", cmd, mode);
        switch(cmd)
        {
            case ITAG_SEARCH_CMD:
                if (mode != 0)
                    mode = 2;
                sendData(CMD_DATA[mode], cmd);
                break;
            case ITAG_ALARM_SWITCH_CMD:
                // any non-zero mode maps to the last command data entry
                if(mode != 0)
                    mode = 2;
                sendData(CMD_DATA[mode], cmd);
                break;
            case ITAG_WARNING_DISTANCE_CMD:
                sendData(CMD_DATA[mode], 2);
                break;
        }
        return true;
    }

    public void startConfig()
    {
        ScannerHandler.gLogger.putt("iTagScanner.startConfig\n");
        super.startConfig();
        // set params
        setITagCmd(ITAG_ALARM_SWITCH_CMD, scan_params.auto_off_time);
        finishMode();
        scan_params.bRawMode = true;
    }
}
