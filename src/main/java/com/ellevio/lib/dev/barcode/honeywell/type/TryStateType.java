/*
 * Enumerates a three-way setting: off, on but not required, or required, each shown by its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum TryStateType {

	Off( 0, "Off" ),
	On( 1, "On/Not Required" ),
	Required( 2, "Required" );
	
	private String label;
	
	TryStateType( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {
		return this.label;
	}
}
