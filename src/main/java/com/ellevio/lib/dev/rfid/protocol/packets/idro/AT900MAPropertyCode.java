/*
 * Enumerates reader property codes, each built from a single character and a readable description.
 * Only the description is stored, and toString returns it. Unknown is given a space character.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.idro;

public enum AT900MAPropertyCode {

    Unknown(' ', "Unknown"),

    Action('A', "Action"),
    Tag('T', "Tag"),
    Result('C', "Result"),
    Rssi('R', "RSSI"),
    Save('a', "Save"),
    Buzzer('b', "Buzzer"),
    Default('d', "Default"),
    ContinuousMode('c', "Continuous Mode"),
    AntennaStatus('e', "Antenna Status"),
    GlobalBand('f', "Global Band"),
    AntennaSwitchingCount('k', "Antenna Switching Count"),
    PacketOption('i', "Packet Option"),
    AntennaSwitchingTime('j', "Antenna Switching Time"),
    PowerIdleTime('0', "Power Idle Time"),
    PowerGain('p', "Power Gain"),
    Version('v', "Version"),
    AccessPassword('w', "Access Password"),
    ReaderMode('x', "Reader Mode"),
    AutoCommand('y', "Auto Command"),
    MaskBank('9', "Mask Bank"),
    MaskOffset(';', "Mask Offset"),
    MaskAction('8', "Mask Action"),
    MaskTarget('s', "Mask Target"),
    LbtChannel('B', "LBT Channel");

    private String description;

    AT900MAPropertyCode(char code, String description) {
        this.description = description;
    }

    /**
     * Returns text such as "Global Band", so name() is the value that round-trips through valueOf.
     */
    @Override
    public String toString() {
        return description;
    }

}
