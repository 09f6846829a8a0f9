/*
 * Keeps a per-reader list of tag direction reports and turns each report into a line of text for
 * posting. init registers a local broadcast receiver for "llrp_direction_report_event". Reports
 * whose address matches this engine's reader are merged into the EPC-keyed list as entry, update
 * or exit items, and each is passed to the iDirectionEngine callback. directionDataToString then
 * formats an item using the post mode and the sector labels from shared preferences. deinit
 * unregisters the receiver and broadcasts that this reader no longer accepts direction reports.
 */
package com.garrobex.serialdevicemanager.llrp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LrpDirectionEngine {

    ///////////////////////////////////////////////////////////////////////////
    public static final int EVENT_ENTRY = 0;
    public static final int EVENT_UPDATE = 1;
    public static final int EVENT_EXIT = 2;
    ///////////////////////////////////////////////////////////////////////////

    iDirectionEngine mDirectionEngine;

    /**
     * When true, an exit that crosses between sectors 2 and 6 also shows a toast; the value is
     * refreshed only by updatePreferences.
     */
    Boolean bToatNotification;
    /**
     * One label per sector number; sector values are used directly as indexes, so they must be 0
     * to 9. Only entries 2, 4, 6 and 8 can be replaced from preferences.
     */
    String[] sSectorLabels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * "hh" is the 12-hour clock with no AM/PM marker. The millisecond format is used for log
     * lines, and the seconds format for toasts and posted text.
     */
    SimpleDateFormat simpleDateFormatMs = new SimpleDateFormat("hh:mm:ss.SSS");
    SimpleDateFormat simpleDateFormatSec = new SimpleDateFormat("hh:mm:ss");
    int postingType;
    Context mContext;

    /**
     * Direction items for this reader, looked up and replaced by EPC; new items are inserted at
     * index 0, so the newest is first.
     */
    SearchableList<DirectionReportItem> listDirectItem;

    /**
     * Post mode codes produced by getPostMode and chosen between in directionDataToString.
     */
    public static final int POST_TYPE_EPC = 0;
    public static final int POST_TYPE_EPC_SECTORS = 1;
    public static final int POST_TYPE_EPC_SECTORS_TIMESATMP = 2;
    public static final int POST_TYPE_EPC_ENTER_EXIT = 3;



    /**
     * Reader address; broadcasts carrying any other "address" extra are ignored, and this value is
     * sent in the ability broadcasts.
     */
    String sAddress;

    /**
     * Raw post mode string from preferences, mapped to a code by getPostMode on each format call.
     */
    String sPostMode = "";

    /**
     * Reads the post mode and toast flag immediately, but the receiver is not registered until
     * init runs.
     */
    public LrpDirectionEngine(Context mContext, String sAddress, int postingType, iDirectionEngine mDirectionEngine){
        SdmHandler.gLogger.putt("LrpDirectionEngine.Constructor\n");
        listDirectItem = new SearchableList<>();
        this.sAddress = sAddress;
        this.mContext = mContext;
        this.postingType = postingType;
        this.mDirectionEngine = mDirectionEngine;

        updatePreferences();
    }

    /**
     * With the labels preference off, all ten labels are reset to their digits. With it on, only
     * sectors 2, 4, 6 and 8 take the stored strings, and an empty string keeps the current label;
     * all other labels are left as they are.
     */
    private void fillSectorLabels() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( mContext );
        boolean bSectorLabelsPreference = preferences.getBoolean("cb_sector_labels_preference", false);
        if (!bSectorLabelsPreference){
            for(int i = 0; i < 10; ++i)
                sSectorLabels[i] = String.valueOf(i);
        }
        else {
            String sSector;
            sSector = preferences.getString("preference_sector2", "2");
            if (sSector.length() > 0)
                sSectorLabels[2] = sSector;

            sSector = preferences.getString("preference_sector4", "4");
            if (sSector.length() > 0)
                sSectorLabels[4] = sSector;

            sSector = preferences.getString("preference_sector6", "6");
            if (sSector.length() > 0)
                sSectorLabels[6] = sSector;
            sSector = preferences.getString("preference_sector8", "8");
            if (sSector.length() > 0)
                sSectorLabels[8] = sSector;
        }
    }

    /**
     * An empty or unknown string, including the default "", yields POST_TYPE_EPC (0). For example,
     * "EPC+Sector+Timestamp" gives 2.
     */
    private int getPostMode (String sPostMode){
        int res = 0;
        switch (sPostMode){
            case "EPC+Sector":
                res = POST_TYPE_EPC_SECTORS;
            break;
            case "EPC+Sector+Timestamp":
                res = POST_TYPE_EPC_SECTORS_TIMESATMP;
            break;
            case  "EPC+Enter+Exit":
                res = POST_TYPE_EPC_ENTER_EXIT;
            break;
        }
        return  res;
    }

    /**
     * After clearing, an update for any previously listed tag finds no item and is recorded as a
     * new entry.
     */
    public void clearDirectionEngineList(){
        listDirectItem.clear();
    }

    /**
     * Unregisters before announcing the closure and nulls the field, so a second deinit skips
     * unregistering but still sends the closed broadcast.
     */
    public void deinit(){
        SdmHandler.gLogger.putt("LrpDirectionEngine.deinit()\n");

        if (mMessageReceiver != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        disableAbilityReceiveLlrpDirection();
    }

    public void disableAbilityReceiveLlrpDirection(){
        // Sends the same action as enableAbilityReceiveLlrpDirection, but with "is_opened" false
        // for this reader's address.
        Intent intent = new Intent("ability_to_receive_llrp_direction");
        intent.putExtra("is_opened", false);
        intent.putExtra("address",  sAddress);
        LocalBroadcastManager.getInstance( mContext).sendBroadcast(intent);
    }

    public void enableAbilityReceiveLlrpDirection(){
        Intent intent = new Intent("ability_to_receive_llrp_direction");
        intent.putExtra("is_opened", true);
        intent.putExtra("address",  sAddress);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Returns the list itself rather than a copy, so callers see items added or replaced later.
     */
    public SearchableList<DirectionReportItem> getDirectionEngineList(){
        return listDirectItem;
    }

    /**
     * Must run before any reports can arrive; it does not send the enable broadcast, which is a
     * separate call.
     */
    public void init(){
        SdmHandler.gLogger.putt("LrpDirectionEngine.init()\n");
        // Register to receive messages.
        IntentFilter iFilter = new IntentFilter("llrp_direction_report_event");
        LocalBroadcastManager.getInstance( mContext ).registerReceiver(mMessageReceiver, iFilter);
    }

    /**
     * Call this again after the preferences change, because the receiver and the formatter use the
     * cached values.
     */
    public void updatePreferences(){
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        sPostMode = preferences.getString("pref_data_post_mode_llrp_octane", "");
        bToatNotification = preferences.getBoolean("cb_toast_notification_sdm", false);
    }


    private void showToast(String sMsg){
        ToastSdm.toastInfo(mContext, sMsg, Toast.LENGTH_LONG);
    }

    void updateSettings(){};

    /**
     * The receiver is registered with a filter for "llrp_direction_report_event"; the action check
     * in onReceive repeats that filter.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("llrp_direction_report_event".equals(action)) {
                String addr = intent.getStringExtra("address");
                // Several engines can receive the same broadcast; each one keeps only the reports
                // for its own reader address.
                if (addr.equals(sAddress)){
                    String epc = intent.getStringExtra("epc");
                    // Missing extras fall back to -1 for the type, sector 0 and time 0 (the epoch
                    // date). A type of -1 matches no case below and is only logged.
                    int ReportType = intent.getIntExtra("ReportType", -1);
                    short FirstSeenSector = intent.getShortExtra("FirstSeenSector", (short) 0);
                    long FirstSeenTime = intent.getLongExtra("FirstSeenTime", 0);
                    short LastReadSector = intent.getShortExtra("LastReadSector", (short) 0);
                    long LastReadTime = intent.getLongExtra("LastReadTime", 0);
                    handleDirectionEvent(addr, epc, ReportType, new Date(FirstSeenTime), FirstSeenSector, new Date(LastReadTime), LastReadSector);
                }

            }
        }

        // Merges one report into the list, then notifies the callback. An update reuses the entry
        // date and sector already stored, so only the current date and sector move forward. Items
        // are replaced with new objects rather than changed in place.
        void handleDirectionEvent(String sAddress, String epc, int ReportType, Date dFirstSeenTime, int FirstSeenSector, Date dLastReadTime, int LastReadSector){
            DirectionReportItem searchItem = null;
            DirectionReportItem newItem = null;
            // Looked up before the switch and used only by the update and exit cases. The entry
            // case adds without checking it, so an entry for an EPC already listed is added again
            // at the front.
            searchItem = listDirectItem.get(epc);

            SdmHandler.gLogger.putt("DirectionNewItem:(size:%d) epc:%s\n" +
                            "ReportType:%d Sectors:[%d, %d]\n" +
                            "Entry:%s\n"+
                            "Current:%s\n",
                    listDirectItem.size(), epc, ReportType, FirstSeenSector, LastReadSector,
                    simpleDateFormatMs.format(dFirstSeenTime),
                    simpleDateFormatMs.format(dLastReadTime));

            switch (ReportType){
                case EVENT_ENTRY://entry
                    newItem = new DirectionReportItem(sAddress, epc, dFirstSeenTime, FirstSeenSector);
                    newItem.setCurrentDate(dLastReadTime);
                    newItem.setCurrentSector(LastReadSector);
                    listDirectItem.add(0, newItem);
                    mDirectionEngine.OnDirectionData(EVENT_ENTRY, newItem);
                    SdmHandler.gLogger.putt("Direction - Entry\n");
                break;

                case EVENT_UPDATE://Update
                    // An update for an EPC not in the list, for example after
                    // clearDirectionEngineList, is stored and reported as an entry.
                    if (searchItem == null) {
                        newItem = new DirectionReportItem(sAddress, epc, dFirstSeenTime, FirstSeenSector);
                        newItem.setCurrentDate(dLastReadTime);
                        newItem.setCurrentSector(LastReadSector);
                        listDirectItem.add(0, newItem);
                        mDirectionEngine.OnDirectionData(EVENT_ENTRY, newItem);
                        SdmHandler.gLogger.putt("Direction - Entry (when  Update)\n");
                    }
                    else {
                        newItem = new DirectionReportItem(sAddress, epc, searchItem.getEntryDate(), searchItem.getEntrySector());
                        newItem.setCurrentDate(dLastReadTime);
                        newItem.setCurrentSector(LastReadSector);
                        listDirectItem.set(epc, newItem);
                        mDirectionEngine.OnDirectionData(EVENT_UPDATE, newItem);
                        SdmHandler.gLogger.putt("Direction - Update\n");
                    }
                break;

                case EVENT_EXIT://Exit
                    // An exit for an unknown EPC is ignored: nothing is stored and the callback is
                    // not called.
                    if (searchItem != null){
                        String summary;
                        newItem = new DirectionReportItem(sAddress, epc, searchItem.getEntryDate(), searchItem.getEntrySector());
                        // The exit item keeps the last update's current date and sector next to
                        // the exit values; status 1 marks it as exited.
                        newItem.setCurrentDate(searchItem.getCurrentDate());
                        newItem.setCurrentSector(searchItem.getCurrentSector());
                        newItem.setExitDate(dLastReadTime);
                        newItem.setExitSector(LastReadSector);
                        newItem.setStatus(1);
                        listDirectItem.set(epc, newItem);
                        mDirectionEngine.OnDirectionData(EVENT_EXIT, newItem);
                        SdmHandler.gLogger.putt("Direction - Exit\n");

                        // The toast test uses the sectors from this exit report, not from the
                        // stored item. For example, first seen in 6 and last read in 2 passes, but
                        // 2 then 2 does not.
                        if ((FirstSeenSector == 2 && LastReadSector == 6) || (FirstSeenSector == 6 && LastReadSector == 2)) {
                            summary = String.format("%s\nEnter:%s Exit:%s", epc, simpleDateFormatSec.format(newItem.getEntryDate()), simpleDateFormatSec.format((newItem.getExitDate())));
                            if (bToatNotification)
                                new Handler(Looper.getMainLooper()).post(() -> showToast(summary));
                            SdmHandler.gLogger.putt("Direction Exit Message:\n %s\n", summary);
                        }
                    }
                break;
            }
        }
    };

    /**
     * Builds the text posted for one callback and returns "" for a null item or a type outside
     * 0..2. For example, with labels off in POST_TYPE_EPC_SECTORS, entry sector 2 and current
     * sector 6 give "EPC:<epc> Entry:2 Exit:6".
     */
    public String directionDataToString(int type, DirectionReportItem item){
        String result = "";

        int dataType = getPostMode(sPostMode);
        // The labels are reloaded on every call, so label changes apply without calling
        // updatePreferences.
        fillSectorLabels();

        if (item == null || type < EVENT_ENTRY || type > EVENT_EXIT || dataType < 0 || dataType > 3)
            return result;

        String labelEntrySector;
        String labelCurrentSector;

        switch (dataType){
            case POST_TYPE_EPC:
                result = item.getEpc_data();
            break;

            case POST_TYPE_EPC_SECTORS:
                labelEntrySector = sSectorLabels[item.getEntrySector()];
                labelCurrentSector = sSectorLabels[item.getCurrentSector()];
                // In this mode "Exit" shows the current sector, so entry and update items get an
                // exit value as well.
                result = String.format("EPC:%s Entry:%s Exit:%s", item.getEpc_data(), labelEntrySector, labelCurrentSector);
            break;

            case POST_TYPE_EPC_SECTORS_TIMESATMP:
                labelEntrySector = sSectorLabels[item.getEntrySector()];
                labelCurrentSector = sSectorLabels[item.getCurrentSector()];
                result = String.format("EPC:%s Entry[%s]:%s Exit[%s]:%s", item.getEpc_data(),
                        simpleDateFormatSec.format(item.getEntryDate()), labelEntrySector,
                        simpleDateFormatSec.format(item.getCurrentDate()), labelCurrentSector);
            break;

            // This mode produces text only for entries and exits; updates leave the result as "".
            case POST_TYPE_EPC_ENTER_EXIT:
                if (type == EVENT_ENTRY){
                    labelEntrySector = sSectorLabels[item.getEntrySector()];
                    result = String.format("EPC:%s Entry[%s]:%s", item.getEpc_data(), labelEntrySector, simpleDateFormatSec.format(item.getEntryDate()));
                }
                else if (type == EVENT_EXIT){
                    int sectorEntry = item.getEntrySector();
                    int sectorExit = item.getExitSector();

                    // An exit in the same sector as the entry gives "", so nothing is posted for
                    // it.
                    if (sectorEntry != sectorExit) {
                        String labelEntry = sSectorLabels[sectorEntry];
                        String labelExit = sSectorLabels[sectorExit];
                        result = String.format("EPC:%s Entry[%s]:%s Exit[%s]:%s", item.getEpc_data(), labelEntry, simpleDateFormatSec.format(item.getEntryDate()), labelExit, simpleDateFormatSec.format(item.getExitDate()));
                    }
                }
                
            break;
        }
        return result;
    }


    /**
     * Called from handleDirectionEvent after the list has changed, with EVENT_ENTRY, EVENT_UPDATE
     * or EVENT_EXIT and the new item.
     */
    public interface iDirectionEngine{
        void OnDirectionData(int code, DirectionReportItem item);
    }
}
