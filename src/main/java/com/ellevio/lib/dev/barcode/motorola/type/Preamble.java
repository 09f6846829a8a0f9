/*
 * Lists the preamble choices: none, system character, or system character plus country code, each
 * with the label toString returns.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum Preamble {
    NoPreamble(0x00, "No Preamble"),
    SystemCharacter(0x01, "System Character"),
    SystemCharacterCountryCode(0x02, "System Character & Country Code");

    private String description;

    Preamble(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
