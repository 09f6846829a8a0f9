/*
 * A bridge scanner that attaches to the remote scanner named by Bridge.m_strRemoteScannerName. It
 * frames input on CR with no start byte and passes each received packet to the remote parser,
 * whose result becomes the return value.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.content.Context;

public class BlueSnapScanner extends Bridge {
	private static final byte CMD_DATA[][] = {
		{
		}
	};

	BlueSnapScanner(String name, String strAddress, ScannerCallbacks callback, int iID, Context context)  {
		super(name, strAddress, callback, iID, context);
		
		attachRemoteDevice(Bridge.m_strRemoteScannerName);
		m_iScannerType = SCANNER_BLUESNAP;
		m_iStartByte = START_BYTE_NONE;
		m_iActionByte = ACTION_BYTE_CR;
		ScannerHandler.gLogger.putt("BlueSnap scanner object created\n");
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer baBuff) {

		ScannerHandler.gLogger.putt("BlueSnapScanner.parsePacket\n");
		String strPacket = null;
		boolean bRet = false;

		// An empty buffer returns false and leaves saved data as it is.
		if (baBuff.length()>0) {		
			strPacket = new String(baBuff.toByteArray());
			m_strTrueData = strPacket;

			m_baTrueData.clear();
			// Exactly length() bytes are copied, so m_baTrueData holds only the received data.
			m_baTrueData.append(baBuff.toByteArray(), 0, baBuff.length());/*shrink to real data*/
			
			attachPacketFromRemote(m_baTrueData);
			bRet =  parsePacketFromRemote();
			m_strSavedData.clear();
		}
		return bRet;
	}	
	
	@Override
	protected void sendCommand(int iCommand) {
		ScannerHandler.gLogger.putt("BlueSnapScanner.sendCommand\n");
		super.sendCommand(iCommand);
		
		// CMD_DATA has a single empty row, so command 0 sends zero bytes.
		byte[] baData = CMD_DATA[iCommand];
		sendData(baData);
	}
}
