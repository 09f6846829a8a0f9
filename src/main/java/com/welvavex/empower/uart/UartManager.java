package com.welvavex.empower.uart;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.welvavex.empower.uart.internal.IAvailabilityCallback;
import com.welvavex.empower.uart.internal.IUartDevice;
import com.welvavex.empower.uart.internal.IUartManager;

/**
 * UART Manager Service Client Interface.
 *
 * <p>This class contains the set of APIs for interfacing to the UART Manager Service.</p>
 *
 */
public class UartManager {
    private static final String TAG = "UartManagerApi";
    private static final String ACTION_BIND_UART_API = "com.garrobex.serialdevicemanager.uart.BIND_API";

    /**
     * Process-wide shared instance, created by the first successful acquireInstance and cleared
     * when the last client callback is released. Guarded by sStaticLock.
     */
    private static UartManager sSingletonMgr;
    private static final Object sStaticLock = new Object();

    /**
     * Guards mSvcConnection only. It is taken inside sStaticLock by init and deinit, never the
     * other way round.
     */
    private final Object mServiceLock = new Object();
    private UartServiceConnection mSvcConnection;
    /**
     * Relays are keyed by the client AvailabilityCallback, so registering the same callback twice
     * reuses one relay and one binder stub.
     */
    private final RelayManager<AvailabilityRelay> mAvailabilityRelayMgr;

    /**
     * Use this callback to be notified when devices are available.
     */
    public interface AvailabilityCallback {
        /**
         * Invoked when a {@link UartDevice}s has become available.
         * @param devInfo information on the new device that is available
         */
        void onUartDeviceAvailable(@NonNull UartDeviceInfo devInfo);

        /**
         * Invoked when a {@link UartDevice}s becomes unavailable.
         * @param devInfo information on the new device that is unavailable
         */
        void onUartDeviceUnavailable(@NonNull UartDeviceInfo devInfo);

        /**
         * Invoked when a {@link UartDevice}s has been removed from the system.
         * @param devInfo information on the new device that has been removed
         */
        void onUartDeviceRemoved(@NonNull UartDeviceInfo devInfo);
    }

