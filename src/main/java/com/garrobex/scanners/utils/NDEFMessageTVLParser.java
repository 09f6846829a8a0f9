package com.garrobex.scanners.utils;

import java.util.Arrays;

/**
 * Finds the NDEF message in a tag's user data, read as NFC Forum TLV blocks: NULL TLVs (0x00) are
 * skipped, other TLVs are stepped over by their length, the NDEF Message TLV (0x03) is returned and
 * the Terminator TLV (0xFE) ends the search.
 */
public class NDEFMessageTVLParser
{
    static final int TLV_NULL = 0x00;
    static final int TLV_NDEF_MESSAGE = 0x03;
    static final int TLV_TERMINATOR = 0xFE;

    /** The NDEF message bytes, or null when the data holds none or it is cut short. */
    public static byte[] getNDEFMessageFromTLVStructure(byte[] data)
    {
        if (data == null)
            return null;
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xFF;
            // A NULL TLV has no length byte, so only the tag byte is stepped over.
            if (tag == TLV_NULL)
                continue;
            // A terminator before any NDEF TLV, or a tag as the last byte, means no message.
            if (tag == TLV_TERMINATOR || i >= data.length)
                return null;
            int len = data[i++] & 0xFF;
            // 0xFF marks the three-byte form: the length is in the next two bytes, big-endian.
            if (len == 0xFF) {
                if (i + 2 > data.length)
                    return null;
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            // A value running past the data is cut short, so nothing is returned.
            if (i + len > data.length)
                return null;
            if (tag == TLV_NDEF_MESSAGE)
                return Arrays.copyOfRange(data, i, i + len);
            // Other TLVs, such as control TLVs, are stepped over by their length.
            i += len;
        }
        return null;
    }
}
