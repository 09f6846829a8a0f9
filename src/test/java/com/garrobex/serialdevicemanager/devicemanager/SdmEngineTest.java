package com.garrobex.serialdevicemanager.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garrobex.scanners.utils.Base64Coder;
import com.garrobex.serialdevicemanager.DeviceListActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.settings.FilterTagRow;
import com.garrobex.serialdevicemanager.settings.TableFiltersSettingsActivity;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterMode;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTable;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTableManager;
import com.garrobex.standins.PartnerServiceStandIn;
import com.garrobex.standins.SppScannerStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDM engine through its host (RootActivity): registration, tag filter tables on the scan path,
 * partner verification against a loopback stand-in service, and the SDM log.
 */
@RunWith(RobolectricTestRunner.class)
public class SdmEngineTest {
	static final String ADDR = "00:11:22:33:44:55";
	/**
	 * This is an XML-RPC reply whose first param is the status and whose second is a JSON settings
	 * string for serial "SN1234", the serial of the test devices. The refusal test swaps ">OK<"
	 * for another status.
	 */
	static final String OK_REPLY = "<?xml version=\"1.0\"?><methodResponse><params>"
			+ "<param><value><string>OK</string></value></param>"
			+ "<param><value><string>{\"scanner\":\"SN1234\",\"enabled\":true}</string></value></param>"
			+ "</params></methodResponse>";

	Context context = RuntimeEnvironment.getApplication();
	SdmTestHost host;

	@Before
	public void setUp() throws Exception {
		host = SdmTestHost.start();
	}

	@After
	public void tearDown() {
		// Logging is turned off before the host stops, so a test that turned it on does not leave
		// it on for the next one.
		host.sdm.setLogging(context, false, "");
		host.stop();
	}

	// ------------------------------------------------------------ start: runtime permissions

