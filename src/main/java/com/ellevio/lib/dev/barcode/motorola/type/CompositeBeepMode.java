/*
 * Lists when the scanner beeps on composite barcodes. Each option carries a label that toString
 * returns, so lists show sentences rather than constant names.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum CompositeBeepMode {

    SingleBeepAfterBothAreDecoded(0x00, "Single Beep After Both are Decoded"),
    BeepAsEachCodeTypeIsDecoded(0x01, "Beep as Each Code Type is Decoded"),
    DoubleBeepAfterBothAreDecoded(0x02, "Double Beep After Both are Decoded");

    private String description;

    CompositeBeepMode(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
