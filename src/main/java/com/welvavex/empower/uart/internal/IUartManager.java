package com.welvavex.empower.uart.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.welvavex.empower.uart.UartDeviceInfo;

/**
 * Binder interface to the UART service: lists the UART devices, opens them and reports their
 * availability. Enum settings travel as their name() strings.
 */
public interface IUartManager extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IUartManager
    {
        /**
         * Must match in both processes; enforceInterface rejects transactions carrying another
         * token.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.uart.internal.IUartManager";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IUartManager interface,
         * generating a proxy if needed.
         */
        public static IUartManager asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Same-process callers get the stub itself and skip parceling, so arguments reach the
            // service without going through a Parcel.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IUartManager))) {
                return ((IUartManager)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Codes are positional. Inserting or reordering a method shifts every later code and
         * breaks peers built with the old order.
         */
        static final int TRANSACTION_getDeviceInfoList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isDeviceAvailable = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_openDevice = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerAvailabilityCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterAvailabilityCallback = (IBinder.FIRST_CALL_TRANSACTION + 5);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getVersion:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVersion();
                    // The status goes before the result, and the proxy reads them in that order:
                    // readException, then readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDeviceInfoList:
                {
                    data.enforceInterface(DESCRIPTOR);
                    UartDeviceInfo[] _result = this.getDeviceInfoList();
                    reply.writeNoException();
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE. A null array is written as length
                    // -1, which createTypedArray turns back into null on the client.
                    reply.writeTypedArray(_result, 1);
                    return true;
                }
                case TRANSACTION_isDeviceAvailable:
                {
                    data.enforceInterface(DESCRIPTOR);
                    UartDeviceInfo _arg0;
                    // A leading int 1 marks a present object and 0 a null one, matching the
                    // proxy's writeInt(1) or writeInt(0). The service must therefore handle a null
                    // devInfo.
                    if ((0!=data.readInt())) {
                        _arg0 = UartDeviceInfo.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    boolean _result = this.isDeviceAvailable(_arg0);
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0; the proxy treats any nonzero value as true.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_openDevice:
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
                    // Arguments are read in exactly the order the proxy writes them. Changing
                    // either side alone shifts every later value.
                    int _arg1 = data.readInt();
                    // dataBits, parity, stopBits and flowControl are enum name() strings, and any
                    // of them can be null if the client passed null.
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    int _arg6 = data.readInt();
                    int _arg7 = data.readInt();
                    // May be null; it is passed through to openDevice unchanged.
                    IBinder _arg8 = data.readStrongBinder();
                    IUartDevice _result = this.openDevice(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    // A null device is sent as a null binder, which the proxy's asInterface turns
                    // back into null.
                    reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
                    return true;
                }
                case TRANSACTION_registerAvailabilityCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // For a remote binder, asInterface builds a new Proxy on every call, so
                    // register and unregister receive different objects for the same callback.
                    // Match them by asBinder(), not by identity.
                    IAvailabilityCallback _arg0 = IAvailabilityCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerAvailabilityCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterAvailabilityCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IAvailabilityCallback _arg0 = IAvailabilityCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterAvailabilityCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IUartManager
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
            public int getVersion() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public UartDeviceInfo[] getDeviceInfoList() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                UartDeviceInfo[] _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDeviceInfoList, data, reply, 0);
                    reply.readException();
                    _result = reply.createTypedArray(UartDeviceInfo.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean isDeviceAvailable(UartDeviceInfo devInfo) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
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
                    remote.transact(Stub.TRANSACTION_isDeviceAvailable, data, reply, 0);
                    reply.readException();
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            /**
             * Returns null when the service hands back no device.
             */
            public IUartDevice openDevice(UartDeviceInfo devInfo, int baudRate, String dataBits, String parity, String stopBits, String flowControl, int bufferSize, int readTimeout, IBinder clientToken) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IUartDevice _result;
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
                    data.writeInt(baudRate);
                    data.writeString(dataBits);
                    data.writeString(parity);
                    data.writeString(stopBits);
                    data.writeString(flowControl);
                    data.writeInt(bufferSize);
                    data.writeInt(readTimeout);
                    data.writeStrongBinder(clientToken);
                    // Synchronous, so the calling thread blocks until the service has opened or
                    // refused the device.
                    remote.transact(Stub.TRANSACTION_openDevice, data, reply, 0);
                    reply.readException();
                    _result = IUartDevice.Stub.asInterface(reply.readStrongBinder());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public void registerAvailabilityCallback(IAvailabilityCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder and arrives at the service as null.
                    data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    remote.transact(Stub.TRANSACTION_registerAvailabilityCallback, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void unregisterAvailabilityCallback(IAvailabilityCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    remote.transact(Stub.TRANSACTION_unregisterAvailabilityCallback, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    int getVersion() throws RemoteException;

    UartDeviceInfo[] getDeviceInfoList() throws RemoteException;

    boolean isDeviceAvailable(UartDeviceInfo devInfo) throws RemoteException;

    IUartDevice openDevice(UartDeviceInfo devInfo, int baudRate, String dataBits, String parity, String stopBits, String flowControl, int bufferSize, int readTimeout, IBinder clientToken) throws RemoteException;

    void registerAvailabilityCallback(IAvailabilityCallback callback) throws RemoteException;

    void unregisterAvailabilityCallback(IAvailabilityCallback callback) throws RemoteException;
}
