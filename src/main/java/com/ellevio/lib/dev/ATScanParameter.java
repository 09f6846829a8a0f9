package com.ellevio.lib.dev;

import com.ellevio.lib.dev.event.ScanEventListener;

/**
 * Base of the engine-specific scan parameters. Each subclass takes its engine's events and passes
 * them to the listener with the common BarcodeType.
 */
public abstract class ATScanParameter {

	/**
	 * This is the simple name of ATScanParameter itself, so subclasses log under that name unless
	 * they declare their own TAG.
	 */
	protected static final String TAG = ATScanParameter.class.getSimpleName();

	protected static final String DECODER = "Decoder";

	protected ScanEventListener listener;
}
