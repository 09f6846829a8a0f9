/*
 * Turns a scale's text line into a normalized weight string for the base Scanner parser.
 * parsePacket finds a record by one of three two-letter tags and keeps the 7-character header that
 * starts at the tag. It takes the weight text up to the next carriage return, converts pounds to
 * kilograms and right-aligns the weight in a 7-character field. It then hands the rebuilt line to
 * super.parsePacket. startConfig sends nothing to the device and ends config mode at once.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class Primescales101Scanner extends Scanner
{

    String m_strResponse = "";

    Primescales101Scanner(String Module_uuid,  String name, ScannerCallbacks sCbk, int iModuleId )
    {
        super(Module_uuid, name, sCbk, iModuleId);
        m_iScannerType = SCANNER_PRIMESCALES101;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_CR;

        ScannerHandler.gLogger.putt("Primescales101 scanner object created\n");
    }

    @Override
    protected boolean parsePacket(ByteArrayBuffer ba)
    {
        ScannerHandler.gLogger.putt("Primescales - parsePacket\n");

        byte[] hex = new byte[] { 0x0D };
        String strEOM = new String(hex);

        hex = new byte[] { 'U', 'S'};
        String openTagUS = new String(hex);

        hex = new byte[] { 'S', 'T'};
        String openTagST = new String(hex);

        hex = new byte[] { 'O', 'L'};
        String openTagOL = new String(hex);

        String strResult = new String( ba.toByteArray() );

        // Tags are tried in order US, ST, OL; the first one found wins, and with none the packet
        // is rejected.
        int openIndex = strResult.indexOf(openTagUS);

        if ( openIndex == -1 )
        {
            ScannerHandler.gLogger.putt("Primescales - US begin not found\n");
            openIndex = strResult.indexOf(openTagST);
            if ( openIndex == -1 )
            {
                ScannerHandler.gLogger.putt("Primescales - ST begin not found\n");
                openIndex = strResult.indexOf(openTagOL);
                if ( openIndex == -1 )
                {
                    ScannerHandler.gLogger.putt("Primescales - OL begin not found\n");
                    return false;
                }
            }
        }

        // The header is the tag plus the next five characters, so at least seven characters must
        // follow the tag's start.
        openIndex += 7;

        String strHeader = strResult.substring(openIndex - 7, openIndex );

        // The terminator must lie after the header; a carriage return within the first seven
        // characters rejects the packet.
        int endIndex = strResult.indexOf(strEOM, openIndex - 7);
        if ( endIndex == -1 || endIndex < openIndex )
        {
            ScannerHandler.gLogger.putt("primescales end not found\n");
            return false;
        }

        String strWeight = strResult.substring(openIndex, endIndex).trim();

        if(strWeight.endsWith("lb"))
        {
            strWeight = strWeight.replace("lb", "");
            if ( !isCurGenuine )
                ScannerHandler.gLogger.putt("pounds detected: %s\n", "Unlicensed SDM.");
            else
                ScannerHandler.gLogger.putt("pounds detected: %s\n", strWeight);

            try
            {
                float lbs = Float.valueOf(strWeight);
                // Converts at 0.453592 kg per pound and formats to two decimals, so "10.0lb"
                // becomes 4.53592 and then "4.54kg". If parsing fails, the number stays without
                // any unit.
                float kg = lbs * 0.453592f;
                strWeight = String.format("%.02fkg", kg);

                if ( !isCurGenuine )
                    ScannerHandler.gLogger.putt("round weight in kg: %s\n", "Unlicensed SDM.");
                else
                    ScannerHandler.gLogger.putt("round weight in kg: %s\n", strWeight);
            }
            catch (NumberFormatException nfe)
            {
                ScannerHandler.gLogger.putt("float parse exception: %s\n", nfe.toString());
            }
        }

        // Pads the header so that the weight is right-aligned in seven characters; "4.54kg" (6
        // characters) gets one space, and a weight of 7 or more characters gets none.
        for ( int i = 0; i < 7 - strWeight.length(); i++ )
            strHeader += " ";

        strResult = strHeader + strWeight + "\r";

        // The caller's buffer is overwritten in place with the rebuilt line before the base parser
        // reads it.
        ba.clear();

        ba.append(strResult.getBytes(),0,strResult.length());

        return super.parsePacket(ba);
    }

    @Override
    public void startConfig()
    {
        ScannerHandler.gLogger.putt("LaserchampScanner.startConfig\n");
        super.startConfig();
        finishMode();
    }
}
