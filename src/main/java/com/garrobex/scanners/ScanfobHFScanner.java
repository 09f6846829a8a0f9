/*
 * Drives the HF Scanfob reader by building ASCII command frames and acting on parsed responses,
 * reusing the inherited scanner's queue and send plumbing. Responses enter through parsePacket,
 * which drops a leading 0x7F byte and lets the inherited parser extract the tag data. Depending on
 * the shared flags, it then writes pending user data, starts a user-data read, or formats the tag
 * for delivery. readUserData and writeUserData fill shared fields (tag, offset, length, mode) that
 * sendCommand and the frame builders read later. The static read and write sizes are reset from
 * the tag's UID type each time a tag is parsed, and chunked reads keep their progress in
 * lastReadBlock and iOveralBankNumToRead.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

import org.apache.http.util.ByteArrayBuffer;

public class ScanfobHFScanner extends ScanfobUHFScanner {

    /**
     * Tag type codes as returned by getUidType; parsePacket tests the same values as literals.
     */
    private static final int UID_TYPE_MF = 0x35; // 53
    private static final int UID_TYPE_SLIX = 1;

    /**
     * Largest read in bytes; a block is 4 bytes, so 32 allows 8 blocks per command. It is static
     * and reassigned by parsePacket from the UID type, so every instance sees the latest value.
     */
    private static int MAX_READ_SIZE = 32;
    /**
     * Reassigned to 4 or 32 by parsePacket according to the tag's UID type; static like
     * MAX_READ_SIZE.
     */
    private static int MAX_WRITE_SIZE = 100;

    ScanfobHFScanner(String device_name, String device_addr, ScannerCallbacks callback_interface, int operational_mode) {
        super(device_name, device_addr, callback_interface, operational_mode);
        m_iScannerType = SCANNER_SCANFOB_HF;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_CR;
        m_iEpcOffset = 0x00;
        gLogger.putt("ScanfobHF scanner object created\n");
    }

    /**
     * Reads the two hex digits at positions 4 and 5 of the UID as the type, so "AABB01CC" yields
     * 0x01. A UID shorter than 6 characters, or with non-hex digits there, is logged and yields 0,
     * which callers handle like any type other than 1 or 0x35.
     */
    private int getUidType(String strUID) {
        int iUIDType = 0;
        try {
            iUIDType = Integer.parseInt(strUID.substring(4, 6), 16);
            gLogger.putt("UID type: %02X\n", iUIDType);
        } catch (NumberFormatException nfe) {
            gLogger.putt("getUidType NumberFormatException: %s\n", nfe.toString());
        } catch (StringIndexOutOfBoundsException iob) {
            gLogger.putt("getUidType StringIndexOutOfBoundsException: %s\n", iob.toString());
        }
        return iUIDType;
    }

    /**
     * Builds a read frame from the fixed prefix, the tag id, a 4-digit hex offset, a 2-digit hex
     * block count and CRLF; a 16-character tag id gives 10+16+4+2+2 = 34 bytes. It also stores the
     * frame in CMD_DATA[9] and updates the chunking state.
     */
    @Override
    protected byte[] makeReadUserDataCommand(int iUdOffset, int iOveralBankNumToRead, String strEPC) {

        gLogger.putt("ScanfobHF.makeReadUserDataCommand for tag %s from offset %d and banks %d\n", strEPC, iUdOffset, iOveralBankNumToRead);

        int iPrefixLen = 10; // $:1E002305
        int iCmdSize = iPrefixLen + strEPC.length() + 4; // offset(4)

        byte[] cmdBuffer;

        // Requests above MAX_READ_SIZE/4 blocks are split: the field keeps the remainder and
        // lastReadBlock advances by the chunk sent. With MAX_READ_SIZE 32 and 12 blocks asked, 8
        // are sent, 4 remain and lastReadBlock grows by 8. A request that fits resets both to 0.
        this.iOveralBankNumToRead = iOveralBankNumToRead;
        
        if(iOveralBankNumToRead > (MAX_READ_SIZE / 4)) {
            gLogger.putt("ScanfobHF.makeReadUserDataCommand  iOveralBankNumToRead > (MAX_READ_SIZE / 4)\n");
            iOveralBankNumToRead = MAX_READ_SIZE / 4;
            this.iOveralBankNumToRead -= iOveralBankNumToRead;
            lastReadBlock += iOveralBankNumToRead;
        } else {
            this.iOveralBankNumToRead = 0;
            lastReadBlock = 0;
        }

        // After the split the count is at most MAX_READ_SIZE/4 (8 for the 32-byte size), which
        // fits in the two hex digits.
        final String sizeHex = String.format("%02X", iOveralBankNumToRead);

        String offsetHex = String.format("%04X", iUdOffset);
        short trackerPos = 0;

        iCmdSize += 4; // size(2)+crlf(2)
        cmdBuffer = new byte[iCmdSize];

        cmdBuffer[trackerPos++] = '$';
        cmdBuffer[trackerPos++] = ':';
        cmdBuffer[trackerPos++] = '1';
        cmdBuffer[trackerPos++] = 'E';
        cmdBuffer[trackerPos++] = '0';
        cmdBuffer[trackerPos++] = '0';
        cmdBuffer[trackerPos++] = '2';
        cmdBuffer[trackerPos++] = '3';
        cmdBuffer[trackerPos++] = '0';
        cmdBuffer[trackerPos++] = '5';

        System.arraycopy(strEPC.getBytes(), 0, cmdBuffer, trackerPos, strEPC.length());
        trackerPos += strEPC.length();

        cmdBuffer[trackerPos++] = (byte) offsetHex.charAt(0);
        cmdBuffer[trackerPos++] = (byte) offsetHex.charAt(1);
        cmdBuffer[trackerPos++] = (byte) offsetHex.charAt(2);
        cmdBuffer[trackerPos++] = (byte) offsetHex.charAt(3);
        cmdBuffer[trackerPos++] = (byte) sizeHex.charAt(0);
        cmdBuffer[trackerPos++] = (byte) sizeHex.charAt(1);
        cmdBuffer[trackerPos++] = '\r';
        cmdBuffer[trackerPos++] = '\n';

        // Stored in CMD_DATA[9] so that the default branch of sendCommand sends this frame when
        // command 9 is sent or taken from the queue.
        CMD_DATA[9] = cmdBuffer;
        return cmdBuffer;
    }

    /**
     * Builds a write frame whose length field counts every byte after itself, CRLF included. For 8
     * characters of converted user data and a 16-character tag id, the length is 10+16+4+8 = 38
     * (0x26), the block count is (8-1)/4+1 = 2, and the buffer holds 42 bytes.
     */
    @Override
    protected byte[] makeWriteUserDataCommand(String strEPC, String strUserData, int iUdOffset) {
        byte[] cmdBuffer;

        byte[] ud = strUserData.getBytes();

        // The user data is replaced by RfidScanner.arrayToString of its bytes, and every later
        // length uses this converted text.
        strUserData = RfidScanner.arrayToString(ud, ud.length);
        // Without a genuine license the log shows a placeholder instead of the data; the frame is
        // built the same way.
        if (!isCurGenuine) {
            gLogger.putt("ScanfobHFScanner.makeWriteUserDataCommand: %s\n", "Unlicensed SDM.");
        } else
            gLogger.putt("ScanfobHFScanner.makeWriteUserDataCommand: %s\n", strUserData);

        int iPrefixLen = 10;
        int iCmdSize = iPrefixLen + 16 + 4 + strUserData.length(); // assumes a 16-character UID

        // Ceiling of length/4: 4 characters give 1 block, 5 give 2.
        int iBankSize = (strUserData.length() - 1) / 4 + 1;

        String lenHex = String.format("%02X", iCmdSize);
        String sizeHex = String.format("%02X", iBankSize);
        String offsetHex = String.format("%04X", iUdOffset);
        short trackerPos = 0;

        iCmdSize += 4; // '$', ':' and the length field are not counted in the length
        cmdBuffer = new byte[iCmdSize];

        cmdBuffer[trackerPos++] = '$';
        cmdBuffer[trackerPos++] = ':';
        cmdBuffer[trackerPos++] = (byte) lenHex.charAt(0);
        cmdBuffer[trackerPos++] = (byte) lenHex.charAt(1);
        cmdBuffer[trackerPos++] = '0';
        cmdBuffer[trackerPos++] = '0';
        cmdBuffer[trackerPos++] = '2';
        cmdBuffer[trackerPos++] = '4';
        cmdBuffer[trackerPos++] = '0';
        cmdBuffer[trackerPos++] = '0';

        System.arraycopy(strEPC.getBytes(), 0, cmdBuffer, trackerPos, strEPC.length());
        trackerPos += strEPC.length();

        cmdBuffer[trackerPos++] = (byte) offsetHex.charAt(0);
        cmdBuffer[trackerPos++] = (byte) offsetHex.charAt(1);
        cmdBuffer[trackerPos++] = (byte) offsetHex.charAt(2);
        cmdBuffer[trackerPos++] = (byte) offsetHex.charAt(3);
        cmdBuffer[trackerPos++] = (byte) sizeHex.charAt(0);
        cmdBuffer[trackerPos++] = (byte) sizeHex.charAt(1);

        System.arraycopy(strUserData.getBytes(), 0, cmdBuffer, trackerPos, strUserData.length());

        // CRLF is written at the fixed end of the buffer rather than at trackerPos, so the frame
        // is laid out correctly only when the tag id has the length the size formula expects.
        cmdBuffer[cmdBuffer.length - 2] = '\r';
        cmdBuffer[cmdBuffer.length - 1] = '\n';
        return cmdBuffer;
    }

    /**
     * Returns true only for a plain tag read that is passed on; the write and user-data-read paths
     * clear the result after they start their follow-up command.
     */
    @Override
    protected boolean parsePacket(ByteArrayBuffer data_packet) {

        boolean packet_parsed = false;
        gLogger.putt("ScanfobHFScanner.parsePacket\n");

        byte[] bpFull = data_packet.toByteArray();
        // A leading 0x7F byte is removed from the buffer before parsing.
        if ((short) bpFull[0] == 0x7F) {
            gLogger.putt("0x7F found!\n");
            data_packet.clear();
            data_packet.append(bpFull, 1, bpFull.length - 1);
        }

        // The copy is taken before parsing, so the length check below uses the packet as received,
        // whatever parsePacketOrig does to data_packet; a packet must hold more than one byte to
        // be acted on.
        ByteArrayBuffer data_packet_clone = new ByteArrayBuffer(data_packet.length());
        data_packet_clone.append(data_packet.toByteArray(), 0, data_packet.length());

        packet_parsed = super.parsePacketOrig(data_packet);

        if (packet_parsed && data_packet_clone.length() > 1) {
            stopResponseTimer();

            // A pending writeUserData that had no tag ends up here. The parsed tag becomes the
            // write target, commands 14 and then 2 are queued, and command 2 is sent.
            if (m_bWriteUserData) {
                m_iMode = MODE_RFID_WRITE_UD;
                m_strTag = m_strTrueData;
                int iUIDType = getUidType(m_strTag);
                // UID type 1 limits writes to 4 bytes; any other type allows 32.
                if (iUIDType == 1) {
                    MAX_WRITE_SIZE = 4;
                } else {
                    MAX_WRITE_SIZE = 32;
                }
                if (!isCurGenuine)
                    gLogger.putt("have tag, try to write user data: %s\n", "Unlicensed SDM.");
                else
                    gLogger.putt("have tag, try to write user data: %s\n", m_strTag);
                CMD_DATA[2][12] = '0';
                CMD_DATA[2][13] = '1';
                putCommand(14);
                putCommand(2);
                sendCommand(2);
                // Clearing the flag and the data ends the write request, so the next tag read
                // takes the normal path.
                m_strTrueData = "";
                m_bWriteUserData = false;
                packet_parsed = false;
            } else {
                // Plain tag read: the raw id is kept as the latest EPC, and the delivered data is
                // replaced by the output of formatData.
                if (!m_bUserDataPost) {
                    m_strLatestEPC = m_strTrueData;
                    m_strTrueData = formatData();
                    m_baTrueData.clear();
                    appendBytes(m_baTrueData, m_strTrueData);
                } else {
                    gLogger.putt("Try to read user's data\n");
                    // A user-data read starts at offset 0 for m_iUserDataSize bytes, converted to
                    // 4-byte blocks by ceiling division (10 bytes give 3 blocks).
                    m_iDataOffset = 0;
                    int iNewDataLen = m_iDataLength = m_iUserDataSize;
                    lastReadBlock = 0;

                    int iDataLen = (iNewDataLen - 1) / 4 + 1;
                    m_strLatestUD = "";

                    // When the packet text contains this header, the tag id is pulled out with
                    // getEPCData; otherwise the whole parsed text is taken as the id.
                    if (m_strTrueData.contains("$:080000")) {
                        m_strLatestEPC = getEPCData(m_strTrueData);
                        m_strTrueData = m_strLatestEPC;
                        m_strLatestPC_EPC = m_strLatestEPC;
                        
                        int iUIDType = getUidType(m_strLatestEPC);
                        
                        // Types 1 and 0x35 read in 8-byte chunks (2 blocks per command) and others
                        // in 32-byte chunks; the branch below lowers the size only for type 1.
                        if (iUIDType == 1 || iUIDType == 0x35) {
                            MAX_READ_SIZE = 8;
                        } else {
                            MAX_READ_SIZE = 32;
                        }              

                        gLogger.putt("ScanfobHF 1 Try to read user's data offset = %s, m_iDataLength =%d, m_strLatestEPC =%s\n", m_iDataOffset, m_iDataLength, m_strLatestEPC);

                        CMD_DATA[9] = makeReadUserDataCommand(m_iDataOffset, iDataLen, m_strLatestEPC);
                        m_baTrueData.clear();
                        m_strSavedData.clear();
                        m_strTrueData = "";
                        m_iMode = MODE_READ_UD;
                        sendCommand(9);
                    } else {
                        gLogger.putt("no tag cnt info in packet\n");
                        m_strLatestEPC = m_strTrueData;
                        m_strLatestPC_EPC = m_strLatestEPC;

                        int iUIDType = getUidType(m_strLatestEPC);
                        
                        if (iUIDType == 1) {
                            MAX_READ_SIZE = 8;
                        } else {
                            MAX_READ_SIZE = 32;
                        }        
                        
                        gLogger.putt("ScanfobHF 2 Try to read user's data offset = %s, m_iDataLength =%d, m_strLatestEPC =%s\n", m_iDataOffset, m_iDataLength, m_strLatestEPC);
                        CMD_DATA[9] = makeReadUserDataCommand(m_iDataOffset, iDataLen, m_strLatestEPC);
                        m_baTrueData.clear();
                        m_strSavedData.clear();
                        m_strTrueData = "";
                        m_iMode = MODE_READ_UD;
                        // In constant read mode, command 2 is sent first and the read command is
                        // queued behind it; otherwise the read is sent at once.
                        if (m_bConstantRead) {
                            gLogger.putt("constant read mode IS enabled, need to disable it for reading UD\n");
                            putCommand(9);
                            sendCommand(2);
                        } else {
                            sendCommand(9);
                        }
                    }
                    showProgress(true, "Reading tag...");
                    // The tag packet is not reported as parsed, and the read command started above
                    // takes over.
                    packet_parsed = false;
                }
            }
            if (!isCurGenuine)
                gLogger.putt("parsed packet: %s\n", "Unlicensed SDM.");
            else {
                gLogger.putt("parsed packet: %s\n", m_strTrueData);
                gLogger.putt("rest packet: %s\n", new String(m_baTrueData.toByteArray()));
            }
        }

        return packet_parsed;
    }

    /**
     * Stores the offset, tag and byte length in the fields that sendCommand and parsePacket use,
     * and builds the read frame in CMD_DATA[9] for the rounded-up block count. It then clears the
     * buffers, queues command 9 and sends command 2 first, as parsePacket does in constant read
     * mode.
     */
    @Override
    public void readUserData(int iUdOffset, int iDataLen, String strEPC) {
        m_iDataOffset = iUdOffset;
        m_strLatestEPC = strEPC;
        m_iDataLength = iDataLen;

        int iNewDataLen = (iDataLen - 1) / 4 + 1;

        if (!isCurGenuine)
            gLogger.putt("ScanfobHFScanner.readUserData. Offset:%d Length:%d[%d]  Tag:%s \n", iUdOffset, iNewDataLen, iDataLen, "Unlicensed SDM.");
        else
            gLogger.putt("ScanfobHFScanner.readUserData. Offset:%d Length:%d[%d]  Tag:%s \n", iUdOffset, iNewDataLen, iDataLen, strEPC);

        CMD_DATA[9] = makeReadUserDataCommand(iUdOffset, iNewDataLen, strEPC);
        m_baTrueData.clear();
        m_strSavedData.clear();
        m_strTrueData = "";
        m_iMode = MODE_READ_UD;
        putCommand(9);
        sendCommand(2);
    }

    /**
     * Records the command index and clears the response code before sending. Commands 13 and 14
     * are rebuilt from the current fields on every send, command 2 has its byte 13 forced to '1',
     * and any other index sends the stored CMD_DATA frame as it stands.
     */
    @Override
    protected void sendCommand(int cmd_idx) {
        gLogger.putt("ScanfobHFScanner.sendCommand: %d\n", cmd_idx);
        m_iResponseCode = 0;
        m_iLastCmdSent = cmd_idx;
        switch (cmd_idx) {
            case 2:
                CMD_DATA[2][13] = '1'; 
                sendData(CMD_DATA[cmd_idx]);
                break;
            case 13:
                sendData(makeWriteIdCommand(m_strNewTagId));
                break;
            case 14:
                sendData(makeWriteUserDataCommand(m_strTag, m_strUserData, m_iDataOffset));
                break;
            default:
                sendData(CMD_DATA[cmd_idx]);
                break;
        }
    }

    /**
     * Sets mode 3 and bytes 12 and 13 of command 2 to "01", queues command 1 and sends command 3.
     */
    @Override
    public void sendConstantReadMode() {
        gLogger.putt("ScanfobHFScanner.sendConstantReadMode\n");
        CMD_DATA[2][12] = '0';
        CMD_DATA[2][13] = '1';
        m_iMode = 3;
        putCommand(1);
        sendCommand(3);
    }

    /**
     * Same as sendConstantReadMode, except that command 2 is queued instead of command 1.
     */
    @Override
    public void sendSingleReadMode() {
        gLogger.putt("ScanfobHFScanner.sendSingleReadMode\n");
        m_iMode = 3;
        CMD_DATA[2][12] = '0';
        CMD_DATA[2][13] = '1';
        putCommand(2);
        sendCommand(3);
    }

    /**
     * A case-insensitive match with the first SCANFOB_NFC_MODE entry selects reader mode 1, and
     * null or any other string selects 2; startConfig turns these into command 8 or 7.
     */
    public void setIsoMode(String strISO) {
        gLogger.putt("ScanfobHF scanner setIsoMode: %s\n", strISO);
        if (strISO != null && strISO.equalsIgnoreCase(Constants.SCANFOB_NFC_MODE[0])) {
            m_ReaderMode = 1;
        } else {
            m_ReaderMode = 2;
        }
    }

    /**
     * Clears the queue and adds the mode-specific command before the inherited configuration adds
     * its own.
     */
    @Override
    public void startConfig() {
        gLogger.putt("ScanfobHF.startConfig\n");
        m_lstCommands.clear();
        putCommand((m_ReaderMode == 1) ? 8 : 7);

        super.startConfig();
    }

    /**
     * Only stores the value; no command is sent here.
     */
    public void writeAFI(byte bAFI) {
        gLogger.putt("ScanfobHFScanner.writeAFI: 0x%X\n", bAFI);
        m_bAFI = bAFI;
    }

    /**
     * Not supported on this reader; it only sends message 129 with an empty payload.
     */
    @Override
    public void writeNDEFMessage(String strPattern, byte[] tagId, int idLen) {
        gLogger.putt("HFScanner writeNDEFMessage: NOW NOT SUPPORTED\n");
        SendMessage(129, 0, "");
    }

    /**
     * With a tag id, the write frame is sent at once as command 14. With null, constant read mode
     * is started, and parsePacket performs the write on the next tag it parses, guided by
     * m_bWriteUserData.
     */
    @Override
    public void writeUserData(String strEPC, String strUserData, int iUdOffset) {
        gLogger.putt("ScanfobHFScanner.writeUserData: Tag:%s Offset:%d Data:%s\n", strEPC, iUdOffset, strUserData);
        m_strTag = strEPC;
        m_iDataOffset = iUdOffset;
        m_strUserData = strUserData;
        //setup first command
        m_iLastCmdSent = 0;
        m_iMode = MODE_RFID_WRITE_UD;
        m_bWriteUserData = true;
        m_lstCommands.clear();
        if (m_strTag != null) {
            sendCommand(14);
        } else {
            m_iLastCmdSent = -1;
            m_lstCommands.clear();
            sendConstantReadMode();
        }
    }

}
