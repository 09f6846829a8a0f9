/*
 * Runs BLE operations one at a time. The addCommand overloads queue commands by device address,
 * and triggerNextCommand runs a command against the BLEConnection found for that address.
 * processNextCommand peeks at the head of the queue and sends it through SendCommandToBLE, which
 * returns a numeric status. Only status 0 marks the handler busy. The busy flag and queue access
 * share mCommandLock. A per-address write delay can arm a main-looper timer that holds back
 * writes; when it fires, it clears the busy flag and triggers the next command.
 */
package com.garrobex.blelib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.NoSuchElementException;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

public class BLEQueueHandler {

    /**
     * Pending commands. Enqueue, dequeue and peek all happen under mCommandLock, while
     * clearQueue's removeByAddr runs outside it.
     */
    private BLECommandQueue mQueue;
    BLEConnectionList mConnList;
    /**
     * Command most recently peeked by processNextCommand; it is set back to null when a write is
     * held back by the timer or the peek finds nothing.
     */
    private BLECommand mCurrentCommand;
    /**
     * Per-address write delays kept by setWriteTimeout; an entry with the address "all" is the
     * fallback for a device that has no entry of its own.
     */
    SearchableList<DelayWrData> listDelayWriteData = new SearchableList<>();
    /**
     * Set true only by triggerNextCommand after a send returns status 0, and cleared by the write
     * timer, by clearQueue when the queue ends up empty, or by processNextCommand; while it is
     * true, triggerNextCommand sends nothing.
     */
    private boolean mCommandInProgress = false;
    public volatile Object mCommandLock = new Object();
    public static final int RETRY_COUNT_MAX = 3;
    /**
     * Static, so every handler instance shares it: it counts consecutive failed sends of the write
     * at the head of the queue, and RETRY_COUNT_MAX of 3 allows one attempt plus three retries.
     */
    public static int mRetryCount = 0;
    // Таймаут запис в BLE устройство
    private Handler mHandlerTimeoutWrite;
    /**
     * Non-null while a write delay is running, which makes processNextCommand hold back any write
     * whose address has a positive delay.
     */
    private Runnable timeoutWriteRunnable;
    /**
     * Timer length passed to postDelayed, in milliseconds; it always holds the value from the
     * latest setWriteTimeout call, whatever address that call named.
     */
    long lWriteTimeout = 0;
    String sWrTimeoutAddress = "";


    /**
     * Delay entry for one address or for "all"; toString returns just the address.
     */
    public class DelayWrData {
        String Address;
        long lDelay;

        public DelayWrData (String _Address, long _lDelay) {
            Address = _Address;
            lDelay = _lDelay;
        }

        @Override
        public String toString() {
            return Address;
        }
    }

    /**
     * The list may be null; SendCommandToBLE then returns status 1 and isGattConnected returns
     * false for every address.
     */
    BLEQueueHandler(BLEConnectionList connList) {
        mConnList = connList;
        mQueue = new BLECommandQueue();
    }

    /**
     * Clears only the static retry counter.
     */
    private void resetBuffers () {
        mRetryCount = 0;

    }

