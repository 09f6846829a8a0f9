/*
 * Treats any non-empty buffer as one WiSnap payload. parsePacket copies the bytes after the first
 * "LLO*" marker into m_baTrueData and strips the greeting text from the string form in
 * m_strTrueData. A buffer that starts with the marker is copied whole. setFilter replaces the full
 * greeting that is removed from the string, but the byte cut always uses "LLO*". Saved data is
 * cleared on every non-empty call, so nothing carries over between packets.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class WiSnapScanner extends Scanner {
	private static String FIRST_PACKET = "*HELLO*";
    private static String FIRST_PACKET1 = "LLO*";
	
	WiSnapScanner(final String device_name, final String device_addr,
    final ScannerCallbacks cb, int scan_num)
	{
		super(device_name, device_addr, cb, scan_num);
		m_iScannerType = SCANNER_WISNAP;
		m_iStartByte = START_BYTE_NONE;
		m_iActionByte = ACTION_BYTE_CR;
		
		ScannerHandler.gLogger.putt("WiSnap scanner object created\n");
	}
	
	public static void setFilter(String flt) {
		FIRST_PACKET = flt;	
	}
	
	/**
	 * Only index 0 exists, and it sends an empty payload.
	 */
	private static final byte[][] CMD_DATA = {
    new byte[] {}
  };
	
	protected boolean parsePacket(final ByteArrayBuffer packet)
	{
	    ScannerHandler.gLogger.putt("WiSnapScanner.parsePacket\n");
		boolean processed = packet.length() > 0;
		int pp = -1;

        if( processed ) {
            if( isCurGenuine ) {
				ScannerHandler.gLogger.putt("wisnap packet: %d\n", packet.length());
				ScannerHandler.gLogger.putHex(packet.toByteArray());
            }
            m_strTrueData = new String(packet.toByteArray());
            // The string index is used as a byte offset, which matches only while each byte
            // decodes to one char.
            pp = m_strTrueData.indexOf(FIRST_PACKET1);
			int start = 0;
			int length = packet.length();
            m_baTrueData.clear();
            // For "*HELLO*123" the marker is at 3, so start is 7 and length is 10-3-4 = 3, giving
            // the bytes "123"; a marker at index 0 fails this test and the bytes are copied
            // unchanged.
            if( pp > 0 ) {
                start = pp + FIRST_PACKET1.length();
                length = packet.length() - pp - FIRST_PACKET1.length();
            }
			m_baTrueData.append(packet.toByteArray(), start, length);
            if( isCurGenuine ) {
				ScannerHandler.gLogger.putt("wisnap parsed packet:\n");
				ScannerHandler.gLogger.putHex(m_baTrueData.toByteArray());
            }
			if( m_strTrueData.contains(FIRST_PACKET) )
				m_strTrueData = m_strTrueData.replace(FIRST_PACKET, "");
			if( m_strTrueData.contains(FIRST_PACKET1) )
				m_strTrueData = m_strTrueData.replace(FIRST_PACKET1, "");
			m_strSavedData.clear();	
		}

		return processed;
	}
	
	@Override
	protected void sendCommand(int idx) {
	    ScannerHandler.gLogger.putt("WiSnapScanner.sendCommand\n");
	    super.sendCommand(idx);
	    sendData(CMD_DATA[idx]);
	}
	
	public void startConfig()
	{
        ScannerHandler.gLogger.putt("WiSnapScanner.startConfig\n");
		super.startConfig();
		finishMode();
	}
}
