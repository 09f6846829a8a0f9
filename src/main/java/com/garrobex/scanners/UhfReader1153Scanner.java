/*
 * Same reader behaviour as UhfReader1128Scanner; only the scanner type is changed, after the base
 * constructor runs.
 */
package com.garrobex.scanners;

public class UhfReader1153Scanner extends UhfReader1128Scanner {

    UhfReader1153Scanner(String name, String address, ScannerCallbacks callbacks, int idx) {
        super(name, address, callbacks, idx);

        m_iScannerType = SCANNER_UHF1153;
        ScannerHandler.gLogger.putt("UHF1153 scanner object created\n");
    }
}
