package com.welvavex.empower.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the remote side calls when the global overcurrent state changes.
 */
public interface IOvercurrentListener extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IOvercurrentListener
    {
        /**
         * Must equal the string the remote side writes; enforceInterface rejects any other token.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.internal.IOvercurrentListener";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IOvercurrentListener interface,
         * generating a proxy if needed.
         */
        public static IOvercurrentListener asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the stub directly; others get a new Proxy on each call.
            if (((iin!=null)&&(iin instanceof IOvercurrentListener))) {
                return ((IOvercurrentListener)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_globalOcChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_globalOcChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The flag travels as an int; any nonzero value reads as true.
                    boolean _arg0 = (0!=data.readInt());
                    this.globalOcChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IOvercurrentListener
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
            public void globalOcChanged(boolean overcurrent) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Written as 1 or 0 to match the stub's nonzero test.
                    data.writeInt(((overcurrent)?(1):(0)));
                    // Synchronous: the caller waits until the listener's globalOcChanged returns
                    // or throws.
                    remote.transact(Stub.TRANSACTION_globalOcChanged, data, reply, 0);
                    reply.readException();
                }
                finally {
                    // Recycled in finally so the parcels are freed even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void globalOcChanged(boolean overcurrent) throws RemoteException;
}
