/*
 * Drives an IP30 RFID reader through a line-based text protocol, to configure it and to read and
 * write tags. startConfig rebuilds the posting-format list and queues the macro, trigger and power
 * commands behind an immediately sent checksum command. Replies are handled in
 * processCommandResponse, which cuts one CRLF-terminated packet out of the shared m_strSavedData
 * buffer, then sends the next queued command or finishes config mode after the power command. Tag
 * reports are split into fields in the order the macro asked for, converted per posting format and
 * posted. writeEPC reads repeatedly, writes only after three identical reads, and retries failed
 * writes before reporting.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import static com.garrobex.scanners.ScannerHandler.gLogger;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Fields used here but not declared here, such as m_iMode, m_iLastCmdSent, m_lstLastCmdSent,
 * m_lstCommands and the m_b...Post flags, are inherited from RfidScanner and shared with it.
 */
public class IP30Scanner extends RfidScanner {

    // macros
    // TID=HEX(2:0,8)
    // UTIDU=HEX(2:0,16)
    // User=HEX(3:0,60)
    //
    private static final byte CMD_SET_MACRO_START_EPC = 0x01;
    private static final byte CMD_SET_MACRO_START_TID = 0x02;
    private static final byte CMD_SET_MACRO_START_UID = 0x03;
    private static final byte CMD_SET_MACRO_START_RSSI = 0x04;
    private static final byte CMD_SET_MACRO_STOP = 0x05;
    private static final byte CMD_SET_TRIGGER_PRESS = 0x06;
    private static final byte CMD_SET_TRIGGER_RELEASE = 0x07;
    private static final byte CMD_SET_POWER = 0x08;
    private static final byte CMD_DISABLE_CHECKSUM = 0x09;
    private static final byte CMD_WRITE_ID = 0x0A;
    private static final byte CMD_READ = 0x0B;
    private static final byte CMD_SET_MACRO = 0x0C;

    /**
     * Rows are selected by the command id itself, so CMD_READ (0x0B) takes row 11 and row 0
     * matches no id. The rows for CMD_WRITE_ID (row 10) and CMD_SET_MACRO (row 12) are replaced at
     * send time by makeWriteIdCommand and generateSetMacroCommand.
     */
    private static final byte[][] CMD_DATA = {
            new byte[]{},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            new byte[]{},
            new byte[]{82, 69, 65, 68, 13, 10}, // read
            new byte[]{}

    };

    // ----------------------------------------------------------------------------
    private int m_iPower = 30;
    /**
     * Holds one posting format per enabled field, in field order. getConvertedTag indexes it in
     * step with the tag fields, so it only fits the post flags that were set when startConfig last
     * rebuilt it.
     */
    private ArrayList<String> m_alFormats = new ArrayList<String>();

    /**
     * Id to write, kept after writeEPC so that CMD_WRITE_ID and every write retry reuse it.
     */
    protected String m_strNewTagId = "";
    protected String m_strLatestEPC = "";

    /**
     * Counts consecutive reads of the same tag in write-ID mode: the first read of a tag leaves it
     * at 0, the second makes 1 and the third makes 2, which is when SendWriteIdCmd sends the
     * write.
     */
    int CntSameTag = 0;
    String strLastReadTag = "";
    /**
     * Counts failed write replies for the current id; it is cleared on success and on the third
     * failure.
     */
    int CntFailedAttemptWriteTag = 0;
    /**
     * Counts reads since writeEPC or setBarcodeMode; CheckTag aborts the write when a differing
     * tag arrives after more than three reads.
     */
    int CntReadTags = 0;

    // ----------------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------------
    IP30Scanner(String macAddr, String strProductId, ScannerCallbacks in_cbCallbacks, int iTimeout) {
        super(macAddr, strProductId, in_cbCallbacks, iTimeout);

        m_iScannerType = SCANNER_IP30;

        m_iStartByte = START_BYTE_STX;
        m_iActionByte = ACTION_BYTE_CR;
        gLogger.putt("IP30 scanner object created\n");
    }

