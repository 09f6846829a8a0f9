/*
 * Builds an NDEF text record from the inherited single edit field, and returns either raw record
 * bytes or a TLV-wrapped message. Any non-empty string is accepted without a format check; an
 * empty or missing field produces a toast and null. A string not yet in the spinner adapter is
 * stored under the "text" category and the spinner is reloaded. The field is restored from default
 * shared preferences under PREF_TEXT when the view is created and saved in onStop.
 */
package com.garrobex.serialdevicemanager.ndef;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garrobex.scanners.utils.NDEFMessageTLVCreator;
import com.garrobex.scanners.utils.NDEFRecordCreator;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class NDEFTextFragment extends BaseNDEFHistory {

    public static final String PREF_TEXT = "ndef_text";


    /**
     * The result is null when the field is empty or missing, or when building throws; only the
     * empty case shows a toast.
     */
    @Override
    public byte[] getNdefMsg(boolean WrapToNDEFRecordOnly) {

        if (edtText != null && edtText.getText().toString().length() > 0) {

            // With no validation step, every distinct non-empty string is added to history the
            // first time it is encoded.
            if (spNDEFAdapter != null && spNDEFAdapter.getPosition(edtText.getText().toString()) == -1) {
                // String is not in the array
                // so insert into database
                putUserDataToDB(edtText.getText().toString(), "text");
                loadSpinner("text");
            }
            try {
                // UTF-8 encoding keeps all typed characters, including non-Latin text, in the
                // record.
                NdefRecord ndefRecord = NDEFRecordCreator.createNDEFRecord( ctx,
                 NDEFRecordCreator.NDEFMRecordType.TextRecord,
                        edtText.getText().toString().getBytes(StandardCharsets.UTF_8),
                        null);

                // True returns the record's own bytes; false wraps them with the TLV message
                // creator.
                if (WrapToNDEFRecordOnly) {
                    return ndefRecord.toByteArray();
                }

                byte ndefByteArray[] = NDEFMessageTLVCreator.
                        createNDEFMessageWithTLVStructure(ndefRecord.toByteArray());

                return ndefByteArray;
            } catch (UnsupportedEncodingException e) {
                // Both handlers only log, so failure ends at the final return null.
                SdmHandler.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n", e.toString());
            } catch (Exception e) {
                SdmHandler.gLogger.putt("prepareNdefByteArray Exception %s\n", e.toString());
            }
        } else {
            ToastSdm.toastInfo(ctx, "Please fill text field", Toast.LENGTH_LONG);
        }
        return null;
    }


    /**
     * Needs edtText, so it is called after the base view is created.
     */
    void loadPrefToEditText() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        edtText.setText(sharedPrefs.getString(PREF_TEXT, ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base view is created first, because the lines after it configure edtText, which this
        // method does not create.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        edtText.setInputType(InputType.TYPE_CLASS_TEXT);
        edtText.setHint("Type text here");
        edtText.requestFocus();
        loadPrefToEditText();
        // Uses the same "text" category that getNdefMsg stores new entries under.
        loadSpinner("text");
        return view;
    }

    @Override
    public void onStop() {
        // Saving here is what lets loadPrefToEditText bring the text back on the next view
        // creation.
        savePref();
        super.onStop();
    }

    void savePref() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        SharedPreferences.Editor ed_F = sharedPrefs.edit();
        ed_F.putString(PREF_TEXT, edtText.getText().toString());
        // commit stores the value synchronously.
        ed_F.commit();
    }

    /**
     * ctx is passed to the toasts and to the record creator.
     */
    @Override
    public void setContext(Context context) {
        ctx = context;
    }
}
