/*
 * Drives a weighing scale. sendCommand writes fixed byte frames, and every incoming packet or
 * command response goes through parseWeithScale. A packet starts with a 36-character
 * characteristic UUID followed by payload bytes. Payload from the weight-measurement
 * characteristic is turned into a text such as "500.00 kg", and that text replaces the contents of
 * m_baTrueData. startConfig ends the mode right after the base configuration, and no start or
 * action byte framing is used.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class EziWeighScalesScanner extends Scanner {


    private static final byte CMD_ASCII_MODE_ON = 1;
    private static final byte CMD_GET_SW = 2;
    private static final byte CMD_GET_SN = 3;
    private static final byte CMD_GET_BATTERY = 4;
    private static final byte CMD_SOFT_RESET = 5;
    private static final byte CMD_GET_WEIGHT = 6;
    /**
     * Row 0 is empty so that each CMD_ constant indexes its own frame directly.
     */
    private static final byte[][] CMD_DATA = {
            {},// unused
            {0x7b, 0x5a, 0x41, 0x31, 0x7d}, //iCmdID =1; strCmd = "ASCII mode ON";
            {0x7b, 0x56, 0x41, 0x7d}, //iCmdID =2; strCmd = "Get software version";
            {0x7b, 0x56, 0x53, 0x7d}, //iCmdID =3; strCmd = "Get serial nr";
            {0x7b, 0x42, 0x56, 0x7d}, //iCmdID =4; strCmd = "Get battery voltage";
            {0x7b, 0x5a, 0x5a, 0x7d}, //iCmdID =5; strCmd = "Soft reset";
            {0x7b, 0x52, 0x57, 0x7d}, //iCmdID =6; strCmd = "Read weight";
    };
    static final String CHARACTERISTIC_WEIGHT_SCALE_MEASURE = "00002a9d-0000-1000-8000-00805f9b34fb";
    static final String CHARACTERISTIC_UART_TX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    EziWeighScalesScanner(String name, String address, ScannerCallbacks callbacks, int id) {
        super(name, address, callbacks, id);
        m_iScannerType = SCANNER_EZI_WS;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_NONE;
        ScannerHandler.gLogger.putt("EziWeighScalesScanner object created\n");
    }

    // little-endian 32-bit integer
    int fromByteArray1(byte[] bytes) {
        return bytes[0] & 0xFF |
                (bytes[1] & 0xFF) << 8 |
                (bytes[2] & 0xFF) << 16 |
                (bytes[3] & 0xFF) << 24;
    }

    public void getWeight()
    {
        ScannerHandler.gLogger.putt("EziWeighScalesScanner.getWeight\n");
        sendCommand(CMD_GET_WEIGHT);
    }

    @Override
    protected boolean parsePacket(ByteArrayBuffer packet) {
        ScannerHandler.gLogger.putt("EziWeighScalesScanner.parsePacket\n");
        return parseWeithScale(packet);
    }

    @Override
    protected boolean processCommandResponse(ByteArrayBuffer cmd_resp) {
        ScannerHandler.gLogger.putt("EziWeighScalesScanner.processCommandResponse\n");
        return parseWeithScale(cmd_resp);
    }

   @Override
    protected void sendCommand(int cmd) {
       ScannerHandler.gLogger.putt("EziWeighScalesScanner.sendCommand[%d]\n", cmd);
       ScannerHandler.gLogger.put(CMD_DATA[cmd]);
       sendData(CMD_DATA[cmd]);
   }

    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("EziWeighScalesScanner.startConfig\n");
        super.startConfig();
        finishMode();
    }


    /**
     * The flag byte's bit 0 selects lb with 0.1 steps, otherwise kg with 0.05 steps. Byte 10, when
     * non-zero, marks the reading unstable. Bytes 1 to 4 hold the raw count. For a count of 10000
     * with bit 0 clear, the text is "500.00 kg". For 1234 with bit 0 set, it is "123.40 lb". Input
     * shorter than 15 bytes yields an empty string.
     */
    String parseWeightScale(byte [] data)
    {
        String text = "";
        StringBuilder sb2 = new StringBuilder(data.length);
        for (byte b : data)
            sb2.append(String.format("%02X ", (byte)(b & 0xFF)));
        if(!isCurGenuine)
            ScannerHandler.gLogger.putt("parseWeightScale:\n[L:%d] %s\n", sb2.length(), "Unlicensed SDM.");
        else
            ScannerHandler.gLogger.putt("parseWeightScale:\n[L:%d] %s\n", sb2.length(), sb2.toString());
        if( data.length >= 15) // min data must be 15 bytes
        {
            boolean metrics = isBitSet(data[0],0);
            String mW = metrics? "lb" : "kg";
            String sStable = data[10] !=0 ? " (unstable)" : "";
            byte [] bin_data = new byte[4];
            System.arraycopy(data, 1, bin_data, 0, 4);
            int weight = fromByteArray1(bin_data);
            double fGr = .05;
            if(metrics)
                fGr = .1;

            text = String.format("%.2f %s%s", weight * fGr, mW, sStable);
        }
        return text;
    }


    boolean parseWeithScale(ByteArrayBuffer bytes)
    {
        int offs, len = bytes.length();
        String sPktHeader;
        byte[] packet = bytes.toByteArray();
        // Needs more than 36 bytes, so at least one payload byte follows the UUID. Shorter input
        // clears both buffers and returns false.
        if(bytes.length() > 36) {// packet UUID is 36 bytes long
            sPktHeader = (new String(bytes.toByteArray())).substring(0, 36);
            offs = 36;


            byte [] data = new byte[len - offs];
            System.arraycopy(packet, offs, data, 0, len - offs);
            ScannerHandler.gLogger.putt("EziWeighScalesScanner.parseWeithScale. L=%d UUID=%s data[%d]:\n", len, sPktHeader, data.length);
            if(isCurGenuine)
                ScannerHandler.gLogger.putHex(data);
            String sCommand = "";

            if(sPktHeader.equals(CHARACTERISTIC_WEIGHT_SCALE_MEASURE)) // main weight scale data
            {
                // A short weight payload returns false here, before the buffers are cleared, so
                // their earlier contents remain.
                if(data.length < 15) // min data must be 15 bytes
                    return false;
                sCommand = parseWeightScale(data);
            }
            else if(sPktHeader.equals(CHARACTERISTIC_UART_TX))
            {
                // UART data packets
            }
            if(!isCurGenuine)
                ScannerHandler.gLogger.putt("EziWeighScalesScanner.parseWeithScale. Result:\n%s\n", "Unlicensed SDM.");
            else
                ScannerHandler.gLogger.putt("EziWeighScalesScanner.parseWeithScale. Result:\n%s\n", sCommand);
            // Clearing both buffers first leaves only this packet's result text in m_baTrueData.
            m_baTrueData.clear();
            m_strSavedData.clear();

            m_baTrueData.append(sCommand.getBytes(), 0, sCommand.length());
            return true;
        }
        else
        {
            ScannerHandler.gLogger.putt("EziWeighScalesScanner.parseWeithScale. L=%d  return\n", len);
            m_baTrueData.clear();
            m_strSavedData.clear();
        }
        return false;
    }
    private static boolean isBitSet(byte b, int bit)
    {
        return (b & (1 << bit)) != 0;
    }

}
