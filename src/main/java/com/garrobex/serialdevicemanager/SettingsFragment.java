/*
 * Shows and edits the scanner settings of one device chosen by address, then pushes them to that
 * device and to grouped devices of the same detected type. onCreate finds the device, inflates the
 * preference XML, copies its ScannerParams into the widgets with initPrefsFromParams and prunes
 * the tree by scanner type with loadScannerInfo. savePreferencesToDevice reads the widgets back
 * into ScannerParams and hands them on. Write and lock actions open helper activities; their
 * results, in onActivityResult, start a progress dialog and a device call. Device results come
 * back through the static send* methods and the static handler to activeInstance, which is set
 * from the end of onCreate until onDestroy.
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.bluetoothlib.BluetoothThread;
import com.garrobex.loggerlib.LoggerSinglton;
import com.garrobex.scanners.Constants;
import com.garrobex.scanners.ScannerHandler;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.billing.IapManager;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.ndef.CloneIDNDEFActivity;
import com.garrobex.serialdevicemanager.nf4credentialsprofile.Nf4CredTypeBaseFormat;
import com.garrobex.serialdevicemanager.nf4credentialsprofile.Nf4CredTypeProfileEngine;
import com.garrobex.serialdevicemanager.settings.NF4ContactlessConfigSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.NF4FACSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.NF4PAcSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.NF4PreferedDataTypeActivitySDM;
import com.garrobex.serialdevicemanager.settings.RS4ContactlessConfigSettingsActivitySDM;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;
import com.garrobex.serialdevicemanager.utilssio.androidprocesses.DeviceAbilityChecker;

import java.util.Arrays;
import java.util.Objects;

/**
 * Also listens to the default shared preferences, which the preference widgets persist into, so
 * edits on screen arrive in onSharedPreferenceChanged. It is the DeviceGroupInterface that
 * GroupDeviceAdapter calls, so the open group dialog can be redrawn.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, GroupDeviceAdapter.DeviceGroupInterface
{
  /**
   * Keys passed to findPreference against the inflated R.xml.pref_sdm and matched in
   * onSharedPreferenceChanged. Several of them also name SharedPreferences entries written
   * directly, such as scanningTimeKey, readerPowerKey and userDataPagesKey. A key that differs
   * from the XML makes findPreference return null, and the casts and calls in onCreate then fail.
   */
  public static String writeNdefKey                           = "pref_write_ndef";
  public static String setupScannerKey                        = "pref_setup_scanner";
  public static String purchaseScannerKey                     = "pref_purchase_scanner";
  public static String batchModeKey                           = "pref_batch_mode";
  public static String autoclearBatchKey                      = "pref_autoclear_batch";
  public static String setupTimeKey                           = "pref_setup_time";
  public static String showUnitTypeKey                        = "pref_show_unit_type";
  public static String actionByteKey                          = "pref_action_byte";
  public static String ignoreUnstableKey                      = "pref_ignore_unstable";
  public static String startFlagKey                           = "pref_start_flag";
  public static String showMonitorScanKey                     = "pref_show_monitor_scan";
  public static String tagTypeKey                             = "pref_tag_type";
  public static String autoOffTimeKey                         = "pref_auto_off_time";
  public static String unitTypeKey                            = "pref_unit_type";
  public static String rfidOrBarcodeKey                       = "pref_rfid_or_barcod";
  public static String roundDownEnableKey                     = "pref_round_down_enable";
  public static String enableRtsKey                           = "pref_enable_rts";
  public static String roundDownValueKey                      = "pref_round_down_value";
  public static String disableRtsKey                          = "pref_disable_rts";
  public static String epcPostKey                             = "pref_epc_post";
  public static String pulseRtsKey                            = "pref_pulse_rts";
  public static String pcPostKey                              = "pref_pc_post";
  public static String pulseTimeRtsKey                        = "pref_pulse_time_rts";
  public static String crcPostKey                             = "pref_crc_post";
  public static String fixedDigitsKey                         = "pref_fixed_number_of_digits";
  public static String byteOrderPostKey                       = "pref_byte_order_post";
  public static String antenna0Key                            = "pref_atenna0";
  public static String tidPostKey                             = "pref_tid_post";
  public static String antenna1Key                            = "pref_atenna1";
  public static String utiduPostKey                           = "pref_utido_post";
  public static String antenna2Key                            = "pref_atenna2";
  public static String userDataPostKey                        = "pref_user_data_post";
  public static String antenna3Key                            = "pref_atenna3";
  public static String userDataSizeKey                        = "pref_user_data_size";
  public static String watchDogTimerKey                       = "pref_watch_dog_timer";
  public static String userDataSize1Key                       = "pref_user_data_size1";
  public static String userDataPagesKey                       = "pref_user_data_pages";
  public static String separatorKey                           = "pref_separator";
  public static String antennaPostKey                         = "pref_antenna_post";
  public static String rssiPostKey                            = "pref_rssi_post";
  public static String rawModeKey                             = "pref_raw_mode";
  public static String enableBeepKey                          = "pref_enable_beep";
  public static String constantReadModeKey                    = "pref_constant_read_mode";
  public static String showTechInfoKey                        = "pref_show_tech_info";
  public static String keyboardModeKey                        = "pref_keyboard_mode";
  public static String bluesnapTypeKey                        = "pref_bluesnap_type";
  public static String scanningTimeKey                        = "pref_scanning_time";
  public static String delayBleBlockKey                       = "pref_delay_ble_block";
  public static String streamMonitorTimeKey                   = "pref_stream_monitor_time";
  public static String packetByTimerModeKey                   = "pref_packet_by_timer_mode";
  public static String idBitCountKey                          = "pref_id_bit_count";
  public static String idBitCountSideKey                      = "pref_id_bit_count_side_calculation";
  public static String rs4ContactlessConfigKey                = "pref_sdm_rs4_contactless_config";
  public static String nf4ContactlessConfigKey                = "pref_sdm_nf4_contactless_config";
  public static String rs4CsnCredentialFormatKey              = "pref_sdm_rs4_csn_credential_format";
  public static String intervalTimeKey                        = "pref_interval_time";
  public static String nf4SearchTagDelayKey                   = "pref_nf4_search_tag_delay";
  public static String readerPowerKey                         = "pref_reader_power";
  public static String scanfobModeKey                         = "pref_scanfob_mode";
  public static String writeEpcKey                            = "pref_write_epc";
  public static String writeAfiKey                            = "pref_write_afi";
  public static String writeNdxKey                            = "pref_write_ndx";
  public static String writeUserDataKey                       = "pref_write_user_data";
  public static String assignFingerprintKey                   = "pref_assign_fingerprint";
  public static String nf4FacCheckboxKey                      = "nf4_fac_checbox";
  public static String lockTagKey                             = "pref_lock_tag";
  /**
   * The device being edited and its parameters, looked up in onCreate from the deviceAddress
   * argument. savePreferencesToDevice overwrites the fields of scannerParams and then hands the
   * object to the device and the device list.
   */
  DeviceListSingleton deviceList;
  SioDevice device;
  ScannerParams scannerParams;
  SdmHandler sdmHandler;
  /**
   * Kept so tintMenuItems can recolor the titles later. It stays null until onCreateOptionsMenu,
   * so tint calls made during onCreate do nothing, and the tint is applied again once the menu
   * exists.
   */
  Menu optionsMenu;
  DeviceHandler deviceHandler;
  /**
   * Found in loadScannerInfo and may be null. Every write of the bit-count summary checks it
   * first.
   */
  PreferenceScreen csnCredentialCategory;
  /**
   * Holds at most one dialog. showProgress dismisses the old dialog before it creates a new one,
   * and onDestroy dismisses it and clears the field.
   */
  ProgressDialog progressDialog;
  IntentFilter connectionStateFilter;
  Preference monitorScanPref;
  private String deviceAddress;
  private String deviceName = null;
  /**
   * Non-null only while the group dialog is open. onGlobalOkClick clears it, and onGroupChanged
   * uses the null check to skip refreshes when no dialog is shown.
   */
  public ArrayAdapter<SioDevice> groupAdapter;
  private SearchableList<SioDevice> groupDevices;
  /**
   * True when the device type is 2. It feeds scanner type detection and decides in loadScannerInfo
   * which timing options stay. refreshGroupDevices can also set it to true.
   */
  boolean isBleDevice = false;
  private Preference setupScannerPref;
  private Preference purchaseScannerPref;
  private ListPreferenceShowValueInSummary actionBytePref;
  private ListPreferenceShowValueInSummary startBytePref;
  private ListPreferenceShowValueInSummary tagTypePref;
  private ListPreferenceShowValueInSummary unitTypePref;
  private CheckBoxPreference roundDownEnablePref;
  private ListPreferenceShowValueInSummary roundDownValuePref;
  private ListPreferenceShowValueInSummary epcPostPref;
  private ListPreferenceShowValueInSummary pcPostPref;
  private ListPreferenceShowValueInSummary crcPostPref;
  private EditTextPreference rtsPulseTimePref;
  private ListPreferenceShowValueInSummary byteOrderPostPref;
  private ListPreferenceShowValueInSummary tidPostPref;
  private ListPreferenceShowValueInSummary utiduPostPref;
  private EditTextPreference fixedDigitsPref;
  private CheckBoxPreference antenna1Pref;
  private ListPreferenceShowValueInSummary userDataPostPref;
  private CheckBoxPreference antenna2Pref;
  private EditTextPreference userDataSizePref;
  private CheckBoxPreference antenna3Pref;
  private ListPreferenceShowValueInSummary autoOffTimePref;
  private ListPreferenceShowValueInSummary rfidOrBarcodePref;
  private Preference pacsNf4Pref;
  private Preference preferedEpcCsnPostPref;
  private ListPreferenceShowValueInSummary separatorPref;
  private ListPreferenceShowValueInSummary antennaPostPref;
  private ListPreferenceShowValueInSummary dx1TagTypePref;
  private CheckBoxPreference showUnitTypePref;
  private CheckBoxPreference ignoreUnstablePref;
  private CheckBoxPreference rawModePref;
  private CheckBoxPreference enableBeepPref;
  private CheckBoxPreference rssiPostPref;
  private TimingSeekBarPreference scanningTimePref;
  private NF4DelaySeekBarPreference nf4SearchDelayPref;
  private TimingSeekBarPreference intervalTimePref;
  private PowerSeekBarPreference readerPowerPref;
  private CheckBoxPreference constantReadPref;
  private CheckBoxPreference keyboardModePref;
  private TimingSeekBar2Preference delayBleBlockPref;
  private StreamMonitorSeekBarPreference streamMonitorPref;
  private PacketByTimerSeekBarPreference packetByTimerPref;
  private CheckBoxPreference batchModePref;
  private CheckBoxPreference autoclearBatchPref;
  private CheckBoxPreference setupTimePref;
  private IDBitSeekBarPreference idBitSeekBarPref;
  private Preference rs4ContactlessConfigPref;
  private Preference nf4ContactlessConfigPref;
  private ListPreferenceShowValueInSummary csnCredentialFormatPref;
  private PagesSeekBarPreference pagesSeekBarPref;
  private WatchDogTimerSeekBarPreference watchDogTimerPref;
  SdmBcastReceiver connectionReceiver = null;
  private CheckBoxPreference showTechInfoPref;
  private CheckBoxPreference nf4FacCheckboxPref;
  private CheckBoxPreference idBitSideCheckPref;
  private ListPreferenceShowValueInSummary scanfobModeListPref;
  private ListPreferenceShowValueInSummary userDataSizeListPref;
  private ListPreferenceShowValueInSummary bluesnapTypePref;
  private Preference writeEpcPref;
  private Preference writeAfiPref;
  private Preference writeNdxPref;
  private Preference writeUserDataPref;
  private Preference assignFingerprintPref;
  private Preference lockTagPref;
  private Preference writeNdefPref;
  /**
   * Multiplier for the percent readout of reader power: the summary shows base*value/100. onCreate
   * replaces it with scannerPowerBaseFor(scannerType), so 150 only holds before that call.
   */
  int scannerPowerBase = 150;
  /**
   * Starting title. applyPowerRange replaces it according to the device name before setting it on
   * readerPowerPref.
   */
  String powerTitle = "Reader power";
  /**
   * True while the direct-mode dialog is open. onDirectModeCancel resets the keyboard-mode
   * checkbox, and that reset fires the change listener again; this flag keeps
   * onSharedPreferenceChanged from opening a second dialog in response.
   */
  boolean directModePending = false;
  
  /**
   * Turns the results posted by the static send* methods into UI work on the active fragment. The
   * no-argument constructor binds it to the looper of the thread that initialises the class, so
   * posts from any thread are handled there. Every message is dropped while activeInstance is
   * null.
   */
  private static final Handler messageHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      if (activeInstance != null)
      {
        switch (msg.what)
        {
          
          case MSG_RESULT_WRITE_TAG:
            Bundle data = msg.getData();
            String address = data.getString("address");
            int command = data.getInt("command");
            int writeResult = data.getInt("result");
            String message = data.getString("message");
            LoggerSinglton.getInstance().putt("DeviceSettingsActivity.Handler.[MSG_RESULT_WRITE_TAG] Addr:%s  Cmd:%d Result:%d Message: %s\n", address, command,
                writeResult, message);
            activeInstance.showProgress(PROGRESS_DISMISS, "", "");
            // Only a zero result opens a dialog; any other result just closes the progress dialog.
            // An empty message is replaced by a fixed failure text, so the dialog does not show a
            // blank line.
            if (writeResult == 0)
            {
              if (message.length() == 0)
              {
                message = "Failed to write tag";
              }
              activeInstance.showWriteResult(address, message);
            }
            break;
          
          case MSG_RESULT_ADDR:
            data = msg.getData();
            address = data.getString("address");
            message = data.getString("message");
            activeInstance.showAddressToast(address, message);
            break;
          
          // Reuses the progress dialog if one is showing and only changes its text; see the
          // PROGRESS_SHOW_WAIT branch of showProgress.
          case MSG_WAIT_DONE:
            activeInstance.showProgress(PROGRESS_SHOW_WAIT, "", activeInstance.getString(R.string.please_wait));
            break;
          
          // The lock result is only logged. The user sees the progress dialog close and nothing
          // more.
          case MSG_RESULT_LOCK_TAG:
            int result = msg.getData().getInt("result");
            LoggerSinglton.getInstance().putt("DeviceSettingsActivity.Handler.[MSG_RESULT_LOCK_TAG] Result:%d\n", result);
            activeInstance.showProgress(PROGRESS_DISMISS, "", "");
            break;
          
          default:
            break;
        }
      }
    }
  };
  
  /**
   * The instance the static handler forwards to. It is set near the end of onCreate and cleared in
   * onDestroy. A second fragment created before the first is destroyed replaces it, and destroying
   * either fragment clears it.
   */
  private static SettingsFragment activeInstance;
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // The arguments come from newInstance. getArguments returns null for a fragment built without
    // them, and the next line then throws.
    Bundle args = getArguments();
    String address = args.getString("deviceAddress");
    deviceList = DeviceListSingleton.getInstance();
    // If the singleton or the device is missing, onCreate stops here. No preference XML is loaded,
    // no listeners or receiver are set up, and the device and preference fields stay null.
    if (deviceList == null)
    {
      return;
    }
    device = deviceList.getDevice(address);
    if (device == null)
    {
      return;
    }
    scannerParams = device.getScannerParams();
    deviceName = device.getDeviceName();
    deviceAddress = device.getDeviceAddr();
    sdmHandler = SdmSingleton.getInstance();
    deviceHandler = sdmHandler.getDeviceHandler();
    // Runs before the XML is inflated, because it needs only the device and the host's support
    // action bar.
    updateActionBarSubtitle(device);
    addPreferencesFromResource(R.xml.pref_sdm);
    // The casts assume each key exists in the XML with the matching preference class. Later code
    // uses most of these fields without null checks; in this method only readerPowerPref and
    // monitorScanPref are checked.
    actionBytePref = (ListPreferenceShowValueInSummary) findPreference(actionByteKey);
    startBytePref = (ListPreferenceShowValueInSummary) findPreference(startFlagKey);
    tagTypePref = (ListPreferenceShowValueInSummary) findPreference(tagTypeKey);
    unitTypePref = (ListPreferenceShowValueInSummary) findPreference(unitTypeKey);
    roundDownEnablePref = (CheckBoxPreference) findPreference(roundDownEnableKey);
    roundDownValuePref = (ListPreferenceShowValueInSummary) findPreference(roundDownValueKey);
    epcPostPref = (ListPreferenceShowValueInSummary) findPreference(epcPostKey);
    pcPostPref = (ListPreferenceShowValueInSummary) findPreference(pcPostKey);
    crcPostPref = (ListPreferenceShowValueInSummary) findPreference(crcPostKey);
    byteOrderPostPref = (ListPreferenceShowValueInSummary) findPreference(byteOrderPostKey);
    bluesnapTypePref = (ListPreferenceShowValueInSummary) findPreference(bluesnapTypeKey);
    tidPostPref = (ListPreferenceShowValueInSummary) findPreference(tidPostKey);
    utiduPostPref = (ListPreferenceShowValueInSummary) findPreference(utiduPostKey);
    userDataPostPref = (ListPreferenceShowValueInSummary) findPreference(userDataPostKey);
    userDataSizeListPref = (ListPreferenceShowValueInSummary) findPreference(userDataSizeKey);
    userDataSizePref = (EditTextPreference) findPreference(userDataSize1Key);
    pagesSeekBarPref = (PagesSeekBarPreference) findPreference(userDataPagesKey);
    separatorPref = (ListPreferenceShowValueInSummary) findPreference(separatorKey);
    antennaPostPref = (ListPreferenceShowValueInSummary) findPreference(antennaPostKey);
    // dx1TagTypePref and scanfobModeListPref (below) are both looked up with scanfobModeKey, so
    // they refer to the same preference.
    dx1TagTypePref = (ListPreferenceShowValueInSummary) findPreference(scanfobModeKey);
    autoOffTimePref = (ListPreferenceShowValueInSummary) findPreference(autoOffTimeKey);
    rawModePref = (CheckBoxPreference) findPreference(rawModeKey);
    rssiPostPref = (CheckBoxPreference) findPreference(rssiPostKey);
    enableBeepPref = (CheckBoxPreference) findPreference(enableBeepKey);
    rs4ContactlessConfigPref = findPreference(rs4ContactlessConfigKey);
    nf4ContactlessConfigPref = findPreference(nf4ContactlessConfigKey);
    csnCredentialFormatPref = (ListPreferenceShowValueInSummary) findPreference(rs4CsnCredentialFormatKey);
    constantReadPref = (CheckBoxPreference) findPreference(constantReadModeKey);
    showTechInfoPref = (CheckBoxPreference) findPreference(showTechInfoKey);
    keyboardModePref = (CheckBoxPreference) findPreference(keyboardModeKey);
    nf4FacCheckboxPref = (CheckBoxPreference) findPreference(nf4FacCheckboxKey);
    scanningTimePref = (TimingSeekBarPreference) findPreference(scanningTimeKey);
    intervalTimePref = (TimingSeekBarPreference) findPreference(intervalTimeKey);
    delayBleBlockPref = (TimingSeekBar2Preference) findPreference(delayBleBlockKey);
    nf4SearchDelayPref = (NF4DelaySeekBarPreference) findPreference(nf4SearchTagDelayKey);
    streamMonitorPref = (StreamMonitorSeekBarPreference) findPreference(streamMonitorTimeKey);
    packetByTimerPref = (PacketByTimerSeekBarPreference) findPreference(packetByTimerModeKey);
    readerPowerPref = (PowerSeekBarPreference) findPreference(readerPowerKey);
    writeEpcPref = findPreference(writeEpcKey);
    writeAfiPref = findPreference(writeAfiKey);
    writeNdxPref = findPreference(writeNdxKey);
    writeUserDataPref = findPreference(writeUserDataKey);
    assignFingerprintPref = findPreference(assignFingerprintKey);
    lockTagPref = findPreference(lockTagKey);
    writeNdefPref = findPreference(writeNdefKey);
    setupScannerPref = findPreference(setupScannerKey);
    purchaseScannerPref = findPreference(purchaseScannerKey);
    fixedDigitsPref = (EditTextPreference) findPreference(fixedDigitsKey);
    idBitSeekBarPref = (IDBitSeekBarPreference) findPreference(idBitCountKey);
    idBitSideCheckPref = (CheckBoxPreference) findPreference(idBitCountSideKey);
    CheckBoxPreference antenna0Pref = (CheckBoxPreference) findPreference(antenna0Key);
    antenna1Pref = (CheckBoxPreference) findPreference(antenna1Key);
    antenna2Pref = (CheckBoxPreference) findPreference(antenna2Key);
    antenna3Pref = (CheckBoxPreference) findPreference(antenna3Key);
    scanfobModeListPref = (ListPreferenceShowValueInSummary) findPreference(scanfobModeKey);
    // The anonymous listeners call through this final reference, so each click reaches a private
    // handler method of this fragment.
    final SettingsFragment pref = this;
    // pacsNf4Pref and preferedEpcCsnPostPref get their listeners here even though loadScannerInfo
    // first removes them from the screen. It adds them back only for scanner type 37.
    pacsNf4Pref = findPreference("pref_pacs_nf4");
    pacsNf4Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      public boolean onPreferenceClick(Preference preference)
      {
        return pref.onPacsNf4Click(preference);
      }
    });
    preferedEpcCsnPostPref = findPreference("pref_prefered_epc_csn_post");
    preferedEpcCsnPostPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      public boolean onPreferenceClick(Preference preference)
      {
        return pref.onPreferedDataTypeClick(preference);
      }
    });
    watchDogTimerPref = (WatchDogTimerSeekBarPreference) findPreference(watchDogTimerKey);
    findPreference(enableRtsKey);
    findPreference(disableRtsKey);
    findPreference(pulseRtsKey);
    rtsPulseTimePref = (EditTextPreference) findPreference(pulseTimeRtsKey);
    rfidOrBarcodePref = (ListPreferenceShowValueInSummary) findPreference(rfidOrBarcodeKey);
    // The setup entry starts enabled only when the device state is 3. That is the same state every
    // action method below requires before talking to the device.
    if (device.getDeviceState() != 3)
    {
      setupScannerPref.setEnabled(false);
    }
    batchModePref = (CheckBoxPreference) findPreference(batchModeKey);
    showUnitTypePref = (CheckBoxPreference) findPreference(showUnitTypeKey);
    ignoreUnstablePref = (CheckBoxPreference) findPreference(ignoreUnstableKey);
    autoclearBatchPref = (CheckBoxPreference) findPreference(autoclearBatchKey);
    setupTimePref = (CheckBoxPreference) findPreference(setupTimeKey);
    isBleDevice = false;
    // Device type 2 marks a BLE device. The flag goes into scanner type detection and into the
    // BLE-only timing options.
    if (device.getDeviceType() == 2)
    {
      isBleDevice = true;
    }
    // The scanner type drives almost every branch in this class. It is derived from the device
    // name, the BLE flag and the BLE service type.
    scannerType = ScannerHandler.detectScannerType(deviceName, isBleDevice, device.getBleServiceType());
    scannerPowerBase = scannerPowerBaseFor(scannerType);
    // Types 20, 24 and 38 are the percent-based power types throughout this class (see
    // applyPowerRange and updatePowerSummary). The base passed here is what base*100/100 shows at
    // full slider.
    if (readerPowerPref != null)
    {
      readerPowerPref.setScannerType((scannerType == 20) || (scannerType == 24) || (scannerType == 38),
          scannerPowerBase);
    }
    rs4ContactlessConfigPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      public boolean onPreferenceClick(Preference preference)
      {
        return pref.onRs4ConfigClick(preference);
      }
    });
    nf4ContactlessConfigPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      public boolean onPreferenceClick(Preference preference)
      {
        return pref.onNf4ConfigClick(preference);
      }
    });
    // Order matters. The widgets are filled from scannerParams first, because loadScannerInfo
    // reads some of those values back while pruning: the type-23 CSN post value, the id-bit count
    // and the stored reader power.
    initPrefsFromParams(scannerParams);
    loadScannerInfo(deviceName, scannerParams);
    // Published only after the tree has been filled and pruned. Handler messages arriving earlier
    // find null and are dropped.
    activeInstance = this;
    // Runs after pruning, so summaries are set only for preferences still reachable from the
    // screen.
    initPreferenceTree(getPreferenceScreen());
    monitorScanPref = findPreference(showMonitorScanKey);
    if (monitorScanPref != null)
    {
      // The stored heartbeat_tag string, or empty if absent, is shown as the monitor summary. It
      // is read again when the monitor activity returns (REQUEST_MONITOR_SCAN).
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
      String heartbeatTag = sharedPref.getString("heartbeat_tag", "");
      monitorScanPref.setSummary(heartbeatTag);
      monitorScanPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
        public boolean onPreferenceClick(Preference preference)
        {
          return pref.onMonitorClick(preference);
        }
      });
    }
    updateStreamMonitorSummary(streamMonitorPref);
    // Only connection-state broadcasts are received. The receiver filters for this device's
    // address and stays registered until onDestroy.
    connectionStateFilter = new IntentFilter("com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE");
    connectionReceiver = pref.new SdmBcastReceiver();
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionReceiver, connectionStateFilter);
  }
  
  /**
   * Creates the fragment with the argument bundle that onCreate reads the device address from.
   */
  public static SettingsFragment newInstance(String deviceAddress)
  {
    SettingsFragment fragment = new SettingsFragment();
    Bundle args = new Bundle();
    args.putString("deviceAddress", deviceAddress);
    fragment.setArguments(args);
    return fragment;
  }
  
  /**
   * Message codes for messageHandler. sendResult, sendWaitDone and sendLockTagResult pass the same
   * numbers to obtainMessage as literals (1, 3, 4), so the two sides must stay equal.
   */
  private static final int MSG_RESULT_WRITE_TAG = 1;
  private static final int MSG_RESULT_ADDR = 2;
  private static final int MSG_WAIT_DONE = 3;
  private static final int MSG_RESULT_LOCK_TAG = 4;
  /**
   * Commands for showProgress. Each command decides what cancelling the dialog does.
   */
  private static final int PROGRESS_WAIT = 0;
  private static final int PROGRESS_SHOW_WAIT = 2;
  private static final int PROGRESS_DISMISS = 3;
  private static final int PROGRESS_SHOW_INFO = 4;
  /**
   * Action codes for dispatchPrefAction. They are a separate number space from the request codes
   * below, even where the values 5 and 6 repeat.
   */
  private static final int PREF_ACTION_WRITE_TAG = 0;
  private static final int PREF_ACTION_WRITE_USER_DATA = 1;
  private static final int PREF_ACTION_WRITE_NDEF = 2;
  private static final int PREF_ACTION_WRITE_DX1 = 4;
  private static final int PREF_ACTION_WRITE_AFI = 5;
  private static final int PREF_ACTION_WRITE_FINGERPRINT = 6;
  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult.
   * REQUEST_WRITE_AFI and REQUEST_NF4_PREFERED_DATA have no case there, so their results fall to
   * default and nothing happens.
   */
  private static final int REQUEST_NF4_CONTACTLESS_CONFIG = 5;
  private static final int REQUEST_SETUP_NF4_FAC = 6;
  private static final int REQUEST_WRITE_TAG = 45;
  private static final int REQUEST_WRITE_USER_DATA = 46;
  private static final int REQUEST_LOCK_TAG = 49;
  private static final int REQUEST_WRITE_TAG_NDEF = 50;
  private static final int REQUEST_MONITOR_SCAN = 52;
  private static final int REQUEST_CLONE_ID = 54;
  private static final int REQUEST_NF4_PAC_SETTINGS = 55;
  private static final int REQUEST_NF4_PREFERED_DATA = 56;
  private static final int REQUEST_WRITE_TAG_NDX = 58;
  private static final int REQUEST_WRITE_AFI = 59;
  /**
   * One debounce clock shared by the RS4 config, NF4 config and monitor clicks. A click on any of
   * them within 1000 ms of the last accepted click on any of the three is rejected. The starting
   * value 0 lets the first click through.
   */
  private long mLastClickTime = 0;
  // scanner type code as returned by ScannerHandler.detectScannerType
  int scannerType = 0;
  
  /**
   * Target for the OK button of the info dialog. The dialog closes by itself on a button press, so
   * nothing else is needed.
   */
  private static void noOp(DialogInterface dialog, int which)
  {
  }
  
  /**
   * Maps the scanner type to the base used in the percent power readout: 150 for type 20, 1000 for
   * type 38, and 500 otherwise, type 24 included. Example: type 38 at 40 percent shows 1000*40/100
   * = 400.
   */
  int scannerPowerBaseFor(int scannerType)
  {
    int base = 500;
    switch (scannerType)
    {
      default:
        break;
      case 20:
        base = 150;
        break;
      case 38:
        base = 1000;
        break;
    }
    return base;
  }
  
  /**
   * Applies the group tint here because the tint calls made in onCreate ran before the menu
   * existed. Titles are red (0xffff0000) when the device has its group flag set and white
   * otherwise.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    optionsMenu = menu;
    if (device != null)
    {
      if (device.getDeviceGroup())
      {
        tintMenuItems(0xffff0000);
      }
      else
      {
        tintMenuItems(0xffffffff);
      }
    }
  }
  
  /**
   * Returns true for every item, so the fragment consumes all menu selections, not only the group
   * settings entry.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.globally_settings_sdm)
    {
      showGroupDialog();
    }
    return true;
  }
  
  /**
   * The listener is registered in onResume and removed in onStop. The SharedPreferences writes
   * made during onCreate therefore fire no change events here.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    sharedPref.registerOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    sharedPref.unregisterOnSharedPreferenceChangeListener(this);
  }
  
  /**
   * Removes the receiver, undoes the setScannerOptionOpened(true) made when an EPC write result
   * arrives, and closes any progress dialog. Clearing activeInstance turns handler messages that
   * arrive later into no-ops.
   */
  @Override
  public void onDestroy()
  {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionReceiver);
    if (device != null)
    {
      device.setScannerOptionOpened(false);
    }
    if (progressDialog != null)
    {
      progressDialog.dismiss();
      progressDialog = null;
    }
    activeInstance = null;
    super.onDestroy();
  }
  
  /**
   * Dispatches by request code. The NF4 contactless, NF4 FAC and monitor cases push settings
   * through clickSetupScanner(false) whatever the result code. The write and lock cases act only
   * on RESULT_OK with data; they show a progress dialog before the device call, so the later
   * result message has a dialog to dismiss.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
      default:
        break;
      case REQUEST_NF4_CONTACTLESS_CONFIG:
      {
        clickSetupScanner(false);
        break;
      }
      case REQUEST_SETUP_NF4_FAC:
      {
        clickSetupScanner(false);
        break;
      }
      // User data write. The payload and start offset (default 1) come from WriteUserDataActivity.
      // Only the wait text differs per device family: U1862 and NF4 get their own strings.
      case REQUEST_WRITE_USER_DATA:
      {
        if (resultCode == Activity.RESULT_OK)
        {
          if (data != null)
          {
            String payloa = data.getStringExtra("data");
            int offset = data.getIntExtra("offset", 1);
            String message = getString(R.string.waiting_for_tag_please_put_tag_in_view_sdm);
            if ((deviceName != null) && (ScannerHandler.isDeviceU1862(deviceName)))
            {
              message = getString(R.string.waiting_writing_user_data_to_scanner_buffer_sdm);
            }
            else if ((deviceName != null) && (ScannerHandler.isDeviceNF4(deviceName)))
            {
              message = getString(R.string.waiting_for_tag_please_put_tag_in_view_sdm_nf4_userdata);
            }
            if (deviceHandler != null)
            {
              showProgress(PROGRESS_WAIT, getString(R.string.write_userdata_sdm), message);
              deviceHandler.writeUserData(deviceAddress, offset, null, payloa);
            }
          }
          else
          {
            ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.no_tag_defined_sdm), 0);
          }
        }
        break;
      }
      // EPC write. The tag ID is stored on the device and the scanner-options flag is set. U1862
      // writes the ID at once and then clears the stored ID. Other devices switch to constant read
      // with the saved beep setting and keep the ID stored; cancelling the wait dialog turns
      // constant read off again (onWaitCanceled).
      case REQUEST_WRITE_TAG:
      {
        if (resultCode == Activity.RESULT_OK)
        {
          if (data != null)
          {
            String tagID = data.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data");
            if (device != null)
            {
              device.setScannerOptionOpened(true);
            }
            SioDeviceAccessorMain.getDevice().setTagID(device, tagID);
            SdmHandler.gLogger.putt("SettingsFragment.REQUEST_WRITE_EPC.  TagID = %s\n", new Object[] { tagID });
            if ((deviceName != null) && (ScannerHandler.isDeviceU1862(deviceName)))
            {
              SdmHandler.gLogger.putt("SettingsFragment.REQUEST_WRITE_EPC. DeviceU1862  m_strTagID = %s\n", new Object[] { tagID });
              String message = getString(R.string.waiting_writing_epc_data_sdm);
              if (deviceHandler != null)
              {
                showProgress(PROGRESS_WAIT, getString(R.string.write_epc_sdm), message);
                deviceHandler.writeEPC(deviceAddress, tagID);
                SioDeviceAccessorMain.getDevice().setTagID(device, "");
              }
            }
            else
            {
              if (deviceHandler != null)
              {
                showProgress(PROGRESS_WAIT, getString(R.string.write_epc_options_sdm), getString(R.string.waiting_for_tag_sdm));
                SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
                deviceHandler.setConstantRead(deviceAddress, true, sharedPref.getBoolean(enableBeepKey, false));
              }
            }
          }
          else
          {
            ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.no_epc_defined_sdm), 0);
          }
        }
        break;
      }
      // NDX write. The data arrives as the bt_message_data string, and only the DX1 wait text is
      // device specific.
      case REQUEST_WRITE_TAG_NDX:
      {
        if (resultCode == Activity.RESULT_OK)
        {
          if (data != null)
          {
            String message = getString(R.string.waiting_for_tag_please_put_tag_in_view_sdm);
            String ndxData = data.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data");
            String caption = "Writing NDX";
            if ((deviceName != null) && (ScannerHandler.isDeviceDX1(deviceName)))
            {
              message = "Put tag in view of DX1";
            }
            showProgress(PROGRESS_WAIT, caption, message);
            deviceHandler.writeNDX(deviceAddress, ndxData);
          }
          else
          {
            ToastSdm.toastInfo(getActivity(), "No TAG defined", 0);
          }
        }
        break;
      }
      // NDEF write. The bytes and offset (default 1) come from WriteNDEFActivity; the RS4 and NF4
      // branches only change the prompt text.
      case REQUEST_WRITE_TAG_NDEF:
      {
        if (resultCode == Activity.RESULT_OK)
        {
          if (data != null)
          {
            String message = getString(R.string.waiting_for_tag_please_put_tag_in_view_sdm);
            String caption = getString(R.string.writing_ndef_data_sdm);
            byte[] ndefData = data.getByteArrayExtra("ndefData");
            int ndefOffset = data.getIntExtra("offset", 1);
            if ((deviceName != null) && (ScannerHandler.isDeviceRS4(deviceName)))
            {
              message = getString(R.string.wput_tag_in_view_rs4_sdm);
            }
            else if ((deviceName != null) && (ScannerHandler.isDeviceNF4(deviceName)))
            {
              message = getString(R.string.waiting_for_tag_please_put_tag_in_view_sdm_nf4_ndef);
            }
            showProgress(PROGRESS_WAIT, caption, message);
            deviceHandler.writeNDEF(deviceAddress, ndefOffset, null, ndefData);
          }
          else
          {
            ToastSdm.toastInfo(getActivity(), "No TAG defined", 0);
          }
        }
        break;
      }
      // Lock needs a non-null payload and a device handler; without them nothing happens and no
      // dialog appears. MSG_RESULT_LOCK_TAG, posted by sendLockTagResult, closes the dialog.
      case REQUEST_LOCK_TAG:
      {
        if (resultCode == Activity.RESULT_OK)
        {
          if (data != null)
          {
            String payload = data.getStringExtra("payload");
            String message = getString(R.string.waiting_for_tag_please_put_tag_in_view_sdm);
            if ((deviceHandler != null) && (payload != null))
            {
              showProgress(PROGRESS_WAIT, getString(R.string.lock_tag_sdm), message);
              deviceHandler.lockTag(deviceAddress, payload);
            }
          }
          else
          {
            ToastSdm.toastInfo(getActivity(), getResources().getString(R.string.no_tag_defined_sdm), 0);
          }
        }
        break;
      }
      // Runs for any result code. It reads heartbeat_tag into the summary again and pushes the
      // settings without a change check.
      case REQUEST_MONITOR_SCAN:
      {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String heartbeatTag = sharedPref.getString("heartbeat_tag", "");
        monitorScanPref.setSummary(heartbeatTag);
        clickSetupScanner(false);
        break;
      }
      // Clone ID reuses the NDEF write call with the bytes and offset returned by
      // CloneIDNDEFActivity. Only the caption and the missing NF4 prompt differ from the NDEF
      // case.
      case REQUEST_CLONE_ID:
      {
        if (resultCode == Activity.RESULT_OK)
        {
          if (data != null)
          {
            String message = getString(R.string.waiting_for_tag_please_put_tag_in_view_sdm);
            String caption = getString(R.string.writing_id_data);
            byte[] ndefData = data.getByteArrayExtra("ndefData");
            int ndefOffset = data.getIntExtra("offset", 1);
            if ((deviceName != null) && (ScannerHandler.isDeviceRS4(deviceName)))
            {
              message = getString(R.string.wput_tag_in_view_rs4_sdm);
            }
            showProgress(PROGRESS_WAIT, caption, message);
            deviceHandler.writeNDEF(deviceAddress, ndefOffset, null, ndefData);
          }
          else
          {
            ToastSdm.toastInfo(getActivity(), "No TAG defined", 0);
          }
        }
        break;
      }
      // On OK, the CSN/PAC post format is set to entry 6 of scanner_data_post_arr_sdm if it holds
      // anything else. The summary is then refreshed and the user is told. The cast requires the
      // host to be DeviceSettingsActivity.
      case REQUEST_NF4_PAC_SETTINGS:
      {
        if (resultCode == Activity.RESULT_OK)
        {
          String[] postFormats = getResources().getStringArray(R.array.scanner_data_post_arr_sdm);
          if ((epcPostPref != null) && (epcPostPref.getValue() != null))
          {
            if (!epcPostPref.getValue().equalsIgnoreCase(postFormats[6]))
            {
              epcPostPref.setValue(postFormats[6]);
              updatePreferenceSummary(epcPostPref);
              ((DeviceSettingsActivity) getActivity()).showInfoMessage("CSN/PAC Post format has changed to " + postFormats[6], "Settings Change Notice");
            }
          }
        }
        break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * Fires for any key in the default preferences while the listener is registered, including keys
   * with no preference on this screen. findPreference then returns null, and the three summary
   * helpers skip it because instanceof is false for null. The writes made by the handlers below
   * (setChecked, setValue) fire this method again with the new value.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    Preference pref = findPreference(key);
    updatePreferenceSummary(pref);
    updatePowerSummary(pref);
    updateStreamMonitorSummary(pref);
    // Only Scanfob UHF and HF names get a notice, and only when the box is turned on.
    if (key.equals(constantReadModeKey))
    {
      boolean constantRead = constantReadPref.isChecked();
      if ((ScannerHandler.isDeviceScanfobUHF(deviceName)) || (ScannerHandler.isDeviceScanfobHF(deviceName)))
      {
        if (constantRead)
        {
          showInfoDialog(getString(R.string.when_scanfob_hf_and_uhf_are_in_constant_mode_yellow_led_flesh_sdm));
        }
      }
    }
    else if (key.equals(rawModeKey))
    {
      // Turning raw mode on asks for confirmation. No unchecks the box, which fires this method
      // again with rawMode false, so no second dialog opens.
      boolean rawMode = rawModePref.isChecked();
      if (rawMode)
      {
        showRawModeDialog();
      }
    }
    else if (key.equals(nf4FacCheckboxKey))
    {
      // Checking the FAC box opens the FAC settings activity, whose return pushes settings through
      // REQUEST_SETUP_NF4_FAC. Unchecking it does nothing until the next save.
      if (nf4FacCheckboxPref.isChecked())
      {
        startFacSettings(deviceAddress);
      }
    }
    else if (key.equals(unitTypeKey))
    {
      // Choosing entry 2 of unit_type_list_sdm forces the round-down box on. That write fires this
      // method again under roundDownEnableKey, which only refreshes summaries.
      String deviceType = unitTypePref.getValue();
      String[] unitTypeArr = getResources().getStringArray(R.array.unit_type_list_sdm);
      if (deviceType.equals(unitTypeArr[2]))
      {
        roundDownEnablePref.setChecked(true);
      }
    }
    else if (key.equals(epcPostKey))
    {
      // For type 23, the credential format stays editable only while CSN posting is not the off
      // entry. Type 7 only warns when both EPC and user data posting are OFF; it does not undo the
      // choice.
      String epcPost = epcPostPref.getValue();
      if (scannerType == 23)
      {
        if (epcPost.equals(getString(R.string.scanner_data_post_arr_sdm_off)))
        {
          csnCredentialFormatPref.setEnabled(false);
        }
        else
        {
          csnCredentialFormatPref.setEnabled(true);
        }
      }
      else if (scannerType == 7)
      {
        String userDataPost = userDataPostPref.getValue();
        if ((epcPost.equals("OFF")) && (userDataPost.equals("OFF")))
        {
          ToastSdm.toastInfo(getActivity().getApplicationContext(),
              "You disabled all formats to post data.\nPlease select at least one to post data.", 1);
        }
      }
    }
    else if (key.equals(scanfobModeKey))
    {
      // For type 32, changing the tag type reshapes the post-format tree and pushes the settings
      // at once without a change check.
      if (scannerType == 32)
      {
        SdmHandler.gLogger.putt("onSharedPreferenceChanged, before clickSetupScanner (DX1)\n");
        updateDx1TagType();
        clickSetupScanner(false);
      }
    }
    else if (key.equals(keyboardModeKey))
    {
      SdmHandler.gLogger.putt("onSharedPreferenceChanged, before keyboardModePref (RS4)\n");
      // directModePending keeps the revert made by onDirectModeCancel from opening the dialog
      // again.
      if (!directModePending)
      {
        showDirectModeDialog();
      }
    }
    else if (key.equals(bluesnapTypeKey))
    {
      final String newBluesnapType = bluesnapTypePref.getValue();
      // A value equal to the stored tag_type returns early. This also absorbs the change event
      // fired when restoreBlueSnapType puts the old value back.
      if (scannerParams.tag_type.equals(newBluesnapType))
      {
        SdmHandler.gLogger.putt("onSharedPreferenceChanged PREF_BLUESNAP_TYPE return\n");
        return;
      }
      String[] bluesnapTypes = getResources().getStringArray(R.array.bluesnap_type_sdm);
      
      // Index into bluesnap_type_sdm. Entries 0 and 1 are the ones initPrefsFromParams assigns to
      // DB9 and DEX names, and they are applied straight away. A higher index needs confirmation,
      // because the message says returning takes removing and reconnecting the device. A value not
      // in the array gives -1 and is also applied without asking.
      int ind = Arrays.asList(bluesnapTypes).indexOf(newBluesnapType);
      if (ind > 1)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final SettingsFragment fragment = this;
        
        builder.setCancelable(true);
        builder.setTitle("BlueSnap type");
        String message = String.format("Logic and name of the device %s will changed to '%s'.\nTo back to DB9 or DEX type you will have to remove the device from DeviceManager list and connect the device again.\nAre you sure?",
            new Object[] { deviceName, newBluesnapType });
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            fragment.onBlueSnapConfirm(newBluesnapType, ind, dialog, which);
          }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            fragment.restoreBlueSnapType(dialog, which);
          }
        });
        builder.show();
      }
      else
      {
        // Applies the type on the device and records it in tag_type, so a repeat of the same value
        // later returns early.
        ToastSdm.toastInfo(getActivity(), String.format("Logic and name of the device %s will changed to '%s'", new Object[] { deviceName, newBluesnapType }), Toast.LENGTH_LONG);
        SdmHandler.gLogger.putt("onSharedPreferenceChanged. deviceHandler.changeBlueSnapType[%s]: ind= %d TypeName: %s\n,", new Object[] { deviceAddress, Integer.valueOf(ind), newBluesnapType });
        deviceHandler.changeBlueSnapType(deviceAddress, ind);
        scannerParams.tag_type = newBluesnapType;
      }
    }
  }
  
  /**
   * Reads the device's group flag again and retints the menu. The address argument only goes to
   * the log.
   */
  private void updateGroupSettings(String address)
  {
    if (device != null)
    {
      boolean deviceGroup = device.getDeviceGroup();
      SdmHandler.gLogger.putt("updateGroupSettings: %s [%B]\n", new Object[] { address, Boolean.valueOf(deviceGroup) });
      if (deviceGroup)
      {
        tintMenuItems(0xffff0000);
      }
      else
      {
        tintMenuItems(0xffffffff);
      }
    }
  }
  
  /**
   * The RTS actions, like the tag actions, act only in device state 3; any other state shows the
   * device_isnt_connected_sdm toast.
   */
  public void onRtsLowClick()
  {
    if (device.getDeviceState() == 3)
    {
      sdmHandler.setRTS(deviceAddress, false);
    }
    else
    {
      ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.device_isnt_connected_sdm), 0);
    }
  }
  
  /**
   * Lists the active devices of the same detected type, the current one included, through
   * GroupDeviceAdapter, with this fragment as its DeviceGroupInterface. Back and outside touches
   * are disabled, so OK is the only way out, and it always runs onGlobalOkClick.
   */
  private void showGroupDialog()
  {
    SdmHandler.gLogger.putt("showGloballyDialog\n");
    refreshGroupDevices();
    ListView lv = new ListView(getActivity());
    groupAdapter = new GroupDeviceAdapter(getActivity(), groupDevices, deviceAddress);
    lv.setAdapter(groupAdapter);
    ((GroupDeviceAdapter) groupAdapter).setDeviceGroupInterface(this);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setCancelable(false);
    String message = String.format("Device Type settings\nType: %s",
        new Object[] { ScannerHandler.scannerTypeToString(scannerType) });
    SdmHandler.gLogger.putt("showGloballyDialog\n" + message);
    builder.setTitle(message);
    builder.setMessage("   ");
    builder.setView(lv);
    AlertDialog alertDialog = builder.create();
    alertDialog.setCanceledOnTouchOutside(false);
    final SettingsFragment pref = this;
    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int i)
      {
        pref.onGlobalOkClick(dialog, i);
      }
    });
    alertDialog.show();
  }
  
  /**
   * Rebuilds groupDevices from the active list. It keeps only devices whose detected type equals
   * scannerType, plus the edited device whatever its type. The loop runs backwards so removing an
   * entry does not shift entries still to visit. Detection uses the edited device's BLE service
   * type and the shared isBleDevice flag; any BLE entry sets that flag to true for the rest of the
   * loop and afterwards.
   */
  void refreshGroupDevices()
  {
    groupDevices = new SearchableList<SioDevice>();
    deviceList.FillActiveList(groupDevices);
    for (int i = groupDevices.size() - 1; i >= 0; i--)
    {
      SioDevice dev = groupDevices.get(i);
      String name = dev.getDeviceName();
      if (dev.getDeviceType() == 2)
      {
        isBleDevice = true;
      }
      int tp = ScannerHandler.detectScannerType(name, isBleDevice, device.getBleServiceType());
      if ((tp != scannerType) && (!deviceAddress.equals(dev.getDeviceAddr())))
      {
        groupDevices.remove(dev);
      }
    }
    SdmHandler.gLogger.putt("ActiveGroupDevicesList[type: %d]: %d \n", new Object[] { Integer.valueOf(scannerType), Integer.valueOf(groupDevices.size()) });
  }
  
  /**
   * Replaces each item title with a copy spanned in the given color over its full length. A null
   * menu, as before onCreateOptionsMenu, is skipped.
   */
  void tintMenuItems(int tintColor)
  {
    if (optionsMenu != null)
    {
      for (int i = 0; i < this.optionsMenu.size(); i++)
      {
        MenuItem item = optionsMenu.getItem(i);
        SpannableString spanString = new SpannableString(this.optionsMenu.getItem(i).getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(tintColor), 0, spanString.length(), 0);
        item.setTitle(spanString);
      }
    }
  }
  
  /**
   * Sends a purchase request only when the callback sender and the IAP manager both exist and the
   * manager maps this device name to a non-empty purchase type. Otherwise it returns silently.
   */
  public void onPurchaseScanner()
  {
    SdmHandler.gLogger.putt("SettingsFragment.clickPurchaseScanner: %s\n", new Object[] { deviceName });
    String purchaseType = "";
    CallbacksSender callbacksSender = CallbacksSender.getInstance();
    if (callbacksSender != null)
    {
      IapManager iapManager = sdmHandler.iapManager;
      if (iapManager != null)
      {
        purchaseType = iapManager.getPurchaseTypeByScannerName(deviceName);
        if (purchaseType.length() != 0)
        {
          callbacksSender.purchaseRequest(purchaseType);
        }
      }
    }
  }
  
  /**
   * Only devices that DeviceAbilityChecker counts as legacy readers may clone; others get a toast.
   */
  void cloneID()
  {
    if (DeviceAbilityChecker.isLegacyReaderDevice(deviceName))
    {
      startCloneId();
    }
    else
    {
      ToastSdm.toastInfo(getActivity().getApplicationContext(), getString(R.string.unable_to_clone_id) + "\n" + getResources().getString(R.string.not_uhf_hf_rs4_sdm), 0);
    }
  }
  
  private void startCloneId()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.putExtra("connected_device_address", deviceAddress);
    intent.setComponent(new ComponentName(getActivity().getPackageName(), CloneIDNDEFActivity.class.getName()));
    startActivityForResult(intent, REQUEST_CLONE_ID);
  }
  
  /**
   * Public entry points for the action preferences. Each goes through dispatchPrefAction, which
   * checks the device state and the device family.
   */
  public void onWriteAfi()
  {
    dispatchPrefAction(PREF_ACTION_WRITE_AFI);
  }
  
  public void onWriteDX1()
  {
    dispatchPrefAction(PREF_ACTION_WRITE_DX1);
  }
  
  public void onWriteNDEF()
  {
    dispatchPrefAction(PREF_ACTION_WRITE_NDEF);
  }
  
  public void onWriteUserData()
  {
    dispatchPrefAction(PREF_ACTION_WRITE_USER_DATA);
  }
  
  public void onWriteTag()
  {
    dispatchPrefAction(PREF_ACTION_WRITE_TAG);
  }
  
  /**
   * The first check uses the name argument and the inner ones use deviceName; the only caller here
   * passes deviceName, so they agree. RS4 first shows a note whose Continue button starts the lock
   * activity. Scanfob UHF and HF start it directly.
   */
  private void onTagLockClick(String name)
  {
    if ((ScannerHandler.isDeviceScanfobUHF(name)) || (ScannerHandler.isDeviceScanfobHF(name)) || (ScannerHandler.isDeviceRS4(name)))
    {
      if (ScannerHandler.isDeviceRS4(deviceName))
      {
        showNoteDialog("idChamp RS4 currently supports only tag lock for Mifare Ultralight chips");
      }
      else
      {
        startLockTag(deviceName);
      }
    }
    else
    {
      ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.not_uhf_hf_sdm), Toast.LENGTH_LONG);
    }
  }
  
  /**
   * Lock requires device state 3. In any other state a toast is shown and nothing else happens.
   */
  void waitTagClick()
  {
    if (device.getDeviceState() == 3)
    {
      onTagLockClick(deviceName);
    }
    else
    {
      ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.device_isnt_connected_sdm), 0);
    }
  }
  
  public void onLockTagPrefClick()
  {
    waitTagClick();
  }
  
  private boolean onPacsNf4Click(Preference preference)
  {
    startNf4PacSettings();
    return true;
  }
  
  private boolean onPreferedDataTypeClick(Preference preference)
  {
    startPreferedDataType();
    return true;
  }
  
  /**
   * Rejects a click within 1000 ms of the last accepted one; returning false reports the click as
   * not handled. Example: a click accepted at 5000 ms and another at 5600 ms give 600 < 1000, so
   * the second is dropped.
   */
  private boolean onRs4ConfigClick(Preference preference)
  {
    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
    {
      return false;
    }
    mLastClickTime = SystemClock.elapsedRealtime();
    startRs4Config(deviceAddress);
    return true;
  }
  
  /**
   * Same shared debounce as onRs4ConfigClick. The NF4 config activity's return pushes the
   * settings.
   */
  private boolean onNf4ConfigClick(Preference preference)
  {
    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
    {
      return false;
    }
    mLastClickTime = SystemClock.elapsedRealtime();
    startNf4ContactlessConfig(deviceAddress);
    return true;
  }
  
  /**
   * Same shared debounce. The monitor activity's return refreshes the heartbeat summary and pushes
   * the settings.
   */
  private boolean onMonitorClick(Preference preference)
  {
    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
    {
      return false;
    }
    mLastClickTime = SystemClock.elapsedRealtime();
    startMonitorEpc();
    return true;
  }
  
  /**
   * Sets the device handler to ignore scan mode for this device and shows an info dialog.
   * Cancelling that dialog clears the flag again (onAssignCanceled).
   */
  private void showAssignFingerprint()
  {
    sdmHandler.getDeviceHandler().setIsIgnoreScanMode(deviceAddress, true);
    showProgress(PROGRESS_SHOW_INFO, "Note", "Assign fingerprint");
  }
  
  /**
   * Strips every non-digit and keeps values in 1..17. Anything outside falls to 1, not to the
   * nearest bound: "8 pages" gives 8, and "20" gives 1. The result goes to the slider, its summary
   * and userDataPagesKey, with a synchronous commit.
   */
  void setUserDataPages(String data)
  {
    data = data.replaceAll("[\\D]", "");
    int pages = Integer.parseInt(data);
    if ((pages < 1) || (pages > 17))
    {
      pages = 1;
    }
    SdmHandler.gLogger.putt("SettingsFragment.setUserDataPagesValue. %d\n", new Object[] { Integer.valueOf(pages) });
    pagesSeekBarPref.setmCurrentValue(pages);
    pagesSeekBarPref.setSummary(String.format(getString(R.string.user_data_pages_sdm1), new Object[] { Integer.valueOf(pages) }));
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
    editor.putInt(userDataPagesKey, pages);
    editor.commit();
  }
  
  private void onRawModeNo(DialogInterface dialog, int which)
  {
    rawModePref.setChecked(false);
  }
  
  private void onLockTagOkClick(DialogInterface dialog, int which)
  {
    startLockTag(deviceName);
  }
  
  /**
   * Leaves the box checked. The value is already true when the dialog opens.
   */
  private void onRawModeYes(DialogInterface dialog, int which)
  {
    rawModePref.setChecked(true);
  }
  
  /**
   * Shows five times the slider progress, or "disabled" at 0; progress 3 shows 15. Other
   * preference types are ignored.
   */
  private void updateStreamMonitorSummary(Preference pref)
  {
    if ((pref instanceof StreamMonitorSeekBarPreference))
    {
      StreamMonitorSeekBarPreference scanningTimePref = (StreamMonitorSeekBarPreference) pref;
      int streamMonitorTime = scanningTimePref.getCurrentProgress();
      String valueStr = streamMonitorTime > 0 ? String.format("%d", new Object[] { Integer.valueOf(5 * streamMonitorTime) }) : "disabled";
      pref.setSummary(String.format("Current value is: %s", new Object[] { valueStr }));
    }
  }
  
  /**
   * Fingerprint assignment goes through the same state check but has no device-family check.
   */
  public void onAssignFingerprintClick()
  {
    dispatchPrefAction(PREF_ACTION_WRITE_FINGERPRINT);
  }
  
  /**
   * Clearing groupAdapter first turns later onGroupChanged calls into no-ops. The menu tint then
   * follows the device's group flag.
   */
  private void onGlobalOkClick(DialogInterface dialog, int which)
  {
    groupAdapter = null;
    dialog.dismiss();
    updateGroupSettings(deviceAddress);
  }
  
  private void showInfoDialog(String message)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("SerialDeviceManager");
    builder.setMessage(message);
    
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        noOp(dialog, which);
      }
    });
    builder.show();
  }
  
  /**
   * Puts the stored type back into the list. The resulting change event returns early in
   * onSharedPreferenceChanged because the value equals tag_type.
   */
  private void restoreBlueSnapType(DialogInterface dialog, int which)
  {
    bluesnapTypePref.setValue(scannerParams.tag_type);
  }
  
  /**
   * An inner class so it can reach the fragment's address and device. It refreshes the subtitle
   * only for broadcasts about this device's address. The state extra is only logged; the subtitle
   * reads the state from the device object.
   */
  class SdmBcastReceiver extends BroadcastReceiver
  {
    SdmBcastReceiver()
    {
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      switch (action)
      {
        case "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE":
          String deviceAddress = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS");
          // A missing extra gives null, and equals on the fragment's address then returns false.
          if (SettingsFragment.this.deviceAddress.equals(deviceAddress))
          {
            int state = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0);
            SdmHandler.gLogger.putt("SettingsFragment.setAddress[%s] CONNECTION_STATE=%d\n", new Object[] { SettingsFragment.this.deviceAddress, Integer.valueOf(state) });
            updateActionBarSubtitle(device);
          }
          break;
      }
    }
  }
  
  /**
   * Builds the subtitle from the device name in a fixed color, a space, and the state name from
   * BluetoothThread.getStateName in brackets. The host must be an AppCompatActivity with a support
   * action bar, or the cast or requireNonNull throws.
   */
  private void updateActionBarSubtitle(SioDevice device)
  {
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    String currNamePart = String.format("%s", new Object[] { device.getDeviceName() });
    Spannable currNameClrStr = new SpannableString(currNamePart);
    currNameClrStr.setSpan(new ForegroundColorSpan(-16711936), 0, currNameClrStr.length(), 33);
    String currStatePart = String.format("[%s]", new Object[] { BluetoothThread.getStateName(device.getDeviceState()) });
    SpannableStringBuilder currStateSmallCapStr = new SpannableStringBuilder(currStatePart);
    currStateSmallCapStr.setSpan(new AbsoluteSizeSpan(8), 0, currStatePart.length(), 33);
    Spanned finalSubtitle = (Spanned) TextUtils.concat(new CharSequence[] { currNameClrStr, " ", currStatePart });
    Objects.requireNonNull(actionBar).setSubtitle(finalSubtitle);
  }
  
  /**
   * Can be called from any thread. It posts message 4 (MSG_RESULT_LOCK_TAG) with the result, and
   * the handler closes the progress dialog.
   */
  public static void sendLockTagResult(int result)
  {
    if (messageHandler != null)
    {
      Message msg = messageHandler.obtainMessage(4);
      Bundle bun = new Bundle();
      bun.putInt("result", result);
      msg.setData(bun);
      msg.sendToTarget();
    }
  }
  
  /**
   * Continue starts the lock activity. Cancel has no listener and only closes the dialog.
   */
  private void showNoteDialog(String message)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    
    builder.setTitle("Note");
    builder.setMessage(message);
    final SettingsFragment pref = this;
    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        pref.onLockTagOkClick(dialog, which);
      }
    });
    builder.setNegativeButton("Cancel", null);
    builder.show();
  }
  
  /**
   * writeChanges becomes savePreferencesToDevice's bCheckChanges. False saves and pushes without
   * comparing; true skips saving when nothing differs.
   */
  public void clickSetupScanner(boolean writeChanges)
  {
    SdmHandler.gLogger.putt("SettingsFragment.clickSetupScanner\n");
    savePreferencesToDevice(writeChanges);
  }
  
  /**
   * Shows the device name above the message; the address argument is not shown. The host must be
   * DeviceSettingsActivity.
   */
  private void showWriteResult(String address, String message)
  {
    ((DeviceSettingsActivity) getActivity()).showInfoMessage(String.format("%s\n%s", new Object[] { deviceName, message }), "Write tag result");
  }
  
  private void showAddressToast(String address, String message)
  {
    ToastSdm.toastInfo(getActivity().getApplicationContext(), String.format("Addr:%s\n%s", new Object[] { address, message }), 0);
  }
  
  /**
   * Posts message 1 (MSG_RESULT_WRITE_TAG). The handler only logs command, and it opens a dialog
   * only for result 0.
   */
  public static void sendResult(String address, int command, int result, String message)
  {
    if (messageHandler != null)
    {
      Message msg = messageHandler.obtainMessage(1);
      Bundle bun = new Bundle();
      bun.putString("address", address);
      bun.putInt("command", command);
      bun.putInt("result", result);
      bun.putString("message", message);
      msg.setData(bun);
      msg.sendToTarget();
    }
  }
  
  /**
   * Posts message 3 with an empty bundle. None of the three arguments is passed on.
   */
  public static void sendWaitDone(String address, int command, int result)
  {
    if (messageHandler != null)
    {
      Message msg = messageHandler.obtainMessage(3);
      Bundle bun = new Bundle();
      msg.setData(bun);
      msg.sendToTarget();
    }
  }
  
  /**
   * Every action needs device state 3; each then checks the device family by name. For NF4, user
   * data and NDEF writes are refused when hasDisabledNf4Types finds neither ISO14443B nor ISO15693
   * enabled. An action code with no case does nothing.
   */
  void dispatchPrefAction(int prefAction)
  {
    if (device.getDeviceState() == 3)
    {
      switch (prefAction)
      {
        case PREF_ACTION_WRITE_TAG:
          if (DeviceAbilityChecker.isUhfOrU1862Device(deviceName))
          {
            startWriteTag();
          }
          else
          {
            ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.not_scanfob_uhf_sdm), 0);
          }
          break;
        
        case PREF_ACTION_WRITE_USER_DATA:
          if (DeviceAbilityChecker.isKnownReaderDevice(deviceName))
          {
            if (ScannerHandler.isDeviceNF4(deviceName))
            {
              if (hasDisabledNf4Types())
              {
                ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.nf4_types_not_enabled_userdata), 0);
              }
              else
              {
                startWriteUserData();
              }
            }
            else
            {
              startWriteUserData();
            }
          }
          else
          {
            ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.not_uhf_hf_rs4_sdm), 0);
          }
          break;
        
        case PREF_ACTION_WRITE_NDEF:
          if (!DeviceAbilityChecker.isLegacyReaderDevice(deviceName))
          {
            ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.not_uhf_hf_rs4_sdm), 0);
          }
          else if (ScannerHandler.isDeviceNF4(deviceName))
          {
            if (hasDisabledNf4Types())
            {
              ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.nf4_types_not_enabled), 0);
            }
            else
            {
              startWriteNdef();
            }
          }
          else
          {
            startWriteNdef();
          }
          break;
        
        case PREF_ACTION_WRITE_DX1:
          if (DeviceAbilityChecker.isDx1Device(deviceName))
          {
            startWriteDx1();
          }
          else
          {
            ToastSdm.toastInfo(getActivity().getApplicationContext(), "Not supported. Please use DX1", 0);
          }
          break;
        
        case PREF_ACTION_WRITE_FINGERPRINT:
          showAssignFingerprint();
          break;
        
        case PREF_ACTION_WRITE_AFI:
          if (DeviceAbilityChecker.isHfOrNf4Device(deviceName))
          {
            startWriteAfi();
          }
          else
          {
            ToastSdm.toastInfo(getActivity().getApplicationContext(), "Not supported.\nPlease use NF4 or BB2 reader", 0);
          }
          break;
      }
    }
    else
    {
      ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.device_isnt_connected_sdm), 0);
    }
  }
  
  /**
   * The pulse length comes from the text preference. Text that does not parse, null included,
   * falls back to 1000 and resets the text to "1000", and the pulse is still sent with 1000.
   */
  public void onRtsPulseClick()
  {
    if (device.getDeviceState() == 3)
    {
      int milis = 1000;
      try
      {
        milis = Integer.parseInt(rtsPulseTimePref.getText());
      }
      catch (NumberFormatException nfe)
      {
        System.out.println("Could not parse " + nfe);
        rtsPulseTimePref.setText("1000");
      }
      sdmHandler.setRTSpulse(deviceAddress, milis);
    }
    else
    {
      ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.device_isnt_connected_sdm), 0);
    }
  }
  
  public void onRtsHighClick()
  {
    if (device.getDeviceState() == 3)
    {
      sdmHandler.setRTS(deviceAddress, true);
    }
    else
    {
      ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.device_isnt_connected_sdm), 0);
    }
  }
  
  private void startLockTag(String deviceName)
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setComponent(new ComponentName(getActivity().getPackageName(), LockTagActivity.class.getName()));
    intent.putExtra("device_name", deviceName);
    startActivityForResult(intent, REQUEST_LOCK_TAG);
  }
  
  /**
   * The result returns under REQUEST_WRITE_TAG, with the tag ID in bt_message_data.
   */
  private void startWriteTag()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteTagActivity.class.getName()));
    intent.putExtra("connected_device_address", deviceAddress);
    intent.putExtra("connected_device_name", deviceName);
    intent.putExtra("connected_device_type", scannerType);
    startActivityForResult(intent, REQUEST_WRITE_TAG);
  }
  
  /**
   * For type 32 the tag_type extra comes from the DX1 list; every other type sends the first entry
   * of Constants.TAG_TYPES.
   */
  private void startWriteUserData()
  {
    Intent intent = new Intent(getActivity(), WriteUserDataActivity.class);
    intent.putExtra("connected_device", deviceName);
    if (scannerType == 32)
    {
      intent.putExtra("tag_type", dx1TagTypePref.getValue());
    }
    else
    {
      intent.putExtra("tag_type", Constants.TAG_TYPES[0]);
    }
    intent.putExtra("scanner_type", scannerType);
    startActivityForResult(intent, REQUEST_WRITE_USER_DATA);
  }
  
  /**
   * Loads the NF4 credential profile and returns false as soon as an ISO14443B or ISO15693 format
   * has value 1. Any other value, other types, or an empty format list end in true.
   */
  private boolean hasDisabledNf4Types()
  {
    Nf4CredTypeProfileEngine inst = Nf4CredTypeProfileEngine.getInstance(getActivity());
    inst.loadProfile();
    for (Nf4CredTypeBaseFormat credFormat : inst.profileInfo.getFormats())
    {
      if (credFormat.getType().equals("HFTAG_ISO14443B"))
      {
        if (credFormat.getValue() == 1)
        {
          return false;
        }
      }
      else if ((credFormat.getType().equals("HFTAG_ISO15693")) && (credFormat.getValue() == 1))
      {
        return false;
      }
    }
    return true;
  }
  
  private void startWriteNdef()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteNDEFActivity.class.getName()));
    startActivityForResult(intent, REQUEST_WRITE_TAG_NDEF);
  }
  
  private void startMonitorEpc()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setComponent(new ComponentName(getActivity().getPackageName(), MonitorEPCActivity.class.getName()));
    intent.putExtra("address", deviceAddress);
    startActivityForResult(intent, REQUEST_MONITOR_SCAN);
  }
  
  /**
   * Uses startActivity, not startActivityForResult, so nothing is pushed when the RS4 screen
   * closes.
   */
  public void startRs4Config(String deviceAddress)
  {
    Intent intent = new Intent(getActivity(), RS4ContactlessConfigSettingsActivitySDM.class);
    intent.putExtra("deviceAddress", deviceAddress);
    startActivity(intent);
  }
  
  /**
   * Whatever the result, its return pushes the settings without a change check.
   */
  public void startNf4ContactlessConfig(String deviceAddress)
  {
    Intent intent = new Intent(getActivity(), NF4ContactlessConfigSettingsActivitySDM.class);
    intent.putExtra("deviceAddress", deviceAddress);
    startActivityForResult(intent, REQUEST_NF4_CONTACTLESS_CONFIG);
  }
  
  public void startFacSettings(String deviceAddress)
  {
    Intent intent = new Intent(getActivity(), NF4FACSettingsActivitySDM.class);
    intent.putExtra("deviceAddress", deviceAddress);
    startActivityForResult(intent, REQUEST_SETUP_NF4_FAC);
  }
  
  /**
   * The result returns under REQUEST_WRITE_TAG_NDX, with the NDX string in bt_message_data.
   */
  private void startWriteDx1()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteForDX1FDXHDXActivity.class.getName()));
    intent.putExtra("connected_device_address", deviceAddress);
    intent.putExtra("connected_device_name", deviceName);
    intent.putExtra("connected_device_type", scannerType);
    startActivityForResult(intent, REQUEST_WRITE_TAG_NDX);
  }
  
  /**
   * REQUEST_WRITE_AFI has no case in onActivityResult, so whatever the AFI activity returns is
   * ignored here.
   */
  private void startWriteAfi()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteAfiActivity.class.getName()));
    intent.putExtra("connected_device_address", deviceAddress);
    intent.putExtra("connected_device_name", deviceName);
    intent.putExtra("connected_device_type", scannerType);
    startActivityForResult(intent, REQUEST_WRITE_AFI);
  }
  
  /**
   * Reads every widget back into locals, maps them by scanner type, compares them with
   * scannerParams and writes scannerParams. The result goes to the device object and the device
   * list, and to the handler when the device state is 3. With bCheckChanges false the comparison
   * is skipped and the save always happens; with true and no change, the host is told instead.
   * Group propagation at the end runs in both cases.
   */
  public void savePreferencesToDevice(boolean bCheckChanges)
  {
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB. bCheckChanges=%B\n", new Object[] { Boolean.valueOf(bCheckChanges) });
    // Default sources. The branches below fill the same four locals from other widgets depending
    // on the type.
    String tag_type = tagTypePref.getValue();
    boolean rfid_constant_read = enableBeepPref.isChecked();
    String tid_posting_format = tidPostPref.getValue();
    boolean batch_mode = batchModePref.isChecked();
    // Type 29 stores the unit type in tag_type, the round-down box in bBeep, the round-down value
    // in tid_posting_format and the show-unit-type box in batch_mode. Type 39 stores the
    // ignore-unstable box in batch_mode. Type 0 and DB9 or DEX names take tag_type from the
    // BlueSnap list. initPrefsFromParams fills unitTypePref from tag_type, and both of those boxes
    // from batch_mode.
    if (scannerType == 29)
    {
      tag_type = unitTypePref.getValue();
      rfid_constant_read = roundDownEnablePref.isChecked();
      tid_posting_format = roundDownValuePref.getValue();
      batch_mode = showUnitTypePref.isChecked();
    }
    else if (scannerType == 39)
    {
      batch_mode = ignoreUnstablePref.isChecked();
    }
    else if ((scannerType == 0) || (ScannerHandler.isDeviceDB9(deviceName)) || (ScannerHandler.isDeviceDEX(deviceName)))
    {
      tag_type = bluesnapTypePref.getValue();
    }
    // A null list value becomes empty, so the tag_type comparison below cannot throw on it.
    if (tag_type == null)
    {
      tag_type = "";
    }
    String epc_posting_format = epcPostPref.getValue();
    String pc_posting_format = pcPostPref.getValue();
    String crc_posting_format = crcPostPref.getValue();
    String byteOrder = byteOrderPostPref.getValue();
    String utidu_posting_format = utiduPostPref.getValue();
    String userdata_posting_format = userDataPostPref.getValue();
    String userdata_size = userDataSizePref.getText();
    // For type 32 the user data size is the page count from the slider, not the typed size.
    if (scannerType == 32)
    {
      userdata_size = String.valueOf(pagesSeekBarPref.getCurrentProgress());
    }
    String rfid_delimiter = separatorPref.getValue();
    // May be null. A null is neither compared nor stored, so the old format stays.
    String rs4CredentialFormat = csnCredentialFormatPref.getValue();
    String scanfob_mode = dx1TagTypePref.getValue();
    boolean bRawMode = rawModePref.isChecked();
    boolean rfid_rssi_post = rssiPostPref.isChecked();
    // The local rfid_constant_read above carries the beep box and ends up in bBeep. This
    // rfid_constant_read_mode carries the constant-read box and is stored in
    // scannerParams.rfid_constant_read.
    boolean rfid_constant_read_mode = constantReadPref.isChecked();
    boolean show_tech_info = showTechInfoPref.isChecked();
    boolean keyboard_mode = keyboardModePref.isChecked();
    int rfid_scanning_time = scanningTimePref.getCurrentProgress();
    int rfid_interval_time = intervalTimePref.getCurrentProgress();
    int delay_ble_block = delayBleBlockPref.getCurrentProgress();
    int rfid_reader_power = readerPowerPref.getCurrentProgress();
    int stream_monitor_time = streamMonitorPref.getCurrentProgress();
    int packet_by_timer = packetByTimerPref.getCurrentProgress();
    int watch_dog_timer = watchDogTimerPref.getCurrentProgress();
    int id_bit_count = idBitSeekBarPref.getCurrentProgress();
    boolean nf4_fac_post = nf4FacCheckboxPref.isChecked();
    boolean id_bit_side = idBitSideCheckPref.isChecked();
    int nf4SearchDelay = nf4SearchDelayPref.getCurrentProgress();
    // Undoes the display offsets of applyPowerRange: types 17 and 18 show stored+10, and types 20,
    // 24 and 38 show stored+1. Example: type 17 with the slider at 25 saves 15. For 17 and 18,
    // batch_mode is true when the RFID/barcode list holds anything but entry 0, the reverse of
    // initPrefsFromParams.
    if ((scannerType == 17) || (scannerType == 18))
    {
      rfid_reader_power -= 10;
      batch_mode = !rfidOrBarcodePref.getValue().equals(getResources().getStringArray(R.array.rfid_or_barcode_arr_sdm)[0]);
    }
    else if ((scannerType == 20) || (scannerType == 24) || (scannerType == 38))
    {
      rfid_reader_power--;
    }
    // Both flags map list names back to byte codes through startByteCode. Names it does not know
    // become 0.
    int iStartByte = startByteCode(startBytePref.getValue());
    int iActionByte = startByteCode(actionBytePref.getValue());
    boolean autoclear_batch = autoclearBatchPref.isChecked();
    boolean setup_time = setupTimePref.isChecked();
    String autoOffText = autoOffTimePref.getValue();
    
    // Reduces the auto-off entry to minutes: "5 min" loses its space and "min", becomes 5 and
    // gives 300 seconds. Never, AlwaysOn, entry 6 of the 4000 list, and any text that still does
    // not parse all become 0.
    autoOffText = autoOffText.replace(" ", "");
    autoOffText = autoOffText.replace("min", "");
    autoOffText = autoOffText.replace("Never", "0");
    autoOffText = autoOffText.replace(getResources().getStringArray(R.array.auto_off_time_arr_4000_sdm)[6], "0");
    autoOffText = autoOffText.replace("AlwaysOn", "0");
    int autoOffMinutes = 0;
    try
    {
      autoOffMinutes = Integer.parseInt(autoOffText);
    }
    catch (NumberFormatException e)
    {
      autoOffMinutes = 0;
    }
    int iAutoOffTime = 60 * autoOffMinutes;
    // Empty text counts as 0. updatePreferenceSummary and initPrefsFromParams both keep this value
    // within 0..128.
    String fixedDigitsText = fixedDigitsPref.getText();
    if (fixedDigitsText.length() == 0)
    {
      fixedDigitsText = "0";
    }
    int FixedNumberDigits = Integer.valueOf(fixedDigitsText).intValue();
    // Antenna bitmask. Bit 0 is set only for type 38, and bits 1 to 3 follow antenna boxes 1 to 3.
    // Example: type 38 with boxes 1 and 3 checked gives 1+2+8 = 11. initPrefsFromParams reads bits
    // 2, 4 and 8 back into the same boxes.
    int antennas = 0;
    if (scannerType == 38)
    {
      antennas = 1;
    }
    if (antenna1Pref.isChecked())
    {
      antennas += 2;
    }
    if (antenna2Pref.isChecked())
    {
      antennas += 4;
    }
    if (antenna3Pref.isChecked())
    {
      antennas += 8;
    }
    // Position of the chosen entry in antenna_post_sdm, 1 or 2, and 0 otherwise.
    // initPrefsFromParams indexes the same array with it.
    int antenna_post_type = 0;
    if (antennaPostPref.getValue().equals(getResources().getStringArray(R.array.antenna_post_sdm)[1]))
    {
      antenna_post_type = 1;
    }
    else if (antennaPostPref.getValue().equals(getResources().getStringArray(R.array.antenna_post_sdm)[2]))
    {
      antenna_post_type = 2;
    }
    // The group flag lives on the device. Copying it into scannerParams means a change to it alone
    // counts as a change.
    boolean bGroup = device.getDeviceGroup();
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  tag_type or unit type = %s\n", new Object[] { tag_type });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  epc_posting_format = %s\n", new Object[] { epc_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  pc_posting_format = %s\n", new Object[] { pc_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  crc_posting_format = %s\n", new Object[] { crc_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  byte order format = %s\n", new Object[] { byteOrder });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  tid_posting_format or round enable (DISTO scanner) = %s\n", new Object[] { tid_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  utidu_posting_format = %s\n", new Object[] { utidu_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  userdata_posting_format = %s\n", new Object[] { userdata_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  userdata_size = %s\n", new Object[] { userdata_size });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  rfid_delimiter = %s\n", new Object[] { rfid_delimiter });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  antenna_post_type = %s\n", new Object[] { Integer.valueOf(antenna_post_type) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  rfid_rssi_post = %b\n", new Object[] { Boolean.valueOf(rfid_rssi_post) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  rfid_constant_read = %b\n", new Object[] { Boolean.valueOf(rfid_constant_read_mode) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  rfid_scanning_time = %d\n", new Object[] { Integer.valueOf(rfid_scanning_time) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  rfid_interval_time = %d\n", new Object[] { Integer.valueOf(rfid_interval_time) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  delay_ble_block = %d\n", new Object[] { Integer.valueOf(delay_ble_block) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  rfid_reader_power = %d\n", new Object[] { Integer.valueOf(rfid_reader_power) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  bRawMode = %b\n", new Object[] { Boolean.valueOf(bRawMode) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  bBeep (or round enable DISTO scanner)= %b\n", new Object[] { Boolean.valueOf(rfid_constant_read) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  StartByte = %d\n", new Object[] { Integer.valueOf(iStartByte) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  ActionByte = %d\n", new Object[] {
        Integer.valueOf(iActionByte) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  scanfob mode = %s\n", new Object[] { scanfob_mode });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  batch_mode or show_unit_type = %B\n", new Object[] { Boolean.valueOf(batch_mode) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  autoclear_batch = %B\n", new Object[] { Boolean.valueOf(autoclear_batch) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  setup_time = %B\n", new Object[] { Boolean.valueOf(setup_time) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  stream_monitor_time = %d\n", new Object[] { Integer.valueOf(stream_monitor_time) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  packet_by_timer = %d\n", new Object[] { Integer.valueOf(packet_by_timer) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  iAutoOffTime = %d\n", new Object[] { Integer.valueOf(iAutoOffTime) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  rs4CredentialFormat = %s\n", new Object[] { rs4CredentialFormat });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  FixedNumberDigits = %s\n", new Object[] { Integer.valueOf(FixedNumberDigits) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  watch_dog_timer = %d\n", new Object[] { Integer.valueOf(watch_dog_timer) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  id_bit_count = %d\n", new Object[] { Integer.valueOf(id_bit_count) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  nf4_fac_post = %b\n", new Object[] { Boolean.valueOf(nf4_fac_post) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  bGroup = %b\n", new Object[] { Boolean.valueOf(bGroup) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  id_bit_count_side = %b\n", new Object[] { Boolean.valueOf(id_bit_side) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  show_tech_info = %b\n", new Object[] { Boolean.valueOf(show_tech_info) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  keyboard_mode = %b\n", new Object[] { Boolean.valueOf(keyboard_mode) });
    SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  nf4_search_delay = %b\n", new Object[] { Integer.valueOf(nf4SearchDelay) });
    
    // delay_ble_block is compared and stored separately, before the main check, and it is not part
    // of that comparison. A change to it forces the save even when nothing else differs.
    boolean bWasChanged = false;
    if (delay_ble_block != scannerParams.delay_ble_block)
    {
      scannerParams.delay_ble_block = delay_ble_block;
      bWasChanged = true;
    }
    boolean settingsChanged = false;
    // Any one differing field sets settingsChanged. The comparison runs only when bCheckChanges is
    // set.
    if (bCheckChanges) {
      if ((!tag_type.equals(scannerParams.tag_type)) || (!epc_posting_format.equals(scannerParams.epc_posting_format)) || (!pc_posting_format.equals(scannerParams.pc_posting_format)) || (!crc_posting_format.equals(scannerParams.crc_posting_format)) || (!tid_posting_format.equals(scannerParams.tid_posting_format)) || (!utidu_posting_format.equals(scannerParams.utidu_posting_format)) || (!userdata_posting_format.equals(scannerParams.userdata_posting_format)) || (!userdata_size.equals(scannerParams.userdata_size)) || (!rfid_delimiter.equals(scannerParams.rfid_delimiter)) || (rfid_rssi_post != scannerParams.rfid_rssi_post) || (rfid_constant_read_mode != scannerParams.rfid_constant_read) || (rfid_scanning_time != scannerParams.rfid_scanning_time) || (rfid_interval_time != scannerParams.rfid_interval_time) || (rfid_reader_power != scannerParams.rfid_reader_power) || (bRawMode != scannerParams.bRawMode) || (rfid_constant_read != scannerParams.bBeep) || (!scanfob_mode.equals(scannerParams.rfid_scanfob_nfc_mode)) || (iStartByte != scannerParams.iStartByte) || (iActionByte != scannerParams.iActionByte) || (batch_mode != scannerParams.batch_mode) || (autoclear_batch != scannerParams.autoclear_batch) || (setup_time != scannerParams.setup_time) || (stream_monitor_time != scannerParams.stream_monitor_time) || (packet_by_timer != scannerParams.packet_by_timer) || (iAutoOffTime != scannerParams.auto_off_time) || (!byteOrder.equals(scannerParams.byteOrderPost)) || ((rs4CredentialFormat != null) && (!rs4CredentialFormat.equals(scannerParams.RS4PACSCredentialFormat))) || (FixedNumberDigits != scannerParams.fixed_number_digits) || (antennas != scannerParams.antennas) || (scannerParams.antenna_post_type != antenna_post_type) || (watch_dog_timer != scannerParams.watch_dog_timer) || (id_bit_count != scannerParams.id_bit_count) || (nf4_fac_post != scannerParams.nf4_fac_post) || (id_bit_side != scannerParams.id_bit_count_side) || (show_tech_info != scannerParams.show_tech_info) || (keyboard_mode != scannerParams.keyboard_mode) || (bGroup != scannerParams.bGroup) || (nf4SearchDelay != scannerParams.nf4_search_tag_delay))
      {
        settingsChanged = true;
      }
    }
    // Nothing to save, so the host is told instead. Group propagation below still runs.
    if ((!settingsChanged) && (bCheckChanges) && (!bWasChanged))
    {
      SdmHandler.gLogger.putt("SettingsFragment.savePreferencesToDeviceDB.  SETTINGS NOT CHANGED\n");
      ((DeviceSettingsActivity) getActivity()).onSettingsNotChanged();
    }
    else
    {
      scannerParams.tag_type = tag_type;
      scannerParams.epc_posting_format = epc_posting_format;
      scannerParams.pc_posting_format = pc_posting_format;
      scannerParams.crc_posting_format = crc_posting_format;
      scannerParams.tid_posting_format = tid_posting_format;
      scannerParams.utidu_posting_format = utidu_posting_format;
      scannerParams.userdata_posting_format = userdata_posting_format;
      scannerParams.userdata_size = userdata_size;
      scannerParams.rfid_delimiter = rfid_delimiter;
      scannerParams.rfid_rssi_post = rfid_rssi_post;
      scannerParams.rfid_constant_read = rfid_constant_read_mode;
      scannerParams.rfid_scanning_time = rfid_scanning_time;
      scannerParams.rfid_interval_time = rfid_interval_time;
      scannerParams.rfid_reader_power = rfid_reader_power;
      scannerParams.rfid_scanfob_nfc_mode = scanfob_mode;
      scannerParams.bRawMode = bRawMode;
      scannerParams.bBeep = rfid_constant_read;
      scannerParams.iStartByte = iStartByte;
      scannerParams.iActionByte = iActionByte;
      scannerParams.batch_mode = batch_mode;
      scannerParams.autoclear_batch = autoclear_batch;
      scannerParams.setup_time = setup_time;
      scannerParams.stream_monitor_time = stream_monitor_time;
      scannerParams.packet_by_timer = packet_by_timer;
      scannerParams.auto_off_time = iAutoOffTime;
      scannerParams.byteOrderPost = byteOrder;
      if (rs4CredentialFormat != null)
      {
        scannerParams.RS4PACSCredentialFormat = rs4CredentialFormat;
      }
      scannerParams.fixed_number_digits = FixedNumberDigits;
      scannerParams.antennas = antennas;
      scannerParams.antenna_post_type = antenna_post_type;
      scannerParams.watch_dog_timer = watch_dog_timer;
      scannerParams.id_bit_count = id_bit_count;
      scannerParams.nf4_fac_post = nf4_fac_post;
      scannerParams.id_bit_count_side = id_bit_side;
      scannerParams.bGroup = bGroup;
      scannerParams.show_tech_info = show_tech_info;
      scannerParams.keyboard_mode = keyboard_mode;
      scannerParams.nf4_search_tag_delay = nf4SearchDelay;
      
      // Order: the device object, the device list, the host callback, then the handler. The
      // handler is called only in device state 3.
      SioDeviceAccessorMain.getDevice().setScannerParams(device, scannerParams);
      SdmHandler.gLogger.putt("Before update scanner params1\n");
      deviceList.UpdateScannerParameters(deviceAddress, scannerParams);
      
      ((DeviceSettingsActivity) getActivity()).onSettingsSaved(deviceAddress, bCheckChanges);
      if (device.getDeviceState() == 3)
      {
        deviceHandler.setScannerSettings(deviceAddress);
      }
    }
    // For a grouped device, the parameters that sdmHandler holds for this address are copied to
    // every other device in the same-type list whose group flag is also set. This runs even when
    // the check above found no change.
    if (bGroup)
    {
      SdmHandler.gLogger.putt("SettingsFragment.GROUP [%s]\n", new Object[] { deviceAddress });
      refreshGroupDevices();
      ScannerParams sParams = sdmHandler.getScannerSettings(deviceAddress);
      for (int i = 0; i < groupDevices.size(); i++)
      {
        SioDevice dev = groupDevices.get(i);
        if ((dev != null) && (!dev.getDeviceAddr().equals(deviceAddress)))
        {
          String addr = dev.getDeviceAddr();
          if (dev.getDeviceGroup())
          {
            SdmHandler.gLogger.putt("SettingsFragment.GROUP.setScannerSettings: [%s -> %s]\n", new Object[] { deviceAddress, addr });
            sdmHandler.setScannerSettings(dev.getDeviceAddr(), sParams);
          }
        }
      }
    }
  }
  
  /**
   * Inverse of startByteCode. Codes 36, 13, 10, 3 and 2 map to their named strings, and any other
   * code maps to none_sdm, which saves back as 0. Example: 13 gives cr_sdm, which startByteCode
   * turns back into 13.
   */
  String startByteName(int b)
  {
    switch (b)
    {
      case 36:
        return getString(R.string.bucks_sdm);
      case 13:
        return getString(R.string.cr_sdm);
      case 10:
        return getString(R.string.lf_sdm);
      case 3:
        return getString(R.string.etx_sdm);
      case 2:
        return getString(R.string.stx_sdm);
      default:
        return getString(R.string.none_sdm);
    }
  }
  
  /**
   * Case-insensitive match against the same strings; unmatched text gives 0. A null argument
   * throws.
   */
  int startByteCode(String b)
  {
    if (b.equalsIgnoreCase(getString(R.string.none_sdm)))
    {
      return 0;
    }
    if (b.equalsIgnoreCase(getString(R.string.stx_sdm)))
    {
      return 2;
    }
    if (b.equalsIgnoreCase(getString(R.string.etx_sdm)))
    {
      return 3;
    }
    if (b.equalsIgnoreCase(getString(R.string.lf_sdm)))
    {
      return 10;
    }
    if (b.equalsIgnoreCase(getString(R.string.cr_sdm)))
    {
      return 13;
    }
    if (b.equalsIgnoreCase(getString(R.string.bucks_sdm)))
    {
      return 36;
    }
    return 0;
  }
  
  /**
   * Prunes the inflated tree to what the scanner supports, removing whole categories and single
   * preferences. For RFID scanners it removes every post-format item and then adds back a subset
   * chosen by device name. removePreference on an item already gone returns false, so the
   * overlapping removals below do no harm.
   */
  public void loadScannerInfo(String deviceName, ScannerParams scannerParams)
  {
    PreferenceScreen appSettingsCat = (PreferenceScreen) findPreference("app_settings");
    PreferenceCategory postFormatCat = (PreferenceCategory) findPreference("post_format_cat");
    PreferenceCategory postFormatCat1 = (PreferenceCategory) findPreference("post_format_cat1");
    PreferenceCategory tagTypeCat = (PreferenceCategory) findPreference("tag_type_cat");
    PreferenceCategory timingCat = (PreferenceCategory) findPreference("timing_cat");
    PreferenceCategory powerCat = (PreferenceCategory) findPreference("power_cat");
    PreferenceCategory commonCat = (PreferenceCategory) findPreference("common_cat");
    PreferenceCategory additTagCat = (PreferenceCategory) findPreference("addit_tag_cat");
    PreferenceCategory batchCat = (PreferenceCategory) findPreference("batch_cat");
    PreferenceCategory postFlagsCat = (PreferenceCategory) findPreference("post_flags_cat");
    PreferenceCategory dataStreamCat = (PreferenceCategory) findPreference("data_stream_cat");
    PreferenceCategory rtsLineCat = (PreferenceCategory) findPreference("rts_line_cat");
    PreferenceCategory antennaCat = (PreferenceCategory) findPreference("antenna_cat");
    csnCredentialCategory = (PreferenceScreen) findPreference("csn_credential_category");
    PreferenceCategory bluesnapTypeCat = (PreferenceCategory) findPreference("bluesnap_type_cat");
    
    // Set to false later for type 23 in keyboard mode, which sends that device down the non-RFID
    // branch.
    boolean bRfidScanner = ScannerHandler.isRfidScanner(deviceName, isBleDevice, device.getBleServiceType());
    SdmHandler.gLogger.putt("SettingsFragment.ScannerType=%d\n", new Object[] { Integer.valueOf(scannerType) });
    SdmHandler.gLogger.putt("SettingsFragment.bRfidScanner=%B\n", new Object[] { Boolean.valueOf(bRfidScanner) });
    if (device.getDeviceGroup())
    {
      tintMenuItems(0xffff0000);
    }
    else
    {
      tintMenuItems(0xffffffff);
    }
    // The NF4 PACS and preferred-type entries start hidden and come back only for type 37. The
    // ignore-unstable box also starts hidden here.
    postFormatCat.removePreference(pacsNf4Pref);
    postFormatCat.removePreference(preferedEpcCsnPostPref);
    postFormatCat.removePreference(ignoreUnstablePref);
    // The BlueSnap type group stays only for DB9 and DEX names.
    if ((!ScannerHandler.isDeviceDB9(deviceName)) && (!ScannerHandler.isDeviceDEX(deviceName))) {
      appSettingsCat.removePreference(bluesnapTypeCat);
    }
    // The purchase entry is always removed.
    appSettingsCat.removePreference(purchaseScannerPref);
    // Type 33 loses the common, data stream and post-flag groups but keeps the RTS line group.
    // Every other type loses the RTS group.
    if (scannerType == 33)
    {
      appSettingsCat.removePreference(commonCat);
      appSettingsCat.removePreference(dataStreamCat);
      appSettingsCat.removePreference(postFlagsCat);
    }
    else
    {
      appSettingsCat.removePreference(rtsLineCat);
    }
    // Only type 22 keeps the PC and CRC post lists, and it also enables the stream monitor slider.
    if (scannerType == 22)
    {
      streamMonitorPref.setEnabled(true);
    }
    else
    {
      postFormatCat.removePreference(pcPostPref);
      postFormatCat.removePreference(crcPostPref);
    }
    // Types 0, 34 and 106 lose RSSI and constant read but keep the start and action flags
    // editable; all other types see the flags disabled. Type 106 then also disables the flags and
    // loses the timing group.
    if ((scannerType == 0) || (scannerType == 34) || (scannerType == 106))
    {
      commonCat.removePreference(rssiPostPref);
      commonCat.removePreference(constantReadPref);
    }
    else
    {
      actionBytePref.setEnabled(false);
      startBytePref.setEnabled(false);
    }
    if (scannerType == 106)
    {
      actionBytePref.setEnabled(false);
      startBytePref.setEnabled(false);
      appSettingsCat.removePreference(timingCat);
    }
    // Batch options are kept only for Scanfob names.
    if (!ScannerHandler.isDeviceScanfob(deviceName))
    {
      appSettingsCat.removePreference(batchCat);
    }
    // The beep box is kept only for the listed types, and RSSI posting only for types 8, 20, 24,
    // 38 and 9.
    if ((scannerType != 6) && (scannerType != 7) && (scannerType != 3) && (scannerType != 21) && (scannerType != 41) && (scannerType != 16) && (scannerType != 31) && (scannerType != 37) && (scannerType != 102) && (scannerType != 103) && (scannerType != 105)) {
      commonCat.removePreference(enableBeepPref);
    }
    if ((scannerType != 8) && (scannerType != 20) && (scannerType != 24) && (scannerType != 38) && (scannerType != 9)) {
      commonCat.removePreference(rssiPostPref);
    }
    // The second post-format group shows only for types 29 and 39. Type 39 keeps just the
    // ignore-unstable box, editable only when checkRegistrationCode returns 2 for the stored key.
    // Type 29 keeps the unit type items without that box.
    if ((scannerType != 29) && (scannerType != 39))
    {
      appSettingsCat.removePreference(postFormatCat1);
    }
    else if (scannerType == 39)
    {
      postFormatCat1.removePreference(unitTypePref);
      postFormatCat1.removePreference(showUnitTypePref);
      postFormatCat1.removePreference(roundDownEnablePref);
      postFormatCat1.removePreference(roundDownValuePref);
      String regKey = sdmHandler.getRegKey();
      int bval = sdmHandler.checkRegistrationCode(regKey);
      ignoreUnstablePref.setEnabled(bval == 2);
    }
    else
    {
      postFormatCat1.removePreference(ignoreUnstablePref);
    }
    // The RS4 config, the CSN credential format and keyboard mode belong to type 23 only.
    if (scannerType != 23)
    {
      tagTypeCat.removePreference(rs4ContactlessConfigPref);
      postFormatCat.removePreference(csnCredentialFormatPref);
      commonCat.removePreference(keyboardModePref);
    }
    // Type 23 relabels EPC post as CSN post and disables the credential format when posting is
    // off, as onSharedPreferenceChanged does on later edits. In keyboard mode it also hides RSSI,
    // constant read and the RS4 items, and it is handled as non-RFID below.
    if (scannerType == 23)
    {
      epcPostPref.setTitle(getString(R.string.rs4_csn_post_sdm));
      epcPostPref.setDialogTitle(getString(R.string.rs4_csn_post_sdm));
      
      String epcPost = epcPostPref.getValue();
      if (epcPost.equals(getString(R.string.scanner_data_post_arr_sdm_off)))
      {
        csnCredentialFormatPref.setEnabled(false);
      }
      if (this.scannerParams.keyboard_mode)
      {
        commonCat.removePreference(rssiPostPref);
        commonCat.removePreference(constantReadPref);
        tagTypeCat.removePreference(rs4ContactlessConfigPref);
        postFormatCat.removePreference(csnCredentialFormatPref);
        bRfidScanner = false;
      }
    }
    else if ((scannerType == 5) || (scannerType == 7) || (scannerType == 19) || (scannerType == 31))
    {
      // Types 5, 7, 19 and 31 relabel EPC post as CSN post.
      epcPostPref.setTitle(getString(R.string.csn_post_sdm));
      epcPostPref.setDialogTitle(getString(R.string.csn_post_sdm));
    }
    else if (scannerType == 37)
    {
      // Type 37 relabels EPC post for CSN/PACS, adds back the two NF4 entries removed at the
      // start, and hides the scanfob mode list. When the bit count is above 0 it also shows the
      // count in the category summary.
      epcPostPref.setTitle(getString(R.string.csn_pacs_post));
      epcPostPref.setDialogTitle(getString(R.string.csn_pacs_post));
      postFormatCat.addPreference(pacsNf4Pref);
      postFormatCat.addPreference(preferedEpcCsnPostPref);
      tagTypeCat.removePreference(scanfobModeListPref);
      int id_bit_count = idBitSeekBarPref.getCurrentProgress();
      if ((id_bit_count > 0) && (csnCredentialCategory != null))
      {
        csnCredentialCategory.setSummary("CSN bit count enabled. Bit count: " + idBitSeekBarPref.getCurrentProgress() + " PAC Format: " + (idBitSideCheckPref.isChecked() ? "on" : "off"));
      }
    }
    // All NF4-only items are dropped for every type except 37.
    if (scannerType != 37)
    {
      commonCat.removePreference(showTechInfoPref);
      if (csnCredentialCategory != null)
      {
        postFormatCat.removePreference(csnCredentialCategory);
      }
      postFormatCat.removePreference(idBitSeekBarPref);
      postFormatCat.removePreference(idBitSideCheckPref);
      postFormatCat.removePreference(nf4FacCheckboxPref);
      tagTypeCat.removePreference(nf4ContactlessConfigPref);
      timingCat.removePreference(nf4SearchDelayPref);
      additTagCat.removePreference(writeAfiPref);
    }
    // Auto-off is kept only for types 6, 7, 22, 26 and 16, RFID-or-barcode only for type 17, and
    // the antenna options and watchdog only for type 38.
    if ((scannerType != 6) && (scannerType != 7) && (scannerType != 22) && (scannerType != 26) && (scannerType != 16)) {
      commonCat.removePreference(autoOffTimePref);
    }
    if (scannerType != 17) {
      commonCat.removePreference(rfidOrBarcodePref);
    }
    if (scannerType != 38)
    {
      appSettingsCat.removePreference(antennaCat);
      postFormatCat.removePreference(antennaPostPref);
      commonCat.removePreference(watchDogTimerPref);
    }
    // RFID branch, with type 106 excluded. Non-BLE devices lose the BLE block delay, and the power
    // group stays only when applyPowerRange accepts the type. All post lists are removed and EPC
    // write and lock start disabled; each device family below then restores its own set.
    if ((bRfidScanner) && (scannerType != 106))
    {
      if (!isBleDevice) {
        timingCat.removePreference(delayBleBlockPref);
      }
      boolean applyRssi = applyPowerRange(scannerType, scannerParams.rfid_reader_power);
      if (!applyRssi)
      {
        appSettingsCat.removePreference(powerCat);
      }
      postFormatCat.removePreference(tagTypePref);
      postFormatCat.removePreference(epcPostPref);
      postFormatCat.removePreference(tidPostPref);
      postFormatCat.removePreference(utiduPostPref);
      postFormatCat.removePreference(userDataPostPref);
      postFormatCat.removePreference(userDataSizeListPref);
      postFormatCat.removePreference(userDataSizePref);
      postFormatCat.removePreference(separatorPref);
      postFormatCat.removePreference(pagesSeekBarPref);
      
      writeEpcPref.setEnabled(false);
      lockTagPref.setEnabled(false);
      additTagCat.removePreference(writeNdxPref);
      if (deviceName != null)
      {
        assignFingerprintPref.setEnabled(false);
        // IP30 keeps EPC, TID, user data and separator items, loses constant read, and enables EPC
        // writing again.
        if (ScannerHandler.isDeviceIP30(deviceName))
        {
          postFormatCat.addPreference(epcPostPref);
          postFormatCat.addPreference(tidPostPref);
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          commonCat.removePreference(constantReadPref);
          writeEpcPref.setEnabled(true);
        }
        else if (ScannerHandler.isDeviceScanfobUHF(deviceName))
        {
          // Scanfob UHF keeps TID posting but forces unique-TID posting to entry 0 of
          // DATA_POSTING_FORMAT_LIST. It enables EPC write and lock and disables NDEF writes.
          postFormatCat.addPreference(epcPostPref);
          postFormatCat.addPreference(tidPostPref);
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          utiduPostPref.setValue(Constants.DATA_POSTING_FORMAT_LIST[0]);
          intervalTimePref.setEnabled(true);
          scanningTimePref.setEnabled(true);
          userDataSizePref.setEnabled(true);
          writeEpcPref.setEnabled(true);
          lockTagPref.setEnabled(true);
          writeNdefPref.setEnabled(false);
        }
        else if ((ScannerHandler.isDeviceScanfobHF(deviceName)) || (ScannerHandler.isDeviceVWand(deviceName)))
        {
          // Scanfob HF and VWand force both TID and unique-TID posting to entry 0 and remove the
          // lock and EPC write entries altogether.
          postFormatCat.addPreference(epcPostPref);
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          tidPostPref.setValue(Constants.DATA_POSTING_FORMAT_LIST[0]);
          utiduPostPref.setValue(Constants.DATA_POSTING_FORMAT_LIST[0]);
          intervalTimePref.setEnabled(true);
          scanningTimePref.setEnabled(true);
          userDataSizePref.setEnabled(true);
          additTagCat.removePreference(lockTagPref);
          additTagCat.removePreference(writeEpcPref);
        }
        else if (ScannerHandler.isDeviceRS4(deviceName))
        {
          // RS4 forces TID and unique-TID posting to entry 0, like HF, but keeps lock enabled.
          postFormatCat.addPreference(epcPostPref);
          
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          tidPostPref.setValue(Constants.DATA_POSTING_FORMAT_LIST[0]);
          utiduPostPref.setValue(Constants.DATA_POSTING_FORMAT_LIST[0]);
          intervalTimePref.setEnabled(true);
          scanningTimePref.setEnabled(true);
          userDataSizePref.setEnabled(true);
          lockTagPref.setEnabled(true);
        }
        else if (ScannerHandler.isDeviceUhf1153(deviceName))
        {
          // The 1153 model keeps every post list but loses the timing and tag-type groups.
          postFormatCat.addPreference(epcPostPref);
          
          postFormatCat.addPreference(tidPostPref);
          postFormatCat.addPreference(utiduPostPref);
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          appSettingsCat.removePreference(timingCat);
          appSettingsCat.removePreference(tagTypeCat);
        }
        else if (ScannerHandler.isDeviceUhf1128(deviceName))
        {
          // The 1128 model gets the same set as the 1153 branch.
          postFormatCat.addPreference(epcPostPref);
          
          postFormatCat.addPreference(tidPostPref);
          postFormatCat.addPreference(utiduPostPref);
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          appSettingsCat.removePreference(timingCat);
          appSettingsCat.removePreference(tagTypeCat);
        }
        else if (ScannerHandler.isDeviceU1862(deviceName))
        {
          postFormatCat.addPreference(epcPostPref);
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          writeEpcPref.setEnabled(true);
        }
        else if (ScannerHandler.isDeviceNF2(deviceName))
        {
          appSettingsCat.removePreference(tagTypeCat);
          postFormatCat.addPreference(epcPostPref);
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          writeUserDataPref.setEnabled(true);
          writeNdefPref.setEnabled(true);
        }
        else if (ScannerHandler.isDeviceNF4(deviceName))
        {
          // NF4 keeps EPC and user data posting without a separator list and enables fingerprint,
          // user data and NDEF writes.
          postFormatCat.addPreference(epcPostPref);
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          assignFingerprintPref.setEnabled(true);
          writeUserDataPref.setEnabled(true);
          writeNdefPref.setEnabled(true);
        }
        
        else if ((ScannerHandler.isDeviceScanfobQID(deviceName)) || (ScannerHandler.isDeviceEUA(deviceName)) || (ScannerHandler.isDeviceEUB4(deviceName)))
        {
          postFormatCat.addPreference(epcPostPref);
          
          postFormatCat.addPreference(userDataPostPref);
          postFormatCat.addPreference(userDataSizePref);
          postFormatCat.addPreference(separatorPref);
          intervalTimePref.setEnabled(true);
          scanningTimePref.setEnabled(true);
          userDataSizePref.setEnabled(true);
          writeEpcPref.setEnabled(true);
          appSettingsCat.removePreference(tagTypeCat);
        }
        else if ((ScannerHandler.isDeviceCfRu5103(deviceName)) || (ScannerHandler.isDeviceCfRu5106(deviceName)) || (ScannerHandler.isDeviceCfRu5109(deviceName)))
        {
          // The three CF-RU models keep only EPC posting and lose timing, tag type, extra tag
          // actions and constant read. 5103 also loses the power group that applyPowerRange may
          // have kept.
          SdmHandler.gLogger.putt("SettingsFragment.addPreference isDeviceCfRu5103 epcOrCsnPref\n");
          postFormatCat.addPreference(epcPostPref);
          appSettingsCat.removePreference(timingCat);
          appSettingsCat.removePreference(tagTypeCat);
          appSettingsCat.removePreference(additTagCat);
          commonCat.removePreference(constantReadPref);
          if (ScannerHandler.isDeviceCfRu5103(deviceName)) {
            appSettingsCat.removePreference(powerCat);
          }
        }
        else if (ScannerHandler.isDeviceDX1(deviceName))
        {
          // DX1 uses its own tag type entries and delimiter list and relabels EPC post as animal
          // post. updateDx1TagType then chooses which post items show, and setUserDataPages loads
          // the stored size as a page count.
          dx1TagTypePref.setTitle("DX1 tag type");
          dx1TagTypePref.setDialogTitle("DX1 tag type");
          dx1TagTypePref.setEntries(Constants.DX1_TAG_TYPE_ALLOW);
          dx1TagTypePref.setEntryValues(Constants.DX1_TAG_TYPE_ALLOW);
          separatorPref.setEntries(Constants.DATA_DELIMITER_NEWPOST);
          separatorPref.setEntryValues(Constants.DATA_DELIMITER_NEWPOST);
          appSettingsCat.removePreference(dataStreamCat);
          appSettingsCat.removePreference(timingCat);
          commonCat.removePreference(constantReadPref);
          
          additTagCat.removePreference(writeEpcPref);
          additTagCat.removePreference(writeNdefPref);
          additTagCat.removePreference(lockTagPref);
          postFormatCat.removePreference(byteOrderPostPref);
          
          postFormatCat.addPreference(epcPostPref);
          epcPostPref.setTitle(getString(R.string.animal_post_sdm));
          epcPostPref.setDialogTitle(getString(R.string.animal_post_sdm));
          updateDx1TagType();
          setUserDataPages(scannerParams.userdata_size);
        }
        else
        {
          // Any other RFID name only gets the TID title; its post lists stay removed.
          tidPostPref.setTitle(getString(R.string.tid_post_sdm));
        }
      }
      else
      {
        // Without a device name, the post lists stay removed and the timing and user data controls
        // are disabled.
        intervalTimePref.setEnabled(false);
        scanningTimePref.setEnabled(false);
        userDataPostPref.setEnabled(false);
        userDataSizePref.setEnabled(false);
        tidPostPref.setTitle(getString(R.string.tid_post_sdm));
      }
    }
    else
    {
      // Non-RFID devices lose the post, power, tag type and extra tag groups. The size removals
      // that follow act on the post category after it has been detached. Non-BLE devices drop
      // timing entirely; BLE devices keep it without scanning and interval time.
      appSettingsCat.removePreference(postFormatCat);
      appSettingsCat.removePreference(powerCat);
      appSettingsCat.removePreference(tagTypeCat);
      appSettingsCat.removePreference(additTagCat);
      if (ScannerHandler.isDeviceDX1(deviceName)) {
        postFormatCat.removePreference(userDataSizePref);
      } else {
        postFormatCat.removePreference(userDataSizeListPref);
      }
      if (!isBleDevice)
      {
        appSettingsCat.removePreference(timingCat);
      }
      else
      {
        timingCat.removePreference(scanningTimePref);
        timingCat.removePreference(intervalTimePref);
      }
    }
  }
  
  /**
   * Handles only the listed types. It picks a title by device name, maps the stored power onto a
   * slider range, stores the slider value under readerPowerKey and configures the slider. The
   * default range is 0..19 with the stored value used as is. Returns false for any other type,
   * which makes loadScannerInfo hide the power group.
   */
  boolean applyPowerRange(int scannerType, int scannerValue)
  {
    boolean applyRssi = false;
    if ((scannerType == 6) || (scannerType == 7) || (scannerType == 20) || (scannerType == 24) || (scannerType == 38) || (scannerType == 22) || (scannerType == 8) || (scannerType == 17) || (scannerType == 18) || (scannerType == 103) || (scannerType == 105))
    {
      powerTitle = getString(R.string.reader_power_sdm);
      if (deviceName != null)
      {
        if (deviceName.contains(ConstantsSdm.BlE_DEVICE_NAME_READ[1]))
        {
          powerTitle = getString(R.string.scanfob_ultra_bb2_le_power_sdm);
        }
        else if (deviceName.contains("Scanfob-U"))
        {
          powerTitle = getString(R.string.scanfob_ultra_bb_power_sdm);
        }
        else if (deviceName.contains("IP30"))
        {
          powerTitle = getString(R.string.ip30_power_sdm);
        }
        else if ((deviceName.contains("idChamp-1128")) || (deviceName.endsWith("-1128")))
        {
          powerTitle = getString(R.string.scanfob_uhf_1128_power_sdm);
        }
        else if ((deviceName.contains("idChamp-1153")) || (deviceName.endsWith("-1153")))
        {
          powerTitle = getString(R.string.scanfob_uhf_1153_power_sdm);
        }
        else if (deviceName.contains(ConstantsSdm.BlE_DEVICE_NAME_READ[5]))
        {
          powerTitle = getString(R.string.idchamp_eua_power_conducted_sdm);
        }
        else if (deviceName.contains(ConstantsSdm.BlE_DEVICE_NAME_READ[15]))
        {
          powerTitle = getString(R.string.idchamp_eub_power_conducted_sdm);
        }
        else if (ScannerHandler.isDeviceScanfobQID(deviceName))
        {
          powerTitle = getString(R.string.qidmini_power_erp_sdm);
        }
        else if (ScannerHandler.isDeviceU1862(deviceName))
        {
          powerTitle = getString(R.string._1862_uhf_power_sdm);
        }
        else if (ScannerHandler.isDeviceCfRu5106(deviceName))
        {
          powerTitle = getString(R.string.idchamp_ru5106_power_sdm);
        }
        else if (ScannerHandler.isDeviceCfRu5109(deviceName))
        {
          powerTitle = getString(R.string.idchamp_ru5109_power_sdm);
        }
      }
      // Negative values become 0. Ranges: type 8 is 0..15, types 103 and 105 are 0..30, types 17
      // and 18 show stored+10 in 10..29, and types 20, 24 and 38 show stored+1 in 1..100. The
      // 17/18 and 20/24/38 paths recompute from the raw value, so the zero floor does not apply to
      // them. Example: type 17 stored 5 gives 15; type 24 stored 120 gives 121, capped at 100.
      int newScannerValue = scannerValue < 0 ? 0 : scannerValue;
      int min = 0;
      int max = 19;
      if (scannerType == 8)
      {
        max = 15;
      }
      else if ((scannerType == 17) || (scannerType == 18))
      {
        min = 10;
        newScannerValue = scannerValue + 10;
        max = 29;
      }
      else if ((scannerType == 20) || (scannerType == 24) || (scannerType == 38))
      {
        newScannerValue = scannerValue + 1;
        max = 100;
        min = 1;
      }
      else if ((scannerType == 103) || (scannerType == 105))
      {
        newScannerValue = scannerValue;
        max = 30;
      }
      if (newScannerValue > max) {
        newScannerValue = max;
      }
      // The stored value and the slider are set to the same number. commit writes synchronously,
      // and this happens during onCreate, while no change listener is registered.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
      editor.putInt(readerPowerKey, newScannerValue);
      editor.commit();
      readerPowerPref.setEnabled(true);
      readerPowerPref.setmMinValue(min);
      readerPowerPref.setmMaxValue(max);
      readerPowerPref.setmCurrentValue(newScannerValue);
      readerPowerPref.setTitle(powerTitle);
      // Percent types also show the absolute figure base*value/100; for example, type 38 at 25
      // shows 1000*25/100 = 250.
      if ((scannerType == 20) || (scannerType == 24) || (scannerType == 38))
      {
        readerPowerPref.setSummary(String.format(getString(R.string.current_value_is__percent_sdm), new Object[] { Integer.valueOf(newScannerValue), Integer.valueOf(scannerPowerBase * newScannerValue / 100) }));
      }
      else
      {
        readerPowerPref.setSummary(String.format(getString(R.string.current_value_is__db_sdm), new Object[] { Integer.valueOf(newScannerValue) }));
      }
      applyRssi = true;
    }
    return applyRssi;
  }
  
  /**
   * Yes keeps raw mode on and No turns it off. The dialog is cancelable, and back or an outside
   * touch leaves the box checked.
   */
  public void showRawModeDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    
    builder.setCancelable(true);
    builder.setTitle("Raw mode");
    builder.setMessage(getString(R.string.using_this_option_disables_packet_mode_processing_sdm));
    final SettingsFragment pref = this;
    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        pref.onRawModeYes(dialog, which);
      }
    });
    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        pref.onRawModeNo(dialog, which);
      }
    });
    builder.show();
  }
  
  /**
   * Both wait-dialog cancel paths turn constant read off again with the stored beep setting. They
   * undo the constant read started for EPC writes on non-U1862 devices.
   */
  private void onWaitTagCanceled(DialogInterface dialog)
  {
    if (deviceHandler != null)
    {
      SdmHandler.gLogger.putt("wait tag canceled\n");
      deviceHandler.setConstantRead(deviceAddress, false, scannerParams.bBeep);
    }
  }
  
  /**
   * Clears the ignore-scan-mode flag that showAssignFingerprint set.
   */
  private void onAssignCanceled(DialogInterface dialog)
  {
    if (deviceHandler != null)
    {
      SdmHandler.gLogger.putt("CMD_SHOW_ASSIGN  tag canceled\n");
      sdmHandler.getDeviceHandler().setIsIgnoreScanMode(deviceAddress, false);
    }
  }
  
  private void onWaitCanceled(DialogInterface dialog)
  {
    if (deviceHandler != null)
    {
      SdmHandler.gLogger.putt("wait tag canceled\n");
      deviceHandler.setConstantRead(deviceAddress, false, scannerParams.bBeep);
    }
  }
  
  /**
   * Keeps at most one dialog in progressDialog. WAIT and SHOW_INFO always replace it and differ
   * only in what cancelling does: stop constant read, or clear ignore-scan mode. SHOW_WAIT only
   * changes the text of a dialog that is showing, keeping its title and cancel action, and creates
   * one otherwise. DISMISS closes it but keeps the reference.
   */
  private void showProgress(int cmd, String title, String message)
  {
    switch (cmd)
    {
      
      case PROGRESS_WAIT:
        if ((progressDialog != null) && (progressDialog.isShowing()))
        {
          progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        // Style 0 is ProgressDialog's spinner style.
        progressDialog.setProgressStyle(0);
        final SettingsFragment pref = this;
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialog)
          {
            pref.onWaitCanceled(dialog);
          }
        });
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
        
        break;
      case PROGRESS_DISMISS:
        
        if ((progressDialog != null) && (progressDialog.isShowing()))
        {
          progressDialog.dismiss();
        }
        break;
      
      case PROGRESS_SHOW_INFO:
        if ((progressDialog != null) && (progressDialog.isShowing()))
        {
          progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(0);
        final SettingsFragment pref1 = this;
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialog)
          {
            pref1.onAssignCanceled(dialog);
          }
        });
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
        break;
      
      // Reached from MSG_WAIT_DONE with an empty title. A new dialog is created only when none is
      // showing.
      case PROGRESS_SHOW_WAIT:
        if ((progressDialog != null) && (progressDialog.isShowing()))
        {
          progressDialog.setMessage(message);
        }
        else
        {
          progressDialog = new ProgressDialog(getActivity());
          progressDialog.setProgressStyle(0);
          final SettingsFragment pref2 = this;
          progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
          {
            public void onCancel(DialogInterface dialog)
            {
              pref2.onWaitTagCanceled(dialog);
            }
          });
          progressDialog.setTitle(title);
          progressDialog.setMessage(message);
          progressDialog.show();
        }
        break;
    }
  }
  
  /**
   * Same steps as the unconfirmed path in onSharedPreferenceChanged: toast, log, change the type
   * on the device, then record it in tag_type so an equal value is ignored later.
   */
  private void onBlueSnapConfirm(String newBluesnapType, int ind, DialogInterface dialog, int which)
  {
    ToastSdm.toastInfo(getActivity(), String.format("Logic and name of the device %s will changed to '%s'", new Object[] { deviceName, newBluesnapType }), Toast.LENGTH_LONG);
    
    SdmHandler.gLogger.putt("onSharedPreferenceChanged. deviceHandler.changeBlueSnapType[%s]: ind= %d TypeName: %s\n,", new Object[] { deviceAddress, Integer.valueOf(ind), newBluesnapType });
    deviceHandler.changeBlueSnapType(deviceAddress, ind);
    scannerParams.tag_type = newBluesnapType;
  }
  
  /**
   * Captures the checkbox state when the dialog opens. No sets the box to the opposite value,
   * undoing the toggle that opened the dialog. Yes disconnects a device in state 3 and keeps the
   * new value. The warning text mentions the disconnect only in state 3.
   */
  public void showDirectModeDialog()
  {
    directModePending = true;
    boolean keyboardMode = keyboardModePref.isChecked();
    
    String subMsg = "";
    if (device.getDeviceState() == 3)
    {
      subMsg = "The device will be disconnected. ";
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    
    builder.setCancelable(true);
    builder.setTitle("Direct mode");
    String message = String.format("%sYou have to toggle the switch on the device.\nAre you sure you want to do this?", new Object[] { subMsg });
    builder.setMessage(message);
    final SettingsFragment pref = this;
    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        pref.onDirectModeConfirm(dialog, which);
      }
    });
    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        pref.onDirectModeCancel(keyboardMode, dialog, which);
      }
    });
    builder.show();
  }
  
  private void onDirectModeCancel(boolean keyboardMode, DialogInterface dialog, int which)
  {
    // setChecked fires onSharedPreferenceChanged while directModePending is still true, so the
    // revert is not treated as a new toggle. Clearing the flag after that call is what keeps this
    // order working.
    keyboardModePref.setChecked(!keyboardMode);
    directModePending = false;
  }
  
  private void onDirectModeConfirm(DialogInterface dialog, int which)
  {
    if (device.getDeviceState() == 3)
    {
      sdmHandler.disconnect(deviceAddress);
    }
    directModePending = false;
  }
  
  /**
   * Entry 3 of DX1_TAG_TYPE shows the user data write, user data post, separator and pages items
   * and hides EPC post. Any other value is forced to entry 2 and shows NDX write and EPC post
   * instead. When forcing changes the value while the listener is registered, the change event
   * under scanfobModeKey runs this method again for type 32 and pushes the settings; the second
   * pass changes nothing.
   */
  void updateDx1TagType()
  {
    PreferenceScreen appSettingsCat = (PreferenceScreen) findPreference("app_settings");
    PreferenceCategory postFormatCat = (PreferenceCategory) findPreference("post_format_cat");
    PreferenceCategory additTagCat = (PreferenceCategory) findPreference("addit_tag_cat");
    String dx1Format = dx1TagTypePref.getValue();
    if (dx1Format.equals(Constants.DX1_TAG_TYPE[3]))
    {
      additTagCat.addPreference(writeUserDataPref);
      
      postFormatCat.addPreference(userDataPostPref);
      postFormatCat.addPreference(separatorPref);
      postFormatCat.addPreference(pagesSeekBarPref);
      postFormatCat.removePreference(epcPostPref);
    }
    else
    {
      dx1TagTypePref.setValue(Constants.DX1_TAG_TYPE[2]);
      additTagCat.removePreference(writeUserDataPref);
      additTagCat.addPreference(writeNdxPref);
      postFormatCat.removePreference(userDataPostPref);
      postFormatCat.removePreference(separatorPref);
      postFormatCat.removePreference(pagesSeekBarPref);
      postFormatCat.addPreference(epcPostPref);
    }
  }
  
  /**
   * Depth-first walk: groups recurse into their children, and leaves get their summary set.
   */
  private void initPreferenceTree(Preference p)
  {
    if ((p instanceof PreferenceGroup))
    {
      PreferenceGroup pGrp = (PreferenceGroup) p;
      for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
        initPreferenceTree(pGrp.getPreference(i));
      }
    }
    else
    {
      updatePreferenceSummary(p);
    }
  }
  
  /**
   * Percent types show the value and base*value/100; all others show the value in the other format
   * string. The summary is always written to readerPowerPref. Page sliders show their page count.
   */
  private void updatePowerSummary(Preference pref)
  {
    if ((pref instanceof PowerSeekBarPreference))
    {
      PowerSeekBarPreference rdrPowerPref = (PowerSeekBarPreference) pref;
      int curr_value = rdrPowerPref.getCurrentProgress();
      if ((scannerType == 20) || (scannerType == 24) || (scannerType == 38))
      {
        readerPowerPref.setSummary(String.format(getString(R.string.current_value_is__percent_sdm), new Object[] { Integer.valueOf(curr_value), Integer.valueOf(scannerPowerBase * curr_value / 100) }));
      }
      else
      {
        readerPowerPref.setSummary(String.format(getString(R.string.current_value_is__db_sdm), new Object[] { Integer.valueOf(curr_value) }));
      }
    }
    else if ((pref instanceof PagesSeekBarPreference))
    {
      PagesSeekBarPreference pagesPref = (PagesSeekBarPreference) pref;
      int curr_value = pagesPref.getCurrentProgress();
      pref.setSummary(String.format(getString(R.string.user_data_pages_sdm1), new Object[] { Integer.valueOf(curr_value) }));
    }
  }
  
  private void updatePreferenceSummary(Preference pref)
  {
    // List preferences show the label of their selected entry.
    if ((pref instanceof ListPreferenceShowValueInSummary))
    {
      ListPreferenceShowValueInSummary listPref = (ListPreferenceShowValueInSummary) pref;
      pref.setSummary(listPref.getEntry());
    }
    else if ((pref instanceof EditTextPreference))
    {
      EditTextPreference editPref = (EditTextPreference) pref;
      String tmpS;
      int value;
      // Empty text counts as 0, and the value is clamped to 0..128, where 0 shows Disabled.
      // Writing the clamped text back fires the change listener once more, now with an in-range
      // value that is left as it is. Example: 200 becomes 128.
      if (pref == fixedDigitsPref)
      {
        tmpS = fixedDigitsPref.getText();
        if (tmpS.length() == 0)
        {
          tmpS = "0";
        }
        value = Integer.valueOf(tmpS).intValue();
        if (value < 0)
        {
          value = 0;
        }
        else if (value > 128)
        {
          value = 128;
        }
        if (value == 0)
        {
          fixedDigitsPref.setSummary("Disabled");
        }
        else
        {
          pref.setSummary(String.valueOf(value));
        }
        fixedDigitsPref.setText(String.valueOf(value));
      }
      else if (pref == userDataSizePref)
      {
        // Empty or non-numeric text counts as 0. Values are clamped to 1..65536 with a toast, and
        // the clamped text is written back.
        tmpS = userDataSizePref.getText();
        if (tmpS.length() == 0)
        {
          tmpS = "0";
        }
        value = 0;
        try
        {
          value = Integer.valueOf(tmpS).intValue();
        }
        catch (NumberFormatException localNumberFormatException) {}
        if (value < 1)
        {
          ToastSdm.toastInfo(getActivity(), "The value changed to the lowest possible", 0);
          value = 1;
        }
        else if (value > 65536)
        {
          ToastSdm.toastInfo(getActivity(), "The value changed to the maximum possible", 0);
          value = 65536;
        }
        pref.setSummary(String.valueOf(value));
        userDataSizePref.setText(String.valueOf(value));
      }
      else
      {
        pref.setSummary(editPref.getText());
      }
    }
    else if ((pref instanceof IDBitSeekBarPreference))
    {
      // The CSN category summary changes only when the count is above 0. Dropping the count back
      // to 0 leaves the old summary in place.
      if (pref.getKey().equalsIgnoreCase(idBitCountKey))
      {
        int id_bit_count = idBitSeekBarPref.getCurrentProgress();
        if ((id_bit_count > 0) && (csnCredentialCategory != null)) {
          csnCredentialCategory.setSummary("CSN bit count enabled. Bit count: " + idBitSeekBarPref.getCurrentProgress() + " PAC Format: " + (idBitSideCheckPref.isChecked() ? "on" : "off"));
        }
      }
    }
  }
  
  /**
   * On OK, the result sets the post format through REQUEST_NF4_PAC_SETTINGS.
   */
  private void startNf4PacSettings()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.putExtra("adderess", deviceAddress);
    intent.setComponent(new ComponentName(getActivity().getPackageName(), NF4PAcSettingsActivitySDM.class.getName()));
    startActivityForResult(intent, REQUEST_NF4_PAC_SETTINGS);
  }
  
  /**
   * REQUEST_NF4_PREFERED_DATA has no case in onActivityResult, so this activity's result is
   * ignored.
   */
  private void startPreferedDataType()
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setComponent(new ComponentName(getActivity().getPackageName(), NF4PreferedDataTypeActivitySDM.class.getName()));
    startActivityForResult(intent, REQUEST_NF4_PREFERED_DATA);
  }
  
  /**
   * Copies scannerParams into every widget, including those loadScannerInfo later hides, so
   * savePreferencesToDevice can read every widget back. Seek-bar values are committed to
   * SharedPreferences under their keys first and then set on the sliders. Some fields are
   * normalised here and written back into scannerParams: tag_type for DB9 and DEX, auto_off_time,
   * the RS4 format and the fixed digits.
   */
  public void initPrefsFromParams(ScannerParams scannerParams)
  {
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  tag_type or unit_type or bluesnap_type = %s\n", new Object[] { scannerParams.tag_type });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  epc_posting_format = %s\n", new Object[] { scannerParams.epc_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  pc_posting_format = %s\n", new Object[] { scannerParams.pc_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  crc_posting_format = %s\n", new Object[] { scannerParams.crc_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  byte order = %s\n", new Object[] { scannerParams.byteOrderPost });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  tid_posting_format = %s\n", new Object[] { scannerParams.tid_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  utidu_posting_format = %s\n", new Object[] { scannerParams.utidu_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  userdata_posting_format = %s\n", new Object[] { scannerParams.userdata_posting_format });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  userdata_size = %s\n", new Object[] { scannerParams.userdata_size });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  rfid_delimiter = %s\n", new Object[] { scannerParams.rfid_delimiter });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  rfid_rssi_post = %b\n", new Object[] { Boolean.valueOf(scannerParams.rfid_rssi_post) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  rfid_constant_read = %b\n", new Object[] { Boolean.valueOf(scannerParams.rfid_constant_read) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  show_tech_info = %b\n", new Object[] { Boolean.valueOf(scannerParams.show_tech_info) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  keyboard_mode = %b\n", new Object[] { Boolean.valueOf(scannerParams.keyboard_mode) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  rfid_scanning_time = %d\n", new Object[] { Integer.valueOf(scannerParams.rfid_scanning_time) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  rfid_interval_time = %d\n", new Object[] { Integer.valueOf(scannerParams.rfid_interval_time) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  delay_ble_block = %d\n", new Object[] { Integer.valueOf(scannerParams.delay_ble_block) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  rfid_reader_power = %d\n", new Object[] { Integer.valueOf(scannerParams.rfid_reader_power) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  bRawMode = %b\n", new Object[] { Boolean.valueOf(scannerParams.bRawMode) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  bBeep = %b\n", new Object[] { Boolean.valueOf(scannerParams.bBeep) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  StartByte = %d\n", new Object[] { Integer.valueOf(scannerParams.iStartByte) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  ActionByte = %d\n", new Object[] { Integer.valueOf(scannerParams.iActionByte) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  scanfob mode = %s\n", new Object[] { scannerParams.rfid_scanfob_nfc_mode });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  batch_mode or show_unit_type or Ignore unstable = %B\n", new Object[] { Boolean.valueOf(scannerParams.batch_mode) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  autoclear_batch = %B\n", new Object[] { Boolean.valueOf(scannerParams.autoclear_batch) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  setup_time = %B\n", new Object[] { Boolean.valueOf(scannerParams.setup_time) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  stream_monitor_time = %d\n", new Object[] { Integer.valueOf(scannerParams.stream_monitor_time) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  packet_by_timer = %d\n", new Object[] { Integer.valueOf(scannerParams.packet_by_timer) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  auto_off_time = %d\n", new Object[] { Integer.valueOf(scannerParams.auto_off_time) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  rs4CredentialFormat = %s\n", new Object[] { scannerParams.RS4PACSCredentialFormat });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  fixed_number_digits = %d\n", new Object[] { Integer.valueOf(scannerParams.fixed_number_digits) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  antennas = %d\n", new Object[] { Integer.valueOf(scannerParams.antennas) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  watch_dog_timer = %d\n", new Object[] { Integer.valueOf(scannerParams.watch_dog_timer) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  id_bit_count = %d\n", new Object[] { Integer.valueOf(scannerParams.id_bit_count) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  id_bit_count = %d\n", new Object[] { Integer.valueOf(scannerParams.id_bit_count) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  bGroup = %B\n", new Object[] { Boolean.valueOf(scannerParams.bGroup) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  show_tech_info = %B\n", new Object[] { Boolean.valueOf(scannerParams.show_tech_info) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  keyboard_mode = %B\n", new Object[] { Boolean.valueOf(scannerParams.keyboard_mode) });
    SdmHandler.gLogger.putt("SettingsFragment.initPrefWithInitialValues.  nf4_search_tag_delay = %d\n", new Object[] { Integer.valueOf(scannerParams.nf4_search_tag_delay) });
    
    // Committed during onCreate, before onResume registers the listener, so no change events fire.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
    editor.putInt(scanningTimeKey, scannerParams.rfid_scanning_time);
    editor.putInt(intervalTimeKey, scannerParams.rfid_interval_time);
    editor.putInt(delayBleBlockKey, scannerParams.delay_ble_block);
    editor.putInt(streamMonitorTimeKey, scannerParams.stream_monitor_time);
    editor.putInt(packetByTimerModeKey, scannerParams.packet_by_timer);
    editor.putInt(nf4SearchTagDelayKey, scannerParams.nf4_search_tag_delay);
    editor.commit();
    // DB9 and DEX names get entries 0 and 1, and tag_type is overwritten with them. Names equal to
    // entries 2 to 4 select that entry without touching tag_type. Otherwise an empty list value
    // falls back to entry 0.
    if (ScannerHandler.isDeviceDB9(deviceName))
    {
      bluesnapTypePref.setValue(getResources().getStringArray(R.array.bluesnap_type_sdm)[0]);
      scannerParams.tag_type = bluesnapTypePref.getValue();
    }
    else if (ScannerHandler.isDeviceDEX(deviceName))
    {
      bluesnapTypePref.setValue(getResources().getStringArray(R.array.bluesnap_type_sdm)[1]);
      scannerParams.tag_type = bluesnapTypePref.getValue();
    }
    else if (deviceName.equals(getResources().getStringArray(R.array.bluesnap_type_sdm)[2]))
    {
      bluesnapTypePref.setValue(getResources().getStringArray(R.array.bluesnap_type_sdm)[2]);
    }
    else if (deviceName.equals(getResources().getStringArray(R.array.bluesnap_type_sdm)[3]))
    {
      bluesnapTypePref.setValue(getResources().getStringArray(R.array.bluesnap_type_sdm)[3]);
    }
    else if (deviceName.equals(getResources().getStringArray(R.array.bluesnap_type_sdm)[4]))
    {
      bluesnapTypePref.setValue(getResources().getStringArray(R.array.bluesnap_type_sdm)[4]);
    }
    else if (bluesnapTypePref.getValue().length() == 0)
    {
      bluesnapTypePref.setValue(getResources().getStringArray(R.array.bluesnap_type_sdm)[0]);
    }
    SdmHandler.gLogger.putt("SettingsFragment.bluesnapTypePref.value: %s\n", new Object[] { bluesnapTypePref.getValue() });
    // The unit type list shares tag_type with the BlueSnap list and the tag type list.
    // savePreferencesToDevice chooses which one is saved back by scanner type.
    unitTypePref.setValue(scannerParams.tag_type);
    epcPostPref.setValue(scannerParams.epc_posting_format);
    pcPostPref.setValue(scannerParams.pc_posting_format);
    crcPostPref.setValue(scannerParams.crc_posting_format);
    // A null or empty byte order leaves the list at its current value.
    if ((scannerParams.byteOrderPost != null) && (!scannerParams.byteOrderPost.contentEquals(""))) {
      byteOrderPostPref.setValue(scannerParams.byteOrderPost);
    }
    tidPostPref.setValue(scannerParams.tid_posting_format);
    utiduPostPref.setValue(scannerParams.utidu_posting_format);
    userDataPostPref.setValue(scannerParams.userdata_posting_format);
    if (userDataSizeListPref != null) {
      userDataSizeListPref.setValue(scannerParams.userdata_size);
    }
    if (userDataSizePref != null) {
      // The stored size is converted to bytes before it is shown; "2K" becomes "2048".
      userDataSizePref.setText(updateUserDataSize(scannerParams.userdata_size));
    }
    separatorPref.setValue(scannerParams.rfid_delimiter);
    // antenna_post_type must be a valid index into antenna_post_sdm, since it is used as one here.
    antennaPostPref.setValue(getResources().getStringArray(R.array.antenna_post_sdm)[scannerParams.antenna_post_type]);
    dx1TagTypePref.setValue(scannerParams.rfid_scanfob_nfc_mode);
    rawModePref.setChecked(scannerParams.bRawMode);
    rssiPostPref.setChecked(scannerParams.rfid_rssi_post);
    enableBeepPref.setChecked(scannerParams.bBeep);
    constantReadPref.setChecked(scannerParams.rfid_constant_read);
    showTechInfoPref.setChecked(scannerParams.show_tech_info);
    keyboardModePref.setChecked(scannerParams.keyboard_mode);
    scanningTimePref.setmCurrentValue(scannerParams.rfid_scanning_time);
    intervalTimePref.setmCurrentValue(scannerParams.rfid_interval_time);
    nf4SearchDelayPref.setmCurrentValue(scannerParams.nf4_search_tag_delay);
    delayBleBlockPref.setmCurrentValue(scannerParams.delay_ble_block);
    streamMonitorPref.setmCurrentValue(scannerParams.stream_monitor_time);
    packetByTimerPref.setmCurrentValue(scannerParams.packet_by_timer);
    idBitSeekBarPref.setmCurrentValue(scannerParams.id_bit_count);
    nf4FacCheckboxPref.setChecked(scannerParams.nf4_fac_post);
    idBitSideCheckPref.setChecked(scannerParams.id_bit_count_side);
    // Byte codes become list names. An unknown code shows as none and saves back as 0.
    startBytePref.setValue(startByteName(scannerParams.iStartByte));
    actionBytePref.setValue(startByteName(scannerParams.iActionByte));
    // One field, batch_mode, sets three boxes. savePreferencesToDevice chooses which box to read
    // back by type.
    batchModePref.setChecked(scannerParams.batch_mode);
    showUnitTypePref.setChecked(scannerParams.batch_mode);
    ignoreUnstablePref.setChecked(scannerParams.batch_mode);
    autoclearBatchPref.setChecked(scannerParams.autoclear_batch);
    setupTimePref.setChecked(scannerParams.setup_time);
    // Types 26 and 16 use the 4000 list. Seconds become minutes, clamped to 0..60, and are written
    // back as seconds; 0 selects entry 6. Example: 7200 s gives 120 minutes, clamped to 60, stored
    // as 3600 and shown as "60 min".
    if ((scannerType == 26) || (scannerType == 16))
    {
      autoOffTimePref.setEntries(R.array.auto_off_time_arr_4000_sdm);
      autoOffTimePref.setEntryValues(R.array.auto_off_time_arr_4000_sdm);
      autoOffTimePref.setDefaultValue(getResources().getStringArray(R.array.auto_off_time_arr_4000_sdm)[6]);
      int auto_off_time = scannerParams.auto_off_time / 60;
      if (auto_off_time < 0)
      {
        auto_off_time = 0;
      }
      else if (auto_off_time > 60)
      {
        auto_off_time = 60;
      }
      SdmHandler.gLogger.putt("SCANNER new auto_off_time=%d\n", new Object[] { Integer.valueOf(scannerParams.auto_off_time = 60 * auto_off_time) });
      
      if (auto_off_time == 0)
      {
        autoOffTimePref.setValue(getResources().getStringArray(R.array.auto_off_time_arr_4000_sdm)[6]);
      }
      else
      {
        String time = String.format("%d min", new Object[] { Integer.valueOf(scannerParams.auto_off_time / 60) });
        autoOffTimePref.setValue(time);
      }
    }
    else
    {
      // Other types treat 0 as 300 seconds, shown as "5 min", and 600 shows "10 min". Integer
      // division drops part minutes, so 90 s shows "1 min".
      if (scannerParams.auto_off_time == 0)
      {
        scannerParams.auto_off_time = 300;
      }
      String time = String.format("%d min", new Object[] { Integer.valueOf(scannerParams.auto_off_time / 60) });
      autoOffTimePref.setValue(time);
    }
    // The RFID/barcode list mirrors batch_mode: false selects entry 0 and true selects entry 1.
    // savePreferencesToDevice reverses this for types 17 and 18.
    if (!scannerParams.batch_mode)
    {
      rfidOrBarcodePref.setValue(getResources().getStringArray(R.array.rfid_or_barcode_arr_sdm)[0]);
    }
    else
    {
      rfidOrBarcodePref.setValue(getResources().getStringArray(R.array.rfid_or_barcode_arr_sdm)[1]);
    }
    // A stored format containing the H10301 26-bit text is replaced by entry 3 of rs4_csn_format
    // before it is selected.
    if (scannerParams.RS4PACSCredentialFormat != null)
    {
      if (scannerParams.RS4PACSCredentialFormat.contains("H10301 26-bit")) {
        scannerParams.RS4PACSCredentialFormat = getResources().getStringArray(R.array.rs4_csn_format)[3];
      }
      csnCredentialFormatPref.setValue(scannerParams.RS4PACSCredentialFormat);
    }
    // Same 0..128 range as updatePreferenceSummary, and the clamped value is written back into
    // scannerParams.
    if (scannerParams.fixed_number_digits < 0)
    {
      scannerParams.fixed_number_digits = 0;
    }
    else if (scannerParams.fixed_number_digits > 128)
    {
      scannerParams.fixed_number_digits = 128;
    }
    String tmpS = String.format("%d", new Object[] { Integer.valueOf(scannerParams.fixed_number_digits) });
    fixedDigitsPref.setText(tmpS);
    fixedDigitsPref.setSummary(tmpS);
    // Bits 2, 4 and 8 of antennas set boxes 1 to 3; bit 0 has no box here.
    antenna1Pref.setChecked((scannerParams.antennas & 0x2) == 2);
    antenna2Pref.setChecked((scannerParams.antennas & 0x4) == 4);
    antenna3Pref.setChecked((scannerParams.antennas & 0x8) == 8);
    watchDogTimerPref.setmCurrentValue(scannerParams.watch_dog_timer);
    nf4SearchDelayPref.setmCurrentValue(scannerParams.nf4_search_tag_delay);
  }
  
  /**
   * Turns a size with a K or k suffix into bytes: "2K" gives 2*1024 = 2048. Plain numbers stay as
   * they are, so "128" gives 128. Anything that does not parse gives 64, and a null size throws at
   * endsWith.
   */
  String updateUserDataSize(String size)
  {
    ScannerHandler.gLogger.putt("SettingsFragment.updateUserDataSize: %s\n", new Object[] { size });
    String baseSize = size;
    int sizeMultiplier = 1;
    if ((size.endsWith("K")) || (size.endsWith("k")))
    {
      baseSize = size.substring(0, size.length() - 1);
      sizeMultiplier = 1024;
    }
    int bytes = 64;
    try
    {
      bytes = Integer.parseInt(baseSize) * sizeMultiplier;
    }
    catch (NumberFormatException localNumberFormatException) {}
    String result = String.valueOf(bytes);
    ScannerHandler.gLogger.putt("SettingsFragment.updateUserDataSize: %s -> %s bytes\n", new Object[] { size, result });
    return result;
  }
  
  /**
   * Redraws the list only while the group dialog is open. The address and flag arguments are not
   * read.
   */
  @Override
  public void onGroupChanged(String address, boolean bGroup)
  {
    if (groupAdapter != null) {
      groupAdapter.notifyDataSetChanged();
    }
  }
}
