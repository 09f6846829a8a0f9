/*
 * Builds and parses text packets exchanged with a BLE device, framed by "$:" and a carriage
 * return. readBleNameCommand supplies a ready-made request string. parsePacket turns a reply into
 * an instance holding its return code and value, and describeResponseCode names those codes for
 * logging.
 */
package com.garrobex.serialdevicemanager.ble;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

class BB2eNordicCmd {
    private int code = -1;
    private String value = "";

    public BB2eNordicCmd(int nCode, String sValue){
        code = nCode;
        value = sValue;
    }

    public static final String readBleNameCommand() {
        // Uses the same "$:" start and "\r" end that parsePacket looks for.
        String sResult = "$:0A05040A00\r";
        SdmHandler.gLogger.putt("BB2eNordicCmd.prepareReadBleNameCmd: %s\n", sResult);
        return sResult;
    }

    public int getCode() {
        return this.code;
    }

    public String getValue() {
        return this.value;
    }

    public static String describeResponseCode(int code) {
        // Unlisted codes fall back to hex, so -1 reads as FFFFFFFF.
        String sResult = String.format("Unknown response code: %02X", code);
        switch (code) {
            case 0: sResult = "Success"; break;
            case 12: sResult = "Param out of range"; break;
            case 14: sResult = "Command not implemented"; break;
            case 15: sResult = "Format error"; break;
        }
        return sResult;
    }

    public static BB2eNordicCmd parsePacket(String sParam) {
        SdmHandler.gLogger.putt("BB2eNordicCmd.getPacket: %s (length=%d)\n", sParam, sParam.length());
        if ( sParam.length() > 8) {
            final String STX = "$:";
            final String ETX = "\r";
            int iSubBeg = sParam.indexOf(STX);
            int iSubEnd = sParam.indexOf(ETX);
            // The first "\r" must lie more than seven characters past "$:", which leaves a packet
            // of at least six characters so the substrings below stay in range. A "\r" before the
            // start fails this test and returns null.
            if ((iSubBeg >= 0) && (iSubEnd > iSubBeg + 7)) {
                iSubBeg += STX.length();
                String sPacket = sParam.substring(iSubBeg, iSubEnd);
                SdmHandler.gLogger.putt("BB2eNordicCmd.getPacket: iSubBeg=%d iSubEnd=%d sPacket=%s\n", iSubBeg, iSubEnd, sPacket)
                ;
                int iLength = -1;
                int iRetCode = -1;

                String sVal = "";
                try {
                    // The first two hex characters give the packet length, counted from just after
                    // "$:", and characters 4 to 5 give the return code. A malformed field stays
                    // -1.
                    iLength = Integer.decode("0x" + sPacket.substring(0, 2));

                } catch (NumberFormatException e) {
                }
                try {
                    iRetCode = Integer.decode("0x" + sPacket.substring(4, 6));
                } catch (NumberFormatException e) {
                }
                if ((iLength >= 0) && (iRetCode >= 0) ){
                   // For "$:0A0000ABCD\r" the packet is "0A0000ABCD", so the length is 0x0A=10,
                   // the code is 0 and the value is "ABCD". A length under 6 or past the packet's
                   // end leaves the value empty.
                   if ((iLength >= 6) && (sPacket.length() >= iLength)) {
                        sVal = sPacket.substring(6, iLength);
                    }
                }
                SdmHandler.gLogger.putt("BB2eNordicCmd.getPacket: iLength=%d iRetCode=%d [%s] Value=%s\n", iLength, iRetCode, BB2eNordicCmd.describeResponseCode(iRetCode), sVal);
                if ((iLength >= 0) && (iRetCode >= 0)) {
                    return new BB2eNordicCmd(iRetCode, sVal);
                }
            }
        }
        return null;
    }
}
