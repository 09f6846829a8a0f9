package com.ellevio.lib.dev.barcode.opticon.type;

/**
 * Each constant pairs a two-character command code with a display label; the code bytes are passed
 * to the constructor but not kept.
 */
public enum SCode2of5SpaceCheck {

	DisableSpaceCheckForIndustrial2of5("GK".getBytes(), "Disable space check for Industrial 2of5"),
	
	EnableSpaceCheckForIndustrial2of5("GJ".getBytes(), "Enable space check for Industrial 2of5");
	

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private SCode2of5SpaceCheck(byte [] icon, String desc) {
		// Only the label is stored, so toString is the only value an instance exposes.
		this.description = desc;
	}

	@Override
	public String toString() {
		return description;
	}
}
