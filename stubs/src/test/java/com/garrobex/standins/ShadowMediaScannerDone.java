package com.garrobex.standins;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for tests: the system media scanner. Robolectric's own shadow only records the paths;
 * this one also reports each scanned file as done (a file: Uri), on the main looper, as the
 * system does once it has indexed the file. Use with @Config(shadows = ShadowMediaScannerDone.class).
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerDone
{
	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback)
	{
		if (callback == null || paths == null)
			return;
		Handler main = new Handler(Looper.getMainLooper());
		for (String path : paths)
			main.post(() -> callback.onScanCompleted(path, Uri.fromFile(new File(path))));
	}
}
