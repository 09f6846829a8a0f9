/*
 * Callbacks through which ScannerIP opens and closes connection attempts and reports progress and
 * the result.
 */
package com.garrobex.serialdevicemanager.llrp;

public interface iScannerIP {
    void scanConnect(LlrpParams params);
    void scanDisconnect(String address);
    void scanProgress(int curr, int max);
    void scanFinished(int reason, String address);
}
