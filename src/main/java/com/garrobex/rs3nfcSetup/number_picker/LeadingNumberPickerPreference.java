/*
 * Number picker preference for the leading bit count stored under leading_bit_pref, ranging from 0
 * to 142. Its title shows the stored int when built. The maximum is derived from the displayed
 * values array.
 */
package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.garrobex.rs3nfcSetup.R;

public class LeadingNumberPickerPreference extends NumberPickerPreference {

    public LeadingNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors do the same work; the title is read once here and is not updated by
        // this class afterwards.
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_leading_bit_count) + " = " +
                PreferenceManager.getDefaultSharedPreferences(context).getInt("leading_bit_pref", 0));
    }

    public LeadingNumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_leading_bit_count) + " = " +
                PreferenceManager.getDefaultSharedPreferences(context).getInt("leading_bit_pref", 0));

    }

    @Override
    protected int getMaxValue() {

        return getDisplayedValues().length - 1;
    }

    public final static int MAX_VALUE = 142;
    public final static int MIN_VALUE = 0;

    @Override
    protected String[] getDisplayedValues() {
        // MIN_VALUE is 0, so index i+MIN_VALUE equals i, giving 143 entries "0" to "142";
        // getMaxValue returns 142.
        String[] val = new String[MAX_VALUE+1];
        for(int i = MIN_VALUE; i <= MAX_VALUE; i++){
            val[i+MIN_VALUE] = String.valueOf(i);
        }
        return val;
    }

    @Override
    protected int getMinValue() {

        return 0;
    }
}
