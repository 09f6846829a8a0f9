package com.zallalio.barcode;

import android.content.Context;

/**
 * The barcode reader's command interface, made once by BCRFactory.makeDefault.
 */
public class BCR extends BCRBaseCommands {

	/**
	 * Only passes the context on to BCRBaseCommands.
	 */
	public BCR(Context context) {
		super(context);
	}
}