    /**
     * Runs for each read in write-ID mode before strLastReadTag is updated, so it compares against
     * the previous read. A different tag aborts the write when a streak had started or more than
     * three reads were made: reads A, A, B abort at B (CntSameTag 1), and reads A, B, C, D abort
     * at D (CntReadTags 4). The abort posts message 12 with the error text and switches to barcode
     * mode, which also zeroes both counters.
     */
    private void CheckTag(String newTAG) {
        CntReadTags++;
        gLogger.putt("CheckTag.Start. CntSameTag=%d  newTAG=%s LastReadTag=%s\n", CntSameTag, newTAG, strLastReadTag);
        if (strLastReadTag.equals(newTAG)) { // compare cur and last EPC
            CntSameTag++;
        } else {
            if (CntSameTag > 0 || CntReadTags > 3) { // if more then 1 tag or more then 3 reads then - stop writ_epc
                gLogger.putt("IP30Scanner.m_iMode = MODE_BARCODE;\n");
                String errMsg = String.format("Must be ONLY ONE tag in view to write [Last=%s; New=%s]", strLastReadTag, newTAG);
                gLogger.putt(errMsg);
                synchronized (this) {
                    SendMessage(12, -1, errMsg);
                }
                this.setBarcodeMode();
            }
            // A new tag starts a fresh streak, also after an abort.
            CntSameTag = 0;
        }
        gLogger.putt("CheckTag.End. CntSameTag=%d\n", CntSameTag);
    }

    /**
     * Decides the next step in write-ID mode only: it writes once CntSameTag reaches 2, that is on
     * the third identical read, and zeroes the streak; otherwise it asks for another read. Outside
     * write-ID mode it sends nothing and returns true.
     */
    private boolean SendWriteIdCmd() {
        gLogger.putt("CheckTag.End.SendWriteIdCmd. [mode=%d] [CntSame=%d]\n", m_iMode, CntSameTag);
        if (m_iMode == MODE_RFID_WRITE_ID) {
            if (CntSameTag >= 2) {
                CntSameTag = 0;
                sendCommand(CMD_WRITE_ID);
            } else {
                sendCommand(CMD_READ); // read again
            }
            return false; // not send again
        }
        return true;
    }

