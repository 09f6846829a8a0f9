/*
 * Builds and reads flag-delimited serial frames around a PCSCCommand. To send, buildFrame calls
 * the full constructor and then toBytes, which lays out 0x7E, the address, the command bytes, a
 * two-byte CRC (high byte first) and 0x7E, then escapes everything between the flags. To receive,
 * getUartFrame has extractPacket cut one frame out of the caller's shared ByteArrayBuffer and
 * rewrite that buffer. parseFrame then unescapes the frame, checks the CRC and lets
 * processResponse fill the command fields.
 */
package com.garrobex.sionfclib;

import org.apache.http.util.ByteArrayBuffer;

public class UARTFrame {
    /**
     * Set by the full constructor for outgoing frames, and by parseFrame from the second byte of a
     * received frame.
     */
    byte address;

    public PCSCCommand command = new PCSCCommand();

    public UARTFrame() {
    }

    public byte[] toBytes() {
        if (command == null) return null;
        byte[] b = command.toBytes();
        // Five extra bytes hold the opening flag, address, CRC high, CRC low and closing flag, so
        // a 6-byte command gives an 11-byte frame before escaping.
        byte[] ret = new byte[b.length + 5];
        ret[0] = 0x7e;
        ret[1] = address;
        System.arraycopy(b, 0, ret, 2, b.length);
        // Starts at index 1 and runs b.length + 1 bytes, so the CRC covers the address and the
        // command bytes but neither flag.
        final short crc = crc16(ret, 1, b.length + 1);
        ret[b.length + 2] = (byte) ((crc >> 8) & 0xFF);
        ret[b.length + 3] = (byte) (crc & 0xFF);
        ret[b.length + 4] = 0x7e;
        // Escaping runs after the CRC is placed, so CRC bytes equal to 0x7D or 0x7E are escaped
        // too, and each escaped byte adds one byte to the frame.
        return escapeBytes(ret);
    }

    /**
     * Copies the first and last bytes as raw flags and replaces each inner 0x7D with 7D 5D and
     * each inner 0x7E with 7D 5E, so 0x7E can only appear at the ends. For example, inner bytes 01
     * 7E 02 become 01 7D 5E 02.
     */
    protected byte[] escapeBytes(byte[] in) {
        ByteArrayBuffer bab = new ByteArrayBuffer(0);
        bab.append(in[0]);
        for (int i = 1; i < in.length - 1; i++) {
            if (in[i] == (byte) 0x7d) {
                bab.append((byte) 0x7d);
                bab.append((byte) 0x5d);
                BasicChip.logger.putt("updated 0x7D\n");
            } else {
                if (in[i] == (byte) 0x7e) {
                    bab.append((byte) 0x7d);
                    bab.append((byte) 0x5e);
                    BasicChip.logger.putt("updated 0x7E\n");
                } else
                    bab.append(in[i]);
            }
        }
        bab.append(in[in.length - 1]);
        return bab.toByteArray();
    }

    /**
     * Reverses escapeBytes: keeps the end bytes, turns 7D 5E into 7E and 7D 5D into 7D while
     * skipping the pair's second byte, and copies other bytes unchanged. The lookahead at i + 1
     * reaches at most the closing byte.
     */
    protected byte[] unescapeBytes(byte[] in) {
        ByteArrayBuffer bab = new ByteArrayBuffer(0);
        bab.append(in[0]);
        for (int i = 1; i < in.length - 1; i++) {
            if (!((in[i] == (byte) 0x7d) && (in[i + 1] == (byte) 0x5e))) {
                if ((in[i] == (byte) 0x7d) && (in[i + 1] == (byte) 0x5d)) {
                    BasicChip.logger.putt("updated 7D 5D\n");
                    bab.append((byte) 0x7d);
                    i++;
                } else
                    bab.append(in[i]);
                continue;
            } else {
                BasicChip.logger.putt("updated 7D 5E\n");
                bab.append((byte) 0x7e);
                i++;
            }
        }
        bab.append(in[in.length - 1]);
        return bab.toByteArray();
    }

    public boolean parseFrame(byte[] in) {
        byte[] array4crc = unescapeBytes(in);
        // After unescaping, the received CRC sits just before the closing flag, high byte first,
        // as toBytes wrote it.
        int checkCRC = ((((array4crc[array4crc.length - 3]) & 0xFF) << 8) | (array4crc[array4crc.length - 2] & 0xFF));
        // Runs from index 1 for length - 4 bytes, which is the address plus command bytes, the
        // same span toBytes covered.
        final int calcCRC16 = crc16(array4crc, 1, array4crc.length - 4) & 0xffff;
        BasicChip.logger.putt("parseUartPacket\n");
        BasicChip.logger.putt("calcFCS: %04X\n", calcCRC16);
        BasicChip.logger.putt("FCS: %04X\n", checkCRC);
        if (calcCRC16 != checkCRC) {
            BasicChip.logger.putt("FCS is wrong, stop processing packet\n");
            return false;
        }
                // The address is taken only after the CRC matches, so a rejected frame leaves the
                // field unchanged.
                address = (byte) (array4crc[1] & 0xFF);
                processResponse(array4crc);
                return true;

    }

    public UARTFrame(int address, int classType, int code, int param1, int param2, byte[] data) {
        this();
        this.address = (byte) address;

        command.messageType = (byte) classType;
        command.instruction = (byte) code;
        command.param1 = (byte) param1;
        command.param2 = (byte) param2;
        command.setPayload(data);
    }

