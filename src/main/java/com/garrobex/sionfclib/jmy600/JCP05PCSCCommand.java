/*
 * Serializes a command as a two-byte big-endian total length, then param, code and data, so two
 * data bytes give 00 06 p c d0 d1. Each call overwrites the length field.
 */
package com.garrobex.sionfclib.jmy600;

class JCP05PCSCCommand extends JCPPCSCCommand {

    public byte param;

	public byte[] toBytes() {

        length = 4;
		if (data != null) length = length + data.length;

		byte ret[] = new byte[length];
        ret[0] = (byte) ((length  >> 8) & 0xff);
        ret[1] = (byte) (length & 0xff);
        ret[2] = param;
		ret[3] = code;
		if (length > 4) {
            System.arraycopy(data, 0, ret, 4, data.length);
		}

		return ret;
	}

}
