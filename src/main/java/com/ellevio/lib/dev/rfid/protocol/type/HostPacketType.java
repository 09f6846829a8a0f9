package com.ellevio.lib.dev.rfid.protocol.type;

/**
 * Type of a packet from the module, the 16-bit value at bytes 2 and 3 of its header: the packet
 * class in the high byte and the type inside the class in the low byte.
 */
public enum HostPacketType {
    UNKNOWN(0xFFFF),
    RFID_PACKET_TYPE_COMMAND_BEGIN(0x0000),
    RFID_PACKET_TYPE_COMMAND_END(0x0001),
    RFID_PACKET_TYPE_18K6C_INVENTORY(0x0005),
    RFID_PACKET_TYPE_18K6C_TAG_ACCESS(0x0006);

    private final int value;

    HostPacketType(int value) {
        this.value = value;
    }

    /**
     * Returns UNKNOWN for a value with no constant.
     */
    public static HostPacketType fromValue(int value) {
        // value is the assembled 16-bit number: class 0x00 with type 0x06 gives 0x0006,
        // RFID_PACKET_TYPE_18K6C_TAG_ACCESS.
        for (HostPacketType type : HostPacketType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
