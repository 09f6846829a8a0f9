/*
 * Edits an integer preference with a SeekBar inside a dialog and shows the number live as the bar
 * moves. Range and default come from XML attributes, falling back to 0, 64 and 0. The bar counts
 * offsets from the minimum, so progress p means value p plus min. The value is persisted only when
 * the dialog is confirmed; cancelling restores the value read when it opened. The summary is a
 * format string filled with the persisted value.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A SeekBarPreference that displays the value as it changes
 *
 * Depends on resources:
 *   seekbar_dialog_sdm.xml
 *
 * Min and max values are set as xml attributes,
 *   defaults are in this class
 */
public class IDBitSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.garrobex";
    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";

    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_MAX_VALUE = 64;
    private static final int DEFAULT_CURRENT_VALUE = 0;

    private int mMaxValue, mMinValue;
    /**
     * mCurrentValueIn holds the value read at dialog open so a cancel can restore it.
     */
    private int mCurrentValue,mCurrentValueIn;
    private final int mDefaultValue;
    private TextView mValueText;
    private SeekBar mSeekBar;

    public IDBitSeekBarPreference(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Minimum and maximum are read from the custom namespace, the default from the standard
        // android namespace.
        mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
        mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
        mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }

    public int getCurrentProgress()
    {
        return mCurrentValue;
    }

    @Override
    public CharSequence getSummary() {
        // The summary must be set and hold one integer placeholder; e.g. "Bits: %d" with a stored
        // 8 gives "Bits: 8".
        String summary = super.getSummary().toString();
        int value = this.getPersistedInt(mDefaultValue);
        return String.format(summary,value);
    }

    @Override
    protected View onCreateDialogView() {

        // Each opening reloads the stored value, discarding anything set through setmCurrentValue.
        mCurrentValueIn = mCurrentValue = this.getPersistedInt(mDefaultValue);


        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seekbar_dialog_sdm,null);

        mSeekBar = (SeekBar)view.findViewById(R.id.seek_bar);
        // With min 4, max 64 and a stored 10, the bar gets max 60 and progress 6.
        mSeekBar.setMax(mMaxValue-mMinValue);
        mSeekBar.setProgress(mCurrentValue-mMinValue);
        mSeekBar.setOnSeekBarChangeListener(this);

        mValueText = (TextView)view.findViewById(R.id.current_value);
        mValueText.setText(Integer.toString(mCurrentValue));
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (!positiveResult){
            mCurrentValue = mCurrentValueIn;
            return;
        }

        // notifyChanged then makes the summary show the new stored value.
        if (shouldPersist())
            persistInt(mCurrentValue);

        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reverses the offset: progress 6 with min 4 gives 10.
        mCurrentValue = progress + mMinValue;
        mValueText.setText(Integer.toString(mCurrentValue));
    }


    public void onStartTrackingTouch(SeekBar seek) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * New bounds take effect the next time the dialog view is built.
     */
    public void setmMinValue(int mMinValue) {
        this.mMinValue = mMinValue;
    }


    public void setmMaxValue(int mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    public void setmCurrentValue(int mCurrentValue) {
        this.mCurrentValue = mCurrentValue;
    }


}
