/*
 * Validates an 8-byte packet header against a fixed table of allowed payload lengths for each
 * packet class and type. checkHeader2 runs its checks in a fixed order: header size, marker bytes,
 * class, type, and then the 16-bit length. It returns the length if every check passes. Otherwise
 * it logs the header in hex and returns a distinct negative code for the first check that failed.
 * The table is filled once in the constructor and is only read afterward.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.dordavo;

import android.util.SparseArray;

import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.BitConvert;
import com.ellevio.lib.util.HexUtil;

public class PacketChecker {
    private static final String TAG = PacketChecker.class.getSimpleName();
    // Allowed payload length range, keyed by packet class and then by packet type
    private SparseArray<SparseArray<PackLength>> lengthTable = new SparseArray<>();

    /**
     * Holds an inclusive payload length range. The bounds are narrowed to short, which is enough
     * because every entry in the table stays at or below 67.
     */
    private class PackLength {
        public final short minLength;
        public final short maxLength;

        public PackLength(int minLength, int maxLength) {
            this.minLength = (short) minLength;
            this.maxLength = (short) maxLength;
        }
    }

    /**
     * Builds the table for classes 0, 16, 32, 48 and 64. checkHeader2 rejects any type left out of
     * a class, such as type 13 in class 0. Entries with equal bounds require an exact length, so
     * class 16 type 5 accepts only 7.
     */
    public PacketChecker() {

        SparseArray<PackLength> items = new SparseArray<>();
        items.put(0,  new PackLength(2, 2));
        items.put(1,  new PackLength(2, 2));
        items.put(2,  new PackLength(0, 0));
        items.put(3,  new PackLength(1, 1));
        items.put(4,  new PackLength(0, 1));
        items.put(5,  new PackLength(3, 67));
        items.put(6,  new PackLength(3, 67));
        items.put(7,  new PackLength(0, 0));
        items.put(8,  new PackLength(0, 0));
        items.put(9,  new PackLength(0, 0));
        items.put(10, new PackLength(1, 1));
        items.put(11, new PackLength(1, 1));
        items.put(12, new PackLength(3, 3));
        items.put(14, new PackLength(1, 1));
        lengthTable.put(0, items);

        items = new SparseArray<>();
        items.put(4,  new PackLength(2, 2));
        items.put(5,  new PackLength(7, 7));
        items.put(6,  new PackLength(1, 1));
        items.put(8,  new PackLength(6, 6));
        items.put(9,  new PackLength(5, 5));
        items.put(10, new PackLength(2, 2));
        items.put(11, new PackLength(3, 3));
        items.put(12, new PackLength(4, 4));
        lengthTable.put(16, items);

        items = new SparseArray<>();
        items.put(0, new PackLength(0, 64));
        lengthTable.put(32, items);

        items = new SparseArray<>();
        items.put(0,  new PackLength(0, 64));
        items.put(1,  new PackLength(0, 64));
        items.put(2,  new PackLength(0, 64));
        items.put(3,  new PackLength(0, 64));
        items.put(4,  new PackLength(0, 64));
        items.put(5,  new PackLength(1, 1));
        items.put(6,  new PackLength(1, 1));
        items.put(7,  new PackLength(2, 2));
        items.put(8,  new PackLength(6, 6));
        items.put(9,  new PackLength(5, 5));
        items.put(10, new PackLength(19, 19));
        items.put(11, new PackLength(2, 2));
        items.put(12, new PackLength(2, 2));
        items.put(14, new PackLength(8, 8));
        lengthTable.put(48, items);

        items = new SparseArray<>();
        items.put(0, new PackLength(3, 67));
        lengthTable.put(64, items);
    }

    /**
     * Gives the payload length on success. On failure it gives -1 if the header is too short, -6
     * for wrong marker bytes, -2 for an unknown class, -3 for an unknown type, -4 if the length
     * cannot be converted, or -5 if the length is out of range.
     */
    public short checkHeader2(byte[] bytes) {
        if (bytes.length < 8) {
            ATLog.d(TAG, "ERROR. checkHeader([%s]) - Failed to not enough header length", HexUtil.toHexString(bytes));
            return -1;
        }

        // The header must start with 1 and carry zeros in bytes 6 and 7. Any other value fails
        // before the table is consulted.
        if ((bytes[0] != 1) || (bytes[6] != 0) || (bytes[7] != 0)) {
            ATLog.d(TAG, "ERROR. checkHeader([%s]) - Failed to unknown header", HexUtil.toHexString(bytes));
            return -6;
        }

        // Byte 3 selects the class. Because Java bytes are signed, a class byte of 0x80 or above
        // becomes a negative key and always fails the lookup.
        SparseArray<PackLength> items = this.lengthTable.get(bytes[3]);
        if (items == null) {
            ATLog.d(TAG, "ERROR. checkHeader([%s]); - Failed to invalid packet class", HexUtil.toHexString(bytes));
            return -2;
        }
        // Byte 2 selects the packet type within the class.
        PackLength length = items.get(bytes[2]);
        if (length == null) {
            ATLog.d(TAG, "ERROR. checkHeader([%s]) - Failed to invalid packet type", HexUtil.toHexString(bytes));
            return -3;
        }

        int dataLength;
        try {
            // Bytes 4 and 5 hold the payload length, in the byte order BitConvert uses. A value
            // with the high bit set comes out negative and then fails the minimum check at -5.
            dataLength = BitConvert.toInt16(bytes, 4);
        } catch (Exception e) {
            ATLog.error(TAG, e, "ERROR. checkHeader([%s]) - Failed to convert packet length", HexUtil.toHexString(bytes));
            return -4;
        }

        // Both bounds are inclusive. For example, class 48 type 10 with a length of 19 passes,
        // while a length of 18 or 20 returns -5.
        if ((length.minLength > dataLength) || (length.maxLength < dataLength)) {
            ATLog.d(TAG, "ERROR. checkHeader([%s]) - Failed to invalid packet length", HexUtil.toHexString(bytes));
            return -5;
        }

        return (short) dataLength;
    }
}
