/*
 * Process-wide handler for uncaught exceptions. It writes the crash details to the shared logger,
 * first opening a log file in external storage if none is open, and then starts ForceCloseActivity
 * with the device id and log path so the user can upload the log. It then passes the exception to
 * the default handler kept on MainActivity, when one exists, so normal crash handling still
 * follows.
 */
package com.garrobex.rs3nfcSetup;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context myContext;
	
	public GlobalExceptionHandler(Context context) {
	      myContext = context;
	    }
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if(MainActivity.gLogger.isOpened() == false) {      
			// The fallback path is NAME_APP plus ".txt" at the external storage root, giving
			// .../RS3_NFC_Setup.txt.
			String filename = Environment.getExternalStorageDirectory().toString() + "/" +
					Constants.NAME_APP + ".txt";
			//=================== Logger ================================================
			if(MainActivity.gLogger.open( filename, true )) {
				MainActivity.gLogger.putt("=== Start log ===\n");
				MainActivity.gLogger.putt("OS Version: %s\n", System.getProperty("os.version"));
			}
			//=================== Logger end ============================================
		}
		MainActivity.gLogger.putt("CustomUncaughtExceptionHandler.uncaughtException: \n" +
				"\tThread %d \n" +
				"\tMessage %s\r\n", t.getId(), e.getMessage());
		
		MainActivity.gLogger.putt("Stack trace:\r\n%s\n", Log.getStackTraceString(e));
		
		Intent intent = new Intent(myContext, ForceCloseActivity.class);
		intent.putExtra("deviceid", MainActivity.getDeviceID());
		// ForceCloseActivity zips the file named here, so it has to be the logger's current file
		// after the fallback open above.
		intent.putExtra("logname", MainActivity.gLogger.getFilename());
		myContext.startActivity(intent);
		 		
		// The ForceCloseActivity start is requested before the default handler runs, since that
		// handler normally ends the process.
		if(MainActivity.gMainctivity != null && MainActivity.gMainctivity.androidDefaultUEH != null) {
			MainActivity.gMainctivity.androidDefaultUEH.uncaughtException(t, e);
		}
		
		
	}
}
