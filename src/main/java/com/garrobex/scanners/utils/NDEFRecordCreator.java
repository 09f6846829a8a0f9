package com.garrobex.scanners.utils;

import android.content.Context;
import android.nfc.NdefRecord;

import java.io.UnsupportedEncodingException;

/**
 * Builds the NDEF records that the write-NDEF screens put on a tag (NFC Forum RTD Text and URI,
 * and MIME media records).
 */
public class NDEFRecordCreator
{
    public enum NDEFMRecordType { TextRecord, UriRecord, MimeRecord }

    /** Language of the text records. */
    static final String LANGUAGE = "en";

    /**
     * payload: the text, URI or media bytes (UTF-8 text for the text and URI records);
     * mimeType: the media type of a MIME record, unused for the others.
     */
    public static NdefRecord createNDEFRecord(Context ctx, NDEFMRecordType type, byte[] payload, String mimeType)
            throws UnsupportedEncodingException
    {
        // Text and URI payloads are decoded as UTF-8; byte sequences that are not valid UTF-8
        // become replacement characters. MIME records get the payload bytes unchanged.
        String text = new String(payload, "UTF-8");
        switch (type) {
        case TextRecord:
            byte[] lang = LANGUAGE.getBytes("US-ASCII");
            byte[] utf8 = text.getBytes("UTF-8");
            byte[] data = new byte[1 + lang.length + utf8.length];
            // With "en" the status byte is 2, so "hi" becomes 02 'e' 'n' 'h' 'i'. Only six bits
            // hold the language length, so a language code may be at most 63 bytes.
            data[0] = (byte) lang.length; // status byte: bit 7 clear = UTF-8, bits 5..0 = language length
            System.arraycopy(lang, 0, data, 1, lang.length);
            System.arraycopy(utf8, 0, data, 1 + lang.length, utf8.length);
            // The record has an empty id.
            return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
        case UriRecord:
            // abbreviates a known scheme prefix (http://www. ...) into the record's first byte
            return NdefRecord.createUri(text);
        default:
            // Every type other than text and URI becomes a MIME record, so mimeType is only needed
            // here.
            return NdefRecord.createMime(mimeType, payload);
        }
    }
}
