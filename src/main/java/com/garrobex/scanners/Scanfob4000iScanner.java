/*
 * Configures this scanner variant with STX and ETX framing and a startConfig sequence built on
 * ScanfobScanner's command queue.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

public class Scanfob4000iScanner extends ScanfobScanner
{
    Scanfob4000iScanner(String devName, String devAddr, ScannerCallbacks callbacks, int type)
	{
		super(devName, devAddr, callbacks, type);
		m_iScannerType = SCANNER_SCANFOB_4000I;
		m_iStartByte = START_BYTE_STX;
		m_iActionByte = ACTION_BYTE_ETX;
		gLogger.putt("Scanfob4000i scanner object created\n");
	}

	// Converts seconds to minutes (clamped to 0..60) and stores the command in slot 13
	void makeAutoOffTimeCommand(int iSeconds)
	{
		int iRes = iSeconds / 60;
		if (iRes < 0)
			iRes = 0;
		else if (iRes > 60)
			iRes = 60;
		String sCmd = String.format("\u001BAD%02d\r", iRes);
		gLogger.putt("Scanfob4000i setAutoOffCommand[%d min]: [%s]\n", iRes, sCmd);
		CMD_DATA[13] = sCmd.getBytes();
	}

	@Override
	public void startConfig()
	{
		gLogger.putt("Scanfob4000iScanner.startConfig\n");
		bConfigured = false;
		m_iMode = 3;
		m_lstCommands.clear();
		// Built before queuing, so slot 13 holds the current auto-off time; for example, 90 s
		// becomes 1 minute.
		makeAutoOffTimeCommand(scan_params.auto_off_time);
		putCommand(6);
		putCommand(9);
		putCommand(11);
		// A negative m_iBtTimeout leaves the auto-off command out of the sequence.
		if (m_iBtTimeout >= 0)
			putCommand(13);
		putCommand(23);
		// Only command 14 is sent here; the queued commands stay for later.
		sendCommand(14);
	}
}
