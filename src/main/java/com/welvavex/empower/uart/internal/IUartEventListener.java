package com.welvavex.empower.uart.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the UART device calls on received bytes and line or modem status changes.
 */
public interface IUartEventListener extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IUartEventListener
    {
        /**
         * Must be identical in both processes: the proxy writes it as the interface token, and
         * enforceInterface in onTransact rejects any other token.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.uart.internal.IUartEventListener";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IUartEventListener interface,
         * generating a proxy if needed.
         */
        public static IUartEventListener asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // In the stub's own process this returns the stub itself, so calls run directly with
            // no parceling. Any other binder gets wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IUartEventListener))) {
                return ((IUartEventListener)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_onBytesAvailable = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onLineStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onModemStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query, so getInterfaceDescriptor on a remote
                // binder yields DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBytesAvailable:
                {
                    // Throws SecurityException when the token differs, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Runs on a binder thread of this process, so the listener must tolerate calls
                    // from threads other than its own.
                    this.onBytesAvailable(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLineStatusChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onLineStatusChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onModemStatusChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onModemStatusChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which returns false for
            // them.
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IUartEventListener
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
            public void onBytesAvailable(int bytes) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(bytes);
                    // Flags 0 make this a synchronous call, so the calling side blocks until the
                    // listener returns and a slow listener stalls it.
                    remote.transact(Stub.TRANSACTION_onBytesAvailable, data, reply, 0);
                    reply.readException();
                }
                finally {
                    // Recycled in finally so the pooled parcels are returned even when transact
                    // throws RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
            public void onLineStatusChanged(int lineStatus) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(lineStatus);
                    remote.transact(Stub.TRANSACTION_onLineStatusChanged, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void onModemStatusChanged(int modemStatus) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(modemStatus);
                    remote.transact(Stub.TRANSACTION_onModemStatusChanged, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onBytesAvailable(int bytes) throws RemoteException;

    void onLineStatusChanged(int lineStatus) throws RemoteException;

    void onModemStatusChanged(int modemStatus) throws RemoteException;
}
