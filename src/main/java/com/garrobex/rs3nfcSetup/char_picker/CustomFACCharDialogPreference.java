package com.garrobex.rs3nfcSetup.char_picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The char picker for "rfid:chr.fac= ", stored under "fac_id_delimiter".
 */
public class CustomFACCharDialogPreference extends CustomThirdCharDialogPreference {

    public CustomFACCharDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFACCharDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String prefKey() {
        // Saved choices live under this key, so renaming it leaves the value already stored behind
        // under the old name.
        return "fac_id_delimiter";
    }

    @Override
    protected String dialogTitle() {
        return "Key action for FAC/ID delimiter";
    }
}
