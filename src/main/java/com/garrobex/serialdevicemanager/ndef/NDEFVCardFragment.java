/*
 * Assembles a vCard 2.1 text from four edit fields that this fragment creates, wraps it in a MIME
 * NDEF record, and returns it either as raw bytes or as a TLV-wrapped message. Unlike the other
 * builders shown, it runs no emptiness or format checks and shows no toast, so empty fields simply
 * produce empty property lines. The four fields are static and are created in onCreateView, which
 * getNdefMsg, loadPrefToEditText and savePref all rely on. Each field is restored from and saved
 * to default shared preferences under its own key.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrobex.scanners.utils.NDEFMessageTLVCreator;
import com.garrobex.scanners.utils.NDEFRecordCreator;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.UnsupportedEncodingException;

public class NDEFVCardFragment extends BaseNDEF {

    /**
     * Static, so all instances share the views made by the latest onCreateView; they stay null
     * until that method has run.
     */
    static EditText name;
    static EditText mail;
    static EditText address;
    static EditText phone;

    /**
     * One preference key per field, read in loadPrefToEditText and written together in savePref.
     */
    public static final String PREF_VCARD_NAME = "ndef_vcard_name";
    public static final String PREF_VCARD_MAIL = "ndef_vcard_mail";
    public static final String PREF_VCARD_ADDRESS = "ndef_vcard_address";
    public static final String PREF_VCARD_PHONE = "ndef_vcard_phone";

    /**
     * Returns null only when record creation or wrapping throws; otherwise a record is always
     * produced, even with all fields empty.
     */
    @Override
    public byte[] getNdefMsg(boolean WrapToNDEFRecordOnly) {

        String msg = "BEGIN:VCARD\n";
        msg += "VERSION:2.1\n";
        msg += "N:" + name.getText().toString() + "\n";
        msg += "EMAIL:" + mail.getText().toString() + "\n";
        msg += "ADR:" + address.getText().toString() + "\n";
        msg += "TEL:" + phone.getText().toString() + "\n";
        msg += "END:VCARD";
        try {
            // The MIME type passed here labels the payload as text/vcard.
            NdefRecord ndefRecord = NDEFRecordCreator.createNDEFRecord(ctx,
            NDEFRecordCreator.NDEFMRecordType.MimeRecord,
                    msg.getBytes("UTF-8"),
                    "text/vcard");

            // True returns the MIME record alone; false passes its bytes to the TLV message
            // creator.
            if (WrapToNDEFRecordOnly) {
                return ndefRecord.toByteArray();
            }

            byte ndefByteArray[] = NDEFMessageTLVCreator.
                    createNDEFMessageWithTLVStructure(ndefRecord.toByteArray());

            return ndefByteArray;
        } catch (UnsupportedEncodingException e) {
            // Both handlers only log, leaving the final return null as the result.
            SdmHandler.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n", e.toString());
        } catch (Exception e) {
            SdmHandler.gLogger.putt("prepareNdefByteArray Exception %s\n", e.toString());
        }
        return null;
    }


    /**
     * Needs all four fields, so it is called at the end of onCreateView; it obtains the activity
     * through getActivity() rather than requireActivity().
     */
    void loadPrefToEditText() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        name.setText(sharedPrefs.getString(PREF_VCARD_NAME, ""));
        mail.setText(sharedPrefs.getString(PREF_VCARD_MAIL, ""));
        address.setText(sharedPrefs.getString(PREF_VCARD_ADDRESS, ""));
        phone.setText(sharedPrefs.getString(PREF_VCARD_PHONE, ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is built in code, and both the container and the fields use ctx, so ctx has
        // to be set before the view is created.
        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        name = new EditText(ctx);
        mail = new EditText(ctx);
        address = new EditText(ctx);
        phone = new EditText(ctx);


        name.setInputType(InputType.TYPE_CLASS_TEXT);
        name.setHint("Type name");
        // The name field, the first one added to the layout, receives the initial focus.
        name.requestFocus();

        // The email variation is set without an input class, unlike the other three fields.
        mail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mail.setHint("Type email");

        address.setInputType(InputType.TYPE_CLASS_TEXT);
        address.setHint("Type address");

        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint("Type phone");

        linearLayout.addView(name);
        linearLayout.addView(mail);
        linearLayout.addView(address);
        linearLayout.addView(phone);
        // Runs after all four fields exist and are added, because it writes to each of them.
        loadPrefToEditText();
        return linearLayout;
    }

    @Override
    public void onStop() {
        // Saving on every stop lets the next onCreateView restore all four values.
        savePref();
        super.onStop();
    }

    void savePref() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor ed_F = sharedPrefs.edit();
        ed_F.putString(PREF_VCARD_NAME, name.getText().toString());
        ed_F.putString(PREF_VCARD_MAIL, mail.getText().toString());
        ed_F.putString(PREF_VCARD_ADDRESS, address.getText().toString());
        ed_F.putString(PREF_VCARD_PHONE, phone.getText().toString());
        // One synchronous commit writes all four keys.
        ed_F.commit();
    }


    /**
     * ctx is used for building the layout and fields and is passed to the record creator.
     */
    @Override
    public void setContext(Context context) {
        ctx = context;
    }
}
