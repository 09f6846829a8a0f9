package com.ellevio.lib.dev.barcode.opticon.type;

/**
 * Toggles UK space insertion; each constant is built from a two-character code and a label.
 */
public enum UKSpaceInsertion {

	DisableSpaceInsertion("DO".getBytes(), "Disable space insertion"),
	
	EnableSpaceInsertion("DN".getBytes(), "Enable space insertion");

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private UKSpaceInsertion(byte [] icon, String desc) {
		// The code bytes are dropped after construction; toString returns this label.
		this.description = desc;
	}

	@Override
	public String toString() {
		return description;
	}
}
