package com.zallalio.barcode;

import android.content.Context;

/**
 * The base of the barcode reader's command interface that BCRFactory hands out.
 */
public abstract class BCRBaseCommands {
	/**
	 * Set once by the constructor and never reassigned; subclasses read it.
	 */
	protected final Context mContext;

	protected BCRBaseCommands(Context context) {
		mContext = context;
	}
}
