package com.welvavex.empower.uart;

/**
 * Callbacks that report when the UART service becomes available or goes away.
 */
public interface UartApiStatusCallback {

    /**
     * Notification that the UART Service has connected and is ready
     *       for use.
    */
    public void onUartApiConnected(UartManager mManager);

    /**
     * Notification that the UART Service has disconnected.
     */
    public void onUartApiDisconnected();
}
