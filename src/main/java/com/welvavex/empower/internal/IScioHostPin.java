package com.welvavex.empower.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to one registered SCIO host pin. Every call carries a RemoteCallResult that
 * the remote side fills in and the proxy copies back.
 */
public interface IScioHostPin extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IScioHostPin
    {
        /**
         * Token every proxy call writes and every stub case checks; a different string on either
         * side makes enforceInterface throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.internal.IScioHostPin";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IScioHostPin interface,
         * generating a proxy if needed.
         */
        public static IScioHostPin asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IScioHostPin))) {
                return ((IScioHostPin)iin);
            }
            // A new Proxy per call, so two lookups of the same remote binder give different
            // wrapper objects.
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /** Positional transaction codes; the order must match between both processes. */
        static final int TRANSACTION_addLevelListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeLevelListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getChannel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getLevel = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setModeHiZ = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setModeInput = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setModeOutput = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setOutputLevel = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setPpsEnable = (IBinder.FIRST_CALL_TRANSACTION + 8);
        /**
         * close holds the last code; new methods go after it so existing codes keep their values.
         */
        static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 9);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addLevelListener:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Each call wraps the listener binder afresh, so implementations pairing add
                    // and remove must compare asBinder(), not the wrapper.
                    IScioLevelListener _arg0 = IScioLevelListener.Stub.asInterface(data.readStrongBinder());
                    // The result is out-only: the caller's values are never sent, and the
                    // implementation starts from a new RemoteCallResult.
                    RemoteCallResult _result = new RemoteCallResult();
                    this.addLevelListener(_arg0, _result);
                    reply.writeNoException();
                    // Marker 1 tells the proxy a result follows; it reads the result only when
                    // this is nonzero.
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                    // return value.
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_removeLevelListener:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IScioLevelListener _arg0 = IScioLevelListener.Stub.asInterface(data.readStrongBinder());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.removeLevelListener(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_getChannel:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteCallResult _result = new RemoteCallResult();
                    int _result2 = this.getChannel(_result);
                    reply.writeNoException();
                    // The return value goes before the result marker; the proxy reads them in this
                    // order.
                    reply.writeInt(_result2);
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_getLevel:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteCallResult _result = new RemoteCallResult();
                    boolean _result2 = this.getLevel(_result);
                    reply.writeNoException();
                    // Boolean sent as 1 or 0.
                    reply.writeInt(((_result2)?(1):(0)));
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setModeHiZ:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteCallResult _result = new RemoteCallResult();
                    this.setModeHiZ(_result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setModeInput:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order pull, activeLow, invertLevel must match the proxy's writes
                    // exactly.
                    String _arg0 = data.readString();
                    boolean _arg1 = (0!=data.readInt());
                    boolean _arg2 = (0!=data.readInt());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.setModeInput(_arg0, _arg1, _arg2, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setModeOutput:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0!=data.readInt());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.setModeOutput(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setOutputLevel:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0!=data.readInt());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.setOutputLevel(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setPpsEnable:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0!=data.readInt());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.setPpsEnable(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_close:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteCallResult _result = new RemoteCallResult();
                    this.close(_result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements IScioHostPin
        {
            private IBinder remote;
            Proxy(IBinder remote)
            {
                this.remote = remote;
            }
            public IBinder asBinder()
            {
                // Returns the remote binder itself, so handing this proxy on passes the original
                // binder.
                return this.remote;
            }
            public void addLevelListener(IScioLevelListener listener, RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener goes over as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    // Synchronous: the call blocks until the remote method returns.
                    remote.transact(Stub.TRANSACTION_addLevelListener, data, reply, 0);
                    // Rethrows an exception reported by the remote side before any result is read.
                    reply.readException();
                    // result must not be null: the stub always writes marker 1, so readFromParcel
                    // is called on it.
                    if ((0!=reply.readInt())) {
                        // Copies the remote outcome into the caller's object.
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    // Recycled in finally so both parcels return to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
            public void removeLevelListener(IScioLevelListener listener, RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    remote.transact(Stub.TRANSACTION_removeLevelListener, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public int getChannel(RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getChannel, data, reply, 0);
                    reply.readException();
                    // Return value first, then the result marker, mirroring the stub's write
                    // order.
                    _result = reply.readInt();
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                // Returned after finally; any failure before the read throws, so _result is always
                // set here.
                return _result;
            }
            public boolean getLevel(RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getLevel, data, reply, 0);
                    reply.readException();
                    // Nonzero reads as true.
                    _result = (0!=reply.readInt());
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
            public void setModeHiZ(RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_setModeHiZ, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void setModeInput(String pull, boolean activeLow, boolean invertLevel, RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Write order pull, activeLow, invertLevel must match the stub's reads.
                    data.writeString(pull);
                    // Booleans go as 1 or 0; the stub treats any nonzero value as true.
                    data.writeInt(((activeLow)?(1):(0)));
                    data.writeInt(((invertLevel)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setModeInput, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void setModeOutput(boolean activeLow, RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(((activeLow)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setModeOutput, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void setOutputLevel(boolean level, RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(((level)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setOutputLevel, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void setPpsEnable(boolean enable, RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(((enable)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setPpsEnable, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void close(RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_close, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * result receives the remote outcome and must be non-null when called through the proxy.
     */
    void addLevelListener(IScioLevelListener listener, RemoteCallResult result) throws RemoteException;

    void removeLevelListener(IScioLevelListener listener, RemoteCallResult result) throws RemoteException;

    /**
     * result is filled in alongside the returned value.
     */
    int getChannel(RemoteCallResult result) throws RemoteException;

    boolean getLevel(RemoteCallResult result) throws RemoteException;

    void setModeHiZ(RemoteCallResult result) throws RemoteException;

    void setModeInput(String pull, boolean activeLow, boolean invertLevel, RemoteCallResult result) throws RemoteException;

    void setModeOutput(boolean activeLow, RemoteCallResult result) throws RemoteException;

    void setOutputLevel(boolean level, RemoteCallResult result) throws RemoteException;

    void setPpsEnable(boolean enable, RemoteCallResult result) throws RemoteException;

    void close(RemoteCallResult result) throws RemoteException;
}
