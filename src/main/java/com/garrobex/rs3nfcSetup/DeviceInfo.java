/*
 * Holds the data for one device. The name and address are fixed at construction, while firmware,
 * part number and LUID can be filled in later through the add methods, each of which overwrites
 * the previous value. toString renders all five values on separate lines for display.
 */
package com.garrobex.rs3nfcSetup;

public class DeviceInfo {
	private String name ;
	private String address;
    /**
     * The empty defaults make toString print blank values rather than "null" when only the
     * two-argument constructor is used.
     */
    private String part = "";
    private String firmware = "";
    private String LUID = "";

	public DeviceInfo(String name, String address) {
		this.name = name;
		this.address = address;
    }

    /**
     * The arguments run firmware then part, unlike the field order, so callers must pass the
     * firmware string third.
     */
    public DeviceInfo(String name, String address, String firmware, String part, String LUID) {
        this.name = name;
		this.address = address;
        this.firmware = firmware;
        this.LUID = LUID;
        this.part = part;
    }

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

    public void addLUID(String LUID) {
        this.LUID = LUID;
    }

    public void addPartNumber(String Part) {
        this.part = Part;
    }

    public void addFirmware(String newFirmware) {
        this.firmware = newFirmware;
    }
    
	@Override
	public String toString() {
        return "Device Name: " + name + "\nDevice Address: " + address +
                "\n\nFirmware: " + firmware + "\nPart Number: " + part + "\nLUID: " + LUID;
	}
}
