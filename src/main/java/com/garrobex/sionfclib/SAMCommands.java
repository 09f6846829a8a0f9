package com.garrobex.sionfclib;

/**
 * SAM command of the CK51x7 reader API. Its bytes are not in the tree, so the builder returns
 * null and the frame carries no command body.
 */
class SAMCommands {

    /**
     * Callers get null on every call and must test for it before framing.
     */
    static byte[] buildCommand() { return null; }
}
