/*
 * A persistent number-picker preference for a trailing bit count from 0 to 142. Both constructors
 * set its title to the text resource followed by the integer stored under "trailing_bit_pref" in
 * the default shared preferences, or 0 if nothing is stored.
 */
package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.garrobex.rs3nfcSetup.R;

public class TrailingNumberPickerPreference extends NumberPickerPreference {
   	public final static int MAX_VALUE = 142;
   	public final static int MIN_VALUE = 0;
   	
   	public TrailingNumberPickerPreference(Context context, AttributeSet attrs) {
   		super(context, attrs);
   		
   		setPersistent(true);
        setTitle(context.getResources().getString(R.string.title_trailing_bit_count) + " = " + PreferenceManager.getDefaultSharedPreferences(context).getInt("trailing_bit_pref", 0));
	}

   	public TrailingNumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
   		super(context, attrs, defStyleAttr);
   		setPersistent(true);
        setTitle(context.getResources().getString(R.string.title_trailing_bit_count) + " = " + PreferenceManager.getDefaultSharedPreferences(context).getInt("trailing_bit_pref", 0));
	}
   	
   	/**
   	 * The picker works with an offset range of 0..(MAX_VALUE - min), here 0..142, so picker
   	 * position i shows displayedValues[i], which is MIN_VALUE + i.
   	 */
   	protected int getMaxValue() {
		return MAX_VALUE-getMinValue();
	};
	
	protected String[] getDisplayedValues() {
		// The array has MAX_VALUE+1 = 143 slots, one for each value from 0 to 142. That equals the
		// number of values only because MIN_VALUE is 0.
		String[] displayedValues = new String[MAX_VALUE+1];

		for (int i = MIN_VALUE; i <= MAX_VALUE; i++) {
			displayedValues[i - MIN_VALUE] = String.valueOf(i);
		}

		return displayedValues;
	}

	protected int getMinValue() {
		return MIN_VALUE;
	}
}
