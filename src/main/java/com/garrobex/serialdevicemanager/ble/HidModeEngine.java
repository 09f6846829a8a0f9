/*
 * Reads or changes a device's HID mode over BLE by chaining command sessions. readHidMode and
 * setHidMode queue session numbers in lstEngine and read a mode characteristic. Each mode value
 * then comes in through onTruconnectMode: when no result is pending, value 3 starts the next
 * queued session and any other value writes 3 to that characteristic. Each session builds a
 * command list and runs it through a new CmdModeHandler, which calls back into sendCommand,
 * onParsedData and finishSession, while setCmdModeData feeds it the device's replies. When a read
 * or write is done, onParsedData or finishSession writes 1 to the mode characteristic and sets a
 * wait flag, and the next onTruconnectMode reports the result through iHidModeCallback.
 */
package com.garrobex.serialdevicemanager.ble;

import android.content.Context;
import android.widget.Toast;

import com.garrobex.blelib.LIBHandlerAPI;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class HidModeEngine implements CmdModeHandler.CmdModeHandlerInterface {

    String              deviceAddress;
    LIBHandlerAPI       bleApi;
    Context             context;

    /**
     * Session numbers still to run, in order; the head is removed as its session starts. Sessions
     * 0 to 2 set a mode, 3 reads the mode, 4 reads it before a change, and 5 saves and resets.
     */
    private ArrayList<Integer> lstEngine = new ArrayList<Integer>();
    /**
     * Number of the session currently or last run; onParsedData and finishSession branch on it.
     */
    int mCurrentEngineMode = -1;

    CmdModeHandler cmdModeHandler = null;

    /**
     * Set only by setHidMode and kept across calls; when true, writeHidMode adds session 5 after
     * the mode session.
     */
    private boolean bSave_mode = false;

    /**
     * Mode parsed from the get-mode reply, or -2 when the reply is not a number.
     */
    int iCurrentHidMode = -1;
    /**
     * Target given to setHidMode, set back to -1 once it has been compared.
     */
    int iHidModeToAssign = -1;
    /**
     * Result reported for a write once onTruconnectMode receives mode value 1.
     */
    int iWriteHidModeResult = -1;
    /**
     * Set after 1 is written to the mode characteristic, so that the next onTruconnectMode reports
     * a write result instead of driving sessions.
     */
    boolean bWaitForMode=false;
    int iHidModeToRead= -1;
    /**
     * Same role as bWaitForMode, but for a pending read result.
     */
    boolean bWaitForModeRead=false;

    /**
     * Reused for every session and handed to the CmdModeHandler, which consumes it from the front.
     */
    private ArrayList<CmdModeCommand> lstCommands= new ArrayList<CmdModeCommand>();

    iHidModeCallback callback;

    HidModeEngine(String addr, LIBHandlerAPI BLEapi, Context ctx, iHidModeCallback caller) {
        deviceAddress = addr;
        bleApi = BLEapi;
        context = ctx;
        callback = caller;
    }

    public void onConnectedDevice(String address) {
        SdmHandler.gLogger.putt("HidModeEngine.onConnectedDevice: [%s] %s \n", deviceAddress,address);
        if (address.equals(deviceAddress)) {
            if (lstEngine.size() > 0) {
            }
        }
    }

    /**
     * Replaces the session queue with the single mode session for the target. iOS coming from
     * Windows or old mode 20, and Windows coming from iOS or old mode 10, queue nothing:
     * finishSession runs at once with reason 3 and result 1, and session 5 is not added. A mode
     * outside 0 to 2 queues only session 5, or nothing. Returns 0 on every path.
     */
    public int writeHidMode(int oldMode, int mode) {
        SdmHandler.gLogger.putt("HidModeEngine.writeHidMode(%d -> %d) bSave_mode: %B\n", oldMode, mode,bSave_mode);

        int iRes=0;
        lstEngine.clear();
        bWaitForMode=false;
        bWaitForModeRead=false;

        switch (mode) {
            case iHidModeCallback.HID_MODE_BLE:
                lstEngine.add(0);
                break;

            case iHidModeCallback.HID_MODE_IOS: {
                // Coming from windows mode the TC switches modes by itself
                if (oldMode==iHidModeCallback.HID_MODE_WIN || oldMode==20) {
                    mCurrentEngineMode = 1;
                    finishSession(3,1);
                    return 0;
                } else {
                    lstEngine.add(1);
                }
            }break;

            case iHidModeCallback.HID_MODE_WIN:{
                // Coming from ios mode the TC switches modes by itself
                if (oldMode==iHidModeCallback.HID_MODE_IOS || oldMode==10) {
                    mCurrentEngineMode = 2;
                    finishSession(3,1);
                    return 0;
                } else {
                    lstEngine.add(2);
                }
            }break;
        }

        if (bSave_mode) {
            lstEngine.add(5);
        }

        return iRes;
    }



    /**
     * Writes the mode as one byte, keeping only its low 8 bits, and returns the BLE API's code,
     * which callers treat as success when 0.
     */
    int writeHidModeChar(int iMode) {
        byte byHidMode[] = new byte[1];
        byHidMode[0] = (byte)iMode;
        int iRes = bleApi.writeData(deviceAddress, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7", ByteBuffer.wrap(byHidMode));
        SdmHandler.gLogger.putt(String.format("HidModeEngine. Set mode = %d res=%d\n", iMode, iRes));
        return iRes;
    }

    /**
     * Queues session 3 and reads the mode characteristic; the session starts only when
     * onTruconnectMode receives 3.
     */
    public int readHidMode() {
        int iRes;
        SdmHandler.gLogger.putt("HidModeEngine.readHidMode.\n");

        lstEngine.clear();
        bWaitForMode=false;
        bWaitForModeRead=false;
        lstEngine.add(3);
        iRes = readHidModeData();
        return iRes;
    }

    /**
     * Stores the target and the save flag, queues session 4, which reads the current mode first,
     * and reads the mode characteristic.
     */
    public int setHidMode(int iMode, boolean saveMode) {
        int iRes;
        SdmHandler.gLogger.putt("HidModeEngine.writeHidMode(%d)\n", iMode);

        iHidModeToAssign=iMode;
        bSave_mode=saveMode;

        lstEngine.clear();
        lstEngine.add(4);
        iRes = readHidModeData();
        return iRes;
    }

    /**
     * Sessions 0, 1 and 2 send one set-mode command whose argument equals the session number; 3
     * and 4 enter command mode and ask for the HID mode; 5 saves and resets. Any other number
     * gives an empty list, so the new handler sends nothing. The new handler replaces any earlier
     * one.
     */
    private void startSession(int iMode) {
        SdmHandler.gLogger.putt("HidModeEngine.makeSession: %d \n", iMode);

        mCurrentEngineMode=iMode;

        lstCommands.clear();
        switch (iMode) {
            case 1:
            case 2:
            case 0:
                int iFinalMode=0;
                if (iMode==1)
                    iFinalMode=1;
                else if (iMode==2) {
                    iFinalMode = 2;
                }
                lstCommands.add(new CmdModeCommand(6, CmdModeCommand.setModeCommand(iFinalMode)));
                break;

            case 4:
            case 3:
                lstCommands.add(new CmdModeCommand(1, CmdModeCommand.enterCmdModeCommand()));
                lstCommands.add(new CmdModeCommand(2, CmdModeCommand.inCmdModeCommand()));
                lstCommands.add(new CmdModeCommand(5, CmdModeCommand.getHidModeCommand()));
                break;

            case 5:
                lstCommands.add(new CmdModeCommand(3, CmdModeCommand.saveCommand()));
                lstCommands.add(new CmdModeCommand(4, CmdModeCommand.resetCommand()));
                break;
        }

        cmdModeHandler = new CmdModeHandler(deviceAddress,this);
        cmdModeHandler.setCommandQueue(lstCommands);
    }

    /**
     * With a write result pending, value 1 reports iWriteHidModeResult and any other value reports
     * 0x10. A pending read is reported whatever the value. Value 3 with an empty session queue
     * does nothing.
     */
    public void onTruconnectMode(int iMode) {
        SdmHandler.gLogger.putt("HidModeEngine.onTruconnectMode: %d [bWaitForMode:%B, bWaitForModeRead:%B ]\n", iMode, bWaitForMode,bWaitForModeRead);
        int iFinalResult;
        if (bWaitForMode) {
            bWaitForMode = false;
            if (iMode == 1) {
                iFinalResult = iWriteHidModeResult;
            } else {
                iFinalResult = 0x10;
            }
            callback.onWriteHidModeResult(deviceAddress, iFinalResult);
            return;
        } else if (bWaitForModeRead) {
            bWaitForModeRead=false;
            iFinalResult=iHidModeToRead;
            callback.onReadHidModeResult(deviceAddress, iFinalResult);
            return;
        }
        else {
            if (iMode==3) {

                if (lstEngine.size()>0) {
                    startSession(lstEngine.get(0));
                    lstEngine.remove(0);
                }
            } else {
                // Change mode
                writeHidModeChar(3);
            }
        }
    }

    /**
     * Only replies to command 5 in sessions 3 and 4 are used. For a read, 1 is written to the mode
     * characteristic, and the result then waits for onTruconnectMode, or -2 is reported if the
     * write fails. For a change, a current mode that differs from the target refills lstEngine
     * through writeHidMode. Returns true in every case, so the handler goes on to the next queued
     * command.
     */
    @Override
    public boolean onParsedData(int lastCommand, String strData) {

        SdmHandler.gLogger.putt("HidModeEngine.parsedData.LastCommand:%d (mCurrentEngineMode:%d):  %s \n", lastCommand, mCurrentEngineMode, strData);
        if (lastCommand==5) {
            if (mCurrentEngineMode==3 || mCurrentEngineMode==4) {
                SdmHandler.gLogger.putt("HidModeEngine.parsedData.Hid mode: %s\n", strData);
                if (context!=null)
                    ToastSdm.toastInfo(context, "HID mode: " + strData, Toast.LENGTH_LONG);

                try {
                    iCurrentHidMode= Integer.parseInt(strData);
                } catch (NumberFormatException nfe) {
                    iCurrentHidMode=-2;
                }
            }

            if (mCurrentEngineMode==3) {
                int iFinalResult;
                iFinalResult=iCurrentHidMode;
                iHidModeToRead=iFinalResult;

                int iRes=writeHidModeChar(1);
                SdmHandler.gLogger.putt("HidModeEngine.parsedData.writeTruconectMode: res=%d \n",iRes);

                if (iRes!=0) {
                    callback.onReadHidModeResult(deviceAddress, -2);
                } else
                    bWaitForModeRead=true;
            } else if (mCurrentEngineMode==4) {
                if (iCurrentHidMode==iHidModeToAssign) {
                    // Nothing to write; the result is reported when this session's queue runs out.
                    iWriteHidModeResult = 0;
                } else {
                    writeHidMode(iCurrentHidMode, iHidModeToAssign);
                }
                iHidModeToAssign=-1;
            }
        }
        return true;
    }

    /**
     * Starts a read of the mode characteristic and returns the BLE API's result code.
     */
    int readHidModeData()
    {
        int iRes;
        iRes = bleApi.readData(deviceAddress, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7");
        SdmHandler.gLogger.putt(String.format("readTruconectMode. res:%d\n",  iRes));
        return iRes;
    }


    @Override
    public void sendCommand(CmdModeCommand cc) {
        SdmHandler.gLogger.putt("HidModeEngine.sendCommand: %d \n", cc.getId());
        // CR LF ends each command line written to the command characteristic.
        String command = cc.getText() + "\r\n";
        bleApi.writeData(deviceAddress, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", command);
    }

    /**
     * Reasons 0, 1 and 2 come from the handler and drop it; reason 3 comes from writeHidMode. A
     * non-empty lstEngine just starts its next session. Otherwise the final result is worked out.
     * For a read, a failing code gives -2, or -1 for codes 7 and 3. For a write, a failing code
     * gives 34, or 0 for codes 7 and 3, and reason 3 passes its own result through.
     */
    @Override
    public void finishSession(int leavingReason, int result) {
        SdmHandler.gLogger.putt("HidModeEngine.finishSession: Reason:%d, Result:%d lstEngine:%d mCurrentEngineMode:%d\n", leavingReason, result,lstEngine.size(),mCurrentEngineMode);

        int iRes;

        switch (leavingReason) {
            case 0:
            case 1:
            case 2:
                cmdModeHandler = null;
                SdmHandler.gLogger.putt("HidModeEngine == null\n");
        }

        if (lstEngine.size()>0) {
            startSession(lstEngine.get(0));
            lstEngine.remove(0);
        } else {
            // A read that ended with reason 0 already had 1 written and its wait flag set in
            // onParsedData, so only a failing code is handled here.
            if (mCurrentEngineMode==3) {
                if (leavingReason==1 && result!=0) {
                    if (result!=7 && result!=3) {
                        iHidModeToRead = -2; // there are problems
                    } else {
                        iHidModeToRead = -1; // there are problems
                    }

                    iRes=writeHidModeChar(1);
                    SdmHandler.gLogger.putt("HidModeEngine.finishSession.STREAM_MODE: res=%d \n",iRes);

                    if (iRes==0)
                        bWaitForModeRead=true;
                    else
                        callback.onReadHidModeResult(deviceAddress, iHidModeToRead);
                }
            } else {
                if (leavingReason == 4) {
                    iWriteHidModeResult = 0;
                } else if (leavingReason == 1 && result != 0) {
                    if (result!=7 && result!=3) {
                        iWriteHidModeResult = 34; // there are problems
                    } else {
                        iWriteHidModeResult = 0;
                    }
                } else if ((leavingReason == 0 || leavingReason==2) && result == 0) {
                    iWriteHidModeResult = 0;

                    // Reason 2 follows the reset command, so the result is reported at once
                    // without writing to the mode characteristic.
                    if (leavingReason==2) {
                        callback.onWriteHidModeResult(deviceAddress,iWriteHidModeResult);
                        SdmHandler.gLogger.putt("HidModeEngine.finishSession.iWriteHidModeResult: %d, bWaitForMode=%B\n", iWriteHidModeResult,bWaitForMode);
                        return;
                    }
                } else if (leavingReason == 3) {
                    iWriteHidModeResult = result;
                }

                // After this write succeeds, onTruconnectMode reports the write result; if the
                // write fails, 0x10 is reported straight away.
                iRes=writeHidModeChar(1);
                SdmHandler.gLogger.putt("HidModeEngine.finishSession.STREAM_MODE: res=%d \n",iRes);

                if (iRes==0)
                    bWaitForMode=true;
                else
                    callback.onWriteHidModeResult(deviceAddress, 0x10);

                SdmHandler.gLogger.putt("HidModeEngine.finishSession.iWriteHidModeResult: %d, bWaitForMode=%B\n", iWriteHidModeResult,bWaitForMode);
            }
        }
    }

    /**
     * Listener methods
     **/
    public void setCmdModeData(byte[] data) {
        // Bytes are decoded with the platform default charset and passed on; chunks that arrive
        // while no session is running are only logged.
        String strData = new String(data);
        SdmHandler.gLogger.putt("HidModeEngine.setCmdModeData: %s \n",strData);
        if (cmdModeHandler!=null)
            cmdModeHandler.processResponse(strData);
        else
            SdmHandler.gLogger.putt("cmdModeHandler == null\n");
    }



}
