/*
 * Reads CHS7 scanner output by finding a fixed three-byte marker in the received bytes, taking the
 * length byte just before it, and extracting the payload into m_strTrueData and m_baTrueData.
 * Configuration needs no commands, so startConfig ends config mode at once.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class CHS7Scanner extends Scanner
{
    String m_strResponse = "";

    CHS7Scanner(String strName, String strAddr, ScannerCallbacks callback, int mode)
    {
        super(strName, strAddr, callback, mode);

        m_iScannerType      = SCANNER_CHS7;
        m_iStartByte        = START_BYTE_NONE;
        m_iActionByte       = ACTION_BYTE_CR;

        ScannerHandler.gLogger.putt("CHS7 scanner object  created\n");
    }

    @Override
    protected boolean parsePacket(ByteArrayBuffer baReceivedData)
    {
        byte baEnd[] = { (byte)0xF3, (byte)0x00, 0x00 };

        String strEnd = new String(baEnd);
        String strReceived = new String(baReceivedData.toByteArray());
        boolean bRet = false;

        // The do-while(false) lets each incomplete-data check exit with a plain break, leaving
        // bRet false.
        do {
            int iCode = strReceived.indexOf(strEnd);
            // The length byte sits just before the marker, so a marker at offset 0 or no marker at
            // all cannot be parsed yet.
            if (iCode <= 0)
                break;

            int iLen = baReceivedData.byteAt(iCode - 1) & 0xFF;
            ScannerHandler.gLogger.putt("CHS7 packet length: %d\n", iLen);

            // not all bytes received
            if (baReceivedData.length() < iCode + iLen + 1)
                break;

            // transform to string without heading bytes and without terminal character
            byte[] baRes = new byte[iLen - 5];
            // The payload skips four bytes from the marker and drops the packet's final byte. With
            // the marker at 1 and length 10, the packet needs 12 bytes, and chars 5 to 9 become
            // the 5-byte payload.
            strReceived.getBytes(iCode+4, iCode+iLen-1, baRes, 0);

            m_strTrueData   = new String(baRes);

            m_baTrueData.clear();
            m_baTrueData.append(baRes, 0, baRes.length);

            // Only bytes after this packet are kept for the next call; anything before the length
            // byte is discarded.
            m_strSavedData.clear();
            // if there is unprocessing data, adjust them
            if (strReceived.length() > iCode + iLen + 1) {
                String str = strReceived.substring(iCode + iLen + 1);
                appendBytes(m_strSavedData, str);
            }

            bRet = true;
        } while (false);

        return bRet;
    }

    @Override
    protected boolean processCommandResponse(ByteArrayBuffer baReceivedData)
    {
        boolean bRet = super.processCommandResponse(baReceivedData);
        ScannerHandler.gLogger.putt("CHS7Scanner.processCommandResponse\n");

        return bRet;
    }

    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("CHS7Scanner.startConfig\n");

        super.startConfig();

        finishMode();
    }
}