    /**
     * Converts one hex field per posting format. The format at index 1 of DATA_POSTING_FORMAT_LIST
     * and any unknown format pass the field unchanged, index 2 goes through hexToAscii, index 3
     * reads the whole field as one hex number (1A2B becomes 6699, unparsable text is kept as is),
     * and index 4 uses RfidScanner.hexToDec. A field containing DERR becomes an empty string,
     * which getConvertedTag still joins into its result.
     */
    private String formatRfidData(String in_data, String in_format) {
        String strTag;
        gLogger.putt("IP30Scanner.formatRfidData\n");
        if (in_data.contains("DERR")) {
            gLogger.putt("error detected in tag field\n");
            return "";
        }

        // check output format and convert data if needed
        if (!in_format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[1])) {
            if (in_format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[2])) {
                gLogger.putt("formatRfidData - try to convert ASCII\n");
                strTag = hexToAscii(in_data);
            } else if (in_format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[3])) {
                gLogger.putt("formatRfidData - try to convert DEC\n");
                try {
                    strTag = (new BigInteger(in_data, 16)).toString();
                } catch (NumberFormatException nfEx) {
                    gLogger.putt("can't convert to DEC. newPACS data as it is\n");
                    strTag = in_data;
                }

            } else if (in_format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[4])) {
                gLogger.putt("formatRfidData - try to convert DEC BYTEWISE\n");
                strTag = RfidScanner.hexToDec(in_data);
            } else {
                strTag = in_data;
                gLogger.putt("data not converted\n");
            }
        } else {
            strTag = in_data;
        }

        gLogger.putt("formatRfidData - converted\n");
        return strTag;
    }

    private String getCommonResponse() {
        gLogger.putt("IP30Scanner.getCommonResponse\n");
        return getNextPacket();
    }

    /**
     * Builds one format per enabled field in the fixed order RSSI, TID, UTIDU, EPC, user data, the
     * order generateSetMacroCommand requests and getConvertedTag consumes; with only TID and EPC
     * enabled the list is [TID format, EPC format]. RSSI always gets the format at index 1, which
     * formatRfidData passes through unchanged.
     */
    private ArrayList<String> getFormatsList() {
        ArrayList<String> result = new ArrayList<String>();

        if (m_bRssiPost) {
            result.add(Constants.DATA_POSTING_FORMAT_LIST[1]);
        }
        if (m_bTidPost) {
            result.add(m_strTidPostingFormat);
        }
        if (m_bUTidUPost) {
            result.add(m_strUTidUPostingFormat);
        }
        if (m_bEpcPost) {
            result.add(m_strEpcPostingFormat);
        }
        if (m_bUserDataPost) {
            result.add(m_strUserDataPostingFormat);
        }

        return result;
    }


    /**
     * Cuts one complete packet out of m_strSavedData. The start is searched with a chain of
     * markers, each tried only if the one before was not found, including the write results WROK,
     * WRERR, MEMOVRN and PWERR; after CMD_READ, a buffer longer than one character that passes the
     * prefix test starts at index 1. Without a CRLF after the start, it returns null and leaves
     * the buffer untouched, so a later call can finish the packet.
     */
    private String getNextPacket() {
        String strData;
        String strResult;
        int iCmdStart;
        int iCmdEnd;

        gLogger.putt("IP30Scanner.getNextPacket\n");
        strResult = null;

        strData = new String(m_strSavedData.toByteArray());
        iCmdStart = strData.indexOf("");

        if (m_iLastCmdSent == CMD_READ && strData.length() > 1 && strData.startsWith("")) {
            gLogger.putt("m_iLastCmdSent == CMD_READ.startsWith(H)\n");
            iCmdStart = 1;
        }

        if (iCmdStart == -1) iCmdStart = strData.indexOf("WROK");
        if (iCmdStart == -1) iCmdStart = strData.indexOf("WRERR");
        if (iCmdStart == -1) iCmdStart = strData.indexOf("MEMOVRN");
        if (iCmdStart == -1) iCmdStart = strData.indexOf("PWERR");
        if (iCmdStart == -1) iCmdStart = strData.indexOf("");

        if (iCmdStart >= 0) {
            gLogger.putt("Begin of packet detected at %d\n", iCmdStart);

            iCmdEnd = strData.indexOf("\r\n", iCmdStart);

            if (iCmdEnd > 0) {
                // The buffer is cleared first, which drops any bytes before the packet start, so
                // that only the bytes after this packet are re-appended below.
                m_strSavedData.clear();

                gLogger.putt("End of packet detected at %d\n", iCmdEnd);

                strResult = strData.substring(iCmdStart, iCmdEnd);
                // Skips the two CRLF characters: with the start at 0 and CRLF at 6 in a
                // 10-character buffer, the packet is characters 0 to 5, and characters 8 and 9 are
                // put back for the next packet.
                iCmdEnd += 2;

                if (iCmdEnd < strData.length()) {
                    String strRest = new String(strData.substring(iCmdEnd));
                    gLogger.putt("packet has rest data: %s\n", strRest);
                    appendBytes(m_strSavedData, strRest);
                }
            }
        }

        return strResult;
    }

    /**
     * Reads the input as pairs of hex digits, parses each pair and appends its formatted value. On
     * the first pair that is not hex, it logs and returns the whole input unchanged instead of a
     * partial result. The loop needs two remaining bytes, so an odd final digit, as in 41424, is
     * ignored.
     */
    public static final String hexToAscii(String strIn) {
        String strResult = new String("");
        byte[] arData;
        int i;
        int iVal;
        String strTmp;

        if (strIn.startsWith("")) {
            strIn = strIn.substring(1);
        }

        arData = strIn.getBytes();
        for (i = 0; i < arData.length - 1; i += 2) {
            //grab the hex in pairs
            strTmp = new String("");
            strTmp += strIn.substring(i, i + 2);
            try {
                //convert hex to ASCII
                iVal = Integer.parseInt(strTmp, 16);
                strTmp = String.format("", iVal);
                strResult += strTmp;
            } catch (NumberFormatException nfEx) {
                gLogger.putt("unable to convert HEX to ASCII: %s\n", strIn);
                strResult = strIn;
                break;
            }
        }

        return strResult;
    }

    /**
     * Handles one packet taken from the saved data and returns whether it was recognized. It
     * returns false when no complete packet is buffered, when a tag report carries RDERR, or when
     * an unrecognized packet arrives after a command other than CMD_READ.
     */
    private boolean processCommonResponse() {
        gLogger.putt("IP30Scanner.processCommonResponse\n");
        boolean bResult = false;
        String strTmp;
        String strData;

        strData = getCommonResponse();
        if (strData != null) {
            if (!isCurGenuine)
                gLogger.putt("packet found: %s\n", "Unlicensed SDM.");
            else
                gLogger.putt("packet found: %s\n", strData);

            bResult = true;

            if (strData.startsWith("")) {
                gLogger.putt("OK detected\n");
            } else if (strData.startsWith("")) {
                // Tag reports keep the text after their first 8 characters, minus one more leading
                // character when the prefix test matches.
                strTmp = new String(strData.substring(8, strData.length()));
                if (strTmp.startsWith("")) strTmp = strTmp.substring(1);

                if (strTmp.equalsIgnoreCase("RDERR")) {
                    gLogger.putt("TAG ERROR detected - interrupt tag processing\n");
                    return (false);
                }
                String strConverted = getConvertedTag(strTmp);

                if (!isCurGenuine)
                    gLogger.putt("TAG detected: %s\n", "Unlicensed SDM.");
                else {
                    gLogger.putt("TAG detected: %s\n", strTmp);
                    gLogger.putt("TAG converted: %s\n", strConverted);
                }

                // The converted text, not the raw fields, becomes m_strTrueData, and m_baTrueData
                // is cleared before posting.
                m_strTrueData = new String(strConverted);
                m_baTrueData.clear();
                postData(strConverted);
            } else if (strData.startsWith("")) {
                gLogger.putt("EVENT detected\n");
            } else if (m_iLastCmdSent == CMD_READ) {
                gLogger.putt("TAG detected[mode=%d]: %s\n", m_iMode, strData);

                if (strData.contains("ERR")) {
                    setBarcodeMode();
                    gLogger.putt("reader error detected\n");
                    return (true);
                }

                m_strTrueData = new String(strData);

                // Order matters here: CheckTag must see the previous read in strLastReadTag before
                // it is replaced, and SendWriteIdCmd then acts on the updated streak.
                if (m_iMode == MODE_RFID_WRITE_ID) {
                    CheckTag(strData);
                    strLastReadTag = strData;
                    m_strLatestEPC = strData;
                    SendWriteIdCmd();
                }
            } else {
                bResult = false;
            }
        }

        return (bResult);
    }

    /**
     * Handles replies after CMD_WRITE_ID. WROK reports success with the number of earlier
     * failures, for example TAG written OK [Attempts:1] after one failed try. WRERR, MEMOVRN and
     * PWERR each count a failure: the first two restart writeEPC for the same id, and the third
     * reports failure and resets the count. Success and final failure also post message 12 with
     * the text. Only the acknowledgement and the final failure return true.
     */
    private boolean processCommonResponseWrTag() {
        gLogger.putt("IP30Scanner.processCommonResponseWrTag\n");
        String strData;
        boolean bResult = false;
        String strWrMessage = "";

        strData = getCommonResponse();
        if (strData != null) { // if has data
            if (!isCurGenuine)
                gLogger.putt("packet found: %s\n", "Unlicensed SDM.");
            else
                gLogger.putt("packet found: %s\n", strData);

            if (strData.startsWith("")) {
                gLogger.putt("OK detected\n");
                bResult = true;
            } else if (strData.startsWith("WROK")) { // if OK
                String strInfo = CntFailedAttemptWriteTag > 0 ? String.format(" [Attempts:%d]", CntFailedAttemptWriteTag) : "";
                strWrMessage = String.format("TAG written OK%s", strInfo);
                // This two-argument call is the inherited RfidScanner method, not the one-argument
                // method below, so it does not switch to barcode mode itself.
                sendWriteEPCResponse(1, strWrMessage);
                CntFailedAttemptWriteTag = 0;
            } else if (strData.startsWith("WRERR") || strData.startsWith("MEMOVRN") || strData.startsWith("PWERR")) { // if error
                CntFailedAttemptWriteTag++;
                if (CntFailedAttemptWriteTag > 2) { // if failed more than 2 times
                    strWrMessage = String.format("Written to the tag was failed! [attempts:%d]", CntFailedAttemptWriteTag);
                    gLogger.putt("", strWrMessage);
                    sendWriteEPCResponse(0, strWrMessage);
                    CntFailedAttemptWriteTag = 0;
                    bResult = true;
                }
                else // make attempt to repeat write
                {
                    gLogger.putt("Repeat writeEPC [attempt:%d]", CntFailedAttemptWriteTag);
                    // Clearing the sent-command history lets writeEPC pass its guard against a
                    // recorded CMD_WRITE_ID; writeEPC then starts over with reads before writing
                    // again.
                    m_lstLastCmdSent.clear();
                    this.writeEPC(m_strNewTagId);
                }
            }
            gLogger.putt("Write Message:%s\n", strWrMessage);
            if (strWrMessage.length() > 0) {
                synchronized (this) {
                    SendMessage(12, -1, strWrMessage); // set write result
                }
            }
        }
        return bResult;
    }

    /**
     * Pads the id on the right with '0' to 12 characters, so ABC123 becomes ABC123000000; longer
     * ids are kept as they are. The id bytes are framed between a fixed leading part and a fixed
     * trailing part.
     */
    protected byte[] makeWriteIdCommand(String in_id) {
        byte[] baData;
        ByteArrayBuffer baTmp;

        gLogger.putt("IP30Scanner.makeWriteIdCommand (%s)\n", in_id);
        // pad id to 12 characters
        if (in_id.length() < 12) { // if length < 12 then add '0'
            gLogger.putt("makeWriteIdCommand. Added '0'\n");
            int iCnt = 12 - in_id.length();
            for (int i = 0; i < iCnt; i++) {
                in_id += "0";
            }
        }

        gLogger.putt("tag length: %d\n", in_id.length());

        baTmp = new ByteArrayBuffer(0);
        baData = new byte[]{};

        baTmp.append(baData, 0, 15);
        baTmp.append(in_id.getBytes(), 0, in_id.length());
        byte[] bt = new byte[]{};
        baTmp.append(bt, 0, 2);

        return (baTmp.toByteArray());
    }

    /**
     * Reads from the saved data through processCommonResponse rather than from the given buffer.
     */
    @Override
    protected boolean parsePacket(ByteArrayBuffer in_bufSrc) {
        return (processCommonResponse());
    }

    /**
     * The base result is kept unless a handler below recognizes the packet. For the config
     * commands and CMD_READ, a recognized packet triggers the next queued command. Config only
     * finishes when CMD_SET_POWER is the command whose reply finds the queue empty in config mode.
     */
    @Override
    protected boolean processCommandResponse(ByteArrayBuffer in_bufData) {
        boolean bResult;
        int iCmdId;

        // process common data like ACK
        bResult = super.processCommandResponse(in_bufData);

        gLogger.putt("IP30Scanner.processCommandResponse. m_iLastCmdSent=%d\n", m_iLastCmdSent);
        switch (m_iLastCmdSent) {

            case CMD_SET_MACRO:
            case CMD_SET_MACRO_START_EPC:
            case CMD_SET_MACRO_START_TID:
            case CMD_SET_MACRO_START_UID:
            case CMD_SET_MACRO_START_RSSI:
            case CMD_SET_MACRO_STOP:
            case CMD_SET_TRIGGER_PRESS:
            case CMD_SET_TRIGGER_RELEASE:
            case CMD_SET_POWER:
            case CMD_DISABLE_CHECKSUM:
            case CMD_READ:
                if (processCommonResponse()) {
                    // check if we have more commands
                    iCmdId = getNextCommand();
                    if (iCmdId > -1) {
                        // send new command
                        sendCommand(iCmdId);
                    } else if (m_iLastCmdSent == CMD_SET_POWER && m_iMode == MODE_CONFIG) {
                        // finish database operations
                        finishMode();
                    }
                    bResult = true;
                }
                break;
            case CMD_WRITE_ID:
                bResult = processCommonResponseWrTag();
                break;

            default:
                bResult = processCommonResponse();
        }

        return (bResult);
    }

    /**
     * Copies the row for the id so that the power edit never changes CMD_DATA. CMD_SET_POWER
     * writes the first two characters of the formatted power into offsets 10 and 11, CMD_WRITE_ID
     * sends its own frame and returns early, and CMD_SET_MACRO replaces the row with the generated
     * text.
     */
    @Override
    protected void sendCommand(int iCmdId) {
        byte[] baCmd;
        String strPower;

        gLogger.putt("IP30Scanner.sendCommand (%d)\n", iCmdId);
        super.sendCommand(iCmdId);

        baCmd = CMD_DATA[iCmdId].clone();

        switch (iCmdId) {

            case CMD_SET_POWER:
                strPower = String.format("", m_iPower);
                baCmd[10] = (byte) strPower.charAt(0);
                baCmd[11] = (byte) strPower.charAt(1);
                break;
            case CMD_WRITE_ID:
                baCmd = makeWriteIdCommand(m_strNewTagId);
                sendData(baCmd);
                return;

            case CMD_READ:
                gLogger.putt("Send CMD_READ\n");
                break;
            case CMD_SET_MACRO:
                baCmd = generateSetMacroCommand();
                break;
        }
        sendData(baCmd);
    }

    /**
     * Returns to barcode mode first, then reports, attaching a failure text only when value is 0.
     */
    protected void sendWriteEPCResponse(int value)
    {
        setBarcodeMode();
        super.sendWriteEPCResponse(value, (value == 0)? "Write EPC failed!": "");
    }


    /**
     * Zeroes the write counters and clears the sent-command history, so a later writeEPC is not
     * blocked by a CMD_WRITE_ID left from this attempt; message 159 is posted before the base
     * class switches mode.
     */
    @Override
    public void setBarcodeMode() {
        gLogger.putt("IP30. setBarcodeMode\n");
        CntReadTags = 0;
        CntSameTag = 0;
        m_lstLastCmdSent.clear(); // clear cmd before barcode set
        SendMessage(159, -1, null); // set barcode mode
        super.setBarcodeMode();
    }

    /**
     * Only stores the value; it reaches the reader when CMD_SET_POWER is next sent, as in
     * startConfig.
     */
    @Override
    public void setPower(int in_iPower) {
        m_iPower = in_iPower;

        gLogger.putt("IP30Scanner.setPower: %d (local power = %d)\n", in_iPower, m_iPower);
    }

    /**
     * The formats list is rebuilt before the macro is generated, so both follow the same post
     * flags. CMD_DISABLE_CHECKSUM goes out immediately, and the five queued commands are sent one
     * per recognized reply by processCommandResponse.
     */
    @Override
    public void startConfig() {
        gLogger.putt("IP30Scanner.startConfig\n");
        super.startConfig();

        // prepare formats list for future use
        m_alFormats = getFormatsList();

        //default sequence of command
        putCommand(CMD_SET_MACRO);
        putCommand(CMD_SET_MACRO_STOP);
        putCommand(CMD_SET_TRIGGER_PRESS);
        putCommand(CMD_SET_TRIGGER_RELEASE);
        putCommand(CMD_SET_POWER);
        sendCommand(CMD_DISABLE_CHECKSUM);
    }

    /**
     * Starts a write of in_strParam unless a CMD_WRITE_ID is already recorded as sent. It enters
     * write-ID mode, drops any queued commands so that config steps cannot interleave, and sends a
     * read; the write itself waits for three identical reads. The streak and the last tag are
     * reset so that no earlier tag counts toward the streak.
     */
    public void writeEPC(String in_strParam) {
        for (Integer cmd : m_lstLastCmdSent) {
            // The Integer is unboxed and compared numerically with the byte id.
            if (cmd == CMD_WRITE_ID){
                gLogger.putt("writeId-return by reason of cmd present of m_lstLastCmdSent\n");
                WriteIdReturn();
                return;
            }
        }
        CntReadTags = 0;
        gLogger.putt("IP30Scanner.writeEPC (%s)\n", in_strParam);

        m_iMode = MODE_RFID_WRITE_ID;

        // stop command execution
        m_lstCommands.clear();

        m_strNewTagId = in_strParam; // tag id
        gLogger.putt("StartWriteEPC\n");

        // start executing commands
        sendCommand(CMD_READ);

        CntSameTag = 0;
        strLastReadTag = "";
    }

    /**
     * Splits the packet on single spaces and consumes fields in the order RSSI, TID, UTIDU, EPC,
     * user data, using one running index into both the fields and m_alFormats. Each converted
     * value is appended after a space and also passed to MgapPushVariable. With RSSI disabled, the
     * result starts with a space that trim removes, so TID and EPC give tid epc.
     */
    private String getConvertedTag(String in_data) {
        String strResult;
        String strTmp;
        String[] arFields;
        int iIndex;

        strResult = "";
        arFields = in_data.split(" ");

        if (arFields != null) {
            gLogger.putt("detected %d fields in TAG\n", arFields.length);

            iIndex = 0;

            if (m_bRssiPost) {
                strTmp = formatRfidData(arFields[iIndex], m_alFormats.get(iIndex));
                strResult += strTmp;
                MgapPushVariable("RSSI", strTmp);
                iIndex += 1;
            }

            if (m_bTidPost) {
                strTmp = formatRfidData(arFields[iIndex], m_alFormats.get(iIndex));
                strResult += " " + strTmp;
                MgapPushVariable("", strTmp);
                iIndex += 1;
            }

            if (m_bUTidUPost) {
                strTmp = formatRfidData(arFields[iIndex], m_alFormats.get(iIndex));
                strResult += " " + strTmp;
                MgapPushVariable("UTIDU", strTmp);
                iIndex += 1;
            }

            if (m_bEpcPost) {
                strTmp = formatRfidData(arFields[iIndex], m_alFormats.get(iIndex));
                strResult += " " + strTmp;
                MgapPushVariable("", strTmp);
                iIndex += 1;
            }

            if (m_bUserDataPost) {
                strTmp = formatRfidData(arFields[iIndex], m_alFormats.get(iIndex));
                strResult += " " + strTmp;
                MgapPushVariable("UserData", strTmp);
            }
            strResult = strResult.trim();
        } else {
            gLogger.putt("fields not found in received tag\n");
        }

        return (strResult);
    }

    /**
     * Builds the reader's macro command text; with only TID and EPC enabled, it is SET
     * STARTREADING = "READ HEX(2:0,8) EPCID REPORT=EVENT" followed by CRLF.
     */
    protected byte[] generateSetMacroCommand() {
        String strRet;

        // The fields are asked for in the order getConvertedTag reads them back.
        strRet = "SET STARTREADING = \"READ ";

        if (m_bRssiPost)
        {
            strRet += "RSSI ";
        }

        if (m_bTidPost)
        {
            strRet += "HEX(2:0,8) ";
        }

        if (m_bUTidUPost)
        {
            strRet += "HEX(2:0,16) ";
        }

        if (m_bEpcPost)
        {
            strRet += "EPCID ";
        }

        if (m_bUserDataPost)
        {
            strRet += "HEX(3:0,60) ";
        }

        strRet += "REPORT=EVENT\"\r\n";

        return (strRet.getBytes());
    }
}
