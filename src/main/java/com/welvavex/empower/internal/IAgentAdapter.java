/*
 * Defines a Binder interface of twelve blocking calls and its two halves. Proxy turns each call
 * into a Parcel transaction on a remote binder, and Stub.onTransact decodes the transaction and
 * calls the service's implementation. Every call takes a RemoteCallResult that only carries
 * output. The Proxy never sends it; the Stub creates a fresh one, passes it to the implementation
 * and writes it after any return value; the Proxy then copies it into the caller's object. Both
 * halves must write and read fields in the same order and agree on each transaction code.
 */
package com.welvavex.empower.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvavex.empower.ModuleStatus;
import com.welvavex.empower.ScioConfiguration;

public interface IAgentAdapter extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IAgentAdapter
    {
        /**
         * This is the interface token. The Proxy writes it at the start of every request,
         * enforceInterface checks it in each call case before any argument is read, and
         * INTERFACE_TRANSACTION returns it. Changing it on one side only makes every call fail
         * enforceInterface.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.internal.IAgentAdapter";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // attachInterface makes queryLocalInterface on this binder return this object, which
            // is what lets asInterface bypass the Proxy inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IAgentAdapter interface,
         * generating a proxy if needed.
         */
        public static IAgentAdapter asInterface(IBinder obj)
        {
            // A null binder gives null rather than a Proxy wrapping null.
            if ((obj==null)) {
                return null;
            }
            // When the binder belongs to this process, queryLocalInterface returns the Stub
            // itself, so calls go straight to the implementation with no parceling. Any other
            // binder gets a new Proxy that marshals each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IAgentAdapter))) {
                return ((IAgentAdapter)iin);
            }
            return new Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, which Android defines as 1, so
         * notifyAgentEnable is 1 and removeScioConfigurationListener is 12. Proxy and Stub use the
         * same constants, so inserting or reordering an entry changes the code of every later call
         * on the wire.
         */
        static final int TRANSACTION_notifyAgentEnable = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_notifyUnrecoverableError = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setProperties = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_clearProperties = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setVbusOnSuspend = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setAirplaneModeSupport = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getScioConfigurations = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_registerScioConfiguration = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_addScioConfigurationListener = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_removeScioConfigurationListener = (IBinder.FIRST_CALL_TRANSACTION + 11);
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Each call case checks the token, reads arguments in the order the Proxy wrote them
            // and runs the implementation. It then writes the no-exception marker, any return
            // value, and a presence flag followed by the RemoteCallResult.
            switch (code)
            {
                // Answers the framework's descriptor query with the token; no token check is made
                // for this code.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyAgentEnable:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Booleans travel as ints. The Proxy sends 1 or 0, and any nonzero value reads
                    // as true.
                    _arg0 = (0!=data.readInt());
                    // A fresh result object is created for each call because the caller's own
                    // RemoteCallResult never crosses the binder. Whatever the implementation
                    // leaves in it is what the caller receives.
                    RemoteCallResult _result = new RemoteCallResult();
                    this.notifyAgentEnable(_arg0, _result);
                    reply.writeNoException();
                    // The 1 is the presence flag the Proxy tests before reading the result; this
                    // side always writes 1. The flag 1 passed to writeToParcel is
                    // PARCELABLE_WRITE_RETURN_VALUE.
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_notifyUnrecoverableError:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    RemoteCallResult _result = new RemoteCallResult();
                    this.notifyUnrecoverableError(_arg0, _arg1, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_getStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteCallResult _result = new RemoteCallResult();
                    ModuleStatus _result2 = this.getStatus(_result);
                    reply.writeNoException();
                    // A null status is sent as a 0 flag with no data, which the Proxy turns back
                    // into null. In both cases the result flag and result follow, so the Proxy
                    // must read the status part first.
                    if ((_result2 != null)) {
                        reply.writeInt(1);
                        _result2.writeToParcel(reply, 1);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setProperties:
                {
                    data.enforceInterface(DESCRIPTOR);
                    HashMapWrapper _arg0;
                    // The presence flag mirrors the Proxy: 0 means the caller passed null, and the
                    // implementation then gets null rather than an empty wrapper.
                    if ((0!=data.readInt())) {
                        _arg0 = com.welvavex.empower.internal.HashMapWrapper.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    RemoteCallResult _result = new RemoteCallResult();
                    this.setProperties(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_clearProperties:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteCallResult _result = new RemoteCallResult();
                    this.clearProperties(_result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setVbusOnSuspend:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0!=data.readInt());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.setVbusOnSuspend(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setAirplaneModeSupport:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0!=data.readInt());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.setAirplaneModeSupport(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_release:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteCallResult _result = new RemoteCallResult();
                    this.release(_result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_getScioConfigurations:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The int is handed to the implementation unchanged; this layer does not check
                    // its range.
                    _arg0 = data.readInt();
                    RemoteCallResult _result = new RemoteCallResult();
                    ScioConfiguration[] _result2 = this.getScioConfigurations(_arg0, _result);
                    reply.writeNoException();
                    // writeTypedArray writes -1 for a null array. Otherwise it writes the length
                    // and then each element behind its own presence flag, which matches
                    // createTypedArray in the Proxy.
                    reply.writeTypedArray(_result2, 1);
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_registerScioConfiguration:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _arg0;
                    // The token is read as a raw binder and passed on without wrapping it in any
                    // interface.
                    _arg0 = data.readStrongBinder();
                    ScioConfiguration _arg1;
                    if ((0!=data.readInt())) {
                        _arg1 = com.welvavex.empower.ScioConfiguration.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg1 = null;
                    }
                    RemoteCallResult _result = new RemoteCallResult();
                    IScioHostPin _result2 = this.registerScioConfiguration(_arg0, _arg1, _result);
                    reply.writeNoException();
                    // The returned IScioHostPin goes back as its binder, or as null, and the
                    // Proxy's asInterface turns a null binder back into null.
                    reply.writeStrongBinder((((_result2 != null)) ? (_result2.asBinder()) : (null)));
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_addScioConfigurationListener:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IScioConfigurationListener _arg0;
                    // The listener binder is rewrapped with
                    // IScioConfigurationListener.Stub.asInterface. An in-process listener arrives
                    // as the same object, a remote one as a proxy, and a null binder as null.
                    _arg0 = IScioConfigurationListener.Stub.asInterface(data.readStrongBinder());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.addScioConfigurationListener(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_removeScioConfigurationListener:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IScioConfigurationListener _arg0;
                    _arg0 = IScioConfigurationListener.Stub.asInterface(data.readStrongBinder());
                    RemoteCallResult _result = new RemoteCallResult();
                    this.removeScioConfigurationListener(_arg0, _result);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder.onTransact, which handles the
            // framework's own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
        /** Proxy class to access methods of the remote Service from the client side. */
        private static class Proxy implements com.welvavex.empower.internal.IAgentAdapter
        {
            /**
             * Every call transacts on this binder. asBinder returns it, so passing this proxy
             * onward sends the same remote object.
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
            public void notifyAgentEnable(boolean enable, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                // Parcels come from the framework pool and go back in the finally block, so they
                // are recycled even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(((enable)?(1):(0)));
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // remote implementation returns and the reply is filled.
                    remote.transact(Stub.TRANSACTION_notifyAgentEnable, data, reply, 0);
                    // Rethrows an exception the remote side recorded in the reply. This happens
                    // before any output is read, so the caller's result is then left as it was.
                    reply.readException();
                    // Tests the Stub's presence flag; the caller's RemoteCallResult is overwritten
                    // from the reply only when the flag is nonzero.
                    if ((0!=reply.readInt())) {
                        result.readFromParcel(reply);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void notifyUnrecoverableError(String eventName, String message, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Either string may be null, because writeString and readString carry null
                    // through.
                    data.writeString(eventName);
                    data.writeString(message);
                    remote.transact(Stub.TRANSACTION_notifyUnrecoverableError, data, reply, 0);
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
            public ModuleStatus getStatus(com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ModuleStatus _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    // This must be read before the result flag because the Stub writes the status
                    // first. A 0 flag yields null.
                    if ((0!=reply.readInt())) {
                        _result = ModuleStatus.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        _result = null;
                    }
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
            public void setProperties(com.welvavex.empower.internal.HashMapWrapper map, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null map becomes a 0 flag with no data, so the Stub hands null to the
                    // implementation.
                    if ((map!=null)) {
                        data.writeInt(1);
                        // HashMapWrapper.writeToParcel writes its version marker, count and pairs,
                        // and the Stub reads them back with HashMapWrapper.CREATOR.
                        map.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_setProperties, data, reply, 0);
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
            public void clearProperties(com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_clearProperties, data, reply, 0);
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
            public void setVbusOnSuspend(boolean enable, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // true is sent as 1 and false as 0.
                    data.writeInt(((enable)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setVbusOnSuspend, data, reply, 0);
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
            public void setAirplaneModeSupport(boolean enable, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(((enable)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_setAirplaneModeSupport, data, reply, 0);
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
            public void release(com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_release, data, reply, 0);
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
            public ScioConfiguration[] getScioConfigurations(int maxSize, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ScioConfiguration[] _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int is sent as given, with no check on this side.
                    data.writeInt(maxSize);
                    remote.transact(Stub.TRANSACTION_getScioConfigurations, data, reply, 0);
                    reply.readException();
                    // Gives null if the Stub wrote a null array, and otherwise a new array built
                    // with ScioConfiguration.CREATOR. It is read before the result flag to match
                    // the Stub's write order.
                    _result = reply.createTypedArray(ScioConfiguration.CREATOR);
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
            public IScioHostPin registerScioConfiguration(IBinder clientToken, ScioConfiguration configuration, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IScioHostPin _result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sent as a strong binder, so the remote side receives a reference to the same
                    // binder object, not a copy.
                    data.writeStrongBinder(clientToken);
                    // A null configuration becomes a 0 flag with no data, and the Stub passes null
                    // to the implementation.
                    if ((configuration!=null)) {
                        data.writeInt(1);
                        configuration.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_registerScioConfiguration, data, reply, 0);
                    reply.readException();
                    // A null binder gives null. A binder living in this process gives its local
                    // IScioHostPin, and any other binder gives a proxy.
                    _result = IScioHostPin.Stub.asInterface(reply.readStrongBinder());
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
            public void addScioConfigurationListener(IScioConfigurationListener listener, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder; otherwise the listener's binder is
                    // sent, not a copy of the listener.
                    data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    remote.transact(Stub.TRANSACTION_addScioConfigurationListener, data, reply, 0);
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
            public void removeScioConfigurationListener(IScioConfigurationListener listener, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sent the same way as in addScioConfigurationListener, as the listener's
                    // binder or null.
                    data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    remote.transact(Stub.TRANSACTION_removeScioConfigurationListener, data, reply, 0);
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
     * Implementations on the Stub side receive a fresh RemoteCallResult and report through it.
     * Through a Proxy, the caller's result is overwritten from the reply and any value it held
     * beforehand is never sent.
     */
    void notifyAgentEnable(boolean enable, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    void notifyUnrecoverableError(String eventName, String message, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    /**
     * Across processes a null return reaches the caller as null, because the Stub writes a 0
     * presence flag for it.
     */
    ModuleStatus getStatus(com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    void setProperties(com.welvavex.empower.internal.HashMapWrapper map, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    void clearProperties(com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    void setVbusOnSuspend(boolean enable, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    void setAirplaneModeSupport(boolean enable, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    void release(com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    /**
     * Across processes a null return arrives as null and an empty array as an empty array, since
     * writeTypedArray distinguishes them with -1 and 0.
     */
    ScioConfiguration[] getScioConfigurations(int maxSize, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    /**
     * clientToken reaches the implementation as a bare binder, and a null configuration reaches it
     * as null.
     */
    IScioHostPin registerScioConfiguration(IBinder clientToken, ScioConfiguration configuration, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    void addScioConfigurationListener(IScioConfigurationListener listener, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;

    void removeScioConfigurationListener(IScioConfigurationListener listener, com.welvavex.empower.internal.RemoteCallResult result) throws RemoteException;
}
