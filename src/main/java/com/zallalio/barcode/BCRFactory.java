/*
 * Builds the barcode reader's command object once per process and hands it out afterwards.
 * makeDefault must run first, on a thread with a Looper. It claims a named local socket as a
 * single-instance lock, loads the config store, creates the BCR, registers it with the store in
 * BCRInterfaceManager, and builds a tracker over it. getDefault returns that object only after
 * setup, and only to callers on the same Looper.
 */
package com.zallalio.barcode;

import android.content.Context;
import android.net.LocalServerSocket;
import android.os.Looper;

import java.io.IOException;

public class BCRFactory {
    static final String LOG_TAG = "BCRFactory";
    protected static BCRBaseCommands sCommandsInterface;
    protected static BCRTracker sTracker;
    protected static Context sContext;
    static protected Looper sLooper;
    static protected boolean sMadeDefaults = false;
    static final int SOCKET_OPEN_MAX_RETRY = 3;
    static final int SOCKET_OPEN_RETRY_MILLIS = 2000;

    public static BCRBaseCommands getDefault() {
        // Any thread other than the one that ran makeDefault is rejected here.
        if (sLooper != Looper.myLooper()) {
            throw new RuntimeException(
                    "BCRFactory.getDefault must be called from Looper thread");
        }

        if (!sMadeDefaults) {
            throw new IllegalStateException(
                    "Default bcr haven't been made yet!");
        }

        return sCommandsInterface;
    }

    public static void makeDefault(Context c) {
        synchronized (BCRFactory.class) {
            // The class lock plus this flag make repeat calls no-ops, so only the first caller's
            // context and looper are kept.
            if (!sMadeDefaults) {
                sLooper = Looper.myLooper();
                sContext = c;
                if (sLooper == null) {
                    throw new RuntimeException(
                            "BCRFactory.makeDefault must be called from Looper thread");
                }

                // The local socket acts as a single-instance lock
                int retryCount = 0;
                for (;;) {
                    boolean hasException = false;
                    try {
                        // Binding fails with IOException while another socket holds this name, and
                        // each failure counts as one retry.
                        new LocalServerSocket("com.zallalio.barcode");
                    } catch (IOException ex) {
                        hasException = true;
                    }

                    if (!hasException) {
                        break;
                    } else {
                        retryCount++;
                        // With a limit of 3, the loop makes up to four attempts and sleeps 2000 ms
                        // after each of the first three failures, about 6 seconds in all, before
                        // giving up.
                        if (retryCount > SOCKET_OPEN_MAX_RETRY) {
                            // Crash if more than 3 times
                            throw new RuntimeException(
                                    "BCRFactory probably already running");
                        } else {
                            try {
                                Thread.sleep(SOCKET_OPEN_RETRY_MILLIS);
                            } catch (InterruptedException er) {
                            }
                        }
                    }
                }

                BCRConfigStore cs = BCRConfigStore.getInstance(c);
                cs.load();

                sCommandsInterface = new BCR(c);
                BCRInterfaceManager.init(sCommandsInterface, cs);
                sTracker = new BCRTracker(sCommandsInterface);
                // The flag is set last, so getDefault rejects callers until every object above is
                // built.
                sMadeDefaults = true;
            }
        }
    }
}
