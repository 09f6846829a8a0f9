/*
 * Defines a class whose only member is a public no-argument constructor.
 */
package com.ellevio.lib.dev.barcode.honeywell.param;

import java.util.ArrayList;

public class HoneywellParamValueList {
	
	public HoneywellParamValueList () {
		
		new ArrayList<>();
	}
}
