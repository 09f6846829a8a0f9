package com.garrobex.scanners.utils;

/**
 * Wraps an NDEF message in the TLV block of an NFC Forum type 1/2 tag: NDEF Message TLV (0x03),
 * its length (one byte, or 0xFF and two bytes from 255 on), the message, then the Terminator TLV.
 */
public class NDEFMessageTLVCreator
{
    public static final byte TLV_NDEF_MESSAGE = 0x03;
    public static final byte TLV_TERMINATOR = (byte) 0xFE;

    public static byte[] createNDEFMessageWithTLVStructure(byte[] ndefMessage)
    {
        int len = ndefMessage.length;
        // Header is tag plus one length byte, or tag, 0xFF and two bytes; e.g. 300 bytes give 03
        // FF 01 2C, then the message and FE, 305 bytes in all.
        int head = len < 0xFF ? 2 : 4;
        byte[] tlv = new byte[head + len + 1];
        tlv[0] = TLV_NDEF_MESSAGE;
        if (len < 0xFF) {
            tlv[1] = (byte) len;
        } else {
            tlv[1] = (byte) 0xFF;
            tlv[2] = (byte) (len >> 8);
            tlv[3] = (byte) len;
        }
        System.arraycopy(ndefMessage, 0, tlv, head, len);
        // The Terminator TLV takes the one extra byte counted in the array size.
        tlv[head + len] = TLV_TERMINATOR;
        return tlv;
    }
}
