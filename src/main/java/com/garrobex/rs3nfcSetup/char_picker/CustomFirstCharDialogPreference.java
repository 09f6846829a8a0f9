package com.garrobex.rs3nfcSetup.char_picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The char picker for "rfid:chr.1= ", stored under "char_one".
 */
public class CustomFirstCharDialogPreference extends CustomThirdCharDialogPreference {

    public CustomFirstCharDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFirstCharDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String prefKey() {
        // Saved choices live under this key, so renaming it leaves the value already stored behind
        // under the old name.
        return "char_one";
    }

    @Override
    protected String dialogTitle() {
        return "Key action for First char";
    }
}
