package com.garrobex.serialdevicemanager;

import static com.garrobex.serialdevicemanager.devicemanager.SdmHandler.gLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordavo.octane.DirectionReport;
import com.garrobex.scanners.Constants;
import com.garrobex.scanners.RfidScanner;
import com.garrobex.serialdevicemanager.devicemanager.CallbacksSender;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.llrp.DirectionData;
import com.garrobex.serialdevicemanager.llrp.DirectionReportItem;
import com.garrobex.serialdevicemanager.llrp.LLRP_OCTANE_TYPE;
import com.garrobex.serialdevicemanager.llrp.LLRP_TYPE;
import com.garrobex.serialdevicemanager.llrp.LLRPhelper;
import com.garrobex.serialdevicemanager.llrp.LlrpOctaneParams;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;
import com.garrobex.serialdevicemanager.llrp.LocationData;
import com.garrobex.serialdevicemanager.llrp.LrpDirectionEngine;
import com.garrobex.serialdevicemanager.llrp.SioLlrpInterface;
import com.garrobex.serialdevicemanager.llrp.TagData;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bridge between the LLRP helper and the rest of SDM. Helper callbacks are turned into local
 * broadcasts when a client has announced it listens for that kind of data, and into legacy
 * CallbacksSender calls when none has. One shared instance is kept in the static field.
 */
public class SioLLRP implements SioLlrpInterface, LrpDirectionEngine.iDirectionEngine{
    Context mContext;         //!< The context.
    LLRPhelper sioLLRP;       //!< The LLRP interface.
    LrpDirectionEngine directionEngine; //!< Direction Engine if any Direction clients

    boolean isThresholdLlrpOpened = false;      //!< <A client is listening to Threshold broadcast
    String sAddrThresholdLlrp = "";             //!< Address of client listening to Threshold broadcast
    boolean isLocationLlrpOpened = false;      //!< <A client is listening to Location broadcast
    String sAddrLocationLlrp = "";             //!< Address of client listening to Location broadcast
    boolean isDirectionLlrpOpened = false;      //!< <A client is listening to Direction broadcast
    String sAddrDirectionLlrp = "";             //!< Address of client listening to Direction broadcast

    SdmHandler sdmHandler;    //for filter list

    static SioLLRP instance;  //!< The singleton instance.

    public String lastLllrpAlias;      //!< The last LLRP alias used.
    public String lastLllrpAddress;      //!< The last LLRP address used.
    public String lastLllrpType;       //!< The last LLRP type used.
    public String lastOctaneType; //!< The last octane type used.
    public final List<String> listLlrpType;      //!< llrp_connection_type_sdm
    public final List<String> listOctaneType;      //!< llrp_octane_type_sdm

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss.SSS");

    public static SioLLRP getInstance() {return instance;}

    //Location message list.
    public SearchableList<LocationData>  locationList = null;

    public SearchableList<LocationData> getLocationList() { return locationList; }

    //A state-change encapsulated by LocationData
    private void updateLocationList(LocationData iData){
        // The list is keyed by EPC, so a tag has at most one entry. A repeat report replaces the
        // earlier entry rather than adding another.
        LocationData rel = locationList.get(iData.epc_data);
        if (rel == null)
            locationList.add(iData);
        else
            locationList.set(iData.epc_data, iData);
    }

    /**
     * Throws a NullPointerException if called before the constructor has created the list.
     */
    public void clearLocationList(){
        locationList.clear();
    }

    /**
     * Get the LLRP_DATA_FORMAT preference data format.
     * @return the data format as a String.
     */
    private String getLLRPDataFormat() {
        // Returns null when the preference was never set. Callers treat null as "no formatting".
        SharedPreferences iPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return iPrefs.getString("data_post_format_llrp_rssi", null);
    }

    /**
     * Format the data based on the data format preference
     * @param iData the string data to format
     * @return the formatted string.
     */
    private String formatLLRPData( String iData )
    {
        gLogger.putt("SdmHandler.formatLLRPData\n");
        String lDataFormat = getLLRPDataFormat();
        // Both null and "off" (in any case) leave the EPC unchanged. Any other value is handed to
        // the scanner formatter with the first posting byte order.
        if( lDataFormat != null && !lDataFormat.equalsIgnoreCase("off") ) {
            gLogger.putt("SdmHandler.formatLLRPData %s \n",lDataFormat);
            iData = RfidScanner.formatEPC_TID_CSNData(iData,lDataFormat,Constants.DATA_POSTING_BYTE_ORDER[0]);
        }
        return iData;
    }

