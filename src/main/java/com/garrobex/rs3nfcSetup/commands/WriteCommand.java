/*
 * Holds only the configuration write command string, which has no value part.
 */
package com.garrobex.rs3nfcSetup.commands;

public class WriteCommand {
	public final static String COMMAND = "rfid:cfg.write";

}
