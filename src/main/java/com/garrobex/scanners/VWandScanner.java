/*
 * Drives an RFID reader by sending framed commands, reading its acknowledgement and response
 * frames, detecting tags, and then reading or writing their user data block by block. The command
 * queue inherited from RfidScanner sets the order of calls. startConfig sends the normal-mode
 * command with tag detect queued. sendCommand builds each frame at send time from m_iBlock,
 * m_baUID and m_strUserData. processCommandResponse expects an ACK and then a response frame
 * before it sends the next queued command or calls finishMode. processStandardFrame dispatches on
 * the response code, and bytes read are gathered in m_Payload, parsed first as an NDEF message
 * and, if that fails, re-read and posted as raw bytes.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

import org.apache.http.util.ByteArrayBuffer;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.text.format.Time;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Per-tag state lives in fields between calls because each reply arrives separately and the next
 * frame is built from that state; m_bRecAck and m_iTlvSizePosition are static and so are shared by
 * every instance.
 */
public class VWandScanner  extends RfidScanner {

    /**
     * Command indexes into CMD_DATA and the values passed to putCommand and sendCommand; in
     * sendCommand the index also selects which frame builder runs.
     */
    protected static final byte CMD_READ_MIFARE_16BYTES = 3;
    protected static final byte CMD_READ_CLASSIC_16BYTES = 4;
    protected static final byte CMD_WRITE_MIFARE_4BYTES = 6;
    protected static final byte CMD_SET_NORMAL_MODE = 1;
    protected static final byte CMD_TAG_DETECT = 2;
    protected static final byte CMD_AUTH_MIFARE_TAG = 5;

    /**
     * Command templates indexed by the CMD_ constants. The set-normal-mode and tag-detect entries
     * are whole frames sent as they are; the others are command prefixes that the make...Cmd
     * builders extend with block, key, UID or data bytes and then wrap with toInformationFrame.
     */
    private static final byte[][] CMD_DATA = {
            {}, // just to fill 0 index in array
            {0x55, 0x55, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFF, 0x03, (byte) 0xFD, (byte) 0xD4,
                    0x14, 0x01, 0x17},// set normal mode  command = d4 14 01; data = 01; crc = 17
            {0x00, 0x00, (byte) 0xFF, 0x04, (byte) 0xFC, (byte) 0xD4, 0x4A, 0x01, 0x00, (byte) 0xE1, 0x00}, // tag detect
            {(byte) 0xD4, 0x40, 0x01, 0x30}, // read 16 bytes from mifare tag
            {(byte) 0xD4, 0x40, 0x01, 0x00, (byte)0XB0, (byte)0X81}, // read block
            {(byte) 0xD4, 0x40, 0x01, 0x60}, // Mifare authentication command
            {(byte) 0xD4, 0x40, 0x01, (byte) 0xA2},// command to write 4 bytes on mifare tag
    };
    /**
     * Key bytes appended to every authentication command, for any block and any tag.
     */
    private static final byte[] MIFARE_KEY_A = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    /**
     * UID from the latest tag detect response, appended to authentication frames.
     */
    byte[] m_baUID = null;
    /**
     * True after the ACK for the last sent command has been consumed while its response frame is
     * still awaited; sendCommand resets it to false.
     */
    private static boolean m_bRecAck;
    /**
     * Block or page address for the next read or write frame. During NDEF reading it also marks
     * progress: 3 for the first read after detection, 4 when the read holding the TLV header is
     * due, 8 and up for continuation reads.
     */
    private int m_iBlock = 0x03;
    /**
     * Length of the NDEF TLV value found by getTVLSize; NDEF reading continues until m_Payload
     * holds this many bytes.
     */
    private int m_iTlvSize = 0;
    /**
     * Index in the last scanned block where the TLV value begins, written by getTVLSize as a side
     * result.
     */
    private static int m_iTlvSizePosition;
    /**
     * Start block for a write, set by writeUserData and copied into m_iBlock when the tag is
     * detected.
     */
    private int m_iDataOffset = 0;
    private int lastWrittenBlock = 0;
    /**
     * Hex form of the last detected UID; reset to empty after a read finishes or ends with a
     * non-zero status.
     */
    private String m_strLatestUID = "";
    /**
     * Time in milliseconds of the last stopUserDataReading, used only to log the gap when a read
     * fails.
     */
    private long m_lLastUDTime = 0;
    /**
     * Bytes read from the tag so far; null until a tag detect or authentication response creates
     * it.
     */
    private ByteArrayBuffer m_Payload = null;
    /**
     * Data still to be written; each successful 4-byte write drops its first four characters.
     */
    private String m_strUserData;
    /**
     * Set on every tag detect; cleared when the payload cannot be parsed as NDEF, so the tag is
     * re-read as raw data.
     */
    private boolean m_bNdefPacketProcessing = true;
    /**
     * One-shot write request: set by writeUserData and cleared by the next tag detect response
     * that acts on it.
     */
    protected boolean m_bWriteUserData = false;
    /**
     * Tag type from getCardType; picks between the direct page-read path and the
     * authenticate-then-read path.
     */
    private int m_iTagType = 0;

