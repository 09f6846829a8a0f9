package com.welvavex.empower.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the remote side calls around module power changes; states travel as
 * ModuleStatus.DetailedState names.
 */
public interface IModulePowerExtension extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IModulePowerExtension
    {
        /**
         * Interface token written by every proxy call and checked by enforceInterface; both
         * processes must use this exact string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.internal.IModulePowerExtension";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registering this object under the descriptor lets queryLocalInterface find it when
            // the caller shares the process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IModulePowerExtension interface,
         * generating a proxy if needed.
         */
        public static IModulePowerExtension asInterface(IBinder obj)
        {
            // A null binder yields null, never a proxy.
            if ((obj==null)) {
                return null;
            }
            // In the same process the stub itself comes back, so calls run directly with no
            // parceling; otherwise every call goes through Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IModulePowerExtension))) {
                return ((IModulePowerExtension)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_postPowerOn = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Append new methods at the end; inserting one shifts every later code and breaks peers
         * built with the old order.
         */
        static final int TRANSACTION_prePowerOff = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stateChanging = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stateChanged = (IBinder.FIRST_CALL_TRANSACTION + 3);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Descriptor queries are answered without an interface check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_postPowerOn:
                {
                    // Throws SecurityException when the caller wrote a different token.
                    data.enforceInterface(DESCRIPTOR);
                    this.postPowerOn();
                    // Must come before any reply data; the proxy's readException consumes it
                    // first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prePowerOff:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.prePowerOff();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stateChanging:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match the proxy's write order: previous state, then new
                    // state.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.stateChanging(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stateChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.stateChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed above fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IModulePowerExtension
        {
            private IBinder remote;
            Proxy(IBinder remote)
            {
                this.remote = remote;
            }
            public IBinder asBinder()
            {
                // Returning the remote binder means passing this proxy on hands over the original
                // binder, not a new one.
                return this.remote;
            }
            public void postPowerOn() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes the call synchronous: the caller blocks until the remote
                    // method returns.
                    remote.transact(Stub.TRANSACTION_postPowerOn, data, reply, 0);
                    // Rethrows an exception the remote side wrote in place of writeNoException.
                    reply.readException();
                }
                finally {
                    // Recycled in finally so both parcels go back to the pool even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
            public void prePowerOff() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_prePowerOff, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void stateChanging(String prevState, String newState) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(prevState);
                    data.writeString(newState);
                    remote.transact(Stub.TRANSACTION_stateChanging, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void stateChanged(String prevState, String newState) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(prevState);
                    data.writeString(newState);
                    remote.transact(Stub.TRANSACTION_stateChanged, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void postPowerOn() throws RemoteException;

    void prePowerOff() throws RemoteException;

    void stateChanging(String prevState, String newState) throws RemoteException;

    void stateChanged(String prevState, String newState) throws RemoteException;
}
