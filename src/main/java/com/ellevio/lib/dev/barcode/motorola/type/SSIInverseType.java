/*
 * Lists the regular, inverse-only and inverse autodetect choices at codes 0x00 to 0x02, each with
 * a display label.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSIInverseType {
    Regular(0x00, "Regular"),
    InverseOnly(0x01, "Inverse Only"),
    InverseAutodetect(0x02, "Inverse Autodetect");

    private String description;

    SSIInverseType(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
