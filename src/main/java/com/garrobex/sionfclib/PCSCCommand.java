package com.garrobex.sionfclib;

/**
 * CCID-style message carried inside a UARTFrame: message type, little-endian 4-byte data length,
 * slot (instruction), sequence (param1, the command id echoed by the reader), param2, a
 * little-endian 2-byte timeout field, then the data.
 */
public class PCSCCommand {
    public byte messageType;
    public byte instruction;
    public byte param1;
    public byte param2;
    public short timeout;
    public byte[] payload;
    private int dataLength;

    public void setDataLength(int length) {
        // toBytes ignores this value and writes payload.length; setPayload overwrites it.
        dataLength = length;
    }

    public int getDataLength() {
        return dataLength;
    }

    /**
     * A null argument leaves the current payload in place; otherwise a copy is stored.
     */
    public void setPayload(byte[] data) {
        if (data == null) return;
        // Copy, so later changes to the caller's array do not alter the stored frame.
        payload = data.clone();
        dataLength = payload.length;
    }

    public byte[] toBytes() {
        int length = payload == null ? 0 : payload.length;
        // 10-byte header then payload: a 5-byte payload gives 15 bytes, no payload gives the
        // header only.
        byte[] ret = new byte[10 + length];
        ret[0] = messageType;
        // Length goes low byte first: 300 (0x12C) gives 2C 01 00 00.
        ret[1] = (byte) (length & 0xFF);
        ret[2] = (byte) ((length >> 8) & 0xFF);
        ret[3] = (byte) ((length >> 16) & 0xFF);
        ret[4] = (byte) ((length >> 24) & 0xFF);
        ret[5] = instruction;
        ret[6] = param1;
        ret[7] = param2;
        // Low byte first: 1000 (0x03E8) gives E8 03.
        ret[8] = (byte) (timeout & 0xFF);
        ret[9] = (byte) ((timeout >> 8) & 0xFF);
        if (length > 0) System.arraycopy(payload, 0, ret, 10, length);
        return ret;
    }
}
