package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

/**
 * Dialog preference with a NumberPicker. The stored int is the picker index; the range and labels
 * come from the subclass each time the dialog opens, so a changed limit takes effect at once.
 */
public abstract class NumberPickerPreference extends DialogPreference {
	private NumberPicker mPicker;
	private int mValue;

	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	protected abstract int getMaxValue();

	protected abstract int getMinValue();

	protected abstract String[] getDisplayedValues();

	@Override
	protected View onCreateDialogView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mPicker = new NumberPicker(getContext());
		mPicker.setLayoutParams(layoutParams);
		FrameLayout dialogView = new FrameLayout(getContext());
		dialogView.addView(mPicker);
		return dialogView;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// The old labels are cleared before min and max change. Otherwise a range wider than the
		// previous label array would index past that array.
		mPicker.setDisplayedValues(null);
		mPicker.setMinValue(getMinValue());
		mPicker.setMaxValue(getMaxValue());
		mPicker.setDisplayedValues(getDisplayedValues());
		mPicker.setWrapSelectorWheel(false);
		// A stored index above a lowered limit is pulled down to the new max. The stored value
		// itself only changes if the user confirms.
		mPicker.setValue(Math.min(getValue(), getMaxValue()));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Dropping focus commits any number typed into the picker before its value is read.
			mPicker.clearFocus();
			int newValue = mPicker.getValue();
			if (callChangeListener(newValue)) {
				setValue(newValue);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Without a default in the layout attributes, the lowest index is the default.
		return a.getInt(index, getMinValue());
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// With nothing persisted yet, the lowest index is used.
		setValue(restorePersistedValue ? getPersistedInt(getMinValue()) : (Integer) defaultValue);
	}

	public void setValue(int value) {
		mValue = value;
		persistInt(value);
		notifyChanged();
	}

	public int getValue() {
		return mValue;
	}
}
