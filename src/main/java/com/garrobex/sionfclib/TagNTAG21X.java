/*
 * Ultralight subclass built with a null task host; it adds nothing.
 */
package com.garrobex.sionfclib;

public class TagNTAG21X extends TagMifareUltralight {
    protected TagNTAG21X() {
        super(null);
    }
}
