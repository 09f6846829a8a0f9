/*
 * Adapts a client UartEventListener to the AIDL callback interface: the remote service calls the
 * stub, and each callback wraps its argument in a Runnable posted to the relay's current handler,
 * so client code runs on that handler's thread rather than the binder thread that delivered the
 * event. Exceptions thrown by the listener are logged and swallowed, so they never reach the
 * service.
 */
package com.welvavex.empower.uart;

import android.os.Handler;
import android.util.Log;

import com.welvavex.empower.uart.internal.IUartEventListener;

class UartEventRelay extends AbstractRelay<IUartEventListener, UartEventListener> {

    UartEventRelay(UartEventListener listener, Handler handler) {
        super(listener, handler);
    }

    /**
     * The same stub instance is returned for the relay's whole lifetime, which lets UartDevice
     * reuse a relay and check its binder.
     */
    public IUartEventListener getStub() {
        return stub;
    }

    private final IUartEventListener.Stub stub = new IUartEventListener.Stub() {

        @Override
        public void onBytesAvailable(final int bytes) {

            final Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        getListener().onBytesAvailable(bytes);
                    }
                    catch (Exception e) {
                        Log.e("UartEventRelay", "Exception while calling client code: "
                            + e.getMessage());
                    }
                }
            };

            // getHandler() is read when the event arrives, not when the relay is built, so a later
            // setHandler call redirects subsequent events; the argument is already captured in the
            // final parameter.
            getHandler().post(mRunnable);
        }

        @Override
        public void onLineStatusChanged(final int lineStatus) {

            final Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        getListener().onLineStatusChanged(lineStatus);
                    }
                    catch (Exception e) {
                        Log.e("UartEventRelay", "Exception while calling client code: "
                            + e.getMessage());
                    }
                }
            };

            getHandler().post(mRunnable);
        }

        @Override
        public void onModemStatusChanged(final int modemStatus) {

            final Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        getListener().onModemStatusChanged(modemStatus);
                    }
                    catch (Exception e) {
                        Log.e("UartEventRelay", "Exception while calling client code: "
                            + e.getMessage());
                    }
                }
            };

            getHandler().post(mRunnable);
        }
    };
}
