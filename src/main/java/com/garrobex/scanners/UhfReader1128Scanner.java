/*
 * Drives a UHF RFID reader over a line-based text protocol. Commands go out either as fixed byte
 * tables or as text formatted at send time, and replies come back as lines tagged with a short
 * prefix. startConfig sends one command and queues the rest. Each recognized reply in
 * processCommandResponse then sends the next queued command, until the queue empties and setup is
 * reported done. An EPC reply is either posted at once or, when TID or user data are wanted,
 * queues read commands that select the tag by that EPC; their RD replies are joined by mergeData
 * and posted. m_strLastCmd, set from CS replies, tells which read an RD reply answers, and
 * setPower rewrites the shared command table used by later triggers.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.math.BigInteger;

/**
 * Adds this reader's command set and reply handling on top of RfidScanner, from which it inherits
 * the command queue (putCommand, getNextCommand), the receive buffer, posting, and the mode and
 * post-flag fields used here.
 */
public class UhfReader1128Scanner extends RfidScanner {

    /**
     * Command codes passed to putCommand and sendCommand; each also indexes CMD_DATA, whose
     * entries 4 to 7 are empty because sendCommand builds those read commands from the latest EPC
     * instead.
     */
    protected static final byte CMD_SET_SINGLE_PRESS = 1;
    protected static final byte CMD_SET_SWITCH_USER = 2;
    protected static final byte CMD_START_TRIGGER = 3;
    protected static final byte CMD_READ_USER_DATA = 4;
    protected static final byte CMD_READ_TID = 5;
    protected static final byte CMD_READ_UTIDU = 6;
    protected static final byte CMD_READ_FUL_TID = 7;
    protected static final byte CMD_RFID_BARCODE = 9;
    protected static final byte CMD_BARCODE_RFID = 10;
    protected static final byte CMD_INVENTORY_1TAG = 8;

    /**
     * Last complete reply line cut from the receive buffer by processStandardResponse, with its
     * prefix removed once detected.
     */
    String m_strResponse = "";
    private int m_iSessionID = 0;
    /**
     * Kept between replies so mergeData can join fields that arrive in separate replies; the EPC
     * also selects the tag in every read command.
     */
    private String m_strLatestUD = "";
    private String m_strLatestEPC = "";

    /**
     * Both come from one full-TID reply: the first 8 characters go to m_strLatestTid, the rest to
     * m_strLatestUTidU.
     */
    private String m_strLatestTid = "";
    private String m_strLatestUTidU = "";

    /**
     * Reply text that followed a CS: prefix; a leading ".rd" or the substrings "-db usr" and "-db
     * tid" decide how EP and RD replies are handled.
     */
    private String m_strLastCmd = "";
    /**
     * Set by setPower; makes sendCommand send the trigger stored in CMD_DATA instead of building
     * one from m_iSessionID.
     */
    private boolean m_bPowerSet = false;

    /* response prefixes, indexes into CMD_NAMES */
    private static final int CMD_CS = 0;
    private static final int CMD_EP = 1;
    private static final int CMD_BC = 2;
    private static final int CMD_DT = 3;
    private static final int CMD_DA = 4;
    private static final int CMD_PC = 5;
    private static final int CMD_CR = 6;
    private static final int CMD_OK = 7;
    private static final int CMD_ME = 8;
    private static final int CMD_ER = 9;
    private static final int CMD_SP = 10;
    private static final int CMD_RD = 11;

    /**
     * Matched by detectCommand with startsWith in this order; entries without a trailing space
     * ("BC:", "OK:", "ER:") also match when no space follows. No entry is a prefix of another, so
     * the order does not change which one matches.
     */
    private static final String[] CMD_NAMES = {
            "CS: ",
            "EP: ",
            "BC:",
            "DT: ",
            "DA: ",
            "PC: ",
            "CR: ",
            "OK:",
            "ME: ",
            "ER:",
            "SP: ",
            "RD: "
    };

