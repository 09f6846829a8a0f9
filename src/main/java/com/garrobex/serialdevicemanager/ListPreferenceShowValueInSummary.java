/*
 * A ListPreference that puts the chosen entry's label into its summary on each change and lets its
 * title wrap onto several lines. Both constructors call init, which installs the change listener.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ListPreferenceShowValueInSummary extends ListPreference {
    private static final String TAG = "com.garrobex.serialdevicemanager.ListPreferenceShowValueInSummary";

    public ListPreferenceShowValueInSummary(Context context){
        super(context);
        init();
    }

    public ListPreferenceShowValueInSummary(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    private void init() {

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(getEntry());
                // Returning true lets the preference store the new value.
                return true;
            }
        });
    }

    @Override
    public CharSequence getTitle() {
        return super.getTitle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        /**
         * obtain title TextView instance and make it multiline
         */
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        // Checked because a custom layout may lack the standard title view.
        if (titleView != null) {
            titleView.setSingleLine(false);
        }
    }







}
