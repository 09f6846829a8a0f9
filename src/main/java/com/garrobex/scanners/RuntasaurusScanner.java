/*
 * Answers each packet the base class accepts with an LED command and then a state request. The LED
 * command copies the default frame, marks the LED of each switch digit found in m_strLastSwitches,
 * puts the current jewel colour in bytes 13 to 15 and recomputes the checksum byte. startConfig
 * restarts the colour cycle.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

import org.apache.http.util.ByteArrayBuffer;

public class RuntasaurusScanner extends iRuntScanner
{
	/**
	 * Template frame, cloned for each command and never written itself; index 19 holds the
	 * checksum that makeSetLedsCommand replaces through calcCRC.
	 */
	byte [] CMD_DEFAULT_LEDS =
			{
				0x03,
				0x64, 0x00, 0x00,       // LED 1
				0x00, 0x64, 0x00,       // LED 2
				0x00, 0x00, 0x64,       // LED 3
				0x14, 0x00, 0x64,		// LED 4
				0x1E, 0x64, 0x00,		// Jewel red, green, blue
				0x00, 0x00, 0x00,
				0x29					// CRC
			};

	int m_iResponseNumber = 0;
	int RED_MAX = 8;
	int RED_DELTA = 1;
	int GREEN_MAX = 32;
	int GREEN_DELTA = 8;
	int BLUE_MAX = 50;
	int BLUE_DELTA = 10;
	int m_iRed = 0, m_iGreen = 0, m_iBlue = 0;
	boolean m_bCalcJevel = true;

	RuntasaurusScanner(String devName, String devAddr, ScannerCallbacks callbacks, int type)
	{
		super(devName, devAddr, callbacks, type);
		SWITCH_NUM = 4;
		gLogger.putt("Runtasaurus scanner object created\n");
	}

	/**
	 * Steps one colour per call by phase of m_iResponseNumber: 1 to 16 red, 17 to 32 green, 33 to
	 * 48 blue, and the 49th call only resets the counter. Each step bounces the colour between
	 * zero and just past its maximum, fades the previous colour and makes the next phase's delta
	 * positive. Example from zero: red climbs 1 to 8, its delta flips to -1, and it falls back to
	 * 0 by call 16.
	 */
	protected void calcJevelValue()
	{
		m_iResponseNumber++;
		if (m_iResponseNumber > 16)
		{
			if (m_iResponseNumber > 32)
			{
				if (m_iResponseNumber > 48)
					m_iResponseNumber = 0;
				else
				{	// 33-48: blue
					m_iBlue += BLUE_DELTA;
					if (m_iBlue > BLUE_MAX || m_iBlue <= 0)
					{
						BLUE_DELTA = -BLUE_DELTA;
					}
					if (m_iGreen >= Math.abs(GREEN_DELTA))
						m_iGreen -= Math.abs(GREEN_DELTA);
					RED_DELTA = Math.abs(RED_DELTA);
				}
			} else
			{// 17-32: green
				m_iGreen += GREEN_DELTA;
				if (m_iGreen > GREEN_MAX || m_iGreen <= 0)
				{
					GREEN_DELTA = -GREEN_DELTA;
				}
				if (m_iRed >= Math.abs(RED_DELTA))
					m_iRed -= Math.abs(RED_DELTA);
				BLUE_DELTA = Math.abs(BLUE_DELTA);
			}
		} else
		{// 1-16: red
			m_iRed += RED_DELTA;
			if (m_iRed >= RED_MAX || m_iRed < 1)
			{
				RED_DELTA = -RED_DELTA;
			}
			if (m_iBlue >= Math.abs(BLUE_DELTA))
				m_iBlue -= Math.abs(BLUE_DELTA);
			GREEN_DELTA = Math.abs(GREEN_DELTA);
		}
		gLogger.putt("calcJevelValue: %02X, %02X, %02X\n", m_iRed, m_iGreen, m_iBlue);
	}

	protected byte[] makeSetLedsCommand()
	{
		byte [] cmd = CMD_DEFAULT_LEDS.clone();

		if (m_strLastSwitches.contains("1"))
		{
			cmd[1] = 0x1E;
			cmd[2] = 0x64;
			cmd[3] = 0x00;
		}
		if (m_strLastSwitches.contains("2"))
		{
			cmd[4] = 0x1E;
			cmd[5] = 0x64;
			cmd[6] = 0x00;
		}
		if (m_strLastSwitches.contains("3"))
		{
			cmd[7] = 0x1E;
			cmd[8] = 0x64;
			cmd[9] = 0x00;
		}
		if (m_strLastSwitches.contains("4"))
		{
			cmd[10] = 0x1E;
			cmd[11] = 0x64;
			cmd[12] = 0x00;
		}
		// With m_bCalcJevel false, the last colour is sent unchanged; the values stay under 128,
		// so the byte casts keep them intact.
		if (m_bCalcJevel)
			calcJevelValue();
		cmd[13] = (byte) m_iRed;
		cmd[14] = (byte) m_iGreen;
		cmd[15] = (byte) m_iBlue;
		cmd[19] = calcCRC(cmd);

		gLogger.putt("CRC for set leds command: %02X\n", cmd[19]);

		return cmd;
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer packet)
	{
		gLogger.putt("RuntasaurusScanner.parsePacket\n");
		boolean bRes = super.parsePacket(packet);
		if (bRes)
		{
			sendSetLedsCommand();
			sendGetStateCommand();
		}
		return bRes;
	}

	protected void sendSetLedsCommand()
	{
		sendData(makeSetLedsCommand());
	}

	@Override
	public void startConfig()
	{
		gLogger.putt("RuntasaurusScanner.startConfig\n");
		super.startConfig();
		m_iRed = 0;
		m_iGreen = 0;
		m_iBlue = 0;
		m_iResponseNumber = 0;
		sendGetStateCommand();
	}
}
