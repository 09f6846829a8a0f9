package com.garrobex.serialdevicemanager.ndef;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;

/**
 * A page with one text field and a spinner of the values written before, per type ("text",
 * "url", "phone"), kept in the NDEF history database (ConstantsSdm.NDEF_DATA_DB).
 */
public abstract class BaseNDEFHistory extends BaseNDEF {

    static final String TABLE = "ndef_history";

    protected EditText edtText;
    protected Spinner spinner;
    protected ArrayAdapter<String> spNDEFAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContext may have set ctx before the view exists; otherwise the hosting activity is
        // used, and requireActivity throws if the fragment is not attached.
        if (ctx == null)
            ctx = requireActivity();
        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        spinner = new Spinner(ctx);
        edtText = new EditText(ctx);
        linearLayout.addView(spinner);
        linearLayout.addView(edtText);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean first = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first call comes from filling the spinner, not from the user
                if (first) {
                    first = false;
                    return;
                }
                // Picking an earlier value replaces whatever is in the text field.
                edtText.setText(spNDEFAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return linearLayout;
    }

    /**
     * Opens by file path and creates the table on first use, so callers need no setup; each caller
     * must close the handle.
     */
    private SQLiteDatabase openDB() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ConstantsSdm.NDEF_DATA_DB, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (data TEXT, type TEXT)");
        return db;
    }

    /** Fills the spinner with the history of this type, newest first. */
    protected void loadSpinner(String type) {
        ArrayList<String> items = new ArrayList<>();
        // On a database error the spinner shows what was read so far, possibly nothing, and the
        // error is only logged.
        try (SQLiteDatabase db = openDB();
             Cursor c = db.query(TABLE, new String[] { "data" }, "type = ?", new String[] { type }, null, null, "rowid DESC")) {
            while (c.moveToNext())
                items.add(c.getString(0));
        } catch (RuntimeException e) {
            SdmHandler.gLogger.putt("BaseNDEFHistory.loadSpinner %s\n", e.toString());
        }
        spNDEFAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, items);
        spNDEFAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Before onCreateView the spinner is null; the adapter is then only stored in
        // spNDEFAdapter.
        if (spinner != null)
            spinner.setAdapter(spNDEFAdapter);
    }

    /**
     * Appends a row every time, so one value can appear several times in the history; errors are
     * only logged.
     */
    protected void putUserDataToDB(String data, String type) {
        ContentValues cv = new ContentValues();
        cv.put("data", data);
        cv.put("type", type);
        try (SQLiteDatabase db = openDB()) {
            db.insert(TABLE, null, cv);
        } catch (RuntimeException e) {
            SdmHandler.gLogger.putt("BaseNDEFHistory.putUserDataToDB %s\n", e.toString());
        }
    }
}
