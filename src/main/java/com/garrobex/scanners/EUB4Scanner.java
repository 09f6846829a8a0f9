/*
 * EUAScanner variant that changes the type, allows 1000 mW and uses a reversed power table.
 */
package com.garrobex.scanners;

public class EUB4Scanner extends EUAScanner {
    EUB4Scanner(String name, String address, ScannerCallbacks callbacks, int id) {
        super(name, address, callbacks, id);
        m_iScannerType = SCANNER_EUB4;
        iPow_Max_mW = 1000;
        ScanfobQIDScanner.iIntervalTime = 400;

        invertPowerMass();
        ScannerHandler.gLogger.putt("EUB4 scanner object created\n");
    }

    // Reverses the order of the power values.
    void invertPowerMass()
    {
        ScannerHandler.gLogger.putt("EUB4.invertPowerMass\n");
        int []mass = new int[power_mass.length];
        for (int i = 0; i < mass.length; i++) {
            mass[i] = power_mass[mass.length - 1 - i];
        }

        for (int i = 0; i < power_mass.length; i++) {
            power_mass[i] = mass[i];
        }
    }
}
