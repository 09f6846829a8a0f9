/*
 * Lists the beep patterns by code, plus NoChange, each with a display label; the SSIParamValueList
 * constructor refers to NoChange.
 */
package com.ellevio.lib.dev.barcode.motorola.type;

public enum SSIBeepCodeType {

    /**
     * NoChange is declared first even though its code, 0xFF, is the highest. The rest run 0x00 to
     * 0x19 in order, so for them ordinal() is one more than the code: ShortHigh1 has ordinal 1 and
     * code 0x00.
     */
    NoChange(0xFF, "No Change"),
    ShortHigh1(0x00, "Short High 1"),
    ShortHigh2(0x01, "Short High 2"),
    ShortHigh3(0x02, "Short High 3"),
    ShortHigh4(0x03, "Short High 4"),
    ShortHigh5(0x04, "Short High 5"),
    ShortLow1(0x05, "Short Low 1"),
    ShortLow2(0x06, "Short Low 2"),
    ShortLow3(0x07, "Short Low 3"),
    ShortLow4(0x08, "Short Low 4"),
    ShortLow5(0x09, "Short Low 5"),
    LongHigh1(0x0A, "Long High 1"),
    LongHigh2(0x0B, "Long High 2"),
    LongHigh3(0x0C, "Long High 3"),
    LongHigh4(0x0D, "Long High 4"),
    LongHigh5(0x0E, "Long High 5"),
    LongLow1(0x0F, "Long Low 1"),
    LongLow2(0x10, "Long Low 2"),
    LongLow3(0x11, "Long Low 3"),
    LongLow4(0x12, "Long Low 4"),
    LongLow5(0x13, "Long Low 5"),
    FastWarble(0x14, "Fast Warble"),
    ShowWarble(0x15, "Slow Warble"),
    Mix1(0x16, "Mix1"),
    Mix2(0x17, "Mix2"),
    Mix3(0x18, "Mix3"),
    Mix4(0x19, "Mix4");

    private String description;

    SSIBeepCodeType(int code, String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
