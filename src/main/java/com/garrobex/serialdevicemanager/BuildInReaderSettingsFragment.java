/*
 * Shows and saves the settings of one built-in reader, chosen by the scanner index of the hosting
 * activity; each stored value uses a key with that index appended. onCreate loads the XML screen,
 * reads the stored values and the reader's current power, then removes categories depending on the
 * stored reader type. Static send* methods post messages to a static Handler, which passes them to
 * the fragment held in the static instance field, so code without a fragment reference can drive
 * the progress dialog, toasts and alerts. A tag write starts in onActivityResult and ends when the
 * write-result message closes the spinner. The change listener is registered in onResume and
 * unregistered in onStop.
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.loggerlib.Logger;
import com.garrobex.loggerlib.LoggerSinglton;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderManager;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.utilssio.DataConverter;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BuildInReaderSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Request code for the system lock settings screen opened from the wake-up dialog; when it
     * returns, onActivityResult checks the wake-up box if the lock now counts as none.
     */
    private static final int REQUEST_SCREEN_LOCK_SETTINGS = 1;
    /**
     * Request codes that onActivityResult uses to tell the write-tag and send-command results
     * apart.
     */
    public static final int REQUEST_WRITE_TAG_ACTIVITY = 45;
    public static final int REQUEST_SEND_COMMAND_ACTIVITY = 46;
    PowerSeekBarPreference powerPreference;
    CheckBoxPreference constantReadModePreference;
    CheckBoxPreference rawModePreference;
    private CheckBoxPreference batteryLevelNotifyPreference;
    /**
     * onSharedPreferenceChanged compares changed keys against this one to enable or disable the
     * threshold list below it.
     */
    public static String batteryLevelNotifyKey = "pref_buildin_a9_battery_level_notify";
    private ListPreferenceShowValueInSummary batteryLevelNotifyValuePreference;
    public static String batteryLevelNotifyValueListKey = "pref_buildin_a9_battery_level_notify_value_list";

    CheckBoxPreference triggerWakeUpPreference;
    ListPreferenceShowValueInSummary regionPreference;
    ListPreferenceShowValueInSummary triggerScanKeyPreference;
    Preference firmwarePreference;
    Preference temperaturePreference;
    ProgressDialog progressDialog;
    SdmHandler sdmHandler;
    BuiltInReaderManager readerManager;
    Preference writeEpcPreference;
    Preference sendCommandPreference;
    /**
     * Holds the last fragment created, set in onCreate and cleared when that fragment is
     * destroyed. The static handler sends UI work to it,
     * and static callers reach it only through the handler.
     */
    private static BuildInReaderSettingsFragment instance = null;
    /**
     * Copied from the hosting activity in onCreate; it is passed to the reader manager's power
     * query and to writeTagData.
     */
    int scannerIndex;
    int readerType = 0;
    /**
     * Text form of scannerIndex, appended to every stored key; for example, index 1 stores power
     * under "pref_buildin_reader_power1", so each scanner keeps its own values.
     */
    String prefSuffix = "0";
    /**
     * Kept in 0..30: an out-of-range value becomes 15 when loaded in onCreate and 30 when saved in
     * savePreferences.
     */
    int readerPower = 15;
    /**
     * Raised in onActivityResult just before a write scan starts; cleared by the stop state of
     * setProgressState, by either cancel listener and by onDestroy.
     */
    public static boolean waitingForTag = false;

    /**
     * Holds the bytes decoded from the hex tag ID returned by the write-tag activity; nothing in
     * this class clears it.
     */
    public static byte[] tagIdBytes = null;

    /**
     * Message codes; the handler's switch picks its action by msg.what, and any other code is
     * ignored.
     */
    private static final int MSG_CLOSE_PROGRESS = 5;
    private static final int MSG_RESULT_TAG_ARRIVED = 3;
    private static final int MSG_RESULT_WRITE_TAG = 1;
    private static final int MSG_SHOW_INFO_MSG_TOAST = 4;
    /**
     * Posts a close request; the handler then clears waitingForTag and dismisses any showing
     * spinner.
     */
    public static void sendCloseProgress(){
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_CLOSE_PROGRESS);
            msg.sendToTarget();
        }
        else
        {
            LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment closeProgress.handler is null\n");
        }
    }

    /**
     * Posts the text under the bundle key "msg"; the handler shows it in an AlertDialog with a
     * single OK button.
     */
    public static void sendConfirmationDialog(String strMsg){
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_SHOW_INFO_MSG_TOAST);
            Bundle bundle = new Bundle();
            bundle.putString("msg", strMsg);
            msg.setData(bundle);
            msg.sendToTarget();
        }
        else{
            LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment showConformationDialog.handler is null\n");
        }
    }


    /**
     * Posts the EPC under "tag_epc". The handler calls setProgressState with mode 2, so the EPC
     * only reaches the title if no spinner is showing and a new one has to be built.
     */
    public static void sendTagDetected(String strEpcValue){
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_RESULT_TAG_ARRIVED);
            Bundle bundle = new Bundle();
            bundle.putString("tag_epc", strEpcValue);
            msg.setData(bundle);
            msg.sendToTarget();
        }
        else{
            LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment sendResultTagDetected.handler is null\n");
        }
    }

    /**
     * Posts the write outcome; the handler closes the spinner and shows a "Success" or "Failed"
     * toast.
     */
    public static void sendWriteResult(boolean bResult){
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_RESULT_WRITE_TAG);
            Bundle bundle = new Bundle();
            bundle.putBoolean("result", bResult);
            msg.setData(bundle);
            msg.sendToTarget();
        }
        else{
            LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment sendResultWriteTag.handler is null\n");
        }
    }

    /**
     * Runs each message on this Handler's looper. When no fragment is alive, for example after
     * onDestroy cleared instance, the message is logged and dropped, so no UI call reaches a
     * destroyed fragment.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (BuildInReaderSettingsFragment.instance != null) {
                switch (msg.what){
                    case MSG_CLOSE_PROGRESS:
                        LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment.Handler.[MSG_CLOSE_PROGRESS]\n");
                        instance.setProgressState(3, "", "");
                        break;
                    case MSG_RESULT_TAG_ARRIVED:
                        String strEpc = msg.getData().getString("tag_epc");
                        LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment.Handler.[MSG_RESULT_TAG_ARRIVED] EPC= %s\n", strEpc);
                        instance.setProgressState(2, "Trying to write EPC to tag: " + strEpc, instance.getString(R.string.please_wait));
                        break;
                    case MSG_RESULT_WRITE_TAG:
                        boolean bWriteResult = msg.getData().getBoolean("result");
                        LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment.Handler.[MSG_RESULT_WRITE_TAG] Result:%b\n", bWriteResult);
                        instance.setProgressState(3, "", "");
                        instance.showToast(bWriteResult?"Success":"Failed");
                        break;
                    case MSG_SHOW_INFO_MSG_TOAST:
                        String strMsg = msg.getData().getString("msg");
                        instance.showAlert(strMsg);
                        break;
                }

            }
            else
            {
                LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment.m_instance NULL\n");
            }
        }
    };

    /**
     * Acts on three modes. Mode 0 always builds a new spinner, dismissing a showing one first.
     * Mode 2 changes only the message of a showing spinner, or builds one if none is showing. Mode
     * 3 ends waiting and dismisses. Any other mode does nothing. A new spinner's cancel listener
     * clears waitingForTag.
     */
    private void setProgressState(int createType, String epc, String strQuestion){
        switch (createType){
            case 0:
                //Create
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setOnCancelListener(dialog -> onWaitTagCanceled(dialog));
                progressDialog.setTitle(epc);
                progressDialog.setMessage(strQuestion);
                progressDialog.show();
                break;
            case 2:
                //Update
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.setMessage(strQuestion);
                }
                else{
                    // Reached when the tag-arrived message comes after the spinner was closed or
                    // canceled, so the write progress is shown again under the given title.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setOnCancelListener(dialog -> onWaitTagDialogCanceled(dialog));
                    progressDialog.setTitle(epc);
                    progressDialog.setMessage(strQuestion);
                    progressDialog.show();
                }
                break;
            case 3:
                //Stop
                waitingForTag = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Both cancel listeners do the same thing: log and clear waitingForTag, so a user who backs
     * out of the spinner ends the wait.
     */
    private static void onWaitTagCanceled(DialogInterface dialog) {
        SdmHandler.gLogger.putt("wait tag canceled\n");
        waitingForTag = false;
    }
    private static void onWaitTagDialogCanceled(DialogInterface dialog) {
        SdmHandler.gLogger.putt("wait tag canceled\n");
        waitingForTag = false;
    }

    private void showAlert(String val)
    {
        // A message can arrive after the fragment has lost its activity; the dialog is then
        // skipped and only a log line is written.
        if (getActivity() != null) {
            LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment showAlert\n");
            AlertDialog.Builder alertSettings = new AlertDialog.Builder(getActivity());

            alertSettings.setMessage(val);
            alertSettings.setPositiveButton(android.R.string.ok, null);
            alertSettings.show();
        }
        else
        {
            LoggerSinglton.getInstance().putt("BuildInReaderSettingsFragment showAlert activity NULL!!!\n");
        }

    }

    private void openWriteTagActivity(){
        // Uses an explicit component in this app's package, so the intent reaches WriteTagActivity
        // directly; its result comes back through onActivityResult under
        // REQUEST_WRITE_TAG_ACTIVITY.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteTagActivity.class.getName()));
        startActivityForResult(intent, REQUEST_WRITE_TAG_ACTIVITY);
    }
    private void openWriteForDxActivity(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(getActivity().getPackageName(), WriteForDX1FDXHDXActivity.class.getName()));
        startActivityForResult(intent, 58);
    }

    private void openSendCommandActivity(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(getActivity().getPackageName(), SendCommandActivity.class.getName()));
        startActivityForResult(intent, REQUEST_SEND_COMMAND_ACTIVITY);
    }

    public void startWriteForDx(){
        openWriteForDxActivity();
    }

    public void startWriteTag(){
        openWriteTagActivity();
    }
    public void startSendCommand(){
        openSendCommandActivity();
    }

    private void showToast(String msg){
            // Uses the application context, and getActivity() must be non-null when this runs.
            ToastSdm.toastInfo(getActivity().getApplicationContext(), String.format("%s", msg), Toast.LENGTH_SHORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each branch matches one request code; the others are passed to the superclass and not
        // handled here.
        if (requestCode == REQUEST_SCREEN_LOCK_SETTINGS) {

            SdmHandler.gLogger.putt("BuildInReaderSettingsFragment REQUEST_SCREEN_LOCK_SETTINGS\n");
            // Check if screen lock type is none
            if (isScreenLockNone(getActivity())) {
                // Setting the box from code does not go through onTriggerWakeUpChanged, so there
                // is no second lock check. The stored value still changes and reaches
                // onSharedPreferenceChanged.
                triggerWakeUpPreference.setChecked(true);
            }
        } else if (requestCode == REQUEST_WRITE_TAG_ACTIVITY) {
            // A canceled write-tag activity returns another result code and is ignored without a
            // message.
            if (resultCode == Activity.RESULT_OK){
                if (intent != null){
                    String tagID = intent.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data");
                    final BuiltInReaderManager manager = sdmHandler.getBuildInReaderManager();
                    SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.onActivityResult.  TagID = %s\n", tagID);
                    // A null or empty tag ID gives the "no EPC defined" toast. If the manager is
                    // null, the valid ID is stored in tagIdBytes, but no scan or spinner starts.
                    if (tagID != null && tagID.length() > 0) {
                        tagIdBytes = DataConverter.hexStringToByteArray(tagID);
                        if (manager != null) {
                            SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.onActivityResult.  manager != null\n");
                            // The flag is raised before the trigger scan starts. The spinner is
                            // built in mode 0, then the tag-arrived and write-result messages
                            // update and close it.
                            waitingForTag = true;
                            manager.startTriggerScan(1);
                            setProgressState(0, getString(R.string.write_epc_options_sdm), getString(R.string.waiting_for_tag_sdm));
                        }
                    }
                    else{
                        ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.no_epc_defined_sdm), Toast.LENGTH_SHORT);
                    }
                }
                else{
                    ToastSdm.toastInfo(getActivity().getApplicationContext(), getResources().getString(R.string.no_epc_defined_sdm), Toast.LENGTH_SHORT);
                }
            }
        }
        else if (requestCode == REQUEST_SEND_COMMAND_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK && intent != null){
                String tagID = intent.getStringExtra("com.garrobex.serialdevicemanager.bt_message_data");
                final BuiltInReaderManager manager = sdmHandler.getBuildInReaderManager();
                SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.onActivityResult.  TagID = %s\n", tagID);
                if (tagID != null && tagID.length() > 0) {
                    if (manager != null) {
                        SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.writeTagData: %s\n", tagID);
                        // The command text is sent as its character bytes, not decoded as hex as
                        // in the write-tag branch: "AB" becomes 0x41 0x42, not 0xAB.
                        manager.writeTagData(scannerIndex, null, tagID.getBytes());
                    }
                }
            }
        }
    }

    /**
     * Returns true when the device has no secure lock. From API 23 it is the negation of
     * isDeviceSecure, so a swipe lock also counts as none. Below API 23 the internal
     * LockPatternUtils is called by reflection. Any failure other than the invocation error
     * returns false.
     */
    private static boolean isScreenLockNone(Context context) {
        boolean isSet = false;
        // Prior to API 23 use reflection to call undocumented 'isLockScreenDisabled'
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            try {
                String lockUtilsClassName = "com.android.internal.widget.LockPatternUtils";
                Class<?> lockUtilsClass = Class.forName(lockUtilsClassName);
                Object lockUtils = lockUtilsClass.getConstructor(Context.class).newInstance(context);
                Method method = lockUtilsClass.getMethod("isLockScreenDisabled");
                try {
                    // Any result other than the text "true", including null, parses to false.
                    isSet = Boolean.parseBoolean(String.valueOf(method.invoke(lockUtils)));
                } catch (InvocationTargetException ex) {
                    // Expected exception with screen lock type equals 'None'
                    Log.w("SDM", "Expected exception with screen lock type equals 'None': " + ex);
                    isSet = true;
                }
            } catch (Exception e) {
                Log.e("SDM", "Error detecting whether screen lock is disabled: " + e);
                e.printStackTrace();
                // If the reflection approach fails, report false.
            }
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            isSet = !keyguardManager.isDeviceSecure();
        }
        return isSet;
    }

    private void openScreenLockSettings(DialogInterface dialogInterface, int i) {
        // Opens the system screen for choosing a new lock; on return onActivityResult checks the
        // lock again.
        Intent dialogShowIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        startActivityForResult(dialogShowIntent, REQUEST_SCREEN_LOCK_SETTINGS);
    }

    private void onWakeUpDialogCancel(DialogInterface dialog, int i) {
        // Cancel leaves wake-up off, matching the refused change in onTriggerWakeUpChanged.
        triggerWakeUpPreference.setChecked(false);
    }

    public void showSettingsDialog(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        // Non-cancelable, so the user must press one of the two buttons and back cannot dismiss
        // it.
        builder.setCancelable(false);
        builder.setPositiveButton("Go to Settings", (dialogInterface, i) -> openScreenLockSettings(dialogInterface, i));
        builder.setNegativeButton("Cancel", (dialog, i) -> onWakeUpDialogCancel(dialog, i));
        builder.show();
    }

    /**
     * Copies the current widget values into per-scanner keys. The widgets use keys without the
     * suffix, while these writes add prefSuffix, and region and trigger key use key names that
     * differ from their widget keys. commit writes synchronously before returning.
     */
    public void savePreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor mEditor = sharedPreferences.edit();

        readerPower = powerPreference.getCurrentProgress();
        // For example, a progress of 31 or -1 is saved as 30.
        if (readerPower < 0 || readerPower > 30) {
            readerPower = 30;
        }

        mEditor.putInt("pref_buildin_reader_power" + prefSuffix, readerPower);
        mEditor.putString("pref_buildin_region" + prefSuffix, regionPreference.getValue());
        mEditor.putBoolean("pref_buildin_constant_read_mode" + prefSuffix, constantReadModePreference.isChecked());
        mEditor.putString("pref_trigger_scan_key_sdm" + prefSuffix, triggerScanKeyPreference.getValue());

        SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.savePreferences[%d] ReaderType=%d  constant_read_mode=%B \n",scannerIndex, readerType, constantReadModePreference.isChecked());
        mEditor.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger logger = SdmHandler.gLogger;
        if (logger != null){
            logger.putt("BuildInReaderSettingsFragment.onCreate\n");
        }
        // The hosting activity must be a BuildInReaderSettingsActivity, otherwise the cast fails.
        // The index has to be read before any key is built from prefSuffix.
        scannerIndex = ((BuildInReaderSettingsActivity)getActivity()).scannerIndex;
        prefSuffix = String.valueOf(scannerIndex);

        // The XML must be loaded before any findPreference below, which would otherwise return
        // null.
        addPreferencesFromResource(R.xml.build_in_pref_sdm);
        instance = this;

        String strTriggerScanKey;
        String strTrigerScanKeyDef = "UNKNOWN";
        sdmHandler = SdmSingleton.getInstance();
        readerManager = sdmHandler.getBuildInReaderManager();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        readerType = sharedPreferences.getInt("builtin_type" + prefSuffix, 0);
        readerPower = sharedPreferences.getInt("pref_buildin_reader_power" + prefSuffix, 15);
        SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.onCreate.iReader_power=%d. strIndex=%s\n", readerPower, prefSuffix);
        // The stored power read above is replaced by the power the reader manager reports, so the
        // stored value is only logged.
        readerPower = readerManager.getPower(scannerIndex);
        SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.onCreate.iReader_power=%d ScannerIndex=%d\n", readerPower, scannerIndex);
        // These values are used only for logging and in the readerType 6 branch below.
        boolean bFlag = sharedPreferences.getBoolean("pref_buildin_constant_read_mode" + prefSuffix, false);
        String strRegion = sharedPreferences.getString("pref_buildin_region" + prefSuffix, "");
        String strTemperature = sharedPreferences.getString("pref_buildin_temperature" + prefSuffix, "");
        String strFirmware = sharedPreferences.getString("pref_buildin_firmware" + prefSuffix, "");
        strTriggerScanKey = sharedPreferences.getString("pref_trigger_scan_key_sdm" + prefSuffix, strTrigerScanKeyDef);


        powerPreference = (PowerSeekBarPreference) findPreference("pref_buildin_reader_power");
        constantReadModePreference = (CheckBoxPreference) findPreference("pref_buildin_constant_read_mode");
        rawModePreference = (CheckBoxPreference) findPreference("pref_raw_mode_builtin");
        regionPreference = (ListPreferenceShowValueInSummary) findPreference("pref_region_sdm");
        temperaturePreference = findPreference("pref_buildin_temperature_sdm");
        firmwarePreference = findPreference("pref_buildin_firmware_sdm");
        triggerScanKeyPreference = (ListPreferenceShowValueInSummary) findPreference("pref_trigger_scan_key_sdm");
        triggerWakeUpPreference = (CheckBoxPreference) findPreference("pref_buildin_trigger_wake_up_mode");
        writeEpcPreference = findPreference("pref_write_epc");
        sendCommandPreference = findPreference("pref_send_command");

        batteryLevelNotifyPreference = (CheckBoxPreference)findPreference(batteryLevelNotifyKey);
        batteryLevelNotifyValuePreference = (ListPreferenceShowValueInSummary)findPreference(batteryLevelNotifyValueListKey);
        // Lets onTriggerWakeUpChanged refuse the change when a secure screen lock is set.
        triggerWakeUpPreference.setOnPreferenceChangeListener((preference, o) -> onTriggerWakeUpChanged(preference, o));

        PreferenceScreen builtInPreferenceScreen = (PreferenceScreen) findPreference("builtin_settings");

        if (SdmHandler.gLogger != null)
        {
            SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.onCreate[%d] ReaderType=%d  constant_read_mode=%B strTriggerScanKey=%s\n",scannerIndex, readerType, bFlag, strTriggerScanKey);
        }
        else
        {
            // With no logger set, this log line is skipped and the shared logger is assigned for
            // later calls.
            SdmHandler.gLogger = LoggerSinglton.getInstance();
        }

        // Removes parts of the screen by readerType. For example, type 6 keeps power, wake-up, the
        // A9 category without the trigger key, and post-format, then loses RS232, send-command,
        // post flags and the common category. Type 18 takes the final else branch and also loses
        // wake-up and power, but keeps RS232, send-command, post flags and common.
        PreferenceCategory powerCategory = (PreferenceCategory) findPreference("power_cat");
        PreferenceCategory a9_category = (PreferenceCategory) findPreference("a9_uhf_cat");
        if (readerType == 5){
            builtInPreferenceScreen.removePreference(powerCategory);
        }
        if (readerType != 6 && readerType != 5) {
            PreferenceCategory upCategory = (PreferenceCategory) findPreference("a9_uhf_cat_wakeup");
            builtInPreferenceScreen.removePreference(upCategory);
        }
        if (readerType == 14 || readerType == 9) {
            builtInPreferenceScreen.removePreference(a9_category);
            builtInPreferenceScreen.removePreference(writeEpcPreference);
            //Disable ID
            PreferenceCategory postFormatCategory = (PreferenceCategory) findPreference("built_in_post_format_cat");
            postFormatCategory.removePreference((CheckBoxPreference) findPreference("include_id_to_scan_data"));
        } else if (readerType == 2) {
            PreferenceCategory postFormatCategory = (PreferenceCategory) findPreference("built_in_post_format_cat");
            postFormatCategory.removePreference((CheckBoxPreference) findPreference("include_id_to_scan_data"));
            postFormatCategory.removePreference((CheckBoxPreference) findPreference("drop_0_from_scan_data"));
            postFormatCategory.removePreference((CheckBoxPreference) findPreference("is_post_certain_epc_length"));
            postFormatCategory.removePreference((EditTextPreference) findPreference("pref_epc_data_length"));
        } else if (readerType == 6) {
            if (regionPreference != null){
                regionPreference.setValue(strRegion);
            }
            if (temperaturePreference != null){
                temperaturePreference.setSummary(strTemperature);
            }
            if (firmwarePreference != null){
                firmwarePreference.setSummary(strFirmware);
            }
            // A9 do not need this parameter for scanner part
            a9_category.removePreference(triggerScanKeyPreference);

            // Sets the list's starting enabled state from the box; later changes are synced in
            // onSharedPreferenceChanged.
            if (!batteryLevelNotifyPreference.isChecked()){
                batteryLevelNotifyValuePreference.setEnabled(false);
            }
        }
        else{
            builtInPreferenceScreen.removePreference((PreferenceCategory) findPreference("built_in_post_format_cat"));
            builtInPreferenceScreen.removePreference(a9_category);

            builtInPreferenceScreen.removePreference(writeEpcPreference);
        }

        PreferenceCategory commonCategory = (PreferenceCategory) findPreference("common_cat");
        if (readerType != 18) {
            PreferenceCategory rs232Category = (PreferenceCategory) findPreference("rs232_settings_cat");
            builtInPreferenceScreen.removePreference(rs232Category);
            builtInPreferenceScreen.removePreference(sendCommandPreference);
            builtInPreferenceScreen.removePreference((PreferenceCategory) findPreference("post_flags_cat_builtin"));
            commonCategory.removePreference(rawModePreference);
            builtInPreferenceScreen.removePreference(commonCategory);
        } else {
            builtInPreferenceScreen.removePreference(powerCategory);
        }


        // For example, a reported power of -1 or 40 is shown as 15.
        if (readerPower < 0 || readerPower > 30) {
            readerPower = 15;
        }
        powerPreference.setmCurrentValue(readerPower);
        updatePowerSummary(powerPreference);
    }

    /**
     * Turning wake-up on is allowed only when the screen lock is "none". Otherwise the box is
     * unchecked and a dialog points to the lock settings. The method returns false in the refused
     * case, so the new value is not saved.
     */
    private boolean onTriggerWakeUpChanged(Preference preference, Object o) {
        // Unchecking, or a value that is not a Boolean, falls through to return true and is
        // accepted.
        if (o instanceof Boolean) {
            // Check if screen lock type is none
            if ((boolean) o && isScreenLockNone(getActivity())) {
                return true;
            }
            // If not none, inform user to set so.
            if ((boolean) o && !isScreenLockNone(getActivity())) {
                triggerWakeUpPreference.setChecked(false);
                String message = "To use this feature, Android \"Screen lock\" setting must first be set to \"none\".";
                showSettingsDialog(message);
                return false;
            }
        }
        return true;
    }

    private void updatePowerSummary(Preference preference) {
        if (preference instanceof PowerSeekBarPreference) {
            PowerSeekBarPreference editTextPreference = (PowerSeekBarPreference) preference;
            // Reads the seek bar progress and writes it into the power summary through the
            // current_value_is__db_sdm format string. The summary is always set on
            // powerPreference, the object this method is normally passed.
            int progress = editTextPreference.getCurrentProgress();
            powerPreference.setSummary(String.format(getString(R.string.current_value_is__db_sdm), progress));
        }
    }

    private void updateListSummary(Preference preference) {
        if (preference instanceof ListPreferenceShowValueInSummary) {
            ListPreferenceShowValueInSummary listPreference = (ListPreferenceShowValueInSummary) preference;
            // Shows the entry label of the selected item, not its stored value.
            preference.setSummary(listPreference.getEntry());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharePref, String key) {
        // Runs for every change while registered. Keys with no widget on the screen, such as the
        // suffixed keys written by savePreferences, give null, and both updaters ignore it. If the
        // battery notify key is missing, the default true enables the list.
        Preference p = findPreference(key);
        updateListSummary(p);
        updatePowerSummary(p);
        if (key.equals(batteryLevelNotifyKey)){
            batteryLevelNotifyValuePreference.setEnabled(sharePref.getBoolean(batteryLevelNotifyKey, true));
        }
    }

    @Override
    public void onStop() {
        // Unregistered here to pair with the registration in onResume, so changes made while the
        // fragment is stopped do not update its widgets.
        SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.onStop()\n");
        super.onStop();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        waitingForTag = false;
        // Clears the static reference only if it still points at this fragment, so a newer
        // fragment's reference stays in place.
        if (instance == this) {
            instance = null;
        }
        // Dismissing here keeps the spinner from outliving its activity window.
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        SdmHandler.gLogger.putt("BuildInReaderSettingsFragment.onResume()\n");
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }
}
