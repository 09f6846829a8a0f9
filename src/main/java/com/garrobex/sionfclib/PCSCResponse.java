package com.garrobex.sionfclib;

import java.util.Arrays;

/**
 * Reader answer to a transferred APDU: response data followed by the status word SW1 SW2.
 */
public class PCSCResponse {
    private final byte[] data;
    private final int statusWord;

    /**
     * Fewer than 2 bytes give status word 0 and no data; exactly 2 give the status word and no
     * data.
     */
    public PCSCResponse(byte[] payload) {
        // Status 0 matches no case in describeStatus and prints as "Unknown status 0000".
        if (payload == null || payload.length < 2) {
            statusWord = 0;
            data = null;
            return;
        }
        // SW1 is the high byte: a reply ending 90 00 gives 0x9000.
        statusWord = ((payload[payload.length - 2] & 0xFF) << 8) | (payload[payload.length - 1] & 0xFF);
        // Copy without the status word; null rather than empty when only the status word came
        // back.
        data = payload.length > 2 ? Arrays.copyOfRange(payload, 0, payload.length - 2) : null;
    }

    public int getStatusWord() {
        return statusWord;
    }

    /**
     * Returns the stored array itself, not a copy, and may be null.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Text for a PC/SC storage-card status word.
     */
    public static String describeStatus(int statusWord) {
        switch (statusWord) {
            case 0x9000:
                return "Success";
            case 0x6282:
                return "End of data reached before the requested length";
            case 0x6300:
                return "Operation failed";
            case 0x6581:
                return "Memory failure";
            case 0x6700:
                return "Wrong length";
            case 0x6981:
                return "Command incompatible with the card";
            case 0x6982:
                return "Security status not satisfied (authentication failed)";
            case 0x6986:
                return "Command not allowed";
            case 0x6A81:
                return "Function not supported";
            case 0x6A82:
                return "Address not found";
            case 0x6B00:
                return "Wrong parameters P1-P2";
            case 0x6D00:
                return "Instruction not supported";
            case 0x6E00:
                return "Class not supported";
            case 0x6F00:
                return "No precise diagnosis";
            default:
                // Four upper-case hex digits, e.g. 0x6A80 prints as "Unknown status 6A80".
                return String.format("Unknown status %04X", statusWord);
        }
    }
}
