package com.garrobex.serialdevicemanager.utilssio;

/**
 * Holds one runtime permission to request, its request code, the message shown to the user, and
 * how many times it has been asked for.
 */
public class TPermission
{
    /**
     * Starts at zero; nothing in this class increments it.
     */
    int iCntRequests = 0;
    String sMessage;
    int iREQUEST_CODE;
    String mPermission;

    public TPermission(int iRequestCode, String permission, String sMessage)
    {
        this.sMessage = sMessage;
        iREQUEST_CODE = iRequestCode;
        mPermission = permission;
    }
}
