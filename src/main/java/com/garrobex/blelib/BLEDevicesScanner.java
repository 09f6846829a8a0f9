/*
 * Runs timed Bluetooth LE scans and reports each found device that has both an address and a name
 * to an iBLEScanner listener, after adding it to the shared BLEDeviceList. The constructor picks
 * the scan API once. On API 21 and above with a non-null BluetoothLeScanner it uses ScanCallback,
 * optionally with service-UUID filters; otherwise it uses the adapter's LeScanCallback.
 * scanLeDevice(true) starts a scan and posts a stop runnable, which later calls
 * scanLeDevice(false); that call stops the same API and signals onSFinishedScann. Both callbacks
 * repost their work to the main looper, so every list change and listener call happens on the main
 * thread.
 */
package com.garrobex.blelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/////////////////////////////////////////////////////////////////////////////////////
//
//	BLEDevicesScanner class
//	BLE devices scanner
/////////////////////////////////////////////////////////////////////////////////////
public class BLEDevicesScanner
{
	/////////////////////////////////////////////////////////////////////////////////////
	//	Constants
	/////////////////////////////////////////////////////////////////////////////////////
	private static final long SCAN_PERIOD = 7000; //ms Stops scanning after 7 seconds.
	
	/////////////////////////////////////////////////////////////////////////////////////
	//	Fields
	/////////////////////////////////////////////////////////////////////////////////////
	private List <ScanFilter> filters_empty;
	private List <ScanFilter> filters;
	boolean bScanRecord=false;	//show Scan Record data

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Static, so this flag is shared by every instance: while one scanner is scanning, another
	 * will not start its own scan.
	 */
	private static boolean mScanning;
	private Handler mHandler;
	/**
	 * Set only when the API 21 path was initialized. Together with a non-null mBluetoothLeScanner
	 * it chooses ScanCallback over LeScanCallback, for both starting and stopping.
	 */
	boolean bLOLLIPOP = false;
	boolean bResult = false;
	boolean bEnableScanFilter = false; //use scan filter

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private BluetoothLeScanner mBluetoothLeScanner;
	private ScanSettings settings; 
	private ScanCallback mScanCallback;
	
	/**
	 * Posted on mHandler with the scan period. Every scanLeDevice call removes it first, so each
	 * call either resets the pending timeout or cancels it.
	 */
	private Runnable mStopRunnable = new Runnable() {
		@Override
		public void run() {
			scanLeDevice(false);
	        }
	};
	
	BLEDeviceList DeviceList;
	private iBLEScanner iBleScanner;	
	
	/////////////////////////////////////////////////////////////////////////////////////
	//	Constructors
	/////////////////////////////////////////////////////////////////////////////////////

