/*
 * Each choice wraps its code in one DordavoDirectionFieldOfView made at enum load; codes skip
 * declaration order, NARROW being 2.
 */
package com.dordavo.octane;

import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionFieldOfView;

public enum DirectionFieldOfView {
    READER_SELECTED(0),
    NARROW(2),
    WIDE(1);

    private final DordavoDirectionFieldOfView llrpValue;

    DirectionFieldOfView(int llrpValue) { this.llrpValue = new DordavoDirectionFieldOfView(llrpValue); }

    DordavoDirectionFieldOfView getLlrpValue() { return llrpValue; }
}
