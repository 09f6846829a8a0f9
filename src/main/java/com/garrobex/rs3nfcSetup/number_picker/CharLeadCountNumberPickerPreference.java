/*
 * Number picker preference for the leading character count stored under lead_count_pref, ranging
 * from 0 to 3. Its title shows the stored int when the preference is built. The picker's maximum
 * is taken from the length of getDisplayedValues, so it follows MAX_VALUE.
 */
package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.garrobex.rs3nfcSetup.R;

public class CharLeadCountNumberPickerPreference extends NumberPickerPreference {

    public CharLeadCountNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors do the same work; the title is read once here and is not refreshed by
        // this class when the value changes.
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_pre_char_count) + " = " +
                PreferenceManager.getDefaultSharedPreferences(context).getInt("lead_count_pref", 0));
    }

    public CharLeadCountNumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_pre_char_count) + " = " +
                PreferenceManager.getDefaultSharedPreferences(context).getInt("lead_count_pref", 0));

    }

    @Override
    protected int getMaxValue() {

        // The current limit on leading and trailing is 0 - 3 characters
        return getDisplayedValues().length - 1;
    }

    public int MAX_VALUE = 3;
    public int MIN_VALUE = 0;

    @Override
    protected String[] getDisplayedValues() {
        // With MAX_VALUE 3 and MIN_VALUE 0 this yields four entries, "0" to "3", so getMaxValue
        // returns 3.
        String[] val = new String[MAX_VALUE+1];
        for(int i = 0; i < MAX_VALUE + 1; i++){
            val[i] = String.valueOf(MIN_VALUE + i);
        }
        return val;
    }

    @Override
    protected int getMinValue() {
        return 0;
    }
}
