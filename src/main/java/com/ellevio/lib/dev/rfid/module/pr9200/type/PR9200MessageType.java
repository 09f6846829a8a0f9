/*
 * Defines the PR9200 message kinds Command, Response and Notification with codes 0x00, 0x01 and
 * 0x02, and prints each through its stored label.
 */
package com.ellevio.lib.dev.rfid.module.pr9200.type;

/**
 * 
 * PR9200 RF module message type
 * 
 *
 */
public enum PR9200MessageType {

	
	Command             	(0x00, "Command"),
	
	Response                (0x01, "Response"),
	
	Notification            (0x02, "Notification");
	
	private String description;
	
	private PR9200MessageType(int value, String description) {
		
		this.description = description;
		
	}

	@Override
	public String toString() {
		return description;
	}
	
	
}
