package com.garrobex.scanners;

import android.content.Context;

/**
 * idChamp NF2 reader. Tag IDs arrive as text lines ending in CR and are posted like other RFID
 * scans. The reader's tag-memory protocol is not part of this code, so user data writes are
 * answered as failed.
 */
public class NF2Scanner extends RfidScanner {

	Context mContext;

	NF2Scanner(String strAddr, String strName, ScannerCallbacks cb, int type, Context ctx) {
		super(strAddr, strName, cb, type);
		mContext = ctx;
		m_iScannerType = SCANNER_NF2;
		m_iStartByte = START_BYTE_NONE;
		// Tag lines have no start byte, and a CR ends each scan.
		m_iActionByte = ACTION_BYTE_CR;
		ScannerHandler.gLogger.putt("NF2 scanner object created\n");
	}

	// the reader takes no setup commands: scans are posted from the start
	@Override
	public void startConfig() {
		super.startConfig();
		// Setup ends at once, so scans are handled from the first line.
		finishMode();
	}

	public void writeUserData(String strTag, String strUserData, int iOffset) {
		ScannerHandler.gLogger.putt("NF2Scanner.writeUserData offset %d: not supported\n", iOffset);
		showToast("Write user data is not supported by this reader");
		// Job 129 with result 0 tells the caller the write failed, so it does not wait for a reply
		// that never comes.
		SendMessage(129, 0, "Write user data is not supported by this reader");
	}
}
