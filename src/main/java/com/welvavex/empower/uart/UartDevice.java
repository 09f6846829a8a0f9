/*
 * Wraps a remote UART device interface for client code: each operation checks that the remote
 * binder is still alive, then forwards the call and turns any exception thrown by the remote side
 * into a UartException that keeps the original as its cause. Enum settings cross the interface as
 * their constant names, and read and write turn negative status codes into exceptions. Event
 * delivery goes through setEventListener, which keeps at most one UartEventRelay per device object
 * under a dedicated lock and hands that relay's stub to the remote device.
 */
package com.welvavex.empower.uart;

import android.os.Binder;
import android.os.Handler;
import android.util.Log;

import com.welvavex.empower.uart.internal.IUartDevice;
import com.welvavex.empower.uart.internal.IUartEventListener;

public class UartDevice {

    /**
     * Each enum in this class reaches the remote device only through name(), so renaming a
     * constant changes the string the service receives, while reordering constants has no effect.
     */
    public enum PurgeType {
        TX_BUF,
        RX_BUF,
        TX_AND_RX_BUFS;
    };

    public enum DataBits {
        BITS_7,
        BITS_8;
    };

    public enum Parity {
        NONE,
        ODD,
        EVEN,
        MARK,
        SPACE;
    };

    public enum StopBits {
        BITS_1,
        BITS_2;
    }

    public enum FlowControl {
        NONE,
        RTS_CTS,
        DTR_DSR,
        XON_XOFF;
    }

    /* Events that can be listened for */
    public static final int EVENT_BYTES_AVAIL =     1 << 0;
    /**
     * As single distinct bits, these can be ORed into the eventFlags value passed to
     * setEventListener; for example EVENT_BYTES_AVAIL | EVENT_LINE_STATUS is 1 + 4 = 5.
     */
    public static final int EVENT_MODEM_STATUS =    1 << 1;
    public static final int EVENT_LINE_STATUS =     1 << 2;

    /* Modem status flags */
    public static final int MODEM_FLAG_CTS =        1 << 4;
    /**
     * Modem flags occupy bits 4 through 7, so a status of 0x30 (48 = 16 + 32) has CTS and DSR set;
     * test each flag with a bitwise AND.
     */
    public static final int MODEM_FLAG_DSR =        1 << 5;
    public static final int MODEM_FLAG_RI =         1 << 6;
    public static final int MODEM_FLAG_DCD =        1 << 7;

    /* Line status flags */
    public static final int LINE_FLAG_OE =          1 << 1;
    /**
     * Line flags occupy bits 1 through 4 and overlap the EVENT_ values numerically (LINE_FLAG_PE
     * and EVENT_LINE_STATUS are both 4), so test them only against line-status values.
     */
    public static final int LINE_FLAG_PE =          1 << 2;
    public static final int LINE_FLAG_FE =          1 << 3;
    public static final int LINE_FLAG_BI =          1 << 4;

    private static final String TAG = "UartDeviceApi";

    /* Constructor is only available to this package */
    UartDevice(IUartDevice remoteDevice, Binder clientToken, Handler callbackHandler) {
        mRemoteDevice = remoteDevice;
        mClientToken = clientToken;
    }

    /*
     * Check the status of the adapter and throw if there are any problems.
     */
    private void checkAdapterStatus() throws UartException {
        // isBinderAlive reports the state only at the moment of the check; if the remote process
        // dies after it, the failure shows up as an exception from the following call, which the
        // catch blocks wrap.
        if (!mRemoteDevice.asBinder().isBinderAlive()) {
            throw new UartException("Disconnected from remote device");
        }
    }

    /**
     * The remote count is returned as is; unlike read and write, no negative value is translated
     * into an exception here.
     */
    public int bytesAvailable() throws UartException {
        checkAdapterStatus();

        // Every forwarding method catches Exception rather than only remote failures, so runtime
        // exceptions from the call are also wrapped in UartException with the original as cause.
        try {
            return mRemoteDevice.bytesAvailable();
        }
        catch (Exception e) {
            throw new UartException("bytesAvailable() failed", e);
        }
    }

    /**
     * Clear DTR modem control line.
     *
     * This method requests the UART driver to clear the DTR signal.
     *
     * @return true if command succeeded, false if it failed
     */
    public boolean clearDtr() throws UartException {
        checkAdapterStatus();

        try {
            // The same remote setter serves setDtr and clearDtr; false de-asserts the line.
            return mRemoteDevice.setDtr(false);
        }
        catch (Exception e) {
            throw new UartException("clearDtr() failed", e);
        }
    }

