/*
 * Decodes a tag-access payload. It reads a 32-bit handle at offset 0, an access command code at
 * byte 4, a bank at byte 5, a 16-bit offset at 6 and a 16-bit count at 8. Everything from offset
 * 12 onward becomes a hex data string. Bytes 10 and 11 are not read. Short payloads and conversion
 * failures are logged and thrown.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.dordavo;

import com.ellevio.lib.dev.rfid.protocol.type.AccessCommand;
import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.BitConvert;
import com.ellevio.lib.util.HexUtil;

import java.util.Locale;

public class RfidPacketTagAccess {
    private static final String TAG = RfidPacketTagAccess.class.getSimpleName();

    private int handle;
    private AccessCommand command;
    private int bank;
    private int offset;
    private int count;
    private String data;

    public RfidPacketTagAccess(byte flag, byte[] data) {
        if (data.length < 12) {
            ATLog.d(TAG, "ERROR. $RfidPacketTagAccess() - Failed to invalid data length [%s]", HexUtil.toHexString(data));
            throw new IndexOutOfBoundsException();
        }

        try {
            this.handle = BitConvert.toInt32(data, 0);
            this.command = AccessCommand.fromCode(data[4]);
            // The bank byte is widened with its sign, so 0x80 and above become negative ints.
            this.bank = data[5];
            this.offset = BitConvert.toInt16(data, 6);
            this.count = BitConvert.toInt16(data, 8);
            // The data runs to the end of the payload. For example, a 16-byte payload gives 4 data
            // bytes, which is 8 hex characters.
            this.data = HexUtil.subHexString(data, 12, data.length - 12);
        } catch (Exception e) {
            ATLog.error(TAG, e, "ERROR. $RfidPacketTagAccess() - Failed to convert data [%s]", HexUtil.toHexString(data));
            throw e;
        }
    }

    public AccessCommand getCommand() {
        return command;
    }

    public int getBank() {
        return bank;
    }

    public String getData() {
        return this.data;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    @Override public String toString() {
        // The bank is printed as two hex digits and the offset as four.
        return String.format(Locale.US, "%s, %s, %02X, %04X, %d, [%s]",
                this.handle, this.command, this.bank, this.offset, this.count, this.data);
    }
}
