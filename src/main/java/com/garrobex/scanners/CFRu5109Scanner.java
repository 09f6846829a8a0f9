/*
 * Reader variant tagged CFRU5109, which gets the parent's power-set step and continuous inventory
 * polling; setPower clamps the level to 0..30 and writes it into the shared set-power request.
 */
package com.garrobex.scanners;

public class CFRu5109Scanner extends CFRu5103Scanner
{
    CFRu5109Scanner(String strName, String strAddr, ScannerCallbacks callback, int mode)
    {
        super(strName, strAddr, callback, mode);

        ScannerHandler.gLogger.putt("CFRu5109Scanner.CFRu5109Scanner\n");
        m_iScannerType      = SCANNER_BLUESNAP_CFRU5109;
    }

    @Override
    public void setPower(int power) {
        ScannerHandler.gLogger.putt("CFRu5109Scanner.setPower: %d\n", power);

        if (power < 0)
            power = 0;
        else if (power > 30)
            power = 30;

        CMD_DATA[CMD_SET_POWER][3] = (byte)power;
    }
}
