package com.welvavex.empower.abstractmsp;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.welvavex.empower.AgentAdapter;
import com.welvavex.empower.ModuleManager;
import com.welvavex.empower.ModuleManagerException;
import com.welvavex.empower.ModulePowerExtension;
import com.welvavex.empower.ModuleStatus;
import com.welvavex.empower.ModuleStatus.DetailedState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * An {@link AbstractAgent} represents an individual MSP on a one-to-one basis.
 * Each {@link AbstractAgent} has a fixed module bay index for which they are
 * attached.
 * 
 * An object can only be attached to a single MSP for the lifetime of the
 * object.
 */
public abstract class AbstractAgent {
    private static final String TAG = "AbstractAgent";

    /**
     * Read and written only under mGeneralLock, except in shutdown(), which touches it without the
     * lock.
     */
    private AgentAdapter mAgentAdapter;
    private final Context mContext;
    private ModuleManager mModuleMgr;
    private final ModPowerExt mPowerExt = new ModPowerExt();
    private UsbDevice mUsbDevice;
    /**
     * Two separate locks: mGeneralLock guards the adapter and manager references, mUsbDeviceLock
     * guards the device, its validity flag and mShutdown. setNewUsbDevice takes mGeneralLock while
     * holding mUsbDeviceLock, so never take them in the opposite order.
     */
    private final Object mGeneralLock = new Object();
    private final Object mUsbDeviceLock = new Object();
    /**
     * Waiters in waitForValidUsbDevice block on mUsbDeviceLock until this becomes true or
     * mShutdown is set; every change must notifyAll on that lock.
     */
    private boolean mUsbDeviceValid = false;
    private boolean mShutdown = false;

    /**
     * Blocks construction without a Context so mContext is always set.
     */
    private AbstractAgent() {
        throw new UnsupportedOperationException();
    }

    private void setUsbDeviceValid(boolean valid) {
        synchronized (mUsbDeviceLock) {
            mUsbDeviceValid = valid;
            mUsbDeviceLock.notifyAll();
        }
    }

    /**
     * A timeout of 0 waits with no limit, because Object.wait(0) means wait forever. A negative
     * timeout is rejected.
     */
    private boolean waitForValidUsbDevice(long timeoutMS)
            throws InterruptedException {
        Log.d(TAG, "waitForValidUsbDevice()");
        if (timeoutMS < 0) {
            throw new IllegalArgumentException();
        }
        // Deadline is fixed once, so spurious or unrelated wakeups only shrink the remaining wait.
        // For example, a 5000 ms timeout woken after 1200 ms waits again for 3800 ms.
        final long start = System.currentTimeMillis();
        synchronized (mUsbDeviceLock) {
            while (!mUsbDeviceValid) {
                // Checked on every loop pass so shutdown() can release waiters that would
                // otherwise wait forever with a zero timeout.
                if (mShutdown) {
                    return false;
                }
                long remaining = 0;
                if (timeoutMS != 0) {
                    long elapsed = System.currentTimeMillis() - start;
                    if (elapsed >= timeoutMS) {
                        Log.d(TAG, "waitForValidUsbDevice() - Timed out!");
                        return false;
                    }
                    remaining = timeoutMS - elapsed;
                }
                mUsbDeviceLock.wait(remaining);
            }
        }
        Log.d(TAG, "waitForValidUsbDevice() - Success! USB device is now valid");
        return true;
    }

    /**
     * Retrieve the {@link AgentAdapter} for querying/controlling the agent's
     * corresponding MSP.
     * 
     * @return The {@link AgentAdapter} or null if none was set.
     */
    public final AgentAdapter getAgentAdapter() {
        synchronized (mGeneralLock) {
            return mAgentAdapter;
        }
    }

    /**
     * Retrieve the context passed into this object's constructor
     * 
     * @return Context
     */
    public final Context getContext() {
        return mContext;
    }

    /**
     * The bay index that this agent is attached to.
     * 
     * @return The bay index reported by the agent's {@link AgentAdapter}.
     */
    public final int getModuleBayIndex() {
        // Throws NullPointerException if no adapter has been claimed yet, since getAgentAdapter()
        // then returns null.
        return getAgentAdapter().getModuleBayIndex();
    }

    /**
     * Retrieve the {@link ModuleManager} instance associated with the agent's
     * MSP.
     * 
     * @return ModuleManager or null if none was set.
     */
    public final ModuleManager getModuleManager() {
        synchronized (mGeneralLock) {
            return mModuleMgr;
        }
    }

    /**
     * Get the UsbDevice object associated with the agent's MSP.
     * 
     * @return UsbDevice or null if none has been set.
     */
    public final UsbDevice getUsbDevice() {
        synchronized (mUsbDeviceLock) {
            return mUsbDevice;
        }
    }

