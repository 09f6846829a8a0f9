/*
 * Dialog preference with a slider that stores an integer power value and shows it either in dB or
 * as a percent with milliwatts, as chosen by setScannerType. Unlike the other slider preferences,
 * it does not format the summary in getSummary. Instead, opening the dialog, each slider move and
 * Cancel write a "Current value is" text through setSummary. OK persists the value and refreshes
 * the row, while Cancel restores the value loaded when the dialog opened.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class PowerSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	//Namespaces to read attributes
	private static final String PREFERENCE_NS =
			"http://schemas.android.com/apk/res/com.garrobex";
	private static final String ANDROID_NS =
			"http://schemas.android.com/apk/res/android";

	//Attribute names
	private static final String ATTR_DEFAULT_VALUE = "defaultValue";
	private static final String ATTR_MIN_VALUE = "minValue";
	private static final String ATTR_MAX_VALUE = "maxValue";

	//Default values for defaults
	private static final int DEFAULT_CURRENT_VALUE = 15;
	private static final int DEFAULT_MIN_VALUE = 0;
	private static final int DEFAULT_MAX_VALUE = 30;

	//Real defaults
	private int mMaxValue;
	private int mMinValue;

	//Current value
	private int mCurrentValue;
	private final int mDefaultValue;
	/**
	 * false gives the dB text; true gives a percent together with milliwatts derived from
	 * iPow_Max_mW.
	 */
	boolean bViewType = false;
	/**
	 * Full-scale power in milliwatts, used only for display.
	 */
	int iPow_Max_mW = 150;

	//Value in when window opened, to revert to if user cancels
	private int mCurrentValueIn;

	//Widgets
	private SeekBar mSeekBar;
	private TextView mValueText;

	public PowerSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		//Reading attributes
		mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
		mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);

		//Read the android:defaultValue attribute
		mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
	}

	//Getter and setters
	//To display current progress
	public int getCurrentProgress() {
		return mCurrentValue;
	}

	//For changing real defaults
	public void setmMinValue(int mMinValue) {
		this.mMinValue = mMinValue;
	}

	public void setmMaxValue(int mMaxValue) {
		this.mMaxValue = mMaxValue;
	}

	public void setmCurrentValue(int mCurrentValue) {
		this.mCurrentValue = mCurrentValue;
	}

	@Override
	public CharSequence getSummary() {
		String summary = super.getSummary().toString();
		// Returns whatever text setSummary last stored, so the row shows the XML summary until the
		// dialog has been opened once.
		return summary;
	}

	@Override
	protected View onCreateDialogView() {
		// Get current value
		mCurrentValueIn = mCurrentValue = getPersistedInt(mDefaultValue);
		LayoutInflater layoutInflater = (LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = layoutInflater.inflate(R.layout.seekbar_dialog_sdm, null);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// Progress is offset by mMinValue; with the default range 0..30, a stored 15 sets progress
		// 15.
		mSeekBar.setMax(mMaxValue-mMinValue);
		mSeekBar.setProgress(mCurrentValue-mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		mValueText = (TextView) view.findViewById(R.id.current_value);
		String txt;

		txt = Integer.toString(mCurrentValue);

		mValueText.setText(txt);

		// In percent mode the milliwatts use integer arithmetic: 15% of 150 gives 150*15/100 = 22,
		// with the .5 dropped.
		if( bViewType )
		super.setSummary(String.format("Current value is: %d%% (%d mW)",mCurrentValue,
				iPow_Max_mW*mCurrentValue/100));
		else
			super.setSummary(String.format("Current value is: %s dB",mCurrentValue));

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult) { //User clicked Cancel, revert to original value
			mCurrentValue = mCurrentValueIn;
			if( bViewType )
				super.setSummary(String.format("Current value is: %d%% (%d mW)",mCurrentValue,
						iPow_Max_mW*mCurrentValue/100));
			else
				super.setSummary(String.format("Current value is: %s dB",mCurrentValue));
			return;
		}
		// Only a positive close saves the slider value. The summary text set during dragging is
		// rolled back on Cancel.
		if (shouldPersist())
			persistInt(mCurrentValue);
		notifyChanged();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		//Update current value when the slider moves
		mCurrentValue = progress + mMinValue;
		String txt;
		txt = Integer.toString(mCurrentValue);
		mValueText.setText(txt);
		if( bViewType )
			super.setSummary(String.format("Current value is: %d%% (%d mW)",mCurrentValue,
					iPow_Max_mW*mCurrentValue/100));
		else
			super.setSummary(String.format("Current value is: %s dB",mCurrentValue));
	}

	/**
	 * Only changes the display text, not the stored value, so it must be called before the dialog
	 * opens to affect the first summary.
	 */
	public void setScannerType(boolean b, int iMax) {
		iPow_Max_mW = iMax;
		bViewType = b;
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {}
}
