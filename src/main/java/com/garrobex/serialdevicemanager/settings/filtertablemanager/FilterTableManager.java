package com.garrobex.serialdevicemanager.settings.filtertablemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.settings.FilterTagRow;

import java.util.ArrayList;

/**
 * The tag filter tables, kept in the tables file table_and_tag_filters.sql: a row per table
 * (filter_table_name, mode, isActive) and a row per tag (table, tag, sound, enabled).
 */
public class FilterTableManager {
	static final String TABLES = "filter_tables";
	static final String TAGS = "filter_tags";

	private static FilterTableManager instance = null;
	private SQLiteDatabase db;
	private final String dbPath;

	/**
	 * A new instance opens the database again whenever TABLES_WITH_TAGS_DB no longer equals the
	 * path this one opened.
	 */
	public static synchronized FilterTableManager getInstance(Context context) {
		if (instance == null || !instance.dbPath.equals(ConstantsSdm.TABLES_WITH_TAGS_DB))
			instance = new FilterTableManager();
		return instance;
	}

	private FilterTableManager() {
		dbPath = ConstantsSdm.TABLES_WITH_TAGS_DB;
		db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		// IF NOT EXISTS keeps the stored data across openings. The primary key allows one row per
		// table name.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLES
				+ " (filter_table_name TEXT PRIMARY KEY, mode INTEGER, isActive INTEGER)");
		// Tags point to their table by name only. The autoincrement id gives rows a fixed
		// insertion order.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TAGS
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, filter_table_name TEXT, tag_id TEXT, sound TEXT, enabled INTEGER)");
	}

	/** True when any table holds this tag (letter case ignored). */
	public boolean containsTag(String tag) {
		if (tag == null)
			return false;
		// Matches in any table, whether the row is enabled or the table is active. "abc" finds
		// "ABC".
		try (Cursor c = db.rawQuery("SELECT id FROM " + TAGS + " WHERE tag_id = ? COLLATE NOCASE", new String[] {tag})) {
			return c.moveToFirst();
		}
	}

	public FilterTable getTable(String name) {
		try (Cursor c = db.rawQuery("SELECT * FROM " + TABLES + " WHERE filter_table_name = ?", new String[] {name})) {
			// Null when no table has that name.
			return c.moveToFirst() ? FilterTable.fromCursor(c) : null;
		}
	}

	public ArrayList<FilterTable> getTables() {
		ArrayList<FilterTable> tables = new ArrayList<>();
		try (Cursor c = db.rawQuery("SELECT * FROM " + TABLES + " ORDER BY filter_table_name", null)) {
			while (c.moveToNext())
				tables.add(FilterTable.fromCursor(c));
		}
		return tables;
	}

	public ArrayList<FilterTagRow> getTableRows(String name) {
		ArrayList<FilterTagRow> rows = new ArrayList<>();
		try (Cursor c = db.rawQuery("SELECT id, tag_id, sound, enabled FROM " + TAGS
				+ " WHERE filter_table_name = ? ORDER BY id", new String[] {name})) {
			while (c.moveToNext()) {
				// Only a stored 1 counts as enabled.
				FilterTagRow row = new FilterTagRow(c.getString(1), c.getString(2), c.getInt(3) == 1);
				row.setId(c.getLong(0));
				rows.add(row);
			}
		}
		return rows;
	}

	/** Stores the table's mode and active flag, adding the table when it is new. */
	public void saveTable(FilterTable table) {
		ContentValues values = new ContentValues();
		values.put("filter_table_name", table.getName());
		// A table without a mode is stored as IGNORE.
		values.put("mode", table.getMode() != null ? table.getMode().getValue() : FilterMode.IGNORE.getValue());
		values.put("isActive", table.isActive() ? 1 : 0);
		// A table of the same name is replaced. Its tag rows are kept, since they are in the other
		// table.
		db.insertWithOnConflict(TABLES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		SdmHandler.gLogger.putt("FilterTableManager.saveTable: %s\n", table);
	}

	public void addRow(FilterTagRow row, FilterTable table) {
		if (table == null)
			return;
		ContentValues values = rowValues(row);
		values.put("filter_table_name", table.getName());
		// Stores -1 as the id when the insert fails.
		row.setId(db.insert(TAGS, null, values));
	}

	public void updateRow(FilterTagRow row) {
		// The table name is not part of the values, so the row stays in its table.
		db.update(TAGS, rowValues(row), "id = ?", new String[] {String.valueOf(row.getId())});
	}

	public void removeRow(FilterTagRow row) {
		db.delete(TAGS, "id = ?", new String[] {String.valueOf(row.getId())});
	}

	private ContentValues rowValues(FilterTagRow row) {
		ContentValues values = new ContentValues();
		values.put("tag_id", row.getTagId());
		values.put("sound", row.getSound());
		values.put("enabled", row.isEnabled() ? 1 : 0);
		return values;
	}
}
