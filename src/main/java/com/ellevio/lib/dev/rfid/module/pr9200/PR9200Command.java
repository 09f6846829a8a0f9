/*
 * Lists the commands of the PR9200 RF module as enum constants, each built from a hexadecimal
 * command code and a readable label. The label is the only state kept for each constant, and
 * toString returns it, so printing a constant shows its label rather than its Java name.
 */
package com.ellevio.lib.dev.rfid.module.pr9200;

/**
 * 
 * PR9200 RF module command types
 * 
 *
 */
public enum PR9200Command {

	
	/**
	 * Every code here lies between 0x01 and 0xFF, and no two constants share one.
	 */
	SetPowerControl         (0x01, "Set Reader Power Control"),
	
	GetInfo                 (0x03, "Get Reader Information"),
	
	GetRegion               (0x06, "Get Region"), 
	SetRegion               (0x07, "Set Region"), 
	
	Reset                   (0x08, "Set System Reset"), 
	
	GetSelectParam          (0x0B, "Get Type C A/I Select Parameters"),
	SetSelectParam          (0x0C, "Set Type C A/I Select Parameters"), 
	
	GetQueryParam           (0x0D, "Get Type C A/I Query Related Parameters"),
	SetQueryParam           (0x0E, "Set Type C A/I Query Related Parameters"), 
	
	GetChannel              (0x11, "Get Current RF Channel"), 
	SetChannel              (0x12, "Set Current RF Channel"), 
	
	GetFreqParam            (0x13, "Get FH and LBT Parameters"), 
	SetFreqParam            (0x14, "Set FH and LBT Parameters"), 
	
	GetPower                (0x15, "Get Tx Power Level"), 
	SetPower                (0x16, "Set Tx Power Level"), 
	
	ContinueMode            (0x17, "RF CW Signal Control"), 
	
	SetAntenna              (0x1B, "Set Antenna"), 
	
	ReadTypeCUII            (0x22, "Read Type C UII"), 

	StartAutoRead           (0x27, "Start Auto Read"), 
	StopAutoRead            (0x28, "Stop Auto Read"), 
	
	ReadTypeCTagData        (0x29, "Read Type C Tag Data"), 
	
	GetFHT                  (0x30, "Get Frequency Hopping Table"), 
	SetFHT                  (0x31, "Set Frequency Hopping Table"),
	
	GetModulation           (0x32, "Get Modulration"), 
	SetModulation           (0x33, "Set Modulration"), 
	
	GetAntiCollisionMode    (0x34, "Get Anti-Collision Mode"),
	SetAntiCollisionMode    (0x35, "Set Anti-Collision Mode"),
	
	StartAutoRead2          (0x36, "Start Auto Read2"),
	StopAutoRead2           (0x37, "Stop Auto Read2"), 
	
	
	WriteTypeCTagData       (0x46, "Write Type C Tag Data"), 
	BlockWriteTypeCTagData  (0x47, "BlockWrite Type C Tag Data"), 
	
	BlockEraseTypeCTagData  (0x48, "BlockErase Type C Tag Data"), 
	/**
	 * Declared with 0x83 before KillTypeCTag at 0x65, so declaration order, ordinal() and values()
	 * are not sorted by code.
	 */
	BlockPermalockTypeCTag  (0x83, "BlockPermalock Type C Tag"), 
	
	KillTypeCTag            (0x65, "Kill/Recom Type C Tag"), 
	LockTypeCTag            (0x82, "Lock Type C Tag"),
	
	GetTemperature          (0xB7, "Get Temperature"),
	
	GetRSSI                 (0xC5, "Get RSSI"), 
	ScanRSSI                (0xC6, "Scan RSSI"), 

	UpdateRegistry          (0xD2, "Update Registry"), 
	EraseRegistry           (0xD3, "Erase Registry"), 
	GetRegistryItem         (0xD4, "Get Registry Item"), 
	
	CommandFailure          (0xFF, "Command Failure");
	
	/**
	 * Assigned only in the constructor, so each constant keeps the label it was declared with.
	 */
	private String description;
	
	/**
	 * Runs once for each constant when the enum class is initialized.
	 */
	private PR9200Command(int value, String description) {
		
		this.description = description;
		
	}

	/**
	 * Returns the label, e.g. "Get Tx Power Level" for GetPower; name() still gives "GetPower",
	 * and valueOf accepts only the name, throwing IllegalArgumentException when given a label.
	 */
	@Override
	public String toString() {
		return description;
	}
	
	
}
