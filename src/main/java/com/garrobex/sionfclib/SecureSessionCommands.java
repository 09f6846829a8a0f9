package com.garrobex.sionfclib;

/**
 * APDU framing of the secure channel handshake and of wrapped commands. The reader-specific
 * envelope bytes are not in the tree (and its channel key is zeroed), so each builder returns
 * null and the frame carries no command body.
 */
class SecureSessionCommands {

    /**
     * Arguments are not read; each builder here returns null for any input, so callers must test
     * for it.
     */
    static byte[] buildSessionCommand(byte keyReference, byte[] rndA) { return null; }

    static byte[] buildKeyExchangeCommand(byte[] clientCryptogram, byte[] cmac) { return null; }

    static byte[] frameSessionCommand(byte[] wrappedCommand) { return null; }

    static byte[] frameCommand(byte[] wrappedCommand) { return null; }
}
