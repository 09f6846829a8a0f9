package device.scanner;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the XG3's system scanner service behind the absent vendor AIDL
 * IScannerService (no file of it in the tree; nothing in the program makes one): a test or launcher
 * registers it with
 * ShadowServiceManager.addBinderService("ScannerService", IScannerService.class, new ScannerService(context)).
 * Input: the file named by the system property "sdm.reader.barcodes" (else "sdm.reader.input";
 * UTF-8), one barcode a line, in the order they are put in front of the scanner. Trigger on, after
 * aDecodeAPIInit and with decoding enabled, decodes the next line not yet read (or, in one-shot
 * modes, "READ_FAIL" when none is left) and broadcasts "device.scanner.USERMSG"; aDecodeGetResult
 * then gives that result. Trigger mode 2 (continuous) keeps decoding each new line until trigger
 * off; other modes decode once. Symbology enables are kept but filter nothing.
 */
public class ScannerService extends IScannerService.Stub {
	private final Context mContext;
	private final Map<Integer, Integer> mSymbologies = new HashMap<>();
	private boolean mInit = false;
	private int mDecodeEnable = 0;
	private int mResultType = 0;
	private int mTriggerMode = 0;
	private boolean mTriggerOn = false;
	private String mResult;
	private Thread mDecoding;
	private int mNext = 0;

	public ScannerService(Context context) {
		mContext = context;
	}

	@Override
	public synchronized void aDecodeAPIInit() {
		mInit = true;
	}

	@Override
	public synchronized void aDecodeAPIDeinit() {
		mInit = false;
		mTriggerOn = false;
	}

	@Override
	public synchronized void aDecodeGetResult(DecodeResult result) {
		result.decodeValue = mResult;
	}

	@Override
	public synchronized void aDecodeSetDecodeEnable(int enable) {
		mDecodeEnable = enable;
	}

	@Override
	public synchronized void aDecodeSetResultType(int type) {
		mResultType = type;
	}

	@Override
	public synchronized void aDecodeSetTriggerMode(int mode) {
		mTriggerMode = mode;
	}

	@Override
	public synchronized void aDecodeSymSetEnable(int symbology, int enable) {
		mSymbologies.put(symbology, enable);
	}

	@Override
	public synchronized void aDecodeSetTriggerOn(int on) {
		mTriggerOn = on == 1;
		if (mTriggerOn && mDecoding == null && mInit && mDecodeEnable == 1) {
			mDecoding = new Thread(this::decode);
			mDecoding.start();
		}
	}

	private void decode() {
		while (true) {
			boolean continuous;
			synchronized (this) {
				if (!mTriggerOn || !mInit) {
					mDecoding = null;
					return;
				}
				continuous = mTriggerMode == 2;
			}
			String barcode = nextInput();
			if (barcode == null && continuous) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// the next turn looks at the trigger again
				}
				continue;
			}
			synchronized (this) {
				mResult = barcode != null ? barcode : "READ_FAIL";
				if (!continuous) mTriggerOn = false;
			}
			mContext.sendBroadcast(new Intent("device.scanner.USERMSG"));
		}
	}

	private synchronized String nextInput() {
		List<String> lines = new ArrayList<>();
		String path = System.getProperty("sdm.reader.barcodes", System.getProperty("sdm.reader.input"));
		try {
			if (path != null) {
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
					if (!line.trim().isEmpty()) lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			return null;
		}
		return mNext < lines.size() ? lines.get(mNext++) : null;
	}
}
