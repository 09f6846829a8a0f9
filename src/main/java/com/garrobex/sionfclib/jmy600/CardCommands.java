/*
 * Declares a public class with no fields, methods or behavior.
 */
package com.garrobex.sionfclib.jmy600;

public class CardCommands {

}
