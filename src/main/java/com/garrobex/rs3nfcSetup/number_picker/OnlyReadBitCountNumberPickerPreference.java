/*
 * Number picker preference for the total bit count stored under only_read_card_bit_count_num_pref.
 * Its title shows the stored int when built. The picker's minimum is 2, and its maximum is derived
 * from the displayed values array.
 */
package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.garrobex.rs3nfcSetup.R;

public class OnlyReadBitCountNumberPickerPreference extends NumberPickerPreference {

    public OnlyReadBitCountNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors do the same work; the title is read once here and is not updated by
        // this class afterwards.
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_total_bits) + " = " +
                PreferenceManager.getDefaultSharedPreferences(context).getInt("only_read_card_bit_count_num_pref", 0));
    }

    public OnlyReadBitCountNumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_total_bits) + " = " +
                PreferenceManager.getDefaultSharedPreferences(context).getInt("only_read_card_bit_count_num_pref", 0));

    }

    @Override
    protected int getMaxValue() {

        return getDisplayedValues().length - 1;
    }

    public final static int MAX_VALUE = 255;
    public final static int MIN_VALUE = 2;

    @Override
    protected String[] getDisplayedValues() {
        // The array always has 256 entries and entry i reads i + MIN_VALUE, so index 0 is "2" and
        // index 255 is "257"; getMaxValue therefore returns 255.
        String[] val = new String[256];
        for(int i = 0; i < 256; i++){
            val[i] = String.valueOf(i+MIN_VALUE);
        }
        return val;
    }

    @Override
    protected int getMinValue() {

        return 2;
    }
}
