package com.garrobex.blelib.truconnect;

import com.garrobex.blelib.ConstBleLib;

/**
 * Reads the parts of a TruConnect BLE name as stored in the reader's user variable:
 * "TYPE.SERIAL.CODE", where TYPE is a short form from ConstBleLib.BlE_DEVICE_NAME_READ.
 */
public class Converters
{
	/**
	 * The full device name paired with the name's short form, e.g. "RS3.123.AB" gives
	 * "idChamp RS3-LE"; "" when no short form matches.
	 */
	public static String ConvertBLEname(String bleName)
	{
		if (bleName != null)
		{
			for (int i = 0; i < ConstBleLib.BlE_DEVICE_NAME_READ.length; i++)
			{
				// The first matching short form wins, so a longer short form must come before any
				// shorter one it starts with.
				if (bleName.startsWith(ConstBleLib.BlE_DEVICE_NAME_READ[i]))
					return ConstBleLib.BlE_DEVICE_NAME[i];
			}
		}
		return "";
	}

	/**
	 * The serial number between the name's first and second '.', e.g. "RS3.123.AB" gives "123";
	 * "" when the name has no such part.
	 */
	public static String getSNfromBLEname(String bleName)
	{
		if (bleName != null)
		{
			int first = bleName.indexOf('.');
			if (first >= 0)
			{
				int second = bleName.indexOf('.', first + 1);
				// indexOf gives -1 when there is no second '.', so "RS3.123" gives "". "RS3..AB"
				// also gives "".
				if (second > first)
					return bleName.substring(first + 1, second);
			}
		}
		return "";
	}
}
