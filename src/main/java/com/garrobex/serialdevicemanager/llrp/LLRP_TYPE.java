/*
 * Selects the reader path: LLRP uses JavaLtk, while XARRAY and XSPAN use Octane.
 */
package com.garrobex.serialdevicemanager.llrp;

public enum LLRP_TYPE {
    LLRP,XARRAY, XSPAN
}
