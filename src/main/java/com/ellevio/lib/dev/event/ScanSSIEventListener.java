package com.ellevio.lib.dev.event;

import com.ellevio.lib.dev.barcode.motorola.type.SSIBarcodeType;
import com.ellevio.lib.dev.barcode.motorola.type.SSIEventType;

/**
 * Receives the events and barcodes a Motorola SSI engine reports.
 */
public interface ScanSSIEventListener {

	void onScannerEvent(SSIEventType event);

	void onScannerBarcode(SSIBarcodeType type, char aimId, String data);
}