    /* raw command strings, indexed by command code */
    private static final byte[][] CMD_DATA = {
            {},
            {0x2e, 0x73, 0x70, 0x20, 0x2d, 0x73, 0x20, 0x2e, 0x69, 0x76, 0x20, 0x2d, 0x78, 0x20, 0x2d, 0x71, 0x6c, 0x20, 0x61, 0x6c, 0x6c, 0x20, 0x2d, 0x71, 0x73, 0x20, 0x73, 0x30, 0x0d, 0x0a},
            {0x2e, 0x73, 0x61, 0x20, 0x2d, 0x73, 0x20, 0x75, 0x73, 0x72, 0x0d, 0x0a},
            {0x2e, 0x69, 0x76, 0x20, 0x2d, 0x71, 0x73, 0x20, 0x73, 0x30, 0x0d, 0x0a},
            {},
            {},
            {},
            {},
            {0x2e, 0x73, 0x70, 0x20, 0x2d, 0x73, 0x20, 0x2e, 0x69, 0x76, 0x20, 0x2d, 0x78, 0x20, 0x2d, 0x66, 0x73, 0x20, 0x6f, 0x6e, 0x0d, 0x0a},
            {0x2e, 0x73, 0x61, 0x20, 0x2d, 0x73, 0x20, 0x69, 0x6e, 0x76, 0x20, 0x2d, 0x64, 0x20, 0x62, 0x61, 0x72, 0x0d, 0x0a},
            {0x2e, 0x73, 0x61, 0x20, 0x2d, 0x73, 0x20, 0x62, 0x61, 0x72, 0x20, 0x2d, 0x64, 0x20, 0x69, 0x6e, 0x76, 0x0d, 0x0a}
    };

    /**
     * Type and action byte are set after the base constructor, so they replace whatever
     * RfidScanner assigned.
     */
    UhfReader1128Scanner(String name, String address, ScannerCallbacks callbacks, int idx) {
        super(name, address, callbacks, idx);

        m_iScannerType = SCANNER_UHF1128;
        m_iActionByte = ACTION_BYTE_CR;
        ScannerHandler.gLogger.putt("UHF1128 scanner object created\n");
    }

