package com.garrobex.scanners.nf4;

import static com.garrobex.scanners.ScannerHandler.gLogger;

/**
 * NXP DESFire tag. Its NDEF message is read with the NFC Forum type 4 procedure, from the NDEF
 * file, and is kept in the TLV form the other tags' user memory holds.
 */
public class TagDESFire extends BasicTag {

	public TagDESFire(BasicTagInterface bti) {
		super(bti);
		m_iTagType = TAGTYPE_NXP_DESFIRE;
	}

	/**
	 * Keeps the message of the NDEF file as an NDEF TLV (03, length, message, FE).
	 */
	public void setNDEFFileData(byte[] ndef) {
		gLogger.putt("TagDESFire.setNDEFFileData %d bytes\n", ndef.length);
		// Cleared first so data from an earlier read does not stay in front of this message.
		clearUserData();
		m_ReadUserData.append(0x03);
		// Lengths up to 254 take one byte; from 255 on, 0xFF and two big-endian bytes follow, e.g.
		// 300 gives FF 01 2C.
		if (ndef.length < 0xFF) {
			m_ReadUserData.append(ndef.length);
		} else {
			m_ReadUserData.append(0xFF);
			m_ReadUserData.append(ndef.length >> 8);
			m_ReadUserData.append(ndef.length & 0xFF);
		}
		m_ReadUserData.append(ndef, 0, ndef.length);
		m_ReadUserData.append(0xFE);
	}
}