	public BLEDevicesScanner(BluetoothAdapter bluetoothAdapter, BLEDeviceList vector, iBLEScanner ibleScanner) {
		mBluetoothAdapter = bluetoothAdapter;
		DeviceList = vector;
		iBleScanner = ibleScanner;
		// A Handler built without a Looper argument binds to the constructing thread's Looper, so
		// the scanner must be built on a thread that has one; the stop timeout runs on that
		// thread.
		mHandler =  new Handler();
		InitBLEscanner();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	//	Private Methods
	/////////////////////////////////////////////////////////////////////////////////////

	//Инициализация сканера BLE
	private void InitBLEscanner(){
		// Resetting the static flag here means building a new scanner clears the running state,
		// even if another instance is scanning.
		mScanning = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				if(LIBHandler.gLogger!=null) LIBHandler.gLogger.putt("BLEDevicesScanner. Toast: %s\n", "Bluetooth not supported");
				// Reports error code 3 and returns before any callback is created, so a later
				// scanLeDevice(true) fails the null-adapter check and returns false.
				iBleScanner.onSError(3, "Bluetooth not supported");
				return;
			}	
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				 @Override
				 public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
					// Reposting to the main looper keeps every DeviceList change and listener call
					// on the main thread, whatever thread delivers the scan callback.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							int vectorsize = DeviceList.size();
							String address = device.getAddress();
							String name = device.getName();
							// When the device object has no name, the adapter is asked again for a
							// device with the same address; the result can still be null.
							if(name==null || name.length()==0){
								name = tryToGetName(address);
							}												
							// Only devices with a non-empty address and a non-empty name are added
							// and reported. Others only set bFoundNonameDevice, which is cleared
							// when the scan stops.
							if((address!= null && address.length()>0) &&
									(name!=null && name.length()>0)){
								DeviceList.add(device);
								String n = device.getName();
								String a = device.getAddress();
								int N = DeviceList.size();
								LIBHandler.gLogger.putt("BLEDevicesScanner(onLeScan):discovered device[%d]: %s [%s] rssi=%d\nscanRecord:", N, n, a, rssi);
								LIBHandler.gLogger.putHex(scanRecord);
								iBleScanner.onSFoundBLEDevice(device, rssi);
							}
							else{
								bFoundNonameDevice = true;
								String sn = (name==null) ? "null" : name;
								String sa = (address==null) ? "null" : address;
								LIBHandler.gLogger.putt("***** BLEDevicesScanner:found device without Name or Address: Addr:%s  Name:%s  *****\n", sa, sn);
							}
						}
					});							
				 }
			};

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21 Lollipop
				if(LIBHandler.gLogger!=null) LIBHandler.gLogger.putt("BLEDevicesScanner. LOLLIPOP\n");
				bLOLLIPOP = true;
				// Fetched only here. If it is null, this object uses the LeScanCallback path for
				// its whole life.
				mBluetoothLeScanner  = mBluetoothAdapter.getBluetoothLeScanner(); 
				if(mBluetoothLeScanner == null){
					if(LIBHandler.gLogger!=null) LIBHandler.gLogger.putt("BLEDevicesScanner.mBluetoothLeScanner == null!!!\n");
				}
				
				// Filters and settings are built at construction, so changes to the service UUID
				// list made afterwards do not reach this scanner.
				makeBleFilters();
				mScanCallback = new ScanCallback() {
					@Override
					public void onScanResult(int callbackType, ScanResult result){
						processResult(result);
					}
					@Override
					public void onBatchScanResults(List <ScanResult> results) {
						// Each batched result is handled exactly like a single result.
						LIBHandler.gLogger.putt("BLEDevicesScanner. onBatchScanResults: %d results\n", results.size());
						for (ScanResult result : results) {
							processResult(result);
						}
					}
					@Override
					public void onScanFailed(int errorCode) {
						// Scan failures reach the listener as error code 10, with the platform
						// code in the message. mScanning is left as it is, so the stop timeout
						// still fires.
						iBleScanner.onSError(10, String.format("BLE.ScanCallback error code: %s", errorCode));
						LIBHandler.gLogger.putt("BLEDevicesScanner. LE Scan Failed: %d\n", errorCode);
					}
					
					private void processResult(ScanResult result) {
					    final BluetoothDevice device = result.getDevice();
					    final int rssi  = result.getRssi();
					    // The record is kept only if logging was on when this result arrived;
					    // toggling seScanRecordLogging affects later results only.
					    final ScanRecord rec = bScanRecord ? result.getScanRecord() : null;
					    new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								String address = device.getAddress();
								String name = device.getName();
								if(name==null || name.length()==0){
									name = tryToGetName(address);
								}
								
								if((address!= null && address.length()>0) &&
								(name!=null && name.length()>0)){
									
									DeviceList.add(device);
									int N = DeviceList.size();
									LIBHandler.gLogger.putt("BLEDevicesScanner(processResult):discovered[%d]: %s [%s] rssi=%d\n", N, name, address, rssi);
									if(rec != null)	showScanRecord(rec);
									// Each accepted result calls both listener overloads: one with
									// device and RSSI, as on the legacy path, and one with the
									// full ScanResult.
									iBleScanner.onSFoundBLEDevice(device, rssi);
									iBleScanner.onSFoundBLEDevice(result);
								}
								else{
									bFoundNonameDevice = true;
									String sn = (name==null) ? "null" : name;
									String sa = (address==null) ? "null" : address;
									LIBHandler.gLogger.putt("***** BLEDevicesScanner:found device without Name or Address: Addr:%s  Name:%s  *****\n", sa, sn);
								}
							}
				        });	
					}
				}; 
			}//if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // API 21 Lollipop  
		}
		else iBleScanner.onSError(10, "SDK version less than JELLY_BEAN_MR2");
	}

	boolean bFoundNonameDevice;
	private void makeBleFilters(){
		// These settings are passed only on the filtered start; the unfiltered startScan call uses
		// the platform defaults.
		settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
		filters_empty = new ArrayList<ScanFilter>(0);
		filters = new ArrayList<ScanFilter>();
		String[] uuids = ConstBleLib.mServiceUuids;
		// With a null or empty UUID list no filter is added, so a filtered scan starts with an
		// empty filter list.
		if(uuids!=null && uuids.length>0){
			String mstr = String.format("BLEDevicesScanner.makeBleFilters[%d]:\n", uuids.length);
			for(String uuid : uuids){
				mstr += String.format("%s\n", uuid);
				// ParcelUuid.fromString throws on a malformed string, and the exception propagates
				// out of the constructor.
				ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuid)).build();
				filters.add(filter);
			}	
			if(LIBHandler.gLogger!=null) LIBHandler.gLogger.putt(mstr);
		}//if(uuids
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//	Public Methods
	/////////////////////////////////////////////////////////////////////////////////////
	//*****************************************************************
	//Returns true if BLE scanning is in progress
	//*****************************************************************
	public boolean isScanning() {
		return mScanning;
	}
	
	//*****************************************************************
	//BLE Scanning with specified  SCAN_PERIOD
	//*****************************************************************
	public boolean scanLeDevice(final boolean enable) {
		// Uses the 7000 ms default, and the device list is always cleared on start.
		return scanLeDevice(enable,  SCAN_PERIOD);
	}

	//*****************************************************************
	//set BLE scan filter
	//*****************************************************************
	public void seScanFilter(boolean bfilter) {
		LIBHandler.gLogger.putt("BLEDevicesScanner:seScanFilter: %B\n", bfilter);
		// Read only when a scan starts, so changing it during a scan takes effect at the next
		// scanLeDevice(true).
		bEnableScanFilter = bfilter;
	}
	
	//*****************************************************************
	//set scan record logging
	//*****************************************************************
	public void seScanRecordLogging(boolean bScanRecord) {
		LIBHandler.gLogger.putt("BLEDevicesScanner:seScanRecordLogging: %B\n", bScanRecord);
		this.bScanRecord = bScanRecord;
	}

	void showScanRecord(ScanRecord r){ 
        String deviceName = r.getDeviceName();  
        int advertiseFlags = r.getAdvertiseFlags();  
        int txPowerLevel = r.getTxPowerLevel();  
        List<ParcelUuid> serviceUuids = r.getServiceUuids();  
        byte[] bytes = r.getBytes();  
        SparseArray<byte[]> manufacturerData = r.getManufacturerSpecificData();  
          
        SparseArray<byte[]> manu = r.getManufacturerSpecificData();  
        for (int i = 0; i < manu.size(); i++) {  
            int manufacturereId = manu.keyAt(i);  
            byte[] manufacturereData = manu.get(manufacturereId);  
            byte[] manufacturereBytes = new byte[2 + manufacturereData.length];  
            manufacturereBytes[0] = (byte) (manufacturereId & 0xFF);  
            manufacturereBytes[1] = (byte) ((manufacturereId >> 8) & 0xFF);  
            System.arraycopy(manufacturereData, 0, manufacturereBytes, 2, manufacturereData.length);  
        }  
        
        String suuis = "";
        // Each advertised service UUID goes on its own line of the log entry, followed by a hex
        // dump of the raw advertisement bytes.
        if(serviceUuids != null){  
            for (ParcelUuid parcelUuid : serviceUuids) {  	
            	suuis += parcelUuid.toString()+"\n";
            }  
        }
        
        LIBHandler.gLogger.putt("ScanResult: name=%s AdvertiseFlags=%d TxPowerLevel=%d ServiceUuids:\n%s", deviceName, advertiseFlags, txPowerLevel, suuis);
        LIBHandler.gLogger.putHex(bytes);
    }
	   
	String tryToGetName(String address) { 
		// A null address returns null without asking the adapter.
		if(address!= null){	
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			if(device != null)	return device.getName();
		}
		return null;
	}
	
	//*****************************************************************
	//Controls BLE scanning
	//*****************************************************************
	public boolean scanLeDevice(final boolean enable, long SCAN_PERIOD_TIME) {		
		return scanLeDevice(enable, SCAN_PERIOD_TIME, true);
	}
	/**
	 * The public overloads always pass cleanLists as true, so every started scan begins with an
	 * empty device list.
	 */
	private boolean scanLeDevice(final boolean enable, long SCAN_PERIOD_TIME, boolean cleanLists) {
		bResult = false;
		LIBHandler.gLogger.putt("BLEDevicesScanner. scanLeDevice [enable=%B] [T=%d] [clearlist=%B]\n", enable, SCAN_PERIOD_TIME, cleanLists);
		// Cancelling the pending stop first means a start arms a fresh full period, and an
		// explicit stop is not followed by a second, timed stop.
		mHandler.removeCallbacks(mStopRunnable);
		if (enable) {
			// The list is cleared before the adapter check, so a start that fails on a disabled
			// adapter still empties it.
			if(cleanLists) DeviceList.clear();

			if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
				LIBHandler.gLogger.putt("BLEDevicesScanner. BluetoothAdapter is disabled !!!\n");
				return false;
			}
			
			//postDelayed post Runnable mStopRunnable after SCAN_PERIOD_TIME is gone.
			mHandler.postDelayed(mStopRunnable, SCAN_PERIOD_TIME);
			if (mBluetoothAdapter!=null && !mScanning){
				if(bLOLLIPOP && mBluetoothLeScanner!=null){
					// this only works with API 21 Lollipop
					LIBHandler.gLogger.putt("BLEDevicesScanner. bLOLLIPOP startLeScan[filter=%B]\n", bEnableScanFilter);	
					if(bEnableScanFilter) mBluetoothLeScanner.startScan(filters, settings, mScanCallback);
					else{
						LIBHandler.gLogger.putt("BLEDevicesScanner. mBluetoothLeScanner.startScan(no filter)\n");
						mBluetoothLeScanner.startScan(mScanCallback);
					}
					mScanning = true;
					bResult = true;
				}
				else {
					LIBHandler.gLogger.putt("BLEDevicesScanner. startLeScan\n");
					if(mBluetoothAdapter!=null){
						mBluetoothAdapter.startLeScan(mLeScanCallback);
						mScanning = true;
						bResult = true;
					}
				}
			}
		} else {
			// A stop returns true and fires onSFinishedScann whenever the adapter is non-null,
			// even if no scan was running. The timed stop also comes through here.
			bFoundNonameDevice = false;
			if(mBluetoothAdapter!=null){
			// The same condition as on start chooses the API, so stop unregisters the callback
			// that start registered.
			if(bLOLLIPOP   && mBluetoothLeScanner!=null){
				// this is extra check for new API 21 Lollipop
				LIBHandler.gLogger.putt("BLEDevicesScanner. bLOLLIPOP  stopLeScan\n");
				// With Bluetooth off there is no scan to stop, but the flag is still cleared and
				// the listener is still told.
				if(mBluetoothAdapter.isEnabled())
					mBluetoothLeScanner.stopScan(mScanCallback);  //only api 21!!!
				else {
					LIBHandler.gLogger.putt("BLEDevicesScanner. Not need stopLeScan. BluetoothAdapter is disabled !!!\n");
				}
				mScanning = false;
				bResult = true;
				iBleScanner.onSFinishedScann();
			}
			else { 
				LIBHandler.gLogger.putt("BLEDevicesScanner. stopLeScan\n");
				if(mBluetoothAdapter!=null){ 
					if(mBluetoothAdapter.isEnabled())
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					else {
						LIBHandler.gLogger.putt("BLEDevicesScanner. Not need stopLeScan. BluetoothAdapter is disabled !!!\n");
					}
					mScanning = false;
					bResult = true;
					iBleScanner.onSFinishedScann();
				}
			}
		}			
		}
		
		// Returns false for a disabled adapter on start, an already running scan, or a null
		// adapter on stop.
		return bResult;
	}
	
		

}
