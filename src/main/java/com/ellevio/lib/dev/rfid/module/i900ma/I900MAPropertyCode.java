package com.ellevio.lib.dev.rfid.module.i900ma;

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
     * Only the description is kept; the char property code given to each constant is dropped.
     * Property codes may not be retrieved from these constants, and no lookup by char exists.
     */
    private String description;

    /**
     * Initialize I900MAPropertyCode class
     * @param code      Property Code
     * @param desc      Description
     */
    private I900MAPropertyCode(char code, String desc) {
        // Code is ignored. Some chars also appear as command codes in I900MACommand, such as 'x'
        // and 'y', so the two sets are separate namespaces.
        this.description = desc;
    }

    /**
     * Get text description
     *
     */
    @Override
    public String toString() {
        // Returns the display name, not the protocol character. Callers that need the character
        // cannot get it here, because the constructor stores only the description.
        return description;
    }
}
