package com.garrobex.scanners.utils;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

/**
 * Parses NDEF message bytes and gives its first record.
 */
public class NDEFMessageParser
{
    /** The first record, or null when the bytes are not a valid NDEF message. */
    public static NdefRecord parseNDEFMessage(byte[] ndefMessage)
    {
        try {
            // Malformed bytes give null rather than an exception, so callers must check for null.
            NdefRecord[] records = new NdefMessage(ndefMessage).getRecords();
            // Only the first record is returned; later records of the message are dropped.
            return records.length > 0 ? records[0] : null;
        } catch (FormatException e) {
            return null;
        }
    }
}
