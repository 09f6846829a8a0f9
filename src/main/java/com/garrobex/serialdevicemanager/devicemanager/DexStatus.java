package com.garrobex.serialdevicemanager.devicemanager;

/**
 * Progress of a DEX/DB9 audit download, reported through iSdmCallbacks.onDexDataResult.
 */
public enum DexStatus {
	DOWNLOAD_STARTED,
	DOWNLOADING,
	SENT_DATA_CMD,
	RECEIVED_DATA_RESPONSE,
	DOWNLOADED,
	STOPPED,
	ERROR
}
