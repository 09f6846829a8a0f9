package com.ellevio.lib.dev.barcode.opticon.type;

/**
 * Chooses whether the UK check digit is transmitted; code bytes are not retained.
 */
public enum UKCDTransmission {

	NotTransmitCD("4O".getBytes(), "Not transmit CD"),
	
	TransmitCD("4N".getBytes(), "Transmit CD");

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private UKCDTransmission(byte [] icon, String desc) {
		// Only the description is kept, so callers cannot read the command code back.
		this.description = desc;
	}

	@Override
	public String toString() {
		return description;
	}
}
