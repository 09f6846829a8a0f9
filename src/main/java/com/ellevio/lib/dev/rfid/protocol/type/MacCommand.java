package com.ellevio.lib.dev.rfid.protocol.type;

/**
 * Commands the host starts by writing their value to the HST_CMD register; the module echoes the
 * value in the command-begin packet.
 */
public enum MacCommand {
    CMD_NONE(0x00),
    CMD_18K6CINV(0x0F),
    CMD_18K6CREAD(0x10),
    CMD_18K6CWRITE(0x11),
    CMD_18K6CLOCK(0x12),
    CMD_18K6CKILL(0x13),
    CMD_18K6CBLOCKWRITE(0x1F),
    CMD_18K6CBLOCKERASE(0x20);

    private final int value;

    MacCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns CMD_NONE for a value with no constant.
     */
    public static MacCommand fromValue(int value) {
        for (MacCommand command : MacCommand.values()) {
            if (command.value == value) {
                return command;
            }
        }
        // An unknown value and a real 0x00 both give CMD_NONE, so callers cannot tell them apart.
        return CMD_NONE;
    }
}
