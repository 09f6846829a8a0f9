/*
 * Batches string scans from each device over a time window set in preferences, then posts them as
 * one joined string. CollectScans rereads preferences and looks up the device by address. On the
 * first scan of a window it schedules a delayed runnable on the device's handler, and it appends
 * every non-empty scan to the device's list. When the delay ends, the runnable clears the device's
 * in-progress flag and calls postCollectedData. That method joins the list with the configured
 * delimiter, sends the result through CallbacksSender and empties the list. All state that must
 * outlive one call lives on the SioDevice: the list, the flag, the runnable, the handler and the
 * last scan's type, iBuiltInType and antenna.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garrobex.scanners.ScannerHandler;
import com.garrobex.serialdevicemanager.R;

class CollectScanData {

    Context mContext;
    CallbacksSender callbacks;

    /**
     * Defaults used until loadPreferences runs; iCollect_time is in seconds and is multiplied by
     * 1000 when scheduling.
     */
    boolean bCollectScan = false;
    int iCollect_time = 10;
    String sSeparator_collect;

    String m_strDelimiter  = ",";

    CollectScanData(Context context){
        mContext = context;
        callbacks = CallbacksSender.getInstance();
    }

    /**
     * Returns true only when collection is enabled, the device exists, type is 1 and the buffer is
     * a non-empty String; every other case returns false without storing anything.
     */
    public boolean CollectScans(String strAddr, int type, int iBuiltInType, int antenna, Object buffer) {

        SioDevice cur_device = DeviceListSingleton.getInstance().getDevice(strAddr);
        // Preferences are reread on every scan, so a changed setting applies from the next scan
        // on.
        loadPreferences();
        SdmHandler.gLogger.putt("CollectScanData.CollectScans[%s]: type:%d iBuiltInType:%d antenna:%d\n",
            strAddr, type, iBuiltInType, antenna);

        if(cur_device == null) SdmHandler.gLogger.putt("CollectScanData.CollectScans[%s]:device not found +++++++++++++\n", strAddr);

        if (bCollectScan && cur_device != null) {
            // only string data (type 1) is collected
            if (type != 1) {
                return false;
            }

            ScannerHandler.gLogger.putt("CollectScanData.TYPE_STRING: %s\n", (String)buffer);
            if (((String)buffer).length() > 0){

                // The runnable is created once per device and reused for every later window.
                if(cur_device.runnableCollectScan == null){
                    ScannerHandler.gLogger.putt("CollectScanData.create runnableCollectScan\n");

                    cur_device.runnableCollectScan =  () -> {
                        if(cur_device != null) {
                            cur_device.bProcCollection = false;
                            postCollectedData(cur_device);
                        }
                    };
                }
                // Only the first scan of a window schedules the post; later scans only append.
                // With iCollect_time 10 the post runs 10000 ms after that first scan, and
                // removeCallbacks first keeps at most one post pending.
                if(!cur_device.bProcCollection){
                    ScannerHandler.gLogger.putt("CollectScanData.Start Collection: %d sec\n", iCollect_time);

                    if(cur_device.runnableCollectScan != null) {
                        cur_device.handlerCollectScan.removeCallbacks(cur_device.runnableCollectScan);
                        cur_device.handlerCollectScan.postDelayed(cur_device.runnableCollectScan, iCollect_time * 1000);
                        cur_device.bProcCollection = true;
                    } else {
                        ScannerHandler.gLogger.putt("CollectScanData.device.runnableCollectScan == null !!!!\n");
                    }
                }

                cur_device.listCollectScan.add((String)buffer);
                // These fields are overwritten by each scan, so the post carries the iBuiltInType
                // and antenna of the last scan in the window.
                cur_device.typePost = type;
                cur_device.iBuiltInType = iBuiltInType;
                cur_device.antenna = antenna;

                SdmHandler.gLogger.putt("CollectScanData. Count=[%d] Added scan:%s\n",
                        cur_device.listCollectScan.size(), (String)buffer);

                return true;
            }
        }
        return false;
    }

    public void loadPreferences() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        bCollectScan = settings.getBoolean("collect_scan_data_sdm", false);
        iCollect_time = settings.getInt("pref_collect_time", 10);
        sSeparator_collect = settings.getString("pref_separator_collect", mContext.getResources().getStringArray(R.array.separator_arr_sdm)[2]);
        m_strDelimiter = getDelimiter(sSeparator_collect);

        SdmHandler.gLogger.putt("CollectScanData.bCollectScan: %B  iCollect_time= %d  Separator: %s\n",
            bCollectScan, iCollect_time, sSeparator_collect);
    }

    /**
     * Removing the pending runnable first means a direct call here is not followed by a second
     * post from the timer. An empty or null list posts nothing.
     */
    void postCollectedData(SioDevice cur_device){

        if(cur_device != null){
            if(cur_device.handlerCollectScan != null && cur_device.runnableCollectScan != null ){
                cur_device.handlerCollectScan.removeCallbacks(cur_device.runnableCollectScan);
            }

            if(cur_device.listCollectScan != null && cur_device.listCollectScan.size() > 0 ) {
                String sPostString = cur_device.listCollectScan.get(0);
                // Example: scans "A", "B" and "C" with delimiter "," give "A,B,C".
                for (int i = 1; i < cur_device.listCollectScan.size(); i++) {
                    sPostString += m_strDelimiter + cur_device.listCollectScan.get(i);
                }
                ScannerHandler.gLogger.putt("CollectScanData.Post Collection[%d]:\n%s\n", cur_device.listCollectScan.size(), sPostString);

                // collected scans are always posted as string data (type 1)
                callbacks.onReceiveDataDirect(cur_device.getDeviceAddr(), 1, cur_device.iBuiltInType, cur_device.antenna, sPostString);

                cur_device.listCollectScan.clear();
            }
        }
    }

    /**
     * Matches the names without regard to case; any unknown name falls back to a comma, and "off"
     * gives an empty delimiter so scans are joined with nothing between them.
     */
    public String getDelimiter(String sDel) {

        String sDelimiterChar  = ",";

        ScannerHandler.gLogger.putt("CollectScanData.setDelimiter: %s\n", sDel);

        if(sDel.equalsIgnoreCase("space")) sDelimiterChar = " ";
        else if(sDel.equalsIgnoreCase("comma")) sDelimiterChar = ",";
        else if(sDel.equalsIgnoreCase("dot")) sDelimiterChar = ".";
        else if(sDel.equalsIgnoreCase("off")) sDelimiterChar = "";

        return sDelimiterChar;
    }
}
