package com.ellevio.lib.dev.event;

import com.ellevio.lib.dev.barcode.type.BarcodeType;
import com.ellevio.lib.dev.barcode.type.EventType;

/**
 * Receives what a scan engine read, in the common BarcodeType, and its events.
 */
public interface ScanEventListener {

	void onBarcodeRead(BarcodeType type, String data);

	void onScannerEvent(EventType event);
}
