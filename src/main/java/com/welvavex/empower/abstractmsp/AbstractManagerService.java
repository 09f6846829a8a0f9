package com.welvavex.empower.abstractmsp;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.welvavex.empower.ModuleListener;
import com.welvavex.empower.ModuleManager;
import com.welvavex.empower.ModuleManagerException;
import com.welvavex.empower.ModuleManagerStatusCallback;
import com.welvavex.empower.ModuleStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An {@link AbstractManagerService} is a Android {@link Service} tasked with
 * maintaining a list of {@link AbstractAgent} for each MSP to which it is
 * attached. An {@link AbstractAgent} is assigned as soon as UsbDevice becomes
 * ready for use and released once the MSP powers off or the device is detached
 * from the tablet.
 */
public abstract class AbstractManagerService<T extends AbstractAgent> extends
        Service {
    private static final String TAG = "AbstractManagerService";

    /**
     * Devices attached before the ModuleManager connects wait here until onModuleManagerConnected
     * drains them in arrival order.
     */
    private final ArrayList<UsbDevice> mPendingDevices = new ArrayList<UsbDevice>(
            1);
    /**
     * This list's monitor also guards mBound and mLastStartId.
     */
    private final ArrayList<T> mAgents = new ArrayList<T>(1);
    private boolean mBound = false;
    private Handler mMainHandler;

    private ModuleManager mModMgr;
    private final AbstractManagerService<T>.ModManCallback mModMgrCallback = new ModManCallback();
    private final Object mModMgrLock = new Object();
    private int mLastStartId = -1;

    /* Broadcast action for USB permission results:
     *    "<package name>.USB_PERMISSION"
     */
    private String mUsbPermAction;

    private final AbstractManagerService<T>.ModListener mModListener = new ModListener();

    private final BroadcastReceiver mPermReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleUsbPermissionResult(intent);
        }
    };

    /* ******************************************************************** */
    /* Private Methods */
    /* ******************************************************************** */
    /**
     * Remove all {@link AbstractAgent} from the service's agent list and
     * release them from their modules. Will attempt to shutdown the service if
     * the agent list is empty.
     */
    private void clearAgentList() {
        final ArrayList<T> agents;

        // Copy the contents so that we can safely iterate over them while
        // agents are being removed from the list.
        synchronized (mAgents) {
            // Snapshot taken because shutdownAgent removes entries from mAgents while the loop
            // runs.
            agents = new ArrayList<T>(mAgents);
        }
        for (T agent : agents) {
            shutdownAgent(agent);
        }
    }

    /**
     * Removes and returns the first {@link UsbDevice} in the pending queue.
     * 
     * @return {@link UsbDevice} or null if the queue is empty
     */
    private UsbDevice dequeueDevice() {
        synchronized (mPendingDevices) {
            if (mPendingDevices.isEmpty()) {
                return null;
            }
            return mPendingDevices.remove(0);
        }
    }

    private int failedStart(String errorMsg) {
        Log.e(TAG, errorMsg);

        synchronized (mAgents) {
            if (mAgents.isEmpty()) {
                // The service stops only if no agent is active and no client is bound, because
                // shutdownService checks mBound.
                shutdownService();
            }
        }
        return Service.START_NOT_STICKY;
    }

    private T findAgentOnBay(int bay) {
        synchronized (mAgents) {
            for (T agent : mAgents) {
                // getModuleBayIndex() goes through the agent's adapter, so every agent in the list
                // must hold a claimed adapter.
                if (agent.getModuleBayIndex() == bay) {
                    return agent;
                }
            }
        }
        return null;
    }

    /**
     * Attempts to retrieve the {@link AbstractAgent} which is associated with
     * the given UsbDevice using VID/PID and serial number.
     * 
     * THIS METHOD IS NOT THREAD SAFE. MUST BE CALLED WHILE HOLDING A LOCK ON
     * mAgents.
     * 
     * @param device USB device.
     * @return Requested client, or null if none found.
     */
    private T findMatchingAgent_locked(final UsbDevice device) {
        Util.checkNotNull(device);
        // Matches on VID, PID and serial number rather than UsbDevice identity, so a re-enumerated
        // module reuses its existing agent. Two null serial numbers count as equal.
        for (T agent : mAgents) {
            final UsbDevice agentDev = agent.getUsbDevice();

            if (agentDev.getVendorId() == device.getVendorId()
                    && agentDev.getProductId() == device.getProductId()) {

                final String agentDevSN = agentDev.getSerialNumber();
                if ((agentDevSN == null && device.getSerialNumber() == null)
                        || (agentDevSN != null && agentDevSN.equals(device
                                .getSerialNumber()))) {
                    return agent;
                }
            }
        }
        return null;
    }

    /**
     * Associates an agent with a UsbDevice. If the new agent should be handling
     * things, then it will be added to the service's agent list. If the agent
     * cannot be associated with the UsbDevice it will automatically be shut
     * down. Calls {@link #onAgentAdded(T)} if the agent was added, or
     * {@link #onAgentRemoved(T)} if the agent was removed.
     * 
     * @param device
     */
    private void handleUsbDeviceReady(final UsbDevice device) {
        boolean added = false;
        boolean removed = false;
        boolean shutdown = false;

        T agent;
        synchronized (mAgents) {
            // If we already have an agent associated with this device, use it.
            agent = findMatchingAgent_locked(device);
            if (agent == null) {
                // A null agent from the subclass drops the device silently, without shutting down
                // the service.
                agent = createAgent(getApplicationContext());
                if (agent == null) {
                    return;
                }

                agent.setModuleManager(getModuleMananger());
            }

            // setNewUsbDevice runs subclass code while the mAgents lock is held. This is the
            // deadlock risk described on onUsbDeviceValid.
            if (agent.setNewUsbDevice(device)) {
                if (!mAgents.contains(agent)) {
                    mAgents.add(agent);
                    added = true;
                }
            } else {
                Log.w(TAG, "Agent rejected new USB device");

                if (mAgents.contains(agent)) {
                    mAgents.remove(agent);
                    removed = true;
                }

                // A rejected agent is shut down even if it was new and never added, so a partial
                // claim is still released.
                agent.shutdown();

                shutdown = mAgents.isEmpty();
            }
        }

        // Callbacks and service shutdown run after the mAgents lock is released.
        if (added) {
            onAgentAdded(agent);
        } else if (removed) {
            onAgentRemoved(agent);
        }

        if (shutdown) {
            shutdownService();
        }
    }

    private void handleUsbPermissionResult(Intent intent) {
        // mUsbPermAction is assigned in onCreate before the receiver is registered, so it is never
        // null here.
        if (!mUsbPermAction.equals(intent.getAction())) {
            // This shouldn't happen, but let's not crash anyway.
            return;
        }

        final UsbDevice device = (UsbDevice) intent
                .getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null) {
            Log.e(TAG,
                    "USB permission result received without UsbDevice!");
            return;
        }

        if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            Log.w(TAG,
                    "USB permission denied for device "
                            + VidPid.stringifyVidPid(device));
            return;
        }

        Log.d(TAG,
                "Permission granted for device "
                        + VidPid.stringifyVidPid(device));
        handleUsbDeviceReady(device);
    }

    /**
     * Adds a {@link UsbDevice} to the end of the pending queue.
     * 
     * @param device Valid UsbDevice
     */
    private void queueDevice(final UsbDevice device) {
        synchronized (mPendingDevices) {
            mPendingDevices.add(device);
        }
    }

    private void requestUsbPermission(UsbDevice device) {
        Util.checkNotNull(device);

        // Make sure we can talk to the ModuleManager
        final ModuleManager mgr = getModuleMananger();
        if (mgr == null) {
            Log.e(TAG, "requestUsbPermission() - Lost connection to ModuleManager");
            return;
        }

        // First, make sure the device is actually in a bay
        try {
            // Only -1 is treated as "not in a bay" here, while setNewUsbDevice rejects any
            // negative index.
            if (mgr.getModuleBayIndex(device) == -1) {
                Log.d(TAG, "USB device " + VidPid.stringifyVidPid(device)
                                + " is not in a module bay. Ignoring...");
                return;
            }
        } catch (ModuleManagerException e) {
            Log.e(TAG, "Failed to get module bay index", e);
            return;
        }

        Log.d(TAG,
                "Requesting USB Permission for "
                        + VidPid.stringifyVidPid(device));
        // Request code 0 with no extras. The granted device arrives in the result broadcast's
        // EXTRA_DEVICE, so one PendingIntent serves every device.
        final PendingIntent permissionIntent = PendingIntent.getBroadcast(this,
                0, new Intent(mUsbPermAction), 0);

        final UsbManager usbMan = (UsbManager) getSystemService(Context.USB_SERVICE);
        // If permission is already held the device is processed synchronously on this thread.
        // Otherwise handleUsbPermissionResult continues the flow when the broadcast arrives.
        if (usbMan.hasPermission(device)) {
            handleUsbDeviceReady(device);
        } else {
            usbMan.requestPermission(device, permissionIntent);
        }
    }

    /**
     * Executes a {@link Runnable} object on the application's main thread via
     * helper {@link Handler}. Does not wait for completion.
     * 
     * @param r Runnable to execute
     */
    static void runOnMainThread(Runnable r) {
        // Already on the main thread, so the runnable runs inline before this method returns.
        // Callers must not rely on it being deferred.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Assigns the {@link ModuleManager} to be used when claiming an MSP
     * interface. This will be called automatically when the manager connects to
     * or disconnects from the ModuleManagerService.
     * 
     * @param mgr ModuleManager, or null to clear it
     */
    private void setModuleManager(ModuleManager mgr) {
        synchronized (mModMgrLock) {
            mModMgr = mgr;
        }
    }

    /**
     * Removes the given agent from the service and attempts to gracefully
     * shutdown the service if the agent list is then empty. This operation is
     * done on the main thread and generates a {@link #onAgentRemoved(T)} call
     * <i>after</i> the agent has been shut down.
     * 
     * @param agent
     */
    private void shutdownAgent(final T agent) {
        Util.checkNotNull(agent);
        final boolean removed;
        final boolean empty;
        synchronized (mAgents) {
            // The removed and empty values are captured under the lock. The callbacks then act on
            // that snapshot even if the list changes before the runnable runs.
            removed = mAgents.contains(agent);
            if (removed) {
                mAgents.remove(agent);
            }
            empty = mAgents.isEmpty();
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                agent.shutdown(); // Releases the agent's module claim.
                if (removed) {
                    onAgentRemoved(agent);
                }
                if (empty) {
                    shutdownService();
                }
            }
        });
    }

    /* ******************************************************************** */
    /* Public Methods */
    /* ******************************************************************** */

    /**
     * Retrieve the agent currently associated with the UsbDevice.
     * 
     * @param device Valid UsbDevice
     * @return Agent of type or null if none is found for the device
     */
    public T getAgent(final UsbDevice device) {
        Util.checkNotNull(device);
        synchronized (mAgents) {
            for (T a : mAgents) {
                // Unlike findMatchingAgent_locked, this relies on UsbDevice.equals.
                if (a.getUsbDevice().equals(device)) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Gets the agent at the given index.
     * 
     * @param index
     * @return Agent at index or null if out of bounds
     */
    public T getAgentAt(int index) {
        synchronized (mAgents) {
            // Calling getAgentCount() here is allowed because the lock is reentrant and already
            // held.
            if (index < 0 || index >= getAgentCount()) {
                return null;
            }

            return mAgents.get(index);
        }
    }

    /**
     * Gets the number of {@link AbstractAgent}s attached to the service
     * 
     * @return AbstractAgent count
     */
    public int getAgentCount() {
        synchronized (mAgents) {
            return mAgents.size();
        }
    }

    public List<T> getAllAgents() {
        synchronized (mAgents) {
            return new ArrayList<T>(mAgents);
        }
    }

    /**
     * Returns the {@link ModuleManager} instance associated with the service.
     * Will be null if our service has not yet connected to the
     * ModuleManagerService.
     * 
     * @return ModuleManager
     * @see {@link AbstractManagerService#onInit()}
     */
    public ModuleManager getModuleMananger() {
        synchronized (mModMgrLock) {
            return mModMgr;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // mBound is set only when a binder is actually returned, so a null binder never keeps the
        // service alive.
        final IBinder binder = getBinder(intent);
        if (binder != null) {
            synchronized (mAgents) {
                mBound = true;
            }
        }

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Create our main thread handler.
        mMainHandler = new Handler(Looper.getMainLooper());

        // Create our permission action name
        mUsbPermAction = getPackageName() + ".USB_PERMISSION";

        // Register BroadcastReceiver for Intent with above action
        registerReceiver(mPermReceiver,
                new IntentFilter(mUsbPermAction));

        // Initialize the ModuleManager class, with our local callback
        if (!ModuleManager.acquireInstance(getApplicationContext(),
                mModMgrCallback)) {
            throw new IllegalStateException(
                    "Failed to acquire instance of Module Manager");
        }
    }

    @Override
    public void onDestroy() {
        // The order matters: the subclass deinitialises first, then agents release their claims,
        // and only then is the ModuleManager instance released.
        super.onDestroy();

        onDeinit();
        clearAgentList();

        ModuleManager.releaseInstance(mModMgrCallback);

        // Unregister our permission BroadcastReceiver
        unregisterReceiver(mPermReceiver);
    }

    @Override
    public void onRebind(Intent intent) {
        synchronized (mAgents) {
            mBound = true;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (mAgents) {
            // Recorded so that stopSelf(startId) stops the service only if no newer start request
            // has arrived since.
            mLastStartId = startId;
        }

        // Make sure our starting intent was the expected action
        final String action = intent.getAction();
        if (!UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            return failedStart("Unexpected start command action: " + action);
        }

        final UsbDevice device = (UsbDevice) intent
                .getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null) {
            return failedStart("onStartCommand intent does not include a UsbDevice!");
        }

        Log.d(TAG, "onStartCommand() : USB device "
                + VidPid.stringifyVidPid(device));

        // Before the ModuleManager connects, a device cannot be checked for a bay, so it is queued
        // instead.
        if (getModuleMananger() == null) {
            queueDevice(device);
        } else {
            requestUsbPermission(device);
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        synchronized (mAgents) {
            mBound = false;
        }

        if (getAgentCount() == 0) {
            shutdownService();
        }
        // Returning true asks the system to call onRebind for later binds, which sets mBound
        // again.
        return true;
    }

    /**
     * Stops the service. This method does nothing while a client is bound to
     * the service.
     */
    public void shutdownService() {
        synchronized (mAgents) {
            if (mBound) {
                return;
            }
        }
        stopSelf(mLastStartId);
    }

    /* ******************************************************************** */
    /* Abstract Methods */
    /* ******************************************************************** */

    /**
     * Create a new instance of the service's agent type. This call is done
     * when a USB device becomes ready and no existing agent matches it.
     * 
     * @param context Service's application context
     * @return Newly allocated agent of field type, or null.
     */
    protected abstract T createAgent(Context context);

    /**
     * Get the Binder handle for providing an implementation-specific service to
     * clients.
     * 
     * NOTE: Clients will operate under the same lifespan as this service, and
     * so must NOT retain references to any {@link AbstractAgent} object.
     * 
     * @param intent
     * @return IBInder or null for no bind capability
     */
    protected abstract IBinder getBinder(Intent intent);

    /* ******************************************************************** */
    /* Callback Methods */
    /* ******************************************************************** */

    /**
     * Called as soon as the agent has been attached and added to the service's
     * agent list.
     */
    protected void onAgentAdded(T agent) {
    }

    /**
     * Called as soon as the agent has been removed from the service's agent
     * list.
     */
    protected void onAgentRemoved(T agent) {
    }

    /**
     * Called after the service has connected with the {@link ModuleManager}.
     * 
     * @return true = OK to handle pending USB device attach events, false =
     *         shutdown service
     */
    protected boolean onInit() {
        return true;
    }

    /**
     * Called when the service is being destroyed.
     */
    protected void onDeinit() {
    }

    /**
     * Internal listener for detecting if a module has been removed from a
     * bay. In that case, the module specific manager service should no longer
     * control the bay for that module type.
     */
    private class ModListener implements ModuleListener {
        @Override
        public void statusChanged(int bayIndex, ModuleStatus status) {
            if (status.getDetailedState() == ModuleStatus.DetailedState.OFF_VACANT) {
                // Find the agent on this bay and shut it down since the module
                // is no longer there.
                final T agent = findAgentOnBay(bayIndex);
                if (agent != null) {
                    shutdownAgent(agent);
                }
            }
        }

        @Override
        public void propertiesChanged(int bayIndex,
                HashMap<String, String> props) {
        }
    }

    /**
     * Callback interface for module manager
     */
    private class ModManCallback implements ModuleManagerStatusCallback {
        @Override
        public void onModuleManagerConnected(final ModuleManager modMgr) {
            // Add ourselves as a module listener for each module bay
            setModuleManager(modMgr);
            try {
                final int bays = modMgr.getModuleBayCount();
                for (int i = 0; i < bays; i++) {
                    // Listeners are registered on mMainHandler, so statusChanged runs on the main
                    // thread.
                    modMgr.addModuleListener(i, mModListener, mMainHandler);
                }
            } catch (ModuleManagerException e) {
                Log.e(TAG, "Failed to register module listener(s)");
            }

            // Let the subclass initialize
            if (!onInit()) {
                Log.e(TAG, "Failed to initialize manager service");
                shutdownService();
                return;
            }

            // Holding the queue lock for the whole drain keeps onStartCommand from enqueuing
            // during it. dequeueDevice re-enters the same reentrant lock.
            synchronized (mPendingDevices) {
                UsbDevice device;
                while ((device = dequeueDevice()) != null) {
                    requestUsbPermission(device);
                }
            }
        }

        @Override
        public void onModuleManagerDisconnected() {
            Log.w(TAG, "Module Manager disconnected!");

            // Agents are dropped before the manager reference is cleared, so their shutdown still
            // runs while the manager is set.
            clearAgentList();

            setModuleManager(null);
        }
    }
}
