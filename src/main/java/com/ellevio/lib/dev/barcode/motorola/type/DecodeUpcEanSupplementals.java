/*
 * Lists the ways UPC/EAN supplementals can be handled, from ignoring them to special supplemental
 * modes; declared codes run 0x00 to 0x05 in declaration order.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum DecodeUpcEanSupplementals {
    Ignore(0x00, "Ignore UPC/EAN With Supplementals"),
    Decode(0x01, "Decode UPC/EAN With Supplementals"),
    Autodiscriminate(0x02, "Autodiscriminate UPC/EAN Supplementals"),
    Smart(0x03, "Enable Smart Supplemental Mode"),
    Code37X(0x04, "Enable 378/379 Supplemental Mode"),
    Code978(0x05, "Enable 978 Supplemental Mode");

    private String description;

    DecodeUpcEanSupplementals(int code, String description) {
        this.description = description;
    }

    /**
     * Returns the full label, e.g. "Enable 978 Supplemental Mode" for Code978.
     */
    @Override
    public String toString() {
        return this.description;
    }
}
