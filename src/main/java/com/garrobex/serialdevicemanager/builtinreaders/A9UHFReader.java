/*
 * Drives a built-in UHF RFID engine through UHFService and exposes it through the BuiltInReader
 * overrides, but only on devices whose model string contains "PDT-90P". initReader opens the
 * device, registers a local key-down receiver and arms a battery alarm. Continuous scanning starts
 * inventory on the device plus a thread that posts message 1 every 100 ms to the handler, which
 * fetches tag IDs and feeds them to postEpcList. Single scans use inventoryOnce instead. Unless
 * the settings screen is waiting for a tag, each ID passes through tagDataModification,
 * formatEPCData and setEPCSizeFromEnd before postScanData; tag writes run on a worker thread and
 * report back as message 2.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.scanners.Constants;
import com.garrobex.serialdevicemanager.BuildInReaderSettingsFragment;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.brivavio.uhf.EPC;
import com.brivavio.uhf.UHFService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class A9UHFReader extends BuiltInReader {
	
	private UHFService mDevice = null;
	/**
	 * Set true by startConstantTriggerScan only after the device accepts inventoryStart, and
	 * cleared by stopTriggerScan; the polling thread and postEpcList both read it to decide
	 * whether to keep going.
	 */
	public boolean mInventoryStart = false;
	private InventoryRunable mInventoryRunable;
	private Thread mInventoryThread;
	private List<EPC> mEPCList;
	/**
	 * Counts consecutive empty single-shot reads; it is reset on any successful read and after the
	 * alert shown on the third failure.
	 */
	int failedReadEPCattempts = 0;

	
	/**
	 * Written by setWakeUp and read by the key-down receiver on each broadcast.
	 */
	boolean isWakeUpEnable;
	/**
	 * Obtained in initReader; pIntent1 keeps the armed battery alarm so that stopCheckBatteryTimer
	 * can cancel it.
	 */
	AlarmManager am;
	PendingIntent pIntent1;
	String batteryLevelString;
	/**
	 * -1 means the level could not be read or parsed, and no battery report is made in that case.
	 */
	int batteryLevelValue;
	
	A9UHFReader(Context context) {
		super(context);
		// Matches the 6 passed to every postScanData call below, and getName derives the display
		// name from it.
		type = 6;
	}
	
	/**
	 * Polling loop for continuous mode: it does no device I/O itself and only asks the handler to
	 * read tags, so getTagIDs runs on the handler's thread.
	 */
	private class InventoryRunable implements Runnable {
		@Override
		public void run() {			
			// The flag is checked once per pass, so stopping takes effect within one 100 ms sleep;
			// an interrupt during the sleep is only logged, and the loop then ends because
			// stopTriggerScan has already cleared the flag.
			while (mInventoryStart) {
				Message message = Message.obtain();
				message.what = 1;
				if (handler != null)
					handler.sendMessage(message);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Returns the trimmed first line of the sysfs capacity file as text, for example "87". It
	 * returns null when the file is missing or reading throws IOException, and callers must parse
	 * the value themselves.
	 */
	public static String getBatteryValue(){
	   	SdmHandler.gLogger.putt("A9UHFReader getBatteryValue\n");
        File batteryConfigFile = new File("/sys/class/power_supply/bqb/capacity");
        if(batteryConfigFile.exists()){
			SdmHandler.gLogger.putt("A9UHFReader getBatteryValue file exist\n");
            try {
                BufferedReader bReader=new BufferedReader(new FileReader(batteryConfigFile));
                String BatteryInfo=bReader.readLine().trim();
				SdmHandler.gLogger.putt("A9UHFReader getBatteryValue %s\n", BatteryInfo);
                return BatteryInfo;
            } catch (IOException e) {
				SdmHandler.gLogger.putt("A9UHFReader getBatteryValue %s\n", e.getLocalizedMessage());
            }
        }
		return null;
    }
	
	/**
	 * Keeps only the last N characters, where N comes from pref_epc_data_length, and only when
	 * is_post_certain_epc_length is on. Example: N=4 and "E2001234ABCD" give "ABCD". The input is
	 * returned unchanged when the length is "0", unparsable or -1, when the input is null, or when
	 * the input is not longer than N.
	 */
	private String setEPCSizeFromEnd(String epcFull){
		SharedPreferences sharedPref_info = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		boolean post_cepc = sharedPref_info.getBoolean("is_post_certain_epc_length", false);
		if(!post_cepc) return epcFull;
		String epcLength =
                sharedPref_info.getString("pref_epc_data_length", "0");
        int epcLengthInt = 0;
		SdmHandler.gLogger.putt("A9UHFReader.tagDataModification epcLength =%s\n" , epcLength);
        if(!epcLength.equals("0")){
            try {
            	epcLengthInt = Integer.parseInt(epcLength);
            }catch (NumberFormatException e){
				SdmHandler.gLogger.putt("A9UHFReader.setEPCSizeFromEnd can't parse value\n");
                return epcFull;
            }

            if(epcFull == null || epcLengthInt == -1 || epcFull.length() <= epcLengthInt) {
				SdmHandler.gLogger.putt("A9UHFReader.can't setEPCSizeFromEnd\n");
               return epcFull;
            }
			epcFull = epcFull.substring(epcFull.length() - epcLengthInt, epcFull.length());
			SdmHandler.gLogger.putt("A9UHFReader.can't setEPCSizeFromEnd\n");

		}else{
			SdmHandler.gLogger.putt("A9UHFReader setEPCSizeFromEnd length set to FULL\n");
		}
		return epcFull;
	}
	
	/**
	 * Passes the write outcome to the settings fragment, which is where writeEPCTagData results
	 * end up.
	 */
	private void writeTagDataResult(boolean result) {
		SdmHandler.gLogger.putt("DeviceHandler.writeResult %b:\n", result);
	    BuildInReaderSettingsFragment.sendWriteResult(result);
	}

	/**
	 * With withTimer true, the level is reported only when it is at or below the notify threshold
	 * preference (default "15"): a battery at 12 with a threshold of 15 notifies, while 20 stays
	 * silent. With withTimer false, the level is always reported, 100 ms later. A null or
	 * unparsable reading leaves batteryLevelValue at -1, and then nothing is reported.
	 */
	private void checkBatteryLevelWithMinimumLevelValue(boolean withTimer) {
		SdmHandler.gLogger.putt("A9UHFReader.checkBatteryLevelWithMinimumLevelValue %b\n", withTimer);
		batteryLevelValue = -1;
		batteryLevelString = getBatteryValue();
		SdmHandler.gLogger.putt("A9UHFReader.checkBatteryLevelWithMinimumLevelValue batteryLevelString %s\n",
				batteryLevelString);
		try {
			batteryLevelValue = Integer.parseInt(batteryLevelString);
		} catch (NumberFormatException nfe) {
			SdmHandler.gLogger.putt("A9UHFReader.checkBatteryLevelWithMinimumLevelValue %s\n",
					nfe.getMessage());
		}
		if (batteryLevelValue != -1) {
			if (withTimer) {
				String minimalBatteryValueToShowNotification = PreferenceManager.getDefaultSharedPreferences(context).getString(BuildInReaderSettingsFragment.batteryLevelNotifyValueListKey, "15");
				int minimalBatteryValueToShowNotificationInt = -1;
				try {
					minimalBatteryValueToShowNotificationInt = Integer.parseInt(minimalBatteryValueToShowNotification);
					SdmHandler.gLogger.putt("A9UHFReader.minimalBatteryValueToShowNotificationInt %d\n", minimalBatteryValueToShowNotificationInt);
				} catch (NumberFormatException numberFormatException) {
					SdmHandler.gLogger.putt("A9UHFReader.minimalBatteryValueToShowNotificationInt %s\n", numberFormatException.getMessage());
				}
			   if (minimalBatteryValueToShowNotificationInt != -1
	                  && this.batteryLevelValue <= minimalBatteryValueToShowNotificationInt) {
					SdmHandler.gLogger.putt("A9UHFReader.batteryLevelValue <= minimalBatteryValueToShowNotificationInt show notification\n");
					SdmSingleton.getInstance().getDeviceHandler().onBatteryLevel("A9-UHF RFID Battery ", batteryLevelValue);
			   }
			} else {
				// new Handler() binds to the calling thread's Looper, so the thread that runs
				// initReader, which calls this with false, must have one.
				Handler handler = new Handler();
				Runnable delayRunnable = new Runnable() {
					@Override
					public void run() {
						SdmSingleton.getInstance().getDeviceHandler()
								.onBatteryLevel("A9-UHF RFID Battery ", batteryLevelValue);
					}
				};
				handler.postDelayed(delayRunnable, 100);
			}
		}
	}
	
	/**
	 * When include_id_to_scan_data is off and the ID is longer than four characters, the first
	 * four characters are dropped. Leading zeros are then stripped if drop_0_from_scan_data is
	 * set, or otherwise if the posting format equals DATA_POSTING_FORMAT_LIST[2]. The regex always
	 * keeps at least one character: "00A1" becomes "A1" and "000" becomes "0".
	 */
	private String tagDataModification(String epcOfTag) {
		SdmHandler.gLogger.putt("A9UHFReader.tagDataModification  data =%s\n" , epcOfTag);
		SharedPreferences sharedPrefInfo = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		boolean is_pc_prepended = sharedPrefInfo.getBoolean("include_id_to_scan_data", false);
		boolean drop_leading_0_from_scan_data =
                sharedPrefInfo.getBoolean("drop_0_from_scan_data", false);
		String newData = epcOfTag;


		if(!is_pc_prepended && newData != null && newData.length() > 4){
			newData = newData.substring(4);
			SdmHandler.gLogger.putt("A9UHFReader.tagDataModification newData =%s\n" , newData);
		}

		if(newData != null && drop_leading_0_from_scan_data){
            newData = newData.replaceFirst("^0+(?!$)", "");
			SdmHandler.gLogger.putt("A9UHFReader.tagDataModification drop_leading_0_from_scan_data  =%s\n" , newData);
        }else if(newData != null && sharedPrefInfo.getString("built_in_pref_epc_post", context.getString(R.string.hex_sdm)).equals(Constants.DATA_POSTING_FORMAT_LIST[2])) {

			newData = newData.replaceFirst("^0+(?!$)", "");
			SdmHandler.gLogger.putt("A9UHFReader.tagDataModification Drop leading 0for ASCII  =%s\n", newData);
		}
		return newData;
	}
	
	   
	/**
	 * Maps the continuous-mode switch onto the inventory thread: enable starts polling and disable
	 * stops it.
	 */
	@Override
	protected void CModeCommand(boolean enable) {
		SdmHandler.gLogger.putt("A9UHFReader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, enable);
		if (enable)
			startConstantTriggerScan();
		else
			stopTriggerScan();
	}
	
	   

	
	/**
	 * Delegates directly to mDevice with the caller's arguments, with no null check, so it is only
	 * usable after initReader has set mDevice.
	 */
	public void ReadTagData(byte[] epcOfTag, byte[] pwd, int bankIndex, int offset, int len, byte[] data) {
		SdmHandler.gLogger.putt("A9UHFReader.ReadTagData.\n");
		mDevice.readTagData(epcOfTag, pwd, bankIndex, offset, len, data);
	}
	
	@Override
	protected void checkBatteryLevel() {
		checkBatteryLevelWithMinimumLevelValue(true);
	}
	   

	/**
	 * Returns "" both when no device is present and when the device reports no version.
	 */
	@Override
	protected String getFirmwareVersion() {
		
		if(mDevice == null)		
			return "";

		String version = mDevice.getFirmwareVersion();
		if ((version == null) || (version == "")) 
			return "";
		
		SdmHandler.gLogger.putt("A9UHFReader.version: %s\n", version);
		
        return version;
	}
	
	

	@Override
	protected String getName() {
		return BuiltInReader.builtInTypeToName(context, type);
	}
	

	/**
	 * A result of 0 is ambiguous: it is returned both when there is no device and when the read
	 * fails, and only the second case is logged as a failure.
	 */
	@Override
	protected int getPower() {
		int power = 0;
		if(mDevice == null)
			return 0;
		power = mDevice.getPower();
		if (power == 0) SdmHandler.gLogger.putt("A9UHFReader.RfidGetPower faild.\n");
		
		SdmHandler.gLogger.putt("A9UHFReader.power: %d\n", power);

		return power;
	
	}
	
	/**
	 * Returns "" when there is no device or the device returns a null region.
	 */
	@Override
	protected String getRegion() {
		String region = "";
		if(mDevice == null)
			return region;
		region = mDevice.getRegion();
		if (region == null) {
			SdmHandler.gLogger.putt("A9UHFReader.RfidGetRegion faild.\n");
			return "";
		} else {
			SdmHandler.gLogger.putt("A9UHFReader.region: %s\n", region);
		}
		
		return region;
	}
	   
	/**
	 * Returns "" when there is no device or no temperature is available; the local is named
	 * version but holds the temperature text.
	 */
	@Override
	protected String getTemperature() {
		String version = "";
		if(mDevice == null)
			return version;

		version = mDevice.getTemperature();
		if ((version == null) || (version == "")){
			SdmHandler.gLogger.putt("A9UHFReader.RfidGetTemperature faild.\n");
			return "";
		}
		
		SdmHandler.gLogger.putt("A9UHFReader.temperature: %s\n", version);
		
        return version;
	}
	   
	@Override
	protected int getTriggerScanKeyCode() {
		return triggerScanKeyCode;
	}
	
	@Override
	protected int getType() {
		return type;
	}
	
	/**
	 * Does nothing on other models, which leaves mDevice null so every other method stays a no-op.
	 * If open() fails, the method returns before the runnable, the ready flag, the receiver and
	 * the alarm are set up, but mDevice is still non-null. Any exception clears mDevice and shows
	 * a reboot alert.
	 */
	@Override
	protected void initReader() {
		try {
			if (Build.MODEL.contains("PDT-90P")) {
				mDevice = UHFService.getInstance();
				if (mDevice != null) {
					if (!mDevice.open()) {
						SdmHandler.gLogger.putt("A9UHFReader.Init: Open Filed.\n");
						return;
					}
					mInventoryRunable = new InventoryRunable();
					SdmHandler.gLogger.putt("===== A9UHFReader.Init: Ok!!! =====\n");
					bBuiltItReady = true;
					IntentFilter intentFilter = new IntentFilter("brivavio.android.scanner.key_down");
					LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
					am = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
					startBatteryLevelNotifyIfNeeded();
					checkBatteryLevelWithMinimumLevelValue(false);
				} else {
					SdmHandler.gLogger.putt("A9UHFReader.Init: mDevice = null.\n");
				}
			}
		} catch (Exception e) {
			SdmHandler.gLogger.putt("A9UHFReader.Init Exception:%s\n", String.valueOf(e.getMessage()));
			mDevice = null;
			showAlert("Failed to initialized built-in UHF engine.\nTry to reboot the device.", context);
		}
	}
	
	/**
	 * Reports only whether mDevice is set; it does not check whether open() succeeded.
	 */
	@Override
	protected boolean isReaderPresent() {
		if (mDevice == null)
			return false;
		return true;
	}
	
	
    /**
     * Checks mInventoryStart before each entry, so a stop partway through a batch drops the
     * remaining tags. Entries with a null or empty ID are skipped. While the settings screen waits
     * for a tag, the raw ID is posted without formatting.
     */
    void postEpcList(List<EPC> epcList) {
 
     	for (int index = 0; index < epcList.size(); index++) {
    		if (!mInventoryStart) {
    			SdmHandler.gLogger.putt("A9UHFReader.postEpcList Cmode is stopped so we no need more scan data\n");
    			return;
    		}
    		
    		EPC epcTag = epcList.get(index);
    		if(epcTag.getId() != null && epcTag.getId().length() > 0) {
				SdmHandler.gLogger.putt("A9UHFReader.postEpcList %s\n", epcTag.getId());
    			if(BuildInReaderSettingsFragment.waitingForTag) {
    				postScanData(6, epcTag.getId());
    			} else {
    				postScanData(6,
							setEPCSizeFromEnd( formatEPCData(tagDataModification(epcTag.getId()))));
    			}
    		} else {
				SdmHandler.gLogger.putt("A9UHFReader.postEpcList empty\n");
    		}
    	}
	}
	
	
	 /**
	  * Turns hardware key 250 into a local wake-up broadcast, but only while wake-up is enabled;
	  * it is registered through LocalBroadcastManager, so only in-app broadcasts reach it.
	  */
	 BroadcastReceiver receiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        SdmHandler.gLogger.putt("A9UHFReader:BroadcastReceiver. Action: %s\n", action);
	        if (action.equals("brivavio.android.scanner.key_down")) {
	        	int key = intent.getIntExtra("key", -1);
		        SdmHandler.gLogger.putt("A9UHFReader:ACTION_KEY_DOWN %d\n", key);
			   if(isWakeUpEnable && key == 250) {
			        	SdmHandler.gLogger.putt("A9UHFReader:send wake up local broadcast\n");
			            Intent broadcastIntent = new Intent("BrivavioKeyService.wake up");
			        	LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			   }
	        }
		 }
	 };

	
	/**
	 * Closes the device if it exists and unregisters the receiver that initReader registered.
	 */
	@Override
	protected void releaseReaderResource() {
		if(mDevice != null)
			mDevice.close();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
	 
	 
	/**
	 * Values outside 0..30 are replaced with 30, so 35 and -1 both become 30. The clamped value is
	 * stored in this.power even if the device then rejects it.
	 */
	@Override
	public void setPower(int power) {
		if(mDevice == null)
			return;

		SdmHandler.gLogger.putt("A9UHFReader.setPower： %d\n", power);
		if ((power < 0) || (power > 30)) {
			SdmHandler.gLogger.putt("A9UHFReader.setPower. updated to： %d\n", 30);
			power = 30;
		}
		this.power = power;

		if (!mDevice.setPower(power))
			SdmHandler.gLogger.putt("A9UHFReader.RfidSetPower faild.\n");
	}
	

	/**
	 * A null or empty region defaults to "FCC" before it is sent to the device; the device's
	 * success flag is returned.
	 */
	@Override
	protected boolean setRegion(String region) {
		if(mDevice == null)
			return false;
		if(region == null || region.length() == 0) {
			region = "FCC";
		}
		
		boolean ret = mDevice.setRegion(region);
		if (!ret)SdmHandler.gLogger.putt("A9UHFReader.RfidSetRegion faild.\n");
		return ret;
	}

	@Override
	protected void setTriggerScanKeyCode(int triggerScanKeyCode){
		this.triggerScanKeyCode = triggerScanKeyCode;
	}
	
	@Override
	protected void setWakeUp(boolean enable){
	   	SdmHandler.gLogger.putt("A9UHFReader  setWakeUp %b\n", enable);
		isWakeUpEnable = enable;
	}
	
	@Override
	protected void setConstantRead(boolean enabled) {}
	
	/**
	 * Receives message 1 from the polling thread, which fetches and posts the current tag list,
	 * and message 2 from the write thread, where arg1 of 1 means the write succeeded.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean result;
			switch (msg.what) {
				case 1:
					synchronized (this) {
						mEPCList = mDevice.getTagIDs();
					}
					postEpcList(mEPCList);
					break;
				case 2:
					result = (msg.arg1 == 1) ? true : false;
					if (result)
						writeTagDataResult(true);
					else
						writeTagDataResult(false);
					break;
			}
		};
	};
	
	/**
	 * Ignored when there is no device or a polling thread is still alive, which prevents two
	 * pollers. The flag is set before the thread starts, because the loop exits at once if it is
	 * false. mInventoryRunable is created in initReader.
	 */
	@Override
	protected void startConstantTriggerScan() {
		
		if ((mDevice == null) || ((mInventoryThread != null) && mInventoryThread.isAlive())) {
			SdmHandler.gLogger.putt("A9UHFReader.Thread not null\n");
			return;
		}
		
		boolean ret;
		ret = mDevice.inventoryStart();
		if (ret) {
			SdmHandler.gLogger.putt("A9UHFReader.RfidInventoryStart sucess.\n");
			mInventoryStart = true;
			mInventoryThread = new Thread(mInventoryRunable);
			mInventoryThread.start();
		} else {
			SdmHandler.gLogger.putt("A9UHFReader.RfidInventoryStart faild.\n");
		}
	}
	   
	/**
	 * Performs one inventoryOnce read. An empty ID while the settings screen waits for a tag
	 * closes its progress and asks the user to retry. Otherwise it counts as a failure: three
	 * empty reads in a row show an alert and reset the count.
	 */
	@Override	
	protected void startTriggerScan() {
		EPC epc = new EPC();
		if(mDevice == null || !mDevice.inventoryOnce(epc, 100))
		{
			SdmHandler.gLogger.putt("A9UHFReader.inventoryOnce result false\n");
			return;
		}
		String strId = epc.getId();
		System.out.println("" + strId);
		if (strId == null || "".equals(strId) ) {
			if (BuildInReaderSettingsFragment.waitingForTag) {
				SdmHandler.gLogger.putt("A9UHFReader. startTriggerScan.writing EPC inventoryOnce: EPC NOT FOUND\n");
				BuildInReaderSettingsFragment.sendCloseProgress();
				BuildInReaderSettingsFragment.sendConfirmationDialog("Tag not found\nTry to write EPC again");
			}else {
				failedReadEPCattempts++;
				SdmHandler.gLogger.putt("A9UHFReader.inventoryOnce. empty\n");
				if (failedReadEPCattempts == 3) {
					failedReadEPCattempts = 0;
					SdmHandler.gLogger.putt("A9UHFReader.Attempts to get the tag EPC have been unsuccessful\n");
					showAlert("Attempts to get the tag EPC have been unsuccessful\nPlease check Scan Tool app or reboot device",context);
				}
			}
			return;
		}
		failedReadEPCattempts = 0;
		if(BuildInReaderSettingsFragment.waitingForTag) {
			SdmHandler.gLogger.putt("A9UHFReader.writing EPC inventoryOnce: EPC: %s\n", strId);
			postScanData(6, strId);
		} else {
			SdmHandler.gLogger.putt("A9UHFReader.inventoryOnce: EPC: %s\n", strId);
			postScanData(6,
					setEPCSizeFromEnd(formatEPCData(tagDataModification(strId))));
		}
	}
	
	/**
	 * Cancels the armed alarm and clears pIntent1, so calling it again, or calling it when no
	 * alarm is armed, does nothing.
	 */
	void stopCheckBatteryTimer() {
		if(pIntent1 != null) {
			SdmHandler.gLogger.putt("stopAutoUploadTimer\n");
		    am.cancel(pIntent1);
		    pIntent1 = null;
		}
	}
	
	
	/**
	 * Runs only if the notify preference is on, which it is by default. The delay is 5 × 60 × 1000
	 * = 300000 ms. Any previous alarm is cancelled first, and FLAG_CANCEL_CURRENT replaces a
	 * matching PendingIntent. The alarm fires once on API 19 and later; only the pre-19 branch
	 * repeats every 300000 ms.
	 */
	private void startBatteryLevelNotifyIfNeeded() {
		SharedPreferences sharedPref_info = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		boolean IsShowBatterynotify = sharedPref_info.getBoolean(BuildInReaderSettingsFragment.batteryLevelNotifyKey, true);
		if (IsShowBatterynotify) {
			int iDelay = 5 * 60 * 1000;
			int iPeriod = 5 * 60 * 1000;
	        Log.d("MGA", "startBatteryLevelNotifyIfNeeded delay: " + iDelay + " period: " + iPeriod);
			SdmHandler.gLogger.putt("startBatteryLevelNotifyIfNeeded (iDelay=%d  iPeriod=%d)\n", iDelay, iPeriod);
		   	stopCheckBatteryTimer();
			Intent batteryTimerAlarmReceiver = new Intent(context, BatteryLevelTimerBroadcastReceiver.class);
		    batteryTimerAlarmReceiver.setAction("battery_level_checking_timer");
            pIntent1 = PendingIntent.getBroadcast(context, 0, batteryTimerAlarmReceiver,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Log.d("MGA", "startBatteryLevelNotifyIfNeeded API M");
				SdmHandler.gLogger.putt("startBatteryLevelNotifyIfNeeded API M\n");
                am.setAlarmClock(new AlarmManager.AlarmClockInfo(new Date(System.currentTimeMillis() + iDelay).getTime(), pIntent1), pIntent1);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Log.d("MGA", "startBatteryLevelNotifyIfNeeded API KITKAT");
				SdmHandler.gLogger.putt("startBatteryLevelNotifyIfNeeded API KITKAT\n");
                // trigger times are wall-clock based, so an RTC alarm type is used
                am.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis()) + iDelay, pIntent1);
            } else {
				Log.d("MGA", "startBatteryLevelNotifyIfNeeded API <19");
				SdmHandler.gLogger.putt("startBatteryLevelNotifyIfNeeded API <19\n");
                am.setRepeating(AlarmManager.RTC_WAKEUP,  (System.currentTimeMillis()) + iDelay, iPeriod, pIntent1);
            }
		}
	}
	
	/**
	 * Clears the flag before interrupting the thread so that the loop cannot start another pass,
	 * then asks the device to stop inventory.
	 */
	@Override
	protected void stopTriggerScan() {
		if(mDevice == null) {
			return;
		}
		
		mInventoryStart = false;
		
		if (null != mInventoryThread) {
			mInventoryThread.interrupt();
			mInventoryThread = null;
		}
		
		SdmHandler.gLogger.putt("A9UHFReader.begin stop!!\n");
		if (mDevice.inventoryStop())
			SdmHandler.gLogger.putt("A9UHFReader.end stop!!\n");
		else 
			SdmHandler.gLogger.putt("A9UHFReader.RfidInventoryStop faild.\n");
	}

	   
	/**
	 * Writes newEpcData to bank 1 at offset 4 with a fixed four-byte password on a new thread. The
	 * device's boolean result becomes message 2 with arg1 set to 1 or 0, and the handler passes it
	 * to writeTagDataResult.
	 */
	@Override
	public void writeEPCTagData(byte[] epcOfTag , byte[] newEpcData) {
		SdmHandler.gLogger.putt("A9UHFReader.EPC bank  =%d, address = %d, data length = %d\n",
				1, 4, newEpcData.length);
		SdmHandler.gLogger.putt("A9UHFReader.writeEPCTagData.\n");
		byte[] password = {0, 0, 0, 0};
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				boolean result = mDevice.writeTagData(epcOfTag, password, 1,
						4, newEpcData.length, newEpcData);
				Message message = Message.obtain();
				message.what = 2;
				message.arg1 = result?1:0;
				if (handler != null)
					handler.sendMessage(message);
			}
		}).start();
	}
}
