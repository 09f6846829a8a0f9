package com.garrobex.rs3nfcSetup.char_picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The char picker for "rfid:chr.gone.1= ", stored under "card_gone_first_delimiter".
 */
public class CustomGoneFirstCharDialogPreference extends CustomThirdCharDialogPreference {

    public CustomGoneFirstCharDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGoneFirstCharDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String prefKey() {
        // Saved choices live under this key, so renaming it leaves the value already stored behind
        // under the old name.
        return "card_gone_first_delimiter";
    }

    @Override
    protected String dialogTitle() {
        return "Key action for Card gone first char";
    }
}
