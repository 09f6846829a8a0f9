package com.garrobex.sionfclib;

/**
 *
 * Command collection for NXP/Mifare tags.
 *
 *
 */
class CardCommands {

    // Card power on: the message carries no data.
    public final static byte[] powerOnCommand() {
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

    // Get data (UID of the card in the field): FF CA 00 00 00.
    public final static byte[] getCsnCommand() {
        return new byte[]{(byte) 0xFF, (byte) 0xCA, 0x00, 0x00, 0x00};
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

    // Keyboard wedge processing: its reader-specific bytes are not in the tree, returns null.
    public final static byte[] keyboardWedgeCommand() {
        return null;
    }

    // Card power off: the message carries no data.
    public static final byte[] powerOffCommand() {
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

    // Read binary: address MSB in P1, LSB in P2, Le bytes expected.
    public final static byte[] buildReadBinary(int blockOffset,
            int blockIndex,
            int length) {
        return new byte[]{(byte) 0xFF, (byte) 0xB0, (byte) blockOffset, (byte) blockIndex, (byte) length};
    }

    // General authenticate: version 1, address MSB and LSB, key type (0x60 A, 0x61 B), key slot.
    public final static byte[] buildAuthenticate(int blockOffset,
            int blockIndex,
            int keyType,
            int keySlot) {
        return new byte[]{(byte) 0xFF, (byte) 0x86, 0x00, 0x00, 0x05,
                0x01, (byte) blockOffset, (byte) blockIndex, (byte) keyType, (byte) keySlot};
    }
}
