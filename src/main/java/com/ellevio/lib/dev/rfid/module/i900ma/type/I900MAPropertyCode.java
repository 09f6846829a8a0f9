package com.ellevio.lib.dev.rfid.module.i900ma.type;

/**
 * I900MA Property Codes
 */
public enum I900MAPropertyCode {

    /**
     * Unknown
     */
    Unknown(' ', "Unknown"),

    /**
     * Action
     */
    Action('A', "Action"),
    /**
     * Tag
     */
    Tag('T', "Tag"),
    /**
     * Command Result
     */
    Result('C', "Result"),
    /**
     * RSSI
     */
    Rssi('R', "RSSI"),

    /**
     * Save
     */
    Save('a', "Save"),
    /**
     * Buzzer
     */
    Buzzer('b', "Buzzer"),
    /**
     * Default
     */
    Default('d', "Default"),
    /**
     * Continuous Mode
     */
    ContinuousMode('c', "Continuous Mode"),
    /**
     * Antenna Status
     */
    AntennaStatus('e', "Antenna Status"),
    /**
     * Global Band
     */
    GlobalBand('f', "Global Band"),
    /**
     * Antenna Switching Count
     */
    AntennaSwitchingCount('k', "Antenna Switching Count"),
    /**
     * Packet Option
     */
    PacketOption('i', "Packet Option"),
    /**
     * Antenna Switching Time
     */
    AntennaSwitchingTime('j', "Antenna Switching Time"),
    /**
     * Power Idle Time
     */
    PowerIdleTime('0' , "Power Idle Time"),
    /**
     * Power Gain
     */
    PowerGain('p', "Power Gain"),
    /**
     * Version
     */
    Version('v', "Version"),

    /**
     * Access Password
     */
    AccessPassword('w', "Access Password"),

    /**
     * Reader Mode
     */
    ReaderMode('x', "Reader Mode"),
    /**
     * Auto Command
     */
    AutoCommand('y', "Auto Command"),

    /**
     * Mask Bank
     */
    MaskBank('9', "Mask Bank"),
    /**
     * Mask Offset
     */
    MaskOffset(';', "Mask Offset"),
    /**
     * Mask Action
     */
    MaskAction('8', "Mask Action"),
    /**
     * Mask Target
     */
    MaskTarget('s', "Mask Target"),

    /**
     * LBT Channel
     */
    LbtChannel('B', "LBT Channel");

    /**
     * Copy of I900MAPropertyCode in the parent package with the same constants and chars; the char
     * code is discarded and only the description is stored, so both copies must be edited
     * together.
     */
    private String description;

    /**
     * Initialize I900MAPropertyCode class
     * @param code      Property Code
     * @param desc      Description
     */
    private I900MAPropertyCode(char code, String desc) {
        // The property char is dropped here, so duplicates or typos among the codes cause no
        // error.
        this.description = desc;
    }

    /**
     * Get text description
     *
     */
    @Override
    public String toString() {
        // Yields the display name, not the property character used on the wire.
        return description;
    }
}
