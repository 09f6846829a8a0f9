/*
 * Edits a delay in milliseconds, stored as an integer preference, through a dialog with a seek
 * bar. Opening the dialog loads the persisted value. Each seek bar move rounds it down to a
 * multiple of 100 and shows it with an "ms" suffix. A positive close writes the value back and
 * notifies listeners, and getSummary fills the summary text with whatever is stored.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class NF4DelaySeekBarPreference extends DialogPreference implements
        SeekBar.OnSeekBarChangeListener {
    private static final String androidns = "http://schemas.android.com/apk/res/android";
    private static final String preferencens = "http://schemas.android.com/apk/res/com.garrobex";

    private SeekBar mSeekBar;
    private TextView mValueText;

    private int mCurrentValue;
    private int mCurrentValueIn;

    private final int mDefaultValue;

    private int mMaxValue;
    private int mMinValue;

    private static final int DEFAULT_MAX_VALUE = 5000;
    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_CURRENT_VALUE = 1000;
    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";

    /**
     * The minimum and maximum come from attributes in the app's own namespace, and the default
     * from android:defaultValue. Missing attributes fall back to 0, 5000 and 1000.
     */
    public NF4DelaySeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinValue = attrs.getAttributeIntValue(preferencens, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
        mMaxValue = attrs.getAttributeIntValue(preferencens, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
        mDefaultValue = attrs.getAttributeIntValue(androidns, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }

    /**
     * Returns the value shown in the open dialog, which may not be persisted yet.
     */
    public int getCurrentProgress () {
        return mCurrentValue;
    }

    @Override
    public CharSequence getSummary () {
        String summary = super.getSummary().toString();
        int value = this.getPersistedInt(mDefaultValue);
        return String.format(summary, value);
    }

    @Override
    protected View onCreateDialogView() {
        // Reloading from storage on every open drops any value left over from a cancelled drag.
        mCurrentValue = this.getPersistedInt(mDefaultValue);
        mCurrentValueIn = mCurrentValue;
        LayoutInflater inflater = (LayoutInflater)this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.seekbar_dialog_sdm, null);
        mSeekBar = (SeekBar)dialogView.findViewById(R.id.seek_bar);
        // The bar range is fixed here at 0 to 5000; the attribute limits are not applied to it.
        mSeekBar.setMax(5000);
        mSeekBar.setProgress(mCurrentValue+0);
        mSeekBar.setKeyProgressIncrement(100); // This is the amount the seekbar is incremented or decremented each time the user presses a left or right key.

        mSeekBar.setOnSeekBarChangeListener(this);

        mValueText = (TextView)dialogView.findViewById(R.id.current_value);
        mValueText.setText(Integer.toString(mCurrentValue)+" ms");

        return dialogView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // On cancel nothing is persisted, and mCurrentValue keeps the dragged value until the next
        // open reloads it.
        if (positiveResult == false) {
            mCurrentValueIn = mCurrentValue;
            return;
        }

        if (shouldPersist()) {
            this.persistInt(mCurrentValue);
        }

        // Notifying listeners lets the preference screen redraw the summary with the newly stored
        // value.
        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        // Integer division snaps the value down to steps of 100, so 1299 becomes 1200, which
        // matches the key increment set on the bar.
        mCurrentValue = 100*(newValue/100);
        mValueText.setText(Integer.toString(mCurrentValue)+ " ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {}

    @Override
    public void onStopTrackingTouch(SeekBar seek) {}

    public void setmCurrentValue (int value) {
        mCurrentValue = value;
    }

    public void setmMinValue (int value) {
        mMinValue = value;
    }

    public void setmMaxValue (int value) {
        mMaxValue = value;
    }
}
