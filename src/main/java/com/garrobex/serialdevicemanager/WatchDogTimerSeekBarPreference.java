package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog preference for the reader's watchdog timer in seconds (the scanner pings the reader at
 * that period); 0 switches it off.
 */
public class WatchDogTimerSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.garrobex";

    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_MAX_VALUE = 60;
    private static final int DEFAULT_CURRENT_VALUE = 0;

    private SeekBar mSeekBar;
    private TextView mValueText;
    private int mMinValue;
    private int mMaxValue;
    private int mCurrentValue;
    private int mCurrentValueIn;

    public WatchDogTimerSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
        mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
        mCurrentValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }

    public int getCurrentProgress() {
        return mCurrentValue;
    }

    @Override
    public CharSequence getSummary() {
        return valueText(mCurrentValue);
    }

    static String valueText(int value) {
        return value > 0 ? String.format("%d sec", value) : "disabled";
    }

    @Override
    protected View onCreateDialogView() {
        // The dialog opens at the device's value, which the settings screen set.
        mCurrentValueIn = mCurrentValue;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seekbar_dialog_sdm, null);

        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        mSeekBar.setMax(mMaxValue - mMinValue);
        mSeekBar.setProgress(mCurrentValue - mMinValue);
        mSeekBar.setOnSeekBarChangeListener(this);

        mValueText = (TextView) view.findViewById(R.id.current_value);
        mValueText.setText(valueText(mCurrentValue));

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (!positiveResult) {
            // Cancel restores the value the dialog opened with.
            mCurrentValue = mCurrentValueIn;
            return;
        }
        if (shouldPersist()) {
            persistInt(mCurrentValue);
        }
        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        mCurrentValue = value + mMinValue;
        mValueText.setText(valueText(mCurrentValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    public void setmCurrentValue(int currentValue) {
        this.mCurrentValue = currentValue;
        notifyChanged();
    }
}