    /**
     * Sets m_iScannerType to SCANNER_VWAND after the superclass constructor, whatever iScannerType
     * was passed in.
     */
    VWandScanner(String name, String address, ScannerCallbacks scannerCallbacks, int iScannerType) {
        super(name, address, scannerCallbacks, iScannerType);
        gLogger.putt("VWand scanner object created\n");
        m_iScannerType = SCANNER_VWAND;
    }

    /**
     * Expands the first payload byte through convertUriPrefix and appends the whole payload, that
     * first byte included, decoded as UTF-8.
     */
    private String getAbsoluteURI(byte[] payload) {
        String prefix = convertUriPrefix(payload[0]);
        String fullUri = prefix + new String(payload, Charset.forName("UTF-8"));
        return fullUri;
    }

    /**
     * Two upper-case hex characters per byte, high nibble first; masking with 0xFF keeps negative
     * bytes in 0 to 255, so {0x1A, (byte) 0xF0} gives 1AF0.
     */
    public static char[] getHexValue(byte[] buf) {
        char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[buf.length * 2];
        for (int j = 0; j < buf.length; j++) {
            int v = buf[j] & 0xFF;
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
            hexChars[j * 2 + 0] = HEX_CHARS[v >> 4];
        }
        return hexChars;
    }

    /**
     * Reads len bytes from offset as a big-endian number by hex-encoding them and parsing the text
     * in base 16, then keeps the low 16 bits; bytes 0x01 0x2C give the text 012C and the result
     * 300. Throws when the range runs past the end of value.
     */
    public static int getIntegerValue(byte[] value, int len, int offset) throws Exception {
        byte[] lenbyte = new byte[len];
        if (len + offset > value.length) {
            throw new Exception("Excess of bytes to read");
        }
        System.arraycopy(value, offset, lenbyte, 0, len);
        String lenvalue = new String(getHexValue(lenbyte));
        Integer aInt = Integer.parseInt(lenvalue, 16);
        return aInt & 0xFFFF;
    }

