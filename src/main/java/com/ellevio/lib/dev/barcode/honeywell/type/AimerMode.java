/*
 * Enumerates aimer settings (off, concurrent or interlaced), with toString giving each one's
 * label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum AimerMode {
	
	Off( 0, "Off" ),
	Concurrent( 1, "Concurrent" ),
	Interlaced( 2, "Interlaced" );
	
	private String label;
	
	AimerMode( int code, String label )
	{
		this.label = label;
	}
	
	public String toString() {

		return this.label;
	}
}