    /**
     * Determine whether or not the agent is in a state where the USB device is
     * valid for the purpose of communicating with the agent's MSP.
     * 
     * @return Whether or not the USB device is valid.
     */
    public boolean isUsbDeviceValid() {
        synchronized (mUsbDeviceLock) {
            return mUsbDeviceValid;
        }
    }

    /**
     * If needed, attempts to power up the module from agent idle mode if this
     * is required to communicate with the MSP. Will block the current thread
     * until power up has finished (upon success or failure), or a timeout has
     * occurred. It is recommended that this not be called on the main thread.
     * 
     * @param timeout Max time to wait, in msec, or 0 for infinite wait.
     * @return true = success, false = failure
     * @throws InterruptedException If interrupted during wait.
     */
    public boolean powerUpFromAgentIdleIfNeeded(long timeout)
            throws InterruptedException {
        // Only OFF_AGENTIDLE triggers a wake-up. ON and ON_SUSPEND count as already usable, and
        // every other state returns false without waiting.
        try {
            final ModuleStatus status = getAgentAdapter().getStatus();
            final DetailedState state = status.getDetailedState();
            if (state == DetailedState.OFF_AGENTIDLE) {
                // The enable request is sent before waiting, so the wait ends when setNewUsbDevice
                // or poweringOff updates validity, or when the agent shuts down.
                getAgentAdapter().notifyAgentEnable(true);
                return waitForValidUsbDevice(timeout);
            } else if (state == DetailedState.ON
                    || state == DetailedState.ON_SUSPEND) {
                return true;
            }
        } catch (ModuleManagerException e) {
            Log.w(TAG, "Exception encountered while waking module", e);
            return false;
        }
        return false;
    }

