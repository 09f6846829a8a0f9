/*
 * Holds one permission request: its permission name, request code and message, plus an
 * iCntRequests counter that starts at zero and is changed only from outside.
 */
package com.garrobex.serialdevicemanager.utilssio;

public class TPermission
{
    public int iCntRequests = 0;
    public String sMessage;
    public int iREQUEST_CODE;
    public String mPermission;

    public TPermission(int iRequestCode, String permission, String sMessage)
    {
        this.sMessage = sMessage;
        iREQUEST_CODE = iRequestCode;
        mPermission = permission;
    }
}
