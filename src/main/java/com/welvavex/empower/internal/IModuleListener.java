/*
 * Defines a callback interface of two calls that report either a status or a property map, each
 * with an int module id, plus its Binder Stub and Proxy. The Proxy writes the token, the id, a
 * presence flag and then the parcelable, and the Stub reads them back in that order before calling
 * the implementation. Unlike IAgentAdapter, no result object comes back and the reply carries only
 * the exception marker. The calls are still two-way, so the sender blocks until the listener's
 * implementation finishes.
 */
package com.welvavex.empower.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvavex.empower.ModuleStatus;

public interface IModuleListener extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements com.welvavex.empower.internal.IModuleListener {
        /**
         * enforceInterface checks this token in both calls, so Proxy and Stub must agree on it.
         */
        private static final String DESCRIPTOR = "com.welvavex.empower.internal.IModuleListener";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IModuleListener interface,
         * generating a proxy if needed.
         */
        public static com.welvavex.empower.internal.IModuleListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A listener in the same process is returned directly, so its methods run as plain
            // calls on the caller's thread with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.welvavex.empower.internal.IModuleListener))) {
                return ((com.welvavex.empower.internal.IModuleListener) iin);
            }
            return new com.welvavex.empower.internal.IModuleListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Offsets from FIRST_CALL_TRANSACTION, which is 1, so statusChanged is 1 and
         * propertiesChanged is 2. Both sides must keep this numbering.
         */
        static final int TRANSACTION_statusChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_propertiesChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_statusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    ModuleStatus _arg1;
                    // A 0 flag means the sender passed null, and the listener then receives null.
                    if ((0 != data.readInt())) {
                        _arg1 = com.welvavex.empower.ModuleStatus.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.statusChanged(_arg0, _arg1);
                    // Only the no-exception marker is written, and the Proxy reads nothing beyond
                    // it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_propertiesChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    HashMapWrapper _arg1;
                    // A 0 flag gives the listener null. A wrapper written with another
                    // HashMapWrapper version arrives here as an empty map.
                    if ((0 != data.readInt())) {
                        _arg1 = com.welvavex.empower.internal.HashMapWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.propertiesChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.welvavex.empower.internal.IModuleListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void statusChanged(int moduleId, ModuleStatus status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(moduleId);
                    if ((status != null)) {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the call wait for the listener, so a slow listener delays the
                    // sender. readException then rethrows anything the listener side recorded in
                    // the reply.
                    remote.transact(Stub.TRANSACTION_statusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void propertiesChanged(int moduleId, HashMapWrapper properties) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(moduleId);
                    if ((properties != null)) {
                        data.writeInt(1);
                        // Serializes the wrapper's version marker, entry count and key-value
                        // pairs, which HashMapWrapper.CREATOR reads back on the Stub side.
                        properties.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_propertiesChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * status may be null when the sender passed null; moduleId is delivered exactly as the sender
     * wrote it.
     */
    void statusChanged(int moduleId, ModuleStatus status) throws RemoteException;

    /**
     * properties may be null when the sender passed null.
     */
    void propertiesChanged(int moduleId, HashMapWrapper properties) throws RemoteException;
}
