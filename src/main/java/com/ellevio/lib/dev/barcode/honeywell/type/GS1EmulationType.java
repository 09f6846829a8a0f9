/*
 * Enumerates GS1 emulation settings: emulation off, GS1-128 and DataBar emulation, code expansion
 * off, and EAN8 to EAN13 conversion. Each is rendered as its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum GS1EmulationType {

	GS1EmulationOff( 0, "GS1 Emulation Off" ),
	GS1128Emulation( 1, "GS1-128 Emulation" ),
	GS1DataBarEmulation( 2, "GS1 DataBar Emulation" ),
	GS1CodeExpansionOff( 3, "GS1 Code Expansion Off" ),
	EAN8toEAN13Conversion( 4, "EAN8 to EAN13 Conversion" );

	private String label;

	GS1EmulationType( int code, String label ) {
		this.label = label;
	}

	@Override
	public String toString() {
		
		return this.label;
	}

}
