package com.ellevio.lib.dev.rfid.protocol.type;

/**
 * The ISO 18000-6C (Gen2) command code a tag access packet reports in its fifth byte.
 */
public enum AccessCommand {
    Unknown(0x00),
    Read(0xC2),
    Write(0xC3),
    Kill(0xC4),
    Lock(0xC5),
    BlockWrite(0xC7),
    BlockErase(0xC8);

    private final byte code;

    AccessCommand(int code) {
        // The code is narrowed to a signed byte so it compares equal to the raw packet byte: 0xC2
        // is stored as -62.
        this.code = (byte) code;
    }

    /**
     * Returns Unknown for a code with no constant.
     */
    public static AccessCommand fromCode(byte code) {
        for (AccessCommand value : AccessCommand.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return Unknown;
    }
}
