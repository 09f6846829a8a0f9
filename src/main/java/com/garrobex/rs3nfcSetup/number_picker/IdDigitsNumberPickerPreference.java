/*
 * Number picker preference for the ID digit count stored under id_digits_pref, ranging from 0 to
 * 25. Its title shows the stored int when built. The maximum is derived from the displayed values
 * array.
 */
package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.garrobex.rs3nfcSetup.R;

public class IdDigitsNumberPickerPreference extends NumberPickerPreference {

    public IdDigitsNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors do the same work; the title is read once here and is not updated by
        // this class afterwards.
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_id_digits) + " = " +
                PreferenceManager.getDefaultSharedPreferences(context).getInt("id_digits_pref", 0));
    }

    public IdDigitsNumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_id_digits) + " = " +
                PreferenceManager.getDefaultSharedPreferences(context).getInt("id_digits_pref", 0));

    }

    @Override
    protected int getMaxValue() {

        return getDisplayedValues().length - 1;
    }

    public final static int MAX_VALUE = 25;
    public final static int MIN_VALUE = 0;

    @Override
    protected String[] getDisplayedValues() {
        // MIN_VALUE is 0, so index i+MIN_VALUE equals i and the 26 entries run from "0" to "25";
        // getMaxValue returns 25.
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
