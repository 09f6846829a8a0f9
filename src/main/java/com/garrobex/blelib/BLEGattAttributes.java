/*
 * Maps UUID strings to readable names for GATT services and characteristics, filled once in a
 * static initializer and read through lookup, which falls back to a default supplied by the
 * caller. Keys are matched as exact, case-sensitive strings, so the 4-digit short forms and the
 * full 128-bit forms are separate entries. When the same key is put again, the later name replaces
 * the earlier one.
 */
package com.garrobex.blelib;

import java.util.HashMap;

/**
 * This class includes a subset of GATT attributes.
 */
public class BLEGattAttributes {
    /**
     * Written only by the static block below and read only by lookup, so the map never changes
     * after class initialization.
     */
    private static HashMap<String, String> attributes = new HashMap();

  static {
    // VIRTUAL_PERIPHERAL
    attributes.put("999f9f99-a999-49bd-9627-815a6a27de2a", "VIRTUAL_PERIPHERAL_UUID");
    //Sample Services.
    attributes.put( "180A", "SERVICE_DEVICE_INFORMATION_UUID");
    // Firmware Revision String
    attributes.put( "2A26", "CHARACTERISTIC_FIRMWARE_REVISION_STRING_UUID");
    // Manufacturer Name String
    attributes.put( "2A29","CHARACTERISTIC_MANUFACTURER_NAME_UUID");
    // Device Information Service
    attributes.put( "0000180a-0000-1000-8000-00805f9b34fb","DEVICE_INFORMATION_UUID");
    // GATT Service
    attributes.put( "00001801-0000-1000-8000-00805f9b34fb","SERVICE_GATT_UUID");
    // GAP Service
    attributes.put( "00001800-0000-1000-8000-00805f9b34fb","SERVICE_GAP_UUID");

    //==========================   BELE BASE SIG DEFINE ==========================
    // Services
    attributes.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
    // Same key as the DEVICE_INFORMATION_UUID entry above. put replaces the value, so lookup of
    // this UUID returns Device Information Service.
    attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");

    // Device Information Service
    attributes.put("00002a24-0000-1000-8000-00805f9b34fb", "Model_Number");
    attributes.put("00002a25-0000-1000-8000-00805f9b34fb", "Serial_Number");
    attributes.put("00002a28-0000-1000-8000-00805f9b34fb", "Software_Revision");
    attributes.put("00002a27-0000-1000-8000-00805f9b34fb", "Hardware_Revision");
    // Battery Service
    attributes.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery_Service_UUID");
    attributes.put("00002a19-0000-1000-8000-00805f9b34fb", "Battery_Level_UUID");

    // OTA
    attributes.put( "b2e7d564-c077-404e-9d29-b547f4512dce", "SERVICE_OTA_UPGRADE_UUID");
    attributes.put( "48cbe15e-642d-4555-ac66-576209c50c1e","CHARACTERISTIC_OTA_UPGRADE_CONTROL_POINT_UUID");
    attributes.put( "db96492d-cf53-4a43-b896-14cbbf3bf4f3", "CHARACTERISTIC_OTA_DATA_UUID");
    // TRUCONNECT
    attributes.put( "175f8f23-a570-49bd-9627-815a6a27de2a", "SERVICE_TRUCONNECT_UUID");
    attributes.put( "1cce1ea8-bd34-4813-a00a-c76e028fadcb", "CHARACTERISTIC_TRUCONNECT_PER_RX_UUID");
    attributes.put( "cacc07ff-ffff-4c48-8fae-a9ef71b75e26", "CHARACTERISTIC_TRUCONNECT_PER_TX_UUID");
    attributes.put( "20b9794f-da1a-4d14-8014-a0fb9cefb2f7", "CHARACTERISTIC_TRUCONNECT_MODE_UUID");
    // OPTICON OPN2006
    attributes.put( "46409be5-6967-4557-8e70-784e1e55263b", "SERVICE_OPTICON_OPN2006_UUID");
    attributes.put( "720330f4-1db7-4fd7-ae5a-87e5bd942880", "CHARACTERISTIC_OPTICON_OPN2006_READ_UUID");
    attributes.put( "708346f9-2a8f-4df6-aba8-b94625aede49", "CHARACTERISTIC_OPTICON_OPN2006_WRITE_UUID");
    //RFID 1862
    attributes.put( "3a1bc6e0-fb06-11e1-b9c2-0002a5d5c51b", "SERVICE_1862_UHF_UUID");
    attributes.put( "cc330a40-fb09-11e1-a84d-0002a5d5c51b", "CHARACTERISTIC_1862_UHF_UUID");

    // GATT Service Leica DISTO X310 bluetooth v1.0
    attributes.put("3ab10100-f831-4395-b29d-570977d5bf94", "DISTO_SERVICE");
    attributes.put("3ab10101-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_DISTANCE");
    attributes.put("3ab10102-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_DISTANCE_DISPLAY_UNIT");
    attributes.put("3ab10103-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_INCLINATION");
    attributes.put("3ab10104-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_INCLINATION_DISPLAY_UNIT");
    attributes.put("3ab10105-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION");
    attributes.put("3ab10106-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION_DISTPLAY_UNIT");
    attributes.put("3ab10107-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_HORIZONTAL_INCLINE");
    attributes.put("3ab10108-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_VERTICAL_INCLINE");
    attributes.put("3ab10109-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_COMMAND");
    // This key uses an uppercase hex letter, and String keys compare exactly, so only a query with
    // the same letter case finds it.
    attributes.put("3ab1010A-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_STATE_RESPONSE");
    // Repeats the previous put with the same key and value, so the map is unchanged.
    attributes.put("3ab1010A-f831-4395-b29d-570977d5bf94", "DISTO_CHARACTERISTIC_STATE_RESPONSE");
    //iTag from China
	//*** BUTTON_SERVICE ***//
	attributes.put("0000ffe0-0000-1000-8000-00805f9b34fb","iTagDev.BUTTON_SERVICE");
	attributes.put("0000ffe1-0000-1000-8000-00805f9b34fb","iTagDev.BUTTON_STATE");
			
	//*** LINK_LOSS_SERVICE ***//
	attributes.put("00001803-0000-1000-8000-00805f9b34fb","iTagDev.LINK_LOSS_SERVICE");
	// This key is put again for the immediate alert level below, so lookup returns that later
	// name, not this one.
	attributes.put("00002a06-0000-1000-8000-00805f9b34fb","iTagDev.LINK_LOSS_ALERT_LEVEL");
			
	//*** IMMEDIATE_ALERT_SERVICE ***//
	attributes.put("00001802-0000-1000-8000-00805f9b34fb","iTagDev.IMMEDIATE_ALERT_SERVICE");
	// Replaces the name stored for the same characteristic UUID under the link loss service,
	// because one map holds every entry regardless of which service it belongs to.
	attributes.put("00002a06-0000-1000-8000-00805f9b34fb","iTagDev.IMMEDIATE_ALERT_LEVEL");
			
	//*** TX_POWER_SERVICE ***//
	attributes.put("00001804-0000-1000-8000-00805f9b34fb","SERVICE_TX_POWER");
	attributes.put("00002a07-0000-1000-8000-00805f9b34fb","CHARACTERISTIC_TX_POWER_LEVEL");

    //TWN4 Starlab
    attributes.put("5a44c004-4112-4274-880e-cd9b3daedf8e", "SERVICE_TWN4_UUID");
    attributes.put( "43c29edf-2f0a-4c43-aa22-489d169ec752", "CHARACTERISTIC_TWN4_UUID");


    //** SBB022B  UART
	attributes.put ("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "UART_SERVICE");
    attributes.put("6e400003-b5a3-f393-e0a9-e50e24dcca9e", "CHARACTERISTIC_UART_TX");
    attributes.put("6e400002-b5a3-f393-e0a9-e50e24dcca9e", "CHARACTERISTIC_UART_RX");

	//* BALANCE SBS011ABL BLE
	attributes.put( "0000181d-0000-1000-8000-00805f9b34fb", "WEIGHT_SCALE_SERVICE");
	attributes.put( "00002a9e-0000-1000-8000-00805f9b34fb", "CHARACTERISTIC_WEIGHT_SCALE_FEATURE");
	attributes.put( "00002a9d-0000-1000-8000-00805f9b34fb",	"CHARACTERISTIC_WEIGHT_SCALE_MEASURE");
	
	//* HM10
	attributes.put("0000ffe0-0000-1000-8000-00805f9b34fb", "HM10Dev.HM10_SERVICE");
	// This entry and the service entry just above reuse the two keys of the button entries, so
	// lookup of those UUIDs returns these later names instead.
	attributes.put("0000ffe1-0000-1000-8000-00805f9b34fb", "HM10_CHARACTERISTIC");
	
	//** Toughbook EX26 + probe 2046
	attributes.put("5347aac0-fb94-11e2-a8e4-f23c91aec05e", "PROBE_UUID_SERV");
	attributes.put("5347aac8-fb94-11e2-a8e4-f23c91aec05e", "PROBE_UUID_modes");
	attributes.put("5347aac1-fb94-11e2-a8e4-f23c91aec05e", "PROBE_UUID_probe_type");
	attributes.put("5347aac2-fb94-11e2-a8e4-f23c91aec05e", "PROBE_UUID_probe_sn");
	attributes.put("5347aac6-fb94-11e2-a8e4-f23c91aec05e", "PROBE_UUID_reading_enable");
	attributes.put("5347aac7-fb94-11e2-a8e4-f23c91aec05e", "PROBE_UUID_reading");
	attributes.put("5347aad1-fb94-11e2-a8e4-f23c91aec05e", "PROBE_UUID_reset_poweroff");

	//** BB2E Nordic
	attributes.put("3cc30001-cb91-4947-bd12-80d2f0535a30", "SERVICE_BB2E_NORDIC_UUID");
	attributes.put("3cc30002-cb91-4947-bd12-80d2f0535a30", "CHARACTERISTIC_BB2E_NORDIC_RX_UUID");
	attributes.put("3cc30003-cb91-4947-bd12-80d2f0535a30", "CHARACTERISTIC_BB2E_NORDIC_TX_UUID");

	//** ULTRA BB2 Nordic
	attributes.put("d7080001-052c-46c4-9978-c0977bebf328", "SERVICE_ULTRA_BB2_NORDIC_UUID");
	attributes.put("d7080002-052c-46c4-9978-c0977bebf328", "CHARACTERISTIC_ULTRA_BB2_NORDIC_RX_UUID");
	attributes.put("d7080003-052c-46c4-9978-c0977bebf328", "CHARACTERISTIC_ULTRA_BB2_NORDIC_TX_UUID");
  }

  public static String lookup(String uuid, String defaultName) {    
    // HashMap.get(null) finds nothing, because no null key is ever stored, so a null uuid also
    // falls through to the default.
    String name = attributes.get(uuid);
    // Any miss returns defaultName unchanged, even if it is null. For example, lookup("2a19",
    // "Unknown") returns "Unknown", because only the full 128-bit form of that UUID is a key.
    return (name == null) ? defaultName : name;
  }
}
