package com.ellevio.lib.dev.barcode.opticon.type;

/**
 * Selects how Telepen data is output; each constant carries a two-character command code.
 */
public enum TelepenConversionOutputMode {

	NumericMode("D2".getBytes(), "Numeric mode"),
	
	ASCIIMode("D3".getBytes(), "ASCII mode");

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private TelepenConversionOutputMode(byte [] icon, String desc) {
		// The command code is discarded here; only the label survives construction.
		this.description = desc;
	}

	@Override
	public String toString() {
		return description;
	}
}
