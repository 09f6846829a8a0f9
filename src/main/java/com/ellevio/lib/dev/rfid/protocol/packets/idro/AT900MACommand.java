/*
 * Enumerates reader commands. Each constant is built from a single command character and a
 * readable description, but only the description is stored, so the character cannot be read back
 * from a constant.
 */
package com.ellevio.lib.dev.rfid.protocol.packets.idro;

public enum AT900MACommand {

    SetProperty('x', "Set Property"),
    GetProperty('y', "Get Property"),
    Inventory6bMulti('b', "Inventory 6B Multi"),
    Inventory6bSingle('a', "Inventory 6B Single"),
    Inventory6cMulti('f', "Inventory 6C Multi"),
    Inventory6cSingle('e', "Inventory 6C Single"),
    Inventory6cSelect('d', "Inventory 6C Selection"),
    InventoryRailMulti('R', "Inventory Rail Multi"),
    InventoryAnyMulti('k', "Inventory Any Multi"),
    InventoryAnyExSingle('K', "Inventory Any Ex Single"),
    ReadMemory6c('r', "Read Memory 6C"),
    ReadMemory6b('c', "Read Memory 6B"),
    WriteMemory('w', "Write Memory"),
    WriteMemory6b('C', "Write Memory 6B"),
    Lock('l', "Lock Tag"),
    Stop('3', "Stop Operation");

    private String description;

    AT900MACommand(char command, String description) {
        this.description = description;
    }

    /**
     * Returns the description, not the constant name. Code that needs a string for valueOf must
     * use name() rather than toString().
     */
    @Override
    public String toString() {
        return description;
    }

}
