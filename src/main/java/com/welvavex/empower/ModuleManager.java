package com.welvavex.empower;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.welvavex.empower.internal.HashMapWrapper;
import com.welvavex.empower.internal.IAgentAdapter;
import com.welvavex.empower.internal.IModuleListener;
import com.welvavex.empower.internal.IModuleManagerService;
import com.welvavex.empower.internal.IModulePowerExtension;
import com.welvavex.empower.internal.IOvercurrentListener;
import com.welvavex.empower.internal.IScioConfigurationListener;
import com.welvavex.empower.internal.IScioHostPin;
import com.welvavex.empower.internal.IScioLevelListener;
import com.welvavex.empower.internal.RemoteCallResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ModuleManager allows applications to discover information about
 * modules in the Module Manager service, and to claim a module to
 * start executing an agent.
 * 
 * @see AgentAdapter
 */
public final class ModuleManager {
    public static final String PERMISSION_ACCESS_MODULE_MANAGER = "com.welvavex.empower.permission.ACCESS_MODULE_MANAGER";
    public static final String PERMISSION_CLAIM_MODULE = "com.welvavex.empower.permission.CLAIM_MODULE";

    static final String ACTION_START_MM_SERVICE = "com.welvavex.empower.modulemanager.ACTION_START_SERVICE";

    private static final String TAG = "ModuleManager";

    private static final String MIN_MODMAN_SVC_VER = "1.0.0";

    private static final String MODMAN_SVC_PKG_NAME = "com.welvavex.empower.modulemanagerservice";

    /**
     * Defines an object that hosts an Agent and interacts with the platform.
     */
    private class ClientAgentAdapterImpl implements AgentAdapter {
        private final RelayManager<ScioConfigRelay> scioConfigRelays = new RelayManager<ScioConfigRelay>();
        private final int moduleBayIndex;
        private final IAgentAdapter agentAdapter;
        private final Binder binder;
        private PowerExtensionRelay powerExtensionRelay;

        /**
         * Constructor. Initializes the agent adapter with the given binder and agent adapter stubs.
         * @param binder The binder stub which we retain
         * @param moduleBayIndex The index of the module bay the module has been claimed in
         * @param agentAdapter The agent adapter to wrap
         * @param powerExtensionRelay The power extension relay in use
         */
        ClientAgentAdapterImpl(Binder binder, int moduleBayIndex, IAgentAdapter agentAdapter,
                PowerExtensionRelay powerExtensionRelay) {
            Util.checkNotNull(binder);
            Util.checkNotNull(agentAdapter);
            this.binder = binder;
            this.moduleBayIndex = moduleBayIndex;
            this.agentAdapter = agentAdapter;
            this.powerExtensionRelay = powerExtensionRelay;
        }

        @Override
        public void addScioConfigurationListener(ScioConfigurationListener listener, Handler callbackHandler)
                throws ModuleManagerException {
            Util.checkNotNull(listener, "listener is null!");
            checkConnected();
            ScioConfigRelay relay;
            synchronized (scioConfigRelays) {
                relay = scioConfigRelays.findRelay(listener);
                // Each listener has at most one relay. Adding it again only changes the handler,
                // and the same stub is sent to the service.
                if (relay == null) {
                    relay = new ScioConfigRelay(listener, callbackHandler);
                    scioConfigRelays.addRelay(relay);
                } else {
                    relay.setHandler(callbackHandler);
                }
            }
            RemoteCallResult res = new RemoteCallResult();
            try {
                agentAdapter.addScioConfigurationListener(relay.getStub(), res);
            } catch (Exception e) {
                // The local relay is dropped whenever the service call throws or reports an error,
                // so the local list mirrors what the service accepted.
                scioConfigRelays.removeRelay(listener);
                throw new ModuleManagerException("addScioConfigurationListener() failed", e);
            }
            if (res.errorCode != 0) {
                scioConfigRelays.removeRelay(listener);
            }
            throwOnError(res);
        }

        @Override
        public void clearProperties() throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                agentAdapter.clearProperties(res);
            } catch (Exception e) {
                throw new ModuleManagerException("clearProperties() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public int getModuleBayIndex() {
            return moduleBayIndex;
        }

        @Override
        public ScioConfiguration[] getScioConfigurations(int port) throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            ScioConfiguration[] result;
            try {
                result = agentAdapter.getScioConfigurations(port, res);
            } catch (Exception e) {
                throw new ModuleManagerException("getScioConfigurations() failed", e);
            }
            throwOnError(res);
            return result;
        }

