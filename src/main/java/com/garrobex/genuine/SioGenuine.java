package com.garrobex.genuine;

import com.garrobex.loggerlib.Logger;

import java.nio.charset.StandardCharsets;

/**
 * Registration and genuine-device checks of the SDM, on the keyed-MD5 scheme of the same author
 * (rs3nfcSetup.LicenseGenerator): MD5 with a secret initial state, applied twice, as 32 upper-case
 * hex digits. The initial state is the key the host passes with setKey (SdmHandler.setMD5). No key
 * is part of this code base: until a non-zero key is set, no registration code validates
 * (REGTYPE_NOTREGISTERED) and no device counts as genuine.
 *
 * A registration code for level L (1 common, 2 power, 3 global) is the keyed hash of the phone id
 * followed by L. A device is genuine when its name, or its secure token, holds the keyed hash of
 * its address.
 */
public class SioGenuine {
	Logger mLogger;
	int mCompilationType;
	int[] mKey = null;

	public SioGenuine(Logger logger, int compilationType) {
		mLogger = logger;
		mCompilationType = compilationType;
	}

	public void setKey(int compilationType, int a, int b, int c, int d) {
		mCompilationType = compilationType;
		if (a == 0 && b == 0 && c == 0 && d == 0)
			mKey = null;
		else
			mKey = new int[] {a, b, c, d};
	}

	/**
	 * Returns the registration level (0..3) the code gives on this phone; 0 when no key is set or
	 * the code does not match.
	 */
	public int validateCode(String phoneId, String regCode) {
		if (mKey == null || phoneId == null || regCode == null || regCode.length() == 0)
			return 0;
		for (int level = 3; level >= 1; level--) {
			// Levels are tried from 3 down, and each level hashes a different text, e.g. id "ABC"
			// at level 2 hashes "ABC2". The code is trimmed and matched ignoring case.
			if (regCode.trim().equalsIgnoreCase(keyedHash(phoneId + level)))
				return level;
		}
		return 0;
	}

	public boolean isValidLicense(String address, String name, int builtInType, String token) {
		if (mKey == null || address == null)
			return false;
		// The address is upper-cased before hashing, so either case gives the same hash. Name and
		// token are upper-cased too, so lower-case hex still matches. builtInType is only logged.
		String generated = keyedHash(address.toUpperCase());
		boolean bValid = (name != null && name.toUpperCase().contains(generated))
				|| (token != null && token.toUpperCase().contains(generated));
		if (mLogger != null)
			mLogger.putt("SioGenuine.isValidLicense[%s] %s builtIn:%d: %B\n", address, name, builtInType, bValid);
		return bValid;
	}

	String keyedHash(String text) {
		byte[] first = md5(text.getBytes(StandardCharsets.UTF_8));
		// The second pass hashes the 16 raw digest bytes, not their hex text.
		byte[] second = md5(first);
		StringBuilder hex = new StringBuilder();
		for (byte b : second)
			hex.append(String.format("%02X", b & 0xff));
		return hex.toString();
	}

	static final int[] S = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
	static final int[] K = new int[64];
	static {
		// This is the standard MD5 table, floor(|sin(i + 1)| * 2^32). The cast goes through long
		// because the values exceed Integer.MAX_VALUE; the int cast then keeps the low 32 bits.
		for (int i = 0; i < 64; i++)
			K[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
	}

	/** MD5 (RFC 1321) whose initial state is the key instead of the standard constants. */
	byte[] md5(byte[] message) {
		// Room for the 0x80 byte and the 8-byte length, rounded up to 64-byte blocks: 10 bytes
		// give 64, while 56 bytes give 128.
		int padded = ((message.length + 8) / 64 + 1) * 64;
		byte[] buf = new byte[padded];
		System.arraycopy(message, 0, buf, 0, message.length);
		buf[message.length] = (byte) 0x80;
		long bits = (long) message.length * 8;
		// The bit length goes low byte first into the last 8 bytes; a 10-byte message gives 80.
		for (int i = 0; i < 8; i++)
			buf[padded - 8 + i] = (byte) (bits >>> (8 * i));

		// mKey must be set here; the public callers check it first, otherwise this throws
		// NullPointerException.
		int a0 = mKey[0], b0 = mKey[1], c0 = mKey[2], d0 = mKey[3];
		int[] m = new int[16];
		for (int block = 0; block < padded; block += 64) {
			for (int i = 0; i < 16; i++) {
				int p = block + i * 4;
				// Message words are read low byte first, as MD5 requires.
				m[i] = (buf[p] & 0xff) | (buf[p + 1] & 0xff) << 8 | (buf[p + 2] & 0xff) << 16 | (buf[p + 3] & 0xff) << 24;
			}
			int a = a0, b = b0, c = c0, d = d0;
			for (int i = 0; i < 64; i++) {
				int f, g;
				if (i < 16) { f = (b & c) | (~b & d); g = i; }
				else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
				else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
				else { f = c ^ (b | ~d); g = (7 * i) % 16; }
				int tmp = d;
				d = c;
				c = b;
				// The shift comes from the round (i / 16) and the step within the round (i % 4),
				// e.g. i = 17 uses S[5] = 9.
				b = b + Integer.rotateLeft(a + f + K[i] + m[g], S[(i / 16) * 4 + i % 4]);
				a = tmp;
			}
			a0 += a; b0 += b; c0 += c; d0 += d;
		}
		byte[] out = new byte[16];
		int[] state = {a0, b0, c0, d0};
		// The digest is the four state words, each written low byte first.
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				out[i * 4 + j] = (byte) (state[i] >>> (8 * j));
		return out;
	}
}
