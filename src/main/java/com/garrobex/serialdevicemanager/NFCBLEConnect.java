/*
 * Reads a Bluetooth device address from an NFC text record and returns it to the calling activity.
 * Each tag intent arriving through onNewIntent is unpacked into NDEF messages, and the first
 * record of the first message is decoded as NDEF text. A 12- or 17-character result is turned into
 * colon form. The address goes back with RESULT_OK when the app is licensed or the device is
 * allowed; otherwise, and for text of any other length, only a toast is shown through the shared
 * device handler.
 */
package com.garrobex.serialdevicemanager;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class NFCBLEConnect extends NFCConnect {

    /**
     * Returns false only when the address matches a known device that isSupportedDevice rejects.
     * An empty list, or an address not in the list, yields true.
     */
    private boolean isAllowedDevice (String address) {
        ArrayList<SioDevice> list = sdmHandler.getKnownDeviceList();
        if (list.size() > 0) {
            for (SioDevice dev : list) {
                if (dev.getDeviceAddr().equals(address)) {
                    if (isSupportedDevice(sdmHandler, dev)) {
                        return true;
                    }
                    return false;
                }
            }
        } else {
            return true;
        }
        return true;
    }

    private boolean isValidNfcAddress (String res) {
        // Only the length is checked: 12 for bare hex pairs, 17 for the colon-separated form. The
        // characters themselves are not validated.
        return res.length() == 12 || res.length() == 17;
    }

    private void handleNfcText (String res) {
        if (res != null) {
            SdmHandler.gLogger.putt("NdefReaderTask   onPostExecute %s \n", res);
            if (isValidNfcAddress(res)) {
                String address = formatAddress(res);

                // The licensed path skips the device check; both success paths hand the address
                // back under "NFC_RESULT" and close the screen.
                if (isLicensed) {
                    showMessage("NFC DATA : "+res, address);
                    setResult(RESULT_OK, new Intent().putExtra("NFC_RESULT", address));
                    finish();
                } else if (isAllowedDevice(address)) {
                    showMessage("NFC DATA : "+res, address);
                    setResult(RESULT_OK, new Intent().putExtra("NFC_RESULT", address));
                    finish();
                } else {
                    showMessage("To use RFID-NFC Bluetooth connect option use genuine Scanfob brand or idChamp brand device or buy app license key", address);
                }
            } else {
                showMessage("Please use NFC data like 'AABBCCDDEEFF' or 'AA:BB:CC:DD:EE:FF'", null);
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_bluetooth_addr_from_nfc);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setCollapsible(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onNewIntent (Intent intent) {
        super.onNewIntent(intent);

        SdmHandler.gLogger.putt("onNewIntent   NFCBLEConnect \n");
        NdefMessage[] msgs = getNdefMessages(intent);
        // Only the first record of the first message is read, and any other records are ignored.
        if (msgs != null && msgs.length > 0 && msgs[0].getRecords() != null && msgs[0].getRecords().length > 0) {
            try {
                String res = decodeTextRecord(msgs[0].getRecords()[0]);
                if (res != null) {
                    handleNfcText(res);
                } else {
                    SdmHandler.gLogger.putt("onNewIntent   NFCBLEConnect res null\n");
                }
            } catch (UnsupportedEncodingException e) {
                SdmHandler.gLogger.putt("onNewIntent   NFCBLEConnect UnsupportedEncodingException\n");
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes, off the main thread, the first well-known text record in a tag's cached NDEF
     * message. It returns null when the tag has no NDEF support or no text record decodes.
     */
    private class NdefReaderTask extends AsyncTask<Tag, Void, String> {
        NFCBLEConnect connect;

        @Override
        protected String doInBackground(Tag... params) {
            Tag tag = params[0];

            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                SdmHandler.gLogger.putt("NdefReaderTask   (ndef == null \n");
                return null;
            }

            NdefMessage ndefMessage = ndef.getCachedNdefMessage();

            NdefRecord[] records = ndefMessage.getRecords();
            for (NdefRecord ndefRecord : records) {
                if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                    try {
                        return connect.decodeTextRecord(ndefRecord);
                    } catch (UnsupportedEncodingException e) {
                        SdmHandler.gLogger.putt("NdefReaderTask   UnsupportedEncodingException \n");
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private NdefMessage[] getNdefMessages(Intent intent) {
        // Parse the intent
        NdefMessage[] msgs = null;
        // Stays null when the intent carries no NDEF extra, which onNewIntent treats as nothing to
        // read.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
        }
        return msgs;
    }

    /**
     * Example: for "AABBCCDDEEFF" the loop appends "AA:" through "EE:" for i = 0 to 8, then "FF"
     * closes it, giving "AA:BB:CC:DD:EE:FF". A 17-character input is returned unchanged, and any
     * other length gives an empty string.
     */
    private String formatAddress(String org) {
        String res = "";
        if (org.length() == 12) {
            for (int i = 0; i < 10; i += 2) {
                res = res + org.substring(i, i+2) + ":";
            }
            res = res + org.substring(10, 12);
        } else if (org.length() == 17) {
            res = org;
        }

        return res;
    }

    /**
     * Follows the NDEF text record layout. The first payload byte is a status byte whose top bit
     * selects UTF-16 over UTF-8 and whose low six bits give the language code length; the text
     * follows the code. Example: status 0x02 with "en" means UTF-8 text starting at byte 3.
     */
    private String decodeTextRecord (NdefRecord ndefRecord) throws UnsupportedEncodingException {
        String tagContent = null;

        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN || !Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }

        // Get the Text Encoding
        byte[] payload = ndefRecord.getPayload();
        if (payload == null || payload.length == 0) {
            return null;
        }
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

        // Get the Language Code
        int languageCodeLength = payload[0] & 0x3F;
        // Rejects a language length that runs past the payload, which would otherwise make the
        // String constructor throw.
        if (languageCodeLength + 1 > payload.length) {
            return null;
        }

        // Get the Text
        tagContent = new String(payload, languageCodeLength + 1,
                payload.length - languageCodeLength - 1, textEncoding);

        return tagContent;
    }

    @Override
    public void showMessage (String msg, String address) {
        SdmHandler handler = SdmSingleton.getInstance();
        if (handler != null) {
            DeviceHandler devHandler = handler.getDeviceHandler();
            if (devHandler != null) {
                devHandler.showToast(msg, address);
            }
        }
    }
}
