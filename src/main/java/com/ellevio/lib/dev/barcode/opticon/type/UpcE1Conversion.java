package com.ellevio.lib.dev.barcode.opticon.type;

/**
 * Toggles UPC-E1; constants carry a command code that is not retained.
 */
public enum UpcE1Conversion {

	DisableUpcE1("KP".getBytes(), "Disable UPC-E1"),
	
	EnableUpcE1("KQ".getBytes(), "Ensable UPC-E1");

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private UpcE1Conversion(byte [] icon, String desc) {
		// toString returns this label verbatim, including its spelling.
		this.description = desc;
	}

	@Override
	public String toString() {
		return description;
	}
}
