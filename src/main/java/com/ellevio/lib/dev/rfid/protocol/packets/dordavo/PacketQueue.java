/*
 * Buffers packets in first-in, first-out order, pairing each raw payload with its packet type and
 * a flag byte. enqueue and pop both lock the shared list, so one thread can add packets while
 * another removes them. size reads the count without taking that lock.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.dordavo;

import com.ellevio.lib.dev.rfid.protocol.type.HostPacketType;
import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.BitConvert;
import com.ellevio.lib.util.HexUtil;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class PacketQueue {

    private static final String TAG = PacketQueue.class.getSimpleName();
    private Queue<PacketData> packets = new LinkedList<>();

    public class PacketData {
        private HostPacketType type;
        private byte[] data;
        private byte flag;

        /**
         * The int type is resolved to a HostPacketType once, at construction. The data array is
         * stored by reference, so later changes to the caller's array show through getData.
         */
        public PacketData(int type, byte flag, byte[] data) {
            this.type = HostPacketType.fromValue(type);
            this.flag = flag;
            this.data = data;
        }

        public byte[] getData() {
            return this.data;
        }

        public byte getFlag() {
            return this.flag;
        }

        public HostPacketType getType() {
            return this.type;
        }

        @Override public String toString() {
            return String.format(Locale.US, "%s, [%s]", this.type, HexUtil.toHexString(this.data));
        }
    }

    public PacketQueue() {
    }

    public int size() {
        return this.packets.size();
    }

    /**
     * Builds an 8-byte payload with the int type written at offset 4 and bytes 0–3 left zero, then
     * queues it as packet type 1 with flag 0. If putInt32 throws, the error is logged and the
     * zero-filled buffer is queued anyway.
     */
    public void pushPacket2(int type) {
        byte[] data = new byte[8];

        try {
            BitConvert.putInt32(type, data, 4);
        } catch (Exception e) {
            ATLog.error(TAG, e, "ERROR. pushPacket(%d) - Failed to push packet", type);
        }

        enqueue(1, (byte) 0, data);
    }

    public void enqueue(int type, byte flag, byte[] data) {
        PacketData packet = new PacketData(type, flag, data);
        synchronized (this.packets) {
            this.packets.offer(packet);
        }
    }

    /**
     * Removes and returns the oldest packet, or null when the queue is empty.
     */
    public PacketData pop() {
        synchronized (this.packets) {
            return this.packets.poll();
        }
    }
}
