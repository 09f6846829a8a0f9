package com.garrobex.serialdevicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.devicemanager.RootActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Launcher (not a test): starts the SDM's RootActivity (the host), which initialises the SDM and
 * opens the device manager; runs the main looper, prints both screens' texts and saves
 * target/screens/sdm_device_manager.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SdmLauncher {

	@Test
	public void run() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true");
		ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();
		idle();
		Intent next = shadowOf(root.get()).getNextStartedActivity();
		System.out.println("=== SDM host ===");
		printTexts(root.get().getWindow().getDecorView());
		if (next == null)
			return;
		ActivityController<? extends Activity> dm = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		idle();
		View decor = dm.get().getWindow().getDecorView();
		System.out.println("=== " + next.getComponent().getShortClassName() + " ===");
		printTexts(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens/sdm_device_manager.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screen saved: " + out.getAbsolutePath());
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(2);
		}
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