    /**
     * Clear RTS modem control line.
     *
     * This method requests the UART driver to clear (de-assert) the RTS
     * signal.
     *
     * @return true if command succeeded, false if it failed
     */
    public boolean clearRts() throws UartException {
        checkAdapterStatus();

        try {
            return mRemoteDevice.setRts(false);
        }
        catch (Exception e) {
            throw new UartException("clearRts() failed", e);
        }
    }

    /**
     * Close communications with the UART.
     */
    public void close() throws UartException {
        checkAdapterStatus();

        try {
            mRemoteDevice.close();
        }
        catch (Exception e) {
            throw new UartException("close() failed", e);
        }
    }

    /**
     * No alive check runs here, so a dead binder appears as a wrapped exception from the remote
     * call instead of the "Disconnected" message.
     */
    public UartDeviceInfo getInfo() throws UartException {
        try {
            return mRemoteDevice.getInfo();
        }
        catch (Exception e) {
            throw new UartException("Failed to get device serial number", e);
        }
    }

    public int getLineStatus() throws UartException {
        checkAdapterStatus();

        try {
            return mRemoteDevice.getLineStatus();
        }
        catch (Exception e) {
            throw new UartException("getLineStatus() failed", e);
        }
    }

    public int getModemStatus() throws UartException {
        checkAdapterStatus();

        try {
            return mRemoteDevice.getModemStatus();
        }
        catch (Exception e) {
            throw new UartException("getModemStatus() failed", e);
        }
    }

    public boolean purge(PurgeType pt) throws UartException {
        checkAdapterStatus();

        try {
            // pt.name() sends a string such as "TX_AND_RX_BUFS"; a null pt throws
            // NullPointerException inside the try, and that is wrapped in UartException.
            return mRemoteDevice.purge(pt.name());
        }
        catch (Exception e) {
            throw new UartException("purge() failed", e);
        }
    }

    public int read(byte[] buf, int offset, int size) throws UartException {
        checkAdapterStatus();

        Util.checkNotNull(buf);
        // Validation sits after the alive check and outside the try, so bad arguments raise an
        // unwrapped IllegalArgumentException; for a 10-byte buffer, offset 4 with size 6 ends at
        // 10 and passes, while size 7 ends at 11 and is rejected.
        if (offset < 0 || size < 0 || offset + size > buf.length) {
            throw new IllegalArgumentException("invalid offset or length");
        }

        int bytesRead;
        try {
            bytesRead = mRemoteDevice.read(buf, offset, size);
        }
        catch (Exception e) {
            throw new UartException("read() failed", e);
        }

        // Only -1, -2 and -3 count as errors; any other value, including 0, is returned as the
        // number of bytes read.
        if (bytesRead == -1) {
            throw new UartException("IOException encountered during read");
        }
        else if (bytesRead == -2) {
            throw new UartException("read interrupted unexpectedly");
        }
        else if (bytesRead == -3) {
            throw new UartException("UART driver is in a bad state for this operation");
        }

        return bytesRead;
    }

    public boolean setBaudRate(int bitsPerSecond) throws UartException {
        checkAdapterStatus();

        // Zero and negative rates are rejected before any remote call; any positive rate is
        // forwarded, and the returned boolean reports whether the device accepted it.
        if (bitsPerSecond <= 0) {
            throw new IllegalArgumentException("Invalid baud rate: "
                    + bitsPerSecond);
        }

        try {
            return mRemoteDevice.setBaudRate(bitsPerSecond);
        }
        catch (Exception e) {
            throw new UartException("setBaudRate() failed", e);
        }
    }

    public boolean setBreakOff() throws UartException {
        checkAdapterStatus();

        try {
            return mRemoteDevice.setBreak(false);
        }
        catch (Exception e) {
            throw new UartException("setBreakOff() failed", e);
        }
    }

    public boolean setBreakOn() throws UartException {
        checkAdapterStatus();

        try {
            return mRemoteDevice.setBreak(true);
        }
        catch (Exception e) {
            throw new UartException("setBreakOn() failed", e);
        }
    }

    public boolean setChars(int XONChar, boolean isXONEnabled, int XOFFChar, boolean isXOFFEnabled) throws UartException {
        checkAdapterStatus();

        try {
            return mRemoteDevice.setChars(XONChar, isXONEnabled, XOFFChar, isXOFFEnabled);
        }
        catch (Exception e) {
            throw new UartException("setChars() failed", e);
        }
    }

