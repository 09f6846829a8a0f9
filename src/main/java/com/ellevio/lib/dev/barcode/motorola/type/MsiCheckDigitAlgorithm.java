/*
 * Lists the two MSI check digit algorithm pairs, MOD 10/MOD 11 at 0x00 and MOD 10/MOD 10 at 0x01,
 * each with a display label.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum MsiCheckDigitAlgorithm {
    Mod10Mod11(0x00, "MOD 10 / MOD11"),
    Mod10Mod10(0x01, "MOD 10 / MOD10");

    private String description;

    MsiCheckDigitAlgorithm(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
