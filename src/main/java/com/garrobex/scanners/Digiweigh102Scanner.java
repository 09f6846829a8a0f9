/*
 * Reduces a scale packet to a bare figure before the base Scanner parser sees it. parsePacket
 * finds the begin marker bBegin and then the first carriage return after it, and keeps the trimmed
 * text between them. It strips a "kg" suffix or converts an "lb" value to kilograms, then puts the
 * carriage return back and rewrites the caller's buffer. It then hands off to Scanner.parsePacket.
 * A packet missing either marker returns false.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class Digiweigh102Scanner extends Scanner {
    String m_strResponse = "";

    Digiweigh102Scanner(String address, String name, ScannerCallbacks callbacks, int _id) {
        super(address, name, callbacks, _id);

        m_iScannerType = SCANNER_DIGIWEIGH102;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_CR;

        ScannerHandler.gLogger.putt("Digiweigh102 scanner object created\n");
    }

    @Override
    protected boolean parsePacket(ByteArrayBuffer mmBA) {
        ScannerHandler.gLogger.putt("DIgiweigh - parsePacket\n");
        int iStartBytePacket;
        int iEndBytePacket;
        char cEndPacket = '\r';
        byte[] bBegin = { (byte)0x47, (byte)0x52, (byte)0x4f, (byte)0x53, (byte)0x53 };

        String strTest = String.valueOf(cEndPacket);
        String strBegin = new String(bBegin);
        String strTotal = new String(mmBA.toByteArray());

        iStartBytePacket = strTotal.indexOf(strBegin);
        if (iStartBytePacket == -1) {
            ScannerHandler.gLogger.putt("DIgiweigh - GROSS begin not found\n");
            return false;
        }

        // The CR search starts at the begin marker, so any CR earlier in the buffer is ignored.
        iEndBytePacket = strTotal.indexOf(strTest, iStartBytePacket);
        if (iEndBytePacket == -1) {
            ScannerHandler.gLogger.putt("GROSS end not found\n");
            return false;
        }

        // Adding bBegin.length drops the marker itself, unlike Digiweigh101Scanner, which keeps
        // its marker.
        String trimmedString = strTotal.substring(iStartBytePacket + bBegin.length, iEndBytePacket);
        trimmedString = trimmedString.trim();
        // Example: "12.5 lb" becomes "12.5 ", which Float.valueOf parses as 12.5 despite the
        // trailing space. Times 0.453592 that is 5.6699, formatted with the default locale as
        // "5.67".
        if (trimmedString.endsWith("lb")) {
            trimmedString = trimmedString.replace("lb", "");
            if (!isCurGenuine)
                ScannerHandler.gLogger.putt("pounds detected: %s\n", Constants.Unlicensed_SM);
            else
                ScannerHandler.gLogger.putt("pounds detected: %s\n", trimmedString);

            try {
                float fValue = Float.valueOf(trimmedString).floatValue();
                fValue = fValue * 0.453592f;
                trimmedString = String.format("%.02f", fValue);
                if (!isCurGenuine)
                    ScannerHandler.gLogger.putt("round weight in kg: %s\n", Constants.Unlicensed_SM);
                else
                    ScannerHandler.gLogger.putt("round weight in kg: %s\n", trimmedString);
            } catch(NumberFormatException e) {
                ScannerHandler.gLogger.putt("float parse exception: %s\n", e.toString());
            }
        } else if (trimmedString.endsWith("kg")) {
            // A kilogram value is passed on unconverted and is not reformatted.
            trimmedString = trimmedString.replace("kg", "");
        }

        // substring left out the CR, so it is put back here. The rebuilt packet then ends with the
        // same terminator as m_iActionByte = ACTION_BYTE_CR.
        trimmedString += cEndPacket;
        mmBA.clear();
        mmBA.append(trimmedString.getBytes(), 0, trimmedString.length());
        return(super.parsePacket(mmBA));
    }

    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("Digiweigh102.startConfig\n");
        super.startConfig();
        finishMode();
    }
}
