/*
 * Enumerates Telepen output formats, AIM or original, each displayed through its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum TelepenOutputType {

	Aim( 0, "AIM Telepen Output" ),
	Original( 1, "Original Telepen Output" );

	private String label;
	
	TelepenOutputType( int code, String label ) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
