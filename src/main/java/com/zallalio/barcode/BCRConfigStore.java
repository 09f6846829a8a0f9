package com.zallalio.barcode;

import android.content.Context;

/**
 * The one store of the reader settings: load() reads them from BCRConfig.BCRCONFIG_PATH, keeping the
 * factory defaults when that file is missing or unreadable.
 */
public class BCRConfigStore {
	private static BCRConfigStore sInstance;

	private final Context mContext;
	private BCRConfig mConfig = new BCRConfig();

	private BCRConfigStore(Context context) {
		mContext = context;
	}

	public static synchronized BCRConfigStore getInstance(Context context) {
		// The first caller's context is kept. Later calls get the same instance, whatever context
		// they pass.
		if (sInstance == null) sInstance = new BCRConfigStore(context);
		return sInstance;
	}

	public synchronized void load() {
		BCRConfig config = new BCRConfig();
		// Loads into a fresh object so a failed load keeps the previous settings rather than a
		// half-read set.
		if (config.loadBCRConfig(BCRConfig.BCRCONFIG_PATH)) {
			mConfig = config;
		}
	}
}
