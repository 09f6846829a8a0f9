/*
 * Selects the Octane spatial mode that LLRPReader sets up: direction or location.
 */
package com.garrobex.serialdevicemanager.llrp;

public enum LLRP_OCTANE_TYPE {
    Direction,
    Location
}
