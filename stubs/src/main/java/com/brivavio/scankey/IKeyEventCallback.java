package com.brivavio.scankey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the absent vendor AIDL interface com.brivavio.scankey.IKeyEventCallback (no file of
 * it in the tree): the scan-key service calls it for each registered key pressed and released.
 * The Stub turns incoming transactions into onKeyDown/onKeyUp calls.
 */
public interface IKeyEventCallback extends IInterface {
	void onKeyDown(int keyCode) throws RemoteException;

	void onKeyUp(int keyCode) throws RemoteException;

	abstract class Stub extends Binder implements IKeyEventCallback {
		private static final String DESCRIPTOR = "com.brivavio.scankey.IKeyEventCallback";
		static final int TRANSACTION_onKeyDown = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onKeyUp = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case TRANSACTION_onKeyDown:
					data.enforceInterface(DESCRIPTOR);
					onKeyDown(data.readInt());
					reply.writeNoException();
					return true;
				case TRANSACTION_onKeyUp:
					data.enforceInterface(DESCRIPTOR);
					onKeyUp(data.readInt());
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
}
