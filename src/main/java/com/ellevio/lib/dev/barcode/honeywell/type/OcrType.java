/*
 * Enumerates OCR font choices: all off, or one of OCR-A, OCR-B, U.S. currency, MICR E-13B or SEMI,
 * each shown by its label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum OcrType {

	OffAll( 0, "All OCR Off" ),
	OcrA( 1, "OCR-A" ),
	OcrB( 2, "OCR-B" ),
	USCurrency( 3, "U.S. Currency" ),
	MicrE13B( 4, "MICR E-13B" ),
	SemiFont( 5, "SEMI Font" );
	
	private String label;
	
	OcrType( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {
		return this.label;
	}
}
