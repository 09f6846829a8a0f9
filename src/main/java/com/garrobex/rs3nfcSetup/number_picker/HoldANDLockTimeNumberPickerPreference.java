/*
 * Number picker preference for the card data hold time stored under card_hold_time_pref. The
 * picker entries are multiples of 50 from 0 to 10000. getValueForShow multiplies the stored int by
 * 50, so a stored k matches entry k. TimingPrefFragment puts that figure in the title after each
 * change.
 */
package com.garrobex.rs3nfcSetup.number_picker;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.garrobex.rs3nfcSetup.R;

public class HoldANDLockTimeNumberPickerPreference extends NumberPickerPreference {
    /**
     * Kept so getValueForShow can read the default SharedPreferences after construction.
     */
    private Context context;
    public HoldANDLockTimeNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_card_data_hold_time) + " = " + getValueForShow());
    }

    public HoldANDLockTimeNumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setPersistent(true);

        // show the stored value in the title
        setTitle(context.getResources().getString(R.string.title_card_data_hold_time) + " = " + getValueForShow());

    }

    @Override
    protected int getMaxValue() {

        return getDisplayedValues().length - 1;
    }

    public static final int MAX_VALUE = 10000;
    public static final int MIN_VALUE = 0;

    // values are shown in steps of 50
    @Override
    public String[] getDisplayedValues() {
        // (10000 - 0) / 50 + 1 gives 201 slots; i = 150 lands at index 3 as "150", and getMaxValue
        // returns 200.
        String[] val = new String[(MAX_VALUE - MIN_VALUE) / 50 + 1];
        for(int i = MIN_VALUE; i <= MAX_VALUE; i += 50){
            val[i/50] = String.valueOf(i);
        }
        return val;
    }

    public int getValueForShow() {
        return 50 * PreferenceManager.getDefaultSharedPreferences(context).getInt("card_hold_time_pref", 0);
    }

    @Override
    protected int getMinValue() {

        return 0;
    }
}
