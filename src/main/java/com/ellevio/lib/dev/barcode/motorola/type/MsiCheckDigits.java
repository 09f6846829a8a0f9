/*
 * Lists how many MSI check digits to expect; the codes are 0x00 for one and 0x02 for two, with no
 * 0x01.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum MsiCheckDigits {
    OneCheckDigit(0x00, "One MSI Check Digit"),
    TwoCheckDigit(0x02, "Twn MSI Check Digit");

    private String description;

    MsiCheckDigits(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
