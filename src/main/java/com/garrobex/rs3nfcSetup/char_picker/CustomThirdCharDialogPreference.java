/*
 * Shows a dialog for picking one delimiter character, replacing the builder's buttons with the
 * layout's own OK, Cancel and NONE buttons. onBindDialogView reads the stored string, shows its
 * readable form from ASCIIMapping, and fills a spinner from one of two string arrays, chosen by
 * whether the Control checkbox is ticked. Picking a spinner item copies the entry at the same
 * position in a raw-character array into the current-key label. OK writes that label back to the
 * default SharedPreferences under prefKey(), first converting it to hex if it names a Ctrl key or
 * NONE. Subclasses reuse this flow by overriding prefKey, defaultValue and dialogTitle.
 */
package com.garrobex.rs3nfcSetup.char_picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrobex.rs3nfcSetup.ASCIIMapping;
import com.garrobex.rs3nfcSetup.MainActivity;
import com.garrobex.rs3nfcSetup.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Custom dialog box with spinner and CheckBox. This class preference assign
 * and give values for custom delimiters "rfid:chr.3= "
 */
public class CustomThirdCharDialogPreference extends DialogPreference {

    /**
     * Its adapter is swapped between the pressed and released lists, but its position is used to
     * index charList or humanNotcharList rather than the adapter's own items.
     */
    private Spinner spKey;
    private TextView tvCurrentKey;
    private Button btnOk;
    private Button btnCancel;
    private Button btnNONE;
    private List<String> charList;
    /**
     * Value last picked in the spinner; updateCurrentChar copies it into tvCurrentKey and then
     * clears it to an empty string.
     */
    private String selectedChar;
    private CheckBox chBoxControl;
    /**
     * Mirrors the checkbox and decides which list the spinner position indexes and which adapter
     * update() installs; reset to false on every bind.
     */
    private boolean isCheckBoxControl;
    private Context context;
    private List<String> charForPressedControl;
    private ArrayList<String> charForReleasedControl;

    private ArrayAdapter<String> adapterForPressed;
    private ArrayAdapter<String> adapterForRelease;

