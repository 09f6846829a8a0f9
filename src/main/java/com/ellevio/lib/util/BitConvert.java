package com.ellevio.lib.util;

/**
 * Little-endian conversions between integers and byte arrays, as the reader's packets carry them
 * (low byte first). An offset too close to the end of the array throws
 * ArrayIndexOutOfBoundsException.
 */
public class BitConvert {

	public static short toInt16(byte[] data, int offset) {
		// The result is signed: {0xFF, 0x7F} gives 32767 and {0xFF, 0xFF} gives -1. Mask with
		// 0xFFFF for an unsigned value.
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	public static int toInt32(byte[] data, int offset) {
		// E.g. {0x01, 0x02, 0x00, 0x00} gives 0x0201 (513).
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
	}

	public static short readShort(byte[] data, int offset) {
		return toInt16(data, offset);
	}

	public static int readInt(byte[] data, int offset) {
		return toInt32(data, offset);
	}

	public static void writeShort(short value, byte[] data, int offset) {
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
	}

	public static void writeInt(int value, byte[] data, int offset) {
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
		data[offset + 2] = (byte) (value >> 16);
		data[offset + 3] = (byte) (value >> 24);
	}

	public static void putInt32(int value, byte[] data, int offset) {
		writeInt(value, data, offset);
	}
}
