/*
 * Dialog preference that edits a stored integer with a seek bar and shows it as milliseconds, ten
 * per unit. Min and max come from the custom-namespace attributes and the default from
 * android:defaultValue. Opening the dialog copies the stored value into mCurrentValue and
 * mCurrentValueIn, dragging changes mCurrentValue, OK stores it and Cancel puts back the copy.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class TimingSeekBar2Preference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace for the minValue and maxValue attributes; android:defaultValue is read from the
     * Android namespace.
     */
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.garrobex";

    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_MAX_VALUE = 50;
    private static final int DEFAULT_CURRENT_VALUE = 0;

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

    public TimingSeekBar2Preference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
        mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
        mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }

    public int getCurrentProgress() {
        return mCurrentValue;
    }

    @Override
    public CharSequence getSummary() {
        final String summary = super.getSummary().toString();
        // The summary text must be set and hold one integer placeholder such as %d; a stored 25
        // shows as 250.
        final int value = getPersistedInt(mDefaultValue) * 10;
        return String.format(summary, value);
    }

    @Override
    protected View onCreateDialogView() {
        // The stored value is read each time the dialog opens, so a value set with
        // setmCurrentValue beforehand is replaced.
        mCurrentValueIn = mCurrentValue = getPersistedInt(mDefaultValue);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seekbar_dialog_sdm, null);

        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // With the defaults 0 and 50, the bar runs 0..50 and shows 0..500 ms in steps of 10 ms.
        mSeekBar.setMax(mMaxValue - mMinValue);
        mSeekBar.setProgress(mCurrentValue - mMinValue);
        mSeekBar.setOnSeekBarChangeListener(this);

        mValueText = (TextView) view.findViewById(R.id.current_value);
        mValueText.setText(Integer.toString(mCurrentValue * 10) + " ms");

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
        // Progress is offset by the minimum, e.g. min 5 and progress 3 give 8, shown as "80 ms".
        mCurrentValue = value + mMinValue;
        mValueText.setText(Integer.toString(mCurrentValue * 10) + " ms");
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
}
