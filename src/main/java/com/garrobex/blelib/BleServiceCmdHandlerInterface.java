/*
 * Callback contract for handling service commands delivered as Android Message objects.
 */
package com.garrobex.blelib;

import android.os.Message;

public interface BleServiceCmdHandlerInterface {
    void BleCmdProcData(Message msg);
}
