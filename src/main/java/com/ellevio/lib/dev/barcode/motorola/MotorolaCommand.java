/*
 * Maps opcode bytes exchanged with the scanner to named commands and replies, and back: getCode
 * gives the byte to send, and fromCode names a received one.
 */
package com.ellevio.lib.dev.barcode.motorola;

public enum MotorolaCommand {

    UNKNOWN(0x00),
    TIMEOUT(0x01),
    INVALID_CHECKSUM(0x02),
    INVALID_SOURCE_MESSAGE(0x03),
    AIM_OFF(0xC4),
    AIM_ON(0xC5),
    BEEP(0xE6),
    ACK(0xD0),
    NAK(0xD1),
    DECODE_DATA(0xF3),
    EVENT(0xF6),
    LED_OFF(0xE8),
    LED_ON(0xE7),
    PARAM_DEFAULTS(0xC8),
    PARAM_REQUEST(0xC7),
    PARAM_SEND(0xC6),
    REPLY_REVISION(0xA4),
    REQUEST_REVISION(0xA3),
    SCAN_DISABLE(0xEA),
    SCAN_ENABLE(0xE9),
    SLEEP(0xEB),
    START_DECODE(0xE4),
    STOP_DECODE(0xE5);

    private byte code;

    MotorolaCommand(int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return this.code;
    }

    /**
     * Scans from index 1 and so skips UNKNOWN, yet 0x00 still ends at UNKNOWN through the
     * fallback. Any unmatched byte, such as 0x10, also returns UNKNOWN, never null.
     */
    public static MotorolaCommand fromCode(byte code) {
        MotorolaCommand[] values = MotorolaCommand.values();
        for (int i = 1; i < values.length; i++) {
            if (values[i].getCode() == code) {
                return values[i];
            }
        }
        return MotorolaCommand.UNKNOWN;
    }

}
