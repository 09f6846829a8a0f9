/*
 * Lists how UPC barcodes relate to composites: never linked, always linked or autodiscriminated,
 * at codes 0x00 to 0x02, each with a label.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum UpcCompositeMode {
    UpcNeverLinked(0x00, "UPC Never Linked"),
    UpcAlwaysLinked(0x01, "UPC Always Linked"),
    AutodiscriminateUpcComposites(0x02, "Autodiscriminate UPC Composites");

    private String description;

    UpcCompositeMode(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
