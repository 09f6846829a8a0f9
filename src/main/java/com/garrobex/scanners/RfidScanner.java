/*
 * Abstract base for RFID scanners that keeps the posting settings (which tag fields are posted, in
 * which format, with which delimiter, and how much user data is read) and the static helpers that
 * turn hex strings from tag reads into posted text. Each setter logs through
 * ScannerHandler.gLogger and stores its value. Format setters also derive the matching on/off
 * flag: posting is off only when the format equals the first entry of
 * Constants.DATA_POSTING_FORMAT_LIST. The formatEPC_TID_CSNData overloads and formatUserData pick
 * a converter such as hexToAscii, hexToBigDec, hexToGenProb1 or hexToRFIDJournal2013 by comparing
 * the format string with list entries. The NDEF helpers parse hex into bytes for
 * getNdefMessageFromUserData and getNdefRecordsFromUserData.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.math.BigInteger;

public abstract class RfidScanner extends Scanner {

    /** user data size, default is 64 bytes */
    protected int m_iUserDataSize = 64;
    //* posting format */
    /** EPC posting format, defined in Constants::DATA_POSTING_FORMAT_LIST */
    protected String m_strEpcPostingFormat = Constants.DATA_POSTING_FORMAT_LIST[1];
    /**
     * Defaults to entry 0 of the format list, which the setters treat as "off", so these defaults
     * agree with m_bpcPost and m_bcrcPost being false; EPC instead defaults to entry 1 and
     * m_bEpcPost true.
     */
    protected String m_strpcPostingFormat = Constants.DATA_POSTING_FORMAT_LIST[0];
    protected String m_strcrcPostingFormat = Constants.DATA_POSTING_FORMAT_LIST[0];

    /** TID posting format, defined in Constants::DATA_POSTING_FORMAT_LIST */
    protected String m_strTidPostingFormat = "";
    /** UTID posting format, defined in Constants::DATA_POSTING_FORMAT_LIST */
    protected String m_strUTidUPostingFormat = "";
    /** User Data posting format, defined in Constants::DATA_POSTING_FORMAT_LIST */
    protected String m_strUserDataPostingFormat = "";
    /** Card ID write format */
    protected String m_strWriteIDFormat = "";
    /** EPC, TID and User Data posting delimiter */
    protected String m_strDelimiter = "";

    /**
     * False if EPC posting is off, true if EPC posting is on.
     */
    protected boolean m_bEpcPost = true;
    /**
     * These flags are set by setpcPostingFormat and setcrcPostingFormat, which turn them on
     * whenever the format is not entry 0 of the format list.
     */
    protected boolean m_bpcPost = false;
    protected boolean m_bcrcPost = false;

    /** False if TID posting is off, true if TID posting is on */
    protected boolean m_bTidPost = false;

    /** False if UTID posting is off, true if UTID posting is on */
    protected boolean m_bUTidUPost = false;

    /** False if User Data posting is off, true if User Data posting is on */
    protected boolean m_bUserDataPost = false;

    protected int m_iEpcOffset = 0;

    protected boolean m_bUserDataReadCmd = false;
    /**
     * Set by setIsReadOnlyUserDataNDEF.
     */
    protected boolean m_isReadOnlyUserDataNDEF = false;

    /** Constant reading "on/off" state */
    protected boolean m_bConstantRead = false;

    /** RSSI Value post /default is false/ */
    protected boolean m_bRssiPost = false;

    /** size may end with "K" or "k" to be counted in kilobytes */
    void setUserDataSize(String s_userDataSize) {
        ScannerHandler.gLogger.putt("RfidScanner.setUserDataSize: %s\n", s_userDataSize);
        // Parses a byte count with an optional K suffix: "2K" becomes 2 * 1024 = 2048, and "100"
        // stays 100. No whitespace is trimmed.
        int factor = 1;
        if (s_userDataSize.endsWith("K") || s_userDataSize.endsWith("k")) {
            int suffix = s_userDataSize.length() - 1;
            s_userDataSize = s_userDataSize.substring(0, suffix);
            factor = 1024;
        }
        try {
            // If parsing fails, the exception is swallowed and the previous size is kept. This
            // covers a bare "K", which is reduced to "" first.
            this.m_iUserDataSize = Integer.parseInt(s_userDataSize) * factor;
            ScannerHandler.gLogger.putt("user data size in bytes: %d\n", this.m_iUserDataSize);
        }
        catch (NumberFormatException e) {
        }
    }

    protected void WriteIdReturn()
    {
        // Posts a fixed message code through SendMessage, with -1 and no payload.
        SendMessage(158, -1, null);
    }

    /**
     * Detects the card type from ATQA, SAK and UID length; returns 0 if not supported.
     */
    public static final int getCardType(byte[] atqa, byte sak, byte[] ats, byte[] uid) {

        // Matches the two ATQA bytes, the SAK and the UID length against three fixed combinations
        // and returns the first match. atqa must hold at least two bytes. A null uid never
        // matches, so it falls through to TAGTYPE_NOT_DEFINED.
        if ( atqa[0] == (byte) 0x00 && atqa[1] == (byte) 0x04 && (sak & 0xFF) == 0x08 && uid != null && uid.length == 4 ) {
            return TAGTYPE_NXP_MIFARE_CLASSIC_1K;
        }
        if ( atqa[0] == (byte) 0x00 && atqa[1] == (byte) 0x44 && (sak & 0xFF) == 0x00 && uid != null && uid.length == 7 ) {
            return TAGTYPE_NXP_MIFARE_ULTRALIGHT;
        }
        if ( atqa[0] == (byte) 0x03 && atqa[1] == (byte) 0x44 && (sak & 0xFF) == 0x20 && uid != null && uid.length == 7 ) {
            return TAGTYPE_NXP_MIFARE_DESFIRE;
        }

        return TAGTYPE_NOT_DEFINED;
    }


    /**
     * These three setters do nothing in this class.
     */
    public void setPower(int powerLevel) {
    }

    public void setIntervalTime(int interval) {
    }
    
    public void setScanningTime(int timout) {
    }

    //* formatting data for posting logic */

    /**
     returns NdefMessage if it exists or a NULL if no NdefMessage records exists.
    */
    protected  NdefMessage formatNDEFMessageUserData(String userData) {
                    
        ScannerHandler.gLogger.putt("try to get NDEF Message\n");
        try {
            // BigInteger.toByteArray gives the minimal two's-complement form. Leading zero bytes
            // are dropped and a 0x00 sign byte is added when the top bit is set: "0001" gives
            // [0x01] and "80" gives [0x00, 0x80]. Non-hex or empty input throws
            // NumberFormatException, which is logged and leads to a null return.
            byte[] b = new BigInteger(userData, 16).toByteArray();
            NdefMessage nd = getNdefMessageFromUserData(b);
            if (null != nd) {
                ScannerHandler.gLogger.putt("### found NDEF message  newPACS it ###\n");
                return nd;
                
            } else {
                ScannerHandler.gLogger.putt("###  NDEF message NOT found ###\n");
                
            }
        } catch (NumberFormatException e) {
            ScannerHandler.gLogger.putt("formatUserData NumberFormatException %s\n", e.toString());
        }
        return null;
    }

    /**
     * Same hex-to-bytes path as formatNDEFMessageUserData, with the same leading-byte effects. It
     * returns a single record from getNdefRecordsFromUserData, or null when none is found or the
     * hex does not parse.
     */
    protected NdefRecord formatNDEFUserData(String _userData) {
        ScannerHandler.gLogger.putt("try to get NDEF\n");
        try {
            byte[] b = new BigInteger(_userData, 16).toByteArray();
            NdefRecord nd = getNdefRecordsFromUserData(b);
            if (null != nd) {
                ScannerHandler.gLogger.putt("### found NDEF records  newPACS it ###\n");
                return nd;
            } else {
                ScannerHandler.gLogger.putt("###  NDEF records NOT found ###\n");

            }
        } catch (NumberFormatException e) {
            ScannerHandler.gLogger.putt("formatUserData NumberFormatException %s\n", e.toString());
        }
        return null;
    }
    
    /**
     * These three NDEF write methods do nothing in this class.
     */
    public void writeNDEFMessage(String msg, byte[] uid, int uidLen) {
        
    }
    
    public void writeNDEFMessageWithReadCheck(String msg, byte[] uid, int uidLen) {
        
    }
    
    public void writeNDX(String msg, int uidLen) {
        
    }
    
    /** Constant reading on/off */
    public void setConstantRead(boolean isOn) {
        m_bConstantRead = isOn;
        ScannerHandler.gLogger.putt("RfidScanner.setConstantRead: %s\n", (isOn)? "true" : "false");
    }

    /**
     * Set RSSI Value post postion /default is false/
     * @param op RSSI is true /false
     */
    public void setRssiPost(boolean op){
        m_bRssiPost = op;
        ScannerHandler.gLogger.putt("RfidScanner.setRSSIpost: %s\n", (op)? "true" : "false");
    }
    
    /** UTID posting format, defined in Constants::DATA_POSTING_FORMAT_LIST */
    public void setUTidUPostingFormat(String format) {
        ScannerHandler.gLogger.putt("RfidScanner.setUTidUPostingFormat: %s\n", format);
        m_strUTidUPostingFormat = format;
        // UTID posting turns on for any format other than entry 0 of the format list. The same
        // rule is used in every posting-format setter below except setWriteIDFormat.
        m_bUTidUPost = !format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[0]);            
    }
    
    /** EPC, TID and User Data posting delimiter */
    public void setDelimiter(String delim) {
        ScannerHandler.gLogger.putt("RfidScanner.setDelimiter: %s\n", delim);
        // The checks are independent ifs and case-insensitive: "Comma" gives ",", and "off" clears
        // the delimiter. A value that matches none of them leaves the previous delimiter
        // unchanged.
        if (delim.equalsIgnoreCase("space")) {
            m_strDelimiter = " ";
        }
        if (delim.equalsIgnoreCase("comma")) {
            m_strDelimiter = ",";
        }
        if (delim.equalsIgnoreCase("dot")) {
            m_strDelimiter = ".";
        }
        if (delim.equalsIgnoreCase("off")) {
            m_strDelimiter = "";
        }
        // Entry 4 of DATA_DELIMITER_NEWPOST is stored as it is given in the constant, not mapped
        // to another character.
        if (delim.equalsIgnoreCase(Constants.DATA_DELIMITER_NEWPOST[4])) {
            m_strDelimiter = Constants.DATA_DELIMITER_NEWPOST[4];
        }
    }

    /** EPC posting format */
    public void setEpcPostingFormat(String format) {
        ScannerHandler.gLogger.putt("RfidScanner.setEpcPostingFormat: %s\n", format);
        m_strEpcPostingFormat = format;
        m_bEpcPost = !format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[0]);
    }
