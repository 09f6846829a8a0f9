/*
 * Decodes an inventory payload whose fixed fields fill 12 bytes. They are a 32-bit sequence
 * number, one byte each for RSSI and noise, 16-bit channel and count, and one byte each for
 * antenna and flags, followed by the EPC. The RSSI and noise bytes are converted to dB through the
 * mantissa and exponent formulas below.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.dordavo;

import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.BitConvert;
import com.ellevio.lib.util.HexUtil;

import java.util.Locale;

public class RfidPacketInventory {
    private static final String TAG = RfidPacketInventory.class.getSimpleName();

    private int sequence;
    private double rssi;
    private double noise;
    private short channel;
    private short count;
    private byte antenna;
    private byte flags;
    private String epc;

    public RfidPacketInventory(byte flag, byte[] data) {
        // Payloads shorter than the 12 bytes of fixed fields are rejected.
        if (data.length < 12) {
            ATLog.d(TAG, "ERROR. $RfidPacketInventory() - Failed to invalid data length [%s]", HexUtil.toHexString(data));
            throw new IndexOutOfBoundsException();
        }

        // Unlike the other parsers here, a conversion error is only logged, not rethrown. Fields
        // after the failing step keep their defaults: 0, 0.0 or a null EPC.
        try {
            this.sequence = BitConvert.toInt32(data, 0);
            this.rssi = toRssi(data[4]);
            this.noise = toNoise(data[5]);
            this.channel = BitConvert.toInt16(data, 6);
            this.count = BitConvert.toInt16(data, 8);
            this.antenna =data[10];
            this.flags = data[11];
            // The EPC starts at offset 12 and stops two bytes before the end. For example, a
            // 28-byte payload yields the 14 bytes at offsets 12 through 25 as hex.
            this.epc = HexUtil.subHexString(data, 12, data.length - 14);
        } catch (Exception e) {
            ATLog.error(TAG, e, "ERROR. $RfidPacketInventory() - Failed to convert data [%s]", HexUtil.toHexString(data));
        }
    }

    public String getEpc() {
        return epc;
    }

    public byte getAntenna() {
        return antenna;
    }

    public short getCount() {
        return count;
    }

    @Override public String toString() {
        return String.format(Locale.US, "%d, %.2f, %.2f, %d, %d, %d, %d, [%s]",
                this.sequence, this.rssi, this.noise, this.channel, this.count, this.antenna, this.flags, this.epc);
    }

    // Low 3 bits are the mantissa, upper 5 bits the exponent; result in dB
    private double toRssi(byte data) {
        // Example: the byte 0x4B gives mantissa 3 and exponent bits 9. That is 512 × 4/8 = 256,
        // and 20·log10(256) ≈ 48.16 dB. Masking after the shift discards the sign extension of
        // negative bytes.
        double mantissa = (data & 0x07);
        double exponent = Math.pow(2, (byte) ((data >> 3) & 0x1F));
        double linearp = exponent * ((mantissa + 1.0) / Math.pow(2, 3));

        return (20.0 * Math.log10(linearp));
    }

    // Low 4 bits are the mantissa, upper 4 bits the exponent; result in dB
    private double toNoise(byte data) {
        // The divisor stays 2^3 even though the mantissa has four bits. For example, 0x5A gives
        // mantissa 10 and exponent 5, so 32 × 11/8 = 44, which is about 32.87 dB.
        double mantissa = (data & 0x0F);
        double exponent = Math.pow(2, (byte) ((data >> 4) & 0x0F));
        double linearp = exponent * ((mantissa + 1.0) / Math.pow(2, 3));
        return (20.0 * Math.log10(linearp));
    }
}