    public boolean setDataCharacteristics(UartDevice.DataBits d, Parity p, StopBits s) throws UartException {
        checkAdapterStatus();

        try {
            // All three settings go as constant names, such as "BITS_8", "NONE" and "BITS_1"; a
            // null argument fails inside the try and is wrapped.
            return mRemoteDevice.setDataCharacteristics(d.name(), p.name(), s.name());
        }
        catch (Exception e) {
            throw new UartException("setFlowControl() failed", e);
        }
    }

    public boolean setDtr() throws UartException {
        checkAdapterStatus();

        try {
            return mRemoteDevice.setDtr(true);
        }
        catch (Exception e) {
            throw new UartException("setDtr() failed", e);
        }
    }

    public void setEventListener(UartEventListener eventListener, int eventFlags,
        Handler callbackHandler) throws UartException {
        Log.d(TAG, "setEventListener()");

        checkAdapterStatus();

        synchronized (mRelayLock) {
            /* Only one event relay is kept per device object; setting a new
             * listener replaces the previous one.
             */

            UartEventRelay eventRelay;
            // Reuse requires the very same listener instance (compared with ==) and a live stub;
            // otherwise a fresh relay with a new stub is built.
            if (eventListener == null) {
                eventRelay = null;
            }
            else if (mEventRelay != null && mEventRelay.getListener()
                == eventListener && mEventRelay.getStub().asBinder().isBinderAlive()) {
                /* If the current event listener is non-null and matches
                 * this one, just update its callback handler
                 */
                eventRelay = mEventRelay;
                // setHandler(null) keeps the old handler when called on its looper thread and
                // otherwise creates one for the current thread, so passing null rebinds callbacks
                // to the caller's thread.
                eventRelay.setHandler(callbackHandler);
            }
            else {
                // With a null callbackHandler the relay binds to the calling thread's looper and
                // throws IllegalArgumentException if there is none; this happens before the try,
                // so the previously stored relay stays in place.
                eventRelay = new UartEventRelay(eventListener, callbackHandler);
            }

            try {
                /* Convert relay object to stub (AIDL callback interface).
                 * A null listener unregisters the current one.
                 */
                final IUartEventListener listenerStub = (eventRelay == null) ? null : eventRelay.getStub();

                // The field is set before the remote call so it names the new relay once
                // registration succeeds; on failure the catch clears it, which also drops any
                // previously stored relay.
                mEventRelay = eventRelay;

                // eventFlags is forwarded unchanged; no check against the EVENT_ constants happens
                // here.
                mRemoteDevice.setEventListener(listenerStub, eventFlags);
            }

            catch (Exception e) {
                /* The attempt to register with the driver failed, so any event
                 * we create will be useless.
                 */
                mEventRelay = null;

                throw new UartException("Failed to set event listener", e);
            }
        }
    }

    public boolean setFlowControl(UartDevice.FlowControl fc, int XONChar, int XOFFChar) throws UartException {
        checkAdapterStatus();

        try {
            // fc.name() sends a string such as "XON_XOFF"; the XON and XOFF characters are passed
            // with every mode, including NONE.
            return mRemoteDevice.setFlowControl(fc.name(), XONChar, XOFFChar);
        }
        catch (Exception e) {
            throw new UartException("setFlowControl() failed", e);
        }
    }

    public boolean setRts() throws UartException {
        checkAdapterStatus();

        try {
            return mRemoteDevice.setRts(true);
        }
        catch (Exception e) {
            throw new UartException("setRts() failed", e);
        }
    }

    public int write(byte[] message, int bytesToSend, boolean blocking) throws UartException {
        checkAdapterStatus();

        Util.checkNotNull(message);
        // The count must lie between 0 and message.length inclusive and always starts at index 0;
        // for a 5-byte array, 5 passes and 6 is rejected.
        if (bytesToSend < 0 || bytesToSend > message.length) {
            throw new IllegalArgumentException("invalid length: " + bytesToSend);
        }

        int bytesSent;
        try {
            bytesSent = mRemoteDevice.write(message, bytesToSend, blocking);
        }
        catch (Exception e) {
            throw new UartException("write() failed", e);
        }

        // Only -1 is turned into an exception; every other return, including a count below
        // bytesToSend, goes back to the caller unchanged.
        if (bytesSent == -1)
            throw new UartException("IOException encountered during write");

        return bytesSent;
    }

    /* Remote API that allows access to the actual device */
    private final IUartDevice mRemoteDevice;

    /* Events that have a callback when available */
    private UartEventRelay mEventRelay;

    /* Lock object used to synchronize event operations */
    private final Object mRelayLock = new Object();

    /*
     * Token that is unique to our client object.
     */
    private final Binder mClientToken;
};