	@Test
	public void theHostAsksForEachPermissionAndAddDeviceListsPairedDevicesOnceGranted() {
		new SppScannerStandIn(ADDR, "Scanfob 2Di-1234");
		RootActivity root = host.root.get();
		String[] asked = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.POST_NOTIFICATIONS};
		// The host asks for one permission per request, in this order, and asks for the next only
		// after the previous result arrives.
		for (int i = 0; i < asked.length; i++) {
			ShadowActivity.IntentForResult request = shadowOf(root).getNextStartedActivityForResult();
			String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
			assertEquals(asked[i], names[0]);
			// Scan and connect are granted. Notifications are denied, which leads to the toast
			// checked below.
			boolean grant = i < 2;
			if (grant)
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
			shadowOf(root).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
							new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
		}
		assertEquals(context.getString(R.string.permission_notifications_sdm), ShadowToast.getTextOfLatestToast());

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals(ADDR, ((ListView) list.findViewById(R.id.lv_found_devices)).getAdapter().getItem(0).toString());
	}

	// ------------------------------------------------------------ registration

	@Test
	public void registrationRefusesAnyKey() {
		// Every key is refused with 0, and empty and null keys are refused the same way.
		assertEquals(0, host.sdm.checkRegistrationCode("0123456789ABCDEF0123456789ABCDEF"));
		assertEquals(0, host.sdm.checkRegistrationCode(""));
		assertEquals(0, host.sdm.checkRegistrationCode(null));
		assertEquals(0, host.sdm.getRegisterLevel());
		// A handler not started through the host answers 23, not 0.
		assertEquals(23, new SdmHandler().checkRegistrationCode("ANY"));
	}

	// ------------------------------------------------------------ tag filter tables

	@Test
	public void filterTableMadeOnItsScreenBlocksListedScansOnTheWayToTheHost() throws Exception {
		// The "create_table" extra opens the new-table dialog as soon as the screen starts.
		Intent intent = new Intent(context, TableFiltersSettingsActivity.class).putExtra("create_table", true);
		TableFiltersSettingsActivity screen = Robolectric.buildActivity(TableFiltersSettingsActivity.class, intent).setup().get();
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's field is found by searching its views.
		editText(create.getWindow().getDecorView()).setText("Blocked");
		create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		screen.findViewById(R.id.fab_add_tag).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.et_tag_value)).setText("abc123");
		// The tag is typed in lower case, yet "ABC123" is blocked below, so table matching ignores
		// case.
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs all 400 turns so the table is saved before any scan arrives.
		SdmTestHost.idle(() -> false);

		SppScannerStandIn scanner = new SppScannerStandIn(ADDR, "BC-7");
		assertEquals(0, host.sdm.connectDisconnect(ADDR, "BC-7", 1, 1));
		// Data is sent only once the device is listed and in state 3.
		SdmTestHost.idle(() -> DeviceListSingleton.getInstance().getDevice(ADDR) != null && DeviceListSingleton.getInstance().getDevice(ADDR).getDeviceState() == 3);
		scanner.send("ABC123\rXYZ789\r".getBytes(StandardCharsets.ISO_8859_1));
		// Events are newest first. Once the second scan is at the top, the first has already been
		// handled, so its absence means it was dropped.
		SdmTestHost.idle(() -> !host.events().isEmpty() && host.events().get(0).contains("XYZ789"));

		String events = String.join("\n", host.events());
		assertTrue(events, events.contains("[" + ADDR + "] type " + iSdmCallbacks.TYPE_STRING + ": XYZ789"));
		assertFalse(events, events.contains("ABC123"));
	}

	@Test
	public void filterTableModes() {
		FilterTableManager manager = FilterTableManager.getInstance(context);
		DataFilterSingleton filter = DataFilterSingleton.getInstance(context);
		// With an allow table, data passes only if it starts with an active row. "3000" is
		// inactive, so "30001111" is filtered. "e2001111" passes despite its case.
		FilterTable allow = new FilterTable("Allow", FilterMode.ALLOW_START_WITH, true);
		manager.saveTable(allow);
		manager.addRow(new FilterTagRow("E200", "", true), allow);
		manager.addRow(new FilterTagRow("3000", "", false), allow);
		assertFalse(filter.isDataFilteredByFilterTable("e2001111"));
		assertTrue(filter.isDataFilteredByFilterTable("30001111"));

		// An ignore table blocks only exact matches: "E20022223" passes. "E2002222" is blocked
		// even though the allow table lets it through.
		FilterTable block = new FilterTable("Block", FilterMode.IGNORE, true);
		manager.saveTable(block);
		manager.addRow(new FilterTagRow("E2002222", "", true), block);
		assertTrue(filter.isDataFilteredByFilterTable("E2002222"));
		assertFalse(filter.isDataFilteredByFilterTable("E20022223"));

		// The deactivation is saved before the check. With no active allow table, "30001111"
		// passes.
		allow.setActive(false);
		manager.saveTable(allow);
		assertFalse(filter.isDataFilteredByFilterTable("30001111"));
	}

	// ------------------------------------------------------------ partner verification

	@Test
	public void partnerVerificationAsksTheServiceAndKeepsItsAnswer() throws Exception {
		// The partner state starts at -1, and the serial matches the "scanner" in OK_REPLY.
		SioDevice device = new SioDevice("Scanfob 2Di-1234", ADDR, "SN1234", 1, -1, false, -1);
		DeviceListSingleton.getInstance().addDevice(device);
		try (PartnerServiceStandIn service = new PartnerServiceStandIn(200, OK_REPLY)) {
			// The URL is stored before the ID and key are set, because the wait for the answer
			// begins right after the key is set.
			setServiceUrl(service.url());
			host.sdm.sePartnerID("partner-7");
			host.sdm.sePartnerKey("ticket-9");
			SdmTestHost.idle(() -> device.getPartnerState() != -1);
			assertTrue(service.request.contains("<methodName>iscanlist.getSettings</methodName>"));
			// The serial is sent Base64-encoded as a string param.
			assertTrue(service.request.contains("<string>" + Base64Coder.encodeString("SN1234") + "</string>"));
		}
		assertEquals(1, device.getPartnerState());
		// The answer is kept both on the device and in its database row.
		assertEquals(1, storedPartnerState());
	}

	@Test
	public void partnerRefusalIsKeptAndServerErrorChangesNothing() throws Exception {
		SioDevice device = new SioDevice("Scanfob 2Di-1234", ADDR, "SN1234", 1, -1, false, -1);
		DeviceListSingleton.getInstance().addDevice(device);
		try (PartnerServiceStandIn service = new PartnerServiceStandIn(500, "")) {
			setServiceUrl(service.url());
			host.sdm.sePartnerID("partner-7");
			host.sdm.sePartnerKey("ticket-9");
			// First waits for the request, then runs all turns so any late reaction to the 500
			// would show before the state is checked.
			SdmTestHost.idle(() -> service.request != null);
			SdmTestHost.idle(() -> false);
		}
		assertEquals(-1, device.getPartnerState());
		try (PartnerServiceStandIn service = new PartnerServiceStandIn(200, OK_REPLY.replace(">OK<", ">UNKNOWN_PARTNER<"))) {
			setServiceUrl(service.url());
			// Setting the key alone starts a new check; the ID from before is still set.
			host.sdm.sePartnerKey("ticket-9");
			SdmTestHost.idle(() -> device.getPartnerState() != -1);
		}
		assertEquals(0, device.getPartnerState());
		assertEquals(0, storedPartnerState());
	}

	// ------------------------------------------------------------ log

	@Test
	public void setLoggingWritesTheSdmLogFile() throws Exception {
		File log = new File(ConstantsSdm.FOLDER_PATH, "sdm_log.txt");
		host.sdm.setLogging(context, true, "");
		host.sdm.checkRegistrationCode("KEY-1");
		// Only calls made while logging is on reach the file, so KEY-2 must be absent.
		host.sdm.setLogging(context, false, "");
		host.sdm.checkRegistrationCode("KEY-2");

		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("=== SDM Start log ==="));
		assertTrue(text.contains("SDM-infos"));
		// The logged line carries the returned code.
		assertTrue(text.contains("[Key:KEY-1]: 0"));
		assertFalse(text.contains("KEY-2"));
	}

	// ------------------------------------------------------------ helpers

	void setServiceUrl(String url) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(PartnerVerification.PREF_PARTNER_SERVICE_URL, url).commit();
	}

	int storedPartnerState() {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ConstantsSdm.DEVICE_DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("SELECT device_partner FROM main WHERE device_addr = ?", new String[] {ADDR})) {
			// Returns -2 when there is no row, which differs from every state the tests expect.
			return c.moveToFirst() ? c.getInt(0) : -2;
		}
	}

	/**
	 * Depth-first search that returns the first EditText found, or null if there is none.
	 */
	static EditText editText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = editText(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}
}
