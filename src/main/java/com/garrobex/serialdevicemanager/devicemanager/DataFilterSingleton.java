package com.garrobex.serialdevicemanager.devicemanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.garrobex.serialdevicemanager.settings.FilterTagRow;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterMode;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTable;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTableManager;

import java.util.HashMap;

/**
 * The scan data filters of the SDM.
 * - Duplicates: with PREF_FILTER_DUPLICATES on, a value already posted is filtered; with a time
 *   (PREF_FILTER_DUPLICATES_TIME, seconds) only while it is younger than that. With
 *   PREF_NEVER_POST_DUPLICATES on, the posted values are kept in persistent_filter.sql and a value
 *   is never posted twice, across sessions, until it is removed or the filter is cleared.
 * - Filter tables (FilterTableManager): each active table blocks the tags it lists (BLOCK), or
 *   everything but them (ALLOW); the "start with" modes match the start of the data. A tag row's
 *   sound plays when a scan of that tag passes.
 */
public class DataFilterSingleton {
	public static final String PREF_FILTER_DUPLICATES = "pref_filter_duplicates_sdm";
	public static final String PREF_FILTER_DUPLICATES_TIME = "pref_filter_duplicates_time_sdm";
	public static final String PREF_NEVER_POST_DUPLICATES = "pref_never_post_duplicates_sdm";

	private static DataFilterSingleton instance = null;

	Context mContext;
	boolean bFilterDuplicates = false;
	int iFilterTimeSec = 0;
	boolean bNeverPostDuplicates = false;
	/**
	 * Value to the time (ms) it was last posted; entries never expire, they are only overwritten,
	 * removed or cleared.
	 */
	final HashMap<String, Long> mPosted = new HashMap<>();
	SQLiteDatabase mPersistentDb = null;

	public static synchronized DataFilterSingleton getInstance(Context context) {
		if (instance == null)
			instance = new DataFilterSingleton(context);
		return instance;
	}

	private DataFilterSingleton(Context context) {
		// The application context is kept, so the singleton does not hold on to an activity.
		mContext = context.getApplicationContext();
		UpdateFilters();
	}

