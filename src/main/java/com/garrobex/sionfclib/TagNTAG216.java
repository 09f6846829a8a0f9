/*
 * Ultralight subclass built with a null task host; it adds nothing.
 */
package com.garrobex.sionfclib;

public class TagNTAG216 extends TagMifareUltralight {
    protected TagNTAG216() {
        super(null);
    }
}
