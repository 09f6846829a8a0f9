/*
 * Callbacks a chip uses to report card events, read data, job completion and messages to its host,
 * and to get an Android Context. BasicChip calls showMessage and jobDone.
 */
package com.garrobex.sionfclib;

import android.content.Context;

import com.garrobex.sioutils.RS4ContactlessConfig;

public interface BasicChipInterface {
    void newCSN(String CSN);

    void newPACS(byte[] PACSBits);

    void contactlessConfigRead(RS4ContactlessConfig cc);

    void sendData(byte[] buffer);

    void messageCardArrived();

    void messageCardRemoved();

    void messageCardDiscovered(BasicTag tag);

    void jobDone(int job, int status);

    void showMessage(String msg);

    Context getContext();

}
