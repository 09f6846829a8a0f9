/*
 * Dialog preference that edits a stored integer with a seek bar and shows it with a unit label,
 * "sec" unless setmUnitValue changes it. Min and max come from custom-namespace attributes
 * (default 0 and 60) and the default value from android:defaultValue (default 10). Opening the
 * dialog copies the stored value into mCurrentValue and mCurrentValueIn, dragging changes
 * mCurrentValue, OK stores it and Cancel puts back the copy. The value is shown as stored, with no
 * scaling.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class TimingSeekBar3Preference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace for the minValue and maxValue attributes; android:defaultValue is read from the
     * Android namespace.
     */
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.garrobex";

    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    private static final String ATTR_UNIT_VALUE = "unitValue";
    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_MAX_VALUE = 60;
    private static final int DEFAULT_CURRENT_VALUE = 10;
    private static final String DEFAULT_UNIT_VALUE = "sec";

    private SeekBar mSeekBar;
    private TextView mValueText;
    private int mMinValue;
    private int mMaxValue;
    private final int mDefaultValue;
    private int mCurrentValue;
    /**
     * Value when the dialog opened, put back into mCurrentValue on Cancel.
     */
    private int mCurrentValueIn;
    private String mUnits;

    public TimingSeekBar3Preference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
        mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
        mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
        // The constructor always starts the units as "sec"; only setmUnitValue changes them.
        mUnits = DEFAULT_UNIT_VALUE;
    }

    public int getCurrentProgress() {
        return mCurrentValue;
    }

    @Override
    public CharSequence getSummary() {
        final String summary = super.getSummary().toString();
        // The stored value goes into the summary as is, so the summary must be set and hold one
        // integer placeholder; a stored 10 shows as 10.
        final int value = getPersistedInt(mDefaultValue);
        return String.format(summary, value);
    }

    @Override
    protected View onCreateDialogView() {
        // The stored value is read each time the dialog opens, replacing any value set with
        // setmCurrentValue.
        mCurrentValueIn = mCurrentValue = getPersistedInt(mDefaultValue);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seekbar_dialog_sdm, null);

        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // With the defaults 0 and 60 the bar runs 0..60; a stored 10 gives progress 10 and the
        // label "10 sec".
        mSeekBar.setMax(mMaxValue - mMinValue);
        mSeekBar.setProgress(mCurrentValue - mMinValue);
        mSeekBar.setOnSeekBarChangeListener(this);

        mValueText = (TextView) view.findViewById(R.id.current_value);
        mValueText.setText(Integer.toString(mCurrentValue) + " " + mUnits);

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (!positiveResult) {
            mCurrentValue = mCurrentValueIn;
        } else {
            if (shouldPersist()) {
                // The value is written only if this preference persists; notifyChanged then
                // refreshes the summary either way.
                persistInt(mCurrentValue);
            }
            notifyChanged();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        // Progress is offset by the minimum, e.g. min 5 and progress 3 give 8, shown as "8 sec".
        mCurrentValue = value + mMinValue;
        mValueText.setText(Integer.toString(mCurrentValue) + " " + mUnits);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    public void setmCurrentValue(int currentValue) {
        this.mCurrentValue = currentValue;
    }

    /**
     * New min and max take effect the next time the dialog view is created.
     */
    public void setmMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
    }

    public void setmMinValue(int minValue) {
        this.mMinValue = minValue;
    }

    /**
     * New units show the next time the dialog opens or the progress changes.
     */
    public void setmUnitValue(String unitValue) {
        this.mUnits = unitValue;
    }
}