    /**
     * Receives availability events from the service over binder and re-posts each one to the
     * client's Handler. Client exceptions are logged instead of being sent back to the service.
     */
    private static class AvailabilityRelay extends AbstractRelay<IAvailabilityCallback, AvailabilityCallback> {
        /**
         * This stub is what the service holds. Registering and unregistering must pass this same
         * instance, so it is created once per relay.
         */
        private final IAvailabilityCallback.Stub mStub = new IAvailabilityCallback.Stub() {
            @Override
            public void onDeviceAvailable(@NonNull final UartDeviceInfo devInfo) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                        	// A null UsbDevice here is logged as a null product id, and the client
                        	// listener is still called for that event.
                        	UsbDevice u = devInfo.getUsbDevice();
                        	Integer productId = (u != null) ? u.getProductId() : null;
                        	String msg = "onUartDeviceAvailable=" + productId;
                            Log.e(TAG, msg);
                        	
                            getListener().onUartDeviceAvailable(devInfo);
                        } catch (Exception err) {
                            Log.e(TAG, "Exception while calling client code.", err);
                        }
                    }
                };
                // Runs on the handler current at posting time. setHandler changes only the
                // delivery of later events.
                getHandler().post(runnable);
            }

            @Override
            public void onDeviceUnavailable(@NonNull final UartDeviceInfo devInfo) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getListener().onUartDeviceUnavailable(devInfo);
                        } catch (Exception err) {
                            Log.e(TAG, "Exception while calling client code.", err);
                        }
                    }
                };
                getHandler().post(runnable);
            }

            @Override
            public void onDeviceRemoved(@NonNull final UartDeviceInfo devInfo) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getListener().onUartDeviceRemoved(devInfo);
                        } catch (Exception err) {
                            Log.e(TAG, "Exception while calling client code.", err);
                        }
                    }
                };
                getHandler().post(runnable);
            }
        };

        public IAvailabilityCallback getStub() {
            return mStub;
        }

        private AvailabilityRelay(AvailabilityCallback callback, Handler handler) {
            super(callback, handler);
        }
    }

    private UartManager() {
        mAvailabilityRelayMgr = new RelayManager<>();
    }

    /**
     * Acquires an instance to the {@code UartManager} class.
     *
     * <p>There is a shared resource for this class that must be explicitly managed. After calling
     * this method, {@link #releaseInstance(UartApiStatusCallback)} must be called when the {@code UartManager} is no
     * longer needed by the client.</p>
     *
     * @param context the calling context
     * @param clientCallback a callback provided by the client to be notified when the {@code UartManager} is available
     * @return {@code true} if successfully requested the {@code UartManager}, otherwise false
     */
    public static boolean acquireInstance(@NonNull Context context, @NonNull UartApiStatusCallback clientCallback) {
        Log.d(TAG, "acquireInstance()api");

        Util.checkNotNull(context);
        Util.checkNotNull(clientCallback);

        // Creation, failure rollback and adding a client must be atomic with respect to
        // releaseInstance, or a client could attach to a manager that is being torn down.
        synchronized (sStaticLock) {
            if (sSingletonMgr == null) {
                // Keeps the application context, not the caller's, because the singleton and its
                // binding outlive any single Activity.
                context = context.getApplicationContext();
                sSingletonMgr = new UartManager();

                if (!sSingletonMgr.init(context, clientCallback)) {
                    Log.e(TAG, "Failed to connect to UART Manager Service");
                    // A failed bind leaves no instance, so the next acquireInstance retries from
                    // scratch. The client callback is not invoked in this case.
                    sSingletonMgr = null;
                    return false;
                }
            } else {
                // The return value is ignored. The client is added even if the service is not
                // connected yet.
                sSingletonMgr.addClient_locked(clientCallback);
            }
        }
        return true;
    }

    /**
     * Adapts a client UartApiStatusCallback to the connection's callback list. Client exceptions
     * are caught so one client cannot stop delivery to the others.
     */
    private static class UartConnectionCallback implements UartServiceConnection.ConnectionCallback {
        private UartManager manager;
        private UartApiStatusCallback callback;

        private UartConnectionCallback(@NonNull UartManager manager, @NonNull UartApiStatusCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override public void onApiConnected() {
            try {
                callback.onUartApiConnected(manager);
            } catch (Exception e) {
                Log.e(TAG, "Exception while calling client code: " + e.getMessage());
            }
        }

        @Override public void onApiDisconnected() {
            try {
                callback.onUartApiDisconnected();
            } catch (Exception e) {
                Log.e(TAG, "Exception while calling client code: " + e.getMessage());
            }
        }
    }

    private boolean init(@NonNull Context context, UartApiStatusCallback callback) {
        synchronized (mServiceLock) {
            // Guards against binding twice. A second connection would leak the first binding.
            if (mSvcConnection != null) {
                Log.d(TAG, "UartManager.init() called more than once!");
                return false;
            }
            mSvcConnection = new UartServiceConnection(context, ACTION_BIND_UART_API);
            // Added before bind so that onServiceConnected, which can arrive later, always finds
            // this client in the list.
            mSvcConnection.addCallback(new UartConnectionCallback(this, callback));
            if (!mSvcConnection.bind()) {
                Log.e(TAG, "Failed to bind to UART Manager service!");
                mSvcConnection = null;
                return false;
            }
        }
        return true;
    }

    /**
     * Runs under sStaticLock. A client is matched by callback identity, so acquiring twice with
     * the same callback counts as one client.
     */
    private boolean addClient_locked(@NonNull UartApiStatusCallback clientCallback) {
        try {
            UartServiceConnection con = getConnectionObject();
            for (UartServiceConnection.ConnectionCallback cb : con.getCallbacks()) {
                // The cast holds because only UartManager adds callbacks, and it always wraps them
                // in UartConnectionCallback.
                UartConnectionCallback callback = (UartConnectionCallback)cb;
                if (callback.callback == clientCallback) {
                    // Callback already added
                    return true;
                }
            }
            con.addCallback(new UartConnectionCallback(this, clientCallback));
        } catch (UartException e) {
            Log.e(TAG, "Failed to get service connection object");
            return false;
        }
        return true;
    }

    /**
     * Release the {@code UartManager} from the calling client.
     *
     * <p>Each call to this method must be paired with a successful call to
     * {@link #acquireInstance(Context, UartApiStatusCallback)}</p>.
     *
     * @param clientCallback the same callback provided on the original call to
     *      {@link #acquireInstance(Context, UartApiStatusCallback)}
     */
    public static void releaseInstance(@NonNull UartApiStatusCallback clientCallback) {
        Util.checkNotNull(clientCallback);
        synchronized (sStaticLock) {
            if (sSingletonMgr != null) {
                // The manager is torn down only when the count reaches exactly 0. A -1 (no
                // connection object) leaves the singleton in place.
                if (sSingletonMgr.removeClient_locked(clientCallback) == 0) {
                    sSingletonMgr.deinit();
                    sSingletonMgr = null;
                }
            }
        }
    }

    private int removeClient_locked(@NonNull UartApiStatusCallback clientCallback) {
        try {
            UartServiceConnection con = getConnectionObject();
            for (UartServiceConnection.ConnectionCallback callback : con.getCallbacks()) {
                UartConnectionCallback uartCallback = (UartConnectionCallback)callback;
                if (uartCallback.callback == clientCallback) {
                    con.removeCallback(uartCallback);
                    break;
                }
            }
            // This is the number of clients left after removal. An unknown callback removes
            // nothing and returns the current count.
            return con.getCallbackCount();
        } catch (UartException e) {
            Log.e(TAG, "Failed to get service connection object", e);
            return -1;
        }
    }

    private void deinit() {
        Log.d(TAG, "deinit()");
        synchronized (mServiceLock) {
            if (mSvcConnection != null) {
                mSvcConnection.unbind();
                mSvcConnection = null;
            }
        }
    }

    /**
     * Last-resort unbind if the instance is collected without releaseInstance. deinit tolerates an
     * already null connection.
     */
    @Override protected void finalize() throws Throwable {
        super.finalize();
        deinit();
    }

    @NonNull
    private UartServiceConnection getConnection() throws UartException {
        synchronized (mServiceLock) {
            // Both a missing connection and a dead binder count as disconnected, so every service
            // call fails fast with UartException instead of a remote exception.
            if ((mSvcConnection == null) ||
                (!mSvcConnection.isConnected())) {
                throw new UartException("Disconnected from UART Manager Service");
            }
            return mSvcConnection;
        }
    }

    @NonNull
    private UartServiceConnection getConnectionObject() throws UartException {
        synchronized (mServiceLock) {
            if (mSvcConnection == null) {
                throw new UartException("No connection to UART Manager Service");
            }
            return mSvcConnection;
        }
    }

    @NonNull
    private IUartManager getService() throws UartException {
        return getConnection().getService();
    }

    /**
     * Get the version of the service.
     * @return the version
     * @throws UartException if unable to get the service
     */
    public int getVersion() throws UartException {
        IUartManager service = getService();
        try {
            return service.getVersion();
        } catch (Exception err) {
            throw new UartException("getVersion() failed", err);
        }
    }

    /**
     * Get an array of information for all of the {@link UartDevice}s in the system.
     * <p>State changes may occur after this call, so it's possible that any particular {@code UartDeviceInfo}
     * object may not represent a valid device.</p>
     *
     * @return an array containing a {@code UartDeviceInfo} object for each {@code UartDevice} in the system
     * @throws UartException if unable to get the service
     */
    @NonNull
    public UartDeviceInfo[] getDeviceInfoList() throws UartException {
        IUartManager service = getService();
        try {
            return service.getDeviceInfoList();
        } catch (Exception err) {
            throw new UartException("getDeviceInfoList() failed", err);
        }
    }

    /**
     * Gets whether the device specified is currently available for use.
     *
     * @param devInfo information on the device to check
     * @return {@code true} if the device is available for use, otherwise {@code false}
     * @throws UartException if unable to get the service
     */
    public boolean isDeviceAvailable(@NonNull UartDeviceInfo devInfo) throws UartException {
        Util.checkNotNull(devInfo, "devInfo is null!");
        IUartManager service = getService();
        try {
            return service.isDeviceAvailable(devInfo);
        } catch (Exception err) {
            throw new UartException("isDeviceAvailable() failed", err);
        }
    }

    /**
     * Open device with specified flow control settings.
     *
     * @param devInfo a reference to object to open (see {@link #getDeviceInfoList()})
     * @param baudrate baudrate for the UART connection, must be positive
     * @param dataBits number of data bits
     * @param parity parity option
     * @param stopBits stop bit option
     * @param flowControl flow control option
     * @param bufferSize size of the internal buffer
     * @param readTimeout the default read timeout for the device
     * @return reference to the {@link UartDevice} object corresponding to the opened device
     * @throws UartException if unable to get the service or open the device
     */
    @NonNull
    public UartDevice openDevice(@NonNull UartDeviceInfo devInfo,
                                 int baudrate,
                                 @NonNull UartDevice.DataBits dataBits,
                                 @NonNull UartDevice.Parity parity,
                                 @NonNull UartDevice.StopBits stopBits,
                                 @NonNull UartDevice.FlowControl flowControl,
                                 int bufferSize,
                                 int readTimeout) throws UartException {

        Util.checkNotNull(devInfo);
        Util.checkNotNull(dataBits);
        Util.checkNotNull(parity);
        Util.checkNotNull(stopBits);
        Util.checkNotNull(flowControl);

        // Passed to the service with the open request and kept by UartDevice. It is created per
        // call, so each opened device gets a distinct token.
        Binder token = new Binder();
        IUartManager service = getService();
        // The baud rate is validated after getService, so a disconnected service reports
        // UartException even for an invalid baud rate.
        if (baudrate > 0)
        {
            IUartDevice obj;
	        try {
	            // Enums cross the binder as their name() strings, so renaming a constant changes
	            // what the service receives.
	            obj = service.openDevice(devInfo,
	                                     baudrate,
	                                     dataBits.name(),
	                                     parity.name(),
	                                     stopBits.name(),
	                                     flowControl.name(),
	                                     bufferSize,
	                                     readTimeout,
	                                     token);
	        } catch (Exception err) {
	            throw new UartException("openDevice() failed", err);
	        }
	        // A null result from the service falls through to the UartException below.
	        if (obj != null) {
	            return new UartDevice(obj, token, getConnection().getHandler());
	        }
        }
        else
        {
        	throw new IllegalArgumentException("Invalid baud rate: " + baudrate);
        }

        throw new UartException("Failed to open device: " + devInfo);
    }

    /**
     * Add an availability callback listener.
     *
     * @param callback an availability callback interface implementation
     *
     * @param handler the handler on which to invoke the callback
     *
     * @throws UartException if unable to access the service
     */
    public void registerAvailabilityCallback(@NonNull AvailabilityCallback callback,
                                             @NonNull Handler handler) throws UartException {
        IUartManager service = getService();
        AvailabilityRelay relay;
        // The lookup and insert are atomic so concurrent registrations of the same callback do not
        // create two relays.
        synchronized (mAvailabilityRelayMgr) {
            relay = mAvailabilityRelayMgr.getRelay(callback);
            if (relay == null) {
                relay = new AvailabilityRelay(callback, handler);
                mAvailabilityRelayMgr.addRelay(relay);
            } else {
                // update handler of the existing relay
                relay.setHandler(handler);
            }
        }

        try {
            // Called again even for an existing relay, with the same stub, so re-registering only
            // refreshes the handler on the service side.
            service.registerAvailabilityCallback(relay.getStub());
        } catch (Exception err) {
            // On failure the relay is dropped, including a relay that existed before this call.
            // This removal runs outside the mAvailabilityRelayMgr lock.
            mAvailabilityRelayMgr.removeRelay(callback);
            throw new UartException("Failed to register availability callback", err);
        }
    }

    /**
     * Unregister an availability callback listener.
     *
     * @param callback the availability callback listener to remove
     *
     * @throws UartException if unable to access the service
     */
    public void unregisterAvailabilityCallback(@NonNull AvailabilityCallback callback) throws UartException {
        IUartManager service = getService();
        AvailabilityRelay relay;
        synchronized (mAvailabilityRelayMgr) {
            relay = mAvailabilityRelayMgr.removeRelay(callback);
        }
        if (relay != null) {
            try {
                // Service-side failures are swallowed. The local relay is already removed, so no
                // further events reach the client through this manager.
                service.unregisterAvailabilityCallback(relay.getStub());
            } catch (Exception err) {
                // ignored
            }
        }
    }
}
