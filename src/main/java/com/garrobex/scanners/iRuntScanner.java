/*
 * Talks to an iRunt switch board through fixed 20-byte frames, where byte 19 is the low 8 bits of
 * the sum of bytes 0..18. sendGetStateCommand sends the state request. parsePacket checks a
 * reply's checksum and stores it as the true data, and frames that start with 0x02 go on to
 * updateSwitchStates. That method reads bit 0 of bytes 1..18 and publishes the pressed switch
 * labels joined with "+". Bytes past the first frame are kept in m_strSavedData for the next call.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class iRuntScanner extends Scanner {
    String m_strResponse = "";
    final private static byte CMD_GET_STATE  = 0x01;

    /**
     * Labels indexed by switch position minus one; SWITCH_NUM must not exceed this length.
     */
    protected String[] m_aiSwitchIndex = new String[] {
            "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "10", "11", "12", "13", "14", "15", "16", "17", "18" };

    protected int SWITCH_NUM = 18;

    protected String m_strLastSwitches = "";

    iRuntScanner(final String device_name, final String device_addr, final
    ScannerCallbacks cb, int scan_num) {
        super(device_name, device_addr, cb, scan_num);
        // Set scanner caps
        m_iScannerType = SCANNER_IRUNT;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_NONE;
        m_iMode = 0;

        ScannerHandler.gLogger.putt("iRunt scanner object created\n");
    }

    /**
     * The get-state frame at index 1 ends in 0x01 because its first 19 bytes add up to 1.
     */
    private static final byte[][] CMD_DATA = {
            new byte[] {}  // empty array
            , // getStates
            new byte[] {0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01}
    };

    /**
     * Adds every byte except the last, with Java's signed values, and keeps the low 8 bits, the
     * same rule parsePacket checks.
     */
    protected byte calcCRC(final byte[] array) {
        int check_sum = 0;
        for (int i = 0; i < array.length - 1; i++)
            check_sum += array[i];
        return (byte)(check_sum & 0xff);
    }


    protected boolean parsePacket(final ByteArrayBuffer packet) {
        ScannerHandler.gLogger.putt("iRuntScanner.parsePacket\n");
        // fixed-size packet: 19 bytes of data followed by a 1-byte checksum
        final int packet_length = 20;
        boolean processed = false;
        // A buffer shorter than one frame returns false and leaves the saved data untouched.
        if (packet.length() >= packet_length) {
            byte[] full_packet = packet.toByteArray().clone();

            int check_sum = 0;
            for (int i = 0; i < packet_length - 1; i++)
                check_sum += full_packet[i];
            check_sum = check_sum & 0xff;
            // Masking reads the received checksum as unsigned, so it can match the masked sum; for
            // 02 01 00 01 followed by zeros the sum is 4.
            int res_sum = (full_packet[packet_length - 1] & 0xff);
            processed = true;
            ScannerHandler.gLogger.putt("calc CRC: %X\n", check_sum);
            ScannerHandler.gLogger.putt("rece CRC: %X\n", res_sum);
            if (check_sum == res_sum) {
                ScannerHandler.gLogger.putt("CRC is correct\n");

                m_baTrueData.clear();
                m_strTrueData = new String(full_packet);
                m_baTrueData.append(full_packet, 0, packet_length);
                if (full_packet[0] == 0x02) {
                    ScannerHandler.gLogger.putt("have switch status response\n");
                    updateSwitchStates(full_packet);
                }
            } else {
                ScannerHandler.gLogger.putt("CRC is WRONG!!!(%X:%X)\n", check_sum,
                        res_sum);
                processed = false;
            }

            // Save a leftover, if any, for processing during the next iteration
            m_strSavedData.clear();
            if (full_packet.length > packet_length) {
                byte[] leftover = new byte[full_packet.length - packet_length];
                System.arraycopy(full_packet, packet_length, leftover, 0,
                        full_packet.length - packet_length);
                m_strSavedData.append(leftover, 0, full_packet.length - packet_length);
            }
        }
        return processed;
    }

    protected void sendGetStateCommand()
    {
        super.sendCommand(CMD_GET_STATE);
        sendData(CMD_DATA[CMD_GET_STATE]);
    }

    public void startConfig() {
        ScannerHandler.gLogger.putt("iRuntScanner.startConfig\n");
        super.startConfig();
        finishMode();
    }

    protected void updateSwitchStates(byte[] data)
    {
        // switch packet response:
        // byte 0 = 0x02, bytes 1-18 switch states, byte 19 checksum
        m_strLastSwitches = "";
        // Byte i holds switch i, so bytes 1 and 3 with bit 0 set give "1+3" once the trailing "+"
        // is cut off.
        for(int i = 1; i <= SWITCH_NUM; i++)
        {
            if (isPressed(data[i]))
                m_strLastSwitches += m_aiSwitchIndex[i-1] + "+";
        }
        if (m_strLastSwitches.length() > 0)
        {
            m_strLastSwitches = m_strLastSwitches.substring(0, m_strLastSwitches.length() - 1);
            MgapPushVariable("switch", m_strLastSwitches);
            ScannerHandler.gLogger.putt("detected switches: %s\n", m_strLastSwitches);
        } else
            ScannerHandler.gLogger.putt("no switches detected\n");
    }
    protected boolean isPressed(byte value)
    {
        // pressed - not 0 (value & 1 == 1)
        // released - always 0 (value & 1 == 0)
        return (value & 0x01) == 0x01;
    }



}
