package com.ellevio.lib.dev.rfid.module.i900ma;

/**
 * I900MA Commands
 */
public enum I900MACommand {

    /**
     * Set Property
     */
    SetProperty('x', "Set Property"),
    /**
     * Get Property
     */
    GetProperty('y', "Get Property"),

    /**
     * Inventory 6b Multi
     */
    Inventory6bMulti('b', "Inventory 6B Multi"),
    /**
     * Inventory 6b Single
     */
    Inventory6bSingle('a', "Inventory 6B Single"),
    /**
     * Inventory 6c Multi
     */
    Inventory6cMulti('f', "Inventory 6C Multi"),
    /**
     * Inventory 6c Single
     */
    Inventory6cSingle('e', "Inventory 6C Single"),
    /**
     * Inventory 6c Selection
     */
    Inventory6cSelect('d', "Inventory 6C Selection"),

    /**
     * Inventory Rail Multi
     */
    InventoryRailMulti('R', "Inventory Rail Multi"),

    /**
     * Inventory Any Multi
     */
    InventoryAnyMulti('k', "Inventory Any Multi"),
    /**
     * Inventory Any Ex Single
     */
    InventoryAnyExSingle('K', "Inventory Any Ex Single"),

    /**
     * Read Memory on 6c
     */
    ReadMemory6c('r', "Read Memory 6C"),
    /**
     * Read Memory on 6b
     */
    ReadMemory6b('c', "Read Memory 6B"),

    /**
     * Write Memory
     */
    WriteMemory('w', "Write Memory"),
    /**
     * Write Memory 6b
     */
    WriteMemory6b('C', "Write Memory 6B"),

    /**
     * Lock
     */
    Lock('l', "Lock Tag"),

    /**
     * Stop Operation
     */
    Stop('3', "Stop Operation");

    /**
     * Only the description is kept. The char code passed to the constructor is discarded, so no
     * command code can be read back from a constant.
     */
    private String description;

    /**
     * Initialize I900MACommand class
     * @param code      Command Code
     * @param desc      Description
     */
    private I900MACommand(char code, String desc) {
        // Code is not stored. Two constants may share a char, for example ReadMemory6b and
        // GetProperty differ only in case from others, and no lookup by char exists here.
        this.description = desc;
    }

    /**
     * Get text description
     *
     */
    @Override
    public String toString() {
        // Returns the human text, not the wire code, so toString must not be used to build a
        // command frame.
        return description;
    }
}
