/*
 * Drives an RS4 reader through a Sio_CK51x7Chip helper and turns the chip's callbacks into posted
 * data, toasts and handler messages. Bytes from the link pass through parsePacket or
 * processCommandResponse to the chip, which answers through the BasicChipInterface callbacks.
 * newCSN and newPACS store the latest card values, messageCardDiscovered picks the next chip job
 * for the card, and jobDone reports that job's outcome and posts m_strLatestCSN or
 * m_strLatestPACS. Write and lock requests are only held in fields and are carried out on the next
 * card discovery. In direct mode startConfig arms a 5-second timer that job 101 must stop, or the
 * user is asked to switch modes.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garrobex.sionfclib.BasicChipInterface;
import com.garrobex.sionfclib.BasicTag;
import com.garrobex.sionfclib.Sio_CK51x7Chip;
import com.garrobex.sioutils.RS4ContactlessConfig;

import java.sql.Date;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class RS4Scanner extends RfidScanner implements BasicChipInterface
{	
	/**
	 * Gates the extra debug logging in jobDone and startConfig; being a compile-time constant,
	 * false would drop those calls.
	 */
	private static final boolean D = true;
	/**
	 * Byte searched for in PACS replies; the first match marks where the length byte and the
	 * shift-count byte start.
	 */
	public static final byte UNIVERSAL_BIT_STRING_TAG = 0x03;
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	private static final String MARKER_CSN = "iClass CSN:";
	private static final int DEMO_DAYS = 3;
	
	/**
	 * Static, so every RS4Scanner shares it; readPreferences may clear it, and it decides both how
	 * newPACS parses PACS replies and which chip job messageCardDiscovered starts for PACS cards.
	 */
	private static boolean READ_PACS_WITH_KEYBWEDGE = true;
	
	/**
	 * Pending NDEF write, held until the next messageCardDiscovered sends it and sets it back to
	 * null.
	 */
	private byte[] m_byteNDEFMessageToWriteOnTag;
	/**
	 * Pending user-data write; the empty string means nothing is pending, which is why the
	 * constructor sets it to "" instead of leaving null.
	 */
	private String m_strUserDataToWriteOnTag;
	private Sio_CK51x7Chip m_chip;
	
	/**
	 * Block address shared by both pending writes, so whichever of writeNDEFMessage or
	 * writeUserData ran last sets it.
	 */
	private int	m_iWriteAddr;
	
	/**
	 * Set by newCSN; jobDone for job 108 may overwrite it with the parsed iClass decimal form
	 * before posting it.
	 */
	private String m_strLatestCSN;
	/**
	 * Only replaced when parsePACSData yields a non-empty value, so a failed parse leaves the
	 * previous value for jobDone to post.
	 */
	private String m_strLatestPACS;
	
	/**
	 * Two upper-case hex digits per byte, high nibble first; for example {0x0A, 0xFF} gives
	 * "0AFF". An empty array gives "".
	 */
	public static String bytesToHex(byte[] data) 
	{
	    char[] hexChars = new char[data.length * 2];
	    for ( int j = 0; j < data.length; j++ ) 
	    {
	        int v = data[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Big-endian: each byte shifts the total left by 8 before being added, so {0x01, 0x02} gives
	 * 258. Beyond 8 bytes the top bytes fall off the long.
	 */
	public static long bytesToLong(byte[] b) 
	{
	    long result = 0;
	    for (int i = 0; i < b.length; i++) 
	    {
	        result <<= 8;
	        result += (b[i] & 0xFF);
	    }
	    return result;
	}

	boolean m_bDoChipReset = false;
	/**
	 * Set by lockTag and cleared by messageCardRemoved; while set, messageCardDiscovered starts
	 * the lock job instead of any read or write.
	 */
	boolean isDoTagLock = false;
	
	Context	mContext;
	String 	TAG = "RS4";
	
	/**
	 * The chip gets this object as its callback interface, so all chip results come back through
	 * the overrides below.
	 */
	public RS4Scanner(String name, String address, ScannerCallbacks cb, int scannerType, Context context) 
	{
		super(name, address, cb, scannerType);
		ScannerHandler.gLogger.putt("idChamp RS4-LE scanner object created\n");
		mContext = context;
		// idChamp RS4-LE scanner type
		m_iScannerType = SCANNER_RS4;
		
		m_iActionByte = ACTION_BYTE_LF;
		m_iStartByte  = START_BYTE_NONE;
		// One chip helper per scanner; it keeps its own job state across parsePacket, sendCommand
		// and the callbacks.
		m_chip = new Sio_CK51x7Chip(this); 
		m_chip.setLogger(ScannerHandler.gLogger);
		
		ScannerHandler.gLogger.putt("idChamp RS4-LE scanner object created END\n");
		
		// Starts with no pending user-data write, which the length checks in messageCardDiscovered
		// rely on.
		m_strUserDataToWriteOnTag = "";
	}
	
	/**
	 * Returns false for a null array as well as when the byte is absent.
	 */
	private boolean checkIfByteArrayContainsByte(byte[] ba, byte b) 
	{
		if(ba != null) 
		{
	        for(byte bb : ba) 
	        {
	            if(bb == b) 
	            {
	                return true;
	            }
	        }
		}
        return false;
	}
	
	/**
	 * Runs on the config Timer thread when direct-mode setup has not finished in time; it asks the
	 * user about switching modes and drops any partly received data.
	 */
	private void configNotFinished()
	{
		ScannerHandler.gLogger.putt("RS4Scanner.configNotFinished. ShowDialog to ask to switch mode\n");
		showDialogToSetKeyboardMode("idChamp\u00AE RS4 Reader seems to be in Direct Mode/Keyboard Mode.\nTap 'Direct Mode' to connect in Direct Mode.\nYou can also change connection type in SDM Device Settings.");
		m_baTrueData.clear();
		m_strSavedData.clear();
	}
	
	/**
	 * Returns the first index holding the value, or -1 for a null array or no match.
	 */
	public static int getBytePosition(byte[] array, byte value) 
	{
	    if (array != null) 
	    {
	        //linear search the array for the value - return the index if found
	        for(int i = 0; i < array.length; i++)
	        {
	            if ( array[i] == value )
	            {
	                return i;
	            }
	        }            
	    }
	    //return -1 if array is null or the value is not found
	    return -1;
	}
	
	/**
	 * Expects the 03 tag to be present, as parsePACSData checks before calling. After the shift
	 * the value is masked to its low 24 bits and shifted right once more, leaving at most 23 bits.
	 */
	private long parseCorporate48BitPACSData(byte[] stringResult)
	{
		if (stringResult.length > 3)
		{
			//Get the position of 03
			int positionUBT = getBytePosition(stringResult, UNIVERSAL_BIT_STRING_TAG);
			
			byte lengthUBT =  stringResult[positionUBT + 1];
			byte countOfShiftBit = stringResult[positionUBT + 2];
			
			// The slice starts at the shift-count byte and runs lengthUBT bytes, so the count byte
			// itself becomes the top byte of the number before the shift.
			byte pacasData[] = Arrays.copyOfRange(stringResult, positionUBT + 2, positionUBT + lengthUBT + 2);
			byte temp[] = Arrays.copyOfRange(pacasData, 0, pacasData.length);
			long allData = bytesToLong(temp);
			allData = allData >> countOfShiftBit;
			
			allData = 0x00FFFFFF & allData;
			
			//zero bit
			allData = allData >> 1;
			
			return allData;
		}
		return -1;
	}
	
	/**
	 * The format of the data output from the keyboard wedge mode is different and so it has to be adjusted to the
	 * PACS data format that we get in the other mode.
	 */
	private byte[] parseGetPacsFromKeybWedgeResponse(byte[] stringResult)
	{
		// Strips the reply's tail, 3 bytes when the third byte from the end is 0x02 and 2
		// otherwise, plus one leading 0x1C when present.
		int bytesAtTheEnd = 3;
		if (stringResult[stringResult.length - 3] != 0x02)
		{
			bytesAtTheEnd = 2;
		}
		byte[] responseFromCard;
		if(stringResult[0] == 0x1C)
		{
			responseFromCard = Arrays.copyOfRange(stringResult, 1, stringResult.length - bytesAtTheEnd);
		}
		else
		{
			responseFromCard = Arrays.copyOfRange(stringResult, 0, stringResult.length - bytesAtTheEnd);
		}
		
		ScannerHandler.gLogger.putt("RS4Scanner.parseGetPacsFromKeybWedgeResponse\n");
		ScannerHandler.gLogger.putHex(responseFromCard);
		String dataValString = binToHex(responseFromCard);
		String ascciiVal = hexToAscii(dataValString);
		
		// Rebuilds the reply as text of the form 03, length, 00, data, 9000, matching the tag,
		// length and shift-count layout that the PACS parsers read with a shift of zero. The
		// length is half the character count plus one: 10 characters give "06".
		String fixStrVal = "03" + String.format("%02X", ascciiVal.length() / 2 + 1) + "00";
		fixStrVal += ascciiVal;
		fixStrVal += "9000";
		
		byte[] result = asciiToHex(fixStrVal);
		
		// When isCurGenuine is false, the log gets a placeholder instead of the PACS values.
		if(!isCurGenuine)
		{
			ScannerHandler.gLogger.putt("pacs as HEX\n", "Unlicensed SDM.");
		}
		else
		{
			ScannerHandler.gLogger.putt("pacs in string: %s\n", dataValString);
			ScannerHandler.gLogger.putt("pacs as ASCII: %s\n", fixStrVal);
			ScannerHandler.gLogger.putt("pacs as HEX\n");
			ScannerHandler.gLogger.putHex(result);
		}
		
		return result;
	}

	/**
	 * The byte after the length picks the layout: a shift count of 3 is read with a 23-bit mask
	 * and a further shift of 5, and any other count goes to the 40-bit path.
	 */
	private long parseHID_37or40bitPACSData(byte[] stringResult)
	{
		if (stringResult.length > 3)
		{
			//Get the position of 03
			int positionUBT = getBytePosition(stringResult, UNIVERSAL_BIT_STRING_TAG);
			
			byte countOfShiftBit = stringResult[positionUBT + 2];
			
			if(countOfShiftBit == 0x03)
			{
				return parsePACSData(stringResult, 0x0000007FFFFF, 5);
			}
			else
			{
				return parseHID_40bitPACSData(stringResult);
			}
		}
		return -1;
	}
	
	/**
	 * Same layout as the other parsers; after the shift the value is masked to 24 bits and its low
	 * byte dropped, leaving 16 bits.
	 */
	private long parseHID_40bitPACSData(byte[] stringResult)
	{
		if (stringResult.length > 3)
		{
			//Get the position of 03
			int positionUBT = getBytePosition(stringResult, UNIVERSAL_BIT_STRING_TAG);
			
			byte lengthUBT =  stringResult[positionUBT + 1];
			byte countOfShiftBit = stringResult[positionUBT + 2];
			
			byte pacasData[] = Arrays.copyOfRange(stringResult, positionUBT + 2, positionUBT + lengthUBT + 2);
			byte temp[] = Arrays.copyOfRange(pacasData, 0, pacasData.length);
			long allData = bytesToLong(temp);
			allData = allData >> countOfShiftBit;
			
			allData = 0x00FFFFFF & allData;
			
			//drop the low byte
			allData = allData >> 8;
			
			return allData;
		}
		return -1;
	}
	
	/**
	 * Takes the last 14 characters of the CSN text and passes them to hexToBigDec; text shorter
	 * than 14 characters gives "", which jobDone reports as a failed parse.
	 */
	private String parseHIDiClassCSN(String strCSN) 
	{
		// the last 14 hex chars hold the CSN
		if (strCSN.length() >= 14)
		{
			String macyData = "";
			macyData = String.copyValueOf(strCSN.toCharArray(), strCSN.length() - 14, 14);
			return hexToBigDec(macyData);
		}
		return "";
	}

	/**
	 * Chooses the parser from scan_params.RS4PACSCredentialFormat: entries 1 and 2 must match
	 * exactly, while entries 3 and 7 only need to be contained. If none matches, macyData stays ""
	 * and the "PACS data is empty" toast follows.
	 */
	private void parsePACSData(byte[] stringResult)
	{
		ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData from LF format is %s\n", scan_params.RS4PACSCredentialFormat);
		String macyData = "";
		if(isCurGenuine)
		{
			ScannerHandler.gLogger.putHex(stringResult);
		}
		if(checkIfByteArrayContainsByte(stringResult, UNIVERSAL_BIT_STRING_TAG))
		{
			if (scan_params.RS4PACSCredentialFormat.equals(Constants.RS4_PACS_CREDETIAL_FORMAT[1]))
			{
				ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData 35 bit corporate\n");
				// Worked case: bytes 03 03 02 AB CD give length 3 and shift 2; the slice 02 AB CD
				// is 0x02ABCD, shifting by 2 gives 0xAAF3, the 21-bit mask keeps it, and shifting
				// by 1 gives 21881.
				long allData = parsePACSData(stringResult, 0x00001FFFFF, 1);
				if (allData != -1)
				{	
					macyData = String.valueOf(allData);
					ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData 35 bit corporate %s\n", macyData);
				}
				else
				{
					showToastInStack("Can't parse 35 Bit PACS Data format");
					ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData Can't parse 35 Bit PACS Data format\n");
				}
			}
			else if (scan_params.RS4PACSCredentialFormat.equals(Constants.RS4_PACS_CREDETIAL_FORMAT[2]))
			{
				ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData 48 bit corporate\n");
				long allData = parseCorporate48BitPACSData(stringResult);
				if (allData != -1)
				{
					macyData = String.valueOf(allData);
					ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData 48 bit corporate %s\n", macyData);
				}
				else
				{
					showToastInStack("Can't parse 48 Bit PACS Data format");
					ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData Can't parse 48 Bit PACS Data format\n");
				}
			}
			else if (scan_params.RS4PACSCredentialFormat.contains(Constants.RS4_PACS_CREDETIAL_FORMAT[3]))
			{
				ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData H10301 26-bit Card Number corporate\n");
				long allData = parseProxH10301_26bitPACSData(stringResult);
				if (allData != -1)
				{
					macyData = String.valueOf(allData);
					ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData H10301 26-bit Wiegand Card Number corporate %s\n", macyData);
				}
				else
				{
					showToastInStack("Can't parse H10301 26-bit Wiegand Card Number format");
					ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData Can't parse H10301 26-bit Wiegand Card Number format\n");
				}
			}
			else if (scan_params.RS4PACSCredentialFormat.contains(Constants.RS4_PACS_CREDETIAL_FORMAT[7]))
			{
				ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData HID 37-bit/40-bit/iClass CSN\n");
				long allData = parseHID_37or40bitPACSData(stringResult);
				if (allData != -1)
				{
					macyData = String.valueOf(allData);
					ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData HID 37-bit/40-bit/iClass CSN Number corporate %s\n", macyData);
				}
				else
				{
					showToastInStack("Can't parse HID 40-bit Card Number format");
					ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData Can't parse HID 37-bit/40-bit/iClass CSN Number format\n");
				}
			}
		}
		else
		{
			// With no 03 tag the helpers cannot be used, so the whole reply is posted as text
			// instead.
			showToastInStack("PACS Universal Bit String Tag not found\nPost raw PACS");
			//If no Universal Bit String Tag is found, post the raw data as a hex string
			macyData = RfidScanner.arrayToString(stringResult, -1);
		}
		if (macyData != null && !macyData.equals("")) 
		{
			if(!isCurGenuine)
			{
				ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData OK %s\n", "Unlicensed SDM.");
			}
			else
			{
				ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData OK %s\n",macyData);
			}
			// Stored only; jobDone posts it once the PACS job that produced it reports result 1.
			m_strLatestPACS = macyData;
		} 
		else 
		{
			showToastInStack("PACS data is empty");
			ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData PACS data is empty\n");
		}
	}
	
	/**
	 * Masks to 17 bits after the shift and drops the lowest bit, leaving a 16-bit number.
	 */
	private long parseProxH10301_26bitPACSData(byte[] stringResult)
	{
		if (stringResult.length > 3)
		{
			//Get the position of 03
			int positionUBT = getBytePosition(stringResult, UNIVERSAL_BIT_STRING_TAG);
			
			byte lengthUBT =  stringResult[positionUBT + 1];
			byte countOfShiftBit = stringResult[positionUBT + 2];
			
			byte pacasData[] = Arrays.copyOfRange(stringResult, positionUBT + 2, positionUBT + lengthUBT + 2);
			byte temp[] = Arrays.copyOfRange(pacasData, 0, pacasData.length);
			long allData = bytesToLong(temp);
			allData = allData >> countOfShiftBit;
			
			allData = 0x0000000001FFFF & allData;
			
			//zero 1 bit
			allData = allData >> 1;
			return allData;
		}
		return -1;
	}
	
	/**
	 * Shared form of the parsers above: startByte is the mask applied after the shift-count shift,
	 * and byteShift is a further right shift in bits, not bytes. It returns -1 only for replies of
	 * 3 bytes or fewer.
	 */
	private long parsePACSData(byte[] stringResult, long startByte, int byteShift)
	{
		if (stringResult.length > 3)
		{
			//Get the position of 03
			int positionUBT = getBytePosition(stringResult, UNIVERSAL_BIT_STRING_TAG);
			
			byte lengthUBT =  stringResult[positionUBT + 1];
			byte countOfShiftBit = stringResult[positionUBT + 2];
			
			byte pacasData[] = Arrays.copyOfRange(stringResult, positionUBT + 2, positionUBT + lengthUBT + 2);
			byte temp[] = Arrays.copyOfRange(pacasData, 0, pacasData.length);
			long allData = bytesToLong(temp);
			allData = allData >> countOfShiftBit;
			
			allData = startByte & allData;
			
			//zero byteShift
			allData = allData >> byteShift;
			return allData;
		}
		return -1;
	}
	
	/**
	 * Hands the config read by the chip on as message 163.
	 */
	@Override
	public void contactlessConfigRead(RS4ContactlessConfig config)
	{
		SendMessage(163, -1, config);
	}
	
	@Override
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * Each job ID is checked in turn against the chip's result code. The chip status word is read
	 * up front so failures can be turned into text with getErrorMessage.
	 */
	@Override
	public void jobDone(int jobID, int result)
	{
		if(D)ScannerHandler.gLogger.putt("RS4Scanner.jobDone: %d=%d\n", jobID, result);
		int status = m_chip.getStatusWord();
		String str;
		
		// scanner setup
		if(jobID == 101)
		{
			// Setup is over whatever the result, so the config timer is stopped here; otherwise
			// configNotFinished would fire after 5 seconds.
			finishMode();

			stopRS4ConfigTimer();
			if(result == 0)
			{
				Log.d(TAG, "RS4Scanner scanner setup failed");
				ScannerHandler.gLogger.putt("Task scanner setup done with result: %02X\n", status);
				str = Sio_CK51x7Chip.getErrorMessage(status);
				showToastInStack(str);
			}
			else if(result == 1)
			{
				Log.d(TAG, "RS4Scanner Scanner setup done");
				showToastInStack("Scanner setup done");				
			}
			else
			{
				showToastInStack("RS4 scanner setup. Unknown result code: " + result);
			}
		}
		// read tag ID
		if(jobID == 108)
		{
			showProgress(false, null);
			if(result == 1)
			{
				// After a CSN read, the user-data settings may chain a second chip job instead of
				// posting the CSN.
				if(this.m_strUserDataPostingFormat.equals(Constants.USER_DATA_POSTING_FORMAT_LIST[4]))
				{
					showProgress(true, "Reading NDEF Data...");
					ScannerHandler.gLogger.putt("RS4Scanner.try to read only NDEF data %d\n");
					m_chip.resetTag();
				}
				else if(m_bUserDataPost)
				{
					showProgress(true, "Reading user data...");
					ScannerHandler.gLogger.putt("RS4Scanner.try to read UD size %d\n", m_iUserDataSize);
					m_chip.setCardType(m_iUserDataSize);
				}
				else if(result == 1)
				{
					// For the iClass CSN formats, entries 6 or 7, the CSN is converted to decimal.
					// If that fails, the raw CSN string is posted unchanged.
					if(scan_params.RS4PACSCredentialFormat.contains(Constants.RS4_PACS_CREDETIAL_FORMAT[6]) || scan_params.RS4PACSCredentialFormat.contains(Constants.RS4_PACS_CREDETIAL_FORMAT[7]))
					{
						ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData HID iClass CSN\n");
						String parsedCSN = parseHIDiClassCSN(m_strLatestCSN);
						
						if (parsedCSN == null || parsedCSN.length() == 0) 
						{
							showToastInStack("Can't parse HID iClass CSN format");
							ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData Can't parse HID iClass CSN format\n");
						}
						else
						{
							m_strLatestCSN = parsedCSN;
							if(!isCurGenuine)
							{
								ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData HID iClass CSN corporate %s\n", "Unlicensed SDM.");
							}
							else
							{
								ScannerHandler.gLogger.putt("RS4Scanner.parsePACSData HID iClass CSN corporate %s\n", parsedCSN);
							}
						}
						if(!isCurGenuine)
						{
							ScannerHandler.gLogger.putt("RS4Scanner.HID iClass CSN: %s\n", "Unlicensed SDM.");
						}
						else
						{
							ScannerHandler.gLogger.putt("RS4Scanner.HID iClass CSN: %s\n", m_strLatestCSN);
						}
						postData(m_strLatestCSN);
					}
					else						
					{
						if(!isCurGenuine)
						{
							ScannerHandler.gLogger.putt("RS4Scanner.newCSN: %s\n", "Unlicensed SDM.");
						}
						else
						{
							ScannerHandler.gLogger.putt("RS4Scanner.newCSN: %s\n",formatEPC_TID_CSNData(m_strLatestCSN,	m_strEpcPostingFormat, scan_params.byteOrderPost));
						}
						postData(formatEPC_TID_CSNData(m_strLatestCSN,	m_strEpcPostingFormat, scan_params.byteOrderPost));
					}
				}
			}
			else if(result == 0)
			{
				showToastInStack("Get card ID is failed");
				ScannerHandler.gLogger.putt("RS4Scanner.JOB_READ_TAG_ID card ID is failedn");
			}
			else if(result == 3)
			{
				showToastInStack("Get card ID is failed. Card was removed");
				ScannerHandler.gLogger.putt("RS4Scanner.JOB_READ_TAG_ID card ID is failed Card was removed");
			}
			else
			{
				showToastInStack("RS4 read tag ID. Unknown result code: " + result);
			}
		}
		
		// write NDEF data with read check
		if(jobID == 131)
		{
			// Every outcome except result 6 reports back as message 130, with 1 for success and 0
			// otherwise.
			showProgress(false, null);
			if(result == 0)
			{
				ScannerHandler.gLogger.putt("Task JOB_WRITE_NDEF_DATA_WITH_READ_CHECK failed\n");
				str = "Write NDEF data with read check failed";
				showToastInStack(str);
				SendMessage(130, 0, str);
			}
			else if(result == -13)
			{
				 str = "Can't write data on Tag. Tag is locked";
				 showToastInStack(str);
				 SendMessage(130, 0, str);
			}
			else if(result == 4)
			{
				 str = "Can't write data on Tag. Unable to read tag info";
				 showToastInStack(str);
				 SendMessage(130, 0, str);
			}
			else if(result == 1)
			{
				str = "Data (NDEF) was written successfully with read check...";
				showToastInStack(str);
				SendMessage(130, 1, str);
			}
			else if(result == 6)
			{
				showToastInStack("Sorry\nCan't write NDEF for this tag type");
			}
			else if(result == 3)
			{
				str = "Can't write data (tag was removed during write)";
				showToastInStack(str);
				SendMessage(130, 0, str);
			}
			else
			{
				str = String.format("RS4 write NDEF failed. Unknown result code: %d", result);
				showToastInStack(str);
				SendMessage(130, 0, str);
			}
		}
		
		// read user data
		if(jobID == 102 || jobID == 103)
		{
			showProgress(false, null);
			if(result == 0)
			{
				str = Sio_CK51x7Chip.getErrorMessage(status);
				ScannerHandler.gLogger.putt("JOB_READ_USER_DATA done with result: %02X\n", status);
				showToastInStack(str);
			}
			else if(result == 4)
			{
				showToastInStack("Can't read data (Unable to read tag info blocks)");
			}
			else if(result == 1)
			{
				// The hex buffer has two characters per byte, so halving its length gives the byte
				// count shown in the toast.
				String userdata = m_chip.getTag().getBufferHex();
				if (userdata != null) 
				{
					if(m_strUserDataPostingFormat.equals(Constants.USER_DATA_POSTING_FORMAT_LIST[4]))
					{
						str = "NDEF done (" + RfidScanner.prepareUserDataSizeMsg(userdata.length() / 2) + ")";
					}
					else
					{
						str = "User Data read done (" + RfidScanner.prepareUserDataSizeMsg(userdata.length() / 2) + ")";
					}
					showToastInStack(str);
					
					if(!isCurGenuine)
					{
						ScannerHandler.gLogger.putt("RS4  2userdata = %s\n", "Unlicensed SDM.");
					}
					else
					{
						ScannerHandler.gLogger.putt("RS4  2userdata = %s\n",userdata);
					}
					
					if(m_strUserDataPostingFormat.contentEquals(Constants.USER_DATA_POSTING_FORMAT_LIST[4]))
					{
						postNDEFDataMessage(formatNDEFMessageUserData(userdata));
					}
					else
					{
						String postString = RfidScanner.formatUserData(userdata, m_strUserDataPostingFormat);
						
						// When CSN posting is on, the formatted CSN is put in front of the user
						// data, separated by a comma.
						if (m_bEpcPost && !m_strUserDataPostingFormat.equals(Constants.USER_DATA_POSTING_FORMAT_LIST[4]) && m_strLatestCSN != null)
						{
							String csnEpc = formatEPC_TID_CSNData(m_strLatestCSN, m_strEpcPostingFormat, scan_params.byteOrderPost);
							postString = csnEpc + "," + postString;
						}
						if (postString != null && postString.length() > 0) 
						{
							postData( postString);
						}
					}
				}
			}
			else if(result == 6)
			{
				showToastInStack("Sorry\nCan't read user data for this tag type");
			}
			else if(result == 3)
			{
				showToastInStack("Can't read data (tag was removed during read)");
			}
			else
			{
				showToastInStack("RS4 read user data. Unknown result code: "  + result);
			}
		}
		
		// write user data
		if(jobID == 129 || jobID == 130)
		{
			// Results 0, -13, 1 and 3 report back as message 129; results 4, 6 and unknown codes
			// only show a toast.
			showProgress(false, null);
			if(result == 0)
			{
				str = String.format("Write UserData failed. ErrorCode: %d", status);
				ScannerHandler.gLogger.putt("JOB_WRITE_USER_DATA done with result: %02X\n", status);
				showToastInStack(Sio_CK51x7Chip.getErrorMessage(status));
				SendMessage(129, 0, str);
			}
			else if(result == -13)
			{
				 str = "Can't write data on Tag. Tag is locked";
				 showToastInStack(str);
				 SendMessage(129, 0, str);
			}
			else if(result == 1)
			{
				str = "Data was written successfully...";
				showToastInStack(str);
				SendMessage(129, 1, str);
			}
			else if(result == 4)
			{
				showToastInStack("Can't read user data (Unable to read tag info blocks)");
			}
			else if(result == 6)
			{
				showToastInStack("Sorry\nCan't write user data for this tag type");
			}
			else if(result == 3)
			{
				showToastInStack("Can't write data to tag. Card was removed");
				ScannerHandler.gLogger.putt("RS4Scanner.JOB_WRITE_USER_DATA Can't write data to tag. Card was removed");
				SendMessage(129, 0, "Can't write data to tag. Card was removed");
			}
			else
			{
				showToastInStack("RS4 write user data. Unknown result code: " + result);
			}
		}
		
		// read PACS with secure channel
		if(jobID == 109)
		{
			showProgress(false, null);
			if(result == 0)
			{
				ScannerHandler.gLogger.putt("Task TASK_GET_PACS done with result 0 code: %02X\n", status);
				showToastInStack(Sio_CK51x7Chip.getErrorMessage(status));
			}
			else if(result == 2)
			{
				ScannerHandler.gLogger.putt("Task TASK_GET_PACS done with result 2 code: %02X\n", status);
				String message = "Could not read PACS data, is BLE credential device screen unlocked?";
				// Result 2 opens a confirmation dialog; a later success closes it through
				// sendCloseConformationDialog.
				showConformationDialog(message);
			}
			else if(result == 1)
			{
				ScannerHandler.gLogger.putt("Task TASK_GET_PACS done OK with result 1 code: %02X\n", status);
				sendCloseConformationDialog();
				if (m_strLatestPACS != null) 
				{
					postData(m_strLatestPACS);
				}
			}
			else
			{
				showToastInStack("RS4 read PACS with secure channel. Unknown result code: "  + result);
			}
		}
		
		// read PACS from LF card
		if(jobID == 106)
		{
			showProgress(false, null);
			if(result == 0)
			{
				ScannerHandler.gLogger.putt("Task TASK_GET_PACS_LF done with result 0 code: %02X\n", status);
				showToastInStack(Sio_CK51x7Chip.getErrorMessage(status));
			}
			else if(result == 2)
			{
				ScannerHandler.gLogger.putt("Task TASK_GET_PACS_LF done with result 2 code: %02X\n", status);
				String message = "Could not read PACS data on LF card";
				showConformationDialog(message);
			}
			else if(result == 6)
			{
				showToastInStack("Sorry\nCan't read PACS for this tag type");
			}
			else if(result == 1)
			{
				ScannerHandler.gLogger.putt("Task TASK_GET_PACS_LF done OK with result 1 code: %02X\n", status);
				sendCloseConformationDialog();
				if (m_strLatestPACS != null) 
				{
					postData(m_strLatestPACS);
				}
			}
			else
			{
				showToastInStack("RS4 read PACS. Unknown result code: "  + result);
			}
		}
		
		// read PACS with keyboard wedge
		if(jobID == 110)
		{
			showProgress(false, null);
			// Only result 1 is handled here; any other result clears the progress indicator and
			// shows nothing.
			if(result == 1)
			{
				ScannerHandler.gLogger.putt("Task JOB_READ_PACS_WITH_KEYBOARD_WEDGE done OK with result 1 code: %02X\n", status);
				sendCloseConformationDialog();
				if (m_strLatestPACS != null) 
				{
					postData(m_strLatestPACS);
				}
			}
		}
		
		// setup contactless config
		if(jobID == 104)
		{
			showProgress(false, null);
			if(result == 0)
			{
				ScannerHandler.gLogger.putt("TASK_SETUP_CONTACTLESS_CONFIG done with result 0 code: %02X\n", status);
				showToastInStack(Sio_CK51x7Chip.getErrorMessage(status));
			}
			else if(result == 1)
			{
				ScannerHandler.gLogger.putt("Task TASK_GET_PACS done with result 1 code: %02X\n", status);
				showToastInStack("RS4 Credential Types Setup done");
			}
			else
			{
				showToastInStack("RS4 setup contactless config. Unknown result code: " + result);
			}			
		}
		
		// read contactless config
		if(jobID == 105)
		{
			showProgress(false, null);
			if(result == 0)
			{
				ScannerHandler.gLogger.putt("TASK_READ_CONTACTLESS_CONFIG done with result 0 code: %02X\n", status);
				showToastInStack(Sio_CK51x7Chip.getErrorMessage(status));
			}
			else if(result == 2)
			{
				ScannerHandler.gLogger.putt("TASK_READ_CONTACTLESS_CONFIG done with result 2 code: %02X\n", status);
				showToastInStack("RS4 Credential Types reading done with error");
			}
			else if(result == 1)
			{
				ScannerHandler.gLogger.putt("TASK_READ_CONTACTLESS_CONFIG done with result 1 code: %02X\n", status);
				showToastInStack("RS4 Credential Types reading done");
			}
			else
			{
				showToastInStack("RS4 read contactless config. Unknown result code: "  + result);
			}
		}
		
		// tag lock
		if(jobID == 111)
		{
			// Each outcome except an unknown code reports back as message 150, with 1 for success.
			showProgress(false, null);
			if(result == 0)
			{
				ScannerHandler.gLogger.putt("TASK_DO_TAG_LOCK done with result 0 code: %02X\n", status);
				showToastInStack(Sio_CK51x7Chip.getErrorMessage(status));
				SendMessage(150, 0, null);
			}
			else if(result == 5)
			{
				ScannerHandler.gLogger.putt("TASK_DO_TAG_LOCK done with result 2 code: %02X\n", status);
				showToastInStack("RS4 TAG lock done with error(Lock not supported)");
				SendMessage(150, 0, null);
			}
			else if(result == 1)
			{
				ScannerHandler.gLogger.putt("TASK_DO_TAG_LOCK done with result 1 code: %02X\n", status);
				showToastInStack("RS4 TAG lock success");
				SendMessage(150, 1, null);
			}
			else
			{
				showToastInStack("RS4 Lock tag. Unknown result code: "  + result);
			}
		}
	}
	
	/**
	 * In direct mode the incoming data is handed to the chip, which may return a response to keep in the buffer.
	 */
	@Override
	protected boolean parsePacket(ByteArrayBuffer buf) 
	{
		// The response timer started by sendData is stopped as soon as any packet arrives.
		ScannerHandler.gLogger.putt("RS4Scanner.parsePacket\n");
		stopResponseTimer();
		if(scan_params.keyboard_mode)
		{
			//hand it off to the common handler for now
			if (super.parsePacket(buf))
			{
				return true;
			}
			return false;
		}
		// In direct mode the chip consumes the bytes. Its reply, if any, replaces the buffer
		// contents, and false is still returned.
		byte[] response = m_chip.processIncomingData(buf.toByteArray());
		if(response != null)
		{
			buf.clear();
			buf.append(response, 0, response.length);
		}
		
		return false;
	}
	
	/*
	 * Special Processing based on previously sent data results
	 */
	@Override
	protected boolean processCommandResponse(ByteArrayBuffer buf)
	{
		ScannerHandler.gLogger.putt("RS4Scanner.processCommandResponse\n");
		// The base class handles the response first; only what it rejects in direct mode is passed
		// to the chip.
		boolean fResult = super.processCommandResponse(buf);
		
		if(scan_params.keyboard_mode)
		{
			return fResult;
		}
		// Process Operation
		if(!fResult)
		{
			byte[] response = m_chip.processIncomingData(buf.toByteArray());
			// The buffer is cleared even when the chip returns nothing, and the response then
			// counts as handled.
			buf.clear();
			if(response != null)
			{
				buf.append(response, 0, response.length);
			}
			fResult = true;
		}
		
		return fResult;
	}
	
	@Override
	public void messageCardArrived()
	{
		// Display a toast, inserted.
		showToastInStack("Card inserted!");		
		sendTagPresentEvent();
	}
	
	// card types: 5 = iClass, 6 = LF/HID Prox, 9 = Seos
	@Override
	public void messageCardDiscovered(BasicTag tag)
	{
		// Order of precedence: a pending lock, then pending writes (user data before NDEF), then
		// reads chosen by the card type code and the posting settings. Message 166 is sent after
		// any of these unless the tag is null.
		ScannerHandler.gLogger.putt("RS4Scanner.messageCardDiscovered\n");
		int	i;
		
		if (tag == null)
		{
			showToastInStack("Unable to get ATR of tag");
			return;
		}
		// The offset doubles as the card type code; the toasts below spell out the codes that are
		// known.
		i = tag.getCurrentOffset();
		switch(i)
		{
		case 0:
			showToastInStack("Undefined card type detected");
			break;
		case 1:
			showToastInStack("Mifare Classic 1K card detected.");
			break;
		case 2:
			showToastInStack("Mifare Classic 4K card detected.");
			break;
		case 3:
			showToastInStack("Mifare Ultralight card detected.");
			break;
		case 4:
			showToastInStack("15693 card detected.");
			break;
		case 5:
			showToastInStack("iClass H10301 card detected.");
			break;
		case 6:
			showToastInStack("LF/HID Prox card detected.");
			break;
		case 7:
			showToastInStack("NXP DESFire card detected.");
			break;
		case 9:
			showToastInStack("Seos card detected.");
			break;
		case 10:
			showToastInStack("Ultralight C card detected.");
			break;
		case 11:
			showToastInStack("MiFare Plus 2K \"S\"");
			break;
		default:
			break;
		}
		
		if(isDoTagLock)
		{
			m_chip.sendState111();
		}
		else if( !(m_bEpcPost || m_bUserDataPost) && m_byteNDEFMessageToWriteOnTag != null && m_strUserDataToWriteOnTag.length() > 0)
		{
			showToastInStack("CSN and UserData are set to OFF, so nothing posted");
		}
		/*
		 * A pending write request takes precedence.
		 */
		else
		{
			if(m_strUserDataToWriteOnTag.length() > 0)
			{
				ScannerHandler.gLogger.putt("RS4Scanner.try to write user data to tag\n");
				m_chip.setBlockText(m_iWriteAddr, m_strUserDataToWriteOnTag);	
				// Each pending write is cleared once handed to the chip, so it goes to one card
				// only.
				m_strUserDataToWriteOnTag = "";
			}
			else if(m_byteNDEFMessageToWriteOnTag != null)
			{
				ScannerHandler.gLogger.putt("RS4Scanner.try to write NDEF to tag\n");
				ScannerHandler.gLogger.put(m_byteNDEFMessageToWriteOnTag);
				ScannerHandler.gLogger.put("\n");
				m_chip.setBlockData(m_iWriteAddr, m_byteNDEFMessageToWriteOnTag);
				m_byteNDEFMessageToWriteOnTag = null;
			}
			else 
			{
				// Codes 5 and 6 stop here with a prompt when user-data posting is on, so no read
				// is started for them.
				if(m_bUserDataPost && (tag.getCurrentOffset() == 6 || tag.getCurrentOffset() == 5))
				{
					showConformationDialogToDisableUserDataPost("LF tags don't support reading User Data (NDEF).\nDo you want to disable User Data post option?");
				}
				else if(m_strUserDataPostingFormat.equals(Constants.USER_DATA_POSTING_FORMAT_LIST[4]))
				{
					showProgress(true, "Reading NDEF data...");
					ScannerHandler.gLogger.putt("RS4Scanner.try to read only NDEF data %d\n");
					m_chip.resetTag();
				}
				else if(m_bUserDataPost)
				{
					showProgress(true, "Reading user data...");
					ScannerHandler.gLogger.putt("RS4Scanner.try to read UD size %d\n", m_iUserDataSize);
					m_chip.setCardType(m_iUserDataSize);
				}
				else if((tag.getCurrentOffset() == 6 || tag.getCurrentOffset() == 5) 
						&& scan_params.RS4PACSCredentialFormat.equals(Constants.RS4_PACS_CREDETIAL_FORMAT[7]))
				{
					if(tag.getCurrentOffset() == 6)
					{
						ScannerHandler.gLogger.putt("RS4Scanner.PROX Reading PACS...\n");
						showProgress(true, "Reading PACS...");
						m_chip.requestCard();
					}
					else if(tag.getCurrentOffset() == 5)
					{
						ScannerHandler.gLogger.putt("RS4Scanner.Reading CSN...\n");
						showProgress(true, "Reading CSN...");
						m_chip.sendState108();
					}
				}
				else if((tag.getCurrentOffset() == 9 || tag.getCurrentOffset() == 5) && m_bEpcPost
						&& !scan_params.RS4PACSCredentialFormat.equals(Constants.RS4_PACS_CREDETIAL_FORMAT[0])
						&& !scan_params.RS4PACSCredentialFormat.equals(Constants.RS4_PACS_CREDETIAL_FORMAT[6]))
				{
					// The wedge flag chooses between job 110 and the secure-channel job 109;
					// newPACS uses the same flag to pick the matching parser.
					if(READ_PACS_WITH_KEYBWEDGE)
					{
						ScannerHandler.gLogger.putt("RS4Scanner.reading PACS with keyboard wedge mode...\n");
						showProgress(true, "Reading PACS...");
						m_chip.sendState110();
					}
					else
					{
						ScannerHandler.gLogger.putt("RS4Scanner.Setting Secure Channel...\n");
						showProgress(true, "Setting Secure Channel...");
						m_chip.sendState109();
					}						
				}
				else if(tag.getCurrentOffset() == 6 && m_bEpcPost && !scan_params.RS4PACSCredentialFormat.equals(Constants.RS4_PACS_CREDETIAL_FORMAT[0]))
				{
					if(READ_PACS_WITH_KEYBWEDGE)
					{
						ScannerHandler.gLogger.putt("RS4Scanner.reading PACS with keyboard wedge mode...\n");
						showProgress(true, "Reading PACS...");
						m_chip.sendState110();
					}
					else
					{
						ScannerHandler.gLogger.putt("RS4Scanner.PROX Reading PACS...\n");
						showProgress(true, "Reading PACS...");
						m_chip.requestCard();
					}					
				}
				else if(m_bEpcPost)
				{
					// Skips the CSN read if the card has already left, so that no job is started
					// for an absent card.
					if(m_chip.isCardPresent())
					{
						//All other tags read out the CSN.
						ScannerHandler.gLogger.putt("RS4Scanner.Reading CSN...\n");
						showProgress(true, "Reading CSN...");
						m_chip.sendState108();
					}
					else
					{
						ScannerHandler.gLogger.putt("RS4Scanner.can't read CSN tag was removed\n");
					}					
				}
			}	
		}
		
		SendMessage(166, -1, null);
	}
	
	/**
	 * Only arms the flag; the lock job starts at the next card discovery, and removing the card
	 * first cancels it.
	 */
	public void lockTag(String tagPassword) 
	{
		ScannerHandler.gLogger.putt("RS4Scanner.lockTag\n");
		isDoTagLock = true;
	}
	
	@Override
	public void messageCardRemoved()
	{
		showToastInStack("Card Removed!");
		isDoTagLock = false;
	}
	
	@Override
	public void newCSN(String csn)
	{
		// Stored for jobDone to post after job 108, or to place in front of user data when CSN
		// posting is on.
		m_strLatestCSN = csn;
		if(!isCurGenuine)
		{
			ScannerHandler.gLogger.putt("RS4Scanner.newCSN: %s\n", "Unlicensed SDM.");
		}
		else
		{
			ScannerHandler.gLogger.putt("RS4Scanner.newCSN: %s\n", csn);
		}
	}
	
	@Override
	public void newPACS(byte[] pacs)
	{
		// Wedge-mode replies are first rebuilt into the tagged layout that parsePACSData expects.
		if (READ_PACS_WITH_KEYBWEDGE)
		{
			byte[] pacsData = parseGetPacsFromKeybWedgeResponse(pacs);
			parsePACSData(pacsData);
		}
		else
		{
			parsePACSData(pacs);
		}
	}
	
	@Override
	protected void sendCommand(int action)
	{
		ScannerHandler.gLogger.putt("RS4Scanner.sendCommand: %d\n", action);
		// The chip's command bytes go through the base sendData, so this class's sendData override
		// is bypassed: lastSentCmd is not updated and its response timer is not started.
		super.sendCommand(action);
		super.sendData(m_chip.getCommandData(action));
	}

	@Override
	public void sendData(byte[] data)
	{
		// Remembered so noResponse can show which command went unanswered.
		lastSentCmd = data;
		startResponseTimer(3000, 1000000);
		super.sendData(data);
	}
	
	byte[] lastSentCmd;
	
	@Override
	public void setKeyboardMode(int mode)
	{
		super.setKeyboardMode(mode);
		ScannerHandler.gLogger.putt("RS4Scanner.!!! setKeyboardMode = %d\n", mode);
		// Resets the configuration state before startConfig runs again under the new mode.
		m_iMode = 3;
		bConfigured = false;
		m_iLastCmdSent = 0;
		startConfig();
	}
	
	@Override
	public void setBleName(String bleName)
	{
		super.setBleName(bleName);
	}
	
	@Override
	protected void noResponse()
	{
		// While the config timer is pending its own timeout handles the silence; otherwise the
		// user is told and configuration restarts.
		if(taskRS4ConfigTimeout == null)
		{
			if(lastSentCmd != null)
			{
				showMessage("No response from RS4 on cmd:[" + bytesToHex(lastSentCmd) + "]\n" + "Insure the RS4 has sufficient charge if battery powered.");
			}
			else
			{
				showMessage("No response from RS4 on cmd\n" + "Insure the RS4 has sufficient charge if battery powered.");
			}
			startConfig();
		}
	}
	
	@Override
	public void writeNDEFMessage(String bscn, byte[] byteNDEFMessageToWriteOnTag, int iWriteAddr)
	{
		// The array must not be null, because its length is logged first. A copy is kept, so later
		// changes by the caller do not alter the pending write.
		ScannerHandler.gLogger.putt("writeNDEFMessage: %s (%d)\n", Arrays.toString(byteNDEFMessageToWriteOnTag), byteNDEFMessageToWriteOnTag.length);
		m_byteNDEFMessageToWriteOnTag = byteNDEFMessageToWriteOnTag.clone();
		m_iWriteAddr = iWriteAddr;
	}
	
	public void writeUserData(String bscn, String userData, int iWriteAddr)
	{
		ScannerHandler.gLogger.putt("writeUserData: %s (%d)\n", userData, userData.length());
		// Held until the next card discovery; passing an empty string clears any pending user-data
		// write.
		m_strUserDataToWriteOnTag = userData;
		m_iWriteAddr = iWriteAddr;
	}

	public void setupContactlesConfigSettings(RS4ContactlessConfig rs4ContactlessConfig)
	{
		m_chip.setContactlessConfig(rs4ContactlessConfig);
	}
	
	public void startRS4ContactlessConfigReading()
	{
		m_chip.startContactlessConfigReading();
	}
	
	TimerTask taskRS4ConfigTimeout = null;
	Timer timerRS4ConfigTimeout = null;
	
	/**
	 * Replaces any running timer first, so only one config timeout exists at a time. The task runs
	 * on the Timer's own thread, not the caller's.
	 */
	protected void startRS4ConfigTimer(int timeoutInMSec)
	{
		ScannerHandler.gLogger.putt("Scanner.startRS4ConfigTimer\n");
		stopRS4ConfigTimer();
		taskRS4ConfigTimeout = new TimerTask()
		{
			@Override
			public void run()
			{
				// Stops itself before configNotFinished so the timer fields are already cleared
				// when the dialog appears.
				stopRS4ConfigTimer();
				configNotFinished();
			}
		};
		timerRS4ConfigTimeout = new Timer();
		timerRS4ConfigTimeout.schedule(taskRS4ConfigTimeout, timeoutInMSec);
	}
	
	protected void stopRS4ConfigTimer()
	{
		ScannerHandler.gLogger.putt("RS4Scanner.stopResponseTimer\n");
		if (null != taskRS4ConfigTimeout)
		{
			taskRS4ConfigTimeout.cancel();
			taskRS4ConfigTimeout = null;
		}
		if (null != timerRS4ConfigTimeout)
		{
			timerRS4ConfigTimeout.cancel();
			timerRS4ConfigTimeout = null;
		}
	}
	
	@Override
	public void startConfig()
	{
		super.startConfig();
		ScannerHandler.gLogger.putt("RS4Scanner.startConfig. (Keyboard mode: %B)\n", scan_params.keyboard_mode);
		stopRS4ConfigTimer();
		m_baTrueData.clear();
		m_strSavedData.clear();
		// Every restart resets the retry count and the received data.
		m_iCmdRetry = 3; 
		
		if(!scan_params.keyboard_mode)
		{
			m_iActionByte = ACTION_BYTE_LF;
			// Direct mode must finish chip setup within 5 seconds; job 101 stops this timer, and
			// if it fires first, configNotFinished runs.
			startRS4ConfigTimer(5000);
			m_chip.startActiveScannerJob();
		}
		else
		{
			m_iActionByte = ACTION_BYTE_CR;
			// Keyboard mode needs no chip setup, so configuration finishes at once and no timer is
			// started.
			finishMode();
		}
		if(D)ScannerHandler.gLogger.putt("RS4Scanner.startConfig. (Keyboard mode: %B) ActionByte %X\n", scan_params.keyboard_mode, m_iActionByte);
	}
	
	protected void updatePreferences()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		
	}
	
	//Keyboard wedge PACS reading is used only for the first days of the demo period
	protected void readPreferences()
	{
		// The first call only records the launch time and leaves the wedge flag as it was. Later
		// calls count whole elapsed days and keep wedge reading for up to DEMO_DAYS days.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		long time = sharedPref.getLong("first_demo_launch", 0);
		if (time == 0)
		{
			Date tempDate = new Date(System.currentTimeMillis());
			sharedPref.edit().putLong("first_demo_launch", tempDate.getTime()).apply();
		}
		else
		{
			Date tempDate = new Date(time);
			Date currentDate = new Date(System.currentTimeMillis());
			long diff = currentDate.getTime() - tempDate.getTime();
			// Integer division truncates: 3 days and 23 hours give 3, which keeps wedge reading,
			// and 4 days give 4, which turns it off.
			diff = diff / (24 * 60 * 60 * 1000);
			DateFormat df = android.text.format.DateFormat.getDateFormat(mContext);
			
			ScannerHandler.gLogger.putt("first launch: %s\n", df.format(tempDate));
			ScannerHandler.gLogger.putt("current day: %s\n", df.format(currentDate));
			ScannerHandler.gLogger.putt("elapsed days: %d\n", diff);
			if (diff > DEMO_DAYS)
			{
				READ_PACS_WITH_KEYBWEDGE = false;
			}
			else
			{
				READ_PACS_WITH_KEYBWEDGE = true;
			}
		}
	}

	public void showConformationMessage(String message)
	{
		ScannerHandler.gLogger.putt("RS4Scanner.showConformationMessage: %s\n", message);
		showConformationDialog(message);
	}
	
	@Override
	public void showMessage(String message)
	{
		ScannerHandler.gLogger.putt("RS4Scanner.showMessage: %s\n", message);
		// Messages are shown as toasts after being logged.
		showToastInStack(message);
	}
}
