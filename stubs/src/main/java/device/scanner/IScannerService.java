package device.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the absent vendor AIDL interface device.scanner.IScannerService (no file of it in the
 * tree): the XG3's system scanner service ("ScannerService" in the ServiceManager), with only the
 * members the SDM calls. Stub.asInterface gives the service held in this process (a stand-in
 * service registers its Stub); a binder of another process is not supported.
 */
public interface IScannerService extends IInterface {
	void aDecodeAPIInit() throws RemoteException;

	void aDecodeAPIDeinit() throws RemoteException;

	void aDecodeGetResult(DecodeResult result) throws RemoteException;

	void aDecodeSetDecodeEnable(int enable) throws RemoteException;

	void aDecodeSetResultType(int type) throws RemoteException;

	void aDecodeSetTriggerMode(int mode) throws RemoteException;

	void aDecodeSetTriggerOn(int on) throws RemoteException;

	void aDecodeSymSetEnable(int symbology, int enable) throws RemoteException;

	abstract class Stub extends Binder implements IScannerService {
		private static final String DESCRIPTOR = "device.scanner.IScannerService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IScannerService asInterface(IBinder obj) {
			if (obj == null) return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// Other binders give null here; AIDL-generated asInterface wraps them in a Proxy.
			return local instanceof IScannerService ? (IScannerService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
