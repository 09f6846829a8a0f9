/*
 * Lists whether a code ID character is sent and which kind (none, AIM or Symbol), at codes 0x00 to
 * 0x02.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum TransmitCodeIdCharacter {
    None(0x00, "None"),
    AimCodeIdCharacter(0x01, "Aim Code ID Character"),
    SymbolCodeIdCharacter(0x02, "Symbol Code ID Character");

    private String description;

    TransmitCodeIdCharacter(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
