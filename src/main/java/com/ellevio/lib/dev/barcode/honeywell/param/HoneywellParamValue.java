package com.ellevio.lib.dev.barcode.honeywell.param;

import com.ellevio.lib.dev.barcode.honeywell.type.ResponseType;

/**
 * Pairs a parameter name with its value and the response it got; nothing here sets the fields.
 */
public class HoneywellParamValue {
			
	private HoneywellParamName name;
	private Object value;
	private ResponseType response;
	
	public String toString() {
		// Name, value and response each print as "null" when unset.
		return "[" + name + "], [" + value + "], [" + response + "]";
	}
}
