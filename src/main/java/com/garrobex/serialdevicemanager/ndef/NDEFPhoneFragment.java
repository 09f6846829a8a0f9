/*
 * Builds an NDEF URI record for a telephone number typed into the inherited edit field, and
 * returns either the bare record bytes or the same bytes wrapped in a TLV-structured message. The
 * input is checked for emptiness and then against the platform phone pattern; if either check
 * fails, a toast is shown and null is returned. A valid number not yet in the spinner adapter is
 * stored under the "phone" category and the spinner is reloaded. The field is restored from
 * default shared preferences when the view is created and saved back in onStop.
 */
package com.garrobex.serialdevicemanager.ndef;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class NDEFPhoneFragment extends BaseNDEFHistory {

    /**
     * Key in the default shared preferences under which the last typed number is kept between view
     * creations.
     */
    public static final String PREF_PHONE_NUMBER = "ndef_phone_number";

    /**
     * Returns null when the field is missing or empty, when the pattern check fails, or when
     * building throws; the first two show a toast and the last only logs.
     */
    @Override
    public byte[] getNdefMsg(boolean WrapToNDEFRecordOnly) {
        if (edtText != null && edtText.getText().toString().length() > 0) {

            if (!Patterns.PHONE.matcher(edtText.getText().toString()).matches()) {
                SdmHandler.gLogger.putt("WriteNDEFActivity URL not correct Please enter correct URL\n");
                ToastSdm.toastInfo(ctx, "Phone number field not correct", Toast.LENGTH_LONG);
                return null;
            }

            // History is updated only after validation passes, so rejected numbers are never
            // stored; a null adapter skips history entirely, and a getPosition result of -1 is the
            // only case treated as new.
            if (spNDEFAdapter != null && spNDEFAdapter.getPosition(edtText.getText().toString()) == -1) {
                // String is not in the array
                // so insert into database
                putUserDataToDB(edtText.getText().toString(), "phone");
                loadSpinner("phone");
            }
            try {
                // The scheme is prepended here, so "555 1234" is encoded as "tel:555 1234".
                NdefRecord ndefRecord = NDEFRecordCreator.createNDEFRecord(ctx,
                 NDEFRecordCreator.NDEFMRecordType.UriRecord,
                ("tel:"+edtText.getText().toString()).getBytes(StandardCharsets.UTF_8),
                        null);

                // True hands back the single record's bytes; false sends those same bytes through
                // the TLV message creator.
                if (WrapToNDEFRecordOnly) {
                    return ndefRecord.toByteArray();
                }

                byte ndefByteArray[] = NDEFMessageTLVCreator.
                        createNDEFMessageWithTLVStructure(ndefRecord.toByteArray());
                return ndefByteArray;
            } catch (UnsupportedEncodingException e) {
                // Both catch blocks only log, so control falls through to the final return null.
                SdmHandler.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n", e.toString());
            } catch (Exception e) {
                SdmHandler.gLogger.putt("prepareNdefByteArray Exception %s\n", e.toString());
            }
        } else {
            ToastSdm.toastInfo(ctx, "Phone number field is empty!", Toast.LENGTH_LONG);
        }
        return null;
    }

    /**
     * Must run after the base view exists, since it writes to edtText; a missing key gives an
     * empty field.
     */
    void loadPrefToEditText() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        edtText.setText(sharedPrefs.getString(PREF_PHONE_NUMBER, ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base view is built first, because the lines after it configure edtText, which this
        // method does not create.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        edtText.setInputType(InputType.TYPE_CLASS_PHONE);
        edtText.setHint("Type phone number here");
        edtText.requestFocus();
        loadPrefToEditText();
        // Uses the same "phone" category string under which getNdefMsg stores new numbers.
        loadSpinner("phone");
        return view;
    }

    @Override
    public void onStop() {
        // Saving on every stop is what lets the next onCreateView restore the field.
        savePref();
        super.onStop();
    }


    void savePref() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        SharedPreferences.Editor ed_F = sharedPrefs.edit();
        ed_F.putString(PREF_PHONE_NUMBER, edtText.getText().toString());
        // commit writes synchronously, so the value is stored before onStop continues.
        ed_F.commit();
    }


    /**
     * ctx is the context that getNdefMsg passes to the toasts and to the record creator.
     */
    @Override
    public void setContext(Context context) {
        ctx = context;
    }
}
