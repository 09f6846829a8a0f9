package com.welvavex.empower.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the remote side calls when the level of a SCIO pin changes.
 */
public interface IScioLevelListener extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IScioLevelListener
    {
        /**
         * Both processes must use this exact string. The proxy writes it as the interface token
         * and enforceInterface on the stub side checks it.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.internal.IScioLevelListener";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IScioLevelListener interface,
         * generating a proxy if needed.
         */
        public static IScioLevelListener asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Within the same process this finds the Stub itself, so calls go straight to the
            // implementation with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IScioLevelListener))) {
                return ((IScioLevelListener)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_levelChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers Binder's descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_levelChanged:
                {
                    // Throws if the token differs from DESCRIPTOR, so parcels meant for another
                    // interface are rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Booleans travel as ints, so any nonzero value reads as true.
                    boolean _arg1 = (0!=data.readInt());
                    this.levelChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to the Binder default handling instead of being dispatched.
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IScioLevelListener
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
            public void levelChanged(int channel, boolean level) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(channel);
                    data.writeInt(((level)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_levelChanged, data, reply, 0);
                    // Rethrows on this side an exception that the remote stub recorded in the
                    // reply.
                    reply.readException();
                }
                finally {
                    // Recycled in finally so both pooled parcels are returned even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void levelChanged(int channel, boolean level) throws RemoteException;
}
