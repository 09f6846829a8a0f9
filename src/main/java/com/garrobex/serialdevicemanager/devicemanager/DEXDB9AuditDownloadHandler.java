/*
 * Runs a DEX audit download as a byte-level handshake over a link the class does not own. Outgoing
 * bytes leave through SendToSDMCallback.onSendCmd, and incoming bytes must be pushed in through
 * onDataReceived, which queues them in byteBuffer and may interrupt the download thread's sleeps.
 * startGetDex starts that thread, which resets per-run state, calls transfer and reports the
 * outcome through DexCallback. transfer probes with ENQ in getConnection, runs connectAsSlave and
 * connectAsMaster in an order set by the first reply, and then runs exchangeData, which collects
 * CRC-checked blocks into resultDex. A 25-second timer, restarted after each saved block, reports
 * an error and stops the task if it expires; stopDEXDownloadTask ends a run by setting isStopped
 * and interrupting the thread.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor is private, so instances come from getInstance, which keeps one in gInstance.
 * The download thread runs the protocol loops while another caller feeds replies in through
 * onDataReceived, so the flags and the byte queue below are touched from both sides.
 */
public class DEXDB9AuditDownloadHandler {
    /**
     * ASCII control codes used as protocol bytes. The methods below often write the same values as
     * literals, such as (byte) 5 for ENQ, (byte) 16 for DLE, (byte) 21 for NAK and (byte) 4 for
     * EOT, while 48 and 49 are the characters '0' and '1'.
     */
    private static final byte ACK = 6;
    private static final byte BEL = 7;
    private static final int CHAR_DELAY = 5;
    private static final int CHAR_DELAY_ZERO = 0;
    private static final int CONNECT_TIMEOUT = 10;
    /**
     * Return values of getConnection, checked in transfer: 1 when the first reply is DLE, 2 when
     * it is ENQ, 0 when no reply came within the attempts, and 14 when the run was stopped.
     */
    private static final int DEX_FAIL = 0;
    private static final int DEX_MASTER = 2;
    private static final int DEX_SLAVE = 1;
    private static final int DEX_STOPPED = 14;
    private static final byte DLE = 16;
    private static final byte ENQ = 5;
    private static final byte EOM = 25;
    private static final byte EOT = 4;
    /**
     * Codes returned by transfer and put into the failure message: connectAsSlave yields 10,
     * connectAsMaster 11 and exchangeData 12 when they give up, and 0 means success.
     */
    public static final int ERROR_CODE_NO_RESPONSE = 13;
    public static final int ERROR_CODE_NO_RESPONSE_DURING_CONNECT_AS_MASTER = 11;
    public static final int ERROR_CODE_NO_RESPONSE_DURING_CONNECT_AS_SLAVE = 10;
    public static final int ERROR_CODE_NO_RESPONSE_DURING_EXCHANGE_DEX_DATA = 12;
    public static final int ERROR_CODE_STOPPED = 14;
    public static final int ERROR_CODE_WRONG_VM_ROLE = 3;
    private static final byte ETB = 23;
    private static final byte ETX = 3;
    /**
     * The block buffers in connectAsSlave and exchangeData are allocated with the literal 512,
     * which matches this value.
     */
    private static final int MAX_BUFFER = 512;
    /**
     * The what codes for android.os.Message; sendDEXDataToMainActivity sends MSG_DEX_DATA.
     */
    public static final int MSG_DEX_DATA = 105;
    public static final int MSG_SESSION_DEX_STATUS = 101;
    public static final int MSG_SESSION_END_DEX = 103;
    public static final int MSG_SESSION_START_DEX = 102;
    public static final int MSG_TIMEOUT_DEX_SESSION = 104;
    private static final byte NAK = 21;
    private static final byte NULL = 0;
    private static final byte SOH = 1;
    private static final byte STX = 2;
    private static final byte SYN = 22;
    public static final String TAG = "DB9DEXAudit";
    public static final int WAIT_TIME_MILLISECONDS_100 = 100;
    public static final int WAIT_TIME_MILLISECONDS_1000 = 1000;
    public static final int WAIT_TIME_MILLISECONDS_15 = 15;
    public static final int WAIT_TIME_MILLISECONDS_200 = 200;
    public static final int WAIT_TIME_MILLISECONDS_300 = 300;
    public static final int WAIT_TIME_MILLISECONDS_400 = 400;
    public static final int WAIT_TIME_MILLISECONDS_50 = 50;
    public static final int WAIT_TIME_MILLISECONDS_500 = 500;
    public static final int WAIT_TIME_MILLISECONDS_600 = 600;
    public static final int WAIT_TIME_MILLISECONDS_750 = 750;
    private static final byte bs = 8;
    private static final byte can = 24;
    private static final byte cr = 13;
    private static final byte dc1 = 17;
    private static final byte dc2 = 18;
    private static final byte dc3 = 19;
    private static final byte dc4 = 20;
    private static final byte del = Byte.MAX_VALUE;
    private static final byte esc = 27;
    private static final byte ff = 12;
    private static final byte fs = 28;
    private static final byte gs = 29;
    private static final byte ht = 9;
    private static final byte lf = 10;
    private static final byte rs = 30;
    private static final byte si = 15;
    private static final byte so = 14;
    private static final byte sp = 32;
    private static final byte sub = 26;
    private static final byte us = 31;
    private static final byte vt = 11;
    /**
     * Receives progress text, the sent and received bytes in hex, the finished DEX data and
     * errors. It is called from the download thread and, on timeout, from the timer thread.
     */
    DexCallback callback;
    /**
     * waitingBlockEnd and blockEnd form a two-step countdown in interruptThreadSleep: after an ETB
     * or ETX byte, the second byte that follows interrupts the download thread.
     */
    private boolean waitingBlockEnd;
    /**
     * Payloads placed between DLE SOH and DLE ETX in connectAsMaster. MASTER_STRING has 18 bytes
     * and SLAVE_STRING has 17.
     */
    private static final byte[] MASTER_STRING = "009264230092R01L01".getBytes();
    private static final byte[] SLAVE_STRING = "9264230000RR01L01".getBytes();
    private static DEXDB9AuditDownloadHandler gInstance = null;
    private boolean IsProcSession;
    private boolean blockEnd;
    private Context ctx;
    private Thread dexDownloadThread;
    /**
     * Times in milliseconds. sendData logs their difference as the time between the previous send
     * and the latest reply, then clears the receive time.
     */
    long lastReceiveMilliseconds;
    long lastSendMilliseconds;
    /**
     * The last item handed to sendByte, kept so the loops can repeat it when no reply arrived. A
     * lastSentByte of -1 marks that the array was the last thing sent.
     */
    byte lastSentByte;
    byte[] lastSentByteArray;
    /**
     * The outgoing transport: every byte this class sends ends in onSendCmd.
     */
    SendToSDMCallback sendReceiveCallback;
    /**
     * The one-shot session timeout. StartWaitingEndSession replaces both fields and
     * StopWaitingEndSession cancels both.
     */
    private TimerTask taskResponseTimeout = null;
    private Timer timerResponseTimeout = null;
    /**
     * Passed to connectAsMaster as its machine argument; there, values 0 and 1 select the same
     * payload.
     */
    private int machine = 1;
    /**
     * Filled by onDataReceived and drained from the front by readByteData on the download thread,
     * hence the synchronized list. statCommunication swaps in a fresh list at the start of each
     * run, which drops any leftover bytes.
     */
    private List<Byte> byteBuffer = Collections.synchronizedList(new LinkedList());
    /**
     * Cleared by each sendByte and set by onDataReceived. In the loops it tells whether anything
     * came back since the last send.
     */
    boolean isDataReceived = false;
    /**
     * Passed through to sendData, which does not use it.
     */
    private int channel = 0;
    private Messenger m_Messenger = null;
    /**
     * The accumulated DEX data. saveBlock appends each accepted block, and startGetDex hands the
     * whole array to the callback on success.
     */
    private byte[] resultDex = new byte[0];
    /**
     * Checked by the loops in getConnection, connectAsMaster, connectAsSlave and exchangeData, and
     * by onDataReceived. It is set by stopDEXDownloadTask and cleared by startGetDex.
     */
    boolean isStopped = false;
    String addr;

