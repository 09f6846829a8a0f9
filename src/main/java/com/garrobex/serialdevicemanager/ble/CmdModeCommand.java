package com.garrobex.serialdevicemanager.ble;

/**
 * One TruConnect command-mode line of a CmdModeHandler session, with the id its reply is matched
 * by: 1 response header on, 2 echo on (both may be echoed, as the module's echo state is not known
 * before them), 3 save, 4 reset (no reply), 5 read the HID mode, 6 set the HID mode. The text has
 * no line end; the sender adds "\r\n".
 */
class CmdModeCommand {
    private final int id;
    private final String text;

    /**
     * Nothing is checked here. The id must be one of those listed above, and the text must not end
     * in a line end, since the sender appends "\r\n".
     */
    CmdModeCommand(int iId, String sText) {
        id = iId;
        text = sText;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Turns the response header on, so each reply starts with "R" + code + length.
     */
    public static String enterCmdModeCommand() {
        return "set sy c h 1";
    }

    /**
     * Turns echo on: the replies after it start with the command line, as CmdModeHandler expects.
     */
    public static String inCmdModeCommand() {
        return "set sy c e 1";
    }

    public static String getHidModeCommand() {
        return "get hi m";
    }

    /**
     * Mode 0 BLE, 1 iOS, 2 Windows (iHidModeCallback).
     */
    public static String setModeCommand(int iMode) {
        // The mode is appended as given, with no range check: 2 gives "set hi m 2".
        return "set hi m " + iMode;
    }

    public static String saveCommand() {
        return "save";
    }

    public static String resetCommand() {
        return "reboot";
    }
}
