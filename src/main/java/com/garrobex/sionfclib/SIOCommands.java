package com.garrobex.sionfclib;

/**
 * SIO command that asks the reader for the PACS of a low-frequency card. Its bytes are not in
 * the tree, so the builder returns null and the frame carries no command body.
 */
class SIOCommands {

    /**
     * Every call returns null, so callers must check before framing.
     */
    static byte[] buildSioCommand() { return null; }
}