    /**
     * This uses a separate preference key from the RSSI format, so Octane direction and location
     * data can be formatted differently.
     */
    private String getOctaneDataFormat() {
        SharedPreferences iPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return iPrefs.getString("pref_data_post_format_llrp_octane", null);
    }

    /**
     * Format the data based on the octane data format preference
     * @param iData the string data to format
     * @return the formatted string.
     */
    private String formatLLRPOctaneData( String iData )
    {
        gLogger.putt("SdmHandler.formatLLRPOctaneData\n");
        String lDataFormat = getOctaneDataFormat();
        if( lDataFormat != null && !lDataFormat.equalsIgnoreCase("off") ) {
            gLogger.putt("SdmHandler.formatLLRPOctaneData %s \n",lDataFormat);
            iData = RfidScanner.formatEPC_TID_CSNData(iData,lDataFormat,Constants.DATA_POSTING_BYTE_ORDER[0]);
        }
        return iData;
    }

    /**
     * Lazy creation is not synchronized. Two threads calling this at the same time while the
     * instance is still null could each build one, and each of those would register its own
     * receiver.
     */
    public static SioLLRP getInstance(Context context) {
        if (instance == null)
            instance = new SioLLRP(context);
        return instance;
    }

    /**
     * The defaults for type and octane type are the first entries of the resource arrays. This
     * must run after the constructor has filled the lists.
     */
    public void loadLlrpPreferences()
    {
        SharedPreferences iPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        lastLllrpAlias = iPrefs.getString("last_llrp_alias", "LLRP");
        lastLllrpAddress = iPrefs.getString("last_llrp_address", "");
        lastLllrpType = iPrefs.getString("last_llrp_type", listLlrpType.get(0));
        lastOctaneType = iPrefs.getString("last_octane_type", listOctaneType.get(0));
    }

