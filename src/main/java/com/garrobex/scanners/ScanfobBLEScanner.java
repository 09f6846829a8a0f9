/*
 * Sets STX and CR framing for this scanner type and replaces ScanfobScanner's startConfig
 * sequence.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

public class ScanfobBLEScanner extends ScanfobScanner
{
	ScanfobBLEScanner(String devName, String devAddr, ScannerCallbacks callbacks, int type)
	{
		super(devName, devAddr, callbacks, type);
		m_iScannerType = SCANNER_SCANFOB_BLE;
		m_iStartByte = START_BYTE_STX;
		m_iActionByte = ACTION_BYTE_CR;
		gLogger.putt("ScanfobBLEScanner scanner object created\n");
	}

	@Override
	public void startConfig()
	{
		gLogger.putt("ScanfobBLEScanner.startConfig\n");
		bConfigured = false;
		m_iMode = 3;
		m_lstCommands.clear();
		stopGetBattLvlTimer();
		putCommand(1);
		// Command 7 when beeping is enabled, 8 otherwise.
		putCommand(scan_params.bBeep ? 7 : 8);
		putCommand(11);
		putCommand(5);
		// Command 3 is sent now; the rest stay queued.
		sendCommand(3);
	}
}
