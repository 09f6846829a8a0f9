package com.garrobex.blelib.truconnect;

import com.garrobex.blelib.LIBHandler;

/**
 * Parses TruConnect command-mode replies sent with the response header on: a line "R" + one digit
 * result code + five digits of data length, then that many characters of data (the length counts
 * the data's closing "\r\n"). Echoed command lines before the header are skipped, and a prompt
 * after the data is ignored.
 */
public class TruconnectParser
{
	/**
	 * Result texts indexed by the header's result code; index 0 is success.
	 */
	public static final String[] CODE_STRING = {
		"Success",
		"Command failed",
		"Parse error",
		"Unknown command",
		"Too few args",
		"Too many args",
		"Unknown variable or option",
		"Invalid argument"
	};

	/**
	 * Reply text received so far; callers append each chunk and empty it after a whole reply.
	 */
	public String m_strTotalBuffer = "";

	/**
	 * Returns {data, result text} once strBuffer holds a whole reply, or null while more text is
	 * needed. iStep is the caller's name-reading step, only logged.
	 */
	public String[] parseResponse(int iStep, String strBuffer)
	{
		int pos = 0;
		while (strBuffer != null && pos < strBuffer.length())
		{
			int end = strBuffer.indexOf("\r\n", pos);
			// The line is not complete yet, so more text is needed.
			if (end < 0)
				return null;
			String line = strBuffer.substring(pos, end);
			// a prompt left from the previous reply ("> ") may precede the header
			if (line.startsWith("> "))
				line = line.substring(2);
			if (isHeader(line))
			{
				// The code is a single digit, so codes 8 and 9 have no text and give "Unknown
				// response code".
				int code = line.charAt(1) - '0';
				int len = Integer.parseInt(line.substring(2));
				int dataStart = end + 2;
				// The data has not all arrived; the caller appends more text and calls again.
				if (strBuffer.length() - dataStart < len)
					return null;
				// E.g. header "R000004" followed by "AB\r\n" gives data "AB" with "Success".
				String data = strBuffer.substring(dataStart, dataStart + len);
				if (data.endsWith("\r\n"))
					data = data.substring(0, data.length() - 2);
				String codeText = code < CODE_STRING.length ? CODE_STRING[code] : "Unknown response code: " + code;
				if (LIBHandler.gLogger != null)
					LIBHandler.gLogger.putt("TruconnectParser[step %d]: code %d (%s) data: %s\n", iStep, code, codeText, data);
				return new String[] { data, codeText };
			}
			// Any other complete line, such as an echoed command, is skipped.
			pos = end + 2;
		}
		return null;
	}

	private static boolean isHeader(String line)
	{
		// A header is exactly 'R' plus six digits, e.g. "R000004".
		if (line.length() != 7 || line.charAt(0) != 'R')
			return false;
		for (int i = 1; i < 7; i++)
		{
			if (!Character.isDigit(line.charAt(i)))
				return false;
		}
		return true;
	}
}
