/*
 * Binds to the one service that answers a given action string, keeps the resulting IUartManager
 * proxy, and forwards connect and disconnect events to every registered ConnectionCallback. The
 * proxy field is guarded by mServiceLock and the callback list by its own monitor. Events are
 * posted to a main-looper Handler, so callbacks run later on the main thread. bind() must be
 * called before any event can arrive, and unbind() ends the binding. A callback added after the
 * service is up gets an immediate connected event, so late clients are not left waiting.
 */
package com.welvavex.empower.uart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

import com.welvavex.empower.uart.internal.IUartManager;

import java.util.ArrayList;
import java.util.List;

class UartServiceConnection {
    interface ConnectionCallback {
        void onApiConnected();
        void onApiDisconnected();
    }

    private final ServiceConnection mServiceConnection;
    /**
     * Guarded by its own monitor; each entry is notified of every connect and disconnect event.
     */
    private final ArrayList<ConnectionCallback> mCallbacks = new ArrayList<>(1);
    private final Context mContext;
    private final String mAction;
    private final Handler mHandler;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; read and written only
     * under mServiceLock.
     */
    private IUartManager mService;
    private final Object mServiceLock = new Object();

    UartServiceConnection(@NonNull Context context, @NonNull String action) {

        // Callbacks are dispatched on the main looper
        mHandler = new Handler(context.getMainLooper());

        mContext = context;
        mAction = action;

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The proxy is stored before any callback is dispatched, so a posted
                // onApiConnected finds getService already set.
                synchronized (mServiceLock) {
                    mService = asService(service);
                }

                // The loop holds the list lock, so addCallback and removeCallback cannot change
                // the list mid-iteration; dispatching only posts, so client code never runs under
                // this lock.
                synchronized (mCallbacks) {
                    for (ConnectionCallback callback : mCallbacks) {
                        dispatchConnected(callback);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (mServiceLock) {
                    mService = null;
                }

                synchronized (mCallbacks) {
                    for (ConnectionCallback callback : mCallbacks) {
                        dispatchDisconnected(callback);
                    }
                }
            }
        };
    }

    // This returns a copy so that the caller can manipulate it without causing concurrency issues
    @NonNull List<ConnectionCallback> getCallbacks() {
        synchronized (mCallbacks) {
            return new ArrayList<>(mCallbacks);
        }
    }

    /**
     * UartManager.releaseInstance tears the manager down when this count reaches 0 after a
     * removal.
     */
    int getCallbackCount() {
        synchronized (mCallbacks) {
            return mCallbacks.size();
        }
    }

    @NonNull Handler getHandler() {
        return mHandler;
    }

    /**
     * Returns null while unbound or disconnected; unlike isConnected, it does not check whether
     * the remote binder is still alive.
     */
    IUartManager getService() {
        IUartManager service;
        synchronized (mServiceLock) {
            service = mService;
        }
        return service;
    }

    boolean isConnected() {
        synchronized (mServiceLock) {
            // A proxy whose remote process has died still counts as disconnected here, even before
            // onServiceDisconnected clears it.
            return (mService != null) && (mService.asBinder().isBinderAlive());
        }
    }

    private static IUartManager asService(IBinder binder) {
        return IUartManager.Stub.asInterface(binder);
    }

    private void dispatchDisconnected(final ConnectionCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onApiDisconnected();
            }
        };

        // A single handler queue keeps the connected and disconnected events in the order they
        // were posted.
        mHandler.post(runnable);
    }

    private void dispatchConnected(final ConnectionCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onApiConnected();
            }
        };

        mHandler.post(runnable);
    }

    void unbind() {
        mContext.unbindService(mServiceConnection);
    }

    private static Intent createServiceIntent(@NonNull Intent intent, @NonNull Context context) {
        // Resolve the implicit intent to an explicit one; only a single matching service is accepted
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, 0);

        // Zero matches or more than one match both yield null, which bind() logs as "Service not
        // found".
        if ((resolveInfoList != null) && (resolveInfoList.size() == 1)) {
            ResolveInfo serviceInfo = resolveInfoList.get(0);
            ComponentName component = new ComponentName(
                    serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        }

        return null;
    }

    boolean bind() {
        Intent baseIntent = new Intent(mAction);
        Intent serviceIntent = createServiceIntent(baseIntent, mContext);

        if (serviceIntent != null) {
            // BIND_AUTO_CREATE starts the service if needed; true only means the bind was
            // requested, and the proxy arrives later through onServiceConnected.
            if (mContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                return true;
            }
            Log.e("ManagerSvcConnectionApi", "Failed to bind to service with action: " + mAction);
        }
        else {
            Log.e("ManagerSvcConnectionApi", "Service not found for action: " + mAction);
            }

        return false;
    }

    void addCallback(ConnectionCallback callback) {
        synchronized (mCallbacks) {
            boolean found = false;

            // Matches by equals; UartConnectionCallback does not override it, so duplicates are
            // detected by identity.
            for (ConnectionCallback cb : mCallbacks) {
                if (cb.equals(callback)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                mCallbacks.add(callback);
            }

            // The list lock is taken first and then mServiceLock; the other methods here take only
            // one at a time. A duplicate still gets a connected dispatch when the service is up.
            synchronized (mServiceLock) {
                if (mService != null) {
                    dispatchConnected(callback);
                }
            }
        }
    }

    void removeCallback(@NonNull ConnectionCallback callback) {
        synchronized (mCallbacks) {
            // Removes the first equal entry, or does nothing if it is absent; no disconnected
            // event is posted.
            mCallbacks.remove(callback);
        }
    }
}
