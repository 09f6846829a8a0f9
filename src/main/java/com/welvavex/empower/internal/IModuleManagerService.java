/*
 * Carries calls to a module manager across Android Binder, so a client in one process can query
 * module bays, status, properties and overcurrent state, register listeners, set flags and claim a
 * module in another. Stub receives numbered transactions, unpacks their Parcel arguments, calls
 * the abstract method its subclass supplies and writes the results back. Proxy does the reverse on
 * the client side, so both sides must write and read every field in the same order. Thirteen of
 * the fifteen calls also return a RemoteCallResult that is built on the server and copied into the
 * caller's object.
 */
package com.welvavex.empower.internal;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.welvavex.empower.ModuleStatus;

/**
 * Every method can throw RemoteException when the Binder call fails. Each one that takes a
 * RemoteCallResult treats it as an output only: the proxy never sends its contents, and the reply
 * overwrites it.
 */
public interface IModuleManagerService extends IInterface {
    /**
     * Registers a listener for a single moduleId. The listener object crosses processes as its
     * binder, so the server side holds a proxy to it, not the caller's object.
     */
    void addModuleListener(int moduleId, IModuleListener listener,
            RemoteCallResult result) throws RemoteException;

    void addOvercurrentListener(IOvercurrentListener listener,
            RemoteCallResult result) throws RemoteException;

    /**
     * b travels as a bare IBinder with no interface wrapping, while powerClient travels as its
     * binder. The returned adapter is rebuilt from the binder the server sends back.
     */
    IAgentAdapter claimModule(IBinder b, int moduleId, String packageName,
            IModulePowerExtension powerClient, RemoteCallResult result)
            throws RemoteException;

    int getModuleBayCount() throws RemoteException;

    /**
     * The device is sent with a leading presence marker, so null is a valid argument on the wire.
     */
    int getModuleBayIndex(UsbDevice device) throws RemoteException;

    HashMapWrapper getModuleProperties(int moduleId, RemoteCallResult result)
            throws RemoteException;

    ModuleStatus getModuleStatus(int moduleId, RemoteCallResult result)
            throws RemoteException;

    boolean getOvercurrentStatus(RemoteCallResult result)
            throws RemoteException;

    boolean isPpsAvailable(int moduleId, RemoteCallResult result)
            throws RemoteException;

    /**
     * Sends the index and the enabled flag as two ints, in that order, and returns the server's
     * boolean answer.
     */
    boolean notifyUserEnable(int moduleIndex, boolean moduleEnabled,
            RemoteCallResult result) throws RemoteException;

    void removeModuleListener(int moduleId, IModuleListener listener,
            RemoteCallResult result) throws RemoteException;

    void removeOvercurrentListener(IOvercurrentListener listener,
            RemoteCallResult result) throws RemoteException;

    /**
     * The flag is sent as 1 or 0. The boolean returned is whatever the server implementation
     * reports.
     */
    boolean setFakeOvercurrentStatus(boolean overcurrent,
            RemoteCallResult callResult) throws RemoteException;

    boolean setFakePortAttachedStatus(int moduleId, boolean attached,
            RemoteCallResult callResult) throws RemoteException;