        @Override
        public ModuleStatus getStatus() throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            ModuleStatus result;
            try {
                result = agentAdapter.getStatus(res);
            } catch (Exception e) {
                throw new ModuleManagerException("getStatus() failed", e);
            }
            throwOnError(res);
            return result;
        }

        @Override
        public void notifyAgentEnable(boolean enableAgent) throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                agentAdapter.notifyAgentEnable(enableAgent, res);
            } catch (Exception e) {
                throw new ModuleManagerException("notifyAgentEnable() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public void notifyUnrecoverableError(ModuleStatus.ErrorCode errCode, String msg)
                throws ModuleManagerException {
            Util.checkNotNull(errCode, "errCode is null!");

            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                // The error code crosses the process boundary as its enum constant name.
                agentAdapter.notifyUnrecoverableError(errCode.name(), msg, res);
            } catch (Exception e) {
                throw new ModuleManagerException("notifyUnrecoverableError() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public ScioHostPin registerScioConfiguration(ScioConfiguration config) throws ModuleManagerException {
            Util.checkNotNull(config, "config is null!");

            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            IScioHostPin hostPin;
            // A fresh Binder per registration identifies this pin to the service. ScioHostPinImpl
            // does not store it.
            Binder binder = new Binder();
            try {
                hostPin = agentAdapter.registerScioConfiguration(binder, config, res);
            } catch (Exception e) {
                throw new ModuleManagerException("registerScioConfiguration() failed", e);
            }
            throwOnError(res);
            return new ScioHostPinImpl(binder, hostPin);
        }

        @Override
        public void release() throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();

            // Remove listeners that the client didn't remove
            for (ScioConfigRelay relayToRemove : scioConfigRelays.getRelays()) {
                try {
                    removeScioConfigurationListener(relayToRemove.getListener());
                } catch (ModuleManagerException e) {
                    Log.w(TAG, "Failed to remove SCIO Config listener during release()");
                }
            }
            try {
                agentAdapter.release(res);
            } catch (Exception e) {
                throw new ModuleManagerException("release() failed", e);
            } finally {
                // The bay slot is cleared even when the remote release throws, so a later claim on
                // this bay always builds a fresh binder.
                setAgentAdapter(moduleBayIndex, null);
            }
            throwOnError(res);
        }

        @Override
        public void removeScioConfigurationListener(ScioConfigurationListener listener) throws ModuleManagerException {
            Util.checkNotNull(listener, "listener is null!");

            checkConnected();
            ScioConfigRelay relay;
            // The relay is removed under the lock before the remote call, so a concurrent add will
            // create a fresh relay.
            synchronized (scioConfigRelays) {
                relay = scioConfigRelays.removeRelay(listener);
            }
            if (relay != null) {
                RemoteCallResult res = new RemoteCallResult();
                try {
                    agentAdapter.removeScioConfigurationListener(relay.getStub(), res);
                } catch (Exception e) {
                    throw new ModuleManagerException("removeScioConfigurationListener() failed", e);
                }
                throwOnError(res);
            }
        }

        @Override
        public void setAirplaneModeSupport(boolean enableSupport) throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                agentAdapter.setAirplaneModeSupport(enableSupport, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setAirplaneModeSupport() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public void setProperties(HashMap<String, String> properties) throws ModuleManagerException {
            Util.checkNotNull(properties, "properties is null!");

            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                // The map is wrapped so it can be passed to the service as a parcelable.
                agentAdapter.setProperties(new HashMapWrapper(properties), res);
            } catch (Exception e) {
                throw new ModuleManagerException("setProperties() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public void setVbusOnSuspend(boolean vbusOn) throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                agentAdapter.setVbusOnSuspend(vbusOn, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setVbusOnSuspend() failed", e);
            }
            throwOnError(res);
        }

        private PowerExtensionRelay getPowerExtensionRelay() {
            // The binder doubles as the lock guarding powerExtensionRelay, since claimModule may
            // swap the relay from another thread.
            synchronized (binder) {
                return powerExtensionRelay;
            }
        }

        private void checkConnected() throws ModuleManagerException {
            // Every adapter call first checks that the remote process is still alive, so a dead
            // service fails fast with ModuleManagerException.
            if (!agentAdapter.asBinder().isBinderAlive()) {
                throw new ModuleManagerException("Disconnected from Agent Adapter service");
            }
        }

        private void setPowerExtensionRelay(PowerExtensionRelay extension) {
            synchronized (binder) {
                this.powerExtensionRelay = extension;
            }
        }
    }

    private static class ModuleStatusRelay extends AbstractRelay<IModuleListener, ModuleListener> {
        /**
         * Binder callbacks arrive on binder threads. Each one is reposted through post2 so the
         * client listener runs on its handler, and client exceptions are logged rather than sent
         * back to the service.
         */
        private final IModuleListener moduleStub = new IModuleListener.Stub() {
            @Override
            public void propertiesChanged(final int moduleBayIndex, final HashMapWrapper properties) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The wrapper is unwrapped on the handler thread, not on the binder
                            // thread.
                            getListener().propertiesChanged(moduleBayIndex, properties.getHashMap());
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while calling client code: ", e);
                        }
                    }
                };
                post2(r);
            }

            @Override
            public void statusChanged(final int moduleBayIndex, final ModuleStatus status) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getListener().statusChanged(moduleBayIndex, status);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while calling client code: ", e);
                        }
                    }
                };
                post2(r);
            }
        };

        public IModuleListener getStub() {
            return moduleStub;
        }

        private ModuleStatusRelay(ModuleListener listener, Handler callbackHandler) {
            super(listener, callbackHandler);
        }
    }

    private static class OvercurrentRelay extends AbstractRelay<IOvercurrentListener, OvercurrentListener> {
        private final IOvercurrentListener.Stub overcurrentStub = new IOvercurrentListener.Stub() {
            @Override
            public void globalOcChanged(final boolean bOvercurrent) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getListener().globalOcChanged(bOvercurrent);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while calling client code: ", e);
                        }
                    }
                };
                post2(r);
            }
        };

        public IOvercurrentListener getStub() {
            return overcurrentStub;
        }

        private OvercurrentRelay(OvercurrentListener listener, Handler callbackHandler) {
            super(listener, callbackHandler);
        }
    }

    private static class ScioConfigRelay extends AbstractRelay<IScioConfigurationListener, ScioConfigurationListener> {
        private final IScioConfigurationListener.Stub configStub = new IScioConfigurationListener.Stub() {
            @Override
            public void configurationDeregistered(final ScioConfiguration config) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getListener().configurationDeregistered(config);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while calling client code: ", e);
                        }
                    }
                };
                post2(r);
            }

            @Override
            public void configurationRegistered(final ScioConfiguration config) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getListener().configurationRegistered(config);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while calling client code: ", e);
                        }
                    }
                };
                post2(r);
            }
        };

        public IScioConfigurationListener getStub() {
            return configStub;
        }

        private ScioConfigRelay(ScioConfigurationListener listener, Handler callbackHandler) {
            super(listener, callbackHandler);
        }
    }

    private static class ScioLevelRelay extends AbstractRelay<IScioLevelListener, ScioLevelListener> {
        private final IScioLevelListener.Stub levelStub = new IScioLevelListener.Stub() {
            @Override
            public void levelChanged(final int channel, final boolean level) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getListener().levelChanged(channel, level);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while calling client code: ", e);
                        }
                    }
                };
                post2(r);
            }
        };

        public IScioLevelListener getStub() {
            return levelStub;
        }

        private ScioLevelRelay(ScioLevelListener listener, Handler callbackHandler) {
            super(listener, callbackHandler);
        }
    }

    /**
     * Wraps a remote SCIO pin. Level listeners are kept per pin in the same one-relay-per-listener
     * way as elsewhere.
     */
    private static class ScioHostPinImpl implements ScioHostPin {
        private final RelayManager<ScioLevelRelay> levelRelays = new RelayManager<ScioLevelRelay>();
        private final IScioHostPin pin;

        @SuppressWarnings("unused")
        private ScioHostPinImpl(Binder binder, IScioHostPin pin) {
            Util.checkNotNull(pin);
            this.pin = pin;
        }

        @Override
        public void addLevelListener(ScioLevelListener listener, Handler callbackHandler)
                throws ModuleManagerException {
            checkConnected();
            ScioLevelRelay relay;
            synchronized (levelRelays) {
                relay = levelRelays.findRelay(listener);
                if (relay == null) {
                    relay = new ScioLevelRelay(listener, callbackHandler);
                    levelRelays.addRelay(relay);
                } else {
                    relay.setHandler(callbackHandler);
                }
            }
            RemoteCallResult res = new RemoteCallResult();
            try {
                pin.addLevelListener(relay.getStub(), res);
            } catch (Exception e) {
                levelRelays.removeRelay(listener);
                throw new ModuleManagerException("addScioConfigurationListener() failed", e);
            }
            if (res.errorCode != 0) {
                levelRelays.removeRelay(listener);
            }
            throwOnError(res);

        }

        @Override
        public void close() throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                pin.close(res);
            } catch (Exception e) {
                throw new ModuleManagerException("close() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public int getChannel() throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            int result;
            try {
                result = pin.getChannel(res);
            } catch (Exception e) {
                throw new ModuleManagerException("getChannel() failed", e);
            }
            throwOnError(res);
            return result;
        }

        @Override
        public boolean getLevel() throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            boolean result;
            try {
                result = pin.getLevel(res);
            } catch (Exception e) {
                throw new ModuleManagerException("getLevel() failed", e);
            }
            throwOnError(res);
            return result;
        }

        @Override
        public void removeLevelListener(ScioLevelListener listener) throws ModuleManagerException {
            Util.checkNotNull(listener, "listener is null!");

            checkConnected();
            ScioLevelRelay relay;
            synchronized (levelRelays) {
                relay = levelRelays.removeRelay(listener);
            }
            if (relay != null) {
                RemoteCallResult res = new RemoteCallResult();
                try {
                    pin.removeLevelListener(relay.getStub(), res);
                } catch (Exception e) {
                    throw new ModuleManagerException("removeScioConfigurationListener() failed", e);
                }
                throwOnError(res);
            }
        }

        @Override
        public void setModeHiZ() throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                pin.setModeHiZ(res);
            } catch (Exception e) {
                throw new ModuleManagerException("setModeTristate() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public void setModeInput(String pull, boolean activeLow, boolean invertLevel) throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                pin.setModeInput(pull, activeLow, invertLevel, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setModeInput() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public void setModeOutput(boolean activeLow) throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                pin.setModeOutput(activeLow, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setModeOutput() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public void setOutputLevel(boolean level) throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                pin.setOutputLevel(level, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setOutputLevel() failed", e);
            }
            throwOnError(res);
        }

        @Override
        public void setPpsEnable(boolean enable) throws ModuleManagerException {
            checkConnected();
            RemoteCallResult res = new RemoteCallResult();
            try {
                pin.setPpsEnable(enable, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setModeOutput() failed", e);
            }
            throwOnError(res);
        }

        /**
         * Fails fast once the pin's remote process has died.
         */
        private void checkConnected() throws ModuleManagerException {
            if (!pin.asBinder().isBinderAlive()) {
                throw new ModuleManagerException("Disconnected from Scio Host Pin service");
            }
        }
    }

    /**
     * Unlike the other relays, these callbacks run directly on the calling binder thread, with no
     * handler.
     */
    private static class PowerExtensionRelay extends IModulePowerExtension.Stub {
        private final ModulePowerExtension extension;

        private PowerExtensionRelay(ModulePowerExtension extension) {
            Util.checkNotNull(extension);
            this.extension = extension;
        }

        @Override
        public void postPowerOn() {
            try {
                getPowerExtension().poweredOn();
            } catch (Exception e) {
                Log.e(TAG, "Exception while calling client code!", e);
            }
        }

        @Override
        public void prePowerOff() {
            try {
                getPowerExtension().poweringOff();
            } catch (Exception e) {
                Log.e(TAG, "Exception while calling client code!", e);
            }
        }

        @Override
        public void stateChanged(String prevState, String newState) {
            try {
                // State names are parsed with valueOf. An unknown name throws, and the catch below
                // logs it, so the client is not notified of that change.
                getPowerExtension().stateChanged(ModuleStatus.DetailedState.valueOf(prevState),
                        ModuleStatus.DetailedState.valueOf(newState));
            } catch (Exception e) {
                Log.e(TAG, "Exception while calling client code!", e);
            }
        }

        @Override
        public void stateChanging(String prevState, String newState) {
            try {
                getPowerExtension().stateChanging(ModuleStatus.DetailedState.valueOf(prevState),
                        ModuleStatus.DetailedState.valueOf(newState));
            } catch (Exception e) {
                Log.e(TAG, "Exception while calling client code!", e);
            }
        }

        private ModulePowerExtension getPowerExtension() {
            return extension;
        }
    }

    /**
     * Ties one client status callback to the shared connection. The callback field is what
     * addClient and removeClient compare by identity.
     */
    private static class MMConnectionCallback implements ModManServiceConnection.ConnectionCallback {
        private final ModuleManager manager;
        private final ModuleManagerStatusCallback callback;

        private MMConnectionCallback(ModuleManager manager, ModuleManagerStatusCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onApiConnected() {
            // The first connection sizes the per-bay lists from the service. A reconnection finds
            // them already filled and instead re-registers the stored module listeners with the
            // new service.
            manager.lazyInitRelayLists();
            try {
                // Client exceptions are logged so that one failing client does not stop the others
                // from being notified.
                callback.onModuleManagerConnected(manager);
            } catch (Exception e) {
                Log.e(TAG, "Exception while calling client code: " + e.getMessage());
            }
        }

        @Override
        public void onApiDisconnected() {
            try {
                callback.onModuleManagerDisconnected();
            } catch (Exception e) {
                Log.e(TAG, "Exception while calling client code: " + e.getMessage());
            }
        }
    }

    // Singleton instance
    private static ModuleManager sSingletonMgr;

    private static final Object sStaticLock = new Object();

    private ModManServiceConnection mConnection;

    private int mBayCount = 0;

    private final Object mServiceLock = new Object();

    private final ArrayList<ClientAgentAdapterImpl> mAgentAdapters = new ArrayList<ClientAgentAdapterImpl>();

    private final Object mRelayLock = new Object();

    private final ArrayList<RelayManager<ModuleStatusRelay>> mStatusRelayMgrs = new ArrayList<RelayManager<ModuleStatusRelay>>();

    private final RelayManager<OvercurrentRelay> mOvercurrentRelayMgr = new RelayManager<OvercurrentRelay>();

    static private int mServiceVersion;

    private ModuleManager() {
    }

    /**
     * Acquires the singleton instance of the ModuleManager.
     * @param context The context (usually Activity/Service/Application context) which
     *        will be used to create the manager's connection.
     * @param callback The status callback to receive API initialization status.
     *        After a usage of the module manager is finished, the client should
     *        call releaseInstance() below to ensure the ModuleManager is properly
     *        deinitialized.
     * @return True if the manager initialization was initiated successfully, false otherwise.
     * @see #releaseInstance(ModuleManagerStatusCallback)
     */
    public static boolean acquireInstance(Context context, ModuleManagerStatusCallback callback) {
        Log.d(TAG, "acquireInstance()");

        Util.checkNotNull(context);
        Util.checkNotNull(callback);

       String version;
       try {
           PackageManager pm = context.getPackageManager();
           // The service package must be installed. Its versionName is parsed below and must be a
           // dotted numeric string.
           PackageInfo info = pm.getPackageInfo(MODMAN_SVC_PKG_NAME, 0);
           version = info.versionName;
       } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Module Manager Service not found! " +
                       "Please be sure that this device supports the Empower platform " +
                       "and that system software is up to date.");
            return false;
       }

       // The parsed service version is static and shared by every caller, and each
       // acquireInstance() call overwrites it before the singleton check runs.
       mServiceVersion = versionStringToInt(version);
       if (mServiceVersion == -1) {
           Log.e(TAG, "Module Manager version problem! " +
                      "Failed to parse Module Manager Service version number: " + version);
           Log.e(TAG, "Please be sure that this device supports the Empower platform " +
                      "and that system software is up to date.");
           return false;
       }

       // Versions are compared as packed ints, so the byte layout in versionStringToInt must stay
       // stable for this ordering to hold.
       int minSvcVerInt = versionStringToInt(MIN_MODMAN_SVC_VER);
       if (mServiceVersion < minSvcVerInt) {
           Log.e(TAG, "Module Manager version conflict! " +
                      "Please be sure that this device supports the Empower platform " +
                      "and that system software is up to date.");
           Log.e(TAG, "ModMan Service ver: " + version
                   + "\nModMan Client ver: " + MIN_MODMAN_SVC_VER);
           return false;
       }

        synchronized (sStaticLock) {
            // Only the first caller creates and binds the manager. The application context is kept
            // so that an Activity passed in is not held by the singleton.
            if (sSingletonMgr == null) {
                context = context.getApplicationContext();
                sSingletonMgr = new ModuleManager();
                if (sSingletonMgr.init(context, callback)) {
                    return true;
                } else {
                    Log.e(TAG, "Failed to connect to Module Manager Service");
                    // The singleton is cleared on bind failure, so the next acquireInstance() call
                    // tries again from scratch.
                    sSingletonMgr = null;
                    return false;
                }
            } else {
                return sSingletonMgr.addClient(callback);
            }
        }
    }

    /**
     * "Releases" the singleton instance of the ModuleManager. To properly
     * cleanly shut down the ModuleManager, the client application must call
     * this method once for each time it calls acquireInstance().
     * 
     * @param callback The callback given as a parameter to acquireInstance().
     *        So if Activity A calls acquireInstance(x), then this method
     *        must be called as releaseInstance(x). This is used as the unique
     *        identifier to track all clients.
     *        
     * @see #acquireInstance(Context, ModuleManagerStatusCallback)
     * @see ModuleManagerStatusCallback
     */
    public static void releaseInstance(ModuleManagerStatusCallback callback) {
        Util.checkNotNull(callback);
        synchronized (sStaticLock) {
            if (sSingletonMgr != null) {
                // The service connection is torn down only when no callbacks remain. A -1 from
                // removeClient leaves the singleton in place.
                if (sSingletonMgr.removeClient(callback) == 0) {
                    sSingletonMgr.deinit();
                    sSingletonMgr = null;
                }
            }
        }
    }

    private boolean addClient(ModuleManagerStatusCallback callback) {
        Util.checkNotNull(callback);
        try {
            // A second client can join only while the service is connected. During a disconnect
            // this returns false, even though the singleton exists.
            ModManServiceConnection connection = demandConnection();
            for (ModManServiceConnection.ConnectionCallback mmccb : connection.getCallbacks()) {
                // A callback already registered is not added twice. Repeated acquireInstance(x)
                // calls therefore count as one client for releaseInstance(x).
                if (((MMConnectionCallback) mmccb).callback == callback) {
                    // Callback already registered
                    return true;
                }
            }
            connection.addCallback(new MMConnectionCallback(this, callback));
            return true;
        } catch (ModuleManagerException e) {
            // Can't get the service if we've disconnected
            Log.e(TAG, "Failed to get service connection object");
            return false;
        }
    }

    private void deinit() {
        // Remove any relays that the client didn't
        for (OvercurrentRelay relayToRemove : mOvercurrentRelayMgr.getRelays()) {
            try {
                removeOvercurrentListener(relayToRemove.getListener());
            } catch (ModuleManagerException e) {
                Log.w(TAG, "Failed to remove overcurrent listener", e);
            }
        }
        // Listeners are removed bay by bay. Index i must match the bay the relay was registered
        // under.
        for (int i = 0; i < mStatusRelayMgrs.size(); i++) {
            // Need to copy here, to avoid concurrent modification exception,
            // because removeModuleListener is going to access the original
            // list as well, and so that we can access the listeners.
            ArrayList<ModuleStatusRelay> copyOfRelays =
                    new ArrayList<ModuleStatusRelay>(mStatusRelayMgrs.get(i).getRelays());
            for (ModuleStatusRelay relayToRemove : copyOfRelays) {
                try {
                    removeModuleListener(i, relayToRemove.getListener());
                } catch (ModuleManagerException e) {
                    Log.w(TAG, "Failed to remove module status listener", e);
                }
            }
        }
        // Each live adapter is released. Its release() writes null back into this same list
        // through setAgentAdapter, which only sets slots and never resizes the list, and its
        // errors are ignored.
        synchronized (mAgentAdapters) {
            for (ClientAgentAdapterImpl aa : mAgentAdapters) {
                if (aa != null) {
                    try {
                        aa.release();
                    } catch (ModuleManagerException e) {
                        // no-op
                    }
                }
            }
        }

        // Let go of the service connection
        synchronized (mServiceLock) {
            // Unbinding comes last so that the listener removals and adapter releases above can
            // still reach the service.
            if (mConnection != null) {
                mConnection.unbind();
                mConnection = null;
            }
        }
    }

    /**
     * Every public service call goes through here, so a lost connection surfaces as
     * ModuleManagerException rather than a null service.
     */
    private ModManServiceConnection demandConnection() throws ModuleManagerException {
        synchronized (mServiceLock) {
            ModManServiceConnection connection = getConnection();
            if (connection == null) {
                throw new ModuleManagerException("Disconnected from Module Manager Service");
            }
            return connection;
        }
    }

    private ClientAgentAdapterImpl getAgentAdapter(int port) {
        synchronized (mAgentAdapters) {
            return mAgentAdapters.get(port);
        }
    }

    private ModManServiceConnection getConnection() throws ModuleManagerException {
        synchronized (mServiceLock) {
            // A connection object that exists but is not connected is treated the same as none at
            // all.
            if (mConnection == null || !mConnection.isConnected()) {
                return null;
            }
            return mConnection;
        }
    }

    private IModuleManagerService getService() throws ModuleManagerException {
        return demandConnection().getService();
    }

    private boolean init(Context context, ModuleManagerStatusCallback callback) {

        // Only the check runs under the lock. The assignment and bind below run outside it,
        // relying on the caller holding sStaticLock.
        synchronized (mServiceLock) {
            // Only allocate/connect once
            if (mConnection != null) {
                Log.d(TAG, "ModuleManager.init() called more than once!");
                return false;
            }
        }

        mConnection = new ModManServiceConnection(context, ACTION_START_MM_SERVICE);
        mConnection.addCallback(new MMConnectionCallback(this, callback));
        if (!mConnection.bind()) {
            Log.e(TAG, "Failed to bind to Module Manager service!");
            // The connection is dropped on bind failure, so getConnection() reports disconnected
            // and init can run again.
            mConnection = null;
            return false;
        }
        return true;
    }

    private void lazyInitRelayLists() {
        synchronized (mRelayLock) {
            // The list being empty is the marker for "never connected". If the bay count call
            // fails, the lists stay empty and mBayCount stays 0, so validateBayNdx rejects every
            // index.
            if (mStatusRelayMgrs.isEmpty()) {
                try {
                    IModuleManagerService service = getService();
                    int bayCnt = service.getModuleBayCount();
                    for (int i = 0; i < bayCnt; i++) {
                        mStatusRelayMgrs.add(new RelayManager<ModuleStatusRelay>());
                    }
                    for (int i = 0; i < bayCnt; i++) {
                        // One null slot per bay. getAgentAdapter and setAgentAdapter index these
                        // slots directly, so they rely on this having run first.
                        mAgentAdapters.add(null);
                    }
                    // Written last, so validateBayNdx accepts indices only once both per-bay lists
                    // hold bayCnt entries.
                    mBayCount = bayCnt;
                } catch (ModuleManagerException me) {
                    Log.e(TAG, "Module Manager exception encountered while getting module bay count", me);
                } catch (RemoteException re) {
                    Log.e(TAG, "Service exception encountered before module bay count could be acquired", re);
                }
            } else {
                // One result object is shared by all re-adds and its error code is never read, so
                // per-listener service errors during a reconnect pass silently.
                RemoteCallResult res = new RemoteCallResult();
                for (int i = 0; i < mStatusRelayMgrs.size(); i++) {
                    for (ModuleStatusRelay relay : mStatusRelayMgrs.get(i).getRelays()) {
                        try {
                            // Re-add all previously registered listeners
                            getService().addModuleListener(i, relay.getStub(), res);
                        } catch (Exception e) {
                            Log.d(TAG, "Failed to add module status listener during re-init");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the number of callbacks still registered. It returns 0 when the connection is
     * already gone, so the caller deinitializes, and -1 if the connection lookup throws.
     */
    private int removeClient(ModuleManagerStatusCallback callback) {
        try {
            ModManServiceConnection connection = getConnection();
            if (connection == null) {
                // Not connected to the service (anymore)
                return 0;
            }
            for (ModManServiceConnection.ConnectionCallback mmccb : connection.getCallbacks()) {
                // Clients are matched by callback identity, not equals(), and at most one entry is
                // removed per call.
                if (((MMConnectionCallback) mmccb).callback == callback) {
                    connection.removeCallback((MMConnectionCallback) mmccb);
                    break;
                }
            }
            return connection.getCallbackCount();
        } catch (ModuleManagerException e) {
            // Can't get the service if we've disconnected
            Log.e(TAG, "Failed to get service connection object", e);
            return -1;
        }
    }

    private void setAgentAdapter(int port, ClientAgentAdapterImpl agentAdapter) {
        synchronized (mAgentAdapters) {
            mAgentAdapters.set(port, agentAdapter);
        }
    }

    /**
     * A nonzero error code is the service's failure signal, and its message becomes the exception
     * text.
     */
    private static void throwOnError(RemoteCallResult res) throws ModuleManagerException {
        if (res.errorCode != 0) {
            throw new ModuleManagerException(res.errorMsg);
        }
    }

    /** Throws an exception if the bay index is uninitialized or out of bounds */
    private void validateBayNdx(int moduleBayIndex) throws ModuleManagerException {
        // Any index is rejected while mBayCount is still 0, which covers the time before the first
        // connection or after a failed bay-count lookup.
        if (moduleBayIndex < 0 || moduleBayIndex >= mBayCount) {
            throw new ModuleManagerException("Invalid bay index: " + moduleBayIndex);
        }
    }

    /** Packs up to four dot-separated version parts into one int, one byte each, most significant first. */
    private static int versionStringToInt(String verString) {
        // Packs up to four dot-separated parts into one int, one byte per part, most significant
        // first. For example, "1.0.0" gives 1 << 24 = 16777216, and "1.2.3" gives 16777216 +
        // 131072 + 768 = 16909056. Missing trailing parts count as zero, so "1.2" and "1.2.0" pack
        // to the same value.
        int verInt = 0;
        // The split limit of 4 leaves any further dots inside the last part. "1.2.3.4.5" therefore
        // yields the part "4.5", which fails to parse, and the whole string maps to -1. The \Q.\E
        // quoting makes the dot literal rather than a regex wildcard.
        String[] parts = verString.split("\\Q.\\E", 4);
        try {
            for (int i = 0; i < parts.length; i++) {
                // A part above 255 is not masked and spills into the next higher byte. A lone
                // leading part of 128 or more sets the sign bit, so the result can be negative and
                // compares below the minimum version.
                verInt |= Integer.parseInt(parts[i]) << (3 - i) * 8;
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Invalid version number: " + verString);
            // Callers treat -1 as "unparseable", so this value must stay distinct from any version
            // they accept.
            return -1;
        }
        return verInt;
    }

    /**
     * Adds a module listener to this ModuleManager. The module listener will
     * remain registered until the client removes it by calling
     * removeModuleListener(), or until the module manager is deinitialized
     * from a call to releaseInstance(). All callbacks to the registered
     * listener object will be posted to the given callback handler.
     * 
     * @param moduleBayIndex The hardware bay index of the module on which
     *        to get notifications.
     * @param listener The listener to register
     * @param handler The handler to which listener callbacks will be posted.
     * 
     * @throws ModuleManagerException If the listener could not be added because
     *                                the service connection has been broken,
     *                                an invalid bay index was passed in, or
     *                                the service returned an error.
     * @see ModuleListener
     * @see #removeModuleListener(int, ModuleListener)
     */
    public void addModuleListener(int moduleBayIndex, ModuleListener listener, Handler handler)
            throws ModuleManagerException {
        Util.checkNotNull(listener, "listener is null!");

        IModuleManagerService service = getService();
        validateBayNdx(moduleBayIndex);
        RelayManager<ModuleStatusRelay> relayMgr;
        // Proxy
        ModuleStatusRelay relay;
        // When the listener is already registered, only its handler is replaced. The stub is then
        // sent to the service again.
        synchronized (mStatusRelayMgrs) {
            relayMgr = mStatusRelayMgrs.get(moduleBayIndex);
            relay = relayMgr.findRelay(listener);
            if (relay == null) {
                relay = new ModuleStatusRelay(listener, handler);
                relayMgr.addRelay(relay);
            } else {
                relay.setHandler(handler);
            }
        }
        RemoteCallResult res = new RemoteCallResult();
        try {
            service.addModuleListener(moduleBayIndex, relay.getStub(), res);
        } catch (Exception e) {
            // The relay is removed on both an exception and a service error code, so a failed add
            // leaves no local entry. A listener that was registered earlier is also dropped by a
            // failed re-add.
            relayMgr.removeRelay(listener);
            throw new ModuleManagerException("addModuleListener() failed", e);
        }
        if (res.errorCode != 0) {
            relayMgr.removeRelay(listener);
        }
        throwOnError(res);
    }

    /**
     * Adds an overcurrent listener to this ModuleManager. The overcurrent
     * listener will remain registered until the client removes it by calling
     * removeOvercurrentListener(), or until the module manager is deinitialized
     * from a call to releaseInstance(). All callbacks to the registered listener
     * object will be posted to the given callback handler.
     * 
     * @param listener The listener to register
     * @param handler The handler to which listener callbacks will be posted.
     *        If null, the current thread must have a Looper.
     * @throws IllegalArgumentException If handler is null and the current thread
     *        does not have a Looper.
     * @throws ModuleManagerException If the listener could not be added because
     *        the service connection has been broken, or the service returned
     *        an error.
     * @see OvercurrentListener
     * @see #getOvercurrentStatus()
     * @see #removeOvercurrentListener(OvercurrentListener)
     */
    public void addOvercurrentListener(OvercurrentListener listener, Handler handler) throws ModuleManagerException {
        Util.checkNotNull(listener, "listener is null!");

        IModuleManagerService service = getService();
        // A null handler is accepted only on a thread with a Looper, which the relay presumably
        // posts to.
        if (handler == null) {
            if (Looper.myLooper() == null) {
                throw new IllegalArgumentException("Current thread does not contain a Looper!");
            }
        }

        OvercurrentRelay relay;
        synchronized (mOvercurrentRelayMgr) {
            relay = mOvercurrentRelayMgr.findRelay(listener);
            if (relay == null) {
                relay = new OvercurrentRelay(listener, handler);
                mOvercurrentRelayMgr.addRelay(relay);
            } else {
                relay.setHandler(handler);
            }
        }
        RemoteCallResult res = new RemoteCallResult();
        try {
            service.addOvercurrentListener(relay.getStub(), res);
        } catch (Exception e) {
            mOvercurrentRelayMgr.removeRelay(listener);
            throw new ModuleManagerException("addOvercurrentListener() failed", e);
        }
        // As with module listeners, a rejected add also removes the local relay.
        if (res.errorCode != 0) {
            mOvercurrentRelayMgr.removeRelay(listener);
        }
        throwOnError(res);
    }

    /**
     * Attempts to claim the module at the given index with the given credentials.
     * On success an AgentAdapter instance is returned, which can be used to
     * register Scio configurations. The client must call release() on the
     * AgentAdapter when finished with it.
     * 
     * @param moduleBayIndex The module bay index of the module to be claimed
     * @param credentials The credential string to use when claiming the module.
     * @param powerExtension If not null, the power extension object to register to
     *        the module. If null, no listener will be registered.
     * @return The AgentAdapter that can now be used to interact with the module.
     * @throws ModuleManagerException If the claim fails. Please see the exception's
     *         message for details on what failed.
     * @see AgentAdapter
     */
    public AgentAdapter claimModule(int moduleBayIndex, String credentials, ModulePowerExtension powerExtension)
            throws ModuleManagerException {
        Util.checkNotNull(credentials, "credentials is null!");

        IModuleManagerService service = getService();
        validateBayNdx(moduleBayIndex);
        RemoteCallResult res = new RemoteCallResult();
        // The whole lookup, claim and store sequence holds the list lock. Two concurrent claims on
        // the same bay are therefore serialized and cannot both install adapters.
        synchronized (mAgentAdapters) {
            PowerExtensionRelay relay = null;
            Binder binder = null;
            ClientAgentAdapterImpl liveAgentAdapter = null;

            // Reclaiming a bay whose previous adapter is still alive reuses that adapter's Binder,
            // so the service sees the same client identity. A new Binder is created only when the
            // old adapter is missing or its remote side has died.
            ClientAgentAdapterImpl oldAgentAdapter = getAgentAdapter(moduleBayIndex);
            if (oldAgentAdapter != null && oldAgentAdapter.agentAdapter.asBinder().isBinderAlive()) {
                PowerExtensionRelay oldPowerExtRelay = oldAgentAdapter.getPowerExtensionRelay();
                // The existing relay is kept only when the caller passes the very same extension
                // object. Passing null with a live adapter leaves relay null, so the claim goes
                // through without any power extension.
                if (oldPowerExtRelay != null && oldPowerExtRelay.getPowerExtension() == powerExtension) {
                    relay = oldPowerExtRelay;
                } else if (powerExtension != null) {
                    relay = new PowerExtensionRelay(powerExtension);
                }
                binder = oldAgentAdapter.binder;
                liveAgentAdapter = oldAgentAdapter;
            } else {
                // Old AgentAdapter is null or has died, so we need to generate a
                // new binder identifier.
                binder = new Binder();
                if (powerExtension != null) {
                    relay = new PowerExtensionRelay(powerExtension);
                }
            }

            IAgentAdapter aa;
            try {
                aa = service.claimModule(binder, moduleBayIndex, credentials, relay, res);
            } catch (Exception e) {
                throw new ModuleManagerException("claimModule() failed", e);
            }

            // Both a service error code and a null adapter abort before mAgentAdapters is touched.
            // On failure the bay keeps whatever adapter it held before.
            throwOnError(res);
            if (aa == null) {
                throw new ModuleManagerException("Unexpected null agent adapter during module claim");
            }

            // The wrapper is reused only if the service hands back the identical IAgentAdapter.
            // Otherwise a new wrapper replaces the bay's entry, keeping the same binder.
            if (liveAgentAdapter != null) {
                if (aa == liveAgentAdapter.agentAdapter) {
                    // Same remote agent adapter as before: reuse it with the current power extension relay.
                    liveAgentAdapter.setPowerExtensionRelay(relay);
                    return liveAgentAdapter;
                } else {
                    Log.d(TAG, "claimModule() - reclaiming, but IAgentAdapter differs!"
                            + " Creating new AgentAdapter");
                }
            }

            ClientAgentAdapterImpl result = new ClientAgentAdapterImpl(binder, moduleBayIndex, aa, relay);
            setAgentAdapter(moduleBayIndex, result);
            return result;
        }
    }

    /**
     * Inner class, so every call uses the enclosing manager's connection and bay count.
     */
    public class EmpowerHardware {

        /**
         * Sets fake global overcurrent status in the Module Manager Service.
         * Not intended for normal application usage.
         * @param status The global overcurrent status to simulate
         * @return The result reported by the service
         * @throws ModuleManagerException If the attempt to set the fake status fails.
         */
        public boolean setFakeGlobalOvercurrent(boolean status) throws ModuleManagerException {
            IModuleManagerService service = getService();
            RemoteCallResult res = new RemoteCallResult();
            boolean result;
            try {
                result = service.setFakeOvercurrentStatus(status, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setFakeGlobalOvercurrent() failed", e);
            }
            throwOnError(res);
            return result;
        }

        /**
         * Sets fake module attachment status in the Module Manager Service.
         * Not intended for normal application usage.
         * @param moduleBayIndex The module bay index to simulate.
         * @param attached The attachment status to simulate
         * @return The result reported by the service
         * @throws ModuleManagerException If the bay index is invalid, or if the
         *         service returns an error when setting the status.
         */
        public boolean setFakeModuleAttach(int moduleBayIndex, boolean attached) throws ModuleManagerException {
            IModuleManagerService service = getService();
            validateBayNdx(moduleBayIndex);
            RemoteCallResult res = new RemoteCallResult();
            boolean result;
            try {
                result = service.setFakePortAttachedStatus(moduleBayIndex, attached, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setFakeModuleAttach() failed", e);
            }
            throwOnError(res);
            return result;
        }

        /**
         * Sets fake module overcurrent status in the Module Manager Service.
         * Not intended for normal application usage.
         * @param moduleBayIndex The module bay index to simulate.
         * @param status The overcurrent status to simulate.
         * @return The result reported by the service
         * @throws ModuleManagerException If the bay index is invalid, or if the
         *         service returns an error when setting the status.
         */
        public boolean setFakeModuleOvercurrent(int moduleBayIndex, boolean status) throws ModuleManagerException {
            IModuleManagerService service = getService();
            validateBayNdx(moduleBayIndex);
            RemoteCallResult res = new RemoteCallResult();
            boolean result;
            try {
                result = service.setFakePortOvercurrentStatus(moduleBayIndex, status, res);
            } catch (Exception e) {
                throw new ModuleManagerException("setFakeModuleOvercurrent() failed", e);
            }
            throwOnError(res);
            return result;
        }

        private EmpowerHardware() {
        }
    }

    /**
     * Runs deinit() a second time if the manager is collected without a matching release. After
     * the first run mConnection is null, and the removal calls then fail on getService() and are
     * logged.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        deinit();
    }

    /**
     * Accesses the underlying hardware functionality of the device. Intended
     * for testing only.
     * @return An EmpowerHardware object which provides access to hardware-
     *         specific functionality.
     */
    public EmpowerHardware getEmpowerHardwareForTesting() {
        return new EmpowerHardware();
    }

    /**
     * Gets the number of module bays in the system.
     * @return The number of module bays
     * @throws ModuleManagerException If the service connection is broken
     *         or the service call fails.
     */
    public int getModuleBayCount() throws ModuleManagerException {
        // Asks the service each time rather than returning the cached mBayCount.
        IModuleManagerService service = getService();
        try {
            int cnt = service.getModuleBayCount();
            return cnt;
        } catch (Exception e) {
            throw new ModuleManagerException("getModuleBayCount() failed", e);
        }
    }

    /**
     * Converts a USB device handle into a module bay index.
     * @param usbDevice The USB device to convert
     * @return The module bay index associated with the given UsbDevice object.
     * @throws ModuleManagerException If the service connection has been broken
     *         or the service call fails.
     */
    public int getModuleBayIndex(UsbDevice usbDevice) throws ModuleManagerException {
        Util.checkNotNull(usbDevice, "usbDevice is null!");

        IModuleManagerService service = getService();
        try {
            int idx = service.getModuleBayIndex(usbDevice);
            return idx;
        } catch (Exception e) {
            throw new ModuleManagerException("getModuleBayIndex() failed", e);
        }
    }

    /**
     * Gets all available properties for the module at the given bay index.
     * @param moduleBayIndex The module bay to query
     * @return The map of all available module properties
     * @throws ModuleManagerException If the bay index is invalid, if the
     *         service connection is broken, or if the service returns an error.
     */
    public HashMap<String, String> getModuleProperties(int moduleBayIndex) throws ModuleManagerException {
        IModuleManagerService service = getService();
        validateBayNdx(moduleBayIndex);
        RemoteCallResult res = new RemoteCallResult();
        HashMapWrapper result;
        try {
            result = service.getModuleProperties(moduleBayIndex, res);
        } catch (Exception e) {
            throw new ModuleManagerException("getModuleProperties() failed", e);
        }
        throwOnError(res);
        return result.getHashMap();
    }

    /**
     * Gets the overall module status for the given module bay index.
     * @param moduleBayIndex The bay index of the module to query
     * @return The overall module status information
     * @throws ModuleManagerException If the service connection is broken
     *         or the service returns an error.
     * @see ModuleStatus
     */
    public ModuleStatus getModuleStatus(int moduleBayIndex) throws ModuleManagerException {
        // This method does not call validateBayNdx, so index checking is left to the service.
        IModuleManagerService service = getService();
        RemoteCallResult res = new RemoteCallResult();
        ModuleStatus result;
        try {
            result = service.getModuleStatus(moduleBayIndex, res);
        } catch (Exception e) {
            throw new ModuleManagerException("getModuleStatus() failed", e);
        }
        throwOnError(res);
        return result;
    }

    /**
     * Gets the current global overcurrent status.
     * 
     * @return True if a global overcurrent condition currently exists, false otherwise.
     * @throws ModuleManagerException If the service connection is broken
     *         or the service returns an error.
     * @see #addOvercurrentListener(OvercurrentListener, Handler)
     */
    public boolean getOvercurrentStatus() throws ModuleManagerException {
        IModuleManagerService service = getService();
        RemoteCallResult res = new RemoteCallResult();
        boolean result;
        try {
            result = service.getOvercurrentStatus(res);
        } catch (Exception e) {
            throw new ModuleManagerException("notifyUserEnable() failed", e);
        }
        throwOnError(res);
        return result;
    }

    /**
     * Returns true if PPS functionality is available for this system.
     * @param moduleBayIndex The system's module bay index
     * @return True if PPS level is available
     * @throws ModuleManagerException If the service connection is broken
     *         or the service returns an error.
     */
    public boolean isPpsAvailable(int moduleBayIndex) throws ModuleManagerException {
        IModuleManagerService service = getService();
        RemoteCallResult res = new RemoteCallResult();
        boolean pmsAvail;
        try {
            pmsAvail = service.isPpsAvailable(moduleBayIndex, res);
        } catch (Exception e) {
            throw new ModuleManagerException("isPpsAvailable() failed", e);
        }
        throwOnError(res);
        return pmsAvail;
    }

    /**
     * Called by the client when the user explicitly enables or disables the module.
     * @param moduleBayIndex The module to enable
     * @param enable True for enabling, False for disabling.
     * @throws ModuleManagerException If the service connection is broken
     *         or the service returns an error during the operation.
     */
    public void notifyUserEnable(int moduleBayIndex, boolean enable) throws ModuleManagerException {
        IModuleManagerService service = getService();
        RemoteCallResult res = new RemoteCallResult();
        try {
            service.notifyUserEnable(moduleBayIndex, enable, res);
        } catch (Exception e) {
            throw new ModuleManagerException("notifyUserEnable() failed", e);
        }
        throwOnError(res);
    }

    /**
     * Removes a previously added module listener from this ModuleManager. The
     * module listener must have previously been registered in the system with
     * addModuleListener(). This is a no-op if the listener is not currently
     * registered.
     * @param moduleBayIndex The hardware bay index of the module to deregister
     * @param listener The listener to deregister
     * @throws ModuleManagerException If the listener could not be removed because of
     *                                an exception in calling the API, or if the
     *                                service returns an error.
     * @see #addModuleListener(int, ModuleListener, Handler)
     * @see ModuleListener
     */
    public void removeModuleListener(int moduleBayIndex, ModuleListener listener) throws ModuleManagerException {
        Util.checkNotNull(listener, "listener is null!");

        IModuleManagerService service = getService();
        validateBayNdx(moduleBayIndex);
        // Proxy
        ModuleStatusRelay relay;
        // The relay is removed locally before the service is called. If the remote removal fails,
        // the listener is already forgotten on this side.
        synchronized (mStatusRelayMgrs) {
            // A listener that was never added yields null, and the call becomes a no-op with no
            // service round trip.
            relay = mStatusRelayMgrs.get(moduleBayIndex).removeRelay(listener);
        }
        if (relay != null) {
            RemoteCallResult res = new RemoteCallResult();
            try {
                service.removeModuleListener(moduleBayIndex, relay.getStub(), res);
            } catch (Exception e) {
                throw new ModuleManagerException("removeModuleListener() failed", e);
            }
            throwOnError(res);
        }
    }

    /**
     * Removes a previously added overcurrent listener from this ModuleManager. The
     * overcurrent listener must have previously been registered in the system
     * with addOvercurrentListener(). This is a no-op if the listener is not currently
     * registered.
     * @param listener The overcurrent listener to deregister
     * @throws ModuleManagerException If the listener could not be removed because of
     *                                an exception in calling the API, or if the
     *                                service returns an error.
     * @see #addOvercurrentListener(OvercurrentListener, Handler)
     * @see OvercurrentListener
     */
    public void removeOvercurrentListener(OvercurrentListener listener) throws ModuleManagerException {
        Util.checkNotNull(listener, "listener is null!");

        IModuleManagerService service = getService();
        OvercurrentRelay relay;
        synchronized (mOvercurrentRelayMgr) {
            relay = mOvercurrentRelayMgr.removeRelay(listener);
        }
        if (relay != null) {
            RemoteCallResult res = new RemoteCallResult();
            try {
                service.removeOvercurrentListener(relay.getStub(), res);
            } catch (Exception e) {
                throw new ModuleManagerException("removeOvercurrentListener() failed", e);
            }
            throwOnError(res);
        }
    }
}
