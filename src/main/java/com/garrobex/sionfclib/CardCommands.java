package com.garrobex.sionfclib;

/**
 *
 * Command collection for NXP/Mifare tags.
 *
 *
 */
class CardCommands {

    // No params, returns an empty command.
    public final static byte[] emptyCommand() {
        return new byte[]{};
    }

    // Wraps the source command in a 0xFF 0x96 0x80 0x00 header with a trailing zero byte.
    public static final byte[] buildWrappedCommand(byte[] sourceCommand) {
        int commandLength = sourceCommand.length;
        final byte[] newCommand = new byte[commandLength + 6];
        newCommand[0] = (byte) 0xFF;
        newCommand[1] = (byte) 0x96;
        newCommand[2] = (byte) 0x80;
        newCommand[3] = (byte) 0x00;
        newCommand[4] = (byte) sourceCommand.length;
        newCommand[commandLength + 5] = (byte) 0x00;

        System.arraycopy(sourceCommand, 0, newCommand, 5, sourceCommand.length);
        return newCommand;
    }

    // NULL: no params, returns null
    public final static byte[] nullCommand() {
        return null;
    }

    // Update binary command carrying the given data.
    public static final byte[] buildUpdateBinary(int blockNumber, int blockSize, byte[] userData) {
        final byte[] writeCommand = new byte[5 + userData.length];
        writeCommand[0] = (byte) 0xFF;
        writeCommand[1] = (byte) 0xD6;
        writeCommand[2] = (byte) (blockNumber & 0xFF);
        writeCommand[3] = (byte) (blockSize & 0xFF);
        writeCommand[4] = (byte) userData.length;

        System.arraycopy(userData, 0, writeCommand, 5, userData.length);
        return writeCommand;
    }

    // NULL: no params, returns null
    public final static byte[] nullCommandAlt() {
        return null;
    }

    // NO_OP: no params, returns an empty command.
    public static final byte[] noOpCommand() {
        return new byte[]{};
    }

    // Load key command: key structure in P1, key number in P2, followed by the key data.
    public static final byte[] buildLoadKey(int keyStructureNum, int keyNum, byte[] userData) {
        byte[] loadCommand = new byte[5 + userData.length];
        loadCommand[0] = (byte) 0xFF;
        loadCommand[1] = (byte) 0x82;
        loadCommand[2] = (byte) keyStructureNum;
        loadCommand[3] = (byte) keyNum;
        loadCommand[4] = (byte) userData.length;

        System.arraycopy(userData, 0, loadCommand, 5, userData.length);
        return loadCommand;
    }

    // Returns an empty command.
    public final static byte[] emptyCommandThreeArgs(int arg0,
            int arg1,
            int arg2) {
        return new byte[]{};
    }

    // Returns an empty command.
    public final static byte[] emptyCommandFourArgs(int arg0,
            int arg1,
            int arg2,
            int arg3) {
        return new byte[]{};
    }
}
