/*
 * Talks to an RFID tag reader over a text protocol. Commands are ASCII frames that start with
 * "$:", carry a two-hex-digit length and end in CR LF, and each reply is matched by its prefix and
 * a two-hex-digit code at characters 6 and 7. sendCommand either sends a row of the static
 * CMD_DATA table or builds a frame from current fields. Follow-up commands wait in m_lstCommands,
 * and processCommandResponse sends one of them after each accepted reply. Tag reads enter through
 * parsePacket, which extracts the tag data and then either posts it or switches the reader to
 * single read and queues TID, user-data, write or lock commands, depending on pending flags. Many
 * methods patch bytes of the shared CMD_DATA rows, so what a row holds at the moment it is sent
 * decides what the reader gets.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.nio.charset.Charset;

public class ScanfobUHFScanner extends RfidScanner {
    /**
     * Latest reply line cut out by processStandardResponse or processWriteIdCommand, from its
     * prefix up to but not including CR LF; processGetModeCommand and processReadUserDataCommand
     * read fixed character positions of it.
     */
    String m_strResponse = "";
    /**
     * Equals m_strLatestPC_EPC minus its first 4 characters when that string is longer than 4 and
     * TID or user-data posting is on; formatData posts this value as the EPC.
     */
    String m_strLatestEPC = "";
    /**
     * Tag data from the latest read with CR LF removed; the TID and user-data read builders
     * address the tag by this whole string, PC word included.
     */
    String m_strLatestPC_EPC = "";
    /**
     * User data gathered across CMD_READ_DATA replies; each accepted reply appends its data, and
     * it is emptied once the last part has been posted or returned.
     */
    String m_strLatestUD = "";
    String m_strLatestTID = "";
    ByteArrayBuffer m_baData = null;
    /**
     * Mode digit from the CMD_GET_MODE reply; stays at its old value when that reply is too short
     * or its digit cannot be decoded.
     */
    private int m_iCurrentMode = 0;
    /**
     * Picks the HF trigger in sendStartTriggerHF: 1 selects the 15693 trigger, and any other
     * value, including this default of 8, selects the 14443 trigger.
     */
    protected int m_ReaderMode = 8;
    /**
     * Code of the latest parsed reply; sendCommand sets it to 0 before each send, so a reply that
     * is never parsed leaves 0 here.
     */
    protected int m_iResponseCode = 0;

    /**
     * Start position sent as two hex digits in both read and write user-data frames.
     */
    protected int m_iDataOffset = 0;
    /**
     * Set by writeUserData; while on, parsePacket hands the next tag to prepareWriteUserData,
     * which clears it.
     */
    protected boolean m_bWriteUserData = false;
    /**
     * Set by lockTag; while on, parsePacket hands the next tag to prepareWriteTagPassword, which
     * clears it.
     */
    protected boolean m_bWritTagPassword = false;
    /**
     * Tag identifier copied into write, lock and readUserData frames right after their fixed
     * ten-character head.
     */
    protected String m_strTag = "";
    /**
     * EPC written by the next CMD_WRITE_ID frame; makeWriteIdCommand pads it before use.
     */
    protected String m_strNewTagId = "";
    protected String m_strUserData = "";
    /**
     * Text placed after the tag in the lock frame.
     */
    protected String payload = "";
    protected byte m_bAFI = 0;

    /**
     * CMD_SET_CONSTANT_READ through CMD_LOCK_TAG double as row indexes of CMD_DATA, which is how
     * the default branch of sendCommand finds the bytes to send.
     */
    protected static final byte CMD_SET_CONSTANT_READ = 1;
    protected static final byte CMD_SET_SINGLE_READ = 2;
    protected static final byte CMD_GET_MODE = 3;
    protected static final byte CMD_START_TRIGGER_15693HF = 4;
    protected static final byte CMD_START_TRIGGER_14443HF = 5;
    protected static final byte CMD_START_TRIGGER_UHF = 6;
    protected static final byte CMD_SET_ISO14443 = 7;
    protected static final byte CMD_SET_ISO15693 = 8;
    protected static final byte CMD_READ_DATA = 9;
    protected static final byte CMD_READ_TID = 10;
    protected static final byte CMD_SET_POWER = 11;
    protected static final byte CMD_SET_AUTOOFF = 12;
    protected static final byte CMD_WRITE_ID = 13;
    protected static final byte CMD_WRITE_USER_DATA = 14;
    protected static final byte CMD_SET_SINGLE_READ_EPC = 15;
    protected static final byte CMD_LOCK_TAG = 16;
    protected static final byte CMD_READ_USER_DATA = 17;
    protected static final byte CMD_SET_TOGGLE_IOS_KEYBOARD = 18;
    protected static final byte CMD_SET_PROTOCOL_FLAG_SEL_MORE_4K = 19;
    protected static final byte CMD_SET_PROTOCOL_FLAG_SEL_LESS_4K = 20;
    /**
     * Static, so all instances share these rows and see each other's patches. The CMD_READ_DATA,
     * CMD_READ_TID and CMD_SET_AUTOOFF rows are replaced whole by their builders. In the read-mode
     * rows, index 11 holds the beep flag and indexes 12-13 hold a two-digit read format. In the
     * constant-read row, indexes 16-17 hold scanning time and 18-19 hold interval time. The power
     * row takes a value at 8-9. Empty rows belong to commands that sendCommand builds itself.
     */
    protected static byte CMD_DATA[][] = {
            {},
            {
                    36, 58,
                    49, 50,
                    48, 48,
                    48, 69,
                    48, 49,

                    48, 48,//index 11: beep
                    48, 49,//ON_OFF
                    48, 48,
                    48, 52,//scanning time
                    48, 53,//interval time
                    13, 10
            },                   //CMD_SET_CONSTANT_READ
            {
                    36, 58,
                    49, 50,
                    48, 48,
                    48, 69,
                    48, 50,

                    48, 48,//index 11: beep
                    48, 50,//ON_OFF
                    48, 48,
                    48, 52,
                    48, 53,
                    13, 10
            },                  //CMD_SET_SINGLE_READ
            {
                    0x24, 0x3a, 0x30, 0x36, 0x30, 0x30, 0x30, 0x45, 0x0d, 0x0a
            },                 //CMD_GET_MODE
            {
                    0x24, 0x3a, 0x30, 0x38, 0x30, 0x30, 0x32, 0x31, 0x30, 0x35, 0x0d, 0x0a
            },                 //CMD_START_TRIGGER_15693HF
            {
                    0x24, 0x3a, 0x30, 0x38, 0x30, 0x30, 0x33, 0x31, 0x30, 0x38, 0x0d, 0x0a
            },                 //CMD_START_TRIGGER_14443HF
            {
                    0x24, 0x3a, 0x30, 0x38, 0x30, 0x30, 0x31, 0x31, 0x30, 0x35, 0x0d, 0x0a
            },                 //CMD_START_TRIGGER_UHF
            {
                    0x24, 0x3a, 0x30, 0x38, 0x30, 0x30, 0x30, 0x46, 0x30, 0x32, 0x0d,
                    0x0a
            },                 //CMD_SET_ISO14443
            {
                    0x24, 0x3a, 0x30, 0x38, 0x30, 0x30, 0x30, 0x46, 0x30, 0x31, 0x0d,
                    0x0a
            },                 //CMD_SET_ISO15693
            {
                    0x24, 0x3a
            },                                        //CMD_READ_DATA, built by makeReadUserDataCommand
            {
                    0x24, 0x3a
            },//CMD_READ_TID
            {
                    0x24, 0x3a, 0x30, 0x41, 0x30, 0x30, 0x31, 0x46, 0x30, 0x31, 0x30, 0x30,
                    0x0d, 0x0a
            },//CMD_SET_POWER
            {
                    0x24, 0x3a, 0x30, 0x41, 0x30, 0x30, 0x30, 0x44, 0x46, 0x44, 0x31, 0x46,
                    0x0d, 0x0a
            },//CMD_SET_AUTOOFF
            {
                    0x24, 0x3a, 0x32, 0x34, 0x30, 0x30, 0x31, 0x32, 0x30, 0x35
            },//CMD_WRITE_ID
            {},//CMD_WRITE_USER_DATA
            {
                    0x24, 0x3a, 0x31, 0x32, 0x30, 0x30, 0x30, 0x45, 0x30, 0x32, 0x30, 0x31,
                    0x30, 0x31, 0x30, 0x30, 0x30, 0x34, 0x30, 0x34, 0x0d, 0x0a
            },//CMD_SET_SINGLE_READ_EPC
            {}//CMD_LOCK_TAG
    };

    /**
     * Length that prepareReadUD and the TID branch copy from m_iUserDataSize before starting a
     * user-data read.
     */
    protected int m_iDataLength = 4;
    /**
     * True writes '0' into index 11 of both read-mode rows and false writes '1', in setBeep and
     * the mode senders.
     */
    protected boolean m_bBeep = true;
    protected boolean m_bWriteID = false;
    /**
     * Start position used for a follow-up user-data read when parts remain after a CMD_READ_DATA
     * reply.
     */
    int lastReadBlock = 0;
    /**
     * Parts still to read, tested after each CMD_READ_DATA reply; makeReadUserDataCommand zeroes
     * it whenever it builds a frame.
     */
    int iOveralBankNumToRead = 0;

    /**
     * Forces the scanner type to SCANNER_SCANFOB_UHF whatever iScannerType says, and sets the
     * superclass framing: no start byte, carriage return as the action byte, and an EPC offset of
     * 4.
     */
    ScanfobUHFScanner(String strName, String strAddress, ScannerCallbacks callback, int iScannerType) {
        super(strName, strAddress, callback, iScannerType);
        m_iScannerType = SCANNER_SCANFOB_UHF;

        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_CR;
        m_iEpcOffset = 4;

        ScannerHandler.gLogger.putt("ScanfobUHF scanner object created\n");
    }

    /**
     * Accepts any "$:" reply and takes the reader's current mode from it; a mode that cannot be
     * parsed is only logged, and the reply still counts as accepted.
     */
    private boolean processGetModeCommand() {
        String strCurMode;

        boolean bOK = processStandardResponse("$:");
        if (bOK && (m_strResponse.length() > 10)) {
            // Character 9 holds the mode digit; the length test guarantees that index exists.
            strCurMode = m_strResponse.substring(9, 10);
            try {
                // Integer.decode accepts a single decimal digit here; a letter throws, so
                // m_iCurrentMode keeps its old value.
                m_iCurrentMode = Integer.decode(strCurMode);
                ScannerHandler.gLogger.putt("ScanfobUHF GetMode. CurrentMode: %d\n", m_iCurrentMode);
            } catch (NumberFormatException e) {
                ScannerHandler.gLogger.putt("ScanfobUHF bad GetMode: %s\n", strCurMode);
            }

        } else {
            ScannerHandler.gLogger.putt("ScanfobUHF bad GetMode response\n");
        }

        return bOK;
    }

    /**
     * Parses a data reply to a CMD_READ_DATA or CMD_READ_TID frame and leaves the data in
     * m_strTrueData; both reply branches of processCommandResponse rely on this.
     */
    private boolean processReadUserDataCommand() {
        ScannerHandler.gLogger.putt("ScanfobUHF processReadUserDataCommand\n");

        boolean bOK = processStandardResponse("$:");
        // A reply beginning "$:0800" is taken as a tag discovery line rather than the data reply;
        // returning false keeps processCommandResponse from advancing the queue.
        if (m_strResponse.contains("$:0800")) {
            ScannerHandler.gLogger.putt("ScanfobUHF discovery packet detected. interrupt\n");
            return false;
        }
        if (bOK) {
            String packetString = m_strResponse;
            ScannerHandler.gLogger.putt("ScanfobUHF user's data : %s\n", packetString);

            // m_strResponse starts at the prefix, so startInd is 2 here and 4 after the next step.
            int startInd = packetString.indexOf("$:") + 2;

            startInd += 2; // skip the low byte of the length field

            // the length field is sent low byte first: high byte follows the low one
            String startAddrBuf = packetString.substring(startInd, startInd + 2);
            // The two-digit pair at characters 4-5 is placed before the pair at 2-3, so "1200"
            // there reads as "0012", which is 18.
            int startAddr = Integer.parseInt(startAddrBuf + packetString.substring(startInd - 2, startInd), 16);

            ScannerHandler.gLogger.putt("ScanfobUHF user's data length: %d\n", startAddr);

            // This is the same code processStandardResponse already stored in m_iResponseCode; a
            // nonzero value fails the read, and processCommandResponse then reports it.
            int Error_code = Integer.parseInt(packetString.substring(startInd + 2, startInd + 4), 16);
            ScannerHandler.gLogger.putt("ScanfobUHF data read code: %02X\n", Error_code);

            if (Error_code == 0) {
                ScannerHandler.gLogger.putt("ScanfobUHF data read success\n");
                // Everything from character 8 onward is the data.
                m_strTrueData = packetString.substring(startInd + 4);
            } else {
                ScannerHandler.gLogger.putt("ScanfobUHF data read fail (%02X)\n", Error_code);
                bOK = false;
            }
        }

        return bOK;
    }

    private boolean processSetModeCommand() {
        return processStandardResponse("$:");
    }

    /**
     * Only a reply starting with "$:0800" counts as the trigger's acknowledgement.
     */
    private boolean processStartTriggerCommand() {
        return processStandardResponse("$:0800");
    }

    /**
     * Builds "$:", a length, a six-character header, the EPC and four trailing digits plus CR LF.
     * The length counts the bytes between "$:" and CR LF. Returns null for a null EPC.
     */
    static protected byte[] makeWriteIdCommand(String strNewEPC) {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.makeWriteIdCommand (%s)\n", strNewEPC);

        if (strNewEPC == null) return null;

        // 12 covers the 2 length digits, 6 header bytes and 4 trailing digits before the EPC is
        // added.
        int iFrame = 12;

        byte[] baEnd = {0x30, 0x30, 0x30, 0x30, 0x0D, 0x0A};
        byte[] baHeader = new byte[6];
        baHeader[0] = 0x30;
        baHeader[1] = 0x30;
        baHeader[2] = 0x31;
        baHeader[3] = 0x32;
        baHeader[4] = 0x30;
        baHeader[5] = 0x41;

        // An odd digit count gets a leading 0, so "ABC" becomes "0ABC" and the frame length
        // becomes 16, sent as "10".
        if (strNewEPC.length() % 2 == 1) {
            strNewEPC = "0" + strNewEPC;
        }

        iFrame += strNewEPC.length();
        ScannerHandler.gLogger.putt("tag length: %d\n", strNewEPC.length());

        // An odd byte count gets "00" in front, keeping the EPC to whole 16-bit words: "ABCDEF" (3
        // bytes) becomes "00ABCDEF" and the length goes from 18 to 20, sent as "14".
        if ((strNewEPC.length() / 2) % 2 == 1) {
            iFrame += 2;
            strNewEPC = "00" + strNewEPC;
        }
        ScannerHandler.gLogger.putt("frame (%d)\n", iFrame);

        // Lengths up to 0xFF give two digits; because the whole string is appended, a longer EPC
        // widens this field.
        String strFrameLen = String.format("%02X", iFrame);

        ByteArrayBuffer baCommand = new ByteArrayBuffer(0);
        baCommand.append(0x24);
        baCommand.append(0x3a);
        baCommand.append(strFrameLen.getBytes(), 0, strFrameLen.length());
        baCommand.append(baHeader, 0, baHeader.length);
        baCommand.append(strNewEPC.getBytes(), 0, strNewEPC.length());
        baCommand.append(baEnd, 0, baEnd.length);

        return baCommand.toByteArray();
    }

    /**
     * Takes the first "$:06" line out of m_strSavedData, stores it in m_strResponse and parses its
     * code; bytes after the line stay buffered. Returns false when no complete line is present.
     */
    private boolean processWriteIdCommand() {
        ScannerHandler.gLogger.putt("ScanfobUHF processWriteIdCommand\n");

        String strFull = new String(m_strSavedData.toByteArray());
        int iAtPos = strFull.indexOf("$:06");
        // The CR LF search starts at the prefix, so an earlier line end is not mistaken for this
        // reply's end; Math.max keeps the start at 0 when the prefix is absent.
        int iEndPos = strFull.indexOf("\r\n", Math.max(iAtPos, 0));

        ScannerHandler.gLogger.putt("'%s' L=%d iAtPos=%d, iEndPos=%d\n",
                strFull,
                strFull.length(),
                iAtPos,
                iEndPos);

        boolean bOK = false;
        // Requires both markers with the end after the prefix; otherwise the buffer is left as it
        // is for a later call.
        if (iAtPos >= 0 && iEndPos > 0 && (iEndPos >= iAtPos) && (iEndPos <= strFull.length())) {
            ScannerHandler.gLogger.putt("ScanfobUHF response is OK\n");
            m_strResponse = strFull.substring(iAtPos, iEndPos);

            String strCode = m_strResponse.substring(6, 8);
            ScannerHandler.gLogger.putt("ScanfobUHF response code: %s\n", strCode);
            try {
                // A non-hex code is logged and m_iResponseCode keeps 0 from sendCommand.
                m_iResponseCode = Integer.parseInt(strCode, 16);
            } catch (NumberFormatException e) {
                ScannerHandler.gLogger.putt("unable to convert HEX value %s: %s\n", strCode, e.toString());
            }

            // iEndPos marks a two-character CR LF, so the tail always starts right after it, and
            // an empty tail leaves the buffer empty.
            int iTail = strFull.length() > iEndPos + 1 ? iEndPos + 2 : iEndPos + 1;
            String strTail = iTail < strFull.length() ? strFull.substring(iTail) : "";

            m_strSavedData.clear();
            appendBytes(m_strSavedData, strTail);

            bOK = true;
        }

        return bOK;
    }

    /**
     * Arms a lock for the next tag seen. It drops queued commands, writes '0','1' into bytes 12-13
     * of the constant-read row and starts constant reading. When a tag arrives, parsePacket finds
     * m_bWritTagPassword set and calls prepareWriteTagPassword.
     */
    public void lockTag(String payload) {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.killTag payload: %s\n", payload);
        this.payload = payload;
        //write the tag password once the next tag is read
        m_bWritTagPassword = true;
        //Set next mode
        m_iMode = MODE_RFID_WRITE_LOCK_TAG;
        //Clear commands
        m_lstCommands.clear();
        CMD_DATA[CMD_SET_CONSTANT_READ][12] = 0x30;
        CMD_DATA[CMD_SET_CONSTANT_READ][13] = 0x31;
        sendCommand(CMD_SET_CONSTANT_READ);
    }

    /**
     * Builds "$:", the length, "001508", the tag, the payload and CR LF into an array of iFrame +
     * 4 bytes. The length counts the bytes between "$:" and CR LF: a 24-character tag with an
     * 8-character payload gives 40, sent as "28". Only two length digits are copied.
     */
    protected byte[] makeLockTagCommand(String strTag, String payload) {
        int iFrame = 8 + strTag.length() + payload.length();

        ScannerHandler.gLogger.putt("ScanfobUHF makeKillTagCommand frame length: (%d) payload : %s\n", iFrame, payload);

        String strFrameLen = String.format("%02X", iFrame);

        byte[] bData = new byte[iFrame + 4];
        ScannerHandler.gLogger.putt("ScanfobUHF frame length: %d\n", iFrame);

        bData[0] = '$';
        bData[1] = ':';
        bData[2] = (byte) strFrameLen.charAt(0);
        bData[3] = (byte) strFrameLen.charAt(1);
        bData[4] = '0';
        bData[5] = '0';
        bData[6] = '1';
        bData[7] = '5';
        bData[8] = '0';
        bData[9] = '8';
        System.arraycopy(strTag.getBytes(), 0, bData, 10, strTag.length());
        System.arraycopy(payload.getBytes(), 0, bData, 10 + strTag.length(), payload.length());
        bData[bData.length - 2] = 0x0D;
        bData[bData.length - 1] = 0x0A;

        return bData;
    }

    /**
     * Builds a read frame: "$:", the length, "001315", the tag, "03", the start position and the
     * bank count in two hex digits each, then CR LF. The frame is also stored as the CMD_READ_DATA
     * row.
     */
    protected byte[] makeReadUserDataCommand(int iPos, int iLength, String strTag) {
        ScannerHandler.gLogger.putt("ScanfobUHF makeReadUserDataCommand for tag %s at pos %d with length %d\n",
                strTag, iPos, iLength);

        int iFrame = 14 + strTag.length();

        // iLength 8 gives (7/4)+1 = 2, doubled to 4 and sent as "04". iLength 0 also yields 2,
        // because -1/4 truncates to 0. The cap keeps the count within two hex digits.
        int iBankNum = ((iLength - 1) / (4)) + 1;
        iBankNum = iBankNum * 2;
        if (iBankNum > 0xFF)
            iBankNum = 0xFF;

        String strFrameLen = String.format("%02X", iFrame);
        String strBankNum = String.format("%02X", iBankNum);
        ScannerHandler.gLogger.putt("ScanfobUHF makeReadUserDataCommand strBankNum= %s\n", strBankNum);
        // Zeroing here means a reply to this frame is treated as the last part unless the field is
        // raised again after this call.
        iOveralBankNumToRead = 0;
        // A start position above 0xFF formats to three digits, and only the first two are placed.
        String strPos = String.format("%02X", iPos);

        byte[] bData = new byte[iFrame + 4];

        bData[0] = '$';
        bData[1] = ':';
        bData[2] = (byte) strFrameLen.charAt(0);
        bData[3] = (byte) strFrameLen.charAt(1);
        bData[4] = '0';
        bData[5] = '0';
        bData[6] = '1';
        bData[7] = '3';
        bData[8] = '1';
        bData[9] = '5';

        System.arraycopy(strTag.getBytes(), 0, bData, 10, strTag.length());

        bData[10 + strTag.length()] = '0';
        bData[11 + strTag.length()] = '3';
        bData[12 + strTag.length()] = (byte) strPos.charAt(0); // start position, hex
        bData[13 + strTag.length()] = (byte) strPos.charAt(1);
        bData[14 + strTag.length()] = (byte) strBankNum.charAt(0); // number of banks to read, hex
        bData[15 + strTag.length()] = (byte) strBankNum.charAt(1);

        bData[bData.length - 2] = 0x0D;
        bData[bData.length - 1] = 0x0A;

        // sendCommand sends this row as it stands, so the frame must be built before CMD_READ_DATA
        // is sent or dequeued.
        CMD_DATA[CMD_READ_DATA] = bData;

        return bData;
    }

    /**
     * Builds "$:", the length, "001415", the tag, "03", the offset and the bank count, then the
     * encoded data and CR LF. Lengths come from the string returned by arrayToString, not from
     * usrData itself.
     */
    protected byte[] makeWriteUserDataCommand(String strTag, String usrData, int offset) {
        byte[] bytes = usrData.getBytes();
        String strCommand = RfidScanner.arrayToString(bytes, bytes.length);

        ScannerHandler.gLogger.putt("ScanfobUHF.makeWriteUserDataCommand: %s\n", strCommand);

        // A 24-character tag with 8 characters of encoded data gives 14 + 24 + 8 = 46, sent as
        // "2E".
        int iFrame = 14 + strTag.length() + strCommand.length();

        // Encoded data of 8 characters gives (7/4)+1 = 2, sent as "02"; 9 characters give 3.
        int iOveralBankNumToWrite = ((strCommand.length() - 1) / (4)) + 1;

        int PC_Length = strTag.length() * 2;

        ScannerHandler.gLogger.putt("ScanfobUHF makeWriteUserDataCommand: %s (%d)\n", strCommand, strCommand.length());
        ScannerHandler.gLogger.putt("ScanfobUHF bank num: %d\n", iOveralBankNumToWrite);

        String strPC = String.format("%02X00", PC_Length);

        String strFrameLen = String.format("%02X", iFrame);
        String strBankNum = String.format("%02X", iOveralBankNumToWrite);
        String strOffset = String.format("%02X", offset);

        byte[] bData = new byte[iFrame + 4];

        ScannerHandler.gLogger.putt("ScanfobUHF PC: %s\n", strPC);
        ScannerHandler.gLogger.putt("ScanfobUHF frame length: %d\n", iFrame);

        bData[0] = '$';
        bData[1] = ':';
        bData[2] = (byte) strFrameLen.charAt(0);
        bData[3] = (byte) strFrameLen.charAt(1);
        bData[4] = '0';
        bData[5] = '0';
        bData[6] = '1';
        bData[7] = '4';
        bData[8] = '1';
        bData[9] = '5';

        System.arraycopy(strTag.getBytes(), 0, bData, 10, strTag.length());

        bData[10 + strTag.length()] = '0';
        bData[11 + strTag.length()] = '3';
        bData[12 + strTag.length()] = (byte) strOffset.charAt(0); // write offset, hex
        bData[13 + strTag.length()] = (byte) strOffset.charAt(1);

        bData[14 + strTag.length()] = (byte) strBankNum.charAt(0); // number of banks to write, hex
        bData[15 + strTag.length()] = (byte) strBankNum.charAt(1);

        // The data fills the space between the bank count and the closing CR LF, which the array
        // size leaves exactly.
        System.arraycopy(strCommand.getBytes(), 0, bData, 16 + strTag.length(), strCommand.length());

        bData[bData.length - 2] = 0x0D;
        bData[bData.length - 1] = 0x0A;
        return bData;
    }

    /**
     * Handles unsolicited tag data. It ignores input while a command reply is pending and
     * otherwise lets the superclass extract the data. It records the PC+EPC and EPC, then either
     * starts a follow-up sequence or posts the formatted result. A follow-up sequence is a pending
     * write or lock, or a TID or user-data read.
     */
    @Override
    protected boolean parsePacket(ByteArrayBuffer baData) {
        if (baData.length() < 3) {
            return false; //not enough data
        }
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.parsePacket\n");

        byte[] baByteArray = baData.toByteArray();
        short shFirstByte = (short) baByteArray[0];
        // A leading byte of 127 is removed, and the rest of the buffer is copied back before
        // parsing.
        if (shFirstByte == 127) {
            ScannerHandler.gLogger.putt("ScanfobUHF 0x7F found!\n");

            //remove leading 0x7F byte
            baData.clear();
            baData.append(baByteArray, 1, baByteArray.length - 1);
        }

        // While a command reply is awaited, incoming tag data and the saved buffer are discarded,
        // so a read cannot mix into a command exchange.
        if (m_iLastCmdSent != 0) {
            ScannerHandler.gLogger.putt("We are in command process mode. interrupt new data\n");
            m_strTrueData = "";
            m_strSavedData.clear();
            return false;
        }

        // The copy keeps the received length for the test below, after baData itself has gone
        // through super.parsePacket.
        ByteArrayBuffer baDataCopy = new ByteArrayBuffer(baData.length());
        baDataCopy.append(baData.toByteArray(), 0, baData.length());

        boolean bOK = super.parsePacket(baData);

        if (bOK && ((baDataCopy.length() > 1) || (m_strTrueData.length() > 0))) {
            // A multi-line read ending in a "$:080000" line is reduced by getEPCData to the tag
            // data of its first line.
            if (m_strTrueData.contains("$:080000") && m_strTrueData.endsWith("\r\n")) {
                m_strTrueData = getEPCData(m_strTrueData);
            } else {
                ScannerHandler.gLogger.putt("no tag cnt info in packet\n");
            }

            m_strTrueData = m_strTrueData.replace("\r\n", "");
            m_strLatestPC_EPC = m_strTrueData;
            // The 4-character PC word comes with the PC+EPC format, which the mode senders select
            // when TID or user data is posted, so it is removed only in that case.
            if ((m_strLatestPC_EPC.length() > 4) && (m_bTidPost || m_bUserDataPost)) {
                m_strLatestEPC = m_strLatestPC_EPC.substring(4);   //skip PC word
            } else
                m_strLatestEPC = m_strLatestPC_EPC;
            ScannerHandler.gLogger.putt("tid: %B, UD: %B, EPC: %B\n", m_bTidPost, m_bUserDataPost, m_bEpcPost);
        } else {
            return bOK;
        }

        // Branches run in priority order: pending user-data write, pending lock, TID read,
        // user-data read, reply lines, then posting. The first four return false and start a
        // command sequence instead of posting.
        this.stopResponseTimer();
        if (m_bWriteUserData) {
            prepareWriteUserData();

            bOK = false;
        } else if (m_bWritTagPassword) {
            prepareWriteTagPassword();
            bOK = false;
        } else if (m_bTidPost) {
            m_iMode = 8;
            // 2 selects the full-TID frame.
            prepareReadTID(2);

            bOK = false;

            showProgress(true, "Reading tag...");
        } else if (m_bUserDataPost) {
            m_iMode = 8;
            prepareReadUD();

            bOK = false;

            showProgress(true, "Reading tag...");
        } else if (m_strTrueData.contains("$:") && m_strTrueData.endsWith("\r\n")) {
            m_baTrueData.clear();
            m_strSavedData.clear();
            m_strTrueData = "";
        } else if (m_strTrueData.startsWith("$:06")) {
            m_baTrueData.clear();
            m_strSavedData.clear();
            m_strTrueData = "";
        } else {
            if (m_strTrueData.startsWith("$:")) m_strTrueData = m_strTrueData.substring(14);
            // m_strTrueData is replaced by the joined EPC, TID and user-data fields, so the cut
            // above does not reach the posted text.
            m_strTrueData = formatData();
            m_baTrueData.clear();
            postData(m_strTrueData);
        }

        if (!isCurGenuine) {
            ScannerHandler.gLogger.putt("parsed packet: %s\n", "Unlicensed SDM.");
        } else {
            ScannerHandler.gLogger.putt("parsed packet: %s\n", m_strTrueData);

            ScannerHandler.gLogger.putt("rest packet: %s\n", new String(m_baTrueData.toByteArray()));
        }

        return bOK;
    }

    /**
     * readTid 2 builds the full-TID frame, 0 the TID frame and 1 the UTIDU frame; any other value
     * leaves the previous CMD_READ_TID row. The frame is built from m_strTrueData before it is
     * cleared. The reader is then switched to single read with '0','2' at bytes 12-13, and
     * CMD_READ_TID follows once that reply is accepted.
     */
    void prepareReadTID(int readTid) {
        if (!isCurGenuine) {
            ScannerHandler.gLogger.putt("Try to read TID/UTIDU data for EPC: %s\n", "Unlicensed SDM.");
        } else {
            ScannerHandler.gLogger.putt("Try to read TID/UTIDU data for EPC: %s\n", m_strTrueData);
        }
        switch (readTid) {
            case 2:
                makeReadFullTIDCommand(m_strTrueData);
                break;
            case 0:
                makeReadTIDCommand(m_strTrueData);
                break;
            case 1:
                makeReadUTIDUCommand(m_strTrueData);
                break;
        }
        m_baTrueData.clear();
        m_strSavedData.clear();
        m_strTrueData = "";
        CMD_DATA[CMD_SET_SINGLE_READ][12] = 0x30;
        CMD_DATA[CMD_SET_SINGLE_READ][13] = 0x32;
        m_iMode = 2;
        putCommand(CMD_READ_TID);
        sendCommand(CMD_SET_SINGLE_READ);
    }

    /**
     * Starts a full user-data read of the latest tag from offset 0. It switches the reader to
     * single read first and queues CMD_READ_DATA behind that reply.
     */
    void prepareReadUD() {
        if (!isCurGenuine) {
            ScannerHandler.gLogger.putt("ScanfobUHF Try to read user's data for EPC: %s\n", "Unlicensed SDM.");
        } else {
            ScannerHandler.gLogger.putt("ScanfobUHF Try to read user's data for EPC: %s\n", m_strTrueData);
        }
        m_iMode = 2;

        CMD_DATA[CMD_SET_SINGLE_READ][12] = 0x30;
        CMD_DATA[CMD_SET_SINGLE_READ][13] = 0x32;

        m_iDataOffset = 0;
        m_iDataLength = m_iUserDataSize;
        // This local shadows the field. With m_iUserDataSize 16 it is (15/2)+1 = 8, and
        // makeReadUserDataCommand turns that into (7/4)+1 = 2, doubled to a bank count of 4.
        int iOveralBankNumToRead = (((m_iDataLength - 1) / 2) + 1);

        ScannerHandler.gLogger.putt("ScanfobUHF Try to read user's data offset = %s, m_iDataLength =%d, LatestEPC =%s\n", m_iDataOffset, m_iDataLength, m_strLatestPC_EPC);
        makeReadUserDataCommand(m_iDataOffset, iOveralBankNumToRead, m_strLatestPC_EPC);

        m_baTrueData.clear();
        m_strSavedData.clear();
        m_strTrueData = "";
        putCommand(CMD_READ_DATA);
        sendCommand(CMD_SET_SINGLE_READ);
    }

    /**
     * A tag string that still holds a reply prefix loses the prefix and the 8 characters after it.
     * The method queues the lock and a single-read, and sends a single-read now. The lock frame is
     * built from m_strTag and payload only when CMD_LOCK_TAG is dequeued.
     */
    void prepareWriteTagPassword() {
        ScannerHandler.gLogger.putt("have tag, try to write kill pass\n");
        if (m_strTrueData.contains("$:")) {
            m_strTag = m_strTrueData.substring(10);
        } else {
            m_strTag = m_strTrueData;
        }

        m_iMode = MODE_RFID_WRITE_LOCK_TAG;

        putCommand(CMD_LOCK_TAG);
        putCommand(CMD_SET_SINGLE_READ);
        sendCommand(CMD_SET_SINGLE_READ);

        m_strTrueData = "";
        m_strSavedData.clear();
        m_bWritTagPassword = false;
    }

    /**
     * The tag data, with the PC word when present, becomes the write target. The reader is
     * switched to single read now, and the write frame is built when CMD_WRITE_USER_DATA is
     * dequeued after that reply.
     */
    void prepareWriteUserData() {
        ScannerHandler.gLogger.putt("have tag, try to write user data\n");
        m_iMode = MODE_RFID_WRITE_UD;
        CMD_DATA[CMD_SET_SINGLE_READ][12] = 0x30;
        CMD_DATA[CMD_SET_SINGLE_READ][13] = 0x32;
        m_strTag = m_strTrueData;
        putCommand(CMD_WRITE_USER_DATA);
        putCommand(CMD_SET_SINGLE_READ);
        sendCommand(CMD_SET_SINGLE_READ);

        m_strTrueData = "";

        m_bWriteUserData = false;
    }

    /**
     * Matches buffered reply bytes to m_iLastCmdSent and parses them with the handler for that
     * command. For reads it gathers TID and user data and then posts them. For writes and locks it
     * reports the outcome. Every accepted reply sends the next queued command or ends the mode.
     */
    @Override
    protected boolean processCommandResponse(ByteArrayBuffer data) {
        boolean bOK = super.processCommandResponse(data);

        int iCommand = m_iLastCmdSent;
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.processCommandResponse: %d\n", iCommand);


        // Input without "$:" is tag data, not a reply; it goes through parsePacket and is posted
        // when that returns true, and the queue does not advance on this path.
        if (!new String(data.toByteArray()).contains("$:")) {
            ScannerHandler.gLogger.putt("ScanfobUHF received data packet instead of response for command. quit.\n");

            boolean bData = parsePacket(data);

            if (bData) {
                postData(m_strTrueData);
            }

            return bData;
        }

        // Commands not listed keep the result of super.processCommandResponse.
        switch (iCommand) {
            case CMD_SET_CONSTANT_READ:
            case CMD_SET_SINGLE_READ:
            case CMD_SET_SINGLE_READ_EPC:
                bOK = processSetModeCommand();
                break;
            case CMD_START_TRIGGER_15693HF:
            case CMD_START_TRIGGER_14443HF:
                bOK = processStartTriggerCommand();
                break;
            case CMD_START_TRIGGER_UHF:
                bOK = processStartTriggerCommand();
                break;
            case CMD_GET_MODE:
                bOK = processGetModeCommand();
                break;
            case CMD_SET_ISO14443:
            case CMD_SET_ISO15693:
                bOK = processStandardResponse("$:08000");
                break;
            case CMD_READ_DATA:
                bOK = processReadUserDataCommand();
                if (bOK) {
                    m_strLatestUD += m_strTrueData;
                    if (!isCurGenuine) {
                        ScannerHandler.gLogger.putt("detected UD: %s\n", "Unlicensed SDM.");
                    } else {
                        ScannerHandler.gLogger.putt("detected UD: %s\n", m_strLatestUD);
                    }
                    // A further part is requested from lastReadBlock while parts remain; otherwise
                    // this reply completes the user data.
                    if (iOveralBankNumToRead > 0) {
                        makeReadUserDataCommand(lastReadBlock, iOveralBankNumToRead, m_strLatestPC_EPC);
                        putCommand(CMD_READ_DATA);
                    } else {
                        ScannerHandler.gLogger.putt("last part data received\n");
                        if (m_bUserDataReadCmd) {     //UserData
                            m_bUserDataReadCmd = false;
                            // For a readUserData request, format entry 0 of
                            // USER_DATA_POSTING_FORMAT_LIST is replaced by entry 2; other formats
                            // pass through.
                            String strResponseFormat = (m_strUserDataPostingFormat.equals(Constants.USER_DATA_POSTING_FORMAT_LIST[0]))
                                    ? Constants.USER_DATA_POSTING_FORMAT_LIST[2]
                                    : m_strUserDataPostingFormat;

                            sendReadUserDataResponse(0, formatUserData(m_strLatestUD, strResponseFormat));
                        } else {
                            m_strResponse = formatData();
                            super.postData(m_strResponse); // do not use RfidScanner.postData
                        }

                        m_strLatestUD = "";

                        // setPCFormat queues a single-read with '3' at byte 13, and constant read
                        // is queued after it when enabled, so the reader returns to its read mode
                        // as the queue drains.
                        setPCFormat();
                        if (m_bConstantRead) {
                            ScannerHandler.gLogger.putt("constant read mode was disabled, need to enable again\n");
                            putCommand(CMD_SET_CONSTANT_READ);
                        }
                        showProgress(false, null);
                    }
                }
                // A nonzero code has already made processReadUserDataCommand fail; bOK is forced
                // to true so the restore commands queued here are still sent.
                if (m_iResponseCode != 0x00) {
                    setPCFormat();
                    if (m_bConstantRead) {
                        ScannerHandler.gLogger.putt("constant read mode was disabled, need to enable again\n");
                        putCommand(CMD_SET_CONSTANT_READ);
                    }
                    bOK = true;
                    synchronized (this) {
                        showToast(String.format("Failed to read tag User Data\nErrorCode[%d]:%s", m_iResponseCode, ParseResponseCode(m_iResponseCode)));
                    }
                    showProgress(false, null);
                }
                break;
            case CMD_READ_TID:
                bOK = processReadUserDataCommand();
                if (bOK) {
                    m_strLatestTID = m_strTrueData;
                    if (!isCurGenuine) {
                        ScannerHandler.gLogger.putt("detected TID: %s\n", "Unlicensed SDM.");
                    } else {
                        ScannerHandler.gLogger.putt("detected TID: %s\n", m_strLatestTID);
                    }
                    // With user data also posted, the TID read chains directly into a user-data
                    // read for the same PC+EPC, and posting waits until that read completes.
                    if (m_bUserDataPost) {
                        m_iDataOffset = 0;
                        m_iDataLength = m_iUserDataSize;
                        int iOveralBankNumToRead = (((m_iDataLength - 1) / 2) + 1);
                        ScannerHandler.gLogger.putt("try to get user data\n");
                        makeReadUserDataCommand(m_iDataOffset, iOveralBankNumToRead, m_strLatestPC_EPC);
                        putCommand(CMD_READ_DATA);
                    } else {
                        m_strResponse = formatData();
                        m_strLatestTID = "";
                        super.postData(m_strResponse); // do not use RfidScanner.postData

                        setPCFormat();
                        if (m_bConstantRead) {
                            ScannerHandler.gLogger.putt("constant read mode was disabled, need to enable again\n");
                            putCommand(CMD_SET_CONSTANT_READ);
                        }
                        showProgress(false, null);
                    }
                }
                if (m_iResponseCode != 0x00) {
                    setPCFormat();
                    if (m_bConstantRead) {
                        ScannerHandler.gLogger.putt("constant read mode was disabled, need to enable again\n");
                        putCommand(CMD_SET_CONSTANT_READ);
                    }
                    bOK = true;
                    synchronized (this) {
                        showToast(String.format("Failed to read TID\nErrorCode[%d]:%s", m_iResponseCode, ParseResponseCode(m_iResponseCode)));
                    }
                    showProgress(false, null);
                }
                break;
            case CMD_WRITE_ID:
                bOK = processWriteIdCommand();

                String strErrorCode = "";
                int resCode = m_iResponseCode;
                String strMsg;

                if (resCode != 0x00) {
                    strErrorCode = String.format("\nErrorCode[%d]:%s", resCode, ParseResponseCode(resCode));
                }

                // sendWriteEPCResponse gets 1 and an empty message only when the reply was
                // accepted with code 0. Otherwise it gets 0 and the message, which includes the
                // code text when the code is nonzero.
                if (bOK) {
                    if (resCode == 0x00) {
                        strMsg = "TAG written OK";
                        super.sendWriteEPCResponse(1, "");
                    } else {
                        strMsg = String.format("Could not write TAG%s", strErrorCode);
                        super.sendWriteEPCResponse(0, strMsg);
                    }
                } else {
                    strMsg = String.format("Could not write TAG%s", strErrorCode);
                    super.sendWriteEPCResponse(0, strMsg);
                }

                synchronized (this) {
                    showToast(strMsg);
                }
                break;
            case CMD_SET_POWER:
            case CMD_SET_AUTOOFF:
                bOK = processStandardResponse("$:0600");
                break;
            case CMD_WRITE_USER_DATA:
                strErrorCode = "";
                bOK = processStandardResponse("$:06");
                // Bytes 12 and 13 of the single-read frame are set back to "01", or "03" when TID
                // or user data is posted, after a write.
                // Later sends of CMD_SET_SINGLE_READ use this value.
                CMD_DATA[CMD_SET_SINGLE_READ][12] = 0x30;
                CMD_DATA[CMD_SET_SINGLE_READ][13] = (byte) ((m_bTidPost || m_bUserDataPost) ? 0x33 : 0x31);
                // Message 129 carries 1 only for an accepted reply with code 0; writeNDEFMessage
                // reports its refusal under the same number.
                SendMessage(129, bOK && m_iResponseCode == 0x00 ? 1 : 0, String.format("Write UserData failed. ErrorCode: %d", m_iResponseCode));

                resCode = m_iResponseCode;
                if (resCode != 0x00) {
                    strErrorCode = String.format("\nErrorCode[%d]:%s", resCode, ParseResponseCode(resCode));
                }

                if (bOK) {
                    if (resCode == 0x00) {
                        strMsg = "User Data written OK";
                    } else {
                        strMsg = "Could not write User Data" + strErrorCode;
                    }
                } else {
                    strMsg = "Could not write User Data" + strErrorCode;
                }

                synchronized (this) {
                    showToast(strMsg);
                }
                break;
            case CMD_LOCK_TAG:
                strErrorCode = "";
                bOK = processStandardResponse("$:06");
                CMD_DATA[CMD_SET_SINGLE_READ][12] = 0x30;
                CMD_DATA[CMD_SET_SINGLE_READ][13] = (byte) ((m_bTidPost || m_bUserDataPost) ? 0x33 : 0x31);
                // Same outcome rule as the user-data write, reported as message 150 with no text.
                SendMessage(150, bOK && m_iResponseCode == 0x00 ? 1 : 0, null);

                resCode = m_iResponseCode;
                if (resCode != 0x00) {
                    strErrorCode = String.format("\nErrorCode[%d]:%s", resCode, ParseResponseCode(resCode));
                }


                if (bOK) {
                    if (resCode == 0x00) {
                        strMsg = "LOCK TAG OK";
                    } else {
                        strMsg = "Could not Lock TAG" + strErrorCode;
                    }
                } else {
                    strMsg = "Could not Lock TAG" + strErrorCode;
                }

                synchronized (this) {
                    showToast(strMsg);
                }

                break;
        }

        // Only an accepted reply moves the sequence on: the next queued command is sent, or
        // finishMode runs when getNextCommand returns -1 or less.
        if (bOK) {
            int nCmd = this.getNextCommand();
            if (nCmd > -1) {
                sendCommand(nCmd);
            } else {
                this.finishMode();
            }
        } else {
            ScannerHandler.gLogger.putt("ScanfobUHF command not detected\n");
        }

        return bOK;
    }

    /**
     * Finds the first line starting with strCmdName in m_strSavedData. It stores that line without
     * CR LF in m_strResponse, parses the code at characters 6-7, and leaves only the bytes after
     * the CR LF in the buffer. If the prefix or a following CR LF is missing, it returns false and
     * leaves the buffer as it was.
     */
    protected boolean processStandardResponse(String strCmdName) {
        ScannerHandler.gLogger.putt("ScanfobUHF processStandardResponse with prefix %s\n", strCmdName);
        byte[] baPackets = m_strSavedData.toByteArray();
        // ISO-8859-1 maps each byte to one char and back, so the tail written back into the buffer
        // has the same bytes that arrived.
        Charset charset = Charset.forName("ISO-8859-1");
        String strData = new String(baPackets, charset);

        if (!isCurGenuine) {
            ScannerHandler.gLogger.putt("ScanfobUHF packet %s\n", "Unlicensed SDM.");
        } else {
            ScannerHandler.gLogger.putt("ScanfobUHF packet %s\n", strData);
        }

        int iAtPos = strData.indexOf(strCmdName);
        // Bytes before the prefix are dropped so the CR LF search starts at the reply. A missing
        // prefix leaves -1 and fails the check below.
        if (iAtPos > 0) {
            //skip any bytes preceding the response prefix
            strData = strData.substring(iAtPos);
            iAtPos = 0;
        }

        int iEndPos = strData.indexOf("\r\n");

        boolean bRes = false;

        if ((iAtPos >= 0) && (iEndPos > iAtPos)) {
            ScannerHandler.gLogger.putt("ScanfobUHF processStandardResponse - OK\n");
            m_strResponse = strData.substring(iAtPos, iEndPos);
            // For "$:12345F" the characters at 6-7 are "5F", giving code 95.
            String strCode = m_strResponse.substring(6, 8);
            ScannerHandler.gLogger.putt("ScanfobUHF response code: %s\n", strCode);
            m_iResponseCode = Integer.parseInt(strCode, 16);

            // The CR LF found takes two characters, so the tail starts right after it, and an
            // empty tail leaves the buffer empty.
            int iTail = strData.length() > iEndPos + 1 ? iEndPos + 2 : iEndPos + 1;
            String strTail = iTail < strData.length() ? strData.substring(iTail) : "";

            m_strSavedData.clear();
            byte[] tailBytes = strTail.getBytes(charset);
            m_strSavedData.append(tailBytes, 0, tailBytes.length);

            bRes = true;
        }

        return bRes;
    }

    /**
     * Reads user data of a given tag and sends the read frame at once, without switching read
     * mode. iLength 8 gives (7/2)+1 = 4, which the builder turns into (3/4)+1 = 1, doubled to a
     * bank count of 2. The builder zeroes the field again. The reply goes to the CMD_READ_DATA
     * branch.
     */
    public void readUserData(int iOffset, int iLength, String strTag) {
        m_strTag = strTag;
        m_iDataOffset = iOffset;
        iOveralBankNumToRead = (((iLength - 1) / 2) + 1);
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.readUserData. Offset:%d Length:%d[%d]  Tag:%s \n", iOffset, iOveralBankNumToRead, iLength, strTag);
        makeReadUserDataCommand(m_iDataOffset, iOveralBankNumToRead, m_strTag);
        m_baTrueData.clear();
        m_strSavedData.clear();
        m_strTrueData = "";
        m_iMode = MODE_READ_UD;
        CMD_DATA[CMD_SET_SINGLE_READ][12] = 0x30;
        CMD_DATA[CMD_SET_SINGLE_READ][13] = 0x32;
        sendCommand(CMD_READ_DATA);
    }

    /**
     * Resets the response code so only the next parsed reply sets it, and calls the superclass. It
     * then sends the write-ID, user-data-write and lock frames built from current fields. Any
     * other command sends its CMD_DATA row as it stands at that moment.
     */
    @Override
    protected void sendCommand(int iCommand) {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.sendCommand: %d\n", iCommand);
        m_iResponseCode = 0;
        super.sendCommand(iCommand);

        switch (iCommand) {
            case CMD_WRITE_ID:
                sendData(makeWriteIdCommand(m_strNewTagId));
                break;
            case CMD_WRITE_USER_DATA:
                sendData(makeWriteUserDataCommand(m_strTag, m_strUserData, m_iDataOffset));
                break;
            case CMD_LOCK_TAG:
                sendData(makeLockTagCommand(m_strTag, payload));
                break;
            default:
                sendData(CMD_DATA[iCommand]);
        }
    }

    /**
     * Fills the constant-read row: the beep byte, and '03' at bytes 12-13 for the PC+EPC format
     * when TID or user data is posted, otherwise '01'. The row is queued, and CMD_GET_MODE goes
     * out first; the row is sent when the mode reply is accepted.
     */
    public void sendConstantReadMode() {
        m_iMode = 3;

        CMD_DATA[CMD_SET_CONSTANT_READ][11] = (byte) (m_bBeep ? '0' : '1');
        CMD_DATA[CMD_SET_CONSTANT_READ][12] = '0';
        CMD_DATA[CMD_SET_CONSTANT_READ][13] = (byte) ((m_bTidPost || m_bUserDataPost) ? '3' : '1');

        putCommand(CMD_SET_CONSTANT_READ);

        sendCommand(CMD_GET_MODE);
    }

    /**
     * Single read sends '01' at bytes 12-13 only when EPC alone is posted and '03' for PC+EPC
     * otherwise. The row is queued behind a CMD_GET_MODE that is sent now.
     */
    public void sendSingleReadMode() {
        ScannerHandler.gLogger.putt("ScanfobUHF sendSingleReadMode\n");

        m_iMode = 3;

        CMD_DATA[CMD_SET_SINGLE_READ][11] = (byte) (m_bBeep ? '0' : '1');

        if (m_bEpcPost && !m_bTidPost && !m_bUserDataPost) {
            CMD_DATA[CMD_SET_SINGLE_READ][12] = '0';
            CMD_DATA[CMD_SET_SINGLE_READ][13] = '1';
        } else {
            ScannerHandler.gLogger.putt("ScanfobUHF sendSingleReadMode enable PC+EPC\n");
            CMD_DATA[CMD_SET_SINGLE_READ][12] = '0';
            CMD_DATA[CMD_SET_SINGLE_READ][13] = '3';
        }

        putCommand(CMD_SET_SINGLE_READ);

        sendCommand(CMD_GET_MODE);
    }

    /**
     * Returns false whenever m_iMode is nonzero. Otherwise it drops queued commands and sends the
     * HF trigger chosen by m_ReaderMode.
     */
    public boolean sendStartTriggerHF() {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.sendStartTriggerHF\n");
        if (m_iMode != 0) {
            ScannerHandler.gLogger.putt("ScanfobUHF we are in the middle of setup process, interrupt\n");
            return false;
        }

        //Clear commands
        m_lstCommands.clear();

        int iCommand = (m_ReaderMode == 1) ? CMD_START_TRIGGER_15693HF : CMD_START_TRIGGER_14443HF;

        sendCommand(iCommand);  //send commands to reader

        return true;
    }

    public boolean sendStartTriggerUHF() {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.sendStartTriggerUHF\n");
        if (m_iMode != 0) {
            ScannerHandler.gLogger.putt("ScanfobUHF we are in the middle of setup process, interrupt\n");
            return false;
        }

        //Clear commands
        m_lstCommands.clear();

        // Sent with sendData directly, so neither the response-code reset in sendCommand nor
        // super.sendCommand runs for this trigger.
        sendData(CMD_DATA[CMD_START_TRIGGER_UHF]);

        return true;
    }

    /**
     * Replaces the whole auto-off row; a value of 300 gives the field "012C". The row only goes
     * out when CMD_SET_AUTOOFF is next sent, for example from startConfig.
     */
    void setAutoOffTime(int value) {
        String strCmd = "$:0A000D" + String.format("%04X", value) + "\r\n";
        ScannerHandler.gLogger.putt("UHFScanner setAutoOffCommand[%d sec]: %s\n", value, strCmd);
        CMD_DATA[CMD_SET_AUTOOFF] = strCmd.getBytes();
    }

    public void setBeep(boolean bBeep) {
        m_bBeep = bBeep;
        CMD_DATA[CMD_SET_CONSTANT_READ][11] = (byte) (m_bBeep ? '0' : '1');
        CMD_DATA[CMD_SET_SINGLE_READ][11] = (byte) (m_bBeep ? '0' : '1');

        ScannerHandler.gLogger.putt("ScanfobUHFScanner.setBeep: %d\n", m_bBeep ? 1 : 0);
    }

    /**
     * With send false only the flags and beep bytes change. With send true the queue is cleared
     * and the chosen read-mode row is sent at once with whatever bytes 12-13 it holds.
     */
    public void setConstantRead(boolean bConstant, boolean bBeep, boolean send) {
        m_bBeep = bBeep;
        m_bConstantRead = bConstant;
        setBeep(bBeep);

        ScannerHandler.gLogger.putt("ScanfobUHFScanner.setConstantRead: %s, beep=%d\n",
                bConstant ? "true" : "false",
                bBeep ? 1 : 0);

        if (!send) return;

        m_iMode = 3;

        m_lstCommands.clear();
        if (bConstant) {
            sendCommand(CMD_SET_CONSTANT_READ);
        } else {
            sendCommand(CMD_SET_SINGLE_READ);
        }
    }

    /**
     * Stores value as two decimal digits at indexes 18-19 of the constant-read row: 5 becomes
     * "05", and for 123 only "12" is kept.
     */
    @Override
    public void setIntervalTime(int value) {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.setIntervalTime: %d\n", value);
        byte[] bValue = String.format("%02d", value).getBytes();
        CMD_DATA[CMD_SET_CONSTANT_READ][18] = bValue[0];
        CMD_DATA[CMD_SET_CONSTANT_READ][19] = bValue[1];
    }

    /**
     * Only byte 13 becomes '3'; byte 12 keeps what other methods last wrote, which is always '0'.
     */
    void setPCFormat() {
        ScannerHandler.gLogger.putt("ScanfobUHF setPCFormat\n");
        CMD_DATA[CMD_SET_SINGLE_READ][13] = 0x33;
        putCommand(CMD_SET_SINGLE_READ);
    }

    /**
     * Appends raw bytes to m_strSavedData, the buffer that processStandardResponse and
     * processWriteIdCommand search for reply lines.
     */
    public void setPacket(byte[] packet) {
        m_strSavedData.append(packet, 0, packet.length);
    }

    /**
     * Stores 19 minus value as two hex digits at indexes 8-9 of the power row: 19 gives "00" and 4
     * gives "0F". For 20 the result -1 formats as "FFFFFFFF", and only "FF" is kept.
     */
    @Override
    public void setPower(int value) {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.setPower: %d\n", value);
        //Power value is in range [0..19]
        value = 19 - value;
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.setPower converted power (19-power): %d\n", value);
        String strValue = String.format("%02X", value);
        CMD_DATA[CMD_SET_POWER][8] = (byte) strValue.charAt(0);
        CMD_DATA[CMD_SET_POWER][9] = (byte) strValue.charAt(1);
    }

    /**
     * Stores value as two decimal digits at indexes 16-17 of the constant-read row; for 123 only
     * "12" is kept.
     */
    @Override
    public void setScanningTime(int value) {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.setScanningTime: %d\n", value);
        byte[] bValue = String.format("%02d", value).getBytes();
        CMD_DATA[CMD_SET_CONSTANT_READ][16] = bValue[0];
        CMD_DATA[CMD_SET_CONSTANT_READ][17] = bValue[1];
    }

    /**
     * CMD_GET_MODE is sent at once by the mode sender. Power, auto-off and the read-mode row wait
     * in the queue, and processCommandResponse sends them one per accepted reply.
     */
    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.startConfig\n");
        bConfigured = false;
        m_iMode = 3;

        //Set power
        putCommand(CMD_SET_POWER);

        //Set auto power off
        putCommand(CMD_SET_AUTOOFF);

        //Set read type
        if (m_bConstantRead) {
            sendConstantReadMode();
        } else {
            sendSingleReadMode();
        }
    }

    /**
     * Queues a new EPC write behind a single-read-EPC switch sent now. The reply to CMD_WRITE_ID
     * is parsed by processWriteIdCommand and reported through sendWriteEPCResponse.
     */
    public void writeEPC(String strEPC) {
        //skip if a write is already queued
        for (Integer cmd : m_lstCommands) {
            if (cmd == CMD_WRITE_ID) {
                ScannerHandler.gLogger.putt("writeId-return by reason of cmd present of m_lstCommands");
                return;
            }
        }

        ScannerHandler.gLogger.putt("ScanfobUHFScanner.writeEPC (%s)\n", strEPC);

        m_iMode = MODE_RFID_WRITE_ID;
        m_bWriteID = true;

        //Clear commands
        m_lstCommands.clear();

        m_strNewTagId = strEPC;

        putCommand(CMD_WRITE_ID);  //Write new EPC

        // Only the command number is queued, so the bytes present at send time are what count. The
        // '01' written here is overwritten by '02' for the immediate send below and then restored,
        // so the queued send after the write carries '01'.
        CMD_DATA[CMD_SET_SINGLE_READ_EPC][12] = 0x30;
        CMD_DATA[CMD_SET_SINGLE_READ_EPC][13] = 0x31;
        putCommand(CMD_SET_SINGLE_READ_EPC);

        CMD_DATA[CMD_SET_SINGLE_READ_EPC][12] = 0x30;
        CMD_DATA[CMD_SET_SINGLE_READ_EPC][13] = 0x32;
        sendCommand(CMD_SET_SINGLE_READ_EPC);

        CMD_DATA[CMD_SET_SINGLE_READ_EPC][12] = 0x30;
        CMD_DATA[CMD_SET_SINGLE_READ_EPC][13] = 0x31;
    }

    /**
     * Refuses at once by sending message 129 with result 0, the same number used for user-data
     * write results.
     */
    @Override
    public void writeNDEFMessage(String strTagId, byte[] byMsg, int iOffset) {
        ScannerHandler.gLogger.putt("UHFScanner writeNDEFMessage: NOW NOT SUPPORTED\n");
        SendMessage(129, 0, "");
    }

    /**
     * With a known tag the write frame is sent immediately. With a null tag, constant read starts
     * in PC+EPC form ('03'), and the flag makes parsePacket pass the next tag to
     * prepareWriteUserData as the target.
     */
    public void writeUserData(String strTag, String msg, int offset) {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.writeUserData: %s\n", msg);
        m_strTag = strTag;
        m_iDataOffset = offset;
        m_strUserData = msg;
        m_bWriteUserData = true;
        m_iMode = MODE_RFID_WRITE_UD;

        //Clear commands
        m_lstCommands.clear();
        if (strTag != null) {
            sendCommand(CMD_WRITE_USER_DATA);
        } else {
            //read a tag first, with PC+EPC format
            CMD_DATA[CMD_SET_CONSTANT_READ][12] = '0';
            CMD_DATA[CMD_SET_CONSTANT_READ][13] = '3';
            sendCommand(CMD_SET_CONSTANT_READ);
        }
    }

    /**
     * Joins EPC, TID and user data in that order, each only when its posting flag is on, and
     * pushes each part as a named variable.
     */
    protected String formatData() {
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.formatData: m_bEpcPost=%B, m_bTidPost=%B , m_bUserDataPost=%B\n",
                m_bEpcPost, m_bTidPost, m_bUserDataPost);
        String strData = "";

        if (m_bEpcPost) {
            strData = formatEPC_TID_CSNData(m_strLatestEPC, m_strEpcPostingFormat, scan_params.byteOrderPost);
            MgapPushVariable("EPC", strData);
        }
        String strTID = "";
        if (m_bTidPost) {
            strTID = formatEPC_TID_CSNData(m_strLatestTID, m_strTidPostingFormat, scan_params.byteOrderPost);
            MgapPushVariable("TID", strTID);

            // The delimiter goes in only after a nonempty part: EPC "A1", TID off and user data
            // "B2" give "A1" + delimiter + "B2".
            if (strData.length() > 0) strData += m_strDelimiter;
            strData += strTID;
        }
        String strUserData = "";
        if (m_bUserDataPost) {
            strUserData = formatUserData(m_strLatestUD, m_strUserDataPostingFormat);
            MgapPushVariable("UserData", strUserData);

            if (strData.length() > 0) strData += m_strDelimiter;
            strData += strUserData;
        }


        return strData;
    }

    /**
     * Needs at least two lines, with the last starting "$:080000"; String.split drops trailing
     * empty strings, so a final CR LF adds no empty line. The EPC is the first line from character
     * 10. Any other input returns an empty string.
     */
    protected String getEPCData(String strData) {
        String[] baResponses = strData.split("\r\n");
        String strEPC = "";
        if (baResponses != null && baResponses.length > 1 && baResponses[baResponses.length - 1].startsWith("$:080000")) {
            strEPC = baResponses[0].substring(10).replace("\r\n", "");
            if (!isCurGenuine) {
                ScannerHandler.gLogger.putt("detected EPC: %s\n", "Unlicensed SDM.");
            } else {
                ScannerHandler.gLogger.putt("detected EPC: %s\n", strEPC);
            }
        }

        return strEPC;
    }

    /**
     * Stores "$:", the length, "001308", the tag, "0200", "06" and CR LF as the CMD_READ_TID row.
     * The length counts the bytes between "$:" and CR LF, so an 8-character tag gives 22, sent as
     * "16".
     */
    protected void makeReadFullTIDCommand(String strTID) {
        String strLength = "06";

        strTID = strTID.replace("$:", "");
        strTID = strTID.replace("\r", "");

        int iSize = strTID.length() + 14;
        ScannerHandler.gLogger.putt("ScanfobUHFScanner.makeReadFullTIDCommand: %s\n", strTID);
        String strResponse = "$:" + String.format("%02X", iSize) + "001308" + strTID + "0200" + strLength + "\r\n";
        CMD_DATA[CMD_READ_TID] = strResponse.getBytes();
    }

    /**
     * Same layout as makeReadFullTIDCommand, with strStartAddr "0200" and length "02".
     */
    protected void makeReadTIDCommand(String strTID) {
        String strStartAddr = "0200";

        String strLength = "02";

        strTID = strTID.replace("$:", "");
        strTID = strTID.replace("\r", "");

        int iSize = strTID.length() + 14;


        ScannerHandler.gLogger.putt("ScanfobUHFScanner.makeReadTIDCommand: %s\n", strTID);
        String strResponse = "$:" + String.format("%02X", iSize) + "001308" + strTID + strStartAddr + strLength + "\r\n";
        CMD_DATA[CMD_READ_TID] = strResponse.getBytes();
    }

    /**
     * Same layout as makeReadFullTIDCommand, with strStartAddr "0202" and length "04".
     */
    protected void makeReadUTIDUCommand(String strTID) {
        int iStart = 4;

        String strStartAddr = "0202";
        String strLength = String.format("%02X", iStart);

        strTID = strTID.replace("$:", "");
        strTID = strTID.replace("\r", "");

        int iSize = strTID.length() + 14;

        ScannerHandler.gLogger.putt("ScanfobUHFScanner.makeReadUTIDUCommand: %s\n", strTID);
        String strResponse = "$:" + String.format("%02X", iSize) + "001308" + strTID + strStartAddr + strLength + "\r\n";
        CMD_DATA[CMD_READ_TID] = strResponse.getBytes();
    }

    /**
     * Turns a reply code into the text shown in failure toasts and write results; codes not listed
     * give "Unknown error".
     */
    private String ParseResponseCode(int nResponseCode) {
        String strMessage = "";
        switch (nResponseCode) {
            case 0x00:
                strMessage = "Successful operation";
                break;
            case 0x10:
                strMessage = "INVENTORY started by input1, successful operation";
                break;
            case 0x13:
                strMessage = "INVENTORY started by input1, error retuned";
                break;
            case 0x1D:
                strMessage = "INVENTORY started by input1, timeout returned";
                break;
            case 0x20:
                strMessage = "INVENTORY started by input2, successful operation";
                break;
            case 0x23:
                strMessage = "INVENTORY started by input2, error returned";
                break;
            case 0x2D:
                strMessage = "INVENTORY started by input2, timeout returned";
                break;
            case 0x0C:
                strMessage = "Invalid parameter";
                break;
            case 0x0D:
                strMessage = "Timeout";
                break;
            case 0x0E:
                strMessage = "Command not implemented";
                break;
            case 0x01:
                strMessage = "Location or memory bank not present";
                break;
            case 0x02:
                strMessage = "Locked memory bank";
                break;
            case 0x0F:
                strMessage = "Command not valid or incorrect formatting";
                break;
            case 0x03:
                strMessage = "Inventory error";
                break;
            default:
                strMessage = "Unknown error";
                break;
        }

        return strMessage;
    }
}
