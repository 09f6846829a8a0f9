package cn.pda.serialport;

/**
 * Stand-in for the absent vendor SDK class cn.pda.serialport.Tools (no file of it in the tree): only
 * the conversion the SDM calls. It reads no input; it converts what the caller gives it.
 */
public class Tools {

	/**
	 * The first len bytes as text, one character per byte (0-255).
	 */
	public static String arrayToAscii(byte[] bytes, int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append((char) (bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}
