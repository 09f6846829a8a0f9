/*
 * Enumerates the two beep lengths, normal and short, each printing its label through toString.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum BeepDuration {

	Noraml( 0, "Normal" ),
	Short( 1, "Short" );

	private String label;

	BeepDuration( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {

		return this.label;
	}

}
