/*
 * Holds one named filter table, with its mode, active flag and tag-row list, and builds instances
 * from database rows. fromCursor reads the cursor's current row by column name and keeps the
 * defaults for any column that is absent. toString prints every field, including the tag rows.
 */
package com.garrobex.serialdevicemanager.settings.filtertablemanager;

import android.database.Cursor;

import com.garrobex.serialdevicemanager.settings.FilterTagRow;

import java.util.List;

public class FilterTable {
    private String name;
    private FilterMode mode;
    private boolean active;
    private List<FilterTagRow> tagRows;


    public FilterTable(String name, FilterMode mode, boolean active) {
        this.name = name;
        this.mode = mode;
        this.active = active;
    }

    public FilterMode getMode() {
        return mode;
    }

    public String getName() {
        return this.name;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "FilterTable{" +
                "name='" + name + '\'' +
                ", mode=" + mode +
                ", isActive=" + active +
                ", tagList=" + this.tagRows +
                '}';
    }

    public void setMode(FilterMode mode) {
        this.mode = mode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Reads only the current row and never moves the cursor, so the caller must position it first.
     * Missing columns leave name null, active false and mode null.
     */
    public static FilterTable fromCursor(Cursor cursor) {
        String name = null;
        boolean isActive = false;
        FilterMode mode = null;

        // Safely retrieve the table name
        int nameIndex = cursor.getColumnIndex("filter_table_name");
        // getColumnIndex returns -1 for an absent column, so each read is guarded by a check on
        // the index.
        if (nameIndex >= 0) {
            name = cursor.getString(nameIndex);
        }

        // Safely retrieve the active flag as an int and convert it to boolean
        int activeIndex = cursor.getColumnIndex("isActive");
        if (activeIndex >= 0) {
            // Only a stored 1 counts as active; 0 or 2 both give false.
            isActive = cursor.getInt(activeIndex) == 1;
        }

        // Safely retrieve the mode as an int and convert it to FilterMode enum
        int modeIndex = cursor.getColumnIndex("mode");
        if (modeIndex >= 0) {
            int modeValue = cursor.getInt(modeIndex);
            // An unknown stored code, such as 9, gives a null mode instead of an exception.
            mode = FilterMode.fromValue(modeValue);
        }

        // Create and return the FilterTable instance
        return new FilterTable(name, mode, isActive);
    }
}