    public interface DexCallback {
        void onDexDownloading(String addr, DexStatus status, String message, byte[] data);
    }

    public interface SendToSDMCallback {
        void onSendCmd(String addr, byte[] data);
    }

    /**
     * Reachable only through getInstance. It stores the two callbacks, the Messenger and the
     * address string that is passed back in every callback.
     */
    private DEXDB9AuditDownloadHandler(String addr, Messenger messenger, DexCallback callback, SendToSDMCallback sendReceiveCallback) {
        SdmHandler.gLogger.putt("DB9DEXAuditDownloadHandler\n");
        this.sendReceiveCallback = sendReceiveCallback;
        this.callback = callback;
        this.addr = addr;
        this.m_Messenger = messenger;
    }

    /**
     * Replaces any pending timeout with a new one-shot Timer that fires after l milliseconds. When
     * it fires, it clears itself, reports an ERROR and stops the download through
     * stopDEXDownloadTask. Callers pass 25000 ms, so a run that goes 25 s without starting or
     * saving a block ends with an error.
     */
    public void StartWaitingEndSession(Long l) {
        SdmHandler.gLogger.putt("Scanner.startResponseTimer\n");
        StopWaitingEndSession();
        this.taskResponseTimeout = new TimerTask() {
            @Override
            public void run() {
                DEXDB9AuditDownloadHandler.this.StopWaitingEndSession();
                DEXDB9AuditDownloadHandler.this.noResponse();
            }
        };
        this.timerResponseTimeout = new Timer();
        this.timerResponseTimeout.schedule(this.taskResponseTimeout, l.longValue());
    }

    /**
     * Cancelling the Timer as well as the task ends the timer's background thread. Both fields go
     * back to null, so a second call does nothing.
     */
    private void StopWaitingEndSession() {
        SdmHandler.gLogger.putt("BluetoothManager.StopWaitingEndSession\n");
        TimerTask timerTask = this.taskResponseTimeout;
        if (timerTask != null) {
            timerTask.cancel();
            this.taskResponseTimeout = null;
        }
        Timer timer = this.timerResponseTimeout;
        if (timer != null) {
            timer.cancel();
            this.timerResponseTimeout = null;
        }
    }

    /**
     * Runs on the timer thread, not the download thread.
     */
    private void noResponse() {
        this.callback.onDexDownloading(this.addr, DexStatus.ERROR, "DEX transfer failed:  no response", null);
        stopDEXDownloadTask();
    }

