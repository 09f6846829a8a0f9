/*
 * Enumerates Posi Code enable options: A and B alone, or A and B plus limited A or limited B.
 * toString gives the label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum PosiCodeLimitType {
	
	AB( 0, "A and B On" ),
	A( 1, "A and B and Limited A On" ),
	B( 2, "A and B and Limited B On" );
	
	private String label;
	
	PosiCodeLimitType( int code, String label ) {
		this.label = label;		
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