    boolean setFakePortOvercurrentStatus(int moduleId, boolean overcurrent,
            RemoteCallResult callResult) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements
            IModuleManagerService {
        /**
         * The proxy writes this token at the start of every request, and the stub checks it before
         * reading any argument. It is also the reply to INTERFACE_TRANSACTION, so both sides must
         * hold the identical string.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.internal.IModuleManagerService";

        /**
         * Only these numbers cross the process boundary, never method names. They count up from
         * FIRST_CALL_TRANSACTION (1), so getModuleBayCount is 1 and isPpsAvailable is 15.
         * Renumbering one breaks any peer built with the old numbers.
         */
        static final int TRANSACTION_getModuleBayCount = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_getModuleBayIndex = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getModuleStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getModuleProperties = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_addModuleListener = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_removeModuleListener = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_addOvercurrentListener = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_removeOvercurrentListener = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_getOvercurrentStatus = (IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_setFakeOvercurrentStatus = (IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_setFakePortOvercurrentStatus = (IBinder.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_setFakePortAttachedStatus = (IBinder.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_notifyUserEnable = (IBinder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_claimModule = (IBinder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_isPpsAvailable = (IBinder.FIRST_CALL_TRANSACTION + 14);

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand it back directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IModuleManagerService interface,
         * generating a proxy if needed.
         */
        public static IModuleManagerService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // When the binder lives in this process and was registered under DESCRIPTOR, the
            // object itself is returned, so calls skip parceling entirely.
            IInterface iin = (IInterface) obj
                    .queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IModuleManagerService))) {
                return ((IModuleManagerService) iin);
            }
            // Any other binder, typically one from another process, gets a Proxy that turns each
            // call into a transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, so asBinder hands out this object to be sent to other
            // processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws android.os.RemoteException {
            // Each case reads arguments in exactly the order the matching Proxy method wrote them.
            // A mismatch shifts every later read.
            switch (code) {
            // Answers the system's interface query with the descriptor, without checking any
            // token.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_getModuleBayCount: {
                // Rejects the parcel with an exception if its leading token is not DESCRIPTOR,
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                int result = this.getModuleBayCount();
                // The no-exception header goes first because Proxy calls readException before
                // reading any value.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getModuleBayIndex: {
                data.enforceInterface(DESCRIPTOR);
                UsbDevice device;
                // A nonzero marker means a UsbDevice follows. A zero marker means the caller
                // passed null.
                if ((0 != data.readInt())) {
                    device = UsbDevice.CREATOR.createFromParcel(data);
                } else {
                    device = null;
                }
                int status = this.getModuleBayIndex(device);
                reply.writeNoException();
                reply.writeInt(status);
                return true;
            }

            case TRANSACTION_getModuleStatus: {
                data.enforceInterface(DESCRIPTOR);
                int moduleId = data.readInt();
                // A fresh result object is built here because the proxy sends no result contents.
                // Whatever the implementation stores in it is what the caller receives.
                RemoteCallResult callResult = new RemoteCallResult();
                ModuleStatus status = this.getModuleStatus(moduleId,
                        callResult);
                reply.writeNoException();
                // Reply layout: a marker and the status, then a marker and the call result. For
                // example, a null status gives 0, 1, followed by the result fields.
                if ((status != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                    // return value rather than as an argument.
                    status.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getModuleProperties: {
                data.enforceInterface(DESCRIPTOR);
                int moduleId = data.readInt();
                RemoteCallResult callResult = new RemoteCallResult();
                // Same layout as getModuleStatus: a property map slot with its marker, then the
                // call result slot.
                HashMapWrapper result = this.getModuleProperties(
                        moduleId, callResult);
                reply.writeNoException();
                if ((result != null)) {
                    reply.writeInt(1);
                    result.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_addModuleListener: {
                data.enforceInterface(DESCRIPTOR);
                int moduleId = data.readInt();
                // A null binder stays a null listener. Any other binder is wrapped as an
                // IModuleListener, so callbacks go back to the registering process.
                IBinder binder = data.readStrongBinder();
                IModuleListener listener = ((binder == null) ? (null)
                        : (IModuleListener.Stub.asInterface(binder)));
                RemoteCallResult callResult = new RemoteCallResult();
                // The method returns nothing, so the reply carries only the exception header and
                // the call result.
                this.addModuleListener(moduleId, listener, callResult);
                reply.writeNoException();
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_removeModuleListener: {
                data.enforceInterface(DESCRIPTOR);
                int moduleId = data.readInt();
                IBinder binder = data.readStrongBinder();
                IModuleListener listener = ((binder == null) ? (null)
                        : (IModuleListener.Stub.asInterface(binder)));
                RemoteCallResult callResult = new RemoteCallResult();
                // The listener arrives as a new wrapper around the caller's binder. Removing it
                // can only match an earlier registration by its binder, not by the wrapper object.
                this.removeModuleListener(moduleId, listener, callResult);
                reply.writeNoException();
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_addOvercurrentListener: {
                data.enforceInterface(DESCRIPTOR);
                // Overcurrent listeners are not tied to a module, so only the binder is read.
                IBinder binder = data.readStrongBinder();
                IOvercurrentListener listener = ((binder == null) ? (null)
                        : (IOvercurrentListener.Stub.asInterface(binder)));
                RemoteCallResult callResult = new RemoteCallResult();
                this.addOvercurrentListener(listener, callResult);
                reply.writeNoException();
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_removeOvercurrentListener: {
                data.enforceInterface(DESCRIPTOR);
                IBinder binder = data.readStrongBinder();
                IOvercurrentListener listener = ((binder == null) ? (null)
                        : (IOvercurrentListener.Stub.asInterface(binder)));
                RemoteCallResult callResult = new RemoteCallResult();
                this.removeOvercurrentListener(listener, callResult);
                reply.writeNoException();
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getOvercurrentStatus: {
                data.enforceInterface(DESCRIPTOR);
                RemoteCallResult callResult = new RemoteCallResult();
                // The boolean answer is written as 1 or 0 ahead of the call result. Proxy reads it
                // in that position.
                boolean flag = this.getOvercurrentStatus(callResult);
                reply.writeNoException();
                reply.writeInt(((flag) ? (1) : (0)));
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_setFakeOvercurrentStatus: {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int reads as true, matching the proxy, which writes 1 for true.
                boolean overcurrent = (0 != data.readInt());
                RemoteCallResult callResult = new RemoteCallResult();
                boolean flag = this.setFakeOvercurrentStatus(overcurrent,
                        callResult);
                reply.writeNoException();
                reply.writeInt(((flag) ? (1) : (0)));
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_setFakePortOvercurrentStatus: {
                data.enforceInterface(DESCRIPTOR);
                // The index is read before the flag because the proxy writes them in that order.
                int moduleIndex = data.readInt();
                boolean overcurrent = (0 != data.readInt());
                RemoteCallResult callResult = new RemoteCallResult();
                boolean flag = this.setFakePortOvercurrentStatus(
                        moduleIndex, overcurrent, callResult);
                reply.writeNoException();
                reply.writeInt(((flag) ? (1) : (0)));
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_setFakePortAttachedStatus: {
                data.enforceInterface(DESCRIPTOR);
                int moduleIndex = data.readInt();
                // Same two-int layout as the overcurrent variant: the index first, then 1 or 0 for
                // attached.
                boolean attached = (0 != data.readInt());
                RemoteCallResult callResult = new RemoteCallResult();
                boolean flag = this.setFakePortAttachedStatus(
                        moduleIndex, attached, callResult);
                reply.writeNoException();
                reply.writeInt(((flag) ? (1) : (0)));
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_notifyUserEnable: {
                data.enforceInterface(DESCRIPTOR);
                int moduleIndex = data.readInt();
                // The proxy names this first int moduleId, but only its position matters on the
                // wire.
                boolean moduleEnabled = (0 != data.readInt());
                RemoteCallResult callResult = new RemoteCallResult();
                boolean flag = this.notifyUserEnable(moduleIndex,
                        moduleEnabled, callResult);
                reply.writeNoException();
                reply.writeInt(((flag) ? (1) : (0)));
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_claimModule: {
                data.enforceInterface(DESCRIPTOR);
                // The first binder is kept as a raw IBinder and passed to the implementation
                // unwrapped. The second is wrapped as the power client.
                IBinder b = data.readStrongBinder();
                int moduleId = data.readInt();
                // readString reads the package name in the slot where the proxy wrote it, between
                // the module id and the power client binder.
                String packageName = data.readString();
                IBinder binder = data.readStrongBinder();
                IModulePowerExtension powerClient = ((binder == null) ? (null)
                        : (IModulePowerExtension.Stub.asInterface(binder)));
                RemoteCallResult callResult = new RemoteCallResult();
                IAgentAdapter agentAdapter = this.claimModule(b, moduleId,
                        packageName, powerClient, callResult);
                reply.writeNoException();
                // No presence marker is written for the adapter, because the binder slot itself
                // carries null when the implementation returns none.
                reply.writeStrongBinder((((agentAdapter != null)) ? (agentAdapter
                        .asBinder())
                        : (null)));
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_isPpsAvailable: {
                data.enforceInterface(DESCRIPTOR);
                int moduleId = data.readInt();
                RemoteCallResult callResult = new RemoteCallResult();
                boolean flag = this
                        .isPpsAvailable(moduleId, callResult);
                reply.writeNoException();
                reply.writeInt(((flag) ? (1) : (0)));
                if ((callResult != null)) {
                    reply.writeInt(1);
                    callResult.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            }
            // Codes not listed above go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy implementation.
         */
        private static class Proxy implements IModuleManagerService {
            /**
             * The binder of the remote Stub. Every call goes through its transact.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy on to another process forwards
                // the original service rather than the proxy.
                return this.remote;
            }

            @Override
            public int getModuleBayCount() throws RemoteException {
                // Parcels come from a shared pool, and the finally block returns both even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The initial value is never returned on failure: any exception skips the return,
                // so the result is always the value read from the reply.
                int status = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote
                            .transact(
                                    Stub.TRANSACTION_getModuleBayCount,
                                    data, reply, 0);
                    // Rethrows here any exception the server recorded in the reply header, before
                    // any value is read.
                    reply.readException();
                    status = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public int getModuleBayIndex(UsbDevice device)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int status = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors the stub's marker: 1 and the device fields, or 0 alone for null.
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_getModuleBayIndex,
                            data, reply, 0);
                    reply.readException();
                    status = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public ModuleStatus getModuleStatus(int moduleId,
                    RemoteCallResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ModuleStatus status = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the id is sent. The caller's result object stays local until the reply
                    // fills it.
                    data.writeInt(moduleId);

                    this.remote.transact(Stub.TRANSACTION_getModuleStatus,
                            data, reply, 0);
                    reply.readException();
                    // The status marker is read before the call result marker, matching the order
                    // the stub writes them.
                    if ((0 != reply.readInt())) {
                        status = ModuleStatus.CREATOR.createFromParcel(reply);
                    } else {
                        status = null;
                    }
                    // Overwrites the caller's result object in place. If the marker is 0, the
                    // object is left untouched.
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public HashMapWrapper getModuleProperties(int moduleId,
                    RemoteCallResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                HashMapWrapper properties = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(moduleId);
                    this.remote
                            .transact(
                                    Stub.TRANSACTION_getModuleProperties,
                                    data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        properties = HashMapWrapper.CREATOR
                                .createFromParcel(reply);
                    } else {
                        properties = null;
                    }
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return properties;
            }

            @Override
            public void addModuleListener(int moduleId,
                    IModuleListener listener, RemoteCallResult result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(moduleId);
                    // The listener crosses processes as its binder, or as a null binder when none
                    // is given.
                    data.writeStrongBinder((((listener != null)) ? ((listener
                            .asBinder()))
                            : (null)));
                    this.remote
                            .transact(
                                    Stub.TRANSACTION_addModuleListener,
                                    data, reply, 0);
                    reply.readException();
                    // The reply has no return value, so the first int after the header is the call
                    // result marker.
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeModuleListener(int moduleId,
                    IModuleListener listener, RemoteCallResult result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(moduleId);
                    data.writeStrongBinder((((listener != null)) ? ((listener
                            .asBinder()))
                            : (null)));
                    this.remote
                            .transact(
                                    Stub.TRANSACTION_removeModuleListener,
                                    data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addOvercurrentListener(IOvercurrentListener listener,
                    RemoteCallResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((listener != null)) ? ((listener
                            .asBinder()))
                            : (null)));
                    // Carries no module id, only the listener binder, matching the stub's single
                    // readStrongBinder.
                    this.remote.transact(
                            Stub.TRANSACTION_addOvercurrentListener, data,
                            reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeOvercurrentListener(
                    IOvercurrentListener listener, RemoteCallResult result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((listener != null)) ? ((listener
                            .asBinder()))
                            : (null)));
                    this.remote.transact(
                            Stub.TRANSACTION_removeOvercurrentListener, data,
                            reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getOvercurrentStatus(RemoteCallResult result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(
                            Stub.TRANSACTION_getOvercurrentStatus, data,
                            reply, 0);
                    reply.readException();
                    // Any nonzero int reads as true, so the server's 1 gives true and its 0 gives
                    // false.
                    status = (0 != reply.readInt());
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean setFakeOvercurrentStatus(boolean overcurrent,
                    RemoteCallResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as ints: 1 for true and 0 for false.
                    data.writeInt(((overcurrent) ? (1) : (0)));
                    this.remote.transact(
                            Stub.TRANSACTION_setFakeOvercurrentStatus,
                            data, reply, 0);
                    reply.readException();
                    status = (0 != reply.readInt());
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean setFakePortOvercurrentStatus(int moduleIndex,
                    boolean overcurrent, RemoteCallResult result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The index goes before the flag, the order the stub reads them.
                    data.writeInt(moduleIndex);
                    data.writeInt(((overcurrent) ? (1) : (0)));
                    this.remote
                            .transact(
                                    Stub.TRANSACTION_setFakePortOvercurrentStatus,
                                    data, reply, 0);
                    reply.readException();
                    status = (0 != reply.readInt());
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean setFakePortAttachedStatus(int moduleIndex,
                    boolean attached, RemoteCallResult result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as setFakePortOvercurrentStatus, with the attached flag in the
                    // second int.
                    data.writeInt(moduleIndex);
                    data.writeInt(((attached) ? (1) : (0)));
                    this.remote
                            .transact(
                                    Stub.TRANSACTION_setFakePortAttachedStatus,
                                    data, reply, 0);
                    reply.readException();
                    status = (0 != reply.readInt());
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean notifyUserEnable(int moduleId,
                    boolean moduleEnabled, RemoteCallResult result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Fills the slot the stub reads as moduleIndex. The parameter name differs,
                    // but the position is the same.
                    data.writeInt(moduleId);
                    data.writeInt(((moduleEnabled) ? (1) : (0)));
                    this.remote.transact(
                            Stub.TRANSACTION_notifyUserEnable, data, reply,
                            0);
                    reply.readException();
                    status = (0 != reply.readInt());
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public IAgentAdapter claimModule(IBinder b, int moduleId,
                    String packageName, IModulePowerExtension powerClient,
                    RemoteCallResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IAgentAdapter agentAdapter = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written raw, with no wrapping and no null marker, and read back raw by the
                    // stub.
                    data.writeStrongBinder(b);
                    data.writeInt(moduleId);
                    data.writeString(packageName);
                    // Only the power client's binder is sent. The server reaches it through its
                    // own wrapper.
                    data.writeStrongBinder((((powerClient != null)) ? ((powerClient
                            .asBinder()))
                            : (null)));
                    this.remote.transact(Stub.TRANSACTION_claimModule, data,
                            reply, 0);
                    reply.readException();
                    // The first item after the header is the adapter's binder, wrapped for use on
                    // this side. The call result follows it.
                    agentAdapter = IAgentAdapter.Stub
                            .asInterface(reply.readStrongBinder());
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return agentAdapter;
            }

            @Override
            public boolean isPpsAvailable(int moduleId, RemoteCallResult result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(moduleId);
                    this.remote.transact(
                            Stub.TRANSACTION_isPpsAvailable, data, reply,
                            0);
                    reply.readException();
                    // The answer is read before the result marker, the same order the stub writes
                    // them.
                    status = (0 != reply.readInt());
                    if ((0 != reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    // The reply is recycled first, then the request, as in every proxy method
                    // here. Neither parcel may be used after this point.
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }
        }
    }
}