    /**
     * Sends the handshake frame DLE SOH payload DLE ETX crcLow crcHigh and waits for the peer's
     * acknowledgement. State 0 waits for DLE, state 1 waits for '0', state 3 sends the frame,
     * state 4 waits for DLE, and state 5 waits for '0' or '1', after which EOT is sent and 0
     * returned. With connection 2 it first sends ENQ and starts at state 0; otherwise it starts at
     * state 3. It returns 11 on an unexpected byte in state 4 or after five passes without
     * progress.
     */
    private int connectAsMaster(int machine, int connection) {
        byte[] bytes;
        int state;
        SdmHandler.gLogger.putt("connectAsMaster\n");
        notifySessionStatus("Connect as master");
        this.callback.onDexDownloading(this.addr, DexStatus.DOWNLOADING, "Connect as master", null);
        byte[] strBuffer = MASTER_STRING;
        byte[] bytes2 = new byte[strBuffer.length];
        int state2 = 0;
        if (connection == 2) {
            SdmHandler.gLogger.putt("connectAsMaster DEX_MASTER\n");
            Log.d(TAG, "connectAsMaster DEX_MASTER");
            // Machine values 0 and 1 copy the same payload; any other value sends zeros of
            // MASTER_STRING's length.
            if (machine == 0) {
                SdmHandler.gLogger.putt("connectAsMaster DEX_MASTER case 0\n");
                bytes = Arrays.copyOf(MASTER_STRING, MASTER_STRING.length);
            } else if (machine == 1) {
                SdmHandler.gLogger.putt("connectAsMaster DEX_MASTER case 1\n");
                bytes = Arrays.copyOf(MASTER_STRING, MASTER_STRING.length);
            } else {
                bytes = bytes2;
            }
            sendByte(this.channel, (byte) 5, 100);
        } else {
            SdmHandler.gLogger.putt("connectAsMaster SLAVE\n");
            Log.d(TAG, "connectAsMaster SLAVE");
            if (machine == 0) {
                SdmHandler.gLogger.putt("connectAsMaster SLAVE case 0\n");
                byte[] bArr = SLAVE_STRING;
                bytes = Arrays.copyOf(bArr, bArr.length);
            } else if (machine == 1) {
                SdmHandler.gLogger.putt("connectAsMaster SLAVE case 1\n");
                byte[] bArr2 = SLAVE_STRING;
                bytes = Arrays.copyOf(bArr2, bArr2.length);
            } else {
                bytes = bytes2;
            }
            Log.d(TAG, "connectAsMaster set state=3");
            SdmHandler.gLogger.putt("connectAsMaster SLAVE set state 3\n");
            // Skips the ENQ exchange, because the peer has already answered the probe with DLE, so
            // the frame goes out on the first pass.
            state2 = 3;
        }
        int msgLength = bytes.length;
        int retry = 5;
        while (retry > 0 && !this.isStopped) {
            SdmHandler.gLogger.putt("connectAsMaster while\n");
            Log.d(TAG, "connectAsMaster while");
            // State 3 runs even when no byte arrived, because sending the frame needs no input.
            // The other states act only on a nonzero byte, since readByteData returns 0 for an
            // empty buffer.
            int i = state2;
            byte Ch = readByteData(0);
            if (i == 3 || Ch != 0) {
                SdmHandler.gLogger.putt("connectAsMaster while state == 3 || (Ch != 0)\n");
                if (state2 == 0) {
                    SdmHandler.gLogger.putt("connectAsMaster while case 0\n");
                    if (Ch == DLE) {
                        SdmHandler.gLogger.putt("connectAsMaster while case 0 DLE\n");
                        state = 1;
                    } else {
                        state = state2;
                        sendByte(this.channel, (byte) 5, 100);
                    }
                } else if (state2 == 1) {
                    SdmHandler.gLogger.putt("connectAsMaster while case 1\n");
                    if (Ch == 48) {
                        SdmHandler.gLogger.putt("connectAsMaster while case 1 byte 0x30\n");
                        state = 3;
                    } else {
                        state = 0;
                        sendByte(this.channel, (byte) 5, 100);
                    }
                } else if (state2 == 3) {
                    SdmHandler.gLogger.putt("connectAsMaster while case 3\n");
                    // Frame layout for the 18-byte payload: DLE and SOH, the payload at indexes 2
                    // to 19, DLE at 20, ETX at 21, and the CRC low and high bytes at 22 and 23,
                    // for 24 bytes in all. The CRC covers the payload and ETX but not DLE or SOH.
                    byte[] buff = new byte[msgLength + 6];
                    buff[0] = DLE;
                    buff[1] = 1;
                    int crc = 0;
                    for (int i2 = 0; i2 < msgLength; i2++) {
                        crc = CRC16(crc, (short) bytes[i2]);
                        buff[i2 + 2] = bytes[i2];
                    }
                    buff[msgLength + 2] = DLE;
                    int crc2 = CRC16(crc, (short) 3);
                    SdmHandler.gLogger.putt("connectAsMaster while case 3 Transmit checksum: %s\n", Integer.toBinaryString(crc2));
                    buff[msgLength + 3] = 3;
                    // The low byte goes first, so a receiver that runs the same CRC over the
                    // payload, ETX and both CRC bytes ends at 0. That is the check exchangeData
                    // and connectAsSlave make.
                    buff[msgLength + 4] = (byte) crc2;
                    buff[msgLength + 5] = (byte) (crc2 >> 8);
                    state = 4;
                    sendByte(this.channel, buff, 1000);
                } else if (state2 == 4) {
                    if (Ch == DLE) {
                        state = 5;
                    } else {
                        return 11;
                    }
                } else if (state2 == 5) {
                    // A '0' or '1' after DLE is taken as acceptance. Anything else gets a NAK, and
                    // the handshake restarts from state 0.
                    if (Ch == 48 || Ch == 49) {
                        sendByte(this.channel, (byte) 4, 5);
                        return 0;
                    }
                    sendByte(this.channel, (byte) 21, 200);
                    state = 0;
                } else {
                    state = state2;
                }
                // Any received byte refills the retry budget, so the loop gives up only after five
                // consecutive passes without input.
                retry = 5;
            } else {
                state = state2;
            }
            // If nothing arrived since the last send, the last byte or frame is repeated, which
            // also waits 300 ms. Five such quiet passes end the loop with 11.
            if (!this.isDataReceived) {
                byte b = this.lastSentByte;
                if (b != -1) {
                    sendByte(this.channel, b, 300);
                } else {
                    byte[] bArr3 = this.lastSentByteArray;
                    if (bArr3 != null) {
                        sendByte(this.channel, bArr3, 300);
                    }
                }
            }
            state2 = state;
            retry--;
        }
        return 11;
    }

    /**
     * Creates the shared instance on the first call. Later calls return it and ignore their
     * arguments, so the address, Messenger and callbacks of the first caller stay in use.
     */
    public static DEXDB9AuditDownloadHandler getInstance(String addr, Messenger m, DexCallback callback, SendToSDMCallback sendReceiveCallback) {
        if (gInstance == null) {
            gInstance = new DEXDB9AuditDownloadHandler(addr, m, callback, sendReceiveCallback);
        }
        return gInstance;
    }