    /**
     * Walks TLV blocks from index 0. Any tag other than 0x03 is skipped with its one-byte length
     * and value; at tag 0x03 the length is one byte, or the two bytes after it when that byte is
     * 0xFF. Returns 0 if no 0x03 tag is found. Example: {0x01, 0x03, a, b, c, 0x03, 0x10, ...}
     * skips to index 5, reads length 16 and sets m_iTlvSizePosition to 7.
     */
    public static int getTVLSize(byte[] data) {
        int pos = 0;
        int tvlsize = 0;

        while (pos < data.length - 1) {
            // The post-increment leaves pos on the length byte of this TLV.
            if (data[pos++] != 0x03) {
                pos += data[pos] + 1;
            } else {
                // data[pos] is signed, so -1 here is the 0xFF marker for the three-byte length
                // form.
                if (data[pos] == -1) {
                    try {
                        tvlsize = getIntegerValue(data, 2, ++pos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    pos += 2;

                } else {
                    tvlsize = data[pos] & 0xFF;
                    pos++;
                }
                break;
            }
        }
        m_iTlvSizePosition = pos;
        return tvlsize;
    }

    /**
     * Decodes a text record. Bit 7 of the status byte (octal 0200) selects UTF-16 over UTF-8, and
     * the low six bits (octal 0077) give the language code length, which is skipped together with
     * the status byte. For status 0x02 followed by en and Hi, the text starts at index 3 and reads
     * Hi. Returns null for a null payload or on a decoding exception.
     */
    private String getText(byte[] payload) {
        if (payload == null) {
            return null;
        }

        try {
            // Get the Text Encoding
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";

            // Get the Language Code, e.g. "en"
            int languageCodeLength = payload[0] & 0077;
            // skip language code
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expands the identifier code in byte 0 through convertUriPrefix and appends the rest of the
     * payload as UTF-8.
     */
    private String getURI(byte[] payload) {
        // skip prefix, index 0
        String prefix = convertUriPrefix(payload[0]);
        String fullUri = prefix + new String(payload, 1, payload.length - 1, Charset.forName("UTF-8"));
        return fullUri;
    }

    /**
     * Parses all of m_Payload as one NDEF message and posts the result: optionally the formatted
     * UID and a comma, then the record text. Returns false only when parsing throws
     * FormatException, which makes processStandardFrame restart the read in raw mode; a parsed
     * message returns true whether or not it has records.
     */
    private boolean processNdef() {
        gLogger.putt("processNdef\n");
        gLogger.putHex(m_Payload.toByteArray());
        String uri = null;
        try {
            NdefMessage ndefMessage = new NdefMessage(m_Payload.toByteArray());
            NdefRecord[] records = ndefMessage.getRecords();
            if (records != null) {
                gLogger.putt("detected Ndef records: %d\n", records.length);
                uri = getRecordData(records);
                if(!isCurGenuine){
                    gLogger.putt("uri: %s\n", "Unlicensed SDM.");
                }
                else
                    gLogger.putt("uri: %s\n", uri);

                // Without EPC posting, m_strTrueData keeps its earlier value, which the tag detect
                // handler resets to empty before reading starts.
                if (m_bEpcPost) {
                    m_strTrueData = RfidScanner.formatEPC_TID_CSNData(
                            m_strLatestUID, m_strEpcPostingFormat, scan_params.byteOrderPost) + ",";
                }

                // DATA_POSTING_FORMAT_LIST[2] posts the record text as it is; any other format
                // passes it through formatUserData.
                if (!m_strUserDataPostingFormat.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[2])) {
                    String strHex = RfidScanner.formatUserData(uri, m_strUserDataPostingFormat);
                    m_strTrueData += strHex;
                } else {
                    m_strTrueData += uri; // uri contains the NDEF record data
                }

                postData(m_strTrueData);
                showProgress(false, null);
                sendBcReadUserDataStop(true, m_strTrueData);
            } else {
                gLogger.putt("Ndef records not detected\n");
                showProgress(false, null);
                sendBcReadUserDataStop(false, null);
            }

        } catch (FormatException e) {
            gLogger.putt("unable to parse NDEF message: %s\n", e.toString());
            gLogger.putt("No NDEF messages\n");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Wraps bytes in a frame: 0x00 0xFF, the length, a length checksum making length plus checksum
     * 0 mod 256, the data, and a data checksum making the byte sum of data plus checksum 0 mod
     * 256. Signed byte sums still give the right checksum once cast to byte. For data {0x01, 0x02}
     * the header is 00 FF 02 FE and the checksum FD.
     */
    public static byte[] toInformationFrame(byte[] bytesFrame) {
        int lenData = bytesFrame.length;
        int LCS = 256 - lenData;
        int csum = 0;
        for (int i = 0; i < lenData; i++)
            csum += bytesFrame[i];
        byte[] header = {(byte) 0x00, (byte) 0xFF, (byte) lenData, (byte) LCS};
        byte[] dataChecksum = {(byte) (256 - csum)};
        byte[] framedData = new byte[bytesFrame.length + header.length + dataChecksum.length];
        System.arraycopy(header, 0, framedData, 0, header.length);
        System.arraycopy(bytesFrame, 0, framedData, header.length, bytesFrame.length);
        System.arraycopy(dataChecksum, 0, framedData, header.length + bytesFrame.length, dataChecksum.length);
        return framedData;
    }

    /**
     * Builds one text line per record: text and URI records are decoded, other well-known types
     * give only their type name, and absolute URIs are expanded. External records of type
     * bcard.net:bcard are appended as Base64 with flag 2 (NO_WRAP) and no newline; other external
     * types add nothing, and any other TNF adds UNKNOWN DATA. Returns null for a null or empty
     * array.
     */
    String getRecordData(NdefRecord[] records) {
        String result = null;
        if (records == null || records.length < 1) return result;
        gLogger.putt("try to get record data\n");
        result = "";
        for (NdefRecord record : records) {
            gLogger.putt("TNF = %d\n", record.getTnf());
            if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
                if (Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    result += getText(record.getPayload()) + "\n";
                }
                else if (Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
                    result += getURI(record.getPayload()) + "\n";
                }
                else {
                    String type = new String(record.getType());
                    result += "DATA type: " + type + "\n";
                    gLogger.putt("Found KNOWN DATA: %s, length: %d\n", type, record.getPayload().length);
                }
            }
            else if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
                result += getAbsoluteURI(record.getPayload()) + "\n";
            }
            else if (record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE) {
                try {
                    String type = new String(record.getType(), "UTF-8");
                    if (type.equalsIgnoreCase("bcard.net:bcard")) {
                        byte[] payload = record.getPayload();
                        gLogger.putt("Found BCARD DATA length: %d\n", payload.length);
                        result += Base64.encodeToString(payload, 2);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else {
                result += "UNKNOWN DATA\n";
            }
        }
        return result;
    }

    /**
     * Builds the authentication frame: template, the block number written as two hex digits and
     * converted by asciiToHex, the six key bytes and the UID. sendCommand passes m_iBlock, so the
     * block about to be read is the one authenticated.
     */
    protected byte[] makeMifareAuthSectorCmd(int sector, byte[] keyA, byte[] uid) {
        int fileSize = 1;
        ByteArrayBuffer baBuff = new ByteArrayBuffer(fileSize);
        gLogger.putt("makeMifareAuthSectorCmd for block: %d\n", sector);
        gLogger.putHex(uid);
        baBuff.append(CMD_DATA[CMD_AUTH_MIFARE_TAG], 0, CMD_DATA[CMD_AUTH_MIFARE_TAG].length);
        byte[] block = RfidScanner.asciiToHex(String.format("%02x", sector));
        baBuff.append(block, 0, block.length);
        baBuff.append(keyA, 0, keyA.length);
        baBuff.append(uid, 0, uid.length);
        return toInformationFrame(baBuff.toByteArray());
    }

    /**
     * Appends the address and the value 16 as four hex digits converted by asciiToHex, so address
     * 4 gives the text 0410.
     */
    protected byte[] makeMifareClassicReadBlockCmd(int addr, byte[] uid) {
        int fileSize = 1;
        ByteArrayBuffer baBuff = new ByteArrayBuffer(fileSize);
        gLogger.putt("makeMifareClassicReadBlockCmd for block: %d\n", addr);
        gLogger.putHex(uid);
        baBuff.append(CMD_DATA[CMD_READ_CLASSIC_16BYTES], 0, CMD_DATA[CMD_READ_CLASSIC_16BYTES].length);
        byte[] block = RfidScanner.asciiToHex(String.format("%02X%02X", addr, 16));
        baBuff.append(block, 0, block.length);
        return toInformationFrame(baBuff.toByteArray());
    }

    /**
     * Read frame for the page at addr; both reply handlers take 16 bytes per reply and advance
     * m_iBlock by 4.
     */
    protected byte[] makeMifareReadBlockCmd(int addr, byte[] uid) {
        int fileSize = 1;
        ByteArrayBuffer baBuff = new ByteArrayBuffer(fileSize);
        gLogger.putt("makeMifareReadBlockCmd for block: %d\n", addr);
        gLogger.putHex(uid);
        baBuff.append(CMD_DATA[CMD_READ_MIFARE_16BYTES], 0, CMD_DATA[CMD_READ_MIFARE_16BYTES].length);
        byte[] block = RfidScanner.asciiToHex(String.format("%02x", addr));
        baBuff.append(block, 0, block.length);
        return toInformationFrame(baBuff.toByteArray());
    }

    /**
     * Write frame for one 4-byte page. Only the first four bytes of userData go out, so longer
     * data needs one frame per page, which the write-response handler arranges by trimming
     * m_strUserData and advancing m_iBlock.
     */
    protected byte[] makeMifareWrite4BytesCmd(int addr, byte[] userData) {
        int fileSize = 1;
        ByteArrayBuffer baBuff = new ByteArrayBuffer(fileSize);
        gLogger.putt("makeMifareWrite4BytesCmd for block: %d\n", addr);
        gLogger.putHex(userData);
        baBuff.append(CMD_DATA[CMD_WRITE_MIFARE_4BYTES], 0, CMD_DATA[CMD_WRITE_MIFARE_4BYTES].length);
        byte[] block = RfidScanner.asciiToHex(String.format("%02x", addr));
        baBuff.append(block, 0, block.length);
        int length = userData.length <= 4 ? userData.length : 4;
        baBuff.append(userData, 0, length);
        return toInformationFrame(baBuff.toByteArray());
    }

    /**
     * Posts a UID formatted with the given posting format and the configured byte order.
     */
    protected void postData(String strTagTid, String strPostFormat) {
        String strData = RfidScanner.formatEPC_TID_CSNData(strTagTid, strPostFormat, scan_params.byteOrderPost);
        postData(strData);
    }

    /**
     * Checks that the buffered reply starts with the six ACK bytes 00 00 FF 00 FF 00 and, if so,
     * removes them and keeps the rest, which may already hold the start of the response frame for
     * processStandardFrame. byteAt returns the signed byte, so comparing with the signed etalon
     * values matches 0xFF bytes.
     */
    boolean processAck() {
        boolean bResult = false;
        gLogger.putt("processACK:");
        gLogger.putHex(m_strSavedData.toByteArray());
        if (m_strSavedData.byteAt(0) == 0xFF) {
            byte[] etalon = {0x00, 0x00, (byte) 0xFF, 0x00, (byte) 0xFF, 0x00};
            boolean bCorrect = true;
            for (int i = 0; i < 6; ++i) {
                if (m_strSavedData.byteAt(i) != etalon[i]) {
                    gLogger.putt("byte %d is wrong %d != %d\n", i, m_strSavedData.byteAt(i), etalon[i]);
                    bCorrect = false;
                }
            }
            if (bCorrect) {
                gLogger.putt("ACK detected\n");
                byte[] newdata = new byte[m_strSavedData.length() - 6];
                System.arraycopy(m_strSavedData.toByteArray(), 6, newdata, 0, m_strSavedData.length() - 6);
                m_strSavedData.clear();
                m_strSavedData.append(newdata, 0, newdata.length);
                bResult = true;
            } else {
                gLogger.putt("Wrong ACK:");
                gLogger.putHex(m_strSavedData.toByteArray());
            }
        } else {
            byte[] etalon = {0x00, 0x00, (byte) 0xFF, 0x00, (byte) 0xFF, 0x00};
            boolean bCorrect = true;
            // Fewer than six bytes cannot hold an ACK yet; the buffer is left as it is and false
            // is returned.
            if (m_strSavedData.length() < 6)
                bCorrect = false;
            else {
                for (int i = 0; i < 6; ++i) {
                    if (m_strSavedData.byteAt(i) != etalon[i]) {
                        gLogger.putt("byte %d is wrong %d != %d\n", i, m_strSavedData.byteAt(i), etalon[i]);
                        bCorrect = false;
                    }
                }
            }

            if (bCorrect) {
                gLogger.putt("ACK detected\n");
                byte[] newdata = new byte[m_strSavedData.length() - 6];
                System.arraycopy(m_strSavedData.toByteArray(), 6, newdata, 0, m_strSavedData.length() - 6);
                m_strSavedData.clear();
                m_strSavedData.append(newdata, 0, newdata.length);
                bResult = true;
            } else {
                gLogger.putt("Wrong ACK:");
                gLogger.putHex(m_strSavedData.toByteArray());
            }
        }
        return bResult;
    }

    /**
     * Raw read mode: appends the first 16 bytes of the reply, which must therefore hold at least
     * 16, advances m_iBlock by four pages, and queues the next read (Ultralight) or authentication
     * (Classic 1K). This loop ends only when the reader returns a non-zero status; status 0x13
     * then posts what was gathered.
     */
    protected boolean processAsDefaultPacket(ByteArrayBuffer baBuff) {
        gLogger.putt("processAsDefaultPacket\n");
        boolean bResult = true;
        m_Payload.append(baBuff.toByteArray(), 0, 16);
        m_iBlock += 4;
        m_lstCommands.clear();
        // tag type 2: Mifare Ultralight, 1: Mifare Classic
        if(m_iTagType == TAGTYPE_NXP_MIFARE_ULTRALIGHT )
            putCommand(CMD_READ_MIFARE_16BYTES);
        else if(m_iTagType == TAGTYPE_NXP_MIFARE_CLASSIC_1K)
            putCommand(CMD_AUTH_MIFARE_TAG);
        return bResult;
    }

    /**
     * Gathers the NDEF TLV value across reads. At m_iBlock 3 the reply is dropped, at 4 the TLV
     * header is parsed and the value bytes after it are kept, and later replies add up to the
     * bytes still missing. For a 40-byte TLV whose value starts at index 7 of block 4, it keeps 9
     * bytes, then 16 from block 8, then 15 from block 12, and then runs processNdef. Returns false
     * only when processNdef fails.
     */
    protected boolean processAsNdefPacket(ByteArrayBuffer baBuff) {
        gLogger.putt("processAsNdefPacket\n");
        boolean bResult = true;

        if (m_iBlock == 4) {
            m_iTlvSize = getTVLSize(baBuff.toByteArray());
            gLogger.putt("TLV size: %d at position: %d\n", m_iTlvSize, m_iTlvSizePosition - 1);
            // Only the part of the value inside this block is copied: a value starting at index 7
            // leaves 9 bytes from a 16-byte block.
            if(m_iTlvSize > 0)
                m_Payload.append(baBuff.toByteArray(), m_iTlvSizePosition,
                        Math.min(m_iTlvSize, baBuff.length() - m_iTlvSizePosition));
            m_iBlock = 8;
        } else if (m_iBlock > 4) {
            // When fewer than 16 bytes remain, only the missing ones are added, so bytes after the
            // TLV value are not kept.
            if (m_iTlvSize - m_Payload.length() < 16) {
                m_Payload.append(baBuff.toByteArray(), 0, m_iTlvSize - m_Payload.length());
            } else
                m_Payload.append(baBuff.toByteArray(), 0, baBuff.length());
            m_iBlock += 4;
        }
        // The first reply after detection, read at m_iBlock 3, moves on to block 4 so the next
        // read holds the TLV header.
        if(m_iBlock < 4)
            m_iBlock += 1;
        gLogger.putt("Received Payload length: %d\n", m_Payload.length());
        // Keeps reading while the payload is short of the TLV length or block 4 has not been read
        // yet; otherwise the message is treated as complete.
        if( (m_iTlvSize > 0 && (m_Payload.length() < m_iTlvSize || m_Payload.length() == 0 )) ||
                (m_iBlock < 5)) {
            m_lstCommands.clear();

            if(m_iTagType == TAGTYPE_NXP_MIFARE_ULTRALIGHT )
                putCommand(CMD_READ_MIFARE_16BYTES);
            else if(m_iTagType == TAGTYPE_NXP_MIFARE_CLASSIC_1K)
                putCommand(CMD_AUTH_MIFARE_TAG);
        } else {
            gLogger.putt("full payload received\n");
            bResult = processNdef();
            if (bResult) {
                // After a good parse, tag polling resumes and the UID is cleared.
                stopUserDataReading();
                m_strLatestUID = "";
            }
        }
        return bResult;
    }

    /**
     * The reply to each known command is handled in two steps: first the ACK in processAck, then
     * the response frame in processStandardFrame, with m_bRecAck recording which step is due.
     * bResult starts from the superclass result. The next queued command goes out, or finishMode
     * runs when getNextCommand is below 0, only when the result is true and m_bRecAck is false.
     */
    @Override
    protected boolean processCommandResponse(ByteArrayBuffer baBuff) {
        boolean bResult = false;
        bResult = super.processCommandResponse(baBuff);
        gLogger.putt("vWand.processCommandResponse\n");

        int iComandIdex = m_iLastCmdSent;
        switch (iComandIdex) {
            case CMD_SET_NORMAL_MODE:
            case CMD_TAG_DETECT:
            case CMD_READ_MIFARE_16BYTES:
            case CMD_READ_CLASSIC_16BYTES:
            case CMD_AUTH_MIFARE_TAG:
            case CMD_WRITE_MIFARE_4BYTES:
                if (!m_bRecAck) {
                    if (processAck()) {
                        m_bRecAck = true;
                        bResult = true;
                    }
                } else {
                    if (processStandardFrame()) {
                        m_bRecAck = false;
                        bResult = true;
                    }
                }
                break;
            default:
                break;
        }
        if (bResult && !m_bRecAck) {
            int iNextCommand = getNextCommand();
            if (iNextCommand > -1)
                sendCommand(iNextCommand);
            else
                finishMode();
        }
        return bResult;
    }

    boolean processSetModeCommand() {

        if (processStandardFrame())
            return true;
        return false;
    }

    /**
     * Parses one response frame from m_strSavedData, laid out as 00 00 FF, length, length
     * checksum, then length bytes of data and two trailing bytes. Data byte 1 is the response
     * code, byte 2 the status of a data exchange, and bytes from 3 on the returned data. Returns
     * true and clears the buffer once a whole normal frame is present; while the frame is
     * incomplete it returns false and keeps the buffer, so a later call can finish it.
     */
    boolean processStandardFrame() {
        gLogger.putt("processStandardFrame:");
        gLogger.putHex(m_strSavedData.toByteArray());
        String strData = new String(m_strSavedData.toByteArray());
        if (m_strSavedData.length() >= 8) {
            int iStart = m_strSavedData.byteAt(0);
            int iLength = m_strSavedData.byteAt(3) & 0xFF;
            if (iLength == 0xFF) {
                gLogger.putt("extended frame detected\n");
                // extended frame
                int iCurByte = 5;
                iLength = (m_strSavedData.byteAt(iCurByte) & 0xFF) << 8 | (m_strSavedData.byteAt(iCurByte + 1) & 0xFF);
                gLogger.putt("length %d\n", iLength);
                //check we have full frame or not
                if (m_strSavedData.length() >= 5 + 2 + iLength + 1 + 2) {
                    gLogger.putt("full extended frame detected\n");
                }
            } else {
                gLogger.putt("normal frame detected\n");
                // normal frame
                gLogger.putt("length %d\n", iLength);
                //check we have full frame or not
                if (m_strSavedData.length() >= 5 + iLength + 1 + 1) {
                    gLogger.putt("full normal frame detected\n");
                    // process normal frame
                    ByteArrayBuffer data = new ByteArrayBuffer(2);
                    data.append(m_strSavedData.toByteArray(), 5, iLength);
                    byte byIndex = (byte) (data.byteAt(1));

                    gLogger.putt("response for command %02X received\n", data.byteAt(1));
                    switch (byIndex) {
                        case 0x41: // response for data exchange command
                            byte byStatus = (byte) data.byteAt(2);
                            if (m_iLastCmdSent == CMD_READ_MIFARE_16BYTES) {
                                ByteArrayBuffer userData = new ByteArrayBuffer(1);
                                userData.append(data.toByteArray(), 3, iLength - 3);
                                gLogger.putt("have response for read user block command\n");
                                gLogger.putt("Status: %02X\n", byStatus);
                                if (byStatus == 0) {
                                    // NDEF mode comes first; if processAsNdefPacket fails, the
                                    // same tag is read again from block 4 in raw mode.
                                    if (m_bNdefPacketProcessing) {
                                        if (!processAsNdefPacket(userData)) {
                                            m_bNdefPacketProcessing = false;
                                            m_iBlock = 4;
                                            m_Payload.clear();
                                            m_lstCommands.clear();
                                            if(m_iTagType == TAGTYPE_NXP_MIFARE_ULTRALIGHT )
                                                putCommand(CMD_READ_MIFARE_16BYTES);
                                            else if(m_iTagType == TAGTYPE_NXP_MIFARE_CLASSIC_1K)
                                                putCommand(CMD_AUTH_MIFARE_TAG);
                                        }
                                    } else
                                        processAsDefaultPacket(userData);
                                } else {
                                    // Any non-zero status ends the read: progress is hidden, the
                                    // stop broadcast is sent as failed, and tag polling resumes.
                                    gLogger.putt("status is not OK\n");
                                    showProgress(false, null);
                                    sendBcReadUserDataStop(false, null);
                                    Time t = new Time();
                                    t.setToNow();
                                    long current = t.toMillis(false);
                                    long delta = (current - m_lLastUDTime) / 1000;
                                    gLogger.putt("last UD read was %d sec ago:\n", delta);
                                    stopUserDataReading();
                                    // Status 0x13 posts the UID, if UID posting is on, and any raw
                                    // payload gathered in default mode, as hex for
                                    // DATA_POSTING_FORMAT_LIST[1] or through formatUserData
                                    // otherwise.
                                    if (byStatus == (byte) 0x13) {
                                        if (m_bEpcPost) {
                                            m_strTrueData = RfidScanner.formatEPC_TID_CSNData(
                                                    m_strLatestUID, m_strEpcPostingFormat,
                                                    scan_params.byteOrderPost) + ",";
                                        }

                                        if (!m_bNdefPacketProcessing && m_Payload.length() > 0) {
                                            if (m_strUserDataPostingFormat.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[1])) {
                                                String strHex = RfidScanner.binToHex(m_Payload.toByteArray());
                                                m_strTrueData += strHex;
                                            } else {
                                                String strUserData = new String(m_Payload.toByteArray());
                                                String strHex = RfidScanner.formatUserData(strUserData, m_strUserDataPostingFormat);
                                                m_strTrueData += strHex;
                                            }
                                        }
                                        if (m_strTrueData.length() > 0) {
                                            postData(m_strTrueData);
                                            showProgress(false, null);
                                            sendBcReadUserDataStop(true, m_strTrueData);
                                        }
                                    }
                                    m_strLatestUID = "";
                                }
                            }

                            // After an authentication reply, a read of the same m_iBlock is
                            // queued, and m_Payload is created if this is the first reply.
                            if (m_iLastCmdSent == CMD_AUTH_MIFARE_TAG) {
                                gLogger.putt("have response for authenticate block command\n");
                                sendBcReadUserDataStart();
                                showProgress(true, "Reading user data...");
                                gLogger.putt("try to read user's data\n");
                                if (m_Payload == null) {
                                    m_Payload = new ByteArrayBuffer(1);
                                    // m_strTrueData is reset only together with a new m_Payload,
                                    // so later authentication replies keep the data gathered so
                                    // far.
                                    m_strTrueData = "";
                                }

                                m_lstCommands.clear();
                                putCommand(CMD_READ_MIFARE_16BYTES);
                            }

                            if (m_iLastCmdSent == CMD_READ_CLASSIC_16BYTES) {
                                gLogger.putt("have response for read user Classic block command\n");
                                gLogger.putt("Status: %02X\n", byStatus);
                            }

                            if (m_iLastCmdSent == CMD_WRITE_MIFARE_4BYTES) {
                                gLogger.putt("have response for write 4 bytes mifare command\n");
                                gLogger.putt("Status: %02X\n", byStatus);
                                // A successful write drops the four characters just written and
                                // queues the next page. m_iBlock is raised after putCommand, which
                                // works because sendCommand builds the frame later from the
                                // current m_iBlock. Example: ABCDEFGHIJ from block 4 writes ABCD
                                // to 4, EFGH to 5 and IJ to 6, then shows the OK toast.
                                if (byStatus == 0) {
                                    int offset = 4;
                                    if(m_strUserData.length() > 3)
                                        m_strUserData = m_strUserData.substring(offset);
                                    else
                                        m_strUserData = "";
                                    if (m_strUserData.length() > 0){
                                        putCommand(CMD_WRITE_MIFARE_4BYTES);
                                        m_iBlock++;
                                    }else{
                                        showProgress(false, null);
                                        showToast("User data written OK.");
                                    }
                                } else {
                                    showProgress(false, null);
                                    showToast(String.format("Could not write User data block\nError code: %d", byStatus));
                                }
                            }
                            break;

                        case 0x4B: // response for tag detect command
                            gLogger.putt("have response for tag detect command\n");
                            // Reads ATQA, SAK, UID length and UID at fixed offsets 9 to 13 of the
                            // buffered frame. A UID length that is negative or runs past the
                            // buffer breaks out of the switch, so the frame is still cleared and
                            // true returned.
                            if (iLength - 2 > 0 && m_strSavedData.length() > 12) {
                                byte[] atqa = {(byte) (m_strSavedData.byteAt(9) & 0xFF), (byte) (m_strSavedData.byteAt(10) & 0xFF)};
                                byte sak = (byte) (m_strSavedData.byteAt(11) & 0xFF);
                                int uidSize = m_strSavedData.byteAt(12);
                                if (uidSize < 0 || 13 + uidSize > m_strSavedData.length()) {
                                    gLogger.putt("wrong UID size: %d\n", uidSize);
                                    break;
                                }
                                m_baUID = new byte[uidSize];
                                m_bNdefPacketProcessing = true;
                                System.arraycopy(m_strSavedData.toByteArray(), 13, m_baUID, 0, uidSize);
                                m_strLatestUID = RfidScanner.binToHex(m_baUID);
                                m_iTagType = RfidScanner.getCardType(atqa, sak, null, m_baUID);
                                gLogger.putt("UID (%d):", uidSize);
                                gLogger.putHex(m_baUID);
                                gLogger.putt("tag type detected: %d\n", m_iTagType);

                                // A pending write comes first: it starts at m_iDataOffset and is
                                // queued only for Ultralight tags, and the flag is cleared so only
                                // this tag is written.
                                if (m_bWriteUserData) {
                                    gLogger.putt("Write user data is enabled\n");
                                    showProgress(false, null);
                                    showProgress(true, "Writing user data...");
                                    m_bWriteUserData = false;
                                    m_strTrueData = "";
                                    m_iBlock = m_iDataOffset;
                                    m_lstCommands.clear();
                                    if(m_iTagType == TAGTYPE_NXP_MIFARE_ULTRALIGHT )
                                        putCommand(CMD_WRITE_MIFARE_4BYTES);
                                } else if (!m_bUserDataPost && !m_bTidPost) {
                                    postData(m_strLatestUID, m_strEpcPostingFormat);
                                } else {
                                    if (m_bUserDataPost) {
                                        sendBcReadUserDataStart();
                                        showProgress(true, "Reading user data...");
                                        gLogger.putt("try to read user's data\n");
                                        m_Payload = new ByteArrayBuffer(1);
                                        m_strTrueData = "";
                                        // Starting at 3 makes processAsNdefPacket discard this
                                        // first read and move on to block 4.
                                        m_iBlock = 3;
                                        // send command according to card type
                                        m_lstCommands.clear();
                                        if(m_iTagType == TAGTYPE_NXP_MIFARE_ULTRALIGHT )
                                            putCommand(CMD_READ_MIFARE_16BYTES);
                                        else if(m_iTagType == TAGTYPE_NXP_MIFARE_CLASSIC_1K)
                                            putCommand(CMD_AUTH_MIFARE_TAG);
                                        else
                                            showProgress(false, null);// unknown tag
                                    }
                                }
                            }
                            break;

                        default:
                            gLogger.putt("undefined command\n");
                            showProgress(false, null);
                            sendBcReadUserDataStop(false, null);
                            break;
                    }// end of switch
                    // Every complete normal frame is consumed here, including frames with unknown
                    // response codes.
                    m_strSavedData.clear();

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the frame at send time from the current state: write, authentication and read frames
     * from m_iBlock, m_strUserData and m_baUID, while the normal-mode and tag-detect templates go
     * out unchanged. m_bRecAck is reset so the next reply is first treated as an ACK. Sending
     * TAG_DETECT queues another TAG_DETECT, so polling repeats unless a handler clears the queue.
     */
    @Override
    protected void sendCommand(int iCommandIndex) {
        gLogger.putt("VWandScanner.sendCommand: %d\n", iCommandIndex);
        super.sendCommand(iCommandIndex);
        byte[] data = CMD_DATA[iCommandIndex];
        m_bRecAck = false;
        switch (iCommandIndex) {
            case CMD_WRITE_MIFARE_4BYTES:
                data = makeMifareWrite4BytesCmd(m_iBlock, m_strUserData.getBytes());
                break;
            case CMD_AUTH_MIFARE_TAG:
                data = makeMifareAuthSectorCmd(m_iBlock, MIFARE_KEY_A, m_baUID);
                break;
            case CMD_READ_CLASSIC_16BYTES:
                data = makeMifareClassicReadBlockCmd(m_iBlock, m_baUID);
                break;
            case CMD_READ_MIFARE_16BYTES:
                data = makeMifareReadBlockCmd(m_iBlock, m_baUID);
                break;
            case CMD_TAG_DETECT:
                putCommand(CMD_TAG_DETECT);
                break;
            default:
                break;
        }// end of switch
        sendData(data);
    }

    /**
     * Queues tag detection before sending the normal-mode command, so detection follows once that
     * command's reply has been processed.
     */
    @Override
    public void startConfig() {
        super.startConfig();
        putCommand(CMD_TAG_DETECT);
        sendCommand(CMD_SET_NORMAL_MODE);
    }

    /**
     * Ends a read: records the time, resets m_iBlock to 4, and replaces the queue with TAG_DETECT
     * so polling resumes.
     */
    protected void stopUserDataReading() {
        gLogger.putt("stopUserDataReading\n");
        showProgress(false, null);
        Time t = new Time();
        t.setToNow();
        m_lLastUDTime = t.toMillis(false);
        m_iBlock = 4;
        m_lstCommands.clear();
        putCommand(CMD_TAG_DETECT);
    }

    /**
     * Converts strData with hexToAscii, stores the start block and sets the one-shot write flag,
     * then sends a tag detect; for Ultralight tags the write itself is queued by the tag detect
     * response. Clearing the queue after sending removes the TAG_DETECT that sendCommand
     * re-queued.
     */
    public void writeUserData(String strData, int iStartBlock) {
        m_iDataOffset = iStartBlock;
        m_strUserData = RfidScanner.hexToAscii(strData);
        gLogger.putt("VWandScanner.writeUserData: %s\n", m_strUserData);
        m_bWriteUserData = true;
        lastWrittenBlock = 0;
        sendCommand(CMD_TAG_DETECT);
        m_lstCommands.clear();
    }

    /**
     * Maps the identifier code of an NFC Forum URI record, 0x00 to 0x23, to its prefix; 0x00 means
     * no prefix, and any other value returns null.
     */
    private String convertUriPrefix(byte prefix) {
        if (prefix == 0x00 ) return ""; /**Original URI is in the Payload*/
        else if (prefix == 0x01 ) return "http://www.";
        else if (prefix == 0x02) return "https://www.";
        else if (prefix == 0x03) return "http://";
        else if (prefix == 0x04) return "https://";
        else if (prefix == 0x05) return "tel:";
        else if (prefix == 0x06) return "mailto:";
        else if (prefix == 0x07) return "ftp://anonymous:anonymous@";
        else if (prefix == 0x08) return "ftp://ftp.";
        else if (prefix == 0x09) return "ftps://";
        else if (prefix == 0x0A) return "sftp://";
        else if (prefix == 0x0B) return "smb://";
        else if (prefix == 0x0C) return "nfs://";
        else if (prefix == 0x0D) return "ftp://";
        else if (prefix == 0x0E) return "dav://";
        else if (prefix == 0x0F) return "news:";
        else if (prefix == 0x10) return "telnet://";
        else if (prefix == 0x11) return "imap:";
        else if (prefix == 0x12) return "rtsp://";
        else if (prefix == 0x13) return "urn:";
        else if (prefix == 0x14) return "pop:";
        else if (prefix == 0x15) return "sip:";
        else if (prefix == 0x16) return "sips:";
        else if (prefix == 0x17) return "tftp:";
        else if (prefix == 0x18) return "btspp://";
        else if (prefix == 0x19) return "btl2cap://";
        else if (prefix == 0x1A) return "btgoep://";
        else if (prefix == 0x1B) return "tcpobex://";
        else if (prefix == 0x1C) return "irdaobex://";
        else if (prefix == 0x1D) return "file://";
        else if (prefix == 0x1E) return "urn:epc:id:";
        else if (prefix == 0x1F) return "urn:epc:tag:";
        else if (prefix == 0x20) return "urn:epc:pat:";
        else if (prefix == 0x21) return "urn:epc:raw:";
        else if (prefix == 0x22) return "urn:epc:";
        else if (prefix == 0x23) return "urn:nfc:";
        return null;
    }
}
