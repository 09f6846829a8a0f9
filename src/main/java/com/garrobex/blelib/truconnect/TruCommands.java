package com.garrobex.blelib.truconnect;

import com.garrobex.blelib.ConstBleLib;

/**
 * TruConnect "set system.cmd" console commands (set sy c e|p|h 0|1), as written to the RX
 * characteristic in command mode; each text already ends in a carriage return.
 */
public class TruCommands
{
	/**
	 * With echo on, the module repeats each command line, and TruconnectParser skips those lines
	 * until the header.
	 */
	public static String EchoStr(boolean bOn)
	{
		return bOn ? ConstBleLib.CMD_TRU_CONN.CMD_echoOn : ConstBleLib.CMD_TRU_CONN.CMD_echoOff;
	}

	public static String PromptStr(boolean bOn)
	{
		return bOn ? ConstBleLib.CMD_TRU_CONN.CMD_promptOn : ConstBleLib.CMD_TRU_CONN.CMD_promptOff;
	}

	public static String ResponseHeaderStr(boolean bOn)
	{
		return bOn ? ConstBleLib.CMD_TRU_CONN.CMD_headerOn : ConstBleLib.CMD_TRU_CONN.CMD_headerOff;
	}
}
