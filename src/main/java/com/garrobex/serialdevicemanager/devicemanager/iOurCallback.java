/*
 * Callback contract for pushing a named string value under a path.
 */
package com.garrobex.serialdevicemanager.devicemanager;

public interface iOurCallback {
    void MgapPushVariable(String path, String name, String value);
}