    /**
     * The summary in the settings list is set only here, from the value stored when the preference
     * is built.
     */
    public CustomThirdCharDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Not persistent: the OK button writes the key itself, so the DialogPreference machinery
        // never stores a value.
        setPersistent(false);
        setDialogLayoutResource(R.layout.preference_custom_dialog_char_selection);
        ASCIIMapping asciiMapping = new ASCIIMapping(context);
        String keyValue = PreferenceManager.getDefaultSharedPreferences(context).
                getString(prefKey(), defaultValue());
        setSummary(asciiMapping.getHumanString(keyValue));
    }


    /**
     * Same setup as the two-argument constructor, used when inflating with a default style
     * attribute.
     */
    public CustomThirdCharDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setPersistent(false);
        setDialogLayoutResource(R.layout.preference_custom_dialog_char_selection);
        ASCIIMapping asciiMapping = new ASCIIMapping(context);
        String keyValue = PreferenceManager.getDefaultSharedPreferences(context).
                getString(prefKey(), defaultValue());
        setSummary(asciiMapping.getHumanString(keyValue));
    }

    /** The key the value is stored under; the other char pickers override these three. */
    protected String prefKey() {
        return "char_three";
    }

    /**
     * Fallback used whenever prefKey() has no stored value, in both constructors, in
     * onBindDialogView and in getValue.
     */
    protected String defaultValue() {
        return "'\\x00'";
    }

    protected String dialogTitle() {
        return "Key action for Third char";
    }

    @Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        MainActivity.gLogger.putt("CustomThirdCharDialogPreference onPrepareDialogBuilder\n");
		builder.setTitle(dialogTitle());
		// Null button text stops the builder from adding positive and negative buttons, since the
		// layout supplies btn_ok and btn_cancel.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

    @Override
    public void onBindDialogView(View view) {

        MainActivity.gLogger.putt("CustomThirdCharDialogPreference onBindDialogView\n");
        // Reset on each bind so a reopened dialog starts in released mode; the stored value can
        // switch it on at the end of this method.
        this.isCheckBoxControl = false;
        chBoxControl = view.findViewById(R.id.chkBoxControl);

        charForPressedControl = new ArrayList<>();
        charForPressedControl.addAll(Arrays.asList(context.getResources().getStringArray(R.array.ascii_control_char)));

        charForReleasedControl = new ArrayList<>();
        charForReleasedControl.addAll(Arrays.asList(context.getResources().getStringArray(R.array.ascii_human_char)));

        // ascii_char and ascii_human_x01_x0D are read by spinner position, so each must line up
        // index by index with the list the spinner shows at that moment.
        charList = Arrays.asList(context.getResources().getStringArray(R.array.ascii_char));
        final List<String> humanNotcharList = Arrays.asList(context.getResources().getStringArray(R.array.ascii_human_x01_x0D));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String keyValue = prefs.getString(prefKey(), defaultValue());
        MainActivity.gLogger.putt("CustomThirdCharDialogPreference From preference =%s\n", keyValue);

        ASCIIMapping asciiMapping = new ASCIIMapping(context);
        String value = asciiMapping.getHumanString(keyValue);
        tvCurrentKey = view.findViewById(R.id.tvCurrentKey);
        tvCurrentKey.setText(value);

        btnCancel = view.findViewById(R.id.btn_cancel);

        spKey = view.findViewById(R.id.spKey);

        btnNONE = view.findViewById(R.id.btnNONE);
        btnNONE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.gLogger.putt("CustomThirdCharDialogPreference onClick NONE\n");
                // Only the label changes here; the OK handler converts the text "NONE" to hex
                // before saving it.
                tvCurrentKey.setText("NONE");
            }
        });

        adapterForRelease = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, charForReleasedControl);
        adapterForPressed = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, charForPressedControl);
        adapterForRelease.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterForPressed.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // A stored value whose readable form contains "Ctrl" opens on the control list; any other
        // value opens on the human list.
        if (value.contains("Ctrl")) {
            spKey.setAdapter(adapterForPressed);
        } else {
            spKey.setAdapter(adapterForRelease);
        }
        spKey.setSelection(0, false);
        spKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                MainActivity.gLogger.putt("CustomThirdCharDialogPreference spinner onItemSelected\n");

                // The flag is not changed inside either block, so only one of the two separate ifs
                // runs per selection.
                if (isCheckBoxControl) {
                    MainActivity.gLogger.putt("CustomThirdCharDialogPreference spinner onItemSelected position=%s\n", position);
                    selectedChar = humanNotcharList.get(position);
                    updateCurrentChar();

                }

                if (!isCheckBoxControl) {
                    MainActivity.gLogger.putt("CustomThirdCharDialogPreference spinner onItemSelected else position=%s\n", position);
                    selectedChar = charList.get(position);
                    updateCurrentChar();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        chBoxControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.gLogger.putt("CustomThirdCharDialogPreference CheckBox onCheckedChanged\n");
                isCheckBoxControl = isChecked;
                // isPressed() is true only for a user tap, so the setChecked(true) call near the
                // end of this method sets the flag without calling update() and swapping the
                // adapter.
                if (chBoxControl.isPressed()) {
                    update();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.gLogger.putt("CustomThirdCharDialogPreference btnCancel OnClick\n");
                CustomThirdCharDialogPreference.this.getDialog().dismiss();
            }
        });
        btnOk = view.findViewById(R.id.btn_ok);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                MainActivity.gLogger.putt("CustomThirdCharDialogPreference btnOk OnClick\n");
                String tempText = tvCurrentKey.getText().toString();
                // Control keys and NONE are stored in the hex form returned by
                // ASCIIMapping.getAsciiHex; any other label is stored as its plain text.
                if (tempText.contains("Ctrl") || tempText.contains("NONE")){
                    tempText = ASCIIMapping.getAsciiHex(tempText);
                }
                // apply() writes asynchronously to the same default preferences that getValue and
                // the matching command class read from.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey(), tempText).apply();
                MainActivity.gLogger.putt("CustomThirdCharDialogPreference To preference =%s\n", tempText);
                CustomThirdCharDialogPreference.this.getDialog().dismiss();
			}
		});
        // The checkbox listener is already registered at this point, so setting the box here also
        // sets isCheckBoxControl to true for a stored Ctrl value.
        if (value.contains("Ctrl")) {
            chBoxControl.setChecked(true);
        }
        super.onBindDialogView(view);
	}

    /**
     * Installs the adapter that matches isCheckBoxControl, then pushes selectedChar into the
     * label; it is called only from a user tap on the checkbox.
     */
    void update() {
        if (isCheckBoxControl) {
            spKey.setAdapter(adapterForPressed);
            updateCurrentChar();
        }
        if (!isCheckBoxControl) {
            spKey.setAdapter(adapterForRelease);
            updateCurrentChar();
        }
    }

    /**
     * After the copy, selectedChar stays empty until the spinner reports another item.
     */
    void updateCurrentChar() {
		tvCurrentKey.setText(selectedChar);
		selectedChar = "";
	}

    /**
     * Reads the stored value on every call and returns its readable form, the same text the dialog
     * label starts with.
     */
    public String getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String keyValue = prefs.getString(prefKey(), defaultValue());
        ASCIIMapping asciiMapping = new ASCIIMapping(context);
        String value = asciiMapping.getHumanString(keyValue);
        return value;
    }
}
