package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

/**
 * idChamp EM-NF3 (OEM200) reader. It sends each card as an OSDP raw-data reply; the card number
 * OEM200Frame takes from its PACS bits is the scan.
 */
public class NF3Scanner extends Scanner {

	NF3Scanner(String strAddr, String strName, ScannerCallbacks cb, int type) {
		super(strAddr, strName, cb, type);
		m_iScannerType = SCANNER_OEM200;
		ScannerHandler.gLogger.putt("NF3 scanner object created\n");
	}

	// the reader takes no setup commands: scans are posted from the start
	@Override
	public void startConfig() {
		super.startConfig();
		finishMode();
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer baReceivedData) {
		OEM200Frame frame = new OEM200Frame(baReceivedData);
		// an incomplete frame stays saved until the rest arrives
		if (!frame.isFrameCorrect()) {
			return false;
		}
		// Once a frame is complete, the saved bytes are dropped so the next frame starts empty.
		m_strSavedData.clear();
		// an ACK, or raw data of a bit count without a card number
		if (frame.getPACS() == 0) {
			return false;
		}
		// The scan text is the PACS number in decimal. The bytes are rebuilt from that text.
		m_strTrueData = String.valueOf(frame.getPACS());
		m_baTrueData.clear();
		appendBytes(m_baTrueData, m_strTrueData);
		// The card number is kept out of the log unless the device counts as genuine.
		ScannerHandler.gLogger.putt("NF3Scanner.parsePacket PACS %s\n", isCurGenuine ? m_strTrueData : "Unlicensed SDM.");
		return true;
	}
}
