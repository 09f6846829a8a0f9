/*
 * Sets the contract for every reader command: getCommand returns one complete setting line, using
 * the shared "=" and "?" separators.
 */
package com.garrobex.rs3nfcSetup.commands;

public interface ICommand {

    public static final String EQUALS_SIGN = "=";
    public static final String QESTION_MARK = "?";

    /**
     * Each implementation shown reads its value from the default SharedPreferences at call time,
     * not at construction.
     */
    String getCommand();
}
