/*
 * Configures the scanner through ScanfobScanner's command queue. startConfig queues commands and
 * sends command 6 first. After each handled reply, processCommandResponse sends the next queued
 * command; once the queue is empty it calls finishMode or setBarcodeMode.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

import org.apache.http.util.ByteArrayBuffer;
import android.os.SystemClock;

public class Scanfob2DiScanner extends ScanfobScanner
{
	/**
	 * Ends as 13 after startConfig, and is compared with the last sent command once the queue is
	 * empty.
	 */
	int lastConfigCmd;

	Scanfob2DiScanner(String devName, String devAddr, ScannerCallbacks callbacks, int type)
	{
		super(devName, devAddr, callbacks, type);
		m_iScannerType = SCANNER_SCANFOB_2DI;
		m_iStartByte = START_BYTE_STX;
		m_iActionByte = ACTION_BYTE_ETX;
		gLogger.putt("Scanfob2Di scanner object created\n");
	}

	// Converts seconds to minutes (clamped to 0..60) and stores the command in slot 13
	void makeAutoOffTimeCommand(int iSeconds)
	{
		// Integer division truncates: 150 s gives 2 and the command ESC AD02 CR, while 5000 s
		// gives 83, which is clamped to 60.
		int iRes = iSeconds / 60;
		if (iRes < 0)
			iRes = 0;
		else if (iRes > 60)
			iRes = 60;
		String sCmd = String.format("\u001BAD%02d\r", iRes);
		gLogger.putt("Scanfob2DiScanner setAutoOffCommand[%d min]: [%s]\n", iRes, sCmd);
		CMD_DATA[13] = sCmd.getBytes();
	}

	@Override
	protected void noResponse()
	{
		// An unanswered command 6 is queued again with three retries, while command 14 is sent at
		// once.
		if (m_iLastCmdSent == 6)
		{
			m_iCmdRetry = 3;
			putCommand(6);
			sendCommand(14);
		} else super.noResponse();
	}

	@Override
	protected boolean processCommandResponse(ByteArrayBuffer buff)
	{
		gLogger.putt("Scanfob2DiScanner.processCommandResponse\n");
		boolean bRes = super.processCommandResponse(buff);
		if (!bRes)
		{
			// Only a reply to command 10 is checked here; any other reply the base rejects stays
			// false.
			if (m_iLastCmdSent == 10)
				bRes = processStandardResponse();
			if(bRes)
			{
				int cmd = getNextCommand();
				if (cmd > -1)
					sendCommand(cmd);
				else
				{
					if (m_iLastCmdSent == lastConfigCmd)
					{
						finishMode();
					} else {
						setBarcodeMode();
					}
				}
			}
		}
		return bRes;
	}

	@Override
	public void releaseResource()
	{
		super.releaseResource();
	}

	@Override
	public void setConstantRead(boolean bEn)
	{
		gLogger.putt("Scanfob2DiScanner.setConstantRead: %B\n", bEn);
		// Sends the first command of the pair now and queues its partner.
		m_iMode = 3;
		if(bEn)
		{
			putCommand(25);
			sendCommand(24);
		} else {
			putCommand(27);
			sendCommand(26);
		}
	}

	@Override
	public void startConfig()
	{
		gLogger.putt("Scanfob2DiScanner.startConfig\n");
		bConfigured = false;
		m_iMode = 3;
		m_lstCommands.clear();
		putCommand(9);
		putCommand(10);
		putCommand(11);
		lastConfigCmd = 11;
		makeAutoOffTimeCommand(scan_params.auto_off_time);
		putCommand(13);
		lastConfigCmd = 13;
		if (scan_params.rfid_constant_read)
		{
			putCommand(24);
			putCommand(25);
		} else {
			putCommand(26);
			putCommand(27);
		}
		sendCommand(6);
	}

	@Override
	public void startDisconnect()
	{
		gLogger.putt("Scanfob2DiScanner.startDisconnect [cMode:%B]\n", scan_params.rfid_constant_read);
		// These commands are sent directly rather than queued, with 100 ms blocking pauses, and
		// only when constant read is on.
		if (scan_params.rfid_constant_read)
		{
			sendCommand(26);
			SystemClock.sleep(100);
			sendCommand(27);
			SystemClock.sleep(100);
		}
	}
}
