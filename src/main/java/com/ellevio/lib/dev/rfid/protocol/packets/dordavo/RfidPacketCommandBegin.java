/*
 * Parses a command-begin payload of exactly eight bytes. The 32-bit value at offset 0 is mapped to
 * a MacCommand, and the 32-bit value at offset 4 is kept as a plain integer. Any other length, or
 * any conversion failure, is logged and then thrown to the caller.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.dordavo;

import com.ellevio.lib.dev.rfid.protocol.type.MacCommand;
import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.BitConvert;
import com.ellevio.lib.util.HexUtil;

import java.util.Locale;

public class RfidPacketCommandBegin {
    private static final String TAG = RfidPacketCommandBegin.class.getSimpleName();

    private MacCommand command;
    private int value;

    public RfidPacketCommandBegin(byte flag, byte[] data) {

        // A payload that is not exactly 8 bytes long is rejected with IndexOutOfBoundsException
        // before any field is read.
        if (data.length != 8) {
            ATLog.d(TAG, "ERROR. $RfidPacketCommandBegin() - Failed to invalid data length [%s]", HexUtil.toHexString(data));
            throw new IndexOutOfBoundsException();
        }

        try {
            this.command = MacCommand.fromValue(BitConvert.toInt32(data, 0));
            this.value = BitConvert.toInt32(data, 4);
        } catch (Exception e) {
            ATLog.error(TAG, e, "ERROR. $RfidPacketCommandBegin() - Failed to convert data [%s]", HexUtil.toHexString(data));
            // Rethrowing means the caller never receives an instance with only some fields set.
            throw e;
        }
    }

    public MacCommand getCommand() {
        return this.command;
    }

    @Override public String toString() {
        return String.format(Locale.US, "%s, %d", this.command, this.value);
    }
}
