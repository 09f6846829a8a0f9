package com.garrobex.scanners;

import android.content.Context;

import org.apache.http.util.ByteArrayBuffer;

/**
 * idChamp DX1 LF reader (EM4100, T55xx, FDX-B/HDX, TIRIS). Tag IDs arrive as text lines ending in
 * CR and are posted like other RFID scans. An NDX/HDX command built by the settings screen is
 * sent to the reader as text, and the reader's reply line is the write result. The reader's
 * page read/write protocol is not part of this code, so those requests are answered as failed.
 */
public class idChampDX1Scanner extends RfidScanner {

	Context mContext;

	idChampDX1Scanner(String strAddr, String strName, ScannerCallbacks cb, int type, Context ctx) {
		super(strAddr, strName, cb, type);
		mContext = ctx;
		m_iScannerType = SCANNER_IDCHAMP_DX1;
		m_iStartByte = START_BYTE_NONE;
		m_iActionByte = ACTION_BYTE_CR;
		ScannerHandler.gLogger.putt("idChamp DX1 scanner object created\n");
	}

	// the reader takes no setup commands: scans are posted from the start
	@Override
	public void startConfig() {
		super.startConfig();
		finishMode();
	}

	@Override
	public void writeNDX(String strCommand, int iTimeout) {
		ScannerHandler.gLogger.putt("idChampDX1Scanner.writeNDX %s\n", strCommand);
		// Earlier bytes are dropped so they are not joined onto the reply to this command.
		m_strSavedData.clear();
		m_iMode = MODE_RFID_WRITE_NDX;
		// The reader takes commands as CR-ended lines, like the lines it sends.
		sendData((strCommand + "\r").getBytes());
	}

	@Override
	protected boolean processCommandResponse(ByteArrayBuffer baData) {
		super.processCommandResponse(baData);
		// Only a pending NDX write reads replies here. In other modes the base class handles the
		// data.
		if (m_iMode != MODE_RFID_WRITE_NDX) {
			return false;
		}
		String strData = new String(baData.toByteArray());
		int iEnd = strData.indexOf('\r');
		// A reply without CR is incomplete and waits for more bytes.
		if (iEnd < 0) {
			return false;
		}
		String strReply = strData.trim();
		ScannerHandler.gLogger.putt("idChampDX1Scanner NDX reply %s\n", strReply);
		m_strSavedData.clear();
		finishMode();
		// 1 only means a reply line came back; the reply text goes to the caller as it is.
		SendMessage(129, 1, strReply);
		return true;
	}

	public void readUserData(int iOffset, int iLength, String strTag) {
		ScannerHandler.gLogger.putt("idChampDX1Scanner.readUserData offset %d length %d: not supported\n", iOffset, iLength);
		showToast("Read user data is not supported by this reader");
	}

	public void writeUserData(String strUserData, int iOffset) {
		ScannerHandler.gLogger.putt("idChampDX1Scanner.writeUserData offset %d: not supported\n", iOffset);
		showToast("Write user data is not supported by this reader");
		// Job 129 with result 0 reports the write as failed.
		SendMessage(129, 0, "Write user data is not supported by this reader");
	}
}