    /**
     * Looks up the connection and characteristic, makes one connection call and returns a status:
     * 0 success, 1 no connection list, 2 no connection for the address, 3 GATT not connected for a
     * non-CONNECT command, 4 to 9 a failed CONNECT, DISCONNECT, NOTIFY, READ, WRITE_STRING or
     * WRITE_BYTES in that order, 10 a missing characteristic, 11 an unhandled type. Every non-zero
     * path except 10 and 11 logs, and every non-zero path sets an error message on the command.
     */
    int SendCommandToBLE (BLECommand Command) {
        int iRes = 3;
        String sAddr = Command.getAddr();
        BLEcmdType CmdType = Command.getType();
        boolean bVal = Command.getBoolean();

        String sUid = Command.getService();
        String sNik = Command.getCharacteristic();


        if (mConnList != null) {
            BLEConnection conn = mConnList.findConnection(sAddr);
            if (conn == null) {
                iRes = 2;
                BLEService.gLogger.putt("Connection == null\n");
                Command.setErrorMessage("connection is null");
            } else {
                // CONNECT is the only type sent while the connection status is not 3; every other
                // type stops here and keeps the preset status 3.
                if (CmdType != BLEcmdType.CONNECT && !isGattConnected(sAddr)) {
                    BLEService.gLogger.putt("GATT == null\n");
                    Command.setErrorMessage("GATT is null");
                } else {
                    BluetoothGattCharacteristic characteristic = null;

                    // A non-empty service UUID narrows the search to that service; otherwise the
                    // search uses the name alone. A null name leaves the characteristic null, so
                    // NOTIFY, READ and writes then end with status 10.
                    if (sNik != null) {
                        if (sUid != null && sUid.length() > 0) {
                            characteristic = conn.getCharacteristic2(sUid, sNik);
                        } else {
                            characteristic = conn.findCharacteristic(sNik);
                        }
                    }

                    String pot = "";
                    // The resolved display name is used only in the log text.
                    String sCharName = characteristic != null
                            ? BLEGattAttributes.lookup(sNik, characteristic.getUuid().toString()) : "";

                    pot = pot + String.format("SendBLECommand.[characteristic=%s]:\n[addr=%s] [type=%s]\n", sCharName, sAddr, CmdType.toString());

                    // Preset because the NOTIFY, READ and write branches leave iRes unchanged when
                    // the characteristic is null, which makes them return 10.
                    iRes = 10;

                    switch (CmdType) {
                        case CONNECT:
                            pot = pot + " CONNECT\n";
                            if (!conn.connect(sAddr, bVal)) {
                                Command.setErrorMessage("CONNECT error");
                                iRes = 4;
                            } else
                                iRes = 0;
                            break;
                        case DISCONNECT:
                            pot = pot + " DISCONNECT\n";
                            if (!conn.disconnect()) {
                                Command.setErrorMessage("DISCONNECT error");
                                iRes = 5;
                            } else
                                iRes = 0;
                            break;
                        case NOTIFY:
                            if (characteristic != null) {
                                pot = pot + String.format(" NOTIFY: %B\n", Command.getBoolean());
                                if (!conn.enableNotification(characteristic, Command.getBoolean())) {
                                    Command.setErrorMessage("NOTIFY error");
                                    iRes = 6;
                                } else
                                    iRes = 0;
                            } else
                                Command.setErrorMessage("NOTIFY error: Characteristic is null");
                            break;
                        case READ:
                            if (characteristic != null) {
                                pot = pot + " READ\n";
                                if (!conn.readCharacteristic(characteristic)) {
                                    Command.setErrorMessage("READ error");
                                    iRes = 7;
                                } else
                                    iRes = 0;
                            } else
                                Command.setErrorMessage("READ error: Characteristic is null");
                            break;
                        case WRITE_STRING:
                            if (characteristic != null) {
                                String sData = Command.getStringData();
                                pot = pot + String.format(" WRITE_STRING[%d]: %s\n", sData.length(), sData);
                                characteristic.setValue(sData);
                                if (!conn.writeCharacteristic(characteristic)) {
                                    Command.setErrorMessage("WRITE_STRING error");
                                    iRes = 8;
                                } else
                                    iRes = 0;
                            } else
                                Command.setErrorMessage("WRITE_STRING error: Characteristic is null");
                            break;
                        case WRITE_BYTES:
                            if (characteristic != null) {
                                // array() exposes the whole backing array, so the buffer's
                                // position and limit are ignored and every byte in it is logged
                                // and written.
                                byte[] data = Command.getBinaryData().array();
                                pot = pot + String.format(" WRITE_BYTES:[%d] ", data.length);
                                for (int i = 0; i < data.length; i++)
                                    pot = pot + String.format("[%02X]", data[i]);
                                pot = pot + "\n";

                                characteristic.setValue(Command.getBinaryData().array());
                                if (!conn.writeCharacteristic(characteristic)) {
                                    iRes = 9;
                                    Command.setErrorMessage("WRITE_BYTES error");
                                } else
                                    iRes = 0;
                            } else
                                Command.setErrorMessage("WRITE_BYTES error: Characteristic is null");
                            break;
                        default:
                            iRes = 11;
                            Command.setErrorMessage("Undefined command");

                    }
                    // The log text is built during the switch and written once, after the
                    // connection call has returned.
                    BLEService.gLogger.putt(pot);
                }
            }
        }
        else {
            BLEService.gLogger.putt("ConnectionList == null\n");
            Command.setErrorMessage("device is not connected");
            iRes = 1;
        }

        BLEService.gLogger.putt("*** BLEQueueHandler:SendCommandToBLE.End. Status:%d ****\n", iRes);
        return iRes;
    }


