/*
 * Enumerates the emulation choices for composite codes (off, EAN/UCC-128 or RSS), each shown
 * through its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum ComCodeEmulationType {
	
	Off( 0, "EAN/UCC Emulation Off" ),
	EAN128( 1, "EAN/UCC-128 Emulation" ),
	RSS( 2, "RSS Emulation" );
	
	private String label;
	
	ComCodeEmulationType( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {
		return this.label;
	}
}
