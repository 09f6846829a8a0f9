package com.garrobex.serialdevicemanager.ndef;

import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefRecord;

import androidx.fragment.app.Fragment;

/**
 * A page of the write-NDEF screen: it turns what the user typed into the NDEF bytes to write.
 */
public abstract class BaseNDEF extends Fragment {

    protected Context ctx;

    /**
     * The record alone when WrapToNDEFRecordOnly is true, else the NDEF message in its TLV block;
     * null when the input is not valid.
     */
    public abstract byte[] getNdefMsg(boolean WrapToNDEFRecordOnly);

    public abstract void setContext(Context context);

    /**
     * The NDEF message in its TLV block; null for invalid input.
     */
    public byte[] getNdefMsg() {
        return getNdefMsg(false);
    }

    /**
     * Parses the bare record; null when the input is invalid or its bytes are not a well-formed
     * NDEF record.
     */
    public NdefRecord getNdefRecord() {
        byte[] record = getNdefMsg(true);
        if (record == null)
            return null;
        try {
            return new NdefRecord(record);
        } catch (FormatException e) {
            return null;
        }
    }
}
