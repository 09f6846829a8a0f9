package com.ellevio.lib.dev.barcode.opticon.type;

/**
 * Toggles UK A to X conversion; the command code bytes are not stored.
 */
public enum UKXConversion {

	ConversionAXDisable("DP".getBytes(), "Conversion A -> X disable"),
	
	ConversionAXEnable("DQ".getBytes(), "Conversion A -> X enable");

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private UKXConversion(byte [] icon, String desc) {
		// Only the label is retained, so the enum exposes no command code.
		this.description = desc;
	}

	@Override
	public String toString() {
		return description;
	}
}
