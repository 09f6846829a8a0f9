package com.ellevio.lib.dev.barcode.opticon.type;

/**
 * Chooses whether UPC-E is sent as is or as UPC-A; code bytes are discarded.
 */
public enum UpcAEConversion {

	TransmitUPCE("6Q".getBytes(), "Transmit UPC-E"),
	
	TransmitAsUPCA("6P".getBytes(), "Transmit as UPC-A");

	/** enum description */
	private String description;

	/**
	 * enum constructor
	 * 
	 * @param icon command code
	 * @param desc description
	 */
	private UpcAEConversion(byte [] icon, String desc) {
		// The stored label is the only value toString can return.
		this.description = desc;
	}

	@Override
	public String toString() {
		return description;
	}
}
