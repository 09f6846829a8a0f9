/*
 * Reader variant tagged CFRU5106, so the parent queues a power-set step; setPower clamps the level
 * to 0..30 and writes it into the shared set-power request.
 */
package com.garrobex.scanners;

public class CFRu5106Scanner extends CFRu5103Scanner
{
    CFRu5106Scanner(String strName, String strAddr, ScannerCallbacks callback, int mode)
    {
        super(strName, strAddr, callback, mode);

        ScannerHandler.gLogger.putt("CFRu5106Scanner.CFRu5106Scanner\n");
        m_iScannerType      = SCANNER_BLUESNAP_CFRU5106;
    }

    @Override
    public void setPower(int power) {
        ScannerHandler.gLogger.putt("CFRu5106Scanner.setPower: %d\n", power);

        if (power < 0)
            power = 0;
        else if (power > 30)
            power = 30;

        CMD_DATA[CMD_SET_POWER][3] = (byte)power;
    }
}
