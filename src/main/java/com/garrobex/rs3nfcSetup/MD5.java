package com.garrobex.rs3nfcSetup;

/**
 * MD5 (RFC1321) over 16 bit words that each carry one byte, started from the four state words
 * given to the constructor or to Init instead of the RFC's fixed ones. Works on MD5State.
 */
public class MD5 {
	private MD5State state;

	public MD5(int init[]) {
		Init(init);
	}

	public void Init(int init[]) {
		state = new MD5State(init);
	}

	/**
	 * Adds the low bytes of the first len words of buf.
	 */
	public void Update(short buf[], int len) {
		// count is in bytes; its low 6 bits are how full the 64-byte block is.
		int index = (int) (state.count & 0x3f);
		state.count += len;
		for (int i = 0; i < len; i++) {
			// Only the low byte of each word is used.
			state.buffer[index++] = (short) (buf[i] & 0xff);
			if (index == 64) {
				transform(state.buffer);
				index = 0;
			}
		}
	}

	/**
	 * Pads, appends the bit length and returns the 16 digest bytes, one in each word.
	 */
	public short[] Final() {
		long bits = state.count << 3;
		int index = (int) (state.count & 0x3f);
		// Pads to 56 mod 64, leaving 8 bytes for the length: 10 bytes get 46 of padding, 60 bytes
		// get 60.
		int padLen = (index < 56) ? (56 - index) : (120 - index);
		short pad[] = new short[padLen + 8];
		pad[0] = 0x80;
		for (int i = 0; i < 8; i++) {
			// The bit length goes in low byte first.
			pad[padLen + i] = (short) ((bits >>> (8 * i)) & 0xff);
		}
		// bits was taken before this Update raises count, so it is the length of the message
		// alone.
		Update(pad, pad.length);
		short digest[] = new short[16];
		for (int i = 0; i < 16; i++) {
			// Each state word gives four digest bytes, low byte first.
			digest[i] = (short) ((state.state[i >> 2] >>> (8 * (i & 3))) & 0xff);
		}
		return digest;
	}

	private static final int S[] = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};

	private void transform(short block[]) {
		int x[] = new int[16];
		for (int i = 0; i < 16; i++) {
			// Four block bytes make one little-endian word.
			x[i] = (block[i * 4] & 0xff) | ((block[i * 4 + 1] & 0xff) << 8)
					| ((block[i * 4 + 2] & 0xff) << 16) | ((block[i * 4 + 3] & 0xff) << 24);
		}
		int a = state.state[0], b = state.state[1], c = state.state[2], d = state.state[3];
		for (int i = 0; i < 64; i++) {
			int f, g;
			if (i < 16) {
				f = (b & c) | (~b & d);
				g = i;
			} else if (i < 32) {
				f = (d & b) | (~d & c);
				g = (5 * i + 1) & 15;
			} else if (i < 48) {
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			} else {
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			// The RFC table value floor(|sin(i+1)| * 2^32); going through long keeps values above
			// 2^31 from clamping to Integer.MAX_VALUE before they are cut to int.
			int k = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
			int tmp = d;
			d = c;
			c = b;
			// Shift row is the round (i / 16), column is i & 3.
			b = b + Integer.rotateLeft(a + f + k + x[g], S[(i >> 4) * 4 + (i & 3)]);
			a = tmp;
		}
		state.state[0] += a;
		state.state[1] += b;
		state.state[2] += c;
		state.state[3] += d;
	}
}
