/*
 * A dialog preference that edits a start bit and bit count pair with two seek bars; on OK it
 * writes the pair into the matching format of the PACS profile and saves it. Seek bar moves change
 * only the temporary values, which onDialogClosed copies into startBit and bitCount on OK and
 * discards on cancel. The preference key is the constructor's position, and on OK it is matched
 * against each format's getBitFormat value. Value ranges and defaults come from XML attributes
 * read once in the constructor.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.pacsprofiles.BaseFormat;
import com.garrobex.serialdevicemanager.pacsprofiles.PACSProfileEngine;

import java.util.ArrayList;

public class BitStartAndCountBarPreference extends DialogPreference implements
        SeekBar.OnSeekBarChangeListener {
    private final int defaultStart;
    private final int defaultCount;
    /**
     * Bounds map onto seek bar progress: progress 0 stands for the minimum and the bar's max for
     * the maximum.
     */
    private int minStart, maxStart;
    private int minCount, maxCount;
    private SeekBar startBitSeekBar;
    private SeekBar bitCountSeekBar;
    private TextView startBitText;
    private TextView bitCountText;
    private int startBit;
    private int bitCount;
    /**
     * Values shown while the dialog is open; they become the committed values only on OK.
     */
    private int tempStartBit;
    private int tempBitCount;
    /**
     * Tells a start bit of 0 set through setStartBit apart from one never set, since 0 is a valid
     * start.
     */
    private boolean startBitSet;

    Context context;

    public BitStartAndCountBarPreference(Context context,
                                         AttributeSet attrs, int position) {
        super(context, attrs);

        this.context = context;

        // Ranges come from the app namespace, with fallbacks of 0 to 30 for the start bit and 1 to
        // 30 for the bit count.
        minStart = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex",
                "minValueStart", 0);
        maxStart = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex",
                "maxValueStart", 30);

        // Defaults are read from the android namespace and fall back to 15 each.
        defaultStart = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "defaultValueStart", 15);

        minCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex",
                "minValueCount", 1);
        maxCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.garrobex",
                "maxValueCount", 30);

        defaultCount = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "defaultValueCount", 15);

        // The key is the position as text, e.g. 26 becomes "26", and selects the profile format
        // updated on OK.
        setKey(String.valueOf(position));
    }

    private String buildSummary() {
        return "Start bit: " + startBit + " Bit count: " + bitCount;
    }

    /**
     * Sets the start bit
     * @param startBit
     */
    public void setStartBit(int startBit) {
        this.startBit = startBit;
        startBitSet = true;
        // notifyChanged lets the displayed summary refresh.
        notifyChanged();
    }

    /**
     * Used to determine the value for this preference element
     * (display it on screen)
     * {@inheritDoc}
     */
    public CharSequence getSummary() {

        // The summary is always built from the committed values, never the temporary ones.
        return buildSummary();
    }

    @Override
    protected View onCreateDialogView() {
        // A start bit that was never set is replaced by the default. A start bit of 0 is kept.
        if (!startBitSet) {
            startBit = defaultStart;
            startBitSet = true;
        }
        tempStartBit = startBit;

        // A bit count of 0 counts as unset and is replaced by the default, so unlike the start bit
        // a count of 0 cannot persist.
        if (bitCount == 0) {
            bitCount = defaultCount;
        }
        tempBitCount = bitCount;

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.pacs_seekbar, null);

        startBitSeekBar = layout.findViewById(R.id.seek_bar_start_bit);
        // Progress is the value minus the minimum: with minStart 0 a start of 15 gives progress
        // 15; with minCount 1 a count of 15 gives progress 14.
        startBitSeekBar.setMax(maxStart - minStart);
        startBitSeekBar.setProgress(startBit - minStart);
        startBitSeekBar.setOnSeekBarChangeListener(this);

        bitCountSeekBar = layout.findViewById(R.id.seek_bar_bit_count);
        bitCountSeekBar.setMax(maxCount - minCount);
        bitCountSeekBar.setProgress(bitCount - minCount);
        bitCountSeekBar.setOnSeekBarChangeListener(this);

        startBitText = layout.findViewById(R.id.stBit);
        startBitText.setText("Start bit: " + Integer.toString(startBit));

        bitCountText = layout.findViewById(R.id.stCount);
        bitCountText.setText("Bit count: " + Integer.toString(bitCount));

        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // On cancel, the temp values are reset to the committed values, so nothing changes.
        if (!positiveResult) {
            tempStartBit = startBit;
            tempBitCount = bitCount;
            return;
        }

        if (positiveResult) {
            startBit = tempStartBit;
            bitCount = tempBitCount;
            notifyChanged();

            // The profile is reloaded from storage before the edit so the update applies to its
            // latest saved state.
            PACSProfileEngine pACSProfileEngine = PACSProfileEngine.getInstance(context);
            pACSProfileEngine.loadProfile();
            ArrayList<BaseFormat> baseProfileArrayList = pACSProfileEngine.m_profile.getFormats();
            if (baseProfileArrayList != null && baseProfileArrayList.size() > 0) {
                for (BaseFormat iterator : baseProfileArrayList) {
                    int tmpBitFormat = iterator.getBitFormat();
                    // The key is the format's bit count as set in the constructor, so only that
                    // format matches.
                    if (String.valueOf(tmpBitFormat).equals(getKey())) {
                        iterator.setBitCount(bitCount);
                        iterator.setStart_bit(startBit);
                        // Saves once for each matching format.
                        pACSProfileEngine.saveProfile();
                    }

                }
            }
        }

    }

    public void onProgressChanged(SeekBar preferenceChangeSeekBar, int progress,
                                  boolean fromTouch) {
        // Both bars share this listener and are told apart by view id.
        if (preferenceChangeSeekBar.getId() == R.id.seek_bar_start_bit) {
            // Converts progress back to a value, e.g. progress 14 on the count bar with minCount 1
            // gives 15.
            tempStartBit = progress + minStart;
            startBitText.setText("Start bit: " + Integer.toString(tempStartBit));
        } else if (preferenceChangeSeekBar.getId() == R.id.seek_bar_bit_count) {
            tempBitCount = progress + minCount;
            bitCountText.setText("Bit count: " + Integer.toString(tempBitCount));
        }
    }

    /**
     * Sets the bit count
     *
     * @param bitCount
     */
    public void setBitCount(int bitCount) {
        // Unlike setStartBit this sets no flag; a count of 0 set here is replaced by the default
        // when the dialog opens.
        this.bitCount = bitCount;
        notifyChanged();
    }

    /**
     * Required by the listener interface; touch start and stop need no handling.
     */
    public void onStartTrackingTouch(SeekBar seek) {
    }

    public void onStopTrackingTouch(SeekBar seek) {
    }
}
