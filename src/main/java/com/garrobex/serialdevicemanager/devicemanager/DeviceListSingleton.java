/*
 * Keeps one process-wide, in-memory list of SioDevice records that mirrors a SQLite table, loaded
 * at construction, with changes written to both the list and the database through SQLiteDevices.
 * Callers reach it through getInstance, look devices up by address, and call the update and set
 * methods. Most of these do nothing when the address is not in the list, and many then notify
 * listeners through CallbacksSender. Shared scanner options live in two parameter objects that are
 * seeded from the first stored device and pushed to every device by setCommonScanParams.
 * setConnectionState records connection times, and at construction and deinit the current-session
 * times may be promoted to last-connect times before being reset to zero.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;
import android.util.Log;

import com.garrobex.blelib.truconnect.Converters;
import com.garrobex.scanners.ScannerHandler;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;
import com.garrobex.siousblib.SioUSBUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceListSingleton {
    /**
     * The single shared instance; created lazily by getInstance() and replaced by
     * getInstance(boolean).
     */
    private static DeviceListSingleton ourInstance;
    /**
     * In-memory copy of all stored devices; SearchableList lets most methods find entries by
     * address string as well as by index. loadDevicesFromDb replaces the whole list with the
     * database contents.
     */
    private SearchableList<SioDevice> mDeviceList;
    /**
     * Set from outside and handed back as the same reference; nothing in this class fills it or
     * saves it.
     */
    private SearchableList<SioDevice> mPairedAndKnownDeviceList = new SearchableList<>();

    private SQLiteDevices sqlDevices;
    /**
     * Shared scanner options applied to new devices in addDevice and to single devices by
     * updateCommonScanParams; seeded from the first stored device on load.
     */
    ScannerCommonParams mCommonScanParams;
    /**
     * Second copy of the shared options, returned by getCommonParams; setCommonScanParams compares
     * against its bScanConnectLastDevice to decide whether to restart the reconnect timer.
     */
    SdmCommonParams mSdmCommonParams;

    public void UpdateListLastConnected() {
          }

    /**
     * The first call builds the instance, which loads the database and runs the session-time
     * promotion; later calls return the same object.
     */
    public static DeviceListSingleton getInstance() {
        if (ourInstance == null) {
            Log.d("SerialDeviceManager","DeviceListSingleton. ourInstance == null");
            ourInstance = new DeviceListSingleton();
        }else    Log.d("SerialDeviceManager","DeviceListSingleton. ourInstance != null");
        return ourInstance;
    }

    /**
     * Whatever bCreate holds, any existing instance is deinitialised first so its session times
     * reach the database, then a fresh instance reloads everything from the database.
     */
    public static DeviceListSingleton getInstance(boolean bCreate) {
        if(ourInstance!=null){
            Log.d("SerialDeviceManager","bCreate.deinit. ourInstance != null");
            ourInstance.deinit(null);
            ourInstance = null;
        }
        Log.d("SerialDeviceManager","bCreate ");
        ourInstance = new DeviceListSingleton();
        return ourInstance;
    }

    private DeviceListSingleton() {
        Log.d("SerialDeviceManager","DeviceListSingleton()");
        mDeviceList = new SearchableList<>();
        sqlDevices  = new SQLiteDevices();
        mCommonScanParams = new ScannerCommonParams();
        mSdmCommonParams = new SdmCommonParams();

        // Order matters: devices must be loaded before session times can be promoted to
        // last-connect times, and the promotion must read the session times before they are
        // cleared.
        loadDevicesFromDb();
        updateLastConnectionWithCurrentSession();
        clearLastConnectionWithCurrentSession();
    }

    /**
     * Runs the same promotion and clearing as the constructor; the context argument is not read,
     * so the null passed by getInstance(boolean) is fine.
     */
    public void deinit(final Context context)
    {
        updateLastConnectionWithCurrentSession();
        clearLastConnectionWithCurrentSession();
        Log.d("SerialDeviceManager","DeviceListSingleton.deinit()");
    }

    public void openDevicesDatabase() {
        sqlDevices.openDevicesDatabase();
    }

    /**
     * Loads the database contents, then repairs records in place: names of type-8 BLE devices are
     * shortened, entries with an empty address are removed from list and database, and
     * device-type-4 addresses lacking "0x" are rewritten through updateAddress.
     */
    private void loadDevicesFromDb() {
        mDeviceList.clear();
        mDeviceList = sqlDevices.getAll();

        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited.
        for(int i= mDeviceList.size()-1;i>=0;i--) {

            SioDevice d = mDeviceList.get(i);

            //check fills broken by FW with 1862.
            if(d.getBLEtype() == 8) {
                FixWrong1862bleName(d);
            }

            String addr = d.getDeviceAddr();
            if(addr.equals("")) {
                mDeviceList.remove(addr);
                sqlDevices.deleteDeviceFromDb(addr);
            }

            // Type-4 devices keep their address as a hex PID/VID text; any stored address without
            // "0x" is rewritten in memory and in the database.
            if(d.getDeviceType() == 4 && !d.getDeviceAddr().contains("0x")) {
                String strVIDPID = updateUSBDeviceAddressToHexFormat(d.getDeviceAddr());
                updateAddress(d.getDeviceAddr(), strVIDPID);
            }


        }

        // The shared scanner options come from the first device's ScannerParams only; an empty
        // list or a device without params leaves the ScannerCommonParams defaults in place.
        if(mDeviceList.size()>0) {
            SioDevice d0 = mDeviceList.get(0);
            if (d0 != null) {
                ScannerParams sp = d0.getScannerParams();
                if (sp != null) {
                    mCommonScanParams.bAutoReconnect = sp.bAutoReconnect;
                    mCommonScanParams.bSowBatt = sp.show_batt;
                    mCommonScanParams.bVibrateOnScan = sp.bVibrateOnScan;
                    mCommonScanParams.strSoundOnScan = sp.strSoundOnScan;
                }
            }
        }

        // Builds one multi-line log entry listing every device that remains after the repairs
        // above.
        String strLogger = String.format("SDM.loadDevicesFromDb: %d\n", mDeviceList.size());

        for(int i=0;i<mDeviceList.size();i++){
            SioDevice d = mDeviceList.get(i);
            strLogger += String.format("%d. Addr:%s Active:%B DevType:%d BleType:%d Name:%s BleName:%s \n", i+1, d.getDeviceAddr(), d.getActive(), d.getDeviceType(), d.getBLEtype(), d.getDeviceName(),d.getBleName() );
        }
        SdmHandler.gLogger.putt("%s\n", strLogger);
    }

    /**
     * When the input has no "0x", the result does not depend on it: a fixed two-line
     * "PID:...\nVID:..." text is built from two constant numbers. Input already containing "0x"
     * comes back unchanged.
     */
    private String updateUSBDeviceAddressToHexFormat(String strVIDPID) {
        if (!strVIDPID.contains("0x")) {
            strVIDPID = "PID:" + SioUSBUtils.getHexStringRepresentation(Integer.valueOf("28576")) + "\n" +
                        "VID:" + SioUSBUtils.getHexStringRepresentation(Integer.valueOf("1027"));
            return strVIDPID;
        }
        else
            return strVIDPID;
    }


    /**
     * Clears the caller's list and refills it with the active devices in stored order. The same
     * SioDevice objects are shared, so changes made through the list reach this singleton's
     * records. A null list is ignored.
     */
    public void FillActiveList(SearchableList<SioDevice> list)
    {
        if(list==null || mDeviceList==null)
            return;

        list.clear();
        for(int i=0;i<mDeviceList.size();i++)
        {
            SioDevice d = mDeviceList.get(i);
            if(d.getActive())
                list.add(d);
        }

    }

    /**
     * Returns the addresses of active devices that have a real connect time; both 0 and
     * Long.MAX_VALUE mean none, so such devices are left out.
     */
    public SearchableList<String> getAddressesLastConnectedList()
    {
        SearchableList<SioDevice> list = new SearchableList<SioDevice>();
        FillActiveList(list);

        SearchableList<String> ALC = new SearchableList<String>();

        for(int i=0;i<list.size();i++)
        {
            long lTime = list.get(i).getConnectTime();

            if ((lTime != Long.MAX_VALUE) && (lTime != 0))
                ALC.add(list.get(i).getDeviceAddr());
        }
        return ALC;
    }

    /**
     * Called at load for devices with BLE type 8; a long name is cut, and the shortened name is
     * saved in the database under the same address.
     */
    void FixWrong1862bleName(SioDevice dev)
    {
        String strAddr = dev.getDeviceAddr();
        String strName = dev.getDeviceName();
        String bleName = dev.getBleName();
        if(bleName==null)
            bleName="";
        SdmHandler.gLogger.putt("DeviceListSingleton.FixWrong1862bleName.[%s - %s]\nBleName=%s\n", strAddr, strName, bleName );

        if(bleName.length()>0) {

            // shorten the name to 32 characters after its second '.'
            int pos = bleName.indexOf(".");
            // pos > 0 also rejects a name that starts with '.', so such names are left as they
            // are; a name with fewer than two dots is also kept.
            if (pos > 0) {
                pos+=1;
                final int offset = pos;

                String sub = bleName.substring(pos);
                pos = sub.indexOf(".");
                if (pos > 0) {
                    pos+=1;

                    if( sub.substring(pos).length() > 32)
                    {
                        // For "AB.CD." followed by 40 characters: the first dot is at 2 so offset
                        // is 3, the second dot is at 2 within sub so pos is 3, 40 > 32, and the
                        // kept prefix is 3+3+32 = 38 characters, "AB.CD." plus 32.
                        String strNewName = bleName.substring(0, offset + pos + 32);
                        dev.setBleName(strNewName);

                        SdmHandler.gLogger.putt("DeviceListSingleton.FixWrong1862bleName. NewName[l=%d]:\n%s\n",strNewName.length(), strNewName );
                        sqlDevices.updateBleNameInDB(strAddr, strNewName);
                    }
                }
            }
        }
    }

    /**
     * Copies the four shared options into the device's own ScannerParams, with show_batt taking
     * bSowBatt; the other options in ScannerParams stay as they were.
     */
    void SetCommonPatameters(SioDevice d, ScannerCommonParams cp){
        if(d!=null){
            ScannerParams sp = d.getScannerParams();

            sp.bVibrateOnScan = cp.bVibrateOnScan;
            sp.bAutoReconnect = cp.bAutoReconnect;
            sp.show_batt = cp.bSowBatt;
            sp.strSoundOnScan = cp.strSoundOnScan;
        }

    }

    /* post:
    * It is a method updating address only of saved devices! (This is important issue!!!)
    * It looking device by given address and if it is saved than changes the it's address to a new
    */
    public void updateAddress(String strAddr, String strNewAddr )
    {
        // The lookup uses the old address, so a device not already in the list is ignored, and a
        // null or empty new address also leaves it unchanged; the log line is written either way.
        SioDevice ds = getDevice(strAddr);

        if(ds!=null)
        {
            String mac = ds.getDeviceAddr();
            if(strNewAddr!=null && strNewAddr.length()>0)
            {
                ds.setDeviceAddr(strNewAddr);
                ds.updateDefaultValues();


                sqlDevices.updateAddressInDB(strAddr, strNewAddr);
            }
        }

        SdmHandler.gLogger.putt("DeviceListSingleton.updateAddress: %s [old addr: %s]\n", strNewAddr, strAddr);
    }

    public void updateName(String strMac, String strNewName )
    {
       String strNameOld = "NULL";
       // strNameOld stays "NULL" in the log when no device has this address.
       SioDevice ds = getDevice(strMac);
        if(ds!=null)
        {
            strNameOld = ds.getDeviceName();
            if(strNewName!=null && strNewName.length()>0)
            {
                ds.setDeviceName(strNewName);
                ds.updateDefaultValues();

                sqlDevices.updateNameInDB(strMac, strNewName);
            }
        }

        SdmHandler.gLogger.putt("DeviceListSingleton.updateName[%s]: %s [old name: %s]\n", strMac, strNewName, strNameOld);
    }

    /**
     * Takes a name read over BLE and derives from it a display name, BLE type and serial number
     * through Converters and SdmHandler, storing each usable one in memory and database. Returns
     * the converted display name, or "" when the address is unknown.
     */
    public String updateBleName(String strMac, String strNewBleName )
    {
        String strNewName= "";
        SioDevice dev = getDevice(strMac);
        if(dev!=null)
        {
            SdmHandler.gLogger.putt("DeviceListSingleton.updateBleName[%s]: %s\n", strMac, strNewBleName);

            strNewName = Converters.ConvertBLEname(strNewBleName);

            SdmHandler sdmS = SdmSingleton.getInstance();
            // -1 means the name maps to no known type; the stored type is then kept (see the check
            // below).
            int iNewBLEtype = sdmS.BleNameToBleType(strNewBleName);
            String strNewSN = Converters.getSNfromBLEname(strNewBleName);

            // The raw BLE name is stored whenever it is non-null, even if no display name or
            // serial could be derived from it.
            if(strNewBleName!=null ) {
                sqlDevices.updateBleNameInDB(strMac, strNewBleName);
                dev.setBleName(strNewBleName);
            }

            if(strNewName!=null && strNewName.length()>0)
            {
                dev.setDeviceName(strNewName);
                dev.updateDefaultValues();

                sqlDevices.updateNameInDB(strMac, strNewName);

            }

            if(iNewBLEtype!=-1)
            {
                dev.setBLEtype(iNewBLEtype);
                sqlDevices.updateBleTypeInDB(strMac, iNewBLEtype);
            }

            if(strNewSN!=null && strNewSN.length()>0)
            {
                dev.setDeviceSN(strNewSN);
                sqlDevices.updateSNInDB(strMac, strNewSN);
            }

            // Listeners are notified once after all fields are written, whether or not any field
            // changed.
            CallbacksSender sender = CallbacksSender.getInstance();
            sender.onUpdatedDeviceList();
        }

        return strNewName;
    }


    /**
     * Writes the flag to the database only; the in-memory SioDevice is not changed, and unknown
     * addresses are ignored.
     */
    public void updateNeedToReadBleNameInDB(String deviceAddress, int iVal) {
        SioDevice ds = mDeviceList.get(deviceAddress);
        if(ds!=null) {
            sqlDevices.updateNeedToReadBleNameInDB(deviceAddress, iVal);
        }

    }

    /**
     * Database-only update, like updateNeedToReadBleNameInDB; the device object in the list is not
     * touched.
     */
    public void updatePartnerStateInDB(String deviceAddress, int iValue) {
        SioDevice ds = mDeviceList.get(deviceAddress);
        if(ds!=null) {
            sqlDevices.updatePartnerStateInDB(deviceAddress, iValue);
        }
    }

    /**
     * Unlike the database-only updates around it, this also changes the in-memory ScannerParams
     * before writing the database.
     */
    public void updateTagType(String strMac, String strNewTagType)
    {
        SioDevice dev = mDeviceList.get(strMac);
        if(dev!=null) {
            ScannerParams sp = dev.getScannerParams();
            sp.tag_type = strNewTagType;
            sqlDevices.updateTagTypeInDB(strMac, strNewTagType);
        }
    }
    /**
     * Database-only: the discover time is not stored on the in-memory device.
     */
    public void updateDiscoverTime(String deviceAddress, long discTime) {
        SioDevice ds = mDeviceList.get(deviceAddress);
        if(ds!=null){
            sqlDevices.updateDiscoverTimeInDB(deviceAddress, discTime);
        }
    }

    /**
     * Returns true only when a device not yet in a group finds an active, grouped device of the
     * same detected scanner type. The device then joins the group, receives that device's
     * ScannerParams, and the user is shown a note.
     */
    public boolean updateWithGroupSettings(SioDevice d) {
        boolean bRslt = false;
        if(d!=null ){
            if (!d.getDeviceGroup()) {
                ScannerParams sp = checkIsThereGroupDevices(d);

                if (sp != null) {
                    SdmHandler.gLogger.putt("DeviceListSingleton.GROUP.setScannerSettings: [%s]\n", d.getDeviceName());
                    SdmHandler sdmS = SdmSingleton.getInstance();

                    // The flag is set before the settings are applied, so a repeat call for the
                    // same device returns false at once.
                    d.setDeviceGroup(true);

                    // If sdmS is null, the group flag and the result still change; only the
                    // settings push is skipped.
                    if(sdmS!=null)
                        sdmS.setScannerSettings(d.getDeviceAddr(), sp);
                    bRslt = true;

                    String strMsg = String.format("Note: %s will use the 'Type settings' for devices of this type.\nTo disable this option, use the Device Settings view and disable 'TYPE' option for this device.",d.getDeviceName());

                    CallbacksSender ui = CallbacksSender.getInstance();

                    ui.onShowDialog(strMsg, 30000);
                }

            }
        }
        return bRslt;
    }

    /**
     * Returns the ScannerParams of the first active, grouped device other than dev whose detected
     * scanner type equals dev's, or null when none matches.
     */
    ScannerParams checkIsThereGroupDevices(SioDevice dev)
    {

          String devname=dev.getDeviceName();
          String devaddr=dev.getDeviceAddr();

        SdmHandler.gLogger.putt("DeviceListSingleton.checkIsThereGroupDevices[%s] %s\n", devaddr, devname);

        // Device type 2 is passed to detectScannerType as a classic device.
        boolean bClassic = false;
        if(dev.getDeviceType()== 2)
            bClassic = true;

          int iType = ScannerHandler.detectScannerType(devname, bClassic, dev.getBleServiceType());

        String devname1,devaddr1;
        int iType1;

        for(int i=0;i<mDeviceList.size();i++){

            SioDevice dev1=mDeviceList.get(i);

            if(dev1 == null)
                continue;


            if(!dev1.getActive())
                continue;

            devname1=dev1.getDeviceName();
            devaddr1=dev1.getDeviceAddr();

            // Both sides are classified with dev's classic flag and BLE service type, so only the
            // candidate's name differs in this comparison.
            iType1 = ScannerHandler.detectScannerType(devname1, bClassic, dev.getBleServiceType());

            // The address check skips dev itself when it is already in the list.
            if(iType1==iType && !devaddr.equals(devaddr1)) {
                if(dev1.getDeviceGroup()){
                    SdmHandler.gLogger.putt("DeviceListSingleton.checkIsThereGroupDevices.FoudGroupDevices[%s] %s\n", devaddr1, devname1 );
                    return dev1.getScannerParams();
                }


            }

        }

        return  null;
    }

    /**
     * Promotes session connect times to last-connect times. It runs only when at least one active
     * device has a session time other than 0 or Long.MAX_VALUE and a state other than 2 or 3. Once
     * that holds, every device whose two times differ is updated, active or not.
     */
    public void updateLastConnectionWithCurrentSession() {
        SdmHandler.gLogger.putt("DeviceListSingleton.updateLastConnectionWithCurrentSession\n");

        int iCount = 0;
        if(getLastConnectedInCurrentSession().size()>0) {

            for (int j = 0, len1 = mDeviceList.size(); j < len1; j++) {
                SioDevice ds = mDeviceList.get(j);

                long lTime = ds.getConnectSessionTime();
                long lLast = ds.getConnectTime();
                if(lLast!=lTime) {
                    String addr = ds.getDeviceAddr();
                    ds.setConnectTime(lTime);
                    SdmHandler.gLogger.putt("%d:  DeviceListSingleton.updateConnectionTimeInDB[%s]: %.0f\n", ++iCount, addr, (double)lTime);
                    sqlDevices.updateConnectionTimeInDB(addr, lTime);
                    // A compare time is written only for positive times, so a session time of 0
                    // never overwrites it.
                    if(lTime>0)
                        sqlDevices.updateConnectCompareTimeInDB(addr, lTime);
                }
            }
        }
    }

    /**
     * Resets every session time to 0 in memory and database. The callers run
     * updateLastConnectionWithCurrentSession first so these values are not lost.
     */
    void clearLastConnectionWithCurrentSession() {
        for(int j=0, len1=mDeviceList.size(); j<len1; j++) {

            mDeviceList.get(j).setConnectSessionTime(0);

            sqlDevices.updateConnectionTimeInDB_curSession(mDeviceList.get(j).getDeviceAddr(), 0);
        }
    }

    /**
     * State 0 is set in memory only; the database is not touched.
     */
    public void clearState(){
        for (SioDevice d: mDeviceList) {
                d.setDeviceState(0);
        }
    }

    /**
     * Active devices that connected in this session (session time neither 0 nor Long.MAX_VALUE)
     * and whose state is now neither 2 nor 3.
     */
    public SearchableList<SioDevice> getLastConnectedInCurrentSession(){
        SearchableList<SioDevice> list = new SearchableList<SioDevice>();
        SearchableList<SioDevice> ALC = new SearchableList<SioDevice>();
        FillActiveList(ALC);

        for(int j=0, len1=ALC.size(); j<len1; j++){

            SioDevice ds=ALC.get(j);

            long ltime = ds.getConnectSessionTime();
            long state = ds.getDeviceState();
            if ((ltime != Long.MAX_VALUE) && (ltime != 0)) {

                if(state != 2 && state != 3 )
                list.add(ds);
            }
        }

        return list;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes what later callers see.
     */
    public SearchableList<SioDevice> getPairedAndKnownList(){
        return mPairedAndKnownDeviceList;
    }

    public void setPairedAndKnownList(SearchableList<SioDevice> list){
        mPairedAndKnownDeviceList = list;
    }

    /**
     * Also a live reference: adding or removing through it bypasses the database.
     */
    public SearchableList<SioDevice> getDeviceList(){
        return mDeviceList;
    }

    /**
     * A new list of devices in state 3, sorted by Collections.sort with SioDevice's natural
     * ordering.
     */
    public SearchableList<SioDevice> getConnectedList(){
        SearchableList<SioDevice> list = new SearchableList<SioDevice>();

        if(mDeviceList!=null){

            for (SioDevice d: mDeviceList) {
                if(d.getDeviceState() == 3)
                    list.add(d);
            }

                Collections.sort(list);
        }
        return list;
    }

    /**
     * Addresses of all devices, active or not, in list order; a new ArrayList on each call.
     */
    public ArrayList<String> getAddressesDeviceList(){
        ArrayList<String> list = null;
        if(mDeviceList!=null && mDeviceList!=null){
            list = new ArrayList<String>();

            for(int j=0, len1=mDeviceList.size(); j<len1; j++){
                SioDevice ds = mDeviceList.get(j);
                list.add(ds.getDeviceAddr());
            }
        }

        return list;
    }

    /**
     * Like getAddressesDeviceList, but restricted to active devices via FillActiveList.
     */
    public ArrayList<String> getAddressesActiveList(){
        SearchableList<SioDevice> list = new SearchableList<SioDevice>();
        FillActiveList(list);

        ArrayList<String> ALC = new ArrayList<String>();

        for(int j=0, len1=list.size(); j<len1; j++){

            SioDevice ds = list.get(j);
            ALC.add(ds.getDeviceAddr());
        }
        return ALC;
    }

    public SioDevice getDevice(String deviceAddress){
        return mDeviceList.get(deviceAddress);
    }

    /**
     * Out-of-range indices, including negative ones, return null instead of throwing.
     */
    public SioDevice getDevice(int iIndex){
        if(iIndex>=0 && iIndex<mDeviceList.size())
            return mDeviceList.get(iIndex);
        else    return  null;
    }

    /**
     * Returns true only if the device has a non-empty address not yet in the database; the check
     * is made against the database, not the in-memory list.
     */
    public boolean addDevice(SioDevice d){
        boolean bResult = false;
        if(d!=null) {

            String addr = d.getDeviceAddr();
            if (addr != null && addr.length() > 0) {
                SioDevice ds = sqlDevices.getDevice(addr);

                if (ds == null) {
                    // New devices take the current shared scanner settings before their defaults
                    // are filled in and they are saved, as active devices.
                    SetCommonPatameters(d, mCommonScanParams);

                    d.updateDefaultValues();
                    d.setActive(true);
                    mDeviceList.add(d);
                    sqlDevices.addDeviceToDb(d);

                    SdmHandler.gLogger.putt("DeviceListSingleton.addDevice[%s] %s\n", addr, d.getDeviceName());
                    bResult = true;

                    CallbacksSender sender = CallbacksSender.getInstance();
                    sender.onUpdatedDeviceList();
                }
            }
        }
        return bResult;
    }

    /**
     * Removes the device from list and database and notifies listeners, whether or not the address
     * was known.
     */
    public void deleteDevice(String strDeviceAddr){
        SdmHandler.gLogger.putt("DeviceListSingleton.deleteDevice[%s]\n",strDeviceAddr);

        mDeviceList.remove(strDeviceAddr);
        sqlDevices.deleteDeviceFromDb(strDeviceAddr);

        CallbacksSender sender = CallbacksSender.getInstance();
        sender.onUpdatedDeviceList();
    }

    public int size() {
        return mDeviceList.size();
    }

    public boolean isDeviceActive(String strDeviceAddr){
        boolean bResult = false;

        SioDevice dev = mDeviceList.get(strDeviceAddr);

        if(dev!=null)
            bResult = dev.getActive();

        return bResult;
    }

    /**
     * The change is written to the database and listeners are notified; unknown addresses are
     * ignored without notice.
     */
    public void setActiveDevice(String strDeviceAddr, boolean isActive){
        SioDevice dev = mDeviceList.get(strDeviceAddr);

        if(dev!=null) {
            dev.setActive(isActive);
            sqlDevices.updateActiveInDB(strDeviceAddr, isActive);

            CallbacksSender sender = CallbacksSender.getInstance();
            sender.onUpdatedDeviceList();
        }
    }

    /**
     * The state is always stored in memory. For states 3, 4, 1 and 0, the device's current connect
     * time is also written as both the last and the current-session time, so the next start can
     * promote it. Other states, such as 2, stay in memory only.
     */
    public void setConnectionState(String strDeviceAddr, int state){
        SioDevice dev = mDeviceList.get(strDeviceAddr);

        if(dev!=null) {
            dev.setDeviceState(state );

            if(state == 3 || state == 4 ||
                    state == 1 || state == 0) {
                long lTime = dev.getConnectTime();
                SdmHandler.gLogger.putt("DeviceListSingleton.updateConnectionTimeInDB[%s]: %.0f\n", strDeviceAddr, (double)lTime);
                sqlDevices.updateConnectionTimeInDB(strDeviceAddr, lTime);
                sqlDevices.updateConnectionTimeInDB_curSession(strDeviceAddr, lTime);
                if(lTime>0)
                    sqlDevices.updateConnectCompareTimeInDB(strDeviceAddr, lTime);
            }
        }
    }

    /**
     * Replaces the list entry holding d's address with d and saves its main values; the index
     * returned by set is only logged.
     */
    public void updateDeviceMainValue(SioDevice d) {
        String addr = d.getDeviceAddr();
        int index = mDeviceList.set(addr, d );

        SdmHandler.gLogger.putt("DeviceListSingleton.updateDeviceMainValue[%s] index=%d\n", addr, index);
        sqlDevices.updateMainValue(d);
    }

    /**
     * Copies the options into both shared parameter objects, then overwrites the four per-device
     * options of every device in memory and database, and notifies listeners once at the end.
     */
    public void setCommonScanParams(ScannerCommonParams sp){

        SdmHandler.gLogger.putt("DeviceListSingleton.setCommonScanParams(devices: %d): AutoReconnect:%B, ShowPattery:%B VibrateOnScan:%B strSoundOnScan:%s\n",
                mDeviceList.size(), sp.bAutoReconnect, sp.bSowBatt, sp.bVibrateOnScan, sp.strSoundOnScan  );

        mCommonScanParams.bVibrateOnScan = sp.bVibrateOnScan;
        mCommonScanParams.bSowBatt = sp.bSowBatt;
        mCommonScanParams.bAutoReconnect = sp.bAutoReconnect;
        mCommonScanParams.strSoundOnScan = sp.strSoundOnScan;

        mCommonScanParams.bSound_on_scan = sp.bSound_on_scan;
        mCommonScanParams.bScanConnectLastDevice = sp.bScanConnectLastDevice;

        mSdmCommonParams.bVibrateOnScan = sp.bVibrateOnScan;
        mSdmCommonParams.bSowBatt = sp.bSowBatt;
        mSdmCommonParams.bAutoReconnect = sp.bAutoReconnect;
        mSdmCommonParams.strSoundOnScan = sp.strSoundOnScan;

        mSdmCommonParams.bSound_on_scan = sp.bSound_on_scan;

        // The reconnect timer is restarted and preferences are saved only when
        // bScanConnectLastDevice actually changes.
        if(mSdmCommonParams.bScanConnectLastDevice != sp.bScanConnectLastDevice)
        {
            mSdmCommonParams.bScanConnectLastDevice = sp.bScanConnectLastDevice;
            SdmHandler gSdm = SdmSingleton.getInstance();
            gSdm.connectLastDeviceTimer(mSdmCommonParams.bScanConnectLastDevice, 1000);
            gSdm.savePreferences();
        }


        for(int i=0; i<mDeviceList.size(); i++) {
            SioDevice d = mDeviceList.get(i);

            if(d !=null ) {

                ScannerParams sCp=d.getScannerParams();

                sCp.bVibrateOnScan = sp.bVibrateOnScan;
                sCp.bAutoReconnect = sp.bAutoReconnect;
                sCp.show_batt = sp.bSowBatt;
                sCp.strSoundOnScan = sp.strSoundOnScan;

                SdmHandler.gLogger.putt("DeviceListSingleton.UpdateScannerParameters[%s]\n",d.getDeviceAddr() );
                // The whole ScannerCommonParams is handed to the database update, not the device's
                // own ScannerParams.
                sqlDevices.updateScannerCommonParams(d.getDeviceAddr(), sp);
            }
        }

        CallbacksSender callbacksSender = CallbacksSender.getInstance();
        callbacksSender.onUpdatedScannerCommonSettings();

    }

    /**
     * Stores sp on the device, saves it, and notifies listeners with the same object; unknown
     * addresses are ignored.
     */
    public void UpdateScannerParameters(String strDeviceAddr, ScannerParams sp){

        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {

            SdmHandler.gLogger.putt("DeviceListSingleton.UpdateScannerParameters[%s]\n",strDeviceAddr );

            d.setScannerParams(sp);

            sqlDevices.updateScannerParams(strDeviceAddr, sp);

            CallbacksSender callbacksSender = CallbacksSender.getInstance();
            callbacksSender.onUpdatedScannerSettings(strDeviceAddr,sp);
                  }
    }

    /**
     * Pushes the stored shared options onto one device in memory and database; no listener is
     * notified.
     */
    public void updateCommonScanParams(String strDeviceAddr){

        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {
            SdmHandler.gLogger.putt("DeviceListSingleton.updateCommonScanParams[%s]\n",strDeviceAddr );
            ScannerParams sCp=d.getScannerParams();

            sCp.bVibrateOnScan = mCommonScanParams.bVibrateOnScan;
            sCp.bAutoReconnect = mCommonScanParams.bAutoReconnect;
            sCp.show_batt = mCommonScanParams.bSowBatt;
            sCp.strSoundOnScan = mCommonScanParams.strSoundOnScan;

            sqlDevices.updateScannerCommonParams(strDeviceAddr, mCommonScanParams);

        }
    }

    public SdmCommonParams getCommonParams(){
        return  mSdmCommonParams;
    }

    public ScannerCommonParams getCommonScanParams(){
        return mCommonScanParams;
    }

    public void setSN(String deviceAddress, String strSN){

        SioDevice d = mDeviceList.get(deviceAddress);
        if( d !=null ) {
            d.setDeviceSN(strSN);
            sqlDevices.updateSNInDB(deviceAddress, strSN);
        }

    }

    /**
     * Returns false for an unknown address, so callers cannot tell that apart from a device with
     * the mode off.
     */
    public boolean getKeyboardMode(String deviceAddr)
    {
        boolean res = false;

        SioDevice d = mDeviceList.get(deviceAddr);
        if( d !=null ) {
            res = d.getKeyboardMode();
        }

        return res;
    }

    /**
     * Returns 21 when no device has this address, and 0 after the mode is stored in memory and
     * database.
     */
    public int setKeyboardMode(String deviceAddr, boolean keyboardMode){

        int res = 21;

        SioDevice d = mDeviceList.get(deviceAddr);
        if( d !=null ) {
            d.setKeyboardMode(keyboardMode);
            sqlDevices.updateKeyboardModeInDB(deviceAddr, keyboardMode);
            res = 0;
        }

        return res;

    }

    /**
     * The service type is written to both the device and its ScannerParams, so the two copies stay
     * equal.
     */
    public void setBleServiceType(String strDeviceAddr, int BleServiceType){

        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {

            SdmHandler.gLogger.putt("DeviceListSingleton.setBleServiceType [%s]%s: %d\n",strDeviceAddr, d.getDeviceName(), BleServiceType );

            ScannerParams sCp=d.getScannerParams();

            sCp.bleServiceType = BleServiceType;
            d.setBleServiceType(BleServiceType);
            sqlDevices.updateBleServiceTypeInDB(strDeviceAddr, BleServiceType);
        }
    }

    public void setBleType(String strDeviceAddr, int BleCT){

        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {

            d.setBLEtype(BleCT);

            sqlDevices.updateBleTypeInDB(strDeviceAddr, BleCT);
        }
    }

    public void setBtDeviceType(String strDeviceAddr, int iBtDevType){

        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {

            d.setBtDeviceType(iBtDevType);

            sqlDevices.updateBtDeviceTypeInDB(strDeviceAddr, iBtDevType);
        }

    }

    /**
     * Returns -1 for an unknown address, the same value updateBleName treats as no recognised
     * type.
     */
    public int getBleType(String strDeviceAddr){

        int iBleType = -1;
        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {

            iBleType = d.getBLEtype();

        }

        return iBleType;

    }

    /**
     * Returns null for an unknown address; a known device may also return null, as
     * FixWrong1862bleName allows for.
     */
    public String getBleName(String strDeviceAddr){

        String  bleName = null;
        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {

            bleName = d.getBleName();

        }

        return bleName;

    }

    /**
     * Returns false for an unknown address, just as for a device with raw mode off.
     */
    public boolean getRawMode(String strDeviceAddr)
    {
        boolean res = false;

        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {
            res = d.getRawMode();
        }

        return res;

    }

    /**
     * Same result codes as setKeyboardMode: 21 for an unknown address, 0 on success.
     */
    public int setRawMode(String strDeviceAddr, boolean rawMode){

        int res = 21;

        SioDevice d = mDeviceList.get(strDeviceAddr);
        if( d !=null ) {
            d.setRawMode(rawMode);
            sqlDevices.updateRawModeInDB(strDeviceAddr, rawMode);
            res = 0;
        }

        return res;

    }

} //DeviceListSingleton
