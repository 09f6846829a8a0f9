/*
 * Lists the Code 11 check digit verification choices, each with a display label that toString
 * returns in place of the constant name.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum Code11CheckDigitVerification {
    Disable(0x00, "Disable"),
    OneCheckDigit(0x01, "One Check Digit"),
    TwoCheckDigit(0x02, "Twn Check Digit");

    private String description;

    Code11CheckDigitVerification(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }

}
