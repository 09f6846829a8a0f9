/*
 * Binds to the one service found for an intent action, stores its binder as an
 * IModuleManagerService, and tells registered ConnectionCallbacks when it connects or disconnects.
 * Each callback runs later on the main thread through handler.post, not inside the binder callback
 * or a lock. serviceLock guards service, and the callbacks list serves as its own lock. Call bind
 * first; addCallback then reports a connection that is already present right away.
 */
package com.welvavex.empower;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.welvavex.empower.internal.IModuleManagerService;

import java.util.ArrayList;
import java.util.List;

class ModManServiceConnection {
    private final ArrayList<ConnectionCallback> callbacks = new ArrayList<>(1);
    private final Object serviceLock = new Object();
    private final Handler handler;
    private final Context context;
    private final String action;
    private final ServiceConnection connection;
    private IModuleManagerService service;

    ModManServiceConnection(Context context, String action) {
        // The handler uses the main looper, so onApiConnected and onApiDisconnected always run on
        // the main thread.
        this.handler = new Handler(context.getMainLooper());
        this.context = context;
        this.action = action;
        this.connection = new ServiceConnection() {
            // serviceLock is released before the callbacks lock is taken; addCallback nests
            // serviceLock inside the callbacks lock, so never holding both here keeps the lock
            // order from forming a cycle.
            public void onServiceConnected(ComponentName name, IBinder binder) {
                synchronized (serviceLock) {
                    service = toService(binder);
                }
                synchronized (callbacks) {
                    for (ConnectionCallback callback : callbacks) {
                        notifyConnected(callback);
                    }
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                synchronized (serviceLock) {
                    service = null;
                }
                synchronized (callbacks) {
                    for (ConnectionCallback callback : callbacks) {
                        notifyDisconnected(callback);
                    }
                }
            }
        };
    }

    /**
     * Returns a copy, so callers can iterate while callbacks are added or removed.
     */
    List<ConnectionCallback> getCallbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    int getCallbackCount() {
        synchronized (callbacks) {
            return callbacks.size();
        }
    }

    IModuleManagerService getService() {
        synchronized (serviceLock) {
            return service;
        }
    }

    /**
     * Stricter than checking getService() for null, because it also checks that the binder is
     * still alive.
     */
    boolean isConnected() {
        synchronized (serviceLock) {
            return service != null && service.asBinder().isBinderAlive();
        }
    }

    private static IModuleManagerService toService(IBinder binder) {
        return IModuleManagerService.Stub.asInterface(binder);
    }

    private void notifyDisconnected(final ConnectionCallback callback) {
        //noinspection Convert2Lambda
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onApiDisconnected();
            }
        });
    }

    /**
     * Only unbinds: service and the callback list stay as they are, and unbindService does not
     * trigger onServiceDisconnected.
     */
    void unbind() {
        context.unbindService(connection);
    }

    void removeCallback(ConnectionCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Returns an explicit copy of the intent only when exactly one service matches; no match or
     * several matches give null.
     */
    private static Intent resolveServiceIntent(Intent serviceIntent, Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentServices(serviceIntent, 0);
        if (infos != null && infos.size() == 1) {
            ResolveInfo info = infos.get(0);
            ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            Intent resolvedIntent = new Intent(serviceIntent);
            resolvedIntent.setComponent(component);
            return resolvedIntent;
        }
        return null;
    }

    /**
     * The Runnable keeps its own reference, so the callback still runs even if removeCallback is
     * called before the post executes.
     */
    private void notifyConnected(final ConnectionCallback callback) {
        //noinspection Convert2Lambda
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onApiConnected();
            }
        });
    }

    /**
     * Returns false, after logging, when the action has no unique service or bindService refuses.
     * True only means binding has started, not that onServiceConnected has run.
     */
    boolean bind() {
        Intent agentIntent = new Intent(action);

        Intent explicit;
        if ((explicit = resolveServiceIntent(agentIntent, context)) == null) {
            Log.e("ModManServiceConnection", "Service not found for action: " + action);
            return false;
        }
        if (!context.bindService(explicit, this.connection, Context.BIND_AUTO_CREATE)) {
            Log.e("ModManServiceConnection", "Failed to bind to service with action: " + action);
            return false;
        }
        return true;
    }

    /**
     * Adds the callback unless an equal one is already present. If a service is already held, it
     * then posts onApiConnected, even to a callback that was already registered.
     */
    void addCallback(ConnectionCallback callback) {
        synchronized (this.callbacks) {
            boolean found = false;
            for (ConnectionCallback localCallback : this.callbacks) {
                if (localCallback.equals(callback)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                callbacks.add(callback);
            }
            synchronized (serviceLock) {
                if (service != null) {
                    notifyConnected(callback);
                }
            }
        }
    }

    public interface ConnectionCallback {

        void onApiConnected();

        void onApiDisconnected();
    }
}
