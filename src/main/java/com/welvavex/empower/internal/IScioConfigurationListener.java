package com.welvavex.empower.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.welvavex.empower.ScioConfiguration;

/**
 * Callback the remote side calls when a SCIO configuration is registered or deregistered.
 */
public interface IScioConfigurationListener extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IScioConfigurationListener
    {
        /**
         * Token checked by enforceInterface on every call; both sides must use this exact string.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.internal.IScioConfigurationListener";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IScioConfigurationListener interface,
         * generating a proxy if needed.
         */
        public static IScioConfigurationListener asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IScioConfigurationListener))) {
                return ((IScioConfigurationListener)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_configurationRegistered = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Codes follow declaration order; adding a method at the end leaves these values
         * unchanged.
         */
        static final int TRANSACTION_configurationDeregistered = (IBinder.FIRST_CALL_TRANSACTION + 1);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_configurationRegistered:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ScioConfiguration _arg0;
                    // A leading int marks presence: 0 means the sender passed null and no object
                    // follows.
                    if ((0!=data.readInt())) {
                        // CREATOR must read fields in the same order
                        // ScioConfiguration.writeToParcel writes them.
                        _arg0 = ScioConfiguration.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    // Implementations must accept null, since the proxy sends a null config as
                    // just the 0 marker.
                    this.configurationRegistered(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_configurationDeregistered:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ScioConfiguration _arg0;
                    if ((0!=data.readInt())) {
                        _arg0 = ScioConfiguration.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    this.configurationDeregistered(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IScioConfigurationListener
        {
            private IBinder remote;
            Proxy(IBinder remote)
            {
                this.remote = remote;
            }
            public IBinder asBinder()
            {
                return this.remote;
            }
            public void configurationRegistered(ScioConfiguration config) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Presence marker first, so the stub knows whether an object follows.
                    if ((config!=null)) {
                        data.writeInt(1);
                        // Flags 0: the object is an argument, not a return value.
                        config.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // Synchronous; the caller blocks until the listener returns.
                    remote.transact(Stub.TRANSACTION_configurationRegistered, data, reply, 0);
                    // Rethrows any exception the listener's process reported.
                    reply.readException();
                }
                finally {
                    // Recycled in finally so both parcels are released even if transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
            public void configurationDeregistered(ScioConfiguration config) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((config!=null)) {
                        data.writeInt(1);
                        // Same marker-then-object layout as configurationRegistered; the stub
                        // reads it the same way.
                        config.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_configurationDeregistered, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void configurationRegistered(ScioConfiguration config) throws RemoteException;

    void configurationDeregistered(ScioConfiguration config) throws RemoteException;
}
