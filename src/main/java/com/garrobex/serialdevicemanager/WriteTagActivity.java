/*
 * Collects a tag value and a format choice, turns the value into a hex string (zero-padded to 24
 * digits for HEX, ASCII and DEC), and saves both choices to shared preferences. For most device
 * types the string goes back to the calling activity as a result extra. For device type 24 the
 * activity drives a broadcast handshake itself: it stops constant reading, asks the user to tap
 * Write, sends the EPC through the device handler, shows the result, then restarts constant
 * reading. The fields waitCModeType, tagValue and progressDialog carry state between these steps,
 * and the response receiver is registered only while the activity is resumed.
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.math.BigInteger;
import java.util.Objects;

public class WriteTagActivity extends MainBroadcastActivity implements AdapterView.OnItemSelectedListener {

    EditText tagInput;
    /**
     * Static, so the last entered text survives across instances of this activity in the same
     * process; it is overwritten on each Write tap.
     */
    static String lastEnteredTag = "";

    /**
     * The order matters: spinner positions index into this array, and formatTag compares against
     * indices 0 to 3.
     */
    public static final String[] formatNames = {"HEX", "ASCII", "DEC", "HEX-BINARY"};
    private Spinner formatSpinner = null;
    /**
     * Starts as HEX, then loadSettings replaces it with the stored choice and the spinner listener
     * updates it on each selection.
     */
    String selectedFormat = formatNames[0];
    String connectedDeviceAddress;
    /**
     * Reset to -1 in writeTagId and incremented on each constant reading response, so the first
     * response after a write logs 0.
     */
    int cModeResultCount = -1;
    /**
     * The value 24 selects the in-activity write handshake instead of returning the tag to the
     * caller.
     */
    int connectedDeviceType = 0;
    /**
     * -1 until the first sendCmodeCommand; it then holds 0 (stop requested) or 1 (start requested)
     * so showCModeResult knows which step answered.
     */
    int waitCModeType = -1;
    ProgressDialog progressDialog;
    /**
     * Holds the formatted tag between the Write tap and the later startWriteEpc call.
     */
    String tagValue = "";
    // Receives the write EPC and constant reading mode responses.

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The cmode_result value is only logged; showCModeResult decides what to do from
            // waitCModeType.
            if ("write_epc_cmode_cmd_response".equals(action)) {
                String deviceAddress = intent.getStringExtra("device_address");
                int iCModeResult = intent.getIntExtra("cmode_result", 0);
                SdmHandler.gLogger.putt("WriteTagActivity.EVENT_WRITE_EPC_CMODE_RESPONSE[%s]: %d\n", deviceAddress, iCModeResult);
                showCModeResult(iCModeResult);
            } else if ("write_epc_result".equals(action)) {
                String deviceAddress = intent.getStringExtra("device_address");
                int iResult = intent.getIntExtra("writeresult", 0);
                SdmHandler.gLogger.putt("WriteTagActivity.EVENT_WRITE_EPC_RESULT[%s]: %d\n", deviceAddress, iResult);
                showWriteEpcResult(iResult);
            }
        }
    };

    /**
     * Posting to the main looper runs the write after this click callback returns, so the dialog
     * is dismissed before the progress dialog appears.
     */
    private void onWritePressed(DialogInterface dialog, int which) {
        SdmHandler.gLogger.putt("tapWriteEPC.onClick.Write(do send write tag)\n");

        new Handler(Looper.getMainLooper()).post(() -> startWriteEpc());
        dialog.dismiss();
    }

    private void startWriteEpc() {
        // The progress dialog stays up until a write_epc_result broadcast reaches
        // showWriteEpcResult and dismisses it.
        startProgress(getString(R.string.write_epc_options_sdm), getString(R.string.waiting_for_tag_sdm));
        writeTagId(connectedDeviceAddress, tagValue);
    }

    /**
     * Each byte of the platform default encoding becomes two uppercase hex digits, for example
     * "AB" becomes "4142", and with UTF-8 "é" becomes "C3A9". Null or empty input returns "".
     */
    private String asciiToHex(String ascii) {
        StringBuilder strBuilder = new StringBuilder();
        //Convert Ascii to HexString Code
        if (ascii != null && ascii.length() > 0) {
            byte[] bytes = ascii.getBytes();

            for (int i = 0; i < bytes.length; i++) {
                String sHcode = String.format("%02X", bytes[i]);
                strBuilder.append(sHcode);
            }
        }
        return strBuilder.toString();
    }

    private String decimalToHex(String s) {
        try {
            // A negative number keeps its minus sign in the hex string. Non-decimal input passes
            // the NumberFormatException on to the caller.
            BigInteger bigInteger = new BigInteger(s, 10);
            // Gives lowercase digits without padding, for example "255" becomes "ff".
            return bigInteger.toString(16);
        } catch (NumberFormatException  ex) {
            throw ex;
        }
    }

    /**
     * Left-pads with zeros to 24 characters, for example "ff" becomes 22 zeros followed by "ff".
     * When the input already has 24 or more characters, nH is zero or negative, the loop does not
     * run, and the input comes back unchanged.
     */
    private String padTag(String tag) {
        StringBuilder s = new StringBuilder();
        int nH = 24-tag.length();
        for (int i = 0; i < nH; i++) {
            s.append("0");
        }
        s.append(tag);

        return s.toString();
    }

    private void setScannerWriteFormat(String write_id_format) {
        SdmHandler.gLogger.putt("WriteTagActivity setScannerWriteTagFormat\n");
        if (connectedDeviceAddress != null) {
            SioDevice dev = DeviceListSingleton.getInstance().getDevice(connectedDeviceAddress);
            if (dev != null) {
                ScannerParams params = dev.getScannerParams();
                // The device parameters are updated only when the format actually changes, so
                // repeated writes in the same format make no update call.
                if (!Objects.equals(params.write_id_format, write_id_format)) {
                    params.write_id_format = write_id_format;
                    DeviceListSingleton.getInstance().UpdateScannerParameters(connectedDeviceAddress, params);
                }
            }
        } else {
            SdmHandler.gLogger.putt("WriteTagActivity setScannerWriteTagFormat m_strConnectedDevice NULL\n");
        }
    }


    public void showAlert(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        // Not cancelable, so the message can only be closed with OK.
        dialog.setCancelable(false);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SdmHandler.gLogger.putt("WriteTagActivity\n");
        // Set up the window layout
        setContentView(R.layout.write_tag_sdm);

        tagInput = (EditText) findViewById(R.id.editTag);
        formatSpinner = (Spinner) findViewById(R.id.spnFormat);

        Intent srvintent = getIntent();

        connectedDeviceAddress = srvintent.getStringExtra("connected_device_address");
        srvintent.getStringExtra("connected_device_name");
        connectedDeviceType = srvintent.getIntExtra("connected_device_type", 0);

        // Must run after tagInput is found, because it writes the stored tag into that field.
        loadSettings();

        formatSpinner.setOnItemSelectedListener(this);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, formatNames);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        formatSpinner.setAdapter(adapter);

        // Selecting the loaded format also fires onItemSelected, which sets selectedFormat again
        // from the spinner position.
        formatSpinner.setSelection(adapter.getPosition(selectedFormat));

        Button buttonWrite = (Button) findViewById(R.id.btn_write_tag);

        // Initialize the write button with a listener for click events
        buttonWrite.setOnClickListener(v -> {
            lastEnteredTag = tagInput.getText().toString();

            Intent tagintent = new Intent();
            tagValue = lastEnteredTag;
            try {
                // HEX and DEC input that does not parse throws here, empty input included, and the
                // alert is shown for both formats.
                tagValue = formatTag(tagValue);
            } catch (NumberFormatException ex) {
                SdmHandler.gLogger.putt("WriteTagActivity NumberFormatException\n");
                showAlert("Error: Non-HEX chars in value");

                return;
            }

            if ((tagValue != null) && (tagValue.length() > 0)) {
                // HEX, ASCII and DEC results are padded to at least 24 characters, so only
                // unpadded HEX-BINARY input can have 13 to 15 characters and be rejected here.
                if ((tagValue.length() > 12) && (tagValue.length() < 16)) {
                    ToastSdm.toastInfo(getApplicationContext(), R.string.must_enter_16_chars_for_128bit_epc_sdm, Toast.LENGTH_LONG);
                    return;
                }

                setScannerWriteFormat(selectedFormat);
                saveSettings();

                // Other device types return the tag in the result extra and close, leaving the
                // write to the caller.
                if (connectedDeviceType != 24) {
                    SdmHandler.gLogger.putt("do send write tag\n");
                    tagintent.putExtra("com.garrobex.serialdevicemanager.bt_message_data", tagValue);
                    setResult(Activity.RESULT_OK, tagintent);
                    finish();
                } else {
                    // Sets waitCModeType to 0, so the matching response opens
                    // showReadingStoppedDialog and the user can then start the write.
                    sendCmodeCommand(0);
                    startProgress("Constant reading stopping", "Waiting");
                }
            } else ToastSdm.toastInfo(getApplicationContext(), R.string.error_inappropriated_format_selected_sdm, Toast.LENGTH_LONG);
        });

        // Makes leaving the activity without a successful Write tap report RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        // Paired with onShowActivity(4, 0) in onDestroy.
        CallbacksSender.getInstance().onShowActivity(4, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps an open progress dialog from outliving its activity window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        saveSettings();

        CallbacksSender.getInstance().onShowActivity(4, 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedFormat =  formatNames[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause(){
        super.onPause();
        // While paused, LocalBroadcastManager does not queue responses for this receiver, so any
        // that arrive are not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter responseFilter;
        responseFilter = new IntentFilter("write_epc_cmode_cmd_response");
        responseFilter.addAction("write_epc_result");
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, responseFilter);
    }

    private void onContinuePressed(DialogInterface dialog, int which) {
        SdmHandler.gLogger.putt("WriteTagActivity.showWriteEpcResult. Pressed: Continue\n");
        // Posted like onWritePressed, so the dialog closes before the progress dialog for
        // restarting reading appears.
        new Handler(Looper.getMainLooper()).post(() -> startConstantReading());
        dialog.dismiss();
    }

    private void showCModeResult(int iCModeResult) {
        ++cModeResultCount;
        SdmHandler.gLogger.putt("WriteTagActivity.showCModeResult: iWaitCModeType:%d, iCModeResult: %d\n", waitCModeType, cModeResultCount);
        stopProgress();
        // 0: waiting for constant reading to stop, 1: waiting for it to start
        if (waitCModeType == 0) {
            showReadingStoppedDialog();
        } else if (waitCModeType == 1) {
            ToastSdm.toastInfo(this, "Constant reading started", Toast.LENGTH_LONG);
        }
    }

    private String formatTag(String tag) {
        SdmHandler.gLogger.putt("formatTag: %s (%s)\n", tag, selectedFormat);
        if (selectedFormat.contentEquals(formatNames[0])) {
            // throws NumberFormatException on non-hex input
            new BigInteger(tag, 16);
            tag = padTag(tag);
        } else if (selectedFormat.contentEquals(formatNames[1])) {
            tag = asciiToHex(tag);
            tag = padTag(tag);
        } else if (selectedFormat.contentEquals(formatNames[2])) {
            // Example: DEC "255" gives "ff", which padTag extends to 22 zeros plus "ff".
            tag = decimalToHex(tag);
            tag = padTag(tag);
        } else if (selectedFormat.contentEquals(formatNames[3])) {
            // HEX-BINARY is used as entered
        } else tag = "";
        SdmHandler.gLogger.putt("formatted tag: %s\n", tag);
        SdmHandler.gLogger.putt("padded tag: %s\n", tag);

        return tag;
    }

    private void showWriteEpcResult(int iWriteEpcResult) {
        stopProgress();
        SdmHandler.gLogger.putt("WriteTagActivity.showWriteEpcResult: %d\n", iWriteEpcResult);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // 0 means success and any other value is shown as the error code; in both cases Continue
        // restarts constant reading.
        if (iWriteEpcResult == 0) {
            dialog.setMessage("Write EPC successful, tap continue to enable read");
        } else {
            dialog.setMessage(String.format("Write EPC failed [error: %d], tap continue to enable read", iWriteEpcResult));
        }
        dialog.setCancelable(false);
        dialog.setPositiveButton("Continue", (dialogInterface, i) -> onContinuePressed(dialogInterface, i));
        dialog.show();
    }

    private void stopProgress() {
        SdmHandler.gLogger.putt("WriteTagActivity.stopProgress\n");
        // The field is not cleared here; startProgress replaces it and onDestroy nulls it.
        if (progressDialog != null && progressDialog.isShowing()) {
            SdmHandler.gLogger.putt("WriteTagActivity.stopProgress. stopped\n");
            progressDialog.dismiss();
        }
    }

    void sendCmodeCommand(int iCModeType) {
        SdmHandler.gLogger.putt("WriteTagActivity.sendCmodeComd: %d\n", iCModeType);
        // Must be set before the broadcast so that the response, whenever it arrives, is matched
        // to this request.
        waitCModeType = iCModeType;

        Intent intent = new Intent("write_epc_cmode_cmd");
        intent.putExtra("address", connectedDeviceAddress);
        intent.putExtra("cmode", iCModeType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void saveSettings() {
        SharedPreferences sharedPref = WriteTagActivity.this.getApplicationContext().getSharedPreferences("SDM-prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed;
        ed = sharedPref.edit();
        ed.putString("writing_format", selectedFormat);
        ed.putString("stored_tag_id", tagInput.getText().toString());
        // commit writes synchronously, so the values are stored before onDestroy returns.
        ed.commit();
    }

    private void startProgress(String title, String message) {
        // Dismissing the old dialog first keeps at most one progress dialog on screen when a new
        // step starts.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(WriteTagActivity.this::onProgressCancelled);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        SdmHandler.gLogger.putt("WriteTagActivity.startProgress: Title:%s Message:%s\n", title, message);

        progressDialog.show();
    }

    void showReadingStoppedDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Reading stopped, put tag in view and tap write");
        dialog.setCancelable(false);
        // Write runs through onWritePressed, which sends the EPC held in tagValue.
        dialog.setPositiveButton("Write", (dialogInterface, i) -> onWritePressed(dialogInterface, i));
        dialog.show();
    }

    private void startConstantReading() {
        sendCmodeCommand(1);
        startProgress("Constant reading starting", "Waiting");
    }

    /* SET TAG ID FROM STRING*/
    public void writeTagId(String currentDeviceAddress, String tagID) {
        DeviceHandler deviceHandler = SdmSingleton.getInstance().getDeviceHandler();
        SioDevice dev = DeviceListSingleton.getInstance().getDevice(currentDeviceAddress);
        // The device is marked and given the tag ID before writeEPC is called; the EPC is sent
        // only when a device handler exists.
        dev.setScannerOptionOpened(true);

        SioDeviceAccessorMain.getDevice().setTagID(dev, tagID);
        SdmHandler.gLogger.putt("WriteTagActivity.WriteTagActivity.  TagID = %s\n", tagID);

        if (deviceHandler != null) {
            deviceHandler.writeEPC(currentDeviceAddress, tagID);
        }

        // Reset after the write is sent, so the next constant reading response is counted from 0.
        cModeResultCount = -1;
    }

    public void loadSettings() {
        SharedPreferences sharedPref = WriteTagActivity.this.getApplicationContext().getSharedPreferences("SDM-prefs", Context.MODE_PRIVATE);
        // The current selectedFormat, HEX by default, is kept when nothing is stored yet.
        selectedFormat = sharedPref.getString("writing_format", selectedFormat);
        String tagName = sharedPref.getString("stored_tag_id", "");
        tagInput.setText(tagName);
    }

    private void onProgressCancelled(DialogInterface di) {
        // Only closes the dialog; any command already sent is not withdrawn.
        progressDialog.dismiss();
    }
}
