package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog preference for the RFID scanning and interval times, stored in units of 100 ms (the
 * reader takes them as two decimal digits). SettingsFragment sets the device's value with
 * setmCurrentValue and reads the chosen one with getCurrentProgress.
 */
public class TimingSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.garrobex";

    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";

    private SeekBar mSeekBar;
    private TextView mValueText;
    private int mMinValue;
    private int mMaxValue;
    private int mCurrentValue;
    private int mCurrentValueIn;
    /** False where the settings screen writes the summary itself. */
    protected boolean mSummaryFromValue = true;

    public TimingSeekBarPreference(Context context, AttributeSet attrs) {
        // Default range 1..50 with 4 preselected, which is 100 ms to 5000 ms with 400 ms shown.
        this(context, attrs, 1, 50, 4);
    }

    /** The other seek-bar settings: their own range and default, in their own units (valueText). */
    protected TimingSeekBarPreference(Context context, AttributeSet attrs, int defaultMin, int defaultMax, int defaultCurrent) {
        super(context, attrs);

        // The range comes from the app's own namespace and the preselected value from
        // android:defaultValue. Absent attributes take the constructor defaults.
        mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, defaultMin);
        mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, defaultMax);
        mCurrentValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, defaultCurrent);
    }

    protected String valueText(int value) {
        // Example: 4 gives "400 ms".
        return Integer.toString(value * 100) + " ms";
    }

    public int getCurrentProgress() {
        return mCurrentValue;
    }

    @Override
    public CharSequence getSummary() {
        return mSummaryFromValue ? valueText(mCurrentValue) : super.getSummary();
    }

    @Override
    protected View onCreateDialogView() {
        // The dialog opens at the device's value, which the settings screen set.
        mCurrentValueIn = mCurrentValue;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seekbar_dialog_sdm, null);

        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // The seek bar starts at 0, so values are shifted by mMinValue. With 1..50 it spans 0..49,
        // and value 4 sits at progress 3.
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

        // mCurrentValue follows the bar while dragging (onProgressChanged), so a dismissed dialog
        // has to undo it.
        if (!positiveResult) {
            // Cancel restores the value the dialog opened with.
            mCurrentValue = mCurrentValueIn;
            return;
        }
        if (shouldPersist()) {
            // Only a confirmed value is stored. notifyChanged then refreshes the summary.
            persistInt(mCurrentValue);
        }
        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        // Inverse of the shift in onCreateDialogView: progress 3 with min 1 gives 4.
        mCurrentValue = value + mMinValue;
        mValueText.setText(valueText(mCurrentValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    /**
     * Sets the value shown without persisting it. notifyChanged redraws the summary.
     */
    public void setmCurrentValue(int currentValue) {
        this.mCurrentValue = currentValue;
        notifyChanged();
    }
}
