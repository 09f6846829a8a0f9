/*
 * Sets this scanner type's framing to an STX start byte and a CR action byte; configuration and
 * parsing come from ScanfobScanner, whose startConfig is only logged before being called.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

public class Scanfob2002iScanner extends ScanfobScanner
{
	public static final String BTPREFIX = "Scanfob-!";

	Scanfob2002iScanner(String devName, String devAddr, ScannerCallbacks callbacks, int type)
	{
		super(devName, devAddr, callbacks, type);
		m_iScannerType = SCANNER_SCANFOB_2002I;
		m_iStartByte = START_BYTE_STX;
		m_iActionByte = ACTION_BYTE_CR;
		gLogger.putt("Scanfob2002i scanner object created\n");
	}

	@Override
	public void startConfig()
	{
		gLogger.putt("Scanfob2002iScanner.startConfig\n");
		super.startConfig();
	}
}