    public void saveLlrpPreferences() {
        gLogger.putt("SdmHandler.savePreferences\n");

        SharedPreferences iPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        SharedPreferences.Editor editor = iPrefs.edit();
        editor.putString("last_llrp_alias", lastLllrpAlias);
        editor.putString("last_llrp_address", lastLllrpAddress);
        editor.putString("last_llrp_type", lastLllrpType);
        editor.putString("last_octane_type", lastOctaneType);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

//===================DeviceListSingleton SDM Llrp param interface===========================//

    /*
        Assisting method for converting a mnemonic LLRP_TYPE of type String to LLRP_TYPE
     */
    public LLRP_TYPE textToLlrpType(String ielem) {
        // The match is by position in the resource array: index 0 is LLRP, 1 is XARRAY, 2 is
        // XSPAN. Reordering llrp_connection_type_sdm changes how saved strings decode. Any text
        // that does not match falls back to LLRP. A null argument throws.
        if (ielem.equals(listLlrpType.get(0)))
            return LLRP_TYPE.LLRP;
        if (ielem.equals(listLlrpType.get(1)))
            return LLRP_TYPE.XARRAY;
        if (ielem.equals(listLlrpType.get(2)))
            return LLRP_TYPE.XSPAN;
        return LLRP_TYPE.LLRP;
    }


    /*
        Assisting method for converting a mnemonic LLRP_OCTANE_TYPE of type String to LLRP_OCTANE_TYPE
     */
    public LLRP_OCTANE_TYPE textToOctaneType(String ielem) {
        // Index 0 is Direction and 1 is Location. An unknown string falls back to Direction.
        if (ielem.equals(listOctaneType.get(0)))
            return LLRP_OCTANE_TYPE.Direction;
        if (ielem.equals(listOctaneType.get(1)))
            return LLRP_OCTANE_TYPE.Location;
        return LLRP_OCTANE_TYPE.Direction;
    }

    /**
     * Convert the addressSpecified to LlrpParams
     * @param iDeviceAddr   the handle of the LLRP Reader
     * @return              the structure of parameters for the specified reader or null if the device is unknown
     * @see LlrpParams
     */
    public LlrpParams addrToLlrpParams(String iDeviceAddr) {
        // Returns the device's own params object, not a copy, so callers that edit it change the
        // stored device state.
        SioDevice lDevice = DeviceListSingleton.getInstance().getDevice(iDeviceAddr);
        if (lDevice != null) {
            return lDevice.getLlrpReaderParams();
        }
        return null;
    }

    /*
        Save SDM Llrp parameters for all Llrp Readers
     */
    public void saveLlrpParams() {
        gLogger.putt("SioLLRP.saveLlrpParams\n");
        // The constructor sets mContext before calling this method, so a null context would only
        // come from a later reassignment.
        if (mContext == null)
            return;

        DeviceListSingleton lDevices = DeviceListSingleton.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = lPrefs.edit();

        for (int i = 0; i < lDevices.size(); i++) {
            SioDevice iLlrpDevice = lDevices.getDevice(i);
            // Only devices of type 5 are persisted. The same test is used in loadLlrpParams, so
            // the two must stay in step.
            if (iLlrpDevice.getDeviceType() == 5) {
                String deviceAddr = iLlrpDevice.getDeviceAddr();
                LlrpParams llrpParams = iLlrpDevice.getLlrpReaderParams();
                if( llrpParams != null ) {
                    //iRssiThreshold[]
                    for (int n = 0; n < 32; n++) {
                        String IDstr = "rssi_threshold" + Integer.toString(n);
                        editor.putInt(deviceAddr + "_" + IDstr, llrpParams.iRssiThreshold[n]);
                    }

                    //bAntennaEnabled[]
                    for (int n = 0; n < 32; n++) {
                        String IDstr = "ant_enabled" + Integer.toString(n);
                        editor.putBoolean(deviceAddr + "_" + IDstr, llrpParams.bAntennaEnabled[n]);
                    }

                    //llrpType
                    String sLlrpType = listLlrpType.get(0);
                    if (llrpParams.llrpType == LLRP_TYPE.XARRAY)
                        sLlrpType = listLlrpType.get(1);
                    else if (llrpParams.llrpType == LLRP_TYPE.XSPAN)
                        sLlrpType = listLlrpType.get(2);
                    editor.putString(deviceAddr + "_llrp_type", sLlrpType);

                    //llrpOctaneType
                    String sOctaneType = listOctaneType.get(0);
                    if (llrpParams.octaneLlrpType == LLRP_OCTANE_TYPE.Direction)
                        sOctaneType = listOctaneType.get(0);
                    else if (llrpParams.octaneLlrpType == LLRP_OCTANE_TYPE.Location)
                        sOctaneType = listOctaneType.get(1);
                    editor.putString(deviceAddr + "_octane_type", sOctaneType);

                    //Octane params
                    LlrpOctaneParams iOctaneParams = llrpParams.octaneParams;
                    editor.putInt(deviceAddr + "_iHeightCm", iOctaneParams.iHeightCm);
                    editor.putInt(deviceAddr + "_iFacilityXLocationCm", iOctaneParams.iFacilityXLocationCm);
                    editor.putInt(deviceAddr + "_iFacilityYLocationCm", iOctaneParams.iFacilityYLocationCm);
                    editor.putInt(deviceAddr + "_iOrientationDegrees", iOctaneParams.iOrientationDegrees);
                    editor.putInt(deviceAddr + "_iComputeWindowSeconds", iOctaneParams.iComputeWindowSeconds);
                    editor.putInt(deviceAddr + "_iTagAgeIntervalSeconds", iOctaneParams.iTagAgeIntervalSeconds);
                    editor.putInt(deviceAddr + "_iUpdateIntervalSeconds", iOctaneParams.iUpdateIntervalSeconds);
                }
            }
        }
        // A single commit covers all devices. If none are type 5, the commit is empty.
        editor.commit();
    }

    @Override
    public void onTagDataList(ArrayList<TagData> iTagDataList){
        if (iTagDataList != null) {
            gLogger.putt("SioLLRP.onTagDataList: %d\n", iTagDataList.size());

            for (int i = 0; i < iTagDataList.size(); i++) {
                TagData iData = iTagDataList.get(i);

                String epc_data = formatLLRPData(iData.epc_data);
                // A threshold listener receives data only for the address it registered. Tags from
                // every other reader, and all tags when no listener is open, go to the legacy
                // callback. The legacy callback receives the formatted EPC twice.
                if (isThresholdLlrpOpened && sAddrThresholdLlrp.equals(iData.address)) {
                    Intent lIntent = new Intent("llrp_tag_data_event");
                    lIntent.putExtra("address", iData.address);
                    lIntent.putExtra("epc", epc_data);
                    lIntent.putExtra("antenna", iData.antenna);
                    lIntent.putExtra("rssi", iData.rssi);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(lIntent);
                } else {  //A client is not listening to threshold. Send to the legacy client.
                    CallbacksSender.getInstance().onLlrpReaderData(iData.address,
                            epc_data,
                            iData.antenna,
                            epc_data);
                }
            }
        }
    }

    @Override
    public void OnDirectionData(int element, DirectionReportItem item) {
        if (directionEngine != null) {
            String iData;
            iData = directionEngine.directionDataToString(element, item);
            // The item null check comes after directionDataToString has already been called with
            // that item.
            if ((iData.length() > 0) && (item != null))
                CallbacksSender.getInstance().onLlrpReaderData(item.getAddress(),
                        iData,
                        item.getCurrentSector(),
                        item.getEpc_data());
        }
    }

    /*
        Apply Llrp parameters to the specified Llrp Reader and save them
     */
    int setLLRPparams( String ideviceAddr, LlrpParams iParams ) {
        int resultError = 0;
        LlrpParams lParams = addrToLlrpParams(ideviceAddr);
        if (lParams != null) {
            // The stored params take the values of a clone of iParams. The octane part is sent to
            // the reader, then setThresholds pushes the stored antenna and threshold settings.
            LlrpParams lClone = iParams.clone();
            System.arraycopy(lClone.iRssiThreshold, 0, lParams.iRssiThreshold, 0, 32);
            System.arraycopy(lClone.bAntennaEnabled, 0, lParams.bAntennaEnabled, 0, 32);
            lParams.llrpType = lClone.llrpType;
            lParams.octaneLlrpType = lClone.octaneLlrpType;
            lParams.octaneParams = lClone.octaneParams;
            resultError = sioLLRP.setOctaneParams(ideviceAddr, lParams.octaneParams);
            // Pushes all 32 antenna-enable and RSSI values again, then persists them.
            setThresholds(ideviceAddr);
            saveLlrpParams();
        }
        return resultError;
    }

    int setOctaneParams(String iDeviceAddr,LlrpOctaneParams iParams) {
        gLogger.putt("SioLLRP.setOctaneParams: start\n");
        int resultError = 0;
        LlrpParams lParams = addrToLlrpParams(iDeviceAddr);
        if( lParams != null ) {
            // A clone is stored, so later changes by the caller to iParams do not affect the
            // device state.
            lParams.octaneParams = iParams.clone();
            resultError = sioLLRP.setOctaneParams( iDeviceAddr,lParams.octaneParams);
            saveLlrpParams();
        }
        gLogger.putt("SioLLRP.setOctaneParams: end\n");
        return resultError;
    }

    public void updateLlrpParams(LlrpParams iParams) {
        gLogger.putt("SioLLRP.updateLlrpParams. Addr:%s Type: %s\n",lastLllrpAddress, lastLllrpType);
        // This edits the caller's object directly, with no copy.
        LlrpParams lParams = iParams;

        // The values come from the "last used" preferences, so loadLlrpPreferences must have run
        // first.
        lParams.sAddress = lastLllrpAddress;
        lParams.llrpType = textToLlrpType(lastLllrpType);
        lParams.octaneLlrpType = textToOctaneType(lastOctaneType);

        //Restart the direction calculation from scratch.
        if (directionEngine != null) directionEngine.clearDirectionEngineList();

        saveLlrpParams();
    }

    public void loadLlrpParams() {
        gLogger.putt("SioLLRP.loadLlrpParams\n");
        if (mContext == null)
            return;

        DeviceListSingleton lDevices = DeviceListSingleton.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        for (int i = 0; i < lDevices.size(); i++) {
            SioDevice iLlrpDevice = lDevices.getDevice(i);
            if (iLlrpDevice.getDeviceType() == 5) {
                String deviceAddr = iLlrpDevice.getDeviceAddr();
                LlrpParams llrpParams = iLlrpDevice.getLlrpReaderParams();
                if( llrpParams != null ) {
                    //iRssiThreshold[]
                    for (int n = 0; n < 32; n++) {
                        String IDstr = "rssi_threshold" + Integer.toString(n);
                        // The defaults match a first-time reader: threshold -100, every antenna
                        // enabled, height 250 cm, origin 0,0, orientation 0, and all three
                        // intervals at 3 seconds.
                        llrpParams.iRssiThreshold[n] = lPrefs.getInt(deviceAddr + "_" + IDstr, -100);
                    }

                    //bAntennaEnabled[]
                    for (int n = 0; n < 32; n++) {
                        String IDstr = "ant_enabled" + Integer.toString(n);
                        llrpParams.bAntennaEnabled[n] = lPrefs.getBoolean(deviceAddr + "_" + IDstr, true);
                    }

                    //llrpType and octane type string conversion
                    String sLlrpType = lPrefs.getString(deviceAddr+"_llrp_type", listLlrpType.get(0));
                    String sOctaneType = lPrefs.getString(deviceAddr+"_octane_type", listOctaneType.get(0));
                    llrpParams.llrpType = textToLlrpType(sLlrpType);
                    llrpParams.octaneLlrpType = textToOctaneType(sOctaneType);

                    //Octane params
                    llrpParams.sAddress = deviceAddr;
                    LlrpOctaneParams iOctaneParams = llrpParams.octaneParams;
                    iOctaneParams.iHeightCm =  lPrefs.getInt(deviceAddr + "_iHeightCm", 250);
                    iOctaneParams.iFacilityXLocationCm =  lPrefs.getInt(deviceAddr + "_iFacilityXLocationCm", 0);
                    iOctaneParams.iFacilityYLocationCm =  lPrefs.getInt(deviceAddr + "_iFacilityYLocationCm", 0);
                    iOctaneParams.iOrientationDegrees =  lPrefs.getInt(deviceAddr + "_iOrientationDegrees", 0);
                    iOctaneParams.iComputeWindowSeconds =  lPrefs.getInt(deviceAddr + "_iComputeWindowSeconds", 3);
                    iOctaneParams.iTagAgeIntervalSeconds =  lPrefs.getInt(deviceAddr + "_iTagAgeIntervalSeconds", 3);
                    iOctaneParams.iUpdateIntervalSeconds =  lPrefs.getInt(deviceAddr + "_iUpdateIntervalSeconds", 3);
                }
            }
        }
    }


//===================LLRPhelper interface callbacks to be re-directed===========================//

    /**
     * Scan progress callback
     * @param iCurrentProgress the current progress
     * @param iMaxProgress     the max progress
     */
    @Override
    public void scanProgress(int iCurrentProgress, int iMaxProgress) {
        gLogger.putt("SioLLRP.scanProgress: %d [%d]\n",iCurrentProgress,iMaxProgress);

        Intent lIntent = new Intent("llrp_scan_progress_event");
        lIntent.putExtra("current", iCurrentProgress);      //<! Current progress
        lIntent.putExtra("max", iMaxProgress);      //<! Max progress
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(lIntent);
    }

    /**
     * Scan finished callback.
     * @param iDeviceAddr   the device handle who llrp has finished with a scan
     * @param iError        the finished status
     */
    @Override
    public void scanFinished(int iError, String iDeviceAddr)
    {
        gLogger.putt("SioLLRP.scanFinished: [%s] Result:%d\n",iDeviceAddr,iError);
        Intent lIntent = new Intent("llrp_scan_finished_event");
        lIntent.putExtra("address", iDeviceAddr);
        lIntent.putExtra("state", iError);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(lIntent);
    }

    /**
     * Directions
     */
    @Override
    public void onDirection(DirectionData iData) {
        gLogger.putt("SioLLRP.onDirection\n");
        // The EPC comes from the Octane direction report and is formatted with the Octane
        // preference.
        String epc_data = formatLLRPOctaneData(iData.directionReport.getEpc().toHexStringNoSpaces());
        // The internal engine runs only while no client listens for direction broadcasts. It is
        // created lazily on the first report, bound to that report's reader address. It is torn
        // down once a client opens the direction channel.
        if (!isDirectionLlrpOpened) {  //No clients made direction calls.
            if (directionEngine == null) {
                //Calculate the direction engine which sends direction commands to client.
                directionEngine = new LrpDirectionEngine(mContext, iData.address, 0, this);
                directionEngine.init();
            }
        } else { //Clients activated direction calls. Turn off the internal direction engine
            if (directionEngine != null) {
                directionEngine.deinit();
                directionEngine = null;
            }
        }

        boolean doNotAcceptScan = false;
        if (sdmHandler != null) {
            // A true result drops the report. When sdmHandler is null, nothing is filtered.
            doNotAcceptScan = sdmHandler.isScanFilteredByFilterTable(epc_data);      //internal filter table filtering... If in filter table then it must be excluded
        }

        if (doNotAcceptScan == false) {
            Intent lIntent = new Intent("llrp_direction_report_event");

            lIntent.putExtra("address", iData.address);
            DirectionReport lReport = iData.directionReport;

            lIntent.putExtra("epc", epc_data);                                      //A unique key of a tag within the reader session
            // These accessor chains on the Octane report assume every part is present. A null
            // along the way would throw before the broadcast is sent.
            // The ordinal is the report type's code: 0 entry, 1 update, 2 exit.
            lIntent.putExtra("ReportType", lReport.getReportType()
                    .ordinal());
            lIntent.putExtra("FirstSeenSector", lReport.getFirstSeenSector());      //FirstSeenSector
            lIntent.putExtra("FirstSeenTime", lReport.getFirstSeenTime().
                    toDate().getTime());                     // Time of first sector
            lIntent.putExtra("LastReadSector", lReport.getLastReadSector());        //The most recent RSSI antenna tag read
            lIntent.putExtra("LastReadTime", lReport.getLastReadTime()
                    .toDate().getTime());                     // Time of last read
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(lIntent);
        } else {
            gLogger.putt("SioLLRP.onDirection. filtered:\n%s\n", epc_data);
        }
    }

    /**
     * Tag reads
     */
    @Override
    public void onLocation(LocationData iData) {

        gLogger.putt("SioLLRP.onLocation. EPC:%s  n:%d X:%d Y:%d\n",iData.epc_data,iData.readCount,iData.x,iData.y);
        String epc_data =   formatLLRPOctaneData(String.format("%s",iData.epc_data));
        // With no location listener, each location report is sent as a legacy tag read, with
        // antenna -1 to mark it as having no antenna.
        if (!isLocationLlrpOpened) {  //A client isn't listening to location. SIMULATE legacy messages for old client.
            CallbacksSender.getInstance().onLlrpReaderData(iData.address,
                    epc_data,
                    -1,
                    epc_data);
        } else { //A client is listening to locations.
            // The Octane-formatted EPC above is stored back into iData. That EPC is also used as
            // the key for locationList.
            iData.epc_data = epc_data;
            Intent lIntent = new Intent("llrp_location_data_event");

            lIntent.putExtra("address", iData.address);
            lIntent.putExtra("epc", iData.epc_data);      //A unique key of a tag within the reader session
            lIntent.putExtra("x", iData.x);                               //Calculated X value
            lIntent.putExtra("y", iData.y);                               //Calculated y value
            lIntent.putExtra("count", iData.readCount);
            // simpleDateFormat is shared and not thread-safe. It uses a 12-hour clock with no
            // AM/PM marker, so 13:05 prints as 01:05.
            lIntent.putExtra("time", simpleDateFormat.format(iData.localDateTime));

            // Reports with a zero read count are still broadcast, but they never enter the
            // location list. Filtered tags are broadcast too; only the list update is skipped.
            if (iData.readCount > 0) {
                // FILTER HERE x,y
                boolean doNotAcceptScan = SdmSingleton.getInstance().isScanFilteredByFilterTable(iData.epc_data);      //internal filter table filtering... If in filter table then it must be excluded
                if (doNotAcceptScan == false) {
                    updateLocationList(iData);
                } else {
                    gLogger.putt("SioLLRP.onLocation. filtered: %s\n",iData.epc_data);
                }
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(lIntent);
        }
    }

    /**
     * A reader has changed state
     * @param iDeviceAddr   the handle of the LLRP Reader
     * @param state         the reader state
     * @param message       A string representation of the finished state
     */
    @Override
    public void onReaderState(String iDeviceAddr, int state, String message){
        int result = state;
        gLogger.putt("SioLLRP.onReaderState: [%s] state:%d message:%s\n",iDeviceAddr,result,message);
        //Notify unless searching with a zero state.
        if (!isSearchingReader() || (result != 0)) {
            Intent lIntent = new Intent("llrp_reader_state_event");
            lIntent.putExtra("address", iDeviceAddr);
            lIntent.putExtra("state", state);
            lIntent.putExtra("message", message);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(lIntent);
            CallbacksSender.getInstance().onLlrpReaderState(iDeviceAddr, state, message);
        }
    }

    /**
     * An error has occurred
     */
    @Override
    public void onError(String iDeviceAddr, int state, String message) {
        gLogger.putt("SioLLRP.onError: [%s] state:%d message:%s\n",iDeviceAddr,state,message);
        Intent lIntent = new Intent("llrp_error_event");
        lIntent.putExtra("address", iDeviceAddr);
        lIntent.putExtra("state", state);
        lIntent.putExtra("message", message); //Display message and log anomalies.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(lIntent);
    }

    /*
        Connect to Llrp Reader by address
     */
    public int connectLLRP(String ideviceAddr) {
        // Returns 0 when there is no helper or the device is unknown. The list is cleared only
        // when the helper exists.
        if( sioLLRP != null ) {
            gLogger.putt("SioLLRP.connect: %s\n", ideviceAddr);
        locationList.clear();
        } else {
            return 0;
        }
        SioDevice lDevice = DeviceListSingleton.getInstance().getDevice(ideviceAddr);
        if (lDevice != null) {
            LlrpParams lParams = lDevice.getLlrpReaderParams();
            return sioLLRP.connect(lParams);
        }
        return 0;
    }

    /*
        Disconnect from Llrp Reader by address
     */
    public int disconnectLLRP(String ideviceAddr) {
        if( sioLLRP != null ) {
            gLogger.putt("SioLLRP.disconnect: %s\n", ideviceAddr);
            locationList.clear();
            return sioLLRP.disconnect(ideviceAddr);
        }
        return 0;
    }

    /*
        Enable Llrp antenna numAnt on DeviceId
     */
    public int enableAntenna(String ideviceAddr, int numAnt, boolean enable) {
        if( sioLLRP != null ) {
            gLogger.putt("SioLLRP.enableAntenna: Address:%s numAnt:%d enable:%B\n", ideviceAddr, numAnt, enable);
            LlrpParams lParams = addrToLlrpParams(ideviceAddr);
            if (lParams != null)
                lParams.bAntennaEnabled[numAnt-1] = enable;
            return sioLLRP.enableAntenna(ideviceAddr,numAnt,enable);
        }
        // This returns 1 when there is no helper, while connect and disconnect return 0 in that
        // case.
        return 1;
    }

    /*
        Set the Llrp antenna threshold for antenna numAnt on DeviceId
     */
    public int thresholdRSSI( String ideviceAddr, int numAnt, int valueRSSI) {
        if( sioLLRP != null ) {
            gLogger.putt("SioLLRP.ThresholdRSSI: Address:%s numAnt:%d ValueRSSI:%d\n", ideviceAddr, numAnt, valueRSSI);
            LlrpParams lParams = addrToLlrpParams(ideviceAddr);
            if (lParams != null)
                lParams.iRssiThreshold[numAnt-1] = valueRSSI;
            return sioLLRP.thresholdRSSI(ideviceAddr, numAnt, valueRSSI);
        }
        return 1;
    }

    /*
        Set thresholds for a device
     */
    public void setThresholds(String ideviceAddr) {
        gLogger.putt("SioLLRP.setThresholds: %s\n", ideviceAddr);
        LlrpParams lParams = addrToLlrpParams(ideviceAddr);
        if (lParams != null) {
            // Array slot j is sent as antenna j+1. All 32 antennas are sent even on readers that
            // have fewer. Results are ignored.
            for (int j = 0; j < 32; j++) {
                sioLLRP.enableAntenna(ideviceAddr, j + 1, lParams.bAntennaEnabled[j]);
                sioLLRP.thresholdRSSI(ideviceAddr, j + 1, lParams.iRssiThreshold[j]);
            }
        }
    }

    /*
        Is this LLRP in the searching state?
     */
    public boolean isSearchingReader() {
        if( sioLLRP != null ) {
            boolean found_reader = sioLLRP.isSearchingReader();
            gLogger.putt("SioLLRP.isSearchingReader: %s\n", found_reader);
            return found_reader;
        } else {
            return false;
        }
    }

    /*
        Start searching for an LLRP clients reports
     */
    public int startSearchReader( String ideviceAddr, LlrpParams iParam){
        if( sioLLRP != null ) {
            gLogger.putt("SioLLRP.startSearchReader: %s\n", ideviceAddr);
            return sioLLRP.startSearchReader(ideviceAddr, iParam);
        }
        return 1;
    }

    /*
        Stop searching for an LLRP clients reports
     */
    public boolean stopSearchReader(){
        if( sioLLRP != null ) {
        gLogger.putt("SioLLRP.stopSearchReader.\n");
            sioLLRP.stopSearchReader();
            return true;
        }
        return false;
    }

    /**
     * The engine is cleared but kept. Compare deinit, which destroys it.
     */
    public void clearDirectionLit() { if (directionEngine != null) {
        int s = directionEngine.getDirectionEngineList().size();
        gLogger.putt("***** SioLLRP.clearDirectionLit[size=%d]\n", s);
        directionEngine.clearDirectionEngineList();
    }
    }

    public void deinit(){
        gLogger.putt("SioLLRP.deinit\n");
        // Unregistering first stops listener-state updates from arriving while teardown runs.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        if( directionEngine != null ) {
            directionEngine.deinit();
            directionEngine = null;
        }
        sioLLRP.deinit();
        // Clearing the instance lets the next getInstance(Context) build a fresh object.
        instance = null;
    }

    /*
        Constructor for the LLRP interface
     */
    public SioLLRP(Context iContext) {
        gLogger.putt("SioLLRP.Constructor\n");
        mContext = iContext;
        // The helper reports back through this object, so every callback above can arrive as soon
        // as it is constructed.
        sioLLRP = new LLRPhelper(this);
        sdmHandler = SdmSingleton.getInstance();
        // These lists fix the index-to-enum mapping used in every type conversion. They must be
        // filled before loadLlrpParams, which decodes saved strings through them.
        listLlrpType = Arrays.asList(mContext.getResources().getStringArray(R.array.llrp_connection_type_sdm));
        listOctaneType = Arrays.asList(mContext.getResources().getStringArray(R.array.llrp_octane_type_sdm));

        loadLlrpParams();   //Get saved preferences

        // Created after loadLlrpParams but before the receiver is registered. Connect, disconnect
        // and onLocation rely on it being non-null.
        locationList = new SearchableList<LocationData>();
        IntentFilter intentFilter = new IntentFilter("ability_to_receive_llrp_data");
        intentFilter.addAction("ability_to_receive_llrp_location");
        intentFilter.addAction("ability_to_receive_llrp_direction");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * Each action switches one channel on or off and records its address. The extras "is_opened"
     * (default false) and "address" (may be null) are read as sent. Only the threshold address is
     * compared against later. The location and direction addresses are stored but not read
     * elsewhere in this class.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("ability_to_receive_llrp_data".equals(action)) {
               isThresholdLlrpOpened = intent.getBooleanExtra("is_opened",false);
                sAddrThresholdLlrp = intent.getStringExtra("address");
            }
            if("ability_to_receive_llrp_location".equals(action)) {
                isLocationLlrpOpened = intent.getBooleanExtra("is_opened",false);
                sAddrLocationLlrp = intent.getStringExtra("address");
            }
            if("ability_to_receive_llrp_direction".equals(action)) {
                isDirectionLlrpOpened = intent.getBooleanExtra("is_opened",false);
                sAddrDirectionLlrp = intent.getStringExtra("address");
            }
        }
    };
}
