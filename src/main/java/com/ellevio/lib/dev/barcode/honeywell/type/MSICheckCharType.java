/*
 * Enumerates MSI check-character handling. The choices validate one or two type 10 characters, or
 * a type 11 then a type 10 character, either with or without transmission, or disable checking.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum MSICheckCharType {
	
	ValidateType10ButDontTransmit( 0, "Validate Type 10, but Don’t Transmit" ),
	ValidateType10AndTransmit( 1, "Validate Type 10 and Transmit" ),
	Validate2Type10CharsButDontTransmit( 2, "Validate 2 Type 10 Chars, but Don’t Transmit" ),
	Validate2Type10CharsAndTransmit( 3, "Validate 2 Type 10 Chars and Transmit" ),
	ValidateType11ThenType10CharButDontTransmit( 4, "Validate Type 11 then Type 10 Char, but Don’t Transmit" ),
	ValidateType11ThenType10CharAndTransmit( 5, "Validate Type 11 then Type 10 Char and Transmit" ),
	/**
	 * Disabling checks takes the last value, 6, unlike CheckCharType, where no check is 0.
	 */
	DisableMSICheckCharacters( 6, "Disable MSI Check Characters" );
	
	private String label;
	
	MSICheckCharType( int code, String label ) {
		this.label = label;		
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
