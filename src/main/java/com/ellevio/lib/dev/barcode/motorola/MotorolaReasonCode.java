/*
 * Names four reason codes, each declared with its protocol byte value.
 */
package com.ellevio.lib.dev.barcode.motorola;

public enum MotorolaReasonCode {
    RESEND(0x01),
    BAD_CONTEXT(0x02),
    DENIED(0x06),
    CANCEL(0x0A);

    MotorolaReasonCode(int code) {

    }
}