    private static DEXDB9AuditDownloadHandler getInstance() {
        return gInstance;
    }

    /**
     * Formats each byte as two lowercase hex digits in brackets; for example, {0x10, 0x30} gives
     * "[10][30]" and -1 gives "[ff]".
     */
    private String getStringRepresentation(byte[] message) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < message.length; i++) {
            result.append(String.format("[%02x]", Byte.valueOf(message[i])));
        }
        return result.toString();
    }

    // Updates the CRC-16 with the low 8 bits of value
    private int CRC16(int oldCrc, short value) {
        // Processes the bits from least significant upward. Each step shifts buf right by one;
        // when the input bit differs from buf's low bit, it sets bit 15 and flips bits 0 and 13 of
        // the shifted value, which is an XOR with 0xA001. Worked example: CRC16(0, 1) gives 0xA001
        // after the first bit, and because the feedback bit stays 1 through the seven zero bits,
        // it ends at 0xC0C1. The result stays within 16 bits.
        int buf = oldCrc;
        for (int i = 0; i < 8; i++) {
            int tmp_0 = buf >> 1;
            int tmp_1 = (((value >> i) & 1) ^ (buf & 1)) & 1;
            buf = ((((((buf >> 14) & 1) ^ tmp_1) & 1) << 13) & 65535) | (((((tmp_0 & 1) ^ tmp_1) & 1) & 65535) | (tmp_0 & 65535 & 24574 & 65535)) | ((tmp_1 << 15) & 65535);
        }
        return buf;
    }

    /**
     * Maps transfer's codes to text; 0 and ERROR_CODE_STOPPED are not listed and give "Unknown
     * error".
     */
    static String getStringRepresentationOfDexError(int code) {
        if (code == ERROR_CODE_WRONG_VM_ROLE) {
            return "Wrong VM role";
        }
        if (code == ERROR_CODE_NO_RESPONSE_DURING_CONNECT_AS_SLAVE) {
            return "No or wrong response during connect as slave stage";
        }
        if (code == ERROR_CODE_NO_RESPONSE_DURING_CONNECT_AS_MASTER) {
            return "No or wrong response during connect as master stage";
        }
        if (code == ERROR_CODE_NO_RESPONSE) {
            return "No response from DEX";
        }
        if (code == ERROR_CODE_NO_RESPONSE_DURING_EXCHANGE_DEX_DATA) {
            return "No or wrong response during DEX exchange stage";
        }
        return "Unknown error";
    }

    /**
     * Status text goes only to the logger.
     */
    private void notifySessionStatus(String status) {
        SdmHandler.gLogger.putt("DEXDB9AuditDownloadHandler %s\n", status);
    }

    /**
     * Starts the 25-second session timeout; the message argument is not used.
     */
    public void notifyCommandSessionStart(String message) {
        StartWaitingEndSession(25000L);
    }

    /**
     * Cancels the session timeout; msgType is not used.
     */
    public void notifyCommandSessionEnd(int msgType) {
        StopWaitingEndSession();
    }

    /**
     * Called for each received byte so that the download thread wakes early once a block and its
     * two CRC bytes are in. An ETB or ETX with no countdown running starts it; the next byte, of
     * any value, moves it to blockEnd; the byte after that interrupts the thread and resets both
     * flags. Trace: ETX, CRC low, CRC high brings the interrupt with the CRC high byte. If the
     * thread is not sleeping, the interrupt flag stays set, and its next Thread.sleep throws
     * InterruptedException at once.
     */
    void interruptThreadSleep(byte ch) {
        if (ch == ETB || ch == ETX) {
            if (!this.waitingBlockEnd && !this.blockEnd) {
                SdmHandler.gLogger.putt("###interruptThreadSleep waitingBlockEnd\n");
                this.waitingBlockEnd = true;
                return;
            } else if (this.waitingBlockEnd) {
                this.waitingBlockEnd = false;
                this.blockEnd = true;
                return;
            } else if (this.blockEnd) {
                SdmHandler.gLogger.putt("###interruptThreadSleep interrupt\n");
                Thread thread = this.dexDownloadThread;
                if (thread != null) {
                    thread.interrupt();
                }
                this.blockEnd = false;
                this.waitingBlockEnd = false;
                return;
            } else {
                return;
            }
        }
        if (this.waitingBlockEnd) {
            this.waitingBlockEnd = false;
            this.blockEnd = true;
        } else if (this.blockEnd) {
            SdmHandler.gLogger.putt("###interruptThreadSleep interrupt\n");
            Thread thread2 = this.dexDownloadThread;
            if (thread2 != null) {
                thread2.interrupt();
            }
            this.blockEnd = false;
            this.waitingBlockEnd = false;
        }
    }

    /**
     * Every outgoing byte passes through here. It logs the time since the previous send when a
     * reply arrived in between, records the new send time, reports the hex form as SENT_DATA_CMD
     * and hands the bytes to the transport. The channel argument is ignored.
     */
    public void sendData(int channel, byte[] message) {
        if (this.lastReceiveMilliseconds != 0L && this.lastSendMilliseconds != 0L) {
            notifySessionStatus(String.valueOf(this.lastReceiveMilliseconds - this.lastSendMilliseconds));
            this.lastReceiveMilliseconds = 0L;
        }
        this.lastSendMilliseconds = new Date().getTime();
        SdmHandler.gLogger.putt("lastSendMilliseconds %s\n", String.valueOf(this.lastSendMilliseconds));
        Log.d(TAG, "sendData" + Arrays.toString(message));
        SdmHandler.gLogger.putt("send next command:\n");
        SdmHandler.gLogger.putHex(message);
        notifySessionStatus(getStringRepresentation(message));
        this.callback.onDexDownloading(this.addr, DexStatus.SENT_DATA_CMD, getStringRepresentation(message), null);
        this.sendReceiveCallback.onSendCmd(this.addr, message);
    }

    /**
     * isDataReceived is cleared before sending, so any reply that arrives during the sleep marks
     * it true. The sleep gives the peer time to answer; an interrupt from interruptThreadSleep
     * ends it early and is only logged, so the caller carries on.
     */
    void sendByte(int chan, byte data, int sleepMs) {
        this.isDataReceived = false;
        sendData(chan, new byte[]{data});
        this.lastSentByteArray = null;
        this.lastSentByte = data;
        if (sleepMs > 0) {
            try {
                SdmHandler.gLogger.putt("!!!!! sendByte and  sleep %d  ms !!!!!\n", Integer.valueOf(sleepMs));
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                SdmHandler.gLogger.putt("sendByte InterruptedException\n");
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the single-byte form but remembers the array. Setting lastSentByte to -1 tells
     * the resend logic to repeat the array instead.
     */
    void sendByte(int chan, byte[] data, int sleepMs) {
        this.isDataReceived = false;
        sendData(chan, data);
        this.lastSentByteArray = data;
        this.lastSentByte = (byte) -1;
        if (sleepMs > 0) {
            try {
                SdmHandler.gLogger.putt("!!!!! sendByte array and  sleep %d  ms !!!!!\n", Integer.valueOf(sleepMs));
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                SdmHandler.gLogger.putt("sendByte InterruptedException\n");
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes and returns the byte at index i, or returns 0 when the buffer holds no more than i
     * bytes. getConnection and connectAsMaster treat 0 as no input, while connectAsSlave and
     * exchangeData check isEmpty first, so a received 0 is processed there.
     */
    byte readByteData(int i) {
        int availableReadSize = this.byteBuffer.size();
        if (availableReadSize > i) {
            byte result = this.byteBuffer.get(i).byteValue();
            this.byteBuffer.remove(i);
            SdmHandler.gLogger.putt("readByteData byte = %s\n", Byte.toString(result));
            return result;
        }
        SdmHandler.gLogger.putt("readByteData return 0\n");
        return (byte) 0;
    }

    /**
     * The inbound path from the transport. Input is ignored when null, empty or stopped; otherwise
     * the method marks data as received, reports RECEIVED_DATA_RESPONSE and queues each byte in
     * order, feeding each one to interruptThreadSleep.
     */
    void onDataReceived(byte[] buff) {
        if (buff != null && buff.length > 0 && !this.isStopped) {
            this.isDataReceived = true;
            this.lastReceiveMilliseconds = new Date().getTime();
            SdmHandler.gLogger.putt("lastReceiveMilliseconds %s\n", String.valueOf(this.lastReceiveMilliseconds));
            notifySessionStatus(getStringRepresentation(buff));
            this.callback.onDexDownloading(this.addr, DexStatus.RECEIVED_DATA_RESPONSE, getStringRepresentation(buff), null);
            for (int i = 0; i < buff.length; i++) {
                String restoredByte = String.format("%02x", Byte.valueOf(buff[i]));
                SdmHandler.gLogger.putt("onDataReceived %s \n", restoredByte);
                this.byteBuffer.add(Byte.valueOf(buff[i]));
                interruptThreadSleep(buff[i]);
            }
        }
    }

    /**
     * Allocates a new array of both lengths combined, so 3 and 2 bytes give 5; neither input is
     * changed.
     */
    public byte[] concat(byte[] a, byte[] b) {
        int aLen = a.length;
        int bLen = b.length;
        byte[] c = new byte[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * Drops trailing zero bytes, which removes the zero-filled tail of a 512-byte block buffer;
     * for example, {0x41, 0x00, 0x42, 0x00, 0x00} gives {0x41, 0x00, 0x42}. An empty or all-zero
     * array gives length 0, and zero bytes that are real data at the end of a block are dropped as
     * well.
     */
    static byte[] trim(byte[] array) {
        int i = array.length - 1;
        while (i >= 0 && array[i] == 0) {
            i--;
        }
        return Arrays.copyOf(array, i + 1);
    }

    /**
     * Called by exchangeData after a block's CRC checks out. block is the full 512-byte buffer,
     * trimmed before it is appended to resultDex.
     */
    private void saveBlock(byte[] block) {
        SdmHandler.gLogger.putt("saveBlock\n");
        SdmHandler.gLogger.putHex(block);
        byte[] blockTrim = trim(block);
        this.resultDex = concat(this.resultDex, blockTrim);
        SdmHandler.gLogger.putHex(this.resultDex);
        // Each accepted block restarts the session timer, so a long transfer that keeps
        // progressing is not cut off.
        StartWaitingEndSession(25000L);
    }

    /**
     * Probes the peer by sending ENQ and sleeping 500 ms, then reads one byte: ENQ gives 2, DLE
     * gives 1, and anything else or nothing repeats the probe. At least one attempt is made; after
     * max_1 attempts it returns 0, or 14 if stopped. With transfer's 10 attempts, that is about 5
     * s of probing.
     */
    int getConnection(int max_1) {
        SdmHandler.gLogger.putt("getConnection\n");
        int count = 0;
        do {
            sendByte(this.channel, (byte) 5, 500);
            byte Ch = readByteData(0);
            if (Ch != 0) {
                SdmHandler.gLogger.putt("getConnection Ch != 0\n");
                if (Ch == ENQ) {
                    SdmHandler.gLogger.putt("getConnection  ENQ\n");
                    Log.d(TAG, "Connecting as master...");
                    notifySessionStatus("Connecting as master...");
                    this.callback.onDexDownloading(this.addr, DexStatus.DOWNLOADING, "Connecting as master...", null);
                    SdmHandler.gLogger.putt(": Connecting as master...\n");
                    return 2;
                } else if (Ch == DLE) {
                    SdmHandler.gLogger.putt("getConnection  DLE\n");
                    Log.d(TAG, "Connecting as slave...\n");
                    notifySessionStatus("Connecting as slave...");
                    this.callback.onDexDownloading(this.addr, DexStatus.DOWNLOADING, "Connecting as slave...", null);
                    SdmHandler.gLogger.putt(": Connecting as slave...\n");
                    return 1;
                }
            }
            count++;
            if (count >= max_1) {
                break;
            }
        } while (!this.isStopped);
        Log.d(TAG, "DEX Connection failed...");
        SdmHandler.gLogger.putt("getConnection failed\n");
        if (this.isStopped) {
            return 14;
        }
        return 0;
    }

    /**
     * Clears isStopped and starts a new thread that arms the session timeout and runs the
     * transfer. On code 0 it reports DOWNLOADED with resultDex, otherwise ERROR with the code, and
     * it then cancels the timeout. The previous thread reference is overwritten.
     */
    void startGetDex() {
        this.isStopped = false;
        this.dexDownloadThread = new Thread(() -> {
            notifyCommandSessionStart("DEX downloading... ");
            this.callback.onDexDownloading(this.addr, DexStatus.DOWNLOAD_STARTED, "Download started", null);
            int code = statCommunication(this.machine);
            if (code == 0) {
                SdmHandler.gLogger.putt("startGetDex\n");
                notifySessionStatus("DEX transfer success");
                notifySessionStatus(new String(this.resultDex));
                this.callback.onDexDownloading(this.addr, DexStatus.DOWNLOADED, "DEX transfer success", this.resultDex);
            } else {
                notifySessionStatus("DEX transfer failed with code: " + code);
                this.callback.onDexDownloading(this.addr, DexStatus.ERROR, "DEX transfer failed with code: " + code, null);
            }
            StopWaitingEndSession();
        });
        this.dexDownloadThread.start();
    }

    /**
     * Resets per-run state before transfer (the timing values, the inbound byte queue and the
     * collected data) so nothing from an earlier run carries over.
     */
    private int statCommunication(int machine) {
        this.lastReceiveMilliseconds = 0L;
        this.lastSendMilliseconds = 0L;
        this.byteBuffer = Collections.synchronizedList(new LinkedList());
        this.resultDex = new byte[0];
        return transfer(machine);
    }

    /**
     * Receives the audit data as DLE STX data DLE ETB or ETX frames, each followed by two CRC
     * bytes. A block whose running CRC ends at 0 is acknowledged with DLE and a character that
     * alternates between '1' and '0', and it is saved; a bad CRC or terminator gets a NAK, and the
     * method waits for the block again from state 0. After an ETX block, state 8 returns 0. It
     * returns 12 on a stop during the first sleep, on a block reaching 512 bytes, or after five
     * passes without input.
     */
    int exchangeData() {
        SdmHandler.gLogger.putt("exchangeData\n");
        byte[] buff = new byte[512];
        try {
            // The 2 s pause lets the peer's first data arrive before reading. An interrupt during
            // it ends the method only when the run has been stopped.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            SdmHandler.gLogger.putt("exchangeData InterruptedException\n");
            e.printStackTrace();
            if (this.isStopped) {
                return 12;
            }
        }
        int state = 0;
        int pos = 0;
        int crc = 0;
        int count = 1;
        int retry = 5;
        while (retry > 0 && !this.isStopped) {
            SdmHandler.gLogger.putt("exchangeData, retry=%d\n", Integer.valueOf(retry));
            boolean hasByte = !this.byteBuffer.isEmpty();
            byte Ch = hasByte ? readByteData(0) : (byte) 0;
            // Only a byte actually taken from the buffer is handled, so a CRC or data byte that
            // is zero is processed like any other and an empty buffer is skipped.
            if (hasByte) {
                if (state == 0) {
                    SdmHandler.gLogger.putt("exchangeData case 0\n");
                    // The peer asks for the line; answering DLE '0' invites it to send a block.
                    if (Ch == ENQ) {
                        SdmHandler.gLogger.putt("exchangeData case 0 ENQ\n");
                        sendByte(this.channel, (byte) 16, 15);
                        sendByte(this.channel, (byte) 48, 1000);
                    } else if (Ch == DLE) {
                        SdmHandler.gLogger.putt("exchangeData case 0 DLE\n");
                        state = 1;
                        retry = 5;
                    }
                    retry = 5;
                } else if (state == 1 || state == 2) {
                    if (state == 1) {
                        SdmHandler.gLogger.putt("exchangeData case 1\n");
                    }
                    // In state 1 a byte other than STX falls through to the data branch below, so
                    // it is stored and added to the CRC.
                    if (state == 1 && Ch == STX) {
                        SdmHandler.gLogger.putt("exchangeData case 1 STX\n");
                        state = 2;
                        crc = 0;
                        retry = 5;
                        pos = 0;
                    } else {
                        // in state 1 a byte other than STX is handled as block data
                        SdmHandler.gLogger.putt("exchangeData case 2\n");
                        if (Ch == DLE) {
                            SdmHandler.gLogger.putt("exchangeData case 1 DLE\n");
                            state = 3;
                            retry = 5;
                        } else {
                            // Block data, including zero bytes, goes into buff and the CRC. A
                            // block that would reach 512 bytes aborts the exchange with 12.
                            int aPos = pos + 1;
                            buff[pos] = Ch;
                            crc = CRC16(crc, (short) (Ch & 255));
                            if (aPos >= 512) {
                                SdmHandler.gLogger.putt("exchangeData case 1 DLE return 12\n");
                                return 12;
                            }
                            retry = 5;
                            pos = aPos;
                        }
                    }
                } else if (state == 3) {
                    SdmHandler.gLogger.putt("exchangeData case 3\n");
                    // The terminator is part of the CRC, as in connectAsMaster's frame. ETB means
                    // more blocks follow, and ETX marks the last one.
                    if (Ch == ETB) {
                        SdmHandler.gLogger.putt("exchangeData case 3 ETB\n");
                        state = 4;
                        retry = 5;
                        crc = CRC16(crc, (short) (Ch & 255));
                    } else if (Ch == ETX) {
                        SdmHandler.gLogger.putt("exchangeData case 3 ETX\n");
                        crc = CRC16(crc, (short) (Ch & 255));
                        state = 6;
                        retry = 5;
                    } else {
                        state = 0;
                        sendByte(this.channel, (byte) 21, 200);
                        retry = 5;
                    }
                } else if (state == 4) {
                    SdmHandler.gLogger.putt("exchangeData case 4\n");
                    state = 5;
                    retry = 5;
                    crc = CRC16(crc, (short) (Ch & 255));
                } else if (state == 5) {
                    SdmHandler.gLogger.putt("exchangeData case 5\n");
                    crc = CRC16(crc, (short) (Ch & 255));
                    if (crc == 0) {
                        SdmHandler.gLogger.putt("exchangeData case 5 CRC==0\n");
                        sendByte(this.channel, (byte) 16, 15);
                        // count starts at 1, so the first good block is acknowledged with '1', the
                        // second with '0' and the third with '1' again.
                        sendByte(this.channel, (byte) (count % 2 == 1 ? '1' : '0'), 1000);
                        count++;
                        // buff is replaced after saving, because the next block must start from
                        // zeros for trim to cut only its unused tail.
                        saveBlock(buff);
                        retry = 5;
                        state = 0;
                        buff = new byte[512];
                    } else {
                        state = 0;
                        sendByte(this.channel, (byte) 21, 200);
                    }
                    retry = 5;
                } else if (state == 6) {
                    SdmHandler.gLogger.putt("exchangeData case 6\n");
                    state = 7;
                    retry = 5;
                    crc = CRC16(crc, (short) (Ch & 255));
                } else if (state == 7) {
                    SdmHandler.gLogger.putt("exchangeData case 7\n");
                    crc = CRC16(crc, (short) (Ch & 255));
                    if (crc == 0) {
                        SdmHandler.gLogger.putt("exchangeData case 7 CRC 0\n");
                        sendByte(this.channel, (byte) 16, 15);
                        sendByte(this.channel, (byte) (count % 2 == 1 ? '1' : '0'), 1000);
                        count++;
                        saveBlock(buff);
                        retry = 5;
                        state = 8;
                        buff = new byte[512];
                    } else {
                        state = 0;
                        sendByte(this.channel, (byte) 21, 1000);
                    }
                    retry = 5;
                } else if (state == 8) {
                    // After the final block, EOT ends with success, a DLE is skipped while
                    // waiting, and '0' or '1' is also accepted as success. Anything else gets a
                    // NAK and returns to state 0.
                    SdmHandler.gLogger.putt("exchangeData case 8\n");
                    if (Ch == EOT) {
                        SdmHandler.gLogger.putt("exchangeData case 8 EOT\n");
                        return 0;
                    } else if (Ch == DLE) {
                        retry = 5;
                    } else if (Ch != 48 && Ch != 49) {
                        state = 0;
                        sendByte(this.channel, (byte) 21, 1000);
                        retry = 5;
                    } else {
                        SdmHandler.gLogger.putt("exchangeData case 8 0x10 0x30 (0x31) decide to return success in this case\n");
                        return 0;
                    }
                } else {
                    retry = 5;
                }
            }
            // Same resend rule as in connectAsMaster, with a 500 ms wait after each repeat.
            if (!this.isDataReceived) {
                byte b = this.lastSentByte;
                if (b != -1) {
                    sendByte(this.channel, b, 500);
                } else if (this.lastSentByteArray != null) {
                    sendByte(this.channel, this.lastSentByteArray, 500);
                }
            }
            retry--;
        }
        return 12;
    }

    /**
     * Chooses the handshake order from the probe reply. A DLE reply (1) runs connectAsMaster with
     * connection 1, which sends its frame at once, and then connectAsSlave. An ENQ reply (2) runs
     * connectAsSlave first and then connectAsMaster with connection 2, which opens with ENQ. Any
     * nonzero result from a stage is returned as is; after both succeed, exchangeData decides the
     * final code. No reply gives 13, a stop gives 14, and any other value gives 3.
     */
    int transfer(int machine) {
        SdmHandler.gLogger.putt("transfer\n");
        int connection = getConnection(10);
        if (connection == DEX_FAIL) {
            SdmHandler.gLogger.putt("transfer DEX_FAIL\n");
            return ERROR_CODE_NO_RESPONSE;
        } else if (connection != DEX_SLAVE) {
            int ret = DEX_MASTER;
            if (connection != ret) {
                if (connection != DEX_STOPPED) {
                    SdmHandler.gLogger.putt("transfer default\n");
                    return 3;
                } else {
                    SdmHandler.gLogger.putt("transfer DEX_STOPPED\n");
                    return ERROR_CODE_STOPPED;
                }
            }
            SdmHandler.gLogger.putt("transfer DEX_MASTER\n");
            int ret2 = connectAsSlave();
            if (ret2 > 0) {
                return ret2;
            }
            int ret3 = connectAsMaster(machine, ret);
            if (ret3 > 0) {
                return ret3;
            }
        } else {
            SdmHandler.gLogger.putt("transfer DEX_SLAVE\n");
            int ret4 = connectAsMaster(machine, 1);
            if (ret4 > 0) {
                return ret4;
            }
            int ret5 = connectAsSlave();
            if (ret5 > 0) {
                return ret5;
            }
        }
        int res = exchangeData();
        if (res > 0) {
            return res;
        }
        return 0;
    }

    /**
     * Answers the peer's handshake frame. State 0 replies DLE '0' to ENQ and returns 0 on EOT; DLE
     * SOH opens a frame whose bytes up to the next DLE feed the CRC, followed by ETX and two CRC
     * bytes. A CRC of 0 is acknowledged with DLE '1', otherwise with a NAK, and either way the
     * method returns to state 0 to wait for EOT or a resend. It returns 10 after five passes
     * without input or when stopped.
     */
    int connectAsSlave() {
        SdmHandler.gLogger.putt("connectAsSlave\n");
        notifySessionStatus("Connect as slave");
        this.callback.onDexDownloading(this.addr, DexStatus.DOWNLOADING, "Connect as slave", null);
        byte[] buff = new byte[512];
        int pos = 0;
        int crc = 0;
        try {
            // A 500 ms pause before reading; an interrupt here is only logged.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            SdmHandler.gLogger.putt("connectAsSlave InterruptedException\n");
            e.printStackTrace();
        }
        int r = 5;
        int state = 0;
        while (r > 0 && !this.isStopped) {
            SdmHandler.gLogger.putt("connectAsSlave retry\n");
            boolean hasByte = !this.byteBuffer.isEmpty();
            byte ch = hasByte ? readByteData(0) : (byte) 0;
            if (hasByte) {
                SdmHandler.gLogger.putt("connectAsSlave retry Ch != 0\n");
                if (state == 0) {
                    SdmHandler.gLogger.putt("connectAsSlave retry case 0\n");
                    if (ch == EOT) {
                        SdmHandler.gLogger.putt("connectAsSlave retry case 0 EOT\n");
                        return 0;
                    } else if (ch == ENQ) {
                        SdmHandler.gLogger.putt("connectAsSlave retry case 0 ENQ\n");
                        sendByte(this.channel, DLE, 15);
                        sendByte(this.channel, (byte) 48, 600);
                        r = 5;
                    } else {
                        if (ch == DLE) {
                            SdmHandler.gLogger.putt("connectAsSlave retry case 0 DLE\n");
                            r = 5;
                            state = 1;
                        }
                        r = 5;
                    }
                } else if (state == 1) {
                    SdmHandler.gLogger.putt("connectAsSlave retry case 1\n");
                    if (ch == SOH) {
                        SdmHandler.gLogger.putt("connectAsSlave retry case 1 SOH\n");
                        r = 5;
                        state = 2;
                        crc = 0;
                        pos = 0;
                    } else {
                        r = 5;
                        state = 0;
                    }
                } else {
                    if (state == 2) {
                        SdmHandler.gLogger.putt("connectAsSlave retry case 2\n");
                        if (ch == DLE) {
                            SdmHandler.gLogger.putt("connectAsSlave retry case 1 DEL\n");
                            r = 5;
                            state = 3;
                        } else {
                            // A frame that reaches 512 bytes is dropped and the state goes back to
                            // 0; pos is reset by the next DLE SOH.
                            int aPos = pos + 1;
                            buff[pos] = ch;
                            crc = CRC16(crc, (short) (ch & 255));
                            if (aPos < 512) {
                                pos = aPos;
                                r = 5;
                                state = 2;
                            } else {
                                SdmHandler.gLogger.putt("connectAsSlave retry case 1 pos>=MAX_BUFFER\n");
                                r = 5;
                                state = 0;
                                pos = aPos;
                            }
                        }
                    } else {
                        if (state == 3) {
                            SdmHandler.gLogger.putt("connectAsSlave retry case 3\n");
                            if (ch == ETX) {
                                SdmHandler.gLogger.putt("connectAsSlave retry case 3 ETX\n");
                                crc = CRC16(crc, (short) (ch & 255));
                                r = 5;
                                state = 4;
                            } else {
                                state = 0;
                                r = 5;
                            }
                        } else if (state == 4) {
                            SdmHandler.gLogger.putt("connectAsSlave retry case 4\n");
                            crc = CRC16(crc, (short) (ch & 255));
                            r = 5;
                            state = 5;
                        } else if (state == 5) {
                            SdmHandler.gLogger.putt("connectAsSlave retry case 5\n");
                            crc = CRC16(crc, (short) (ch & 255));
                            // Zero means the two CRC bytes matched the frame data and ETX.
                            if (crc == 0) {
                                SdmHandler.gLogger.putt("connectAsSlave retry case 5 CRC==0\n");
                                sendByte(this.channel, (byte) 16, 15);
                                sendByte(this.channel, (byte) 49, 300);
                            } else {
                                SdmHandler.gLogger.putt("connectAsSlave retry case 5 else\n");
                                sendByte(this.channel, (byte) 21, 300);
                            }
                            r = 5;
                            state = 0;
                        } else {
                            r = 5;
                        }
                    }
                }
            }
            // Same resend rule as in connectAsMaster.
            if (!this.isDataReceived) {
                byte b = this.lastSentByte;
                if (b != -1) {
                    sendByte(this.channel, b, 300);
                } else if (this.lastSentByteArray != null) {
                    sendByte(this.channel, this.lastSentByteArray, 300);
                }
            }
            r--;
        }
        SdmHandler.gLogger.putt("connectAsSlave return 10\n");
        return 10;
    }

    /**
     * Wraps array in a Bundle under "dex_data" and sends it as MSG_DEX_DATA through the Messenger
     * given to getInstance; a RemoteException is only printed.
     */
    public void sendDEXDataToMainActivity(byte[] array) {
        Message msg = Message.obtain(null, MSG_DEX_DATA);
        try {
            Bundle bundle = new Bundle();
            bundle.putByteArray("dex_data", array);
            msg.setData(bundle);
            this.m_Messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no thread was started or its interrupt flag is already set. Otherwise it
     * reports STOPPED, sets isStopped so each protocol loop exits at its next check, interrupts
     * any sleep and cancels the session timeout. The thread then finishes and reports the code its
     * stage returned.
     */
    public void stopDEXDownloadTask() {
        SdmHandler.gLogger.putt("stopDEXDownloadTask\n");
        Thread t = this.dexDownloadThread;
        if (t == null || t.isInterrupted()) {
            return;
        }
        SdmHandler.gLogger.putt("stopDEXDownloadTask_1\n");
        this.callback.onDexDownloading(this.addr, DexStatus.STOPPED, "Stop DEX download task", null);
        notifySessionStatus("Stop DEX download task");
        this.isStopped = true;
        this.dexDownloadThread.interrupt();
        StopWaitingEndSession();
    }
}
