/*
 * Enumerates decoding modes: full omnidirectional, quick omnidirectional and advanced linear.
 * toString returns each label for display.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum DecodeMode {

	FullOmnidirectional( 0, "Full Omnidirectional" ),
	QuickOmnidirectional( 1, "Quick Omnidirectional" ),
	AdvancedLinearDecoding( 2, "Advanced Linear Decoding" );

	private String label;

	DecodeMode( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {
		return this.label;
	}
}