    /**
     * Reads the contents of a file found under the application's assets
     * directory
     * 
     * @param assetFileName File name (not full path)
     * @return Contents of file
     * @throws IOException If the asset file cannot be opened or read.
     */
    public String readAssetsFile(String assetFileName) throws IOException {
        Util.checkNotNull(assetFileName, "assetFileName is null!");

        // The reader, and with it the stream, is closed before returning. Line endings are normalised to '\n',
        // and a trailing newline is always appended after the last line.
        final InputStream is = getContext().getAssets().open(assetFileName);
        final BufferedReader br = new BufferedReader(new InputStreamReader(is));
        final StringBuilder sb = new StringBuilder();
        try {
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                sb.append('\n');
                line = br.readLine();
            }
        } finally {
            br.close();
        }
        return sb.toString();
    }

    /**
     * Set the {@link ModuleManager} instance that this agent should use for
     * communications with the ModuleManagerService.
     * 
     * @param mgr
     */
    public void setModuleManager(ModuleManager mgr) {
        synchronized (mGeneralLock) {
            mModuleMgr = mgr;
        }
    }

    /**
     * Claims the module and executes the {@link #onUsbDeviceValid(UsbDevice)}
     * method.
     * 
     * @param device Valid UsbDevice (not null)
     * 
     * @return True if new device was accepted and the agent is active. False
     *         otherwise, in which case the agent should be shut down by the
     *         caller.
     */
    public final boolean setNewUsbDevice(UsbDevice device) {
        Util.checkNotNull(device);
        // The whole claim sequence runs under mUsbDeviceLock, so validity readers and waiters see
        // either the old device or the fully claimed new one.
        synchronized (mUsbDeviceLock) {
            // Verify that we have an initialized ModuleManager
            final ModuleManager mgr = getModuleManager();
            if (mgr == null) {
                return false;
            }

            // Get our module credentials.
            String creds;
            try {
                // getCredentialsXml() declares no IOException; this keeps the
                // handler below legal for implementations that throw it anyway.
                if (false) {
                    throw (IOException) null;
                }
                creds = getCredentialsXml(device);
            } catch (IOException e) {
                Log.e(TAG, "Failed to access module credentials!", e);
                return false;
            }

            // Claim this module with the ModuleManager
            AgentAdapter adapter;
            try {
                // Verify that the device is actually in a module bay
                final int bayIndex = mgr.getModuleBayIndex(device);
                // Negative bay index means the device is not in a module bay. No claim is
                // attempted.
                if (bayIndex < 0) {
                    Log.d(TAG, "USB device " + VidPid.stringifyVidPid(device)
                            + " is not in a module bay. Ignoring...");
                    return false;
                }

                // mPowerExt is handed to the manager here, so power and state callbacks for this
                // bay reach this agent from now on.
                adapter = mgr.claimModule(bayIndex, creds, mPowerExt);

                if (adapter == null) {
                    Log.e(TAG, "Failed to claim module! "
                            + VidPid.stringifyVidPid(device));
                    return false;
                }

            } catch (ModuleManagerException e1) {
                Log.e(TAG, "Failed to claim module", e1);
                return false;
            }

            synchronized (mGeneralLock) {
                mAgentAdapter = adapter;
            }

            mUsbDevice = device;
            // Set without notifyAll so isUsbDeviceValid() reads true during onUsbDeviceValid().
            // Waiters are only woken, with the real result, after the callback returns.
            mUsbDeviceValid = true; // Just for now. Will actually be set and
                                    // waiting threads notified when
                                    // onUsbDeviceValid() returns

        } // end synchronized (mUsbDeviceLock)

        // Called outside mUsbDeviceLock so subclass work cannot block validity readers. A false
        // result clears validity, and the caller is then expected to shut the agent down.
        final boolean result = onUsbDeviceValid(device);
        setUsbDeviceValid(result);
        return result;
    }

    /**
     * This should only be called by the owning
     * {@link AbstractManagerService}.
     */
    void shutdown() {
        // The subclass hook runs before waiters are released and before the adapter is released,
        // so it can still use the module.
        onShutdown();
        synchronized (mUsbDeviceLock) {
            mShutdown = true;
            mUsbDeviceLock.notifyAll();
        }
        // If we have an AgentAdapter, release it back to the ModuleManager.
        try {
            // Release failures are ignored; the adapter reference stays set if release() throws.
            if (mAgentAdapter != null) {
                mAgentAdapter.release();
                mAgentAdapter = null;
            }
        } catch (ModuleManagerException e) {
        }
    }

    /* ******************************************************************** */
    /* Constructors */
    /* ******************************************************************** */

    public AbstractAgent(Context context) {
        Util.checkNotNull(context, "context is null!");
        mContext = context;
    }

    /* ******************************************************************** */
    /* Abstract Methods */
    /* ******************************************************************** */

    /**
     * If the UsbDevice is associated with a class instance of an
     * {@link AbstractAgent} type, this method will retrieve the module
     * credentials that need to be passed in to the {@link ModuleManager} in
     * order to claim the MSP in MSP Mode.
     * 
     * @return Credentials XML passed to the ModuleManager, or null if none.
     */
    public abstract String getCredentialsXml(UsbDevice device);

    /* ******************************************************************** */
    /* Callback Methods */
    /* ******************************************************************** */

    /**
     * Called just before shutting down the agent. This will be called from the
     * main thread.
     */
    protected void onShutdown() {
    }

    /**
     * Called after the agent has associated itself with a valid UsbDevice.
     * Generally this would be used to locate or perform any other tasks that
     * require a valid UsbDevice.
     * 
     * Note: This method may be called while the service's agent list lock is
     * held -- this could lead to deadlocks if another thread holding that lock
     * is waiting on something on this thread.
     * 
     * @return If the agent is able to work with the new UsbDevice. If false is
     *         returned, the device will not be assigned and the agent will be
     *         removed from the service's agent list.
     */
    protected boolean onUsbDeviceValid(UsbDevice device) {
        return true;
    }

    /**
     * Called when the agent should stop doing work related to the
     * {@link UsbDevice}.
     * 
     * This will be called from the main thread.
     */
    protected void onUsbDeviceInvalid(UsbDevice device) {
    }

    /**
     * This method will be called any time the agent's MSP has been powered on
     * (i.e. has booted in MSP Mode).
     */
    protected void onModulePoweredOn() {
    }

    /**
     * This method will be called any time the agent's MSP is powering off.
     */
    protected void onModulePoweringOff() {
    }

    /**
     * This method will be called any the agent's MSP detailed state changes.
     * 
     * @param newState The detailed state.
     */
    protected void onModuleStateChanged(DetailedState oldState,
            DetailedState newState) {
    }

    /**
     * This method will be called any time the agent's MSP detailed state is
     * being changed to a new state.
     * 
     * @param newState The detailed state.
     */
    protected void onModuleStateChanging(DetailedState oldState,
            DetailedState newState) {
    }

    /**
     * Internal class for handling agent events when the MSP power state changes
     */
    private class ModPowerExt implements ModulePowerExtension {
        @Override
        public void poweredOn() {
            onModulePoweredOn();
        }

        @Override
        public void poweringOff() {
            onModulePoweringOff();
            // Validity is cleared immediately so new waiters block. The subclass notification is
            // posted to the main thread, matching the threading contract of onUsbDeviceInvalid.
            setUsbDeviceValid(false);

            AbstractManagerService.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Let the subclass know the device is no longer valid.
                    onUsbDeviceInvalid(getUsbDevice());
                }
            });
        }

        @Override
        public void stateChanged(DetailedState oldState, DetailedState newState) {
            onModuleStateChanged(oldState, newState);
        }

        @Override
        public void stateChanging(DetailedState oldState, DetailedState newState) {
            onModuleStateChanging(oldState, newState);
        }
    }
}
