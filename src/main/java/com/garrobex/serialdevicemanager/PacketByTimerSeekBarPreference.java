/*
 * Dialog preference with a slider that stores an integer step count and shows it as milliseconds
 * at 5 ms per step, with 0 or less shown as "Disabled". The constructor reads the range and the
 * default from XML attributes. Opening the dialog loads the persisted value and remembers it, and
 * each slider move updates the working value and its label. OK persists the value and refreshes
 * the row, while Cancel restores the value remembered at opening.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class PacketByTimerSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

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
	private static final int DEFAULT_CURRENT_VALUE = 0;
	private static final int DEFAULT_MIN_VALUE = 0;
	private static final int DEFAULT_MAX_VALUE = 1000;

	//Real defaults
	private int mMaxValue;
	private int mMinValue;

	//Current value
	private int mCurrentValue;
	/**
	 * Used by getPersistedInt whenever nothing has been stored yet.
	 */
	private final int mDefaultValue;

	//Value in when window opened, to revert to if user cancels
	private int mCurrentValueIn;

	//Widgets
	private SeekBar mSeekBar;
	private TextView mValueText;

	public PacketByTimerSeekBarPreference(Context context, AttributeSet attrs) {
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
		// The range is only applied to the slider in onCreateDialogView, so these setters take
		// effect the next time the dialog opens.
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
		// The XML summary acts as a format string filled with the stored value; for example, a
		// stored value of 4 becomes 20 and " ms" is appended, while 0 gives "Disabled".
		String summary = super.getSummary().toString();
		int value = getPersistedInt(mDefaultValue);
		if (value > 0)
			value = value*5; // Convert to milliseconds
		String finalValue = value > 0 ? String.format(summary, value) + " ms" : "Disabled";
		return finalValue;
	}

	@Override
	protected View onCreateDialogView() {
		// Get current value
		mCurrentValueIn = mCurrentValue = getPersistedInt(mDefaultValue);
		LayoutInflater layoutInflater = (LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = layoutInflater.inflate(R.layout.seekbar_dialog_sdm, null);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// The slider always counts from 0, so the value is shifted by mMinValue. With the default
		// range 0..1000, a stored value of 12 sets progress 12 and the label reads "60 ms".
		mSeekBar.setMax(mMaxValue-mMinValue);
		mSeekBar.setProgress(mCurrentValue-mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		mValueText = (TextView) view.findViewById(R.id.current_value);
		String txt;

		if (mCurrentValue > 0)
			txt = Integer.toString(mCurrentValue*5) + " ms";
		else {
			txt = "Disabled";
		}

		mValueText.setText(txt);

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Cancel writes nothing, and the persisted value stays as it was.
		if (!positiveResult) { //User clicked Cancel, revert to original value
			mCurrentValue = mCurrentValueIn;
			return;
		}
		if (shouldPersist())
			persistInt(mCurrentValue);
		// Makes the list redraw this row, so getSummary is read again with the new value.
		notifyChanged();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		//Update current value when the slider moves
		mCurrentValue = progress + mMinValue;
		String txt;
		if( mCurrentValue > 0 )
			txt = Integer.toString(mCurrentValue*5) + " ms";
		else
			txt = "Disabled";
		mValueText.setText(txt);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {}
}
