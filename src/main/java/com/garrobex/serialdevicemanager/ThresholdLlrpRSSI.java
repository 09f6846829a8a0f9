/*
 * Shows live RFID tag reads from one LLRP reader and lets the user set an RSSI threshold for each
 * of four antennas and switch each antenna on or off. Tag events arrive as local
 * "llrp_tag_data_event" broadcasts for this device's address and update tagList, keyed by EPC;
 * refreshTagList then drops tags below threshold or on disabled antennas and rebuilds the rows the
 * ListView draws. Thresholds and enable flags live in the LlrpParams that loadSettings gets from
 * SioLLRP by address, and each change is written there and passed to SioLLRP. onResume and onPause
 * broadcast "ability_to_receive_llrp_data" so the sender knows when this screen is listening.
 */
package com.garrobex.serialdevicemanager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.bluetoothlib.BluetoothThread;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.llrp.LLRP_OCTANE_TYPE;
import com.garrobex.serialdevicemanager.llrp.LLRP_TYPE;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;
import com.garrobex.serialdevicemanager.llrp.TagData;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThresholdLlrpRSSI extends MainBroadcastActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Set in onCreate to -100 and 0 dBm; the seek bar works in progress = threshold - mMinRssi, so
     * progress 0..100 maps to -100..0 dBm.
     */
    private int mMinRssi;
    private int mMaxRssi;
    private SeekBar mRssiSeekBar;
    /**
     * One label per antenna, indexed 0..3 like llrpParams.iRssiThreshold and bAntennaEnabled.
     */
    TextView[] thresholdTexts;
    TextView[] antennaHeaders;
    /**
     * 0-based index of the antenna the seek bar edits, persisted under "current_antenna".
     */
    int selectedAntenna;
    LlrpParams llrpParams;
    /**
     * Holds the tags that passed the filters, looked up and removed by their EPC string and read
     * by position in getView.
     */
    SearchableList<TagData> tagList;
    ListView tagListView;
    /**
     * Only the number of entries matters to the list; ThresholdItemAdaptor fills each row from
     * tagList at the same position, not from these maps.
     */
    ArrayList<Map<String, Object>> tagRows;
    SimpleAdapter tagAdapter;
    String[] arrAntennaNames = new String[] {"ANT #1", "ANT #2", "ANT #3", "ANT #4"};
    String deviceAddress = "";
    /**
     * Matches the four view lookups in onCreate and the antenna < 4 check in the receiver.
     */
    int antennaCount = 4;
    LLRP_TYPE llrpType = LLRP_TYPE.LLRP;
    LLRP_OCTANE_TYPE octaneType = LLRP_OCTANE_TYPE.Direction;

    /**
     * Lets the user pick the "data_post_format_llrp_rssi" value from
     * R.array.scanner_data_post_arr_sdm, defaulting to "HEX". If the stored value is not in the
     * array, indexOf gives -1 and the dialog opens with no item checked.
     */
    private void showDataFormatDialog() {
        String currentDataPostFormat = PreferenceManager.getDefaultSharedPreferences(this).getString("data_post_format_llrp_rssi", "HEX");
        String[] formats = getResources().getStringArray(R.array.scanner_data_post_arr_sdm);
        int selected = Arrays.asList(formats).indexOf(currentDataPostFormat);

        new AlertDialog.Builder(ThresholdLlrpRSSI.this)
                .setSingleChoiceItems(formats, selected, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialog, int paramInt) {
                        paramDialog.dismiss();
                        // The choice is read from the dialog's list when OK is pressed; no
                        // listener is set on the items themselves.
                        int position = ((AlertDialog) paramDialog).getListView().getCheckedItemPosition();
                        String selectedDataPostFormat = formats[position];
                        // The label built in onCreate is not updated here, so it shows the new
                        // value only when the activity is created again.
                        PreferenceManager.getDefaultSharedPreferences(ThresholdLlrpRSSI.this).edit().putString("data_post_format_llrp_rssi", selectedDataPostFormat).apply();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        SdmHandler.gLogger.putt("ThresholdRSSI.onBackPressed\n");
        // Settings must be saved before finish so the thresholds and selected antenna survive the
        // screen closing.
        saveSettings();
        // Home also unregisters and nulls the receiver, so the check keeps the same receiver from
        // being unregistered twice.
        if (tagDataReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tagDataReceiver);
            tagDataReceiver = null;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The antenna headers carry their 0-based index as a String tag; Integer.decode turns "2"
        // into 2, and a non-numeric tag leaves nID at -1 so the click is ignored.
        int nID = -1;
        try {
            nID = Integer.decode((String) v.getTag());
        } catch (NumberFormatException ex) {
        }
        if (nID >= 0) {
            llrpParams.bAntennaEnabled[nID] = !llrpParams.bAntennaEnabled[nID];
            if (llrpParams.bAntennaEnabled[nID]) {
                // Green marks an enabled antenna and white a disabled one, the same colours
                // onCreate uses.
                antennaHeaders[nID].setBackgroundColor(Color.GREEN);
            } else {
                antennaHeaders[nID].setBackgroundColor(Color.WHITE);
            }
            // The antenna is passed on as a 1-based number, so index 0 is sent as antenna 1.
            setAntennaEnabled(nID + 1, llrpParams.bAntennaEnabled[nID]);
            // Refreshing at once removes the tags of an antenna that was just disabled.
            refreshTagList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_threshold_rssi_sdm);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        IntentFilter f = new IntentFilter("llrp_tag_data_event");
        LocalBroadcastManager.getInstance(this).registerReceiver(tagDataReceiver, f);

        deviceAddress = getIntent().getStringExtra("address");
        int llrpISet = getIntent().getIntExtra("llrptype", 0);
        // The "llrptype" and "octanetype" extras are enum ordinals; a missing extra gives 0, the
        // first constant, and the value must be a valid ordinal.
        llrpType = LLRP_TYPE.values()[llrpISet];

        llrpISet = getIntent().getIntExtra("octanetype", 0);
        octaneType = LLRP_OCTANE_TYPE.values()[llrpISet];

        TextView dataPostFormatTextView = findViewById(R.id.data_post_format_llrp_rssi);
        dataPostFormatTextView.setText("Data post format\rValue: " + PreferenceManager.getDefaultSharedPreferences(this).getString("data_post_format_llrp_rssi", "HEX"));
        dataPostFormatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataFormatDialog();
            }
        });

        SdmHandler.gLogger.putt("ThresholdRSSI.onCreate. Address: %s\n", deviceAddress);
        updateTitle(DeviceListSingleton.getInstance().getDevice(deviceAddress));

        // Must run before the seek bar and labels below, which read selectedAntenna and
        // llrpParams.
        loadSettings();

        // SioLLRP may have no params for this address; a fresh LlrpParams is then built from the
        // intent's address and types.
        if (llrpParams == null) {
            SdmHandler.gLogger.putt("ThresholdRSSI.onCreate. mLlrpParams == null !!!!\n", deviceAddress);
            llrpParams = new LlrpParams(deviceAddress, llrpType, octaneType);
        }

        tagList = new SearchableList<>();

        thresholdTexts = new TextView[antennaCount];
        thresholdTexts[0] = (TextView) findViewById(R.id.tvTh0);
        thresholdTexts[1] = (TextView) findViewById(R.id.tvTh1);
        thresholdTexts[2] = (TextView) findViewById(R.id.tvTh2);
        thresholdTexts[3] = (TextView) findViewById(R.id.tvTh3);

        antennaHeaders = new TextView[antennaCount];
        antennaHeaders[0] = (TextView) findViewById(R.id.tvThHead0);
        antennaHeaders[1] = (TextView) findViewById(R.id.tvThHead1);
        antennaHeaders[2] = (TextView) findViewById(R.id.tvThHead2);
        antennaHeaders[3] = (TextView) findViewById(R.id.tvThHead3);
        antennaHeaders[0].setOnClickListener(this);
        antennaHeaders[1].setOnClickListener(this);
        antennaHeaders[2].setOnClickListener(this);
        antennaHeaders[3].setOnClickListener(this);

        mMaxRssi = 0;
        mMinRssi = -100;

        mRssiSeekBar = (SeekBar) this.findViewById(R.id.seekBar);
        mRssiSeekBar.setMax(mMaxRssi - mMinRssi);
        // For example, a stored threshold of -60 dBm gives progress -60 - (-100) = 40.
        mRssiSeekBar.setProgress(llrpParams.iRssiThreshold[selectedAntenna] - mMinRssi);

        // The listener is attached after the first setProgress, so that call does not run
        // onProgressChanged or send a threshold.
        mRssiSeekBar.setOnSeekBarChangeListener(this);

        tagRows = new ArrayList<>();
        String[] from = {"N", "EPC", "RSSI", "ANTENNA"};
        int[] to = {R.id.tvN, R.id.tvEPC, R.id.tvRssi, R.id.tvAnt};
        // The from/to mapping is handed to SimpleAdapter, but ThresholdItemAdaptor.getView
        // inflates and fills its own row views.
        tagAdapter = new ThresholdItemAdaptor(this, tagRows, R.layout.threshold_tag_sdm, from, to);

        tagListView = (ListView) findViewById(R.id.lvThresholdData);
        tagListView.setAdapter(tagAdapter);

        ArrayAdapter<String> antennaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrAntennaNames);
        antennaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinnerAntenna = (Spinner) findViewById(R.id.spinnerAnt);
        spinnerAntenna.setAdapter(antennaAdapter);
        spinnerAntenna.setPrompt("Antenna");
        // Restores the antenna saved under "current_antenna".
        spinnerAntenna.setSelection(selectedAntenna);
        spinnerAntenna.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                selectedAntenna = position;
                thresholdTexts[0].setTextColor(Color.BLACK);
                thresholdTexts[1].setTextColor(Color.BLACK);
                thresholdTexts[2].setTextColor(Color.BLACK);
                thresholdTexts[3].setTextColor(Color.BLACK);
                // The edited antenna's label turns green and the others turn black.
                thresholdTexts[selectedAntenna].setTextColor(Color.GREEN);
                thresholdTexts[selectedAntenna].setText(String.format("%d dBm", llrpParams.iRssiThreshold[selectedAntenna]));
                // selectedAntenna is set before this call because a changed progress runs
                // onProgressChanged, which writes into the threshold of selectedAntenna; with the
                // old index the previous antenna would be overwritten.
                mRssiSeekBar.setProgress(llrpParams.iRssiThreshold[selectedAntenna] - mMinRssi);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Fills the labels and header colours for all four antennas from llrpParams.
        for (int i = 0; i < antennaCount; i++) {
            thresholdTexts[i].setText(String.format("%d dBm", llrpParams.iRssiThreshold[i]));
            if (llrpParams.bAntennaEnabled[i]) {
                antennaHeaders[i].setBackgroundColor(Color.GREEN);
            } else {
                antennaHeaders[i].setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onDestroy() {
        SdmHandler.gLogger.putt("ThresholdRSSI.onDestroy\n");
        // Saves again so a close by the system keeps the latest values.
        saveSettings();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tagDataReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow does what the back button does: save, unregister the receiver and
        // finish.
        if (item.getItemId() == android.R.id.home) {
            saveSettings();
            if (tagDataReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(tagDataReceiver);
                tagDataReceiver = null;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        SdmHandler.gLogger.putt("ThresholdRSSI.onPause\n");
        super.onPause();
        // Paired with onResume; tells listeners this screen stops taking tag data for this address
        // while it is not in front.
        Intent returnIntent = new Intent("ability_to_receive_llrp_data");
        returnIntent.putExtra("is_opened", false);
        returnIntent.putExtra("address", deviceAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every step of a drag and for calls to setProgress, whatever fromUser is; for
        // example progress 35 sets -100 + 35 = -65 dBm. Each step is passed to setRssiThreshold,
        // while saving and pruning wait for onStopTrackingTouch.
        llrpParams.iRssiThreshold[selectedAntenna] = progress + mMinRssi;
        thresholdTexts[selectedAntenna].setText(String.format("%d dBm", llrpParams.iRssiThreshold[selectedAntenna]));
        setRssiThreshold(selectedAntenna + 1, llrpParams.iRssiThreshold[selectedAntenna]);
    }

    @Override
    protected void onResume() {
        SdmHandler.gLogger.putt("ThresholdRSSI.onResume\n");
        super.onResume();
        Intent askIntent = new Intent("ability_to_receive_llrp_data");
        askIntent.putExtra("is_opened", true);
        askIntent.putExtra("address", deviceAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(askIntent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        saveSettings();
        refreshTagList();
    }

    /**
     * A null device leaves the subtitle unchanged; otherwise the subtitle reads the device name in
     * green, a space, then the state name in brackets.
     */
    private void updateTitle(final SioDevice device) {
        if (device == null)
            return;
        ActionBar actionBar = getSupportActionBar();
        String name = String.format("%s", device.getDeviceName());
        Spannable deviceName = new SpannableString(name);
        deviceName.setSpan(new ForegroundColorSpan(Color.GREEN), 0, deviceName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int nState = device.getDeviceState();
        String sStatus = String.format("[%s]", BluetoothThread.getStateName(nState));
        Spannable deviceStatus = new SpannableStringBuilder(sStatus);
        int nSize = 8;
        deviceStatus.setSpan(new AbsoluteSizeSpan(nSize), 0, sStatus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setSubtitle((Spanned) TextUtils.concat(deviceName, " ", sStatus));
    }

    /**
     * Walks the list from the end so that removing entries does not shift indexes that are still
     * to be visited. The rows are rebuilt from the list each time, so an emptied list clears the
     * screen.
     */
    private void refreshTagList() {
        // The size is read before the loop because removals shrink the list while it is walked.
        int nSizeOfList = tagList.size();

        tagRows.clear();
        if (nSizeOfList > 0) {
            for (int n = nSizeOfList - 1; n > -1; n--) {
                TagData tag = tagList.get(n);
                // A tag stays if its RSSI is at or above its antenna's threshold and that antenna
                // is enabled; with a threshold of -60, -60 stays and -61 is removed.
                if (tag.rssi >= llrpParams.iRssiThreshold[tag.antenna] && llrpParams.bAntennaEnabled[tag.antenna] == true) {
                    Map<String, Object> m = new HashMap<>();
                    // One row is added per kept tag, so the row count matches tagList once the
                    // loop ends.
                    tagRows.add(m);
                } else {
                    tagList.remove(tag.epc_data);   // Удаляем из списка тегов те, что имеют RSSI меньше установленного
                }
            }
        }
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the four text cells of a row view so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView nView;
        private TextView epcView;
        private TextView rssiView;
        private TextView antennaView;
    }

    /**
     * Uses the row list only for the row count and takes each row's text from tagList at the same
     * position.
     */
    private class ThresholdItemAdaptor extends SimpleAdapter {
        public ThresholdItemAdaptor(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View updatedConvertView = convertView;

            // A view is inflated and given a ViewHolder only when no recycled view is offered;
            // recycled views already carry one in their tag.
            if (updatedConvertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                updatedConvertView = inflater.inflate(R.layout.threshold_tag_sdm, parent, false);
                ViewHolder thresholdTag = new ViewHolder();
                thresholdTag.nView = (TextView) updatedConvertView.findViewById(R.id.tvTagN);
                thresholdTag.epcView = (TextView) updatedConvertView.findViewById(R.id.tvTagEPC);
                thresholdTag.rssiView = (TextView) updatedConvertView.findViewById(R.id.tvTagRssi);
                thresholdTag.antennaView = (TextView) updatedConvertView.findViewById(R.id.tvTagAnt);
                updatedConvertView.setTag(thresholdTag);
            }

            ViewHolder holder = (ViewHolder) updatedConvertView.getTag();
            if (tagList != null) {
                if (tagList.size() > 0) {
                    if (position <= tagList.size()) {
                        TagData tagData = tagList.get(position);
                        if (tagData != null) {
                            // Numbers are shown 1-based, and the antenna is shown 1-based too, so
                            // index 0 reads as antenna 1.
                            int n = position + 1;
                            holder.nView.setText(String.format("%d", n));
                            holder.epcView.setText(String.format("%s", tagData.epc_data));
                            holder.rssiView.setText(String.format("%d", tagData.rssi));
                            holder.antennaView.setText(String.format("%d", tagData.antenna + 1));
                        }
                    }
                }
            }
            return updatedConvertView;
        }
    }

    public void loadSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        selectedAntenna = settings.getInt("current_antenna", 0);
        // May give null; onCreate then builds fresh params.
        llrpParams = SioLLRP.getInstance().addrToLlrpParams(deviceAddress);
    }

    public void saveSettings() {
        // Save user preferences. We need an EDITOR to make changes
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("current_antenna", selectedAntenna);
        // Apply the edits!
        editor.commit();
        // Stores the thresholds and enable flags kept by SioLLRP, which this screen edits through
        // llrpParams.
        SioLLRP.getInstance().saveLlrpParams();
    }

    /**
     * iAntenna is 1-based; callers add 1 to the 0-based index.
     */
    void setRssiThreshold(int iAntenna, int iValue) {
        SioLLRP.getInstance().thresholdRSSI(deviceAddress, iAntenna, iValue);
    }

    /**
     * iAntenna is 1-based, as in setRssiThreshold.
     */
    void setAntennaEnabled(int iAntenna, boolean bEnabled) {
        SioLLRP.getInstance().enableAntenna(deviceAddress, iAntenna, bEnabled);
    }

    /**
     * Handles one tag read at a time and updates tagList before refreshing the rows.
     */
    private BroadcastReceiver tagDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("llrp_tag_data_event".equals(action)) {
                // The "address" extra must be present; only reads from this screen's device are
                // handled.
                if (intent.getStringExtra("address").equals(deviceAddress)) {
                    final String data = intent.getStringExtra("epc");
                    int rssi = intent.getIntExtra("rssi", 0);
                    // The extra is 1-based; a missing extra gives 0, which becomes -1 and fails
                    // the range check, so the read is dropped.
                    int antenna = intent.getIntExtra("antenna", 0) - 1;
                    // Reads from antennas outside 0..3 or from disabled antennas are ignored.
                    if ((antenna >= 0) && (antenna < 4) && (llrpParams.bAntennaEnabled[antenna])) {
                        TagData t = tagList.get(data);
                        if (t != null) {
                            // A known tag at or below its antenna's threshold is removed; above
                            // it, its entry is replaced with the latest antenna and RSSI.
                            if (rssi <= llrpParams.iRssiThreshold[antenna]) {
                                tagList.remove(data);
                            } else {
                                tagList.set(data, new TagData("", data, "", antenna, rssi));
                            }
                        } else {
                            // A new tag is added only when strictly above the threshold; with -60,
                            // a read of -60 is not added.
                            if (rssi > llrpParams.iRssiThreshold[antenna]) {
                                tagList.add(new TagData("", data, "", antenna, rssi));
                            }
                        }
                        SdmHandler.gLogger.putt("ThresholdRSSI.Message(size:%d) tag:%s rssi:%d[%d] antenna:%d\n", tagList.size(), data, rssi, llrpParams.iRssiThreshold[antenna], antenna);
                        refreshTagList();
                    }
                }
            }
        }
    };
}
