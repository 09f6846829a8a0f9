package com.garrobex.sionfclib;

/**
 * Reader management (MIB) commands of the CK51x7 reader, sent inside a transfer block. The
 * reader-specific bytes of these commands are not in the tree, so each builder returns null: the
 * frame then carries no command body and the reader's error status ends the job with result 0.
 */
class MIBCommands {

    /**
     * Like every builder here, it returns null.
     */
    static byte[] buildCardAtr() { return null; }

    static byte[] buildReaderApiCommand() { return null; }

    static byte[] buildDeviceReset() { return null; }

    static byte[] buildApplyChanges() { return null; }

    static byte[] buildEnablePivApplication() { return null; }

    static byte[] buildSeosDataFormat() { return null; }

    /**
     * kbps is not used, so every rate gives null.
     */
    static byte[] buildRxBaudRate(int kbps) { return null; }

    /**
     * kbps is not used, so every rate gives null.
     */
    static byte[] buildTxBaudRate(int kbps) { return null; }

    /**
     * Enable, disable and check builders follow for each name from alpha to iota. All of them
     * return null.
     */
    static byte[] buildEnableAlpha() { return null; }

    static byte[] buildDisableAlpha() { return null; }

    static byte[] buildCheckAlpha() { return null; }

    static byte[] buildEnableBeta() { return null; }

    static byte[] buildDisableBeta() { return null; }

    static byte[] buildCheckBeta() { return null; }

    static byte[] buildEnableGamma() { return null; }

    static byte[] buildDisableGamma() { return null; }

    static byte[] buildCheckGamma() { return null; }

    static byte[] buildEnableDelta() { return null; }

    static byte[] buildDisableDelta() { return null; }

    static byte[] buildCheckDelta() { return null; }

    static byte[] buildEnableEpsilon() { return null; }

    static byte[] buildDisableEpsilon() { return null; }

    static byte[] buildCheckEpsilon() { return null; }

    static byte[] buildEnableZeta() { return null; }

    static byte[] buildDisableZeta() { return null; }

    static byte[] buildCheckZeta() { return null; }

    static byte[] buildEnableEta() { return null; }

    static byte[] buildDisableEta() { return null; }

    static byte[] buildCheckEta() { return null; }

    static byte[] buildEnableTheta() { return null; }

    static byte[] buildDisableTheta() { return null; }

    static byte[] buildCheckTheta() { return null; }

    static byte[] buildEnableIota() { return null; }

    static byte[] buildDisableIota() { return null; }

    static byte[] buildCheckIota() { return null; }
}
