package com.welvavex.empower.uart;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

/**
 * Base class for relay objects that relay between an incoming interface with
 * an AIDL stub on the server side and an outgoing Java interface on the client
 * side.
 *
 * @param <S> The type of AIDL stub to be implemented
 *
 * @param <L> Corresponding outward-facing listener interface
 */
abstract class AbstractRelay<S extends IInterface, L> {

    /**
     * Get the handler that will be used for callbacks
     *
     * @return Handler
     */
    Handler getHandler() {
        // The lock guards only the handler; the listener is final and needs no locking.
        synchronized (lock) {
            return handler;
        }
    }

    /**
     * Get the listener that will be called from the callbacks. Once this
     * relay has been set up, the listener cannot be changed, so the returned
     * value can be safely cached.
     *
     * @return Client-provided listener
     */
    L getListener() {
        return listener;
    }

    /**
     * Change the handler that will be used for callbacks
     *
     * @param handler Will be used for processing future AIDL callbacks. If
     *        null is passed, the original handler will be used if we're in
     *        its looper thread, or a new handler will be created for the
     *        current thread if we're not.
     */
    void setHandler(Handler handler) {
        synchronized (lock) {
            if (null == handler) {
                // Compares against the current thread's looper, so a null argument keeps the old
                // handler only when called on that handler's own thread.
                if (this.handler.getLooper() != Looper.myLooper()) {
                    // If the calling thread has no looper, Looper.myLooper() returns null and this
                    // Handler constructor throws, unlike the constructor's explicit check.
                    handler = new Handler(Looper.myLooper());
                } else {
                    handler = this.handler;
                }
            }
            this.handler = handler;
        }
    }

    /*
     * Cannot create an instance of this class via no-arg constructor.
     */
    private AbstractRelay() {
        // Every relay needs a listener and a handler, so the no-arg form is blocked even from
        // inside this class.
        throw new UnsupportedOperationException();
    }

    /**
     * Instantiates an object that can relay client-provided listener callbacks
     * to be executed in the client-provided handler.
     *
     * @param listener Client-provided listener that will be called from
     *        the handler provided below.
     *
     * @param handler Client-provided handler that will process the listener
     *        callbacks (can be null, in which case the current thread is used).
     */
    AbstractRelay(L listener, Handler handler) {
        // A null listener would make relays indistinguishable in RelayManager lookups, which match
        // on listener identity.
        Util.checkNotNull(listener, "listener is null!");
        this.listener = listener;
        if (null == handler) {
            Looper looper = Looper.myLooper();
            // A Handler needs a looper to post callbacks to; threads without one must pass a
            // handler explicitly.
            if (null == looper)
                throw new IllegalArgumentException("No handler given, "
                    + "and current thread has no looper!");
            handler = new Handler(looper);
        }
        this.handler = handler;
    }

    private final Object lock = new Object();
    private final L listener;
    private Handler handler;
}
