package com.garrobex.rs3nfcSetup;

import android.app.Application;
import android.content.Context;

/**
 * Holds the app's folder for the log, logcat dump, zips and .HWG files.
 */
public class ApplicationRS3 extends Application {
	/**
	 * Static so code without a Context can read them; null until setPaths has run.
	 */
	public static String FOLDER_PATH;
	public static String LOGCAT_FULLPATH;

	@Override
	public void onCreate() {
		super.onCreate();
		setPaths(this);
	}

	/**
	 * The logcat path is the one ForceCloseActivity also zips: the external files dir plus
	 * "/Logcat.txt".
	 */
	static void setPaths(Context context) {
		FOLDER_PATH = context.getExternalFilesDir(null).getAbsolutePath();
		LOGCAT_FULLPATH = FOLDER_PATH + "/Logcat.txt";
	}
}
