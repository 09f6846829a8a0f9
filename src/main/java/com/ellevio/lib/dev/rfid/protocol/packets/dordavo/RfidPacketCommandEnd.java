/*
 * Parses a command-end payload of exactly eight bytes into a 32-bit command id at offset 0 and a
 * 32-bit error code at offset 4. toString turns the error code into a readable name through
 * MacError. A wrong length or a conversion failure is logged and thrown.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.dordavo;

import com.ellevio.lib.dev.rfid.protocol.type.MacError;
import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.BitConvert;
import com.ellevio.lib.util.HexUtil;

import java.util.Locale;

public class RfidPacketCommandEnd {
    private static final String TAG = RfidPacketCommandEnd.class.getSimpleName();

    private int commandId;
    private int errorCode;

    public RfidPacketCommandEnd(byte[] data) {
        if (data.length != 8) {
            ATLog.d(TAG, "ERROR. $RfidPacketCommandEnd() - Failed to invalid data length [%s]", HexUtil.toHexString(data));
            throw new IndexOutOfBoundsException();
        }

        try {
            this.commandId = BitConvert.toInt32(data, 0);
            this.errorCode = BitConvert.toInt32(data, 4);
        } catch (Exception e) {
            ATLog.error(TAG, e, "ERROR. $RfidPacketCommandEnd() - Failed to convert data [%s]", HexUtil.toHexString(data));
            throw e;
        }
    }

    @Override public String toString() {
        return String.format(Locale.US, "%d, %s", this.commandId, MacError.toErrorName(this.errorCode));
    }
}
