package com.garrobex.rs3nfcSetup.char_picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The char picker for "rfid:chr.2= ", stored under "char_two".
 */
public class CustomSecondCharDialogPreference extends CustomThirdCharDialogPreference {

    public CustomSecondCharDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSecondCharDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String prefKey() {
        // Saved choices live under this key, so renaming it leaves the value already stored behind
        // under the old name.
        return "char_two";
    }

    @Override
    protected String dialogTitle() {
        return "Key action for Second char";
    }
}
