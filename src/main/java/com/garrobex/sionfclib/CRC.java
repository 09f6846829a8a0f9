/*
 * Computes CRCs bit by bit with no lookup table. Width, polynomial, initial value, input and
 * output bit reflection, and final XOR all come from a Parameters object. The presets are built
 * once in the static block of Parameters.
 */
package com.garrobex.sionfclib;

public class CRC {

	public static class Parameters {

		/**
		 * compute reads a as width, b as polynomial, c and d as input and output reflection, e as
		 * the initial value and f as the final XOR.
		 */
		public static final Parameters CRC32_ISO;
		public static final Parameters CRC32_CASTAGNOLI;
		public static final Parameters CRC16_ISO14443A;

		private int a;
		private long b;
		private boolean c;
		private boolean d;
		private long e;
		private long f;

		static {
			new Parameters(16, 0x1021L, 0xFFFFL, false, false, 0x0L);
			new Parameters(16, 0x8005L, 0x0L, true, true, 0x0L);
			new Parameters(16, 0x1021L, 0x0L, false, false, 0x0L);
			new Parameters(16, 0x8408L, 0x0L, true, true, 0x0L);
			CRC32_ISO = new Parameters(32, 0x04C11DB7L,
					0xFFFFFFFFL, true, true, 0xFFFFFFFFL);
			CRC32_CASTAGNOLI = new Parameters(32, 0x1EDC6F41L,
					0xFFFFFFFFL, true, true, 0xFFFFFFFFL);
			new Parameters(32, 0x741B8CD7L, 0xFFFFFFFFL, true, true, 0xFFFFFFFFL);
			new Parameters(64, 0x1BL, -1L, true, true, -1L);
			new Parameters(64, 0x42F0E1EBA9EA3693L, -1L, true, true, -1L);
			new Parameters(16, 0x1021L, 0xFFFFL, true, true, 0xFFFFL);
			new Parameters(16, 0x1021L, 0x6363L, true, true, 0xFFFFL);
			CRC16_ISO14443A = new Parameters(16, 0x1021L,
					0xC6C6L, true, true, 0x0L);
		}

		/**
		 * Arguments come in the order width, polynomial, initial value, reflect input, reflect
		 * output, final XOR; this differs from the field letter order.
		 */
		public Parameters(int a, long b, long e, boolean c, boolean d, long f) {
			this.a = a;
			this.b = b;
			this.c = c;
			this.d = d;
			this.e = e;
			this.f = f;
		}
	}


	public static long compute(Parameters parameters, byte[] bytes) {
		long crc = parameters.e;

		// Width 16 gives topBit 0x8000 and mask 0xFFFF. For width 64, topBit << 1 overflows to 0,
		// so the mask is -1 (all ones).
		final long topBit = 1L << (parameters.a - 1);

		final long mask = (topBit << 1) - 1;

		for (int i = 0; i < bytes.length; i++) {
			long b = (long) (bytes[i] & 0xFF);

			if (parameters.c) {
				b = reverseBits(b, 8);
			}
			// Puts the byte under the top 8 bits of the register so the 8 shifts below feed its
			// bits through the polynomial.
			crc = crc ^ (b << (parameters.a - 8));

			for (int k = 0; k < 8; k++) {
				// The register is not masked inside the loop. Bits above the width never flow back
				// into the lower bits, so the single mask at the end gives the same result.
				if ((crc & topBit) != 0) {
					crc = (crc << 1) ^ parameters.b;
				} else {
					crc = crc << 1;
				}
			}
		}
		if (parameters.d) {
			crc = reverseBits(crc, parameters.a);
		}
		crc = crc ^ parameters.f;
		crc = crc & mask;
		return crc;
	}

	/**
	 * Mirrors the low width bits and keeps any higher bits, so 0b0001 at width 4 becomes 0b1000.
	 */
	private static long reverseBits(long val, int width) {
		long result = val;

		for (int i = 0; i < width; i++) {
			final long bitMask = 1L << (width - i - 1);

			if (((1L << i) & val) != 0) {
				result |= bitMask;
			} else {
				result &= ~bitMask;
			}
		}

		return result;
	}

}