	/** Reloads the filter settings (and opens or closes the persistent store to match). */
	public void UpdateFilters() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		bFilterDuplicates = settings.getBoolean(PREF_FILTER_DUPLICATES, false);
		iFilterTimeSec = settings.getInt(PREF_FILTER_DUPLICATES_TIME, 0);
		bNeverPostDuplicates = settings.getBoolean(PREF_NEVER_POST_DUPLICATES, false);
		// The store opens when the option turns on and closes when it turns off; a reload with the
		// same setting keeps it as it is.
		if (bNeverPostDuplicates && mPersistentDb == null) {
			mPersistentDb = SQLiteDatabase.openOrCreateDatabase(ConstantsSdm.PERSISTENT_FILTER_DB, null);
			// data is the primary key, so each value has at most one row.
			mPersistentDb.execSQL("CREATE TABLE IF NOT EXISTS scans (data TEXT PRIMARY KEY, time INTEGER)");
		} else if (!bNeverPostDuplicates && mPersistentDb != null) {
			mPersistentDb.close();
			mPersistentDb = null;
		}
		SdmHandler.gLogger.putt("DataFilterSingleton.UpdateFilters: duplicates=%B time=%d never=%B\n",
				bFilterDuplicates, iFilterTimeSec, bNeverPostDuplicates);
	}

	public boolean isNeverPostDupDBActive() {
		return bNeverPostDuplicates && mPersistentDb != null;
	}

	/**
	 * True when the data is a duplicate to hold back; otherwise the data is remembered as posted
	 * and false is returned.
	 */
	public synchronized boolean isScanDataFiltered(String data, int iDeviceType) {
		long now = System.currentTimeMillis();
		// While the store is active it decides alone; the duplicate time and the in-memory map are
		// not used.
		if (isNeverPostDupDBActive()) {
			try (Cursor c = mPersistentDb.rawQuery("SELECT time FROM scans WHERE data = ?", new String[] {data})) {
				if (c.moveToFirst()) {
					SdmHandler.gLogger.putt("DataFilterSingleton: [%s] filtered (never post duplicates) type:%d\n", data, iDeviceType);
					return true;
				}
			}
			ContentValues values = new ContentValues();
			values.put("data", data);
			values.put("time", now);
			mPersistentDb.insertWithOnConflict("scans", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			return false;
		}
		if (!bFilterDuplicates)
			return false;
		Long posted = mPosted.get(data);
		// A time of 0 or less filters a repeat forever. Example: time 5 s, posted at t: a scan at
		// t+4999 ms is filtered, one at t+5000 ms passes.
		if (posted != null && (iFilterTimeSec <= 0 || now - posted < iFilterTimeSec * 1000L)) {
			SdmHandler.gLogger.putt("DataFilterSingleton: [%s] filtered (duplicate) type:%d\n", data, iDeviceType);
			return true;
		}
		// The time is reset on every pass, so the window counts from the last posting.
		mPosted.put(data, now);
		return false;
	}

	/** True when an active filter table holds the data back. */
	public boolean isDataFilteredByFilterTable(String data) {
		FilterTableManager manager = FilterTableManager.getInstance(mContext);
		// Data and tags are both upper-cased, so matching ignores case.
		String value = data.toUpperCase();
		String sound = null;
		for (FilterTable table : manager.getTables()) {
			FilterMode mode = table.getMode();
			if (!table.isActive() || mode == null)
				continue;
			boolean bStartWith = mode == FilterMode.IGNORE_START_WITH || mode == FilterMode.ALLOW_START_WITH;
			boolean bAllow = mode == FilterMode.ALLOW || mode == FilterMode.ALLOW_START_WITH;
			boolean bMatch = false;
			boolean bHasRows = false;
			for (FilterTagRow row : manager.getTableRows(table.getName())) {
				// Disabled rows and rows without a tag ID neither block nor allow.
				if (!row.isEnabled() || row.getTagId() == null || row.getTagId().length() == 0)
					continue;
				bHasRows = true;
				String tag = row.getTagId().toUpperCase();
				if (bStartWith ? value.startsWith(tag) : value.equals(tag)) {
					bMatch = true;
					if (row.getSound() != null && row.getSound().length() > 0)
						sound = row.getSound();
					break;
				}
			}
			// An ALLOW table without usable rows blocks nothing; the first table that blocks ends
			// the check.
			if ((bAllow && bHasRows && !bMatch) || (!bAllow && bMatch)) {
				SdmHandler.gLogger.putt("DataFilterSingleton: [%s] filtered by table %s\n", data, table.getName());
				return true;
			}
		}
		// A sound plays only when no table blocked; when several tables match, the last one with a
		// sound wins.
		if (sound != null)
			playSound(sound);
		return false;
	}

	void playSound(String uri) {
		Ringtone tone = RingtoneManager.getRingtone(mContext, Uri.parse(uri));
		if (tone != null)
			tone.play();
	}

	public synchronized int getFilterSize() {
		if (isNeverPostDupDBActive()) {
			try (Cursor c = mPersistentDb.rawQuery("SELECT COUNT(*) FROM scans", null)) {
				// The count comes from the store while it is active, otherwise from the map.
				return c.moveToFirst() ? c.getInt(0) : 0;
			}
		}
		return mPosted.size();
	}

	public synchronized void removeData(String data) {
		mPosted.remove(data);
		if (mPersistentDb != null)
			mPersistentDb.delete("scans", "data = ?", new String[] {data});
	}

	public synchronized void clearDataFilter() {
		mPosted.clear();
		if (mPersistentDb != null)
			mPersistentDb.delete("scans", null, null);
	}

	public synchronized void deinit() {
		mPosted.clear();
		if (mPersistentDb != null) {
			mPersistentDb.close();
			mPersistentDb = null;
		}
		// Dropping the instance makes the next getInstance read the settings anew.
		instance = null;
	}
}
