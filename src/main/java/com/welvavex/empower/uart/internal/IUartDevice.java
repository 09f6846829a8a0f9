package com.welvavex.empower.uart.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.welvavex.empower.uart.UartDeviceInfo;

/**
 * Binder interface to one opened UART device. read fills buf from offset on the remote side and
 * the whole array comes back in the reply.
 */
public interface IUartDevice extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IUartDevice
    {
        /**
         * The proxy writes this token and the stub enforces it, so both processes need the
         * identical string.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.uart.internal.IUartDevice";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IUartDevice interface,
         * generating a proxy if needed.
         */
        public static IUartDevice asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IUartDevice))) {
                return ((IUartDevice)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_bytesAvailable = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_read = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_write = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setBaudRate = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setDataCharacteristics = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setFlowControl = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setChars = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setBreak = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setDtr = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setRts = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getModemStatus = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getLineStatus = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_purge = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setEventListener = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getInfo = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 15);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_bytesAvailable:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.bytesAvailable();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_read:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the length of buf crosses on the request, never its contents. A
                    // negative length stands for a null buf, and otherwise the stub allocates a
                    // fresh zero-filled array of that length.
                    int _arg0_length = data.readInt();
                    byte[] _arg0 = (_arg0_length < 0) ? null : new byte[_arg0_length];
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    // The implementation fills _arg0 in place. Whatever it wrote, the whole array
                    // is then sent back.
                    int _result = this.read(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The entire array is returned, not just size bytes. A 4096-byte buf with size
                    // 10 still copies 4096 bytes back, so oversized buffers cost transfer time.
                    reply.writeByteArray(_arg0);
                    return true;
                }
                case TRANSACTION_write:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The whole message array crosses the boundary. size travels as a separate int
                    // and does not shorten what is copied.
                    byte[] _arg0 = data.createByteArray();
                    int _arg1 = data.readInt();
                    // blocking arrives as an int, where any nonzero value means true.
                    boolean _arg2 = (0!=data.readInt());
                    int _result = this.write(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setBaudRate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setBaudRate(_arg0);
                    reply.writeNoException();
                    // Boolean results are written as 1 or 0 and decoded by the proxy as nonzero.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setDataCharacteristics:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // writeString and readString keep null, so each of the three strings may
                    // arrive as null.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    boolean _result = this.setDataCharacteristics(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setFlowControl:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    boolean _result = this.setFlowControl(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setChars:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0!=data.readInt());
                    int _arg2 = data.readInt();
                    boolean _arg3 = (0!=data.readInt());
                    boolean _result = this.setChars(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setBreak:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.setBreak(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setDtr:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.setDtr(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setRts:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0!=data.readInt());
                    boolean _result = this.setRts(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_getModemStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getModemStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLineStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLineStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_purge:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = this.purge(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_setEventListener:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // If the listener lives in this process, asInterface returns the local object,
                    // so callbacks become direct calls. A null binder gives a null listener.
                    IUartEventListener _arg0 = IUartEventListener.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.setEventListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    UartDeviceInfo _result = this.getInfo();
                    reply.writeNoException();
                    // The presence marker lets getInfo return null: 1 and then the object, or just
                    // 0.
                    if ((_result!=null)) {
                        reply.writeInt(1);
                        // Flag 1 marks the object as a return value, unlike the 0 used when a
                        // UartDeviceInfo is sent as an argument.
                        _result.writeToParcel(reply, 1);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_close:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.close();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognised codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IUartDevice
        {
            /**
             * The proxy holds the remote binder. asBinder returns it rather than this, so identity
             * comparisons work on the underlying binder.
             */
            private IBinder remote;
            Proxy(IBinder remote)
            {
                this.remote = remote;
            }
            public IBinder asBinder()
            {
                return this.remote;
            }
            public int bytesAvailable() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_bytesAvailable, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            /**
             * Transfers at least 12 bytes of ints out and buf.length bytes back, regardless of
             * size.
             */
            public int read(byte[] buf, int offset, int size) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // -1 is the null marker that the stub tests with a length below 0.
                    data.writeInt((buf == null) ? -1 : buf.length);
                    data.writeInt(offset);
                    data.writeInt(size);
                    remote.transact(Stub.TRANSACTION_read, data, reply, 0);
                    reply.readException();
                    // The int result must be read before the array, matching the order in which
                    // the stub wrote them.
                    _result = reply.readInt();
                    // Copies the returned bytes into the caller's own buf. Parcel throws if the
                    // returned length differs from buf.length.
                    reply.readByteArray(buf);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public int write(byte[] message, int size, boolean blocking) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The array is written with its length prefix, so a null message is sent as
                    // null rather than failing here.
                    data.writeByteArray(message);
                    data.writeInt(size);
                    data.writeInt(((blocking)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_write, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean setBaudRate(int baudRate) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(baudRate);
                    // Flag 0 makes every call in this proxy synchronous. A slow serial operation
                    // blocks the calling thread for its whole duration.
                    remote.transact(Stub.TRANSACTION_setBaudRate, data, reply, 0);
                    reply.readException();
                    // Any nonzero int in the reply counts as success.
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean setDataCharacteristics(String dataBits, String parity, String stopBits) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(dataBits);
                    data.writeString(parity);
                    data.writeString(stopBits);
                    remote.transact(Stub.TRANSACTION_setDataCharacteristics, data, reply, 0);
                    reply.readException();
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean setFlowControl(String flowControl, int xonChar, int xoffChar) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // flowControl is sent as a string, and xon and xoff travel as plain ints in
                    // that order.
                    data.writeString(flowControl);
                    data.writeInt(xonChar);
                    data.writeInt(xoffChar);
                    remote.transact(Stub.TRANSACTION_setFlowControl, data, reply, 0);
                    reply.readException();
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean setChars(int xonChar, boolean xonEnabled, int xoffChar, boolean xoffEnabled) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Arguments go out in the interleaved order char, flag, char, flag, which the
                    // stub reads back in the same order.
                    data.writeInt(xonChar);
                    data.writeInt(((xonEnabled)?(1):(0)));
                    data.writeInt(xoffChar);
                    data.writeInt(((xoffEnabled)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setChars, data, reply, 0);
                    reply.readException();
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean setBreak(boolean on) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(((on)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setBreak, data, reply, 0);
                    reply.readException();
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean setDtr(boolean on) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(((on)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setDtr, data, reply, 0);
                    reply.readException();
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean setRts(boolean on) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(((on)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setRts, data, reply, 0);
                    reply.readException();
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public int getModemStatus() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getModemStatus, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public int getLineStatus() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getLineStatus, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public boolean purge(String purgeType) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(purgeType);
                    remote.transact(Stub.TRANSACTION_purge, data, reply, 0);
                    reply.readException();
                    _result = (0!=reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public void setEventListener(IUartEventListener listener, int eventFlags) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder, and the stub turns it back into a
                    // null listener.
                    data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    data.writeInt(eventFlags);
                    remote.transact(Stub.TRANSACTION_setEventListener, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public UartDeviceInfo getInfo() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                UartDeviceInfo _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getInfo, data, reply, 0);
                    reply.readException();
                    // A 0 marker means the remote returned null.
                    if ((0!=reply.readInt())) {
                        _result = UartDeviceInfo.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        _result = null;
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            /**
             * Synchronous like the rest, so any exception thrown by the remote close is rethrown
             * here through readException.
             */
            public void close() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_close, data, reply, 0);
                    reply.readException();
                }
                finally {
                    // Recycled in finally, so no parcel leaks even when the remote side has died
                    // and transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    int bytesAvailable() throws RemoteException;

    /**
     * Only buf's length is sent. Its contents on entry are replaced by the array that comes back.
     */
    int read(byte[] buf, int offset, int size) throws RemoteException;

    /**
     * size is passed apart from message, while the full array is always transferred.
     */
    int write(byte[] message, int size, boolean blocking) throws RemoteException;

    boolean setBaudRate(int baudRate) throws RemoteException;

    boolean setDataCharacteristics(String dataBits, String parity, String stopBits) throws RemoteException;

    boolean setFlowControl(String flowControl, int xonChar, int xoffChar) throws RemoteException;

    boolean setChars(int xonChar, boolean xonEnabled, int xoffChar, boolean xoffEnabled) throws RemoteException;

    boolean setBreak(boolean on) throws RemoteException;

    boolean setDtr(boolean on) throws RemoteException;

    boolean setRts(boolean on) throws RemoteException;

    int getModemStatus() throws RemoteException;

    int getLineStatus() throws RemoteException;

    boolean purge(String purgeType) throws RemoteException;

    /**
     * Replaces the listener through a single synchronous call. A null listener crosses as a null
     * binder.
     */
    void setEventListener(IUartEventListener listener, int eventFlags) throws RemoteException;

    UartDeviceInfo getInfo() throws RemoteException;

    void close() throws RemoteException;
}
