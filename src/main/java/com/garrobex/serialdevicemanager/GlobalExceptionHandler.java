package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.util.Log;

import com.garrobex.loggerlib.LoggerSinglton;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

/**
 * Installed by SdmHandler.init as the default handler: it writes the crash to the SDM log, then
 * passes it on to the handler that was the default before (SdmHandler.androidDefaultUEH).
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context myContext;

	public GlobalExceptionHandler(Context context) {
		myContext = context;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (SdmHandler.gLogger == null)
			SdmHandler.gLogger = LoggerSinglton.getInstance();
		// Opens the log in append mode when nothing is logging yet, so the crash is still recorded.
		if (!SdmHandler.gLogger.isOpened() && ConstantsSdm.LOG_FULLPATH.length() > 0)
			SdmHandler.gLogger.open(ConstantsSdm.LOG_FULLPATH, true);

		SdmHandler.gLogger.putt("GlobalExceptionHandler.uncaughtException [%s]: \n" +
				"\tThread %d \n" +
				"\tMessage %s\r\n", myContext.getPackageName(), t.getId(), e.getMessage());
		SdmHandler.gLogger.putt("Stack trace:\r\n%s\n", Log.getStackTraceString(e));

		if (SdmHandler.androidDefaultUEH != null)
			SdmHandler.androidDefaultUEH.uncaughtException(t, e);
	}
}
