/*
 * Builds an NDEF URI record from a web address typed into the inherited edit field, and also
 * exposes a no-argument message method and a method that returns the record as an NdefRecord
 * object. Both of these delegate to getNdefMsg(boolean): false gives the TLV-wrapped message, and
 * true gives bare record bytes, which getNdefRecord parses back into a record. The input must
 * match the platform web URL pattern, and new addresses are added to the "url" history. The field
 * is restored and saved through PREF_URL.
 */
package com.garrobex.serialdevicemanager.ndef;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.FormatException;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garrobex.scanners.utils.NDEFMessageTLVCreator;
import com.garrobex.scanners.utils.NDEFRecordCreator;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class NDEFURLFragment extends BaseNDEFHistory {

    public static final String PREF_URL = "ndef_url";

    /**
     * Always asks for the TLV-wrapped form.
     */
    @Override
    public byte[] getNdefMsg() {
        return getNdefMsg(false);
    }

    /**
     * Returns null when getNdefMsg returns null or when the bytes fail to parse; a parse failure
     * only prints a stack trace.
     */
    @Override
    public NdefRecord getNdefRecord() {
        NdefRecord ndefRecord = null;
        try {
            byte[] msg = getNdefMsg(true);
            // The byte-array constructor parses the bytes as one record and throws FormatException
            // if they are not a valid record.
            ndefRecord = msg == null ? null : new NdefRecord(msg);
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return ndefRecord;
    }


    @Override
    public byte[] getNdefMsg(boolean WrapToNDEFRecordOnly) {
        if (edtText != null && edtText.getText().toString().length() > 0) {

            // An address that fails the pattern is rejected before history is touched, and the
            // failure message comes from a string resource.
            if (!Patterns.WEB_URL.matcher(edtText.getText().toString()).matches()) {
                SdmHandler.gLogger.putt("WriteNDEFActivity URL not correct Please enter correct URL\n");
                ToastSdm.toastInfo(ctx, R.string.url_not_correct_please_enter_correct_url_sdm, Toast.LENGTH_LONG);
                return null;
            }
            // History is checked only for addresses that passed validation; a null adapter skips
            // it.
            if (spNDEFAdapter != null && spNDEFAdapter.getPosition(edtText.getText().toString()) == -1) {
                // String is not in the array
                // so insert into database
                putUserDataToDB(edtText.getText().toString(), "url");
                loadSpinner("url");
            }
            try {
                // The typed address is passed on as is, with no scheme added in this method.
                NdefRecord ndefRecord = NDEFRecordCreator.createNDEFRecord( ctx,
                 NDEFRecordCreator.NDEFMRecordType.UriRecord,
                        edtText.getText().toString().getBytes(StandardCharsets.UTF_8),
                        null);

                // True is the path getNdefRecord uses; false adds the TLV wrapping.
                if (WrapToNDEFRecordOnly) {
                    return ndefRecord.toByteArray();
                }

                byte ndefByteArray[] = NDEFMessageTLVCreator.
                        createNDEFMessageWithTLVStructure(ndefRecord.toByteArray());

                return ndefByteArray;
            } catch (UnsupportedEncodingException e) {
                // Errors are logged only, and the method then falls through to return null.
                SdmHandler.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n", e.toString());
            } catch (Exception e) {
                SdmHandler.gLogger.putt("prepareNdefByteArray Exception %s\n", e.toString());
            }
        } else {
            ToastSdm.toastInfo(ctx, "URL field is empty!", Toast.LENGTH_LONG);
        }
        return null;
    }


    /**
     * Runs after the base view exists, because it writes to edtText.
     */
    void loadPrefToEditText() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        edtText.setText(sharedPrefs.getString(PREF_URL, ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base view is built first; the lines after it configure edtText, which this method
        // does not create.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Sets the URI keyboard variation on the inherited field.
        edtText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        edtText.setHint("Type Url here");
        edtText.requestFocus();
        loadPrefToEditText();
        // Loads the same "url" category that getNdefMsg writes new addresses to.
        loadSpinner("url");
        return view;
    }

    @Override
    public void onStop() {
        // Saving on stop lets the next onCreateView restore the address.
        savePref();
        super.onStop();
    }


    void savePref() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        SharedPreferences.Editor ed_F = sharedPrefs.edit();
        ed_F.putString(PREF_URL, edtText.getText().toString());
        // commit writes the value synchronously.
        ed_F.commit();
    }


    /**
     * ctx is what the toasts and the record creator receive.
     */
    @Override
    public void setContext(Context context) {
        ctx = context;
    }
}