public void setpcPostingFormat(String format) {
        ScannerHandler.gLogger.putt("RfidScanner.setpcPostingFormat: %s\n", format);
        m_strpcPostingFormat = format;
        m_bpcPost = !format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[0]);
    }
   
public void setcrcPostingFormat(String format) {
        ScannerHandler.gLogger.putt("RfidScanner.setcrcPostingFormat: %s\n", format);
        m_strcrcPostingFormat = format;
        m_bcrcPost = !format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[0]);
    }

    /** TID posting format */
    public void setTidPostingFormat(String format) {
        ScannerHandler.gLogger.putt("RfidScanner.setTidPostingFormat: %s\n", format);
        m_strTidPostingFormat = format;
        m_bTidPost = !format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[0]);
    }

    /** Card ID write format */
    public void setWriteIDFormat(String format) {
        ScannerHandler.gLogger.putt("RfidScanner.setWriteIDFormat: %s\n", format);
        // Only stores the write format; unlike the posting setters, no flag is derived from it.
        m_strWriteIDFormat = format;            
    }
    
    /** User data posting format */
    public void setUserDataPostingFormat(String format) {
        ScannerHandler.gLogger.putt("RfidScanner.setUserDataPostingFormat: %s\n", format);
        m_strUserDataPostingFormat = format;
        m_bUserDataPost = !format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[0]);
    }        

    /**
     * if user want read only user data for NDEF 
     */
    public void setIsReadOnlyUserDataNDEF(boolean isChecked) {
        ScannerHandler.gLogger.putt("RfidScanner.setIsReadOnlyUserDataNDEF: %b\n", isChecked);
        m_isReadOnlyUserDataNDEF = isChecked;
    }

    // constructor
    RfidScanner(final String scannerName, final String macAddress, ScannerCallbacks cb, int type){
        // Package-private, so only subclasses in this package can create scanners, passing name,
        // MAC address, callbacks and type to Scanner.
        super(scannerName, macAddress, cb, type);
    }
    
    //* static methods */

    public static String prepareUserDataSizeMsg( int sizeInBytes) {                  
        String res = "";
        // Sizes of 8 KiB and up are shown in whole kilobytes with integer division: 8192 gives "8
        // kbytes" and 9000 also gives "8 kbytes", while 8191 gives "8191 bytes".
        if(sizeInBytes >= 1024*8){
            int bytes = sizeInBytes/1024;
            res = ( Integer.toString( bytes ) + " kbytes");
        }else{
            res = ( Integer.toString( sizeInBytes ) + " bytes");
        }
        return res;
    }    
    
    protected static byte[] getBytesArrayPrintable(byte[] b) {

        // Uses two passes: the first counts the kept bytes so that the result array has the exact
        // size, and the second copies them in order.
        int counter = 0;
        for (int i = 0; i < b.length; i++) {
            // Each byte widens to an int code point. Bytes that are ISO control characters are
            // dropped, except line feed (10) and carriage return (13). Bytes of 0x80 and above are
            // negative as ints, are not controls, and so are kept.
            if (Character.isLetterOrDigit(b[i]) || !Character.isISOControl(b[i]) || b[i] == 10 || b[i] == 13)        
                counter++;
        }
         
        byte[] newarray = new byte[counter];
        int index = 0;
        for (int i = 0; i < b.length; i++) {
            if (Character.isLetterOrDigit(b[i]) || !Character.isISOControl(b[i]) || b[i]==10 || b[i]==13)
                newarray[index++]=b[i];             
        }

        return newarray;
    }
    /**
    * make a hex string from the first count bytes of a buffer
    *
    * @param arr byte array
    * @param count number of bytes, -1 for the whole array
    */
    protected static String arrayToString(byte[] arr, int count){
        String out = new String("");
        // count must not exceed arr.length, or indexing throws. Passing -1 converts the whole
        // array, giving two uppercase hex digits per byte.
        int limit = arr.length;

        if (count == -1) {
            count = limit;
        }

        for (int i = 0; i < count; i++) {
            out += String.format("%02X", arr[i]);
        }
        return out;
    }

    public static String binToHex(byte [] b){
        String res = new String("");
        // A null array gives "". Otherwise each byte becomes two uppercase hex digits, for example
        // [0x0A, 0xFF] gives "0AFF".
        if(null != b){
            for (int i=0; i<b.length; i++) {
                res+=String.format("%02X", b[i]);
            }
        }
        return res;
    }
    public static final String convertToScanfob(String s)
    {
        ScannerHandler.gLogger.putt("convert to Scanfob format\n");
        String scanf = "";
        String buf = "";
        int size = s.length();
        // Walks from the end in two-character steps and prepends each pair, so each 8-character
        // chunk keeps its internal order but chunks come out last-first. For example,
        // "1122334455667788" becomes "5566778811223344". Characters left over after the last full
        // chunk are dropped: for "AABBCCDDEE", only "BBCCDDEE" is returned. The input is expected
        // to have an even length.
        for (int i = size; i > 0; )
        {
            buf = s.substring(i-2, i) + buf;
            i -= 2;

            if (8 == buf.length()) {
                scanf += buf;
                buf = "";
            }
        }
        return scanf;
    }

    public static final String genProb1ToHex(String s)
    {
        // Returns its input unchanged.
        return s;
    }

    public static byte[] asciiToHex(String asciiStr) {
        // ByteArrayBuffer grows as needed, so the initial capacity of 1 is only a starting size.
        ByteArrayBuffer buf = new ByteArrayBuffer(1);
        // if user_data is odd size change it to even size, by adding 0
        if ((asciiStr.length()%2 == 1))
            asciiStr = "0" + asciiStr;
        // The printable-filtered bytes only bound the loop. Pairs are still taken from asciiStr
        // itself, so each index is a position in the padded string.
        byte[] b = getBytesArrayPrintable(asciiStr.getBytes());
        for (int i = 0; i < b.length-1; i += 2) {
            String s = asciiStr.substring(i, i+2);
            try {
                // Each two-character pair is decoded as hex and appended as one byte. For example,
                // "1A2" is padded to "01A2" and gives [0x01, 0xA2]. A pair that does not parse is
                // logged and skipped, so the output can be shorter than half the input length.
                Integer dec = Integer.decode("0x" + s);
                buf.append(dec.intValue());
            } catch (NumberFormatException e) {
                ScannerHandler.gLogger.putt("can't convert block to int: %s\n", s);
            }
        }
        byte[] res = buf.toByteArray();
        return res;
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Performs no validation. Character.digit returns -1 for a non-hex character, which
            // corrupts that byte. The length should be even so that charAt(i+1) stays in range.
            // For example, "4F4B" gives [0x4F, 0x4B].
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static String hexToAscii (String hexData) {
        ScannerHandler.gLogger.putt("try to convert HEX to ASCII\n");
        String result = new String("");
        if (null != hexData && hexData.length() > 1) {
          byte[] b = hexData.getBytes();
          int i = 0;
          // skip 0x7F - DEL character
          if ((short) b[0] == 127) {
              i = 1;
          }
          for (i = i; i < b.length-1; i += 2) {
              String s = hexData.substring(i, i+2);
              int asciiInt;
              try {
                  // A pair that is not hex is treated as a zero byte. Zero bytes before any text
                  // are skipped, and the first zero after text ends the string. For example,
                  // "0041420043" gives "AB", and the trailing "43" is never read.
                  asciiInt = Integer.decode("0x" + s);
              } catch (NumberFormatException e) {
                  ScannerHandler.gLogger.putt("hexToAscii.NumberFormatException\n");
                  asciiInt = 0;
              }
              if (asciiInt != 0)
                  result += String.format("%c", asciiInt);
              // stop at the first zero byte after some data
              else if (result.length() > 0)
                  return result;
          }
        }
        return result;
    }

    public static String hexToBigDec (String hexData) {
        ScannerHandler.gLogger.putt("hexToBigDec: \"%s\"\n", hexData);
        String result = "";
        BigInteger currentNum;
        try {
            // replace removes every CRLF in the string, not only the trailing one. Both branches
            // then parse the remaining text as one base-16 number.
            if (hexData.endsWith("\r\n")) {
                hexData = hexData.replace("\r\n", "");
                currentNum = new BigInteger(hexData, 16);
            } else {
                currentNum = new BigInteger(hexData, 16);
            }
            // Returns the whole value in decimal, for example "FF" gives "255" and "0100" gives
            // "256". Empty or non-hex input is logged and gives "".
            result = currentNum.toString();
            ScannerHandler.gLogger.putt("hexToBigDec result: \"%s\"\n", result);
        } catch (NumberFormatException e) {
            ScannerHandler.gLogger.putt("unable to convert hex to DEC: %s\n", e.toString());
        }
        return result;
    }
    
    protected static String hexToDec(String hexData) {
        String result = new String("");
        byte[] b = hexData.getBytes();
        // Converts byte by byte and joins the decimals with no separator, for example "0A0B" gives
        // "1011" and "FF01" gives "2551". An odd final character is ignored because the loop stops
        // at length-1.
        for (int i = 0; i < b.length-1; i += 2) {
            String s = hexData.substring(i, i+2);
            try {
                int dec = Integer.decode("0x" + s);
                result += String.format("%d", dec);
            } catch (NumberFormatException e) {
                // if ANY block has no 2 hex characters
                // => the text is not HEX
                // => set return value to ""
                result = "";
            }
        }
        return result;
    }

    private static String hexToDec1128(String hexData) {
        String result = new String("");
        byte[] b = hexData.getBytes();
        // Uses the same per-byte decimal conversion as hexToDec. This is the converter used for
        // format entry 4 in both formatEPC_TID_CSNData overloads.
        for (int i = 0; i < b.length-1; i += 2) {
            String s = hexData.substring(i, i+2);
            try {
                int dec = Integer.decode("0x" + s);
                result += String.format("%d", dec);
            } catch (NumberFormatException e) {
                // if ANY block has no 2 hex characters
                // => the text is not HEX
                // => set return value to ""
                result = "";
            }
        }
        return result;
    }

    public static String hexToGenProb1 (String hexData) {
        String result = "";
        if(null != hexData && hexData.length() > 1){
            int i = 0;
            try {
                // Reverses each group of four characters. substring(i, i+5) throws once fewer than
                // five characters remain, and the catch reverses that remaining tail. For example,
                // "ABCDEFGH" gives "DCBA" followed by "HGFE", which is "DCBAHGFE".
                for(; i < hexData.length(); i+=4){
                    String t = hexData.substring(i, i+5);
                    for(int ii = 0; ii < 4; ii++){
                        // reverse the order of each 4 characters
                        result += t.charAt(3-ii);
                    }
                }
            } catch(IndexOutOfBoundsException e) {
                // reverse the remaining tail
                if (i < hexData.length()) {
                    String lastPart = hexData.substring(i);
                    for (int k = 0; k < lastPart.length(); k++) {
                        result += lastPart.charAt(lastPart.length() - 1 - k);
                    }
                }
            }
        }
        return result;
    }

    public static String hexToRFIDJournal2013(String _hexData) {
        ScannerHandler.gLogger.putt("hexToRFIDJournal2013\n");
        ScannerHandler.gLogger.putt("data in Scanfob hex: %s\n", _hexData);
        String result = new String("");
        if (null != _hexData && _hexData.length() > 1) {
            byte[] b = _hexData.getBytes();
            // Decodes each hex pair to a byte value. Pairs that do not parse are logged and
            // skipped by the continue.
            for (int i = 0; i < b.length; i += 2) {
                String s = _hexData.substring(i, i + 2);
                int dec = 0;
                try {
                    dec = Integer.decode("0x" + s);
                } catch (NumberFormatException e) {
                    ScannerHandler.gLogger.putt("Integer.decode NumberFormatException %s\n", e.getMessage());
                    continue;
                }
                ScannerHandler.gLogger.putt("decoded value: %d\n", dec);
                // Values 2, 26 and 0 are dropped, 20 becomes a comma (44), and every other value
                // is added as a character. For example, "0241144200" gives "A,B".
                if (dec == 2) { //START marker is skipped
                    ScannerHandler.gLogger.putt("start marker found\n");
                } else if (dec == 26) { //END marker is skipped
                    ScannerHandler.gLogger.putt("end marker found\n");
                } else if (dec == 0) {
                    ScannerHandler.gLogger.putt("null found, don't place it\n");
                } else {
                    if (dec == 20) { //SEPARATOR marker is translated into ,
                        dec = 44;
                        ScannerHandler.gLogger.putt("separator found\n");
                    }
                    result += String.format("%c", dec);
                }
            }
        }
        ScannerHandler.gLogger.putt("data in ascii after decoding: %s\n", result);
        return result;
    }
    
    /**
     * EPC, TID or UserData formatting rules
     * @param id hex data
     * @param format posting format, defined in Constants::DATA_POSTING_FORMAT_LIST
     * @param type byte order, defined in Constants::DATA_POSTING_BYTE_ORDER
     * @return formatted data
     */

    public static String formatEPC_TID_CSNData(String id, String format, String type) {
        // result is also a scratch buffer for the byte swap and is reset to "" afterwards. Because
        // of that, the later result + formattedData concatenations add nothing.
        String formattedData = id;
        String result = "";
        //check endian
        if(formattedData.length()%2 == 0 && type.contentEquals(Constants.DATA_POSTING_BYTE_ORDER[1])){
            // swap hex dgits to LE
            ScannerHandler.gLogger.putt("change byte order to little endian\n");
            // Reverses the order of the byte pairs, for example "A1B2C3" becomes "C3B2A1". This is
            // skipped when the length is odd or the byte order is not entry 1 of
            // DATA_POSTING_BYTE_ORDER.
            int cnt = formattedData.length();
            for(; cnt > 0; ){
                String t = formattedData.substring(cnt-2, cnt);
                result+=t;
                cnt-=2;
            }
            formattedData = result;
            result = "";
            ScannerHandler.gLogger.putt("formatEPC_TID_CSNData with bit count change byte order to little endian result = %s\n",formattedData);
        }

        // Format entry 1 keeps the hex as it is. Entries 2, 4, 5 and 6 choose ASCII, per-byte
        // decimal, gen-prob1 and the RFID Journal 2013 decoding. Every other format string, entry
        // 3 included, falls to hexToBigDec.
        if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[1])) {
            // HEX: posted as is
        } else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[2])) {
            formattedData = hexToAscii(formattedData);
            formattedData = new String(result + formattedData);
        } else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[4])) {               
            ScannerHandler.gLogger.putt("try to convert ASCII to DEC BYTEWISE\n");
            formattedData = hexToDec1128(formattedData);
            formattedData = new String(result + formattedData);
        } else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[5])) {
            ScannerHandler.gLogger.putt("try to convert gen-prob1\n");
            formattedData = hexToAscii(formattedData);
            // Gen-prob1 decodes the hex to ASCII first and then reverses that text in
            // four-character groups.
            formattedData = hexToGenProb1(formattedData);
            formattedData = new String(result + formattedData);
        } else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[6])) {
            ScannerHandler.gLogger.putt("try to convert RFID Journal 2013\n");
            formattedData = hexToRFIDJournal2013(formattedData);
            formattedData = new String(result + formattedData);
        } else {
            ScannerHandler.gLogger.putt("try to convert ASCII to DEC\n");
            formattedData = hexToBigDec(formattedData);
        }
        return formattedData;
    }
    
    public static String formatEPC_TID_CSNData(String id, String format, String type, int id_bit_count, boolean id_start_left) {
        String hexId = id;
        String result = "";
        ScannerHandler.gLogger.putt("formatEPC_TID_CSNData with id_bit_count\n");
        //check endian
        if(hexId.length()%2 == 0 && type.contentEquals(Constants.DATA_POSTING_BYTE_ORDER[1])){
            // swap hex dgits to LE
            ScannerHandler.gLogger.putt("change byte order to little endian\n");
            // Uses the same pair reversal as the three-argument overload. It runs before bit
            // trimming, so the bits are taken from the swapped value.
            int cnt = hexId.length();
            for(; cnt > 0; ){
                String t = hexId.substring(cnt-2, cnt);
                result+=t;
                cnt-=2;
            }                
            ScannerHandler.gLogger.putt("change byte order to little endian rsult = %s\n",result);
            hexId = result;
                            
        }

        // BigInteger.toString(2) has no leading zeros. Counting from the right, bits are counted
        // from the highest set bit and not from the full hex width. Counting from the left, the
        // bits are first padded to the full hex width. For "0F" with a count of 2, the left gives
        // "0" and the right gives "3". The output is lowercase hex without padding.
        if(id_bit_count > 0){
            // A non-hex id throws NumberFormatException here, which is not caught in this method.
            BigInteger bg = new BigInteger(hexId, 16);
            String a = bg.toString(2);
            if (id_start_left) {
                // take the first id_bit_count bits
                while (a.length() < hexId.length() * 4) {
                    a = "0" + a;
                }
                // If the bit count is larger than the padded width, the id is left unchanged. For
                // example, "A1" with a count of 4 pads to "10100001", keeps "1010", and gives "a".
                if (id_bit_count <= a.length()) {
                    String b = a.substring(0, id_bit_count);
                    BigInteger bg1 = new BigInteger(b,2);
                    hexId = bg1.toString(16);
                    ScannerHandler.gLogger.putt("formatEPC_TID_CSNData1 with id_bit_count res =%s\n",hexId);
                } else {
                    ScannerHandler.gLogger.putt("formatEPC_TID_CSNData1 with id_bit_count wrong params\n");
                }
            } else {
                // take the last id_bit_count bits
                int start = a.length() - id_bit_count;
                // start must be positive, so a bit count at or above the value's bit length leaves
                // the id unchanged. For "0F" with a count of 8, a is "1111", start is -4, and
                // nothing is trimmed.
                if (start > 0) {
                    String b = a.substring(start, a.length());
                    BigInteger bg1 = new BigInteger(b,2);
                    hexId = bg1.toString(16);
                    ScannerHandler.gLogger.putt("formatEPC_TID_CSNData with id_bit_count res =%s\n",hexId);
                } else {
                    ScannerHandler.gLogger.putt("formatEPC_TID_CSNData with id_bit_count wrong params\n");
                }
            }
        }

        // Same format dispatch as the three-argument overload, applied to the possibly swapped and
        // trimmed id. After trimming, the HEX branch posts lowercase digits; without trimming, it
        // keeps the input's case.
        if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[1])) {
            // HEX: posted as is
            result = hexId;
        } else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[2])) {
            result = hexToAscii(hexId);
            result = new String(result);
            ScannerHandler.gLogger.putt("formatEPC_TID_CSNData with id_bit_count res ASCII=%s\n", result);
        } else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[4])) {
            ScannerHandler.gLogger.putt("try to convert ASCII to DEC BYTEWISE\n");
            result = hexToDec1128(hexId);
            result = new String(result);
        } else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[5])) {
            ScannerHandler.gLogger.putt("try to convert gen-prob1\n");
            result = hexToAscii(hexId);
            result = hexToGenProb1(result);
            result = new String(result);
        } else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[6])) {
            ScannerHandler.gLogger.putt("try to convert RFID Journal 2013\n");
            result = hexToRFIDJournal2013(hexId);
            result = new String(result);
        } else {
            ScannerHandler.gLogger.putt("try to convert ASCII to DEC\n");
            result = hexToBigDec(hexId);
            ScannerHandler.gLogger.putt("formatEPC_TID_CSNData with id_bit_count res dec=%s\n", result);
        }
        return result;
    }

    protected static String formatUserData(String data, String type) {
        String result = "";
        ScannerHandler.gLogger.putt("selected converter: %s\n", type );
        //
        if (type.contentEquals(Constants.USER_DATA_POSTING_FORMAT_LIST[1])) {
            ScannerHandler.gLogger.putt("newPACS received HEX values\n");
            result = data;
        } else if (type.contentEquals(Constants.USER_DATA_POSTING_FORMAT_LIST[2])) {
            ScannerHandler.gLogger.putt("try to convert ASCII\n");
            result = hexToAscii(data);
            result = new String(result);
        } else if (type.contentEquals(Constants.USER_DATA_POSTING_FORMAT_LIST[6])) {
            ScannerHandler.gLogger.putt("try to convert RFID Journal 2013\n");
            result = hexToRFIDJournal2013(data);
            result = new String(result);
        } else {
            ScannerHandler.gLogger.putt("try to convert ASCII to DEC\n");
            result = hexToBigDec(data);
        }
        return result;
    }
}
