package com.ellevio.lib.dev.event;

import com.ellevio.lib.dev.barcode.opticon.type.OpticonBarcodeType;

/**
 * Receives the barcodes an Opticon engine reports.
 */
public interface ScanOpticonEventListener {

	void onBarcodeScanned(OpticonBarcodeType type, char rawType, String data);
}
