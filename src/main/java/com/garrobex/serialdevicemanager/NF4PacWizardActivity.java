/*
 * Works out where a badge number sits inside a card's raw bit data and saves that position into a
 * PACS profile. While the screen is resumed, a local broadcast fills in the card type and the raw
 * hex; the user can also type the hex after ticking the checkbox. Calculate converts the hex and
 * the decimal badge to bit strings, finds the badge bits inside the raw bits, and records the
 * start bit and length. Set Settings then reads the two-digit bit format from the card type text,
 * writes or updates a matching profile format, and closes the screen. When opened for a device
 * whose user data posting is not the first listed format, a dialog resets that setting.
 */
package com.garrobex.serialdevicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.scanners.Constants;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.pacsprofiles.BaseFormat;
import com.garrobex.serialdevicemanager.pacsprofiles.PACSProfileEngine;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

public class NF4PacWizardActivity extends MainBroadcastActivity {

    /**
     * Accepts one or more hex digits of either case, with no prefix or spaces.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("\\p{XDigit}+");
    /**
     * Static, so it is shared by all instances and read through isVisible(); onResume and onPause
     * toggle it.
     */
    private static boolean visible = false; // to track whether the activity is visible

    private static final char[] alphabet = new String("0123456789ABCDEF").toCharArray();

    /**
     * Both stay -1 until a calculation succeeds, and onSetSettings refuses to save while either is
     * negative.
     */
    int startBit = -1;
    int bitCount = -1;

    EditText rawPacEdit;
    EditText decValueEdit;
    Button calculateButton;
    TextView resultText;
    TextView idTypeText;
    Button setSettingsButton;

    /**
     * Only the checkbox controls typing in the field; a card read by broadcast still fills it
     * through setText while it is disabled.
     */
    private void setRawPacEnabled(CompoundButton checkbox, boolean isChecked) {
        if (isChecked) {
            rawPacEdit.setEnabled(true);
            rawPacEdit.setFocusable(true);
            rawPacEdit.setFocusableInTouchMode(true);
        } else {
            rawPacEdit.setEnabled(false);
            rawPacEdit.setFocusable(false);
        }
    }

    /**
     * Each failure path shows a red message and hides Set Settings, so a result cannot be saved
     * from input that just failed.
     */
    private void onCalculate(View view) {
        long decData;

        if (TextUtils.isEmpty(decValueEdit.getText())
                || TextUtils.isEmpty(rawPacEdit.getText())) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setTextColor(Color.RED);
            resultText.setText("Please enter correct data");
            setSettingsButton.setVisibility(View.GONE);
            return;
        }