    /**
     * Returns the index of the first CMD_NAMES prefix that resp starts with, which equals the
     * matching CMD_* constant, or -1 when none matches; callers send -1 into their default branch.
     */
    private int detectCommand(String resp) {
        int i = 0;
        for(i = 0; i < CMD_NAMES.length; i++) {
            if (resp.startsWith(CMD_NAMES[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns pairs of hex digits into characters, e.g. "4142" gives "AB". A leading 0x7f byte is
     * skipped, and a pair that doesn't parse is logged and dropped. An odd trailing digit is
     * ignored by the loop bound, and the result is trimmed. Null or one-character input gives "".
     */
    private String hexToAscii1128(String hex) {
        String result = new String("");
        int i = 0;
        if (hex == null || hex.length() <= 1)
            return result;

        byte[] buf = hex.getBytes();
        short tag = (short) buf[0];

        if (tag == 0x7f) {
            i = 1;
        }

        while (i < buf.length - 1) {
            String elem = hex.substring(i, i + 2);
            try {
                Integer tmp = Integer.decode("0x" + elem);
                result += String.format("%c", tmp.intValue());
            }
            catch (NumberFormatException ex) {
                ScannerHandler.gLogger.putt("can't convert block to int: %s from %s\n", elem, hex);
            }
            i += 2;
        }
        return result.trim();
    }

    /**
     * Reads the whole string as one base-16 number, e.g. "01F4" gives "500". Returns "" on a parse
     * failure, which formatData1128 treats as "keep the original".
     */
    private String hexToBigDec1128(String hex) {
        ScannerHandler.gLogger.putt("hexToBigDec: %s\n", hex);

        try {
            BigInteger ivApp = new BigInteger(hex, 16);
            return ivApp.toString();
        } catch (NumberFormatException ex) {
            ScannerHandler.gLogger.putt("can't convert HEX to DEC: %s\n", ex.toString());
            return "";
        }
    }

    /**
     * Writes each byte pair as a decimal number with no separator, e.g. "0A10" gives "1016". A
     * pair that fails to parse empties everything collected so far, but the loop goes on, so
     * "ZZ41" gives "65".
     */
    private String hexToDec1128(String hex) {
        String result = new String("");
        int i = 0;

        byte[] buf = hex.getBytes();
        while (i < buf.length - 1) {
            String elem = hex.substring(i, i + 2);
            try {
                Integer tmp = Integer.decode("0x" + elem);
                result += String.format("%d", tmp.intValue());
            }
            catch (NumberFormatException ex) {
                result = "";
            }
            i += 2;
        }
        return result;
    }

    /**
     * Picks a conversion by matching format against entries 1 to 4 of
     * Constants.DATA_POSTING_FORMAT_LIST: 1 keeps the hex, 2 converts to characters, 3 to one
     * decimal number, and 4 to per-byte decimals. Any other format returns the input unchanged.
     */
    protected String formatData1128(String original, String format) {
        String newData = original;

        if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[1])) {
            ScannerHandler.gLogger.putt("newPACS received HEX values\n");
        }
        else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[2])) {
            ScannerHandler.gLogger.putt("try to convert ASCII\n");

            String app = hexToAscii1128(newData);
            newData = new String(app);
        }
        else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[3])) {
            ScannerHandler.gLogger.putt("try to convert HEX to DEC\n");

            String app = hexToBigDec1128(newData);
            if (app.length() > 0) {
                newData = new String(app);
            }
        }
        else if (format.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[4])) {
            ScannerHandler.gLogger.putt("try to convert ASCII to DEC BYTEWISE\n");

            String app = hexToDec1128(newData);
            newData = new String(app);
        }

        return newData;
    }

    /**
     * Builds a tag-memory read in the tid bank that selects the tag by the given text (the EPC, as
     * sendCommand passes it). The length is halved before printing, and the select length is the
     * character count halved times 8. For example, (0, 4, 24-character EPC) gives "-do 0000 -dl 02
     * ... -sl 60".
     */
    protected byte[] makeReadTidCommand(int start_position, int length, String tid) {
        ScannerHandler.gLogger.putt("makeReadTidCommand for tag %s at pos %d with length %d\n",
                tid, start_position, length / 2);
        String cmd = String.format(".rd -x -db tid -do %04X -ql all -dl %02X -qs s3 -sb epc -sd %s -sl %02X -so 0020  -st s3\r\n",
                start_position, length / 2, tid, (tid.length() / 2) * 8);

        ScannerHandler.gLogger.putt("read TID command: %s\n", cmd);
        return cmd.getBytes();
    }

    /**
     * Produces exactly the same text as makeReadTidCommand, and only the log line differs;
     * sendCommand uses it for both the UTIDU and the full-TID reads.
     */
    protected byte[] makeReadUTidUCommand(int start_position, int length, String tid) {
        ScannerHandler.gLogger.putt("makeReadUTidUCommand for tag %s at pos %d with length %d\n",
                tid, start_position, length / 2);
        String cmd = String.format(".rd -x -db tid -do %04X -ql all -dl %02X -qs s3 -sb epc -sd %s -sl %02X -so 0020  -st s3\r\n",
                start_position, length / 2, tid, (tid.length() / 2) * 8);

        ScannerHandler.gLogger.putt("read UTIDU command: %s\n", cmd);
        return cmd.getBytes();
    }

    /**
     * Same layout as the TID reads but in the usr bank; (0, 64, epc) prints "-do 0000 -dl 20". The
     * "-db usr" text is what the RD branch later looks for in m_strLastCmd.
     */
    protected byte[] makeReadUserDataCommand(int start_position, int length, String tid) {
        ScannerHandler.gLogger.putt("makeReadUserDataCommand for tag %s at pos %d with length %d\n",
                tid, start_position, length / 2);
        String cmd = String.format(".rd -x -db usr -do %04X -ql all -dl %02X -qs s3 -sb epc -sd %s -sl %02X -so 0020  -st s3\r\n",
                start_position, length / 2, tid, (tid.length() / 2) * 8);

        ScannerHandler.gLogger.putt("read user data command: %s\n", cmd);
        return cmd.getBytes();
    }

    /**
     * Acts only while m_iMode is 0, after the base class has filled m_strTrueData. A BC: reply is
     * posted, EP and several others keep their data, and the remaining known prefixes and
     * unrecognized lines clear it. Returns false whenever the base class accepted the packet.
     */
    @Override
    protected boolean parsePacket(ByteArrayBuffer rc) {
        ScannerHandler.gLogger.putt("UhfReader1128Scanner.parsePacket, mode: %d\n", m_iMode);

        if (m_iMode != 0) {
            return false;
        }

        boolean result = super.parsePacket(rc);
        if (!result) {
            return result;
        }

        int cmd_id = detectCommand(m_strTrueData);
        if (cmd_id >= 0) {
            ScannerHandler.gLogger.putt("detected command prefix %s\n", CMD_NAMES[cmd_id]);
            // replace removes every occurrence of the prefix text in the data, not only the
            // leading one.
            m_strTrueData = m_strTrueData.replace(CMD_NAMES[cmd_id], "");
        }

        switch (cmd_id) {
            case CMD_CS: {
                m_strTrueData = "";
                break;
            }
            case CMD_EP: {
                if (!isCurGenuine) {
                    ScannerHandler.gLogger.putt("detected EPC in parse %s, newPACS it\n", "Unlicensed SDM.");
                }
                else {
                    ScannerHandler.gLogger.putt("detected EPC in parse %s, newPACS it\n", m_strTrueData);
                }
                break;
            }
            case CMD_BC: {
                postData(m_strTrueData);
                break;
            }
            case CMD_RD: {
                ScannerHandler.gLogger.putt("have user data response in parse\n");
                break;
            }
            case CMD_DA: {
                break;
            }
            case CMD_PC: {
                break;
            }
            case CMD_CR: {
                break;
            }
            case CMD_OK: {
                m_strTrueData = "";
                break;
            }
            case CMD_ME: {
                m_strTrueData = "";
                break;
            }
            case CMD_ER: {
                ScannerHandler.gLogger.putt("error detected: %s\n", m_strTrueData);
                m_strTrueData = "";
                break;
            }
            case CMD_SP: {
                m_strTrueData = "";
                break;
            }
            case CMD_DT: {
                break;
            }
            default: {
                ScannerHandler.gLogger.putt("command not detected\n");
                m_strTrueData = "";
                break;
            }
        }

        return false;
    }

    /**
     * Handles at most one reply line per call during command exchange. The base class runs first,
     * then processStandardResponse cuts one CRLF-terminated line; without a complete line, the
     * base result is returned unchanged. A recognized prefix sets result to true, which is what
     * lets the next queued command go out at the end.
     */
    @Override
    protected boolean processCommandResponse(ByteArrayBuffer rc)
    {
        boolean result = super.processCommandResponse(rc);
        ScannerHandler.gLogger.putt("UhfReader1128Scanner.processCommandResponse\n");
        if (!processStandardResponse()) {
            return result;
        }

        int cmd_id = detectCommand(m_strResponse);
        if (cmd_id >= 0) {
            ScannerHandler.gLogger.putt("detected command prefix %s\n", CMD_NAMES[cmd_id]);
            // The stripped line is stored in both fields, so the branches below work on
            // m_strTrueData.
            m_strTrueData = m_strResponse = m_strResponse.replace(CMD_NAMES[cmd_id], "");
            result = true;
        }

        switch (cmd_id) {
            case CMD_CS: {
                ScannerHandler.gLogger.putt("detected command %s\n", m_strTrueData);
                // The CS: text is remembered so later EP and RD replies can tell which command
                // produced them, and the response timer is stopped.
                m_strLastCmd = m_strTrueData;
                m_strTrueData = "";
                stopResponseTimer();
                break;
            }
            case CMD_EP: {
                if (!isCurGenuine) {
                    ScannerHandler.gLogger.putt("detected EPC in command response %s, newPACS it\n", "Unlicensed SDM.");
                }
                else {
                    ScannerHandler.gLogger.putt("detected EPC in command response %s, newPACS it\n", m_strTrueData);
                }
                ScannerHandler.gLogger.putt("last command: %s\n", m_strLastCmd);

                // With no TID, UTIDU or user data wanted, the EPC is formatted and posted at once;
                // otherwise it only starts the reads.
                if (!(m_bUserDataPost || m_bTidPost || m_bUTidUPost)) {
                    String curTime = RfidScanner.formatEPC_TID_CSNData(m_strTrueData, m_strEpcPostingFormat, scan_params.byteOrderPost);
                    m_strTrueData = curTime;
                    postData(m_strTrueData);
                }
                else {
                    // If a read is already queued, this EP reply is skipped, so the reads are not
                    // queued a second time.
                    if ((m_lstCommands.indexOf((byte) CMD_READ_TID) >= 0)
                            || (m_lstCommands.indexOf((byte) CMD_READ_UTIDU) >= 0)
                            || (m_lstCommands.indexOf((byte) CMD_READ_FUL_TID) >= 0)
                            || (m_lstCommands.indexOf((byte) CMD_READ_USER_DATA) >= 0)) {
                        ScannerHandler.gLogger.putt("we already added commands to read ud/tid/utidu, skip EPC\n");
                        break;
                    }

                    if (m_strLastCmd.startsWith(".rd")) { /* don't add commands again, response of READ command isn't EPC! */
                        ScannerHandler.gLogger.putt("we are in read user data mode already\n");
                        break;
                    }

                    // Stored before queuing because sendCommand builds every read from
                    // m_strLatestEPC.
                    m_strLatestEPC = m_strTrueData;

                    if (!isCurGenuine) {
                        ScannerHandler.gLogger.putt("detected EPC %s, try to read user data or tid\n", "Unlicensed SDM.");
                    }
                    else {
                        ScannerHandler.gLogger.putt("detected EPC %s, try to read user data or tid\n", m_strLatestEPC);
                    }
                    // Mode 2 keeps parsePacket inactive, since it requires mode 0, while the reads
                    // run.
                    m_iMode = 2;
                    // One full-TID read serves both TID and UTIDU posting; user data needs its own
                    // read.
                    if (m_bTidPost || m_bUTidUPost) putCommand(CMD_READ_FUL_TID);
                    if (m_bUserDataPost) putCommand(CMD_READ_USER_DATA);
                }
                break;
            }
            case CMD_BC: {
                postData(m_strTrueData);
                break;
            }
            case CMD_RD: {
                // The bank is told apart by the "-db usr" or "-db tid" text in m_strLastCmd.
                if (m_strLastCmd.contains("-db usr")) {
                    ScannerHandler.gLogger.putt("response for read user data received\n");
                    m_strLatestUD = m_strTrueData;
                    m_strTrueData = mergeData(m_strLatestUD);
                    postData(m_strTrueData);
                }
                if (m_strLastCmd.contains("-db tid")) {
                    ScannerHandler.gLogger.putt("response for read TID received\n");
                    // Needs at least 8 characters, or substring throws; the first 8 become the TID
                    // and the rest the UTIDU.
                    m_strLatestTid = m_strTrueData.substring(0, 8);
                    m_strLatestUTidU = m_strTrueData.substring(8);
                    // With user data wanted, posting waits for the user-data reply, whose
                    // mergeData call includes these TID parts. Passing the TID as ud has no effect
                    // here, because ud is only read when user data posting is on.
                    if (!m_bUserDataPost) {
                        m_strTrueData = mergeData(m_strLatestTid);
                        postData(m_strTrueData);
                    }
                }

                break;
            }
            case CMD_DA: {
                break;
            }
            case CMD_PC: {
                break;
            }
            case CMD_CR: {
                break;
            }
            case CMD_OK: {
                ScannerHandler.gLogger.putt("OK detected\n");
                // In constant-read mode, an OK after a trigger queues the trigger again so
                // inventory keeps running.
                if ((m_iLastCmdSent == CMD_START_TRIGGER) && m_bConstantRead) {
                    putCommand(CMD_START_TRIGGER);
                    ScannerHandler.gLogger.putt("send inventory command again\n");
                }
                break;
            }
            case CMD_ME: {
                m_strTrueData = "";
                break;
            }
            case CMD_ER: {
                if (!isCurGenuine) {
                    ScannerHandler.gLogger.putt("error detected: %s\n", "Unlicensed SDM.");
                }
                else {
                    ScannerHandler.gLogger.putt("error detected: %s\n", m_strTrueData);
                }
                m_strTrueData = "";
                // Same re-queue as for OK, so an error reply does not end a constant read.
                if ((m_iLastCmdSent == CMD_START_TRIGGER) && m_bConstantRead) {
                    putCommand(CMD_START_TRIGGER);
                    ScannerHandler.gLogger.putt("send inventory command again\n");
                }
                break;
            }
            case CMD_SP: {
                m_strTrueData = "";
                break;
            }
            case CMD_DT: {
                break;
            }
            default:  {
                ScannerHandler.gLogger.putt("command not detected\n");
                m_strTrueData = "";
                break;
            }
        }

        // Only a recognized reply moves the queue on. Either the next command is sent, or, with
        // the queue empty in mode 2 and setup not yet marked, bConfigured is set and message 156
        // goes out once.
        if (result) {
            int cmd_code = getNextCommand();
            if (cmd_code > -1) {
                sendCommand(cmd_code);
            }
            else {
                if ((m_iMode == 2) && !bConfigured) {
                    bConfigured = true;
                    ScannerHandler.gLogger.putt("UhfReader1128Scanner.setup done\n");
                    SendMessage(156, -1, null);
                }
            }
        }
        ScannerHandler.gLogger.putt("UhfReader1128Scanner.processCommandResponse [END]\n");
        return result;
    }

    /**
     * Takes the buffered bytes up to the first CRLF as m_strResponse and writes the rest back to
     * m_strSavedData. For example, "OK:\r\nEP: 30\r\n" leaves "OK:" and "EP: 30\r\n". Without a
     * CRLF it returns false and changes neither, so a partial line waits for more bytes.
     */
    boolean processStandardResponse() {
        boolean result = true;

        ScannerHandler.gLogger.putt("UhfReader1128Scanner.processStandardResponse\n");
        String score = new String(m_strSavedData.toByteArray());
        int ind = score.indexOf("\r\n");
        if (ind >= 0) {
            m_strResponse = score.substring(0, ind);
            score = score.substring(ind + 2);
            m_strSavedData.clear();
            appendBytes(m_strSavedData, score);
            ScannerHandler.gLogger.putt("%s\n", score);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The base class runs first. The trigger and the four read commands are formatted at send
     * time, and every other code sends its CMD_DATA entry as it stands.
     */
    @Override
    protected void sendCommand(int command) {
        ScannerHandler.gLogger.putt("UhfReader1128Scanner.sendCommand1\n");
        super.sendCommand(command);

        if (command == CMD_START_TRIGGER) {
            // Once setPower has stored its command in CMD_DATA, that text is sent; otherwise this
            // inventory command uses m_iSessionID.
            if (m_bPowerSet) {
                sendData(CMD_DATA[CMD_START_TRIGGER]);
                return;
            }
            // Session 0, for example, gives ".iv -x -ql all -qs s0" followed by CRLF.
            String cmd = String.format(".iv -x -ql all -qs s%d\r\n", m_iSessionID);
            sendData(cmd.getBytes());
            return;
        }

        if (command == CMD_READ_USER_DATA) {
            // Lengths are in hex characters and halved when printed: 64 gives "-dl 20", and 4
            // gives "-dl 02".
            byte[] cmd = makeReadUserDataCommand(0, 64, m_strLatestEPC);
            sendData(cmd);
        }
        else if (command == CMD_READ_TID) {
            byte[] cmd = makeReadTidCommand(0, 4, m_strLatestEPC);
            sendData(cmd);
        }
        else if (command == CMD_READ_UTIDU) {
            // (2, 8) prints "-do 0002 -dl 04"; the full-TID read below, (0, 12), prints "-do 0000
            // -dl 06".
            byte[] cmd = makeReadUTidUCommand(2, 8, m_strLatestEPC);
            sendData(cmd);
        }
        else if (command == CMD_READ_FUL_TID) {
            byte[] cmd = makeReadUTidUCommand(0, 12, m_strLatestEPC);
            sendData(cmd);
        }
        else {
            byte[] cmd = CMD_DATA[command];
            sendData(cmd);
        }
    }

    /**
     * Drops every queued command and sends the trigger directly, bypassing the queue; always
     * returns true.
     */
    public boolean sendStartTrigger() {
        ScannerHandler.gLogger.putt("UhfReader1128Scanner.sendStartTrigger\n");
        m_lstCommands.clear();
        sendCommand(CMD_START_TRIGGER);
        return true;
    }

    /**
     * Shifts the input by 10 and clamps it to 10..29: 5 gives 15, 25 gives 29 and -3 gives 10. The
     * value goes into both the single-press and the trigger command, each with session s3.
     */
    @Override
    public void setPower(int power) {
        int localPower = power + 10;

        ScannerHandler.gLogger.putt("UhfReader1128Scanner.setPower: %d (local power = %d)\n", power, localPower);

        if (localPower > 29) localPower = 29;
        if (localPower < 10) localPower = 10;

        ScannerHandler.gLogger.putt("UhfReader1128Scanner.setPower: %d\n", localPower);

        String cmd1 = String.format(".sp -s .iv -x -ql all -qs s3 -o%d\r\n", localPower);
        String cmd2 = String.format(".iv -x -ql all -qs s3 -o%d\r\n", localPower);

        // CMD_DATA is static, so these entries change for every instance of this class and its
        // subclass, not only this scanner.
        CMD_DATA[CMD_SET_SINGLE_PRESS] = cmd1.getBytes();
        CMD_DATA[CMD_START_TRIGGER] = cmd2.getBytes();
        m_bPowerSet = true;
    }

    /**
     * Queues the trigger in constant-read mode, else the single-press command. Then it queues
     * CMD_RFID_BARCODE, or CMD_BARCODE_RFID in batch mode, and sends the switch-user command
     * directly; each recognized reply then sends the next queued command.
     */
    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("UhfReader1128Scanner.startConfig [ConstantRead:%B]\n", m_bConstantRead);

        super.startConfig();
        m_iMode = 2;

        if (m_bConstantRead) {
            putCommand(CMD_START_TRIGGER);
        }
        else {
            putCommand(CMD_SET_SINGLE_PRESS);
        }

        if (!scan_params.batch_mode) {
            putCommand(CMD_RFID_BARCODE);
        }
        else {
            putCommand(CMD_BARCODE_RFID);
        }
        sendCommand(CMD_SET_SWITCH_USER);
    }

    /**
     * Joins the fields chosen by the four post flags in the fixed order EPC, TID, UTIDU, user
     * data. Each is formatted by its own posting format and separated by m_strDelimiter. Every
     * flag combination has a branch except all off, which returns "".
     */
    protected String mergeData(String ud) {
        String result = "";

        if (m_bEpcPost && !m_bTidPost && !m_bUTidUPost && !m_bUserDataPost) {
            result = formatData1128(m_strLatestEPC, m_strEpcPostingFormat);
        } else if (!m_bEpcPost && m_bTidPost && !m_bUTidUPost && !m_bUserDataPost) {
            result = formatData1128(m_strLatestTid, m_strTidPostingFormat);
        } else if (!m_bEpcPost && !m_bTidPost && m_bUTidUPost && !m_bUserDataPost) {
            result = formatData1128(m_strLatestUTidU, m_strUTidUPostingFormat);
        } else if (!m_bEpcPost && !m_bTidPost && !m_bUTidUPost && m_bUserDataPost) {
            result = formatData1128(ud, m_strUserDataPostingFormat);
        } else if (m_bEpcPost && m_bTidPost && !m_bUTidUPost && !m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestEPC, m_strEpcPostingFormat);
            String app2 = formatData1128(m_strLatestTid, m_strTidPostingFormat);
            result = app1 + m_strDelimiter + app2;
        } else if (m_bEpcPost && !m_bTidPost && !m_bUTidUPost && m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestEPC, m_strEpcPostingFormat);
            String app2 = formatData1128(ud, m_strUserDataPostingFormat);
            result = app1 + m_strDelimiter + app2;
        } else if (!m_bEpcPost && m_bTidPost && !m_bUTidUPost && m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestTid, m_strTidPostingFormat);
            String app2 = formatData1128(ud, m_strUserDataPostingFormat);
            result = app1 + m_strDelimiter + app2;
        } else if (m_bEpcPost && !m_bTidPost && m_bUTidUPost && !m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestEPC, m_strEpcPostingFormat);
            String app2 = formatData1128(m_strLatestUTidU, m_strUTidUPostingFormat);
            result = app1 + m_strDelimiter + app2;
        } else if (!m_bEpcPost && m_bTidPost && m_bUTidUPost && !m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestTid, m_strTidPostingFormat);
            String app2 = formatData1128(m_strLatestUTidU, m_strUTidUPostingFormat);
            result = app1 + m_strDelimiter + app2;
        } else if (!m_bEpcPost && !m_bTidPost && m_bUTidUPost && m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestUTidU, m_strUTidUPostingFormat);
            String app2 = formatData1128(ud, m_strUserDataPostingFormat);
            result = app1 + m_strDelimiter + app2;
        } else if (m_bEpcPost && m_bTidPost && m_bUTidUPost && !m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestEPC, m_strEpcPostingFormat);
            String app2 = formatData1128(m_strLatestTid, m_strTidPostingFormat);
            String app3 = formatData1128(m_strLatestUTidU, m_strUTidUPostingFormat);
            result = app1 + m_strDelimiter + app2 + m_strDelimiter + app3;
        } else if (m_bEpcPost && !m_bTidPost && m_bUTidUPost && m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestEPC, m_strEpcPostingFormat);
            String app2 = formatData1128(m_strLatestUTidU, m_strUTidUPostingFormat);
            String app3 = formatData1128(ud, m_strUserDataPostingFormat);
            result = app1 + m_strDelimiter + app2 + m_strDelimiter + app3;
        } else if (!m_bEpcPost && m_bTidPost && m_bUTidUPost && m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestTid, m_strTidPostingFormat);
            String app2 = formatData1128(m_strLatestUTidU, m_strUTidUPostingFormat);
            String app3 = formatData1128(ud, m_strUserDataPostingFormat);
            result = app1 + m_strDelimiter + app2 + m_strDelimiter + app3;
        } else if (m_bEpcPost && m_bTidPost && m_bUserDataPost) {
            String app1 = formatData1128(m_strLatestEPC, m_strEpcPostingFormat);
            // When isCurGenuine is false, the log shows a fixed text in place of the value; the
            // posted result is the same either way.
            if (!isCurGenuine) {
                ScannerHandler.gLogger.putt("EPC: %s\n", "Unlicensed SDM.");
            }
            else {
                ScannerHandler.gLogger.putt("EPC: %s\n", app1);
            }

            String app2 = formatData1128(m_strLatestTid, m_strTidPostingFormat);
            if (!isCurGenuine) {
                ScannerHandler.gLogger.putt("TID: %s\n", "Unlicensed SDM.");
            }
            else {
                ScannerHandler.gLogger.putt("TID: %s\n", app2);
            }

            if (m_bUTidUPost) {
                String app3 = formatData1128(m_strLatestUTidU, m_strUTidUPostingFormat);
                if (!isCurGenuine) {
                    ScannerHandler.gLogger.putt("UTIDU: %s\n", "Unlicensed SDM.");
                }
                else {
                    ScannerHandler.gLogger.putt("UTIDU: %s\n", app3);
                }
                result = app1 + m_strDelimiter + app2 + m_strDelimiter + app3;
            }
            else {
                result = app1 + m_strDelimiter + app2;
            }

            String app4 = formatData1128(ud, m_strUserDataPostingFormat);
            if (!isCurGenuine) {
                ScannerHandler.gLogger.putt("UD: %s\n", "Unlicensed SDM.");
            }
            else {
                ScannerHandler.gLogger.putt("UD: %s\n", app4);
            }

            result += m_strDelimiter + app4;
        }

        return result;
    }
}
