package com.ellevio.lib.dev.event;

import com.ellevio.lib.dev.barcode.honeywell.type.Barcode2dType;

/**
 * Receives the barcodes a Honeywell 2D engine reports.
 */
public interface Scan2dEventListener {

	void onBarcodeScanned(Barcode2dType type, String data);
}
