package com.welvavex.empower.uart.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.welvavex.empower.uart.UartDeviceInfo;

/**
 * Callback the UART service calls when a UART device becomes available or unavailable, or is
 * removed.
 */
public interface IAvailabilityCallback extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IAvailabilityCallback
    {
        /**
         * Must match the string used by the process that sends these callbacks, or
         * enforceInterface rejects every call.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.uart.internal.IAvailabilityCallback";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IAvailabilityCallback interface,
         * generating a proxy if needed.
         */
        public static IAvailabilityCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IAvailabilityCallback))) {
                return ((IAvailabilityCallback)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_onDeviceAvailable = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Codes are positional. Inserting or reordering methods shifts every later code and breaks
         * peers built with the old order.
         */
        static final int TRANSACTION_onDeviceUnavailable = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDeviceRemoved = (IBinder.FIRST_CALL_TRANSACTION + 2);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Lets a peer ask for the descriptor without sending a token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceAvailable:
                {
                    data.enforceInterface(DESCRIPTOR);
                    UartDeviceInfo _arg0;
                    // A leading int of 0 marks a null devInfo. Implementations of the three
                    // callbacks must therefore accept null.
                    if ((0!=data.readInt())) {
                        _arg0 = UartDeviceInfo.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    // Remote calls arrive on a binder thread, not on the thread that registered
                    // the callback.
                    this.onDeviceAvailable(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceUnavailable:
                {
                    data.enforceInterface(DESCRIPTOR);
                    UartDeviceInfo _arg0;
                    if ((0!=data.readInt())) {
                        _arg0 = UartDeviceInfo.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    this.onDeviceUnavailable(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceRemoved:
                {
                    data.enforceInterface(DESCRIPTOR);
                    UartDeviceInfo _arg0;
                    if ((0!=data.readInt())) {
                        _arg0 = UartDeviceInfo.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    this.onDeviceRemoved(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IAvailabilityCallback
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
            /**
             * Flag 0 on transact makes this call synchronous, so the caller waits until
             * onDeviceAvailable returns on the other side.
             */
            public void onDeviceAvailable(UartDeviceInfo devInfo) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes the presence marker that the stub reads first: 1 and then the object,
                    // or just 0 for null.
                    if ((devInfo!=null)) {
                        data.writeInt(1);
                        // Flags 0 here, while getInfo's reply uses 1 to mark a return value.
                        devInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onDeviceAvailable, data, reply, 0);
                    // Raises any exception the stub recorded, so failures in the callback reach
                    // the caller.
                    reply.readException();
                }
                finally {
                    // Recycled in finally so the pooled parcels are freed even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
            public void onDeviceUnavailable(UartDeviceInfo devInfo) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((devInfo!=null)) {
                        data.writeInt(1);
                        devInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onDeviceUnavailable, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void onDeviceRemoved(UartDeviceInfo devInfo) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((devInfo!=null)) {
                        data.writeInt(1);
                        devInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onDeviceRemoved, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onDeviceAvailable(UartDeviceInfo devInfo) throws RemoteException;

    void onDeviceUnavailable(UartDeviceInfo devInfo) throws RemoteException;

    void onDeviceRemoved(UartDeviceInfo devInfo) throws RemoteException;
}
