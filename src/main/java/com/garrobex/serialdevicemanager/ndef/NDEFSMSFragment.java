/*
 * Builds an NDEF URI record of the form sms:<number>?body=<text> from two edit fields that this
 * fragment creates itself, and returns either the raw record bytes or a TLV-wrapped message. Both
 * fields must be non-empty and the number must match the platform phone pattern; otherwise a toast
 * is shown and null is returned. No history is kept: the two values are restored from default
 * shared preferences in onCreateView and saved in onStop. The fields are static, so every instance
 * shares whichever views were created last.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrobex.scanners.utils.NDEFMessageTLVCreator;
import com.garrobex.scanners.utils.NDEFRecordCreator;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class NDEFSMSFragment extends BaseNDEF {

    /**
     * Separate preference keys for the number and the body, both written in one editor commit.
     */
    public static final String PREF_SMS_PHONE = "ndef_sms_phone";
    public static final String PREF_SMS_TEXT = "ndef_sms_text";

    /**
     * Created anew in each onCreateView; getNdefMsg, loadPrefToEditText and savePref all read
     * them, so that method has to have run first.
     */
    static EditText number;
    static EditText text;

    @Override
    public byte[] getNdefMsg(boolean rawRecord) {

        // The null checks cover calls made before any view was built; a filled number with an
        // empty body still gets the "fill in all fields" toast.
        if (number != null && number.getText().toString().length() > 0 &&
                text != null && text.getText().toString().length() > 0) {

            // The pattern check applies only to the number; the body is accepted as any non-empty
            // text.
            if (!Patterns.PHONE.matcher(number.getText().toString()).matches()) {
                SdmHandler.gLogger.putt("WriteNDEFActivity NDEF SMS phone number not correct\n");
                ToastSdm.toastInfo(ctx, "Phone number field not correct", Toast.LENGTH_LONG);
                return null;
            }
            try {
                // Number "555 1234" with body "hi there" becomes "sms:555 1234?body=hi there"; the
                // body is appended exactly as typed.
                NdefRecord ndefRecord = NDEFRecordCreator.createNDEFRecord(ctx,
                 NDEFRecordCreator.NDEFMRecordType.UriRecord,
                        ("sms:" + number.getText().toString()
                                + "?body="
                                + text.getText().toString())
                                .getBytes(StandardCharsets.UTF_8),
                        null);

                // True returns the record alone; false passes the same bytes to the TLV message
                // creator.
                if (rawRecord) {
                    return ndefRecord.toByteArray();
                }

                byte ndefByteArray[] = NDEFMessageTLVCreator.
                        createNDEFMessageWithTLVStructure(ndefRecord.toByteArray());

                return ndefByteArray;
            } catch (UnsupportedEncodingException e) {
                // Errors are only logged, and the method then reaches the final return null.
                SdmHandler.gLogger.putt("NDEF SMS prepareNdefByteArray Unsupported character set %s\n", e.toString());
            } catch (Exception e) {
                SdmHandler.gLogger.putt("NDEF SMS prepareNdefByteArray Exception %s\n", e.toString());
            }
        } else {
            ToastSdm.toastInfo(ctx, "Please fill in all fields", Toast.LENGTH_LONG);
        }
        return null;
    }


    void loadPrefToEditText() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        number.setText(sharedPrefs.getString(PREF_SMS_PHONE, ""));
        text.setText(sharedPrefs.getString(PREF_SMS_TEXT, ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is built in code instead of being inflated; the container uses ctx while the
        // two fields use getActivity().
        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        number = new EditText(getActivity());
        text = new EditText(getActivity());

        // The phone input class brings up a numeric keyboard, and the body field uses plain text.
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setHint("Type phone number here");

        text.setInputType(InputType.TYPE_CLASS_TEXT);
        text.setHint("Type SMS body");

        number.requestFocus();
        linearLayout.addView(number);
        linearLayout.addView(text);
        // Runs only after both fields exist, because it writes to both.
        loadPrefToEditText();
        return linearLayout;
    }

    @Override
    public void onStop() {
        // Storing on each stop is what lets the next onCreateView bring the values back.
        savePref();
        super.onStop();
    }

    void savePref() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        SharedPreferences.Editor ed_F = sharedPrefs.edit();
        ed_F.putString(PREF_SMS_PHONE, number.getText().toString());
        ed_F.putString(PREF_SMS_TEXT, text.getText().toString());
        // commit writes both keys together and synchronously.
        ed_F.commit();
    }


    /**
     * ctx is used for the toasts, for the record creator and for the container layout.
     */
    @Override
    public void setContext(Context context) {
        ctx = context;
    }
}
