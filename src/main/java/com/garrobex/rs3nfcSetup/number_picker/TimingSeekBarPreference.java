/*
 * Dialog preference that edits one int with a SeekBar and displays it in steps of 100 ms. The
 * constructor reads the bounds and the default from XML attributes. onCreateDialogView loads the
 * persisted value onto the bar, and onProgressChanged tracks the bar in mCurrentValue.
 * onDialogClosed saves that value only when the dialog is confirmed, and getSummary formats the
 * saved value into the summary text.
 */
package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrobex.rs3nfcSetup.R;

public class TimingSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    public TimingSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // minValue and maxValue come from the app's own attribute namespace and defaultValue from
        // the android namespace; each falls back to the constants below when absent.
        mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
        mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
        mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }

    @Override
    protected View onCreateDialogView() {
        mCurrentValue = getPersistedInt(mDefaultValue);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seekbar_dialog, null);

        // get the SeekBar from the XML layout
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);

        // The bar always starts at 0, so its range is shifted by the minimum. With the defaults 1
        // and 50 the bar runs from 0 to 49, and a saved 5 sits at progress 4.
        mSeekBar.setMax(mMaxValue - mMinValue);

        mSeekBar.setProgress(mCurrentValue - mMinValue);

        // The listener is attached after setProgress, so the initial position does not pass
        // through onProgressChanged; mCurrentValue and the label are set directly instead.
        mSeekBar.setOnSeekBarChangeListener(this);

        // Get the seekbar value for displaying
        mValueText = (TextView) view.findViewById(R.id.current_value);
        mValueText.setText(Integer.toString(mCurrentValue*100) + " ms");

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Dialog was cancelled, keep the old value
        if (!positiveResult) {
            // On cancel nothing is written, though mCurrentValue keeps the last bar position until
            // the dialog is reopened and reloads the saved value.
            return;
        }

        // Should we persist our preference (yes!)
        if (shouldPersist()) {
            persistInt(mCurrentValue);
        }

        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        String summary = super.getSummary().toString();
        int value = getPersistedInt(mDefaultValue);
        // The summary string is used as a format pattern; a saved 5 fills in 500.
        return String.format(summary, value*100);
    }

    // CURRENT VALUE DISPLAYED DURING MOVEMENT OF SEEKBAR
    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // shift the progress back by the minimum value
        mCurrentValue = progress + mMinValue;
        // the stored value is in units of 100 ms
        mValueText.setText(Integer.toString(mCurrentValue*100) + " ms");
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

    private final static int DEFAULT_CURRENT_VALUE=1;
    private final static int DEFAULT_MIN_VALUE=1;
    private final static int DEFAULT_MAX_VALUE=50;


    public int getCurrentProgress() {
        return mCurrentValue;
    }

    /**
     * The bound setters take effect only the next time onCreateDialogView builds the bar.
     */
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
