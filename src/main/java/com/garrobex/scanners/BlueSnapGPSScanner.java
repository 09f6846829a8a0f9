/*
 * Reads NMEA sentences from a GPS module. Each frame starts at '$' and ends at a newline. The base
 * parser handles each finished frame, the '$' is put back in front, and the NMEA parser decodes
 * the sentence into a position, which is posted as message 168. Both data buffers are cleared
 * after every attempt, and parsePacket returns false on every path. Configuration needs no
 * commands and ends at once.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.scanners.utils.NMEA;

public class BlueSnapGPSScanner extends Scanner {
	BlueSnapGPSScanner(String name, String strAddress, ScannerCallbacks callback, int iID)  {
		super(name, strAddress, callback, iID);
		m_iScannerType = SCANNER_BLUESNAP_GPS;
		
		m_iStartByte = '$';
		m_iActionByte = '\n';
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer baBuff) {
		ScannerHandler.gLogger.putt("BlueSnapGPSScanner.parsePacket\n");
		
		if (baBuff!=null) {
			// The copy is taken before the base parser runs. Its length is then tested, so the
			// check uses the bytes as they were received. A length greater than 1 means the frame
			// holds more than a lone terminator.
			ByteArrayBuffer baTmp = new ByteArrayBuffer(baBuff.length());			
			baTmp.append(baBuff.toByteArray(), 0, baBuff.length());

			if (super.parsePacketOrig(baBuff) && baTmp.length()>1) {
				// The start byte is put back in front so the NMEA parser gets a full sentence
				// beginning with '$'.
				return parseResultGPS("$"+ m_strTrueData);
			}
		}
		return false;
	}
	
	boolean parseResultGPS(String strResult) {
		int iResultL = strResult.length();
		if (strResult.length()>0) {
			
			if (!isCurGenuine) {
				ScannerHandler.gLogger.putt("BlueSnapGPSScanner.parseResultGPS. L=%d:\n%s\n", iResultL, "Unlicensed SDM.");
			}
			else {
				ScannerHandler.gLogger.putt("BlueSnapGPSScanner.parseResultGPS. L=%d:\n%s\n", iResultL, strResult);
				ScannerHandler.gLogger.putHex((byte[]) null);
			}
			
			NMEA nmea = new NMEA();
			if (nmea.parse(strResult)!=null) {
				String strPos = nmea.position.toString();
				
				if (!isCurGenuine) {
					strPos = "Unlicensed SDM.";
					ScannerHandler.gLogger.putt("BlueSnapGPSScanner.parseResultGPS. Result [Quality: %d]:\n%s\n", nmea.position.quality, strPos);
				}
				else {
					ScannerHandler.gLogger.putt("BlueSnapGPSScanner.parseResultGPS. Result [Quality: %d]:\n%s\n", nmea.position.quality, strPos);
				}
				// Message code 168 carries the parsed position object to the callback.
				SendMessage(168, 0, nmea.position);				 
			}
			else {
				ScannerHandler.gLogger.putt("BlueSnapGPSScanner.parseResultGPS. unknown format\n");
			}
			
			// Both buffers are emptied whether or not the sentence parsed, so the next sentence
			// starts from nothing.
			m_baTrueData.clear();
			m_strSavedData.clear();
			
			return false;
		}
		
		ScannerHandler.gLogger.putt("BlueSnapGPSScanner.parseResultGPS. L=%d  return\n", iResultL);
		
		m_baTrueData.clear();
		m_strSavedData.clear();
		
		return false;
	}


	@Override
	public void startConfig() {
		ScannerHandler.gLogger.putt("BlueSnapGPSScanner.startConfig\n");		
		super.startConfig();
		
		// There is nothing to configure, so config mode ends right after the base setup.
		finishMode();
	}

}