    /**
     * Processes input bits least significant first: when a bit differs from the register's low
     * bit, the halved register is XORed with 0x8408. The register starts at 0xFFFF, and the
     * complement is returned cut to a short, so callers mask it to use it unsigned.
     */
    public static short crc16(byte[] pData, int nOffset, int nLength) {
        int data;
        int wCrc = 0xFFFF;
        for (int i = nOffset; i < (nLength + nOffset); i++) {
            data = (pData[i]) & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((wCrc % 2) != (data % 2))
                    wCrc = (wCrc / 2) ^ 0x8408;
                else
                    wCrc = (wCrc / 2);
                data = data / 2;
            }
        }
        return (short) (wCrc ^ 0xFFFF);
    }

    /**
     * Returns null if no frame is cut out or its CRC fails; a failed frame has already been
     * removed from content, so it is not retried.
     */
    public static UARTFrame getUartFrame(ByteArrayBuffer content) {
        UARTFrame uartFrame = null;
        BasicChip.logger.putt("UARTFrame.getUartFrame\n");
        byte[] packet = extractPacket(content);
        if (packet != null) {
            BasicChip.logger.putt("UART packet detected!\n");
            uartFrame = new UARTFrame();
            if (uartFrame.parseFrame(packet)) BasicChip.logger.putt("UART packet OK!\n");
            else uartFrame = null;
        }
        return uartFrame;
    }

    /**
     * Frames shorter than 12 bytes are kept whole as payload, with only messageType filled in.
     */
    void processResponse(byte[] response) {
        BasicChip.logger.putt("processStandardUARTResponse\n");

        command.messageType = (byte) (response[2] & 0xFF);
        if (response.length < 12) {
            command.payload = response.clone();
            return;
        }

        // Layout: type at 2, a little-endian four-byte data length at 3 to 6, then instruction,
        // param1 and param2 at 7 to 9, a little-endian timeout at 10 and 11, and data from 12.
        command.setDataLength((((response[6]) & 0xFF) << 24) | (((response[5]) & 0xFF) << 16) |
                (((response[4]) & 0xFF) << 8) | ((response[3]) & 0xFF));
        command.instruction = response [7];
        command.param1 = response [8];
        command.param2 = response [9];
        command.timeout = (short) ((((response[11]) & 0xFF) << 8) | ((response[10]) & 0xFF));
        // A 12-byte header plus the CRC and closing flag leaves length - 15 bytes for data, so a
        // 20-byte frame allows at most 5. A larger claim keeps the header fields already set but
        // stores no payload.
        if (command.getDataLength() > response.length - 15) {
            BasicChip.logger.putt("data length %d exceeds frame size, stop processing packet\n", command.getDataLength());
            return;
        }
        if (command.getDataLength() > 0) {
            // get data only if it present
            BasicChip.logger.putt("instructions detected, length = %d\n", command.getDataLength());
            byte[] data = new byte [command.getDataLength()];
            System.arraycopy(response, 12, data, 0, command.getDataLength());
            command.setPayload(data);
            BasicChip.logger.putHex(data);
        }

        BasicChip.logger.putt("processStandardUARTResponse - OK\n");

    }

    public static final byte[] buildFrame(int address, int classType, int code, int param1, int param2, byte[] data) {
        UARTFrame frame = new UARTFrame(address, classType, code, param1, param2, data);
        return frame.toBytes();
    }

    private static int indexOf(byte needle, byte[] array, final int start) {
        for (int i = start; i < array.length; i++) {
            if (array[i] == needle) return i;
        }
        //Not found
        return -1;
    }

    /**
     * With fewer than two 0x7E bytes this returns null and leaves the buffer unchanged; otherwise
     * it drops the bytes before the first flag. For buffer 00 7E 01 02 03 7E 05, the packet is 7E
     * 01 02 03 7E and the buffer keeps 05.
     */
    private static byte[] extractPacket(ByteArrayBuffer receivedData) {
        BasicChip.logger.putt("createUARTPacket: %d\n", receivedData.length());
        byte[] uartPacket = null;
        int start = indexOf((byte) 0x7e, receivedData.toByteArray(), 0);
        if (start != -1) {
            BasicChip.logger.putt("start UART packet received at %d\n", start);
            int end = indexOf((byte) 0x7e, receivedData.toByteArray(), start + 1);
            if (end != -1) {
                BasicChip.logger.putt("end UART packet received at %d\n", end);
                byte[] rest = null;
                if (end < receivedData.length() - 1) {
                    rest = new byte[receivedData.length() - end - 1];
                    System.arraycopy(receivedData.toByteArray(), end + 1, rest, 0, receivedData.length() - end - 1);
                    BasicChip.logger.putt("rest of UART packet for next iteration (%d)\n", rest.length);
                }
                final int length = end - start;
                // Two adjacent 0x7E bytes have length 1; the first is treated as a leftover tail and
                // dropped without returning a packet, the second is kept as the next opening flag.
                if (length > 1) {
                    BasicChip.logger.putt("seems correct UART packet received: %d\n", length + 1);
                    uartPacket = new byte[length + 1];
                    for (int i = start; i < end + 1; i++)
                        uartPacket[i - start] = (byte) receivedData.byteAt(i);
                } else {
                    BasicChip.logger.putt("rest of previous UART packet found. skip it\n");
                    rest = new byte[receivedData.length() - end];
                    System.arraycopy(receivedData.toByteArray(), end, rest, 0, rest.length);
                }
                // The buffer is cleared and only the bytes kept in rest are put back.
                receivedData.clear();
                if (rest != null) {
                    receivedData.append(rest, 0, rest.length);
                }
            }
        }
        return uartPacket;
    }


}
