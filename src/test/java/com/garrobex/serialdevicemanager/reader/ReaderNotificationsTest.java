package com.garrobex.serialdevicemanager.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.standins.ShadowMediaScannerDone;
import com.garrobex.standins.SppScannerStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScannerDone.class)
public class ReaderNotificationsTest {
	ReaderHost host = new ReaderHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** A Scanfob reporting 15% battery gives the low-battery notification; losing it, the out-of-range one. */
	@Test
	public void lowBatteryAndOutOfRange() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// commit() writes the out-of-range alarm setting before the host starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_alarm_out_of_range", true).commit();
		SppScannerStandIn scanner = new SppScannerStandIn("00:11:22:33:44:56", "Scanfob 2002");
		host.start();
		host.connect("00:11:22:33:44:56", "Scanfob 2002");
		List<Notification> seen = new ArrayList<>();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// one answering run, so that each command the program sends is answered once
		ReaderHost.answer(scanner, cmd -> cmd.equals("Z1") ? "RFLS 1.0" : cmd.equals("]BATT") ? "\r15%" : null, 400);
		seen.addAll(shadowOf(nm).getAllNotifications());
		// Only the battery notification is expected here; the ACK-only answers to other commands
		// must raise none.
		assertEquals(1, seen.size());
		assertEquals(ConstantsSdm.CHANNEL_ID_BATTERY, seen.get(0).getChannelId());
		assertTrue(seen.get(0).extras.getString(Notification.EXTRA_TEXT).endsWith("15%"));

		scanner.loseConnection();
		seen.clear();
		// Collects only out-of-range notifications, since the battery one is still listed.
		for (int i = 0; i < 100 && seen.isEmpty(); i++) {
			ReaderHost.idle(1);
			for (Notification n : shadowOf(nm).getAllNotifications())
				if (ConstantsSdm.CHANNEL_ID_OUT_OF_RANGE.equals(n.getChannelId()))
					seen.add(n);
		}
		assertEquals(1, seen.size());
		assertEquals("Scanfob 2002: connection lost", seen.get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
