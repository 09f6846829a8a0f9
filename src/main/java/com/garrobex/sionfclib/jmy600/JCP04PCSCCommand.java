/*
 * Serializes a command as a one-byte total length, the code byte and any data, so three data bytes
 * give 05 code d0 d1 d2.
 */
package com.garrobex.sionfclib.jmy600;

class JCP04PCSCCommand extends JCPPCSCCommand {

	public byte[] toBytes() {

		length = 2;
		if (data != null) length = length + data.length;

		byte ret[] = new byte[length];
        ret[0] = (byte) (length & 0xff);
		ret[1] = code;
		if (length > 2) {
            System.arraycopy(data, 0, ret, 2, data.length);
		}

		return ret;
	}


}
