package com.garrobex.sionfclib.jmy600;

/**
 * Protocol name in contactless mode
 *
 */
public enum ContactlessProtocol{
    ISO14443A(0),
    ISO14443B(1),
    ISO15693(2),
    I_CODE_1(3);

    /**
     * The code argument is not stored.
     */
    ContactlessProtocol(int code) {}
}
