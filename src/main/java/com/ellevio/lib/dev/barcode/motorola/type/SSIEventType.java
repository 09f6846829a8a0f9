/*
 * Names event codes, mapping a received byte to a constant with fromCode and a constant to a
 * readable label with toString.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSIEventType {

    Unknown(0x00, "Unknown"),
    NonParameterDecode(0x01, "Non Parameter Decode"),
    SystemPowerUp(0x03, "System Power Up"),
    ParameterEntryError(0x07, "Parameter Entry Error"),
    ParameterStored(0x08, "Parameter Stored"),
    ParameterDefaults(0x0A, "Defaults Set"),
    ParameterNumExpected(0x0F, "Number Expected");

    private byte code;
    private String description;

    SSIEventType(int code, String description) {
        this.code = (byte) code;
        this.description = description;
    }

    public byte getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return this.description;
    }

    /**
     * Unlike SSIBarcodeType.fromCode, this never returns null. A byte with no entry, such as 0x02,
     * falls back to Unknown, and 0x00 matches Unknown directly.
     */
    public static SSIEventType fromCode(byte code) {
        for (SSIEventType value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }

        return Unknown;
    }
}
