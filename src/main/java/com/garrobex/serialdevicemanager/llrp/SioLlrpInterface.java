/*
 * Constants and callbacks shared by the LLRP reader code: error codes for sending commands, reader
 * connection states, and listener methods for scan progress, tag reads, location, direction
 * reports, reader state and errors.
 */
package com.garrobex.serialdevicemanager.llrp;

import java.util.ArrayList;

public interface SioLlrpInterface {
    ///////////////////////////////////////////////////////////////////////////
    //Ошибки отправки комманд
    int ERROR_SUCCESSFUL = 0;
    int ERROR_READER_NOT_CONNECTED = 1;
    int ERROR_READER_ALREADY_CONNECTED = 2;
    int ERROR_WRONG_PARAMETER = 3;
    int ERROR_WRONG_TYPE_OF_READER = 4;
    int ERROR_OCTANE_EXCEPTION = 5;
    /////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    int STATE_DISCONNECTED = 0;
    /**
     * ScannerIP treats STATE_CONNECTION_FAIL as a failed address and STATE_CONNECTED as a found
     * reader.
     */
    int STATE_CONNECTION_FAIL = 1;
    int STATE_CONNECTING =2;
    int STATE_CONNECTED = 3;
    int STATE_CONNECTION_LOST =4;
    int STATE_CONFIGURATION = 5;
    int STATE_CONFIGURED = 6;
    int STATE_DISCONNECTING = 7;
    ///////////////////////////////////////////////////////////////////////////

    void scanProgress(int currentIndex, int maxIndex);
    void scanFinished(int reason_code, String address);
    void onLocation(LocationData locationData);
    void onReaderState(String address, int state, String llrp_ip);
    void onTagDataList(ArrayList<TagData> tagDataList);
    void onError(String address, int error_code, String error_data);
    void onDirection(DirectionData data);
}