        if (!isHex(rawPacEdit.getText().toString())) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setTextColor(Color.RED);
            resultText.setText("Please enter correct hex data");
            setSettingsButton.setVisibility(View.GONE);
            return;
        }

        try {
            decData = Long.parseLong(decValueEdit.getText().toString(), 10);
        } catch (NumberFormatException e) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setTextColor(Color.RED);
            resultText.setText("Please enter correct dec data");
            setSettingsButton.setVisibility(View.GONE);
            return;
        }

        // A badge of -1 is ignored without any message.
        if (decData == -1) {
            return;
        }

        // Example: raw "0A3F" gives "0000101000111111" and badge 63 gives "111111". That is found
        // at index 10, so the start bit is 10 and the length 6, counted from the leftmost, most
        // significant bit.
        String rawData = hexToBinary(rawPacEdit.getText().toString());
        // Long.toBinaryString writes no leading zeros, so for badges above zero the match always
        // begins on a 1 bit.
        String decData2 = Long.toBinaryString(decData);

        // The badge bits must be strictly shorter than the raw bits.
        if (rawData.length() <= decData2.length()) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setTextColor(Color.RED);
            resultText.setText("Please enter correct data (hex data is less then dec data)");
            setSettingsButton.setVisibility(View.GONE);
            return;
        }

        int index = rawData.indexOf(decData2);
        // A match at index 0 counts as not found, the same as -1, so the badge cannot start at the
        // first raw bit.
        if (index <= 0) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setTextColor(Color.RED);
            resultText.setText("Match not found. Verify badge number entered");
            setSettingsButton.setVisibility(View.GONE);
            return;
        }

        startBit = index;
        bitCount = decData2.length();

        resultText.setVisibility(View.VISIBLE);
        resultText.setTextColor(Color.GREEN);
        resultText.setText("Start bit: " + index + ", bit length: " + decData2.length());

        // Set Settings also needs a card type from the broadcast, because onSetSettings reads the
        // bit format from that text.
        if (!TextUtils.isEmpty(idTypeText.getText().toString())
                && startBit != -1
                && bitCount != -1) {
            setSettingsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads the binary form on the left to a whole number of bytes, e.g. hex "1F" becomes "11111"
     * and then "00011111". Leading zero digits in the hex are kept as zero bits.
     */
    public static String hexToBinary(String hex) {
        // Throws NumberFormatException for non-hex input; onCalculate checks isHex before calling.
        BigInteger hexInteger = new BigInteger(hex, 16);

        StringBuilder binary = new StringBuilder(hexInteger.toString(2));

        // Padding first restores four bits per hex digit, so "001F" gives 16 bits.
        while (binary.length() < hex.length() * 4) {
            binary.insert(0, "0");
        }

        int mod8 = binary.length() % 8;
        if (mod8 != 0) {
            for (int i = 0; i < 8 - mod8; i++) {
                binary.insert(0, "0");
            }
        }

        return binary.toString();
    }

    private boolean isHex(String s) {
        return HEX_PATTERN.matcher(s).matches();
    }

    /**
     * The dialog cannot be dismissed except by Ok, and Ok is what resets the setting through
     * disableUserDataPosting.
     */
    private void showUserDataWarning(final String address) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        adb.setTitle("'PAC WIZARD' used so 'User Data Post' was set to OFF")
                .setCancelable(false)
                .setNegativeButton("Ok", (dialog, which) -> onWarningOk(address, dialog, which));

        AlertDialog dialog = adb.create();
        dialog.show();
    }

    public static boolean isVisible() {
        return visible;
    }

    /**
     * Expects "raw_pac" as "type,hex". With exactly two fields the type is shown and the hex
     * copied. Otherwise the type is cleared and only the first field is used, so "A1B2" alone
     * fills the hex and leaves Set Settings unavailable.
     */
    private BroadcastReceiver rawPacReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("raw_pac");
            if (data != null) {
                String[] result = data.split(",");
                if (result.length == 2) {
                    idTypeText.setVisibility(View.VISIBLE);
                    idTypeText.setText("Card Type: "+ result[0]);
                    rawPacEdit.setText(result[1]);
                } else {
                    idTypeText.setVisibility(View.GONE);
                    idTypeText.setText("");
                    rawPacEdit.setText(result[0]);
                }
            }
        }
    };

    /**
     * Writes the first entry of the posting format list, which the warning title calls OFF, but
     * only when the address is a known device. A missing handler does nothing, and a null
     * known-device list throws from requireNonNull.
     */
    void disableUserDataPosting(String address) {
        SdmHandler handler = SdmSingleton.getInstance();
        if (handler != null) {
            if (Objects.requireNonNull(handler.getKnownDeviceList()).get(address) != null) {
                ScannerParams params = handler.getScannerSettings(address);
                params.userdata_posting_format = Constants.USER_DATA_POSTING_FORMAT_LIST[0];
                handler.setScannerSettings(address, params);
            } else {
                ToastSdm.toastInfo(this, "Unknown device", Toast.LENGTH_LONG);
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nf4_pac_wizard_sdm);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With no device address, no handler, or no stored settings for the device, no warning is
        // shown.
        String devAddress = getIntent().getStringExtra("connected_device_address");
        if (devAddress != null) {
            SdmHandler handler = SdmSingleton.getInstance();
            if (handler != null) {
                ScannerParams prms = handler.getScannerSettings(devAddress);
                if (prms != null) {
                    if (!prms.userdata_posting_format.equals(Constants.USER_DATA_POSTING_FORMAT_LIST[0])) {
                        showUserDataWarning(devAddress);
                    }
                }
            }
        }

        rawPacEdit = (EditText) findViewById(R.id.edt_raw_pac);
        // The raw field starts locked until the checkbox is ticked.
        rawPacEdit.setEnabled(false);
        rawPacEdit.setFocusable(false);

        CheckBox myCheckBox = (CheckBox) findViewById(R.id.chb_raw_pac);
        myCheckBox.setOnCheckedChangeListener((checkbox, isChecked) -> setRawPacEnabled(checkbox, isChecked));

        decValueEdit = (EditText) findViewById(R.id.edt_dec_value);
        resultText = (TextView) findViewById(R.id.result);
        idTypeText = (TextView) findViewById(R.id.idType);

        calculateButton = (Button)findViewById(R.id.btnCalculate);
        setSettingsButton = (Button)findViewById(R.id.btnSetSettings);
        setSettingsButton.setOnClickListener(view -> onSetSettings(view));

        calculateButton.setOnClickListener(view -> onCalculate(view));
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with registering in onResume, so raw PAC broadcasts reach this
        // screen only while it is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rawPacReceiver);
        visible = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(rawPacReceiver,
                new IntentFilter("raw_pac_data_event"));
        visible = true;
        super.onResume();
    }

    private void onSetSettings(View v) {
        if (TextUtils.isEmpty(idTypeText.getText().toString()))
            return;
        String bitType = idTypeText.getText().toString();

        // Takes the two characters before "-bit", so "Card Type: 26-bit" gives 26. An index below
        // 2 leaves too few characters, and nothing happens.
        int idx = bitType.indexOf("-bit");

        if (idx < 2) {
            return;
        }

        if (startBit < 0 || bitCount < 0) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setTextColor(Color.RED);
            resultText.setText("Start bit or bit count not correct!");
            return;
        }

        bitType = bitType.substring(idx-2, idx);

        // A pair that is not a number, such as " 8" from a one-digit type, makes parseInt throw;
        // the exception is dropped and nothing is saved.
        try {
            saveProfile(Integer.parseInt(bitType), startBit, bitCount);
        } catch (NumberFormatException ignored) {}
    }

    private void onWarningOk(String devAddress, DialogInterface dialog, int which) {
        disableUserDataPosting(devAddress);
    }

    /**
     * Loads the profile, and every format whose bit format equals bitType gets the new start bit
     * and count, with the profile saved after each update. If none matches, a new format is built
     * from a "bit_count"/"start_bit" map, added and saved. With no formats at all nothing is
     * saved, but the activity still finishes.
     */
    private void saveProfile (int bitType, int startBit, int bitCount) {
        SdmHandler.gLogger.putt("NF4PacWizardActivity bitType %d, startBit %d, bitCount %d\n", bitType, startBit, bitCount);
        PACSProfileEngine profiler = PACSProfileEngine.getInstance(this);
        profiler.loadProfile();
        ArrayList<BaseFormat> formats = profiler.m_profile.getFormats();
        if (formats != null && formats.size() > 0) {
            boolean exist = false;
            for (int i = 0; i < formats.size(); i++) {
                if (formats.get(i).getBitFormat() == bitType) {
                    exist = true;
                    SdmHandler.gLogger.putt("NF4PacWizardActivity saveProfile update exist\n");
                    formats.get(i).setBitCount(bitCount);
                    formats.get(i).setStart_bit(startBit);
                    profiler.saveProfile();
                    ToastSdm.toastInfo(this, "PAC Profile " + bitType + "-bit updated",
                            Toast.LENGTH_LONG);
                    SdmHandler.gLogger.putt("NF4PacWizardActivity profiler updated\n");
                }
            }

            if (!exist) {
                SdmHandler.gLogger.putt("NF4PacWizardActivity saveProfile addNew\n");
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("bit_count", String.valueOf(bitCount));
                dataMap.put("start_bit", String.valueOf(startBit));
                BaseFormat format = new BaseFormat(bitType, dataMap);
                profiler.addFormat(format);
                profiler.saveProfile();
                ToastSdm.toastInfo(this, "PAC Profile " + bitType + "-bit added",
                        Toast.LENGTH_LONG);
            }
        }
        finish();
    }
}