    /**
     * Each overload builds a BLECommand from its arguments and queues it under mCommandLock,
     * returning the result of enqueue; none of them starts sending, which needs
     * triggerNextCommand.
     */
    boolean addCommand(String sAddress, BLEcmdType cmd) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s\n", sAddress, mQueue.size(), cmd.name());
            return mQueue.enqueue(new BLECommand(sAddress, cmd));
        }
    }

    /**
     * Cancels the single write timer even if it was armed for another address, then drops this
     * address's queued commands. The busy flag is cleared only when the queue is empty afterwards,
     * so it stays set while other devices still have commands queued.
     */
    public void clearQueue (String sAddress) {
        BLEService.gLogger.putt("BLEQueueHandler:clearQueue commands: %s\n", sAddress);
        removeCallbacksTimeoutWrite();
        mQueue.removeByAddr(sAddress);

        synchronized (mCommandLock) {
            if (mQueue.size() == 0) {
                setCommandInProgress(false);
            }
        }
    }

    /**
     * Removes and returns the head, or returns null when dequeue signals an empty queue by
     * throwing NoSuchElementException.
     */
    BLECommand getNextCommand() {
        synchronized (mCommandLock) {

            BLECommand command = null;
            try {
                command = mQueue.dequeue();
            } catch (NoSuchElementException e) {
                return null;
            }

            return command;
        }
    }

    /**
     * Получить запись но не удаляет
     * @return record
     */
    BLECommand getNextElementCommand() {
        // Same null rule as getNextCommand, applied to peek.
        synchronized (mCommandLock) {

            BLECommand command = null;
            try {
                command = mQueue.peek();
            } catch (NoSuchElementException e) {
                return null;
            }

            return command;
        }
    }

    boolean isCommandInProgress() {
        synchronized (mCommandLock) {
            return mCommandInProgress;
        }
    }

    /**
     * True only when a connection exists for the address and its status equals 3; a null list or
     * an unknown address gives false.
     */
    public boolean isGattConnected (String Address) {
        boolean bRes = false;
        if(mConnList != null) {
            BLEConnection conn = mConnList.findConnection(Address);
            if (conn != null) {
                if(conn.getConnectionStatus() == 3)
                    bRes = true;
            }
        }
        return bRes;
    }


    /**
     * Only triggerNextCommand calls this, while it holds mCommandLock. Writes stay at the head
     * while they are sent and are dequeued only after success, a status that is not retried, or
     * the retry limit. For a write, a positive delay for its address or for "all" either holds the
     * command back with status -1 or arms a new timer before the send.
     */
    BLECommand processNextCommand() {

        synchronized (mCommandLock) {
            BLECommand command = getNextElementCommand();
            mCurrentCommand = command;

            if (mCurrentCommand != null) {
                if(command.getType() == BLEcmdType.WRITE_BYTES || command.getType() == BLEcmdType.WRITE_STRING) {
                    // The device's own entry wins over "all": with "all" at 200 and this address
                    // at 0, the lookup finds the 0 entry and no timer starts.
                    DelayWrData dData = listDelayWriteData.get(mCurrentCommand.getAddr());
                    if(dData == null)
                        dData = listDelayWriteData.get("all");

                    if(dData != null) {
                        if (dData.lDelay > 0) {
                            BLEService.gLogger.putt("BLEQueueHandler[TimeoutWrite]:processNextCommand[%s]: %d \n", dData.Address, dData.lDelay);
                            // A pending timer means an earlier delayed write is still inside its
                            // delay. Status -1 stops triggerNextCommand from setting the busy
                            // flag, and the peeked command stays at the head until the timer fires
                            // and triggers again.
                            if (timeoutWriteRunnable != null) {
                                BLEService.gLogger.putt("BLEQueueHandler[TimeoutWrite]:processNextCommand. In timeout of Write \n");
                                command.setStatus(-1);
                                setCommandInProgress(false);
                                mCurrentCommand = null;
                                return command;
                            }
                            // Runs for lWriteTimeout, the last delay set for any address, which
                            // need not equal dData.lDelay; the timer is armed before the send, so
                            // it runs even if the write fails.
                            startTimeoutWrite(lWriteTimeout);
                        }
                    }
                } else {
                    getNextCommand(); // Убрать команду из очереди
                }

                // Non-write commands were dequeued before this send, so a failed READ, NOTIFY,
                // CONNECT or DISCONNECT is not retried.
                int res = SendCommandToBLE(command);
                command.setStatus(res);
                BLEService.gLogger.putt("status :%d\n", res);
                if (command.getType() == BLEcmdType.WRITE_BYTES || command.getType() == BLEcmdType.WRITE_STRING) {
                    // Status 8 (WRITE_STRING failure) and status 9 (WRITE_BYTES failure) are
                    // both retried.
                    if (res == 8 || res == 9) {
                        // Trace for a write that fails every time: failures 1 to 3 raise
                        // mRetryCount to 1, 2 and 3 and keep the write at the head; failure 4
                        // finds 3, resets the count to 0 and drops the write, so it is sent at
                        // most four times. Each retry needs another triggerNextCommand, because a
                        // failed send never sets the busy flag.
                        if (mRetryCount < RETRY_COUNT_MAX) {
                            BLEService.gLogger.putt("BLEQueueHandler:processNextCommand. write error. (RetryCount=%d) \n", mRetryCount);
                            if (mRetryCount < RETRY_COUNT_MAX) {
                                mRetryCount++;
                                BLEService.gLogger.putt("BLEQueueHandler:processNextCommand. mRetryCount < RETRY_COUNT_MAX \n");
                            } else
                                getNextCommand(); // Убрать команду (write) из очереди
                        } else {
                            mRetryCount = 0;
                            getNextCommand(); // Убрать команду (write) из очереди
                        }
                    } else {
                        // Success, or any status other than 8 and 9 (such as 2, 3 or 10), resets
                        // the counter and drops the write.
                        mRetryCount = 0;
                        getNextCommand(); // Убрать команду (write) из очереди
                    }
                }
            } else {
                // The peek found nothing, so this dequeue just returns null; the busy flag is then
                // cleared.
                getNextCommand(); // Убрать пустую команду
                setCommandInProgress(false);
                mCurrentCommand = null;
            }

            return command;
        }
    }

    /**
     * Cancels any pending callback and drops the handler. The callback clears the same two fields
     * itself when it runs, so after either path processNextCommand sees no running delay.
     */
    void removeCallbacksTimeoutWrite(){
        if(mHandlerTimeoutWrite != null) {
            BLEService.gLogger.putt("BLEQueueHandler[TimeoutWrite]:removeCallbacksTimeoutWrite.true\n");
            if (timeoutWriteRunnable != null) {
                mHandlerTimeoutWrite.removeCallbacks(timeoutWriteRunnable);
                timeoutWriteRunnable = null;
            }
            mHandlerTimeoutWrite = null;
        }else{
            BLEService.gLogger.putt("BLEQueueHandler[TimeoutWrite]:removeCallbacksTimeoutWrite.false\n");
        }
    }

    /**
     * Uses mCommandLock, the same lock isCommandInProgress reads under; it logs only when
     * BLEService.iLogMode is 2.
     */
    void setCommandInProgress(boolean commandInProgress) {
        synchronized (mCommandLock) {
            mCommandInProgress = commandInProgress;

            if (BLEService.iLogMode == 2)
                BLEService.gLogger.putt("BLEQueueHandler:setCommandInProgress=%B\n", commandInProgress);
        }
    }

    /**
     * Stores the delay twice: as the timer length for all addresses, and as this address's entry.
     * The entry replaces an existing one when set returns an index and is appended when set
     * returns -1. A delay of 0 keeps the entry, but stops writes to that address from arming the
     * timer and hides any "all" entry for it.
     */
    void setWriteTimeout(String _sWrTimeoutAddress, long _lWriteTimeout) {
        sWrTimeoutAddress = _sWrTimeoutAddress;
        lWriteTimeout = _lWriteTimeout;

        int ind;
        DelayWrData dData = new DelayWrData(_sWrTimeoutAddress, _lWriteTimeout);
        ind = listDelayWriteData.set(_sWrTimeoutAddress, dData);
        if(ind == -1)
            listDelayWriteData.add(dData);

        BLEService.gLogger.putt("BLEQueueHandler:setWriteTimeout. [%s] Delay:%d ListSize:%d Ind:%d\n", _sWrTimeoutAddress, _lWriteTimeout, listDelayWriteData.size(), ind);
    }

    // Start Processing Queue WRITE command
    void startTimeoutWrite(long delay) {
        BLEService.gLogger.putt("BLEQueueHandler[TimeoutWrite]:StartTimeoutWrite (Queue size: %d)\n", mQueue.size());
        // Each call makes a new main-looper Handler, so the callback runs on the main thread;
        // processNextCommand calls this only when no callback is pending, so no earlier timer
        // reference is overwritten.
        mHandlerTimeoutWrite = new Handler(Looper.getMainLooper());
        // On expiry it clears the timer fields first, so the held-back write can be sent, then
        // releases the busy flag and runs the queue again.
        timeoutWriteRunnable = () ->  {
            timeoutWriteRunnable = null;
            mHandlerTimeoutWrite = null;
            setCommandInProgress(false);
            BLEService.gLogger.putt("BLEQueueHandler[TimeoutWrite]:timeoutWriteRunnable.run() (Queue size: %d)\n", mQueue.size());
            triggerNextCommand();
        };

        mHandlerTimeoutWrite.postDelayed(timeoutWriteRunnable, delay);
    }

    // Trigger Command Queue Processing
    public BLECommand triggerNextCommand() {
        BLECommand currentCommand = null;
        synchronized (mCommandLock) {

            // mCommandLock is held across the check and the send, so two callers cannot both start
            // a command; the nested synchronized calls re-enter the same monitor.
            if (!isCommandInProgress()) {

                currentCommand = processNextCommand();
                // Only status 0 marks the handler busy; a command returned with an error or -1
                // leaves it idle, and the caller can read its status. Null means the handler was
                // busy or nothing was queued.
                if (currentCommand != null && currentCommand.getStatus() == 0) {
                    setCommandInProgress(true);
                }
            } else {
                BLEService.gLogger.putt("BLEQueueHandler:Command in progress, not triggering\n");
            }
        }

        // This logging runs after the lock is released.
        if (BLEService.iLogMode == 2) {
            if (currentCommand != null) {
                BLEService.gLogger.putt("BLEQueueHandler:triggerNextCommand. Type:%s\n", currentCommand.getType());
            }
            else
                BLEService.gLogger.putt("BLEQueueHandler:triggerNextCommand. NULL\n");
        }

        return currentCommand;
    }

    boolean addCommand(String sAddress, BLEcmdType cmd, boolean Val) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s\n", sAddress, mQueue.size(), cmd.name());
            return mQueue.enqueue(new BLECommand(sAddress, cmd, Val));
        }
    }

    boolean addCommand(String sAddress, BLEcmdType cmd, String charact_nik) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",
                    sAddress, mQueue.size(), cmd.name(), BLEGattAttributes.lookup(charact_nik, charact_nik));
            return mQueue.enqueue(new BLECommand(sAddress, cmd, charact_nik));
        }
    }

    boolean addCommand(String sAddress, BLEcmdType cmd, String charact_nik, boolean Val) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",
                    sAddress, mQueue.size(), cmd.name(), BLEGattAttributes.lookup(charact_nik, charact_nik));
            return mQueue.enqueue(new BLECommand(sAddress, cmd, charact_nik, Val));
        }
    }

    boolean addCommand(String sAddress, BLEcmdType cmd, String charact_nik, String  Val) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",
                    sAddress, mQueue.size(), cmd.name(), BLEGattAttributes.lookup(charact_nik, charact_nik));
            return mQueue.enqueue(new BLECommand(sAddress, cmd, charact_nik, Val));
        }
    }

    /**
     * A non-empty Service makes SendCommandToBLE look up the characteristic within that service
     * through getCharacteristic2.
     */
    boolean addCommand(String sAddress, BLEcmdType cmd, String Service, String charact_nik, boolean notif) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",
                    sAddress, mQueue.size(), cmd.name(), BLEGattAttributes.lookup(charact_nik, charact_nik));
            return mQueue.enqueue(new BLECommand(sAddress, cmd, Service, charact_nik, notif));
        }
    }


    boolean addCommand(String sAddress, BLEcmdType cmd, String Service, String charact_nik, String Val) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",
                    sAddress, mQueue.size(), cmd.name(), BLEGattAttributes.lookup(charact_nik, charact_nik));
            return mQueue.enqueue(new BLECommand(sAddress, cmd, Service, charact_nik, Val));
        }
    }

    boolean addCommand(String sAddress, BLEcmdType cmd, String charact_nik, ByteBuffer buff) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",
                    sAddress, mQueue.size(), cmd.name(), BLEGattAttributes.lookup(charact_nik, charact_nik));
            return mQueue.enqueue(new BLECommand(sAddress, cmd, charact_nik, buff));
        }
    }

    boolean addCommand(String sAddress, BLEcmdType cmd, String Service, String charact_nik, ByteBuffer buff) {
        synchronized (mCommandLock) {
            BLEService.gLogger.putt("BLEQueueHandler:addCommand:[%s] size: %d type: %s characteristic: %s\n",
                    sAddress, mQueue.size(), cmd.name(), BLEGattAttributes.lookup(charact_nik, charact_nik));
            return mQueue.enqueue(new BLECommand(sAddress, cmd, Service, charact_nik, buff));
        }
    }

}
