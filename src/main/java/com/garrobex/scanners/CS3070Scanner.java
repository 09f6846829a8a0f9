/*
 * Plain Scanner for the CS3070 type that uses the no-start-byte and CR action-byte settings and
 * ends config mode as soon as it starts, since it sends no setup commands.
 */
package com.garrobex.scanners;

public class CS3070Scanner extends Scanner
{
    CS3070Scanner(String strName, String strAddr, ScannerCallbacks callback, int mode)
    {
        super(strName, strAddr, callback, mode);

        m_iScannerType      = SCANNER_CS3070;
        m_iStartByte        = START_BYTE_NONE;
        m_iActionByte       = ACTION_BYTE_CR;

        ScannerHandler.gLogger.putt("CS3070 scanner object created\n");
    }

    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("CS3070.startConfig\n");
        super.startConfig();

        finishMode();
    }
}
