/*
 * Lists four UPC/EAN security levels at codes 0x00 to 0x03, each with a display label that
 * toString returns instead of the constant name.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum UpcEanSecurityLevel {
    Level0(0x00, "UPC/EAN Security Level 1"),
    Level1(0x01, "UPC/EAN Security Level 2"),
    Level2(0x02, "UPC/EAN Security Level 3"),
    Level3(0x03, "UPC/EAN Security Level 4");

    private String description;

    UpcEanSecurityLevel(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
