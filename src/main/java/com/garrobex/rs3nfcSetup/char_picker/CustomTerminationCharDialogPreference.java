package com.garrobex.rs3nfcSetup.char_picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The char picker for "rfid:chr.eol= ", stored under "termination_char_delimiter".
 */
public class CustomTerminationCharDialogPreference extends CustomThirdCharDialogPreference {

    public CustomTerminationCharDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTerminationCharDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String prefKey() {
        // Saved choices live under this key, so renaming it leaves the value already stored behind
        // under the old name.
        return "termination_char_delimiter";
    }

    @Override
    protected String defaultValue() {
        // Only this picker overrides the base default. The value is literal text with its quotes
        // and a backslash escape, not a single char.
        return "'\\x0D'";
    }

    @Override
    protected String dialogTitle() {
        return "Key action for Termination char";
    }
}
