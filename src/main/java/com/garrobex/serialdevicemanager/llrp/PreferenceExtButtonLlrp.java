/*
 * A preference row holding a button whose label can be set from code either before or after the
 * row's view is bound.
 */
package com.garrobex.serialdevicemanager.llrp;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.garrobex.serialdevicemanager.R;

public class PreferenceExtButtonLlrp extends Preference {

    Button buttonView = null;

    String sButtonText = "";

    public PreferenceExtButtonLlrp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Text set earlier is applied on each bind; an empty string keeps the layout's own button
        // text.
        buttonView = view.findViewById(R.id.llrp_settings_button);
        if (sButtonText.length() > 0)
            buttonView.setText(sButtonText);

    }

    public void setButtonText(String s){
        sButtonText = s;
        if (buttonView != null)
            buttonView.setText(s);
    }
}
