/*
 * Lists the Interleaved 2 of 5 check digit verification choices: none, USS or OPCC, each with a
 * label that toString returns.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum I2of5CheckDigitVerification {
    Disable(0x00, "Disable"),
    UssCheckDigit(0x01, "USS Check Digit"),
    OpccCheckDigit(0x02, "OPCC Check Digit");

    private String description;

    I2of5CheckDigitVerification(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }

}
