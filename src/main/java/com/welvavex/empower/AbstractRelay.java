/*
 * Base for objects that pair a fixed listener with the Handler that runs work for it. The handler
 * can be read or replaced from any thread under lock, and post2 hands work to whichever handler is
 * current.
 */
package com.welvavex.empower;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

abstract class AbstractRelay<S extends IInterface, L> {
    private final L listener;
    private final Object lock;
    private Handler handler;

    private AbstractRelay() {
        throw new UnsupportedOperationException();
    }

    /**
     * A null handler falls back to one on the calling thread's looper, so a thread with no looper
     * must pass a handler or gets IllegalArgumentException.
     */
    AbstractRelay(L listener, Handler handler) {
        lock = new Object();

        Util.checkNotNull(listener, "listener is null!");

        this.listener = listener;

        if (handler == null) {
            Looper myLooper = Looper.myLooper();
            if (myLooper == null) {
                throw new IllegalArgumentException("No handler given, and current thread has no looper!");
            }
            handler = new Handler(myLooper);
        }
        this.handler = handler;
    }

    Handler getHandler() {
        synchronized (lock) {
            return handler;
        }
    }

    L getListener() {
        return listener;
    }

    boolean post2(Runnable runnable) {
        return getHandler().post(runnable);
    }

    /**
     * A null argument keeps the current handler if it already runs on the caller's looper;
     * otherwise a new handler is built on the caller's looper.
     */
    void setHandler(Handler handler) {
        synchronized (lock) {
            if (handler == null) {
                if (this.handler.getLooper() == Looper.myLooper()) {
                    handler = this.handler;
                } else {
                    handler = new Handler(Looper.myLooper());
                }
            }
            this.handler = handler;
        }
    }
}
