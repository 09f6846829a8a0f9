/*
 * Holds the base configuration command text and its assign form, "rfid:cfg=".
 */
package com.garrobex.rs3nfcSetup.commands;

public class ConfigurationCommand {

    public static final String COMMAND = "rfid:cfg";
    public static final String COMMAND_ASSIGN = COMMAND + "=";


}
