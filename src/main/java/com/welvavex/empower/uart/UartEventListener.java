package com.welvavex.empower.uart;

/**
 * Callbacks are delivered on the handler chosen in UartDevice.setEventListener, not on the binder
 * thread.
 */
public interface UartEventListener {
    /**
     * The line status indicates a problem with reception of data.
     * <p>
     * In your event callback, call {@link UartDevice#getLineStatus()} to
     * precisely determine the problem
    */
    public void onLineStatusChanged(int lineStatus);

    /**
     * The modem status is used to determine when at least one of
     * the CTS, DCD, DSR or RI status signal has changed state.
     * <p>
     * In your event callback, call {@link UartDevice#getModemStatus()} to
     * precisely determine which signal changed.
     */
    public void onModemStatusChanged(int modemStatus);

    /**
     * This notification is triggered when bytes are available to be read.
     */
    public void onBytesAvailable(int bytes);

}
