/*
 * Defines the PX20 model as the Scanfob BLE scanner unchanged, except for the scanner type code it
 * sets when constructed.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

class ScanfobPX20 extends ScanfobBLEScanner{

    ScanfobPX20(String device_name, String device_addr, ScannerCallbacks callback_interface, int operational_mode){
        super(device_name, device_addr,callback_interface,operational_mode);
        m_iScannerType = SCANNER_SCANFOB_PX20;
        gLogger.putt("ScanfobPX20 scanner object created\n");
    }

}
