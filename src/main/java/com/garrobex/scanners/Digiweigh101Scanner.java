/*
 * Cleans a scale packet before the base Scanner parser sees it. parsePacket finds the begin marker
 * bBegin and the trailing byte sequence bJunk in the buffer. It keeps the text from the marker up
 * to, but not including, that trailer, and writes it back into the same buffer. If either sequence
 * is missing, it returns false. startConfig adds only finishMode after the base configuration.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class Digiweigh101Scanner extends Scanner {
    String m_strResponse = "";

    Digiweigh101Scanner(String address, String name, ScannerCallbacks callbacks, int _id) {
        super(address, name, callbacks, _id);

        m_iScannerType = SCANNER_DIGIWEIGH101;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_CR;

        ScannerHandler.gLogger.putt("Digiweigh101 scanner object created\n");
    }

    @Override
    protected boolean parsePacket(ByteArrayBuffer mmBA) {
        byte[] bJunk = { (byte)0x0a, (byte)0x54, (byte)0x41, (byte)0x52, (byte)0x45, (byte)0x0d, (byte)0x0a, (byte)0x4e, (byte)0x45, (byte)0x54
                , (byte)0x0d, (byte)0x0a, (byte)0x0a, (byte)0x0a};
        byte[] bBegin = { (byte)0x47, (byte)0x52, (byte)0x4f, (byte)0x53, (byte)0x53 };

        String strTest = new String(bJunk);
        String strBegin = new String(bBegin);
        String strTotal = new String(mmBA.toByteArray());

        // Both searches start at index 0, and the kept text includes the begin marker itself.
        int iBeginInd = strTotal.indexOf(strBegin);
        int iEndInd = strTotal.indexOf(strTest);
        if (iEndInd == -1) {
            ScannerHandler.gLogger.putt("DIgiweigh - junk not found\n");
            return false;
        }

        if (iBeginInd == -1) {
            ScannerHandler.gLogger.putt("DIgiweigh - begin not found\n");
            return false;
        }

        String trimmedString = strTotal.substring(iBeginInd,iEndInd);
        // The caller's buffer is rewritten in place, so the caller sees the trimmed bytes.
        mmBA.clear();
        mmBA.append(trimmedString.getBytes(), 0, trimmedString.length());
        ScannerHandler.gLogger.putt("DIgiweigh - found junk, removed\n");
        return(super.parsePacket(mmBA));
    }

    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("Digiweigh101.startConfig\n");
        super.startConfig();
        finishMode();
    }
}
