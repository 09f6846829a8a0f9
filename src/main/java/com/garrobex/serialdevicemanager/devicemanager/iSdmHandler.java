/*
 * Declares the control surface for serial and Bluetooth scanning devices: setup and teardown,
 * connections, device lists, scanner settings, data-filter queries, read and write commands, and
 * logging setup. Most operations pick a device by a String address and return an int; the built-in
 * scanner calls take an int index instead. init is the only member here that receives an
 * iSdmCallbacks, which links this handler to the callback interface declared beside it.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.garrobex.loggerlib.Logger;
import com.garrobex.loggerlib.iLogger;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.ble.iHidModeCallback;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

import java.util.List;

public interface iSdmHandler {

    void stopProcessConnection();

    /**
     * partnerID is also accepted by sePartnerID, whose name is kept as spelled.
     */
    int init(Context el, iSdmCallbacks ic, String partnerID);

    void setMD5(int v1, int v2, int v3, int v4, int v5);

    String getPhoneID();

    String getPhoneIDold();

    ScannerCommonParams getScannerCommonSettings();

    BluetoothAdapter getBluetoothAdapter(Context elapp);

    int getBluetoothState(Context elApp);

    void disconnectAll();

    int disconnect(String addr);

    int disconnectLost(String addr);

    int dexDownload(String addr);

    int cancelDexDownloading(String addr);

    void sePartnerID(String partnerID);

    void sePartnerKey(String partnerKey);

    /**
     * This getter and several others return SearchableList<SioDevice>; whether the list is live or
     * a copy is not fixed here, so treat it as read-only.
     */
    SearchableList<SioDevice> getKnownDeviceList();

    String getSDMVersionInfo();

    SearchableList<SioDevice> getActiveDeviceList();

    int getFilterSize();

    int reconnectLastConnected(boolean reconnect, Context context);

    String getSN(String sid);

    SearchableList<SioDevice> getListLastConnected();

    SearchableList<SioDevice> getConnectedDeviceList();

    void deinit();

    int showScannerSettings(String addr);

    int showDeviceManager();

    void setShowSdmUI(boolean value);

    /**
     * This overload takes a delimiter string and an int prefix; the overload below adds
     * ScannerParams, and connectBLE takes only an address.
     */
    int connect(String addr, String scanDelimiter, int scanPrefix);

    int connectBLE(String addr);

    int connect(String addr, String byteDelimiters, int prefixBytes, ScannerParams initScannerParms);

    boolean isScanFiltered(String data);

    boolean isScanFilteredByFilterTable(String data);

    void removeScanFromDataFilterEngine(String data);

    void clearDataInDataFilterEngine();

    boolean isDataFilterEngineSetToNeverPostDuplicates();

    int sendCommand(String addr, byte[] data);

    int setRawMode(String addr, boolean raw);

    int sendSetTime(String addr);

    int startWaitConnection();

    int sioConnSetSystemActiveTime(String addr, int time);

    int sioConnGetSystemActiveTime(String addr);

    int sioConnStartCommandMode(String addr);

    int sioConnEndCommandMode(String addr);

    int sioConnSetBtPin(String addr, String pinCode);

    int sioConnGetBtPin(String addr);

    int sioConnSendSessionKey(String addr, String key);

    int sioConnGetUserStorageValue(String addr);

    int sioConnGetSystemVersion(String addr);

    int sioConnGetSystemDiscoveryName(String addr);

    int writeNDEFWithReadCheck(String addr, byte[] ndefData);

    int writeNDEF(String addr, byte[] buff, int command);

    boolean isScannerSupportSoftTrigger(String addr);

    int readUserData(String addr, int memoryBank, int offset, String password);

    /**
     * This overload names a memory bank and password; the two-argument form passes only data,
     * leaving those choices to the implementation.
     */
    int writeUserData(String addr, int memoryBank, String data, String password);

    int writeUserData(String addr, String data);

    int setNF4PacProfile(Context context, int pacProfile, int masterProfile, int mode);

    int setNF4TagTypes(Context context, List<String> enTagsList);

    int checkRegistrationCode(String code);

    int writeEPC(String addr, String pc);

    int stopWriteEPC(String addr);

    int writeAFI(String addr, byte afi);

    boolean isRooted();

    /**
     * The four-argument form adds the getSerialNumber flag; the three-argument form omits it.
     */
    boolean isGenuine(String deviceName, String partnerId, int devTypeIndex, boolean getSerialNumber);

    boolean isGenuine(String deviceName, String partnerId, int devTypeIndex);

    int sendConstReadMode(String addr, boolean isOn);

    /**
     * Built-in variants select the device by int index rather than by address string.
     */
    int sendConstReadModeBuiltIn(int idx, boolean isOn);

    ScannerParams getScannerSettings(String address);

    int setScannerSettings(String addr, ScannerParams params);

    int setScannerCommonSettings(ScannerCommonParams params);

    int setCmdMode(String addr, int cmdMode);

    int forgetDevice(String address, boolean forgetBonding);

    int sendScanCommand(String address);

    int sendStopScanCommandBuiltIn(int numberOfDevice);

    int sendScanCommandBuiltIn(int numberOfDevice);

    boolean isCurrentDeviceHasBuiltInScanner();

    BuiltInScannerSettings getBuiltInSettings(int devID);

    int setConstantRead(String addr, boolean constRead);

    /**
     * setLogger takes a Logger, setLogging returns a Logger given a context, flag and file path,
     * and setILogger takes the iLogger interface.
     */
    void setLogger(Logger log);

    Logger setLogging(Context el, boolean aLog, String filePath);

    void setILogger(iLogger log);

    SearchableList<BuiltInScannerSettings> getBuiltInScannersSettingsList();

    SearchableList<SioDevice> getLastConnectedDeviceInCurSession();

    /**
     * Both HID mode calls take a separate iHidModeCallback argument.
     */
    int readHidMode(String address, iHidModeCallback callback);

    int writeHidMode(String address, int keyboardType, boolean receiveChars, iHidModeCallback callback);

    int setRTS(String address, boolean state);

    int setRTSpulse(String address, int pulseTime);

    int reconfigScanner(String addr);

    int setIgnoreScanningMode(String addr, boolean isIgnoreScanningOn);

    int setPurchasesList(List<Purchase> purchases);

    void setSDMSettingsPassword(boolean enable, String password);

    int setMaxBleBlock(String addr, int blockSize);

    int showDiscoverListActivity(int discoverMode, String byteDelimeters);
}
