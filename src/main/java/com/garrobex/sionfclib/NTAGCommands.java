package com.garrobex.sionfclib;

/**
 * Native NFC Forum Type 2 (NTAG) commands, sent wrapped by CardCommands.buildWrappedCommand.
 */
class NTAGCommands {

    /**
     * READ (0x30) of 4 pages starting at the given page.
     */
    static byte[] buildReadCommand(int page) {
        // (byte) page keeps only the low 8 bits, so page 256 would be sent as 0.
        return new byte[]{0x30, (byte) page};
    }
}
