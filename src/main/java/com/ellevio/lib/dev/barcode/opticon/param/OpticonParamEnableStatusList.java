/*
 * Declares a type with only a public no-argument constructor and no fields.
 */
package com.ellevio.lib.dev.barcode.opticon.param;

import java.util.ArrayList;

public class OpticonParamEnableStatusList {

	//
	// Public Constructor...
	//
	
	public OpticonParamEnableStatusList() {
		new ArrayList<OpticonParamEnableStatus>();
	}
	
}
