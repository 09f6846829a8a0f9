/*
 * Enumerates device reply outcomes (success, invalid tag, invalid value or unknown), each printed
 * by its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum ResponseType {

	Unknown( 0, "Unknown" ),
	Success(6, "Success" ),
	InvalidTag(5, "Invalid Tag" ),
	InvalidValue(21, "Invalid Value");
	
	private String label;
	
	ResponseType(int code, String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
