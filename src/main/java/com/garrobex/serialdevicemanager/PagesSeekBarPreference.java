/*
 * Dialog preference with a slider that stores a plain integer count and shows it unchanged. The
 * constructor reads the range and the default from XML attributes. Opening the dialog loads the
 * persisted value and keeps a copy of it. Slider moves update the working value and its label. OK
 * persists the value and refreshes the row, while Cancel restores the copy.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class PagesSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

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
	private static final int DEFAULT_CURRENT_VALUE = 2;
	private static final int DEFAULT_MIN_VALUE = 1;
	private static final int DEFAULT_MAX_VALUE = 17;

	//Real defaults
	private int mMaxValue;
	private int mMinValue;

	//Current value
	private int mCurrentValue;
	/**
	 * Returned by getPersistedInt until a value has been stored.
	 */
	private final int mDefaultValue;

	//Value in when window opened, to revert to if user cancels
	private int mCurrentValueIn;

	//Widgets
	private SeekBar mSeekBar;
	private TextView mValueText;

	public PagesSeekBarPreference(Context context, AttributeSet attrs) {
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
		// Applied to the slider only when the dialog is next created.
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
		int value = getPersistedInt(mDefaultValue);
		// The XML summary is used as a format string with the stored value as its one argument.
		return String.format(summary, value);
	}

	@Override
	protected View onCreateDialogView() {
		// Get current value
		mCurrentValueIn = mCurrentValue = getPersistedInt(mDefaultValue);
		LayoutInflater layoutInflater = (LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = layoutInflater.inflate(R.layout.seekbar_dialog_sdm, null);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// The slider range starts at 0, so with min 1 and max 17 it spans 0..16, and a stored 2
		// becomes progress 1.
		mSeekBar.setMax(mMaxValue-mMinValue);
		mSeekBar.setProgress(mCurrentValue-mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		mValueText = (TextView) view.findViewById(R.id.current_value);
		String txt;

		txt = Integer.toString(mCurrentValue);

		mValueText.setText(txt);

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Cancel leaves the stored value untouched and returns the working value to what it was
		// when the dialog opened.
		if (!positiveResult) { //User clicked Cancel, revert to original value
			mCurrentValue = mCurrentValueIn;
			return;
		}
		if (shouldPersist())
			persistInt(mCurrentValue);
		// Triggers a redraw of the row so that getSummary formats the newly stored value.
		notifyChanged();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		//Update current value when the slider moves
		mCurrentValue = progress + mMinValue;
		String txt;
		txt = Integer.toString(mCurrentValue);
		mValueText.setText(txt);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {}
}
