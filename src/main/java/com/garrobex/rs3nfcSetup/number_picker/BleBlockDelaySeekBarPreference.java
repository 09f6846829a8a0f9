package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrobex.rs3nfcSetup.R;

/**
 * Dialog preference that picks an integer in units of 10 ms with a SeekBar. Min and max come from
 * custom XML attributes and the default from android:defaultValue.
 */
public class BleBlockDelaySeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    public BleBlockDelaySeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attributes are read from the namespace in PREFERENCE_NS, so the XML must declare
        // minValue and maxValue under that namespace or the defaults (2 and 15) apply.
        mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
        mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
        mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }

    @Override
    protected View onCreateDialogView() {
        // The dialog opens at the stored value. When none is stored it opens at mDefaultValue,
        // which defaults to 5 (50 ms).
        mCurrentValue = getPersistedInt(mDefaultValue);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seekbar_dialog, null);

        // get the SeekBar from the XML layout
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);

        // the SeekBar range starts at 0, so it is shifted by the minimum value
        mSeekBar.setMax(mMaxValue - mMinValue);

        // Example: with min 2 and a stored 5, progress is 3. A stored value outside min..max makes
        // the bar clamp, but mCurrentValue keeps the raw value until the bar moves.
        mSeekBar.setProgress(mCurrentValue - mMinValue);

        // Calls the overidden onProgressChanged method below
        mSeekBar.setOnSeekBarChangeListener(this);

        // Get the seekbar value for displaying current value
        mValueText = (TextView) view.findViewById(R.id.current_value);
        mValueText.setText(Integer.toString(mCurrentValue*10) + " ms");

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Dialog was cancelled, keep the old value
        if (!positiveResult) {
            return;
        }

        // Should we persist our preference (yes!)
        if (shouldPersist()) {
            // mCurrentValue is saved only when OK is pressed. Changes made while dragging are lost
            // on cancel.
            persistInt(mCurrentValue);
        }

        // notifyChanged makes the list row redraw, so getSummary shows the new value.
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        // summary text shown below the title text
        String summary = super.getSummary().toString();
        int value = getPersistedInt(mDefaultValue);
        // The summary string must hold one integer format specifier, which gets the value in ms.
        // For example, a stored 5 shows 50.
        return String.format(summary, value*10);
    }

    // CURRENT VALUE DISPLAYED DURING MOVEMENT OF SEEKBAR
    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // shift the progress back by the minimum value
        mCurrentValue = progress + mMinValue;

        // the stored value is in units of 10 ms
        mValueText.setText(Integer.toString(mCurrentValue*10) + " ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private static final String ANDROID_NS="http://schemas.android.com/apk/res/android";
    private static final String PREFERENCE_NS="http://schemas.android.com/apk/res/com.garrobex";
    private static final String ATTR_MIN_VALUE="minValue";
    private static final String ATTR_MAX_VALUE="maxValue";
    private static final String ATTR_DEFAULT_VALUE="defaultValue";

    private SeekBar mSeekBar;
    private TextView mValueText;

    private int mMinValue;
    private int mMaxValue;
    private final int mDefaultValue;
    private int mCurrentValue;

    private final static int DEFAULT_CURRENT_VALUE=5; // default to 50 ms
    private final static int DEFAULT_MIN_VALUE=2; // defaults to 20 ms
    private final static int DEFAULT_MAX_VALUE=15; // defaults to 150 ms


    public int getCurrentProgress() {
        return mCurrentValue;
    }

    public void setmMaxValue(int mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    public void setmMinValue(int mMinValue) {
        this.mMinValue = mMinValue;
    }

    public void setmCurrentValue(int mCurrentValue) {
        this.mCurrentValue = mCurrentValue;
    }
}
