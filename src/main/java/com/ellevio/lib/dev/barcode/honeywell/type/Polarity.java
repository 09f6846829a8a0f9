/*
 * Enumerates low or high polarity, each printing its label via toString.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum Polarity {
	
	Low( 0, "Low" ),
	High( 1, "High"); 
	
	private String label;
	
	Polarity(int code, String label) {
		this.label = label; 
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
