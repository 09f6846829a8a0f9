/*
 * Wraps one BLE peripheral, identified by its address, between a shared GATT handler and the
 * iLeDevice callback receiver. When the peripheral's service/characteristic list arrives,
 * onCharacteristics classifies it into a service type (0 to 11, or -1 when nothing matches).
 * Unless the bound state is 11, ConfigBLEdevice then enables that type's notifications and either
 * schedules a name read or asks the receiver to start its first command. Incoming values enter
 * onDataRead, which routes them by type to sendBleData, to one of two name parsers while the
 * device still needs its name, or to the battery level. Outgoing writes are cut into blocks of at
 * most MaxBleBlock and sent to the current type's write characteristic, so routing and writing
 * depend on getGattCharacteristics having run first.
 */
package com.garrobex.serialdevicemanager.ble;

import android.os.Handler;
import android.os.Looper;

import com.garrobex.blelib.BLEGattAttributes;
import com.garrobex.blelib.BLEHandlerSingleton;
import com.garrobex.blelib.LIBHandlerAPI;
import com.garrobex.blelib.LIBHandlerAPItruconnect;
import com.garrobex.blelib.ServiceCharacteristic;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.utilssio.StringFormatter;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import static com.garrobex.serialdevicemanager.devicemanager.SdmHandler.gLogger;

/**
 * Holds the state of one device: the classified service type, a copy of the characteristic list,
 * the configured flag, the battery level and the chunk size for writes. Every BLE call goes
 * through the shared handler with this instance's Address.
 */
public class LeDevice {

    /**
     * Callbacks to the owner. sendBleData gets an empty string as its second argument for a type's
     * main data channel and the characteristic UUID for secondary channels. The name callbacks
     * receive the status values 1, 4, 6 and 0 passed by ConfigBLEdevice and the two parsers, and
     * startFirstCommand is requested with a 500 ms delay.
     */
    public interface iLeDevice {
        void sendBleData(String Address, String BleData, byte[] mStrData, int mRxLength);
        void sendBatteryLevel(String Address, int mBatteryLevel);
        void onBleName1862(String Address, int iStatus, String BleName);
        void onBleNameBB2e(String Address, int iStatus, String sBleName);

        void startFirstCommand(String Address, int DelayStart, boolean mCheckCanConnect);
    }

    /**
     * Receiver of every callback; set once in the constructor and used without a null check.
     */
    iLeDevice m_iLeDevice;

    String Address;
    /**
     * Only stored and returned through setState/getState; nothing in this class reads it.
     */
    int State;
    /**
     * Both handler fields are filled from BLEHandlerSingleton.getInstance(), so they refer to the
     * same object seen through two interfaces; mBLEHandlerTruconnect is used only for the type-0
     * name read and readMode.
     */
    LIBHandlerAPI mBLEHandler;
    LIBHandlerAPItruconnect mBLEHandlerTruconnect;
    DeviceListSingleton devListSingl;
    SdmHandler sdmHandler;
    /**
     * Stays -1 until a 2a19 value is handled in onDataRead.
     */
    int mBatteryLevel = -1;
    /**
     * Service type chosen by getGattCharacteristics: -1 when nothing matched, otherwise 0 to 11.
     * Every switch in this class keys on it, and an unmatched value falls to default, where
     * nothing is written or routed.
     */
    int reade_write_service = -1;
    /**
     * Copy of the last non-null list given to getGattCharacteristics; while it is null the
     * presence checks return false.
     */
    ArrayList<ServiceCharacteristic> mChatacteristicsList = null;
    /**
     * Set by ConfigBLEdevice whenever the device is in the device list, whatever the type;
     * reported by isConfigured.
     */
    boolean bConfig = false;

    int bWaitBleName = 0;

    /**
     * Largest chunk, in characters or bytes, sent per write; setMaxBleBlock keeps it within 5 to
     * 20.
     */
    int MaxBleBlock = 20;

    /**
     * Only stored and returned; this class does not act on it.
     */
    private int iExternalCmdMode = -1;

    /**
     * Presence flags, reset and set by getGattCharacteristics. Besides choosing which log branch
     * takes later entries, bSERVICE_iTag_UUID also stops the ffe0 service from choosing type 8.
     */
    boolean bBattery_Service_UUID;
    boolean bSERVICE_TRUCONNECT_UUID;
    boolean bSERVICE_OPTICON_OPN2006_UUID;
    boolean bSERVICE_1862_UHF_UUID;
    boolean bSERVICE_DISTO_UUID;
    boolean bSERVICE_SIO_UID;
    boolean bSERVICE_iTag_UUID;
    boolean bSERVICE_TWN4_UUID;
    boolean bSERVICE_WEIGHT_SCALE_UUID;
    boolean bSERVICE_HM10_UUID;
    boolean bSERVICE_PROBE_UUID;
    boolean bSERVICE_BB2e_NORDIC_UUID;
    boolean bSERVICE_ULTRA_BB2_NORDIC_UUID;



    /**
     * Takes the address and callback receiver and looks up the shared handler, device list and SDM
     * handler singletons; no BLE traffic happens here.
     */
    LeDevice(String address, iLeDevice iLeDevice) {
        Address = address;
        m_iLeDevice = iLeDevice;
        mBLEHandler = BLEHandlerSingleton.getInstance();
        mBLEHandlerTruconnect = BLEHandlerSingleton.getInstance();
        devListSingl = DeviceListSingleton.getInstance();
        sdmHandler = SdmSingleton.getInstance();
    }

    /**
     * Enables the notifications for the current service type and decides how the session starts.
     * For types 0, 2, 10 and 11 with NeedBleName above 0, a name read is scheduled after a delay
     * and startFirstCommand is not called here. Types 1 and 3 to 9 force the local
     * need_read_ble_name to 0, so startFirstCommand runs with a 500 ms delay. When the address is
     * not in the device list it only logs.
     */
    public void ConfigBLEdevice(){
        SioDevice device = devListSingl.getDevice(Address);

        if (device != null) {
            int need_read_ble_name = device.getNeedBleName();

            gLogger.putt("ConfigBLEdevice [%s] NeedBleName:%B type_service:%d\n",
                    Address,
                    need_read_ble_name,
                    reade_write_service);

            // Must run after getGattCharacteristics, because reade_write_service and
            // mChatacteristicsList both come from it; with -1 or any other unknown value only the
            // default branch runs.
            switch (reade_write_service) {
                case 0:
                    // TruConnect
                    mBLEHandler.setNotify(Address, "cacc07ff-ffff-4c48-8fae-a9ef71b75e26", true);
                    mBLEHandler.setNotify(Address, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7", true);

                    // The name read goes through mBLEHandlerTruconnect 300 ms later on the main
                    // looper, which gives the two setNotify calls time to finish, as the log text
                    // notes.
                    if (need_read_ble_name > 0) {

                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            gLogger.putt("ConfigBLEdevice.postDelayed.run(). Wait for finish of setNotify(300ms). Then start getTruBleName\n");

                            mBLEHandlerTruconnect.getTruBleName(Address);

                        }, 300);
                    }
                    break;

                case 1:
                    // Opticon OPN2006
                    mBLEHandler.setNotify(Address, "720330f4-1db7-4fd7-ae5a-87e5bd942880", true);

                    // Battery notifications are enabled only when 2a19 exists under the battery
                    // service 180f in the stored list.
                    if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", mChatacteristicsList))
                        mBLEHandler.setNotify(Address, "00002a19-0000-1000-8000-00805f9b34fb", true);

                    // Clears only the local copy, so the check after the switch starts the first
                    // command for this type; the device's own NeedBleName is left unchanged.
                    need_read_ble_name = 0;
                    break;

                case 2:
                    // 1862 UHF/HF
                    mBLEHandler.setNotify(Address, "cc330a40-fb09-11e1-a84d-0002a5d5c51b",true);

                    // The delayed step writes the memory-read command, to which writeData appends
                    // "\r", and reports status 1. The reply arrives through onDataRead case 2,
                    // which passes it to ParseBleName1862_UHF while NeedBleName is still above 0.
                    if (need_read_ble_name > 0){

                        // Posted with a plain Handler, so it runs after 150 ms on the looper of
                        // the thread that called ConfigBLEdevice.
                        new Handler().postDelayed(() -> {
                            gLogger.putt("ConfigBLEdevice. delay 150 ms\n");

                            writeData("#@usr_memrd=0,64");

                            // Status 1 is reported right after the write, before any reply has
                            // arrived.
                            m_iLeDevice.onBleName1862(Address,1, null);

                        }, 150);
                    }
                    break;

                case 3:
                    //DISTO
                    mBLEHandler.setNotify(Address, "3ab10101-f831-4395-b29d-570977d5bf94", true);

                    // For the battery, notifications are enabled and one read is also issued, so a
                    // level is reported without waiting for a change.
                    if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", mChatacteristicsList)) {
                        mBLEHandler.setNotify(Address, "00002a19-0000-1000-8000-00805f9b34fb", true);
                        mBLEHandler.readData(Address, "00002a19-0000-1000-8000-00805f9b34fb");
                    }

                    // Reads one more characteristic of this service; onDataRead case 3 forwards
                    // the reply together with its UUID.
                    mBLEHandler.readData(Address, "3ab1010C-f831-4395-b29d-570977d5bf94");

                    need_read_ble_name = 0;
                    break;

                case 4:
                    // SIO
                    mBLEHandler.setNotify(Address, "208e20a7-a26c-432f-a971-a67e9558a38f",true);
                    need_read_ble_name = 0;
                    break;

                case 5:
                    // iTag
                    mBLEHandler.setNotify(Address, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", true);
                    if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", mChatacteristicsList)) {
                        mBLEHandler.setNotify(Address, "00002a19-0000-1000-8000-00805f9b34fb", true);
                        mBLEHandler.readData(Address, "00002a19-0000-1000-8000-00805f9b34fb");
                    }
                    need_read_ble_name = 0;
                    break;

                case 6:
                    // TWN4
                    mBLEHandler.setNotify(Address, "43c29edf-2f0a-4c43-aa22-489d169ec752",true);
                    need_read_ble_name = 0;
                    break;

                case 7:
                    //Weight Scale
                    mBLEHandler.setNotify(Address, "00002a9d-0000-1000-8000-00805f9b34fb", true);
                    mBLEHandler.setNotify(Address, "6e400003-b5a3-f393-e0a9-e50e24dcca9e", true);
                    mBLEHandler.setNotify(Address, "00002a19-0000-1000-8000-00805f9b34fb", true);

                    if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", mChatacteristicsList))
                        mBLEHandler.readData(Address, "00002a19-0000-1000-8000-00805f9b34fb");

                    need_read_ble_name = 0;
                    break;

                case 8:
                    // HM10
                    mBLEHandler.setNotify(Address, "0000ffe1-0000-1000-8000-00805f9b34fb",true);
                    need_read_ble_name = 0;
                    break;

                case 9:
                    // PROBE
                    mBLEHandler.setNotify(Address, "5347aac7-fb94-11e2-a8e4-f23c91aec05e", true);
                    need_read_ble_name = 0;
                    break;

                case 10:
                    // BB2e Nordic
                    mBLEHandler.setNotify(Address, "3cc30003-cb91-4947-bd12-80d2f0535a30", true);

                    // Same delayed name read as type 2, but the command comes from
                    // BB2eNordicCmd.readBleNameCommand() and the reply is parsed by
                    // ParseBleNameBB2eNordic; type 11 repeats this on its own notify
                    // characteristic.
                    if (need_read_ble_name > 0){

                        new Handler().postDelayed(() -> {
                            gLogger.putt("ConfigBLEdevice. delay 150 ms\n");

                            writeData(BB2eNordicCmd.readBleNameCommand());

                            m_iLeDevice.onBleNameBB2e(Address,1, null);

                            }, 150);
                    }

                    break;

                case 11:
                    // Ultra BB2 Nordic
                    mBLEHandler.setNotify(Address, "d7080003-052c-46c4-9978-c0977bebf328", true);

                    if (need_read_ble_name > 0){

                        new Handler().postDelayed(() -> {
                            gLogger.putt("ConfigBLEdevice. delay 150 ms\n");

                            writeData(BB2eNordicCmd.readBleNameCommand());

                            m_iLeDevice.onBleNameBB2e(Address,1, null);

                        }, 150);
                    }

                    break;

                default:
                    break;
            }
            // True for types 1 and 3 to 9, and for types 0, 2, 10, 11 or unknown values when no
            // name is needed; while a name read is pending this call is skipped.
            if (need_read_ble_name == 0) {
                m_iLeDevice.startFirstCommand(Address, 500, false);
            }

            // Marked configured even for an unknown type, where no notification was enabled.
            bConfig = true;
        }else{
            gLogger.putt("----- ConfigBLEdevice. There is no device in device list!!! : %s ------\n", this.Address);
        }
    }


    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public int getBleServiceType() {
        return reade_write_service;
    }

    public int getExternalCmdMode() {
        return iExternalCmdMode;
    }

    /**
     * Classifies the device from its service/characteristic pairs and returns the chosen type,
     * which is also stored in reade_write_service. A null list returns -1 and keeps the old
     * mChatacteristicsList. Otherwise the list is shallow-copied, so later changes to the caller's
     * list do not alter the stored one. Only the service comparisons choose the type; the second
     * half of the loop only logs known characteristics.
     */
    public int getGattCharacteristics(ArrayList<ServiceCharacteristic> inServiceCharacteristics)
    {
        // Reset first, so a list with no known service yields -1 even after an earlier call
        // matched.
        reade_write_service = -1;
        if (inServiceCharacteristics == null) return -1;

        mChatacteristicsList = (ArrayList<ServiceCharacteristic>) inServiceCharacteristics.clone();

        gLogger.putt("**** getGattCharacteristics[%s]. Count=%d ****\n", Address, mChatacteristicsList.size());

        bSERVICE_TRUCONNECT_UUID = false;
        bBattery_Service_UUID = false;

        bSERVICE_OPTICON_OPN2006_UUID = false;
        bSERVICE_1862_UHF_UUID = false;
        bSERVICE_DISTO_UUID = false;
        bSERVICE_SIO_UID = false;
        bSERVICE_iTag_UUID = false;
        bSERVICE_TWN4_UUID = false;
        bSERVICE_WEIGHT_SCALE_UUID = false;
        bSERVICE_HM10_UUID = false;
        bSERVICE_PROBE_UUID = false;

        bSERVICE_BB2e_NORDIC_UUID = false;
        bSERVICE_ULTRA_BB2_NORDIC_UUID = false;

        for (ServiceCharacteristic gattCharacteristic : mChatacteristicsList) {

            // Null entries, and entries whose getters throw, are skipped without a log line.
            if (gattCharacteristic == null) continue;


            String uuid, service = "";

            try {
                service = gattCharacteristic.getService();
                uuid = gattCharacteristic.getCharacteristic();
            } catch (Exception e) {
                continue;
            }

            final String line = String.format("Service:%s\nCharacteristic:%s",
                    BLEGattAttributes.lookup(service, service),
                    BLEGattAttributes.lookup(uuid, uuid));

            gLogger.putt("%s\n", line);


            // When several known services are present, the last matching one in list order wins
            // reade_write_service; an iTag's button service (ffe0) does not make it an HM-10.
            if (service.equals("175f8f23-a570-49bd-9627-815a6a27de2a") ) {
                reade_write_service = 0;

                bSERVICE_TRUCONNECT_UUID = true;

                gLogger.putt("**** Found TruConnect Services! [reade_write_service=%d]****\n", reade_write_service);
            } // Battery service
            else if (service.equals("0000180f-0000-1000-8000-00805f9b34fb")){

                bBattery_Service_UUID = true;
                gLogger.putt("**** Found Battery Service! ****\n");
            }
            else if (service.equals("46409be5-6967-4557-8e70-784e1e55263b")){
                reade_write_service = 1;
                bSERVICE_OPTICON_OPN2006_UUID = true;

                gLogger.putt("**** Found OPTICON_OPN2006 Service! ****\n");
            }
            else if (service.equals("3a1bc6e0-fb06-11e1-b9c2-0002a5d5c51b")){
                reade_write_service = 2;
                bSERVICE_1862_UHF_UUID = true;

                gLogger.putt("**** Found 1862_UHF Service! ****\n");
            }
            else if (service.equals("3ab10100-f831-4395-b29d-570977d5bf94")){
                reade_write_service = 3;
                bSERVICE_DISTO_UUID = true;

                gLogger.putt("**** Found DISTO Service! ****\n");
            }
            else if (service.equals("90f17e8c-01ea-4cb1-9822-c0282a797b2f")){
                reade_write_service = 4;
                bSERVICE_SIO_UID = true;

                gLogger.putt("**** Found SERIALIO Service! ****\n");
            }
            else if (service.equals("00001802-0000-1000-8000-00805f9b34fb")){
                reade_write_service = 5;
                bSERVICE_iTag_UUID = true;

                gLogger.putt("**** Found iTag BUTTON_SERVICE! ****\n");
            }

            else if (service.equals("5a44c004-4112-4274-880e-cd9b3daedf8e")){
                reade_write_service = 6;
                bSERVICE_TWN4_UUID = true;

                gLogger.putt("**** Found TWN4 Service! ****\n");
            }
            else if (service.equals("0000181d-0000-1000-8000-00805f9b34fb") || service.equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")){
                reade_write_service = 7;
                bSERVICE_WEIGHT_SCALE_UUID = true;

                gLogger.putt("**** Found WEIGHT_SCALE Service! ****\n");
            }
            else if (service.equals("0000ffe0-0000-1000-8000-00805f9b34fb") && !bSERVICE_iTag_UUID){
                reade_write_service = 8;
                bSERVICE_HM10_UUID = true;

                gLogger.putt("**** Found HM10 Service! ****\n");
            }
            else if (service.equals("5347aac0-fb94-11e2-a8e4-f23c91aec05e")){
                reade_write_service = 9;
                bSERVICE_PROBE_UUID = true;

                gLogger.putt("**** Found SERVICE_NORDIC_ZHAGA_UUID! ****\n");
            }
            else if (service.equals("3cc30001-cb91-4947-bd12-80d2f0535a30")){
                reade_write_service = 10;
                bSERVICE_BB2e_NORDIC_UUID = true;

                gLogger.putt("**** Found BB2e Nordic Services! [reade_write_service=%d]****\n", reade_write_service);
            }
            else if (service.equals("d7080001-052c-46c4-9978-c0977bebf328")){
                reade_write_service = 11;
                bSERVICE_ULTRA_BB2_NORDIC_UUID = true;

                gLogger.putt("**** Found Ultra BB2 Nordic Services! [reade_write_service=%d]****\n", reade_write_service);
            }



            // From here on, the first flag already set takes the entry, logs it if it is a known
            // characteristic and moves on. Flags stay set for the rest of the loop, so once
            // bSERVICE_TRUCONNECT_UUID is true every later entry lands in this branch, whatever
            // its service.
            if (bSERVICE_TRUCONNECT_UUID){
                if (uuid.equals("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")){
                    gLogger.putt("**** got CHARACTERISTIC_TRUCONNECT_MODE_UUID! ****\n");
                    continue;
                }
                if (uuid.equals("1cce1ea8-bd34-4813-a00a-c76e028fadcb")){
                    gLogger.putt("**** got CHARACTERISTIC_TRUCONNECT_PER_RX_UUID! ****\n");
                    continue;
                }
                if (uuid.equals("cacc07ff-ffff-4c48-8fae-a9ef71b75e26")){
                    gLogger.putt("**** got CHARACTERISTIC_TRUCONNECT_PER_TX_UUID! ****\n");
                    continue;
                }

                continue;
            }

            // Tested before the type flags, so after 180f has been seen, and with no type-0
            // service, later entries of any service only pass through here.
            if (bBattery_Service_UUID){
                if (uuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                    gLogger.putt("**** got Battery_Level_UUID! ****\n");
                    continue;
                }
                continue;
            }

            if (bSERVICE_OPTICON_OPN2006_UUID){
                if (uuid.equals("708346f9-2a8f-4df6-aba8-b94625aede49")){
                    gLogger.putt("**** got CHARACTERISTIC_OPTICON_OPN2006_WRITE_UUID! ****\n");
                    continue;
                }
                if (uuid.equals("720330f4-1db7-4fd7-ae5a-87e5bd942880")){
                    gLogger.putt("**** got CHARACTERISTIC_OPTICON_OPN2006_READ_UUID! ****\n");
                    continue;
                }
                continue;
            }

            if (bSERVICE_1862_UHF_UUID){
                if (uuid.equals("cc330a40-fb09-11e1-a84d-0002a5d5c51b")){
                    gLogger.putt("**** got CHARACTERISTIC_1862_UHF_UUID! ****\n");
                    continue;
                }
                continue;
            }

            if (bSERVICE_DISTO_UUID){

                if (uuid.equals("3ab10101-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_DISTANCE! ****\n");
                    continue;
                }
                if (uuid.equals("3ab10102-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_DISTANCE_DISPLAY_UNIT! ****\n");
                    continue;
                }
                if (uuid.equals("3ab10103-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_INCLINATION! ****\n");
                    continue;
                }
                if (uuid.equals("3ab10104-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_INCLINATION_DISPLAY_UNIT! ****\n");
                    continue;
                }
                if (uuid.equals("3ab10105-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION! ****\n");
                    continue;
                }
                if (uuid.equals("3ab10106-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION_DISTPLAY_UNIT! ****\n");
                    continue;
                }
                if (uuid.equals("3ab10107-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_HORIZONTAL_INCLINE! ****\n");
                    continue;
                }
                if (uuid.equals("3ab10108-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_VERTICAL_INCLINE! ****\n");
                    continue;
                }
                if (uuid.equals("3ab10109-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_COMMAND! ****\n");
                    continue;
                }
                if (uuid.equals("3ab1010A-f831-4395-b29d-570977d5bf94")){
                    gLogger.putt("**** got DISTO_CHARACTERISTIC_STATE_RESPONSE! ****\n");
                    continue;
                }
                continue;
            }

            if (bSERVICE_SIO_UID){

                if (uuid.equals("4965c717-8edf-42fe-9233-16a44f9589b3")){
                    gLogger.putt("**** got SERIALIO_CHARACTERISTIC_WRITE! ****\n");
                    continue;
                }

                if (uuid.equals("208e20a7-a26c-432f-a971-a67e9558a38f")){
                    gLogger.putt("**** got SERIALIO_CHARACTERISTIC_READ! ****\n");
                    continue;
                }
                continue;
            }


            if (bSERVICE_iTag_UUID){

                if (uuid.equals("0000ffe1-0000-1000-8000-00805f9b34fb")){
                    gLogger.putt("**** got BUTTON_STATE CHARACTERISTIC! ****\n");
                    continue;
                }
                // 2a06 appears under both 1802 and 1803, so the service decides which log line is
                // written.
                if (service.equals("00001802-0000-1000-8000-00805f9b34fb") && uuid.equals("00002a06-0000-1000-8000-00805f9b34fb")){
                    gLogger.putt("**** got IMMEDIATE_ALERT_LEVEL CHARACTERISTIC! ****\n");
                    continue;
                }
                if (service.equals("00001803-0000-1000-8000-00805f9b34fb") && uuid.equals("00002a06-0000-1000-8000-00805f9b34fb")){
                    gLogger.putt("**** got LINK_LOSS_ALERT_LEVEL CHARACTERISTIC! ****\n");
                    continue;
                }

                continue;
            }

            if (bSERVICE_TWN4_UUID){
                if (uuid.equals("43c29edf-2f0a-4c43-aa22-489d169ec752")){
                    gLogger.putt("**** got CHARACTERISTIC_TWN4_UUID! ****\n");
                    continue;
                }
                continue;
            }


            if (bSERVICE_WEIGHT_SCALE_UUID){
                if (uuid.equals("00002a9e-0000-1000-8000-00805f9b34fb")){
                    gLogger.putt("**** got CHARACTERISTIC_WEIGHT_SCALE_FEATURE! ****\n");
                    continue;
                }
                if (uuid.equals("00002a9d-0000-1000-8000-00805f9b34fb")){
                    gLogger.putt("**** got CHARACTERISTIC_WEIGHT_SCALE_MEASURE! ****\n");
                    continue;
                }
                if (uuid.equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")){
                    gLogger.putt("**** got CHARACTERISTIC_UART_RX! ****\n");
                    continue;
                }
                if (uuid.equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")){
                    gLogger.putt("**** got CHARACTERISTIC_UART_TX! ****\n");
                    continue;
                }
                continue;
            }

            if (bSERVICE_HM10_UUID){
                if (uuid.equals("0000ffe1-0000-1000-8000-00805f9b34fb")){
                    gLogger.putt("**** got HM10_CHARACTERISTIC! ****\n");
                    continue;
                }
                continue;
            }

            if (bSERVICE_PROBE_UUID){

                if (uuid.equals("5347aac8-fb94-11e2-a8e4-f23c91aec05e")){
                    gLogger.putt("**** got PROBE_UUID_modes_CHARACTERISTIC! ****\n");
                    continue;
                }
                if (uuid.equals("5347aac2-fb94-11e2-a8e4-f23c91aec05e")){
                    gLogger.putt("**** got PROBE_UUID_sn_CHARACTERISTIC! ****\n");
                    continue;
                }
                if (uuid.equals("5347aac1-fb94-11e2-a8e4-f23c91aec05e")){
                    gLogger.putt("**** got PROBE_UUID_probe_type_CHARACTERISTIC! ****\n");
                    continue;
                }
                if (uuid.equals("5347aac7-fb94-11e2-a8e4-f23c91aec05e")){
                    gLogger.putt("**** got PROBE_UUID_reading_CHARACTERISTIC! ****\n");
                    continue;
                }
                if (uuid.equals("5347aac6-fb94-11e2-a8e4-f23c91aec05e")){
                    gLogger.putt("**** got PROBE_UUID_reading_enable_CHARACTERISTIC! ****\n");
                    continue;
                }
                if (uuid.equals("5347aad1-fb94-11e2-a8e4-f23c91aec05e")) {
                    gLogger.putt("**** got PROBE_UUID_reset_poweroff_CHARACTERISTIC! ****\n");
                }
                continue;
            }

            if (bSERVICE_BB2e_NORDIC_UUID){
                if (uuid.equals("3cc30002-cb91-4947-bd12-80d2f0535a30")){
                    gLogger.putt("**** got CHARACTERISTIC_BB2e_NORDIC_RX_UUID! ****\n");
                    continue;
                }
                if (uuid.equals("3cc30003-cb91-4947-bd12-80d2f0535a30")){
                    gLogger.putt("**** got CHARACTERISTIC_BB2e_NORDIC_TX_UUID! ****\n");
                    continue;
                }
                continue;
            }

            // Last branch, so it needs no closing continue; the loop moves on either way.
            if (bSERVICE_ULTRA_BB2_NORDIC_UUID){
                if (uuid.equals("d7080002-052c-46c4-9978-c0977bebf328")){
                    gLogger.putt("**** got CHARACTERISTIC_ULTRA_BB2_NORDIC_RX_UUID! ****\n");
                    continue;
                }
                if (uuid.equals("d7080003-052c-46c4-9978-c0977bebf328")){
                    gLogger.putt("**** got CHARACTERISTIC_ULTRA_BB2_NORDIC_TX_UUID! ****\n");
                    continue;
                }
            }
        }
        gLogger.putt("type_service: %d\n", reade_write_service);

        return reade_write_service;
    }

    public int getMaxBleBlock() {
        return MaxBleBlock;
    }

    public int getState() {
        return State;
    }

    /**
     * Returns the listed device's bound state, or 0 when the address is not in the list;
     * onCharacteristics skips configuration when this is 11.
     */
    int iBoundState(){
        SioDevice device = devListSingl.getDevice(this.Address);
        return (device != null) ? device.geBoundState() : 0;
    }

    /**
     * False when the device is not listed; otherwise true for any bound state other than 11.
     */
    boolean isBounding(){
        SioDevice device = devListSingl.getDevice(this.Address);
        return device != null && device.geBoundState() != 11;
    }

    /**
     * Searches the given list for FindCharacteristic. With a non-empty serviceUUID the
     * characteristic must sit under that service, and a match under another service is passed over
     * while the search goes on. With a null or empty serviceUUID the first match in any service is
     * enough, and a null list gives false. Example: 2a06 exists only under 1803 and serviceUUID is
     * 1802, so bCharFound is true, bService is false and the result is false.
     */
    public boolean isCharacteristicPresent(String serviceUUID, String FindCharacteristic,  ArrayList<ServiceCharacteristic> chatacteristicsList) {
        boolean bService = false;
        boolean bCharFound = false;
        boolean res = false;
        boolean bServiceActive = false;
        if (serviceUUID != null && serviceUUID.length() > 0){
            bServiceActive = true;
        }
        if (chatacteristicsList != null) {
            for (ServiceCharacteristic gattCharacteristic : chatacteristicsList) {
                String checked_uuid, service = "";
                service = gattCharacteristic.getService();
                checked_uuid = gattCharacteristic.getCharacteristic();

                if (checked_uuid.equals(FindCharacteristic)){
                    bCharFound = true;

                    if (bServiceActive){
                        if (service.equals(serviceUUID)) {
                            bService = true;
                            break;
                        }
                        // same characteristic in another service: keep searching
                        continue;
                    }
                    break;
                }

            }

            // Accepts a characteristic match only under the requested service, or anywhere when no
            // service was requested.
            if ((bCharFound && bService) || (bCharFound && !bServiceActive)){
                res = true;
            }
        }


        gLogger.putt("LeDevice.isCharacteristicPresent[serv:%B, char:%B]:res:%B  char: %s\n",
                bService, bCharFound, res, BLEGattAttributes.lookup(FindCharacteristic, FindCharacteristic));

        return res;
    }

    public boolean isConfigured() {
        return bConfig;
    }

    /**
     * Asks sdmHandler whether the device is licensed, passing the BLE name when it is non-empty
     * and the device name otherwise. A licensed device always returns true. An unlicensed one
     * returns false only when getScans()+1 is a multiple of 3, e.g. for scans 2, 5 or 8, and true
     * for 0, 1, 3 or 4. The address must be in the device list, because the lookup result is used
     * directly.
     */
    boolean isGenuine() {
        boolean retval = true;

        SioDevice dvc = devListSingl.getDevice(this.Address);

        int iDeviceType = dvc.getDeviceType();
        String bleName = dvc.getDeviceName();

        String sBleName = dvc.getBleName();
        if (sBleName != null && sBleName.length() > 0){
            bleName = sBleName;
        }

        boolean bGenuine = sdmHandler.isGenuine(Address, bleName, iDeviceType);
        if (!bGenuine) {
            // unlicensed device: every third scan is rejected
            if ((dvc.getScans() + 1) % 3 == 0) {
                retval = false;
            }
        }
        gLogger.putt("LeDevice.isGenuine[%s] %s  bGenuine=%B scansIndex: %d Result: %B\n", Address, bleName, bGenuine, dvc.getScans(), retval);
        return retval;
    }


    /**
     * True when any entry of the stored list has the given service; false before
     * getGattCharacteristics has stored a list.
     */
    public boolean isServicePresent(String serviceUUID) {

        boolean ret = false;
        if (mChatacteristicsList == null) return ret;
        for (ServiceCharacteristic gattCharacteristic : mChatacteristicsList) {

            String service = gattCharacteristic.getService();
            if (service != null && service.equals(serviceUUID)){
                ret = true;
                break;
            }
        }

        gLogger.putt("LeDevice.isServicePresent:res:%B  serv: %s\n", ret, BLEGattAttributes.lookup(serviceUUID, serviceUUID));

        return ret;
    }

    /**
     * Entry point for the characteristic list: classify it, then configure only for a known type
     * and a bound state other than 11. When either check fails, bConfig keeps its earlier value,
     * and while it is false a log line reports that configuration did not start.
     */
    public void onCharacteristics(ArrayList<ServiceCharacteristic> charArrayList) {

        int cBoundState = 0;
        if (getGattCharacteristics(charArrayList) >= 0) {
            cBoundState = iBoundState();
            if (cBoundState != 11) {
                ConfigBLEdevice();
            }
        }

        if (bConfig == false) {
            gLogger.putt("*** ConfigBLEdevice is not started!!! [addr=%s]  BoundState=%d \n",Address, cBoundState);
        }
    }

    /**
     * Handles every incoming value for this device. The payload is logged, then routed by service
     * type. A type's main data characteristic goes to sendBleData with an empty UUID string and
     * secondary ones go with their UUID; for types 2, 10 and 11 data goes to a name parser instead
     * while NeedBleName is above 0. After that, any 2a19 value updates and reports the battery
     * level, whatever the type.
     */
    public void onDataRead(String chuuid, byte[] mStrData) {

        if (mStrData == null) {
            gLogger.putt("LeDevice.onDataRead[%s] TypeOfDevice:%d Data: null [%s]!!!\n", Address, reade_write_service,
                    BLEGattAttributes.lookup(chuuid, chuuid));
            return;
        }

        StringBuilder stringBuilder = new StringBuilder( mStrData.length );
        for(byte byteChar : mStrData){
            stringBuilder.append( String.format("%02X ", byteChar) );
        }

        String strData = "";
        try {
            strData = new String(mStrData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The licence check changes only what is logged, hiding the payload for an unlicensed
        // device; the routing below runs either way.
        if (!isGenuine()) {
            gLogger.putt("LeDevice.onDataRead[%s] TypeOfDevice:%d L=%d\n%s_\n", Address, reade_write_service, mStrData.length, "Unlicensed SDM");

        }
        else{
            gLogger.putt("LeDevice.onDataRead[%s] TypeOfDevice:%d L=%d\nSTRdata:%s\nHEXdata:%s\n",
                    Address, reade_write_service, mStrData.length, BLEGattAttributes.lookup(chuuid, chuuid), strData, stringBuilder);
        }


        // There is no branch for -1, so before classification only the battery handling below can
        // act on a value.
        switch (reade_write_service) {
            case 0:
                // TruConnect
                if (chuuid.equals("cacc07ff-ffff-4c48-8fae-a9ef71b75e26")) {
                    m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                }
                else if (chuuid.equals("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")) {
                    m_iLeDevice.sendBleData(Address, chuuid, mStrData, mStrData.length);
                }

                break;
            case 1:
                // Opticon OPN2006
                if (chuuid.equals("720330f4-1db7-4fd7-ae5a-87e5bd942880")) {
                    m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                }
                break;

            case 2:
                // 1862 UHF/HF
                if (chuuid.equals("cc330a40-fb09-11e1-a84d-0002a5d5c51b")) {
                    // Checked on every notification: once a parser clears NeedBleName, later data
                    // from this characteristic goes straight to sendBleData.
                    SioDevice device = devListSingl.getDevice(Address);

                    if (device != null && device.getNeedBleName() > 0) {
                        ParseBleName1862_UHF(Address, mStrData, mStrData.length);
                    }
                    else {
                        m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                    }
                }
                break;

            case 3:
                // DISTO
                if (!chuuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                    m_iLeDevice.sendBleData(Address, chuuid, mStrData, mStrData.length);
                }
                break;

            case 4:
                // SIO
                m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                break;

            case 5:
                // iTag
                if (chuuid.equals("0000ffe1-0000-1000-8000-00805f9b34fb")){
                    m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                }
                else if (chuuid.equals("00002a06-0000-1000-8000-00805f9b34fb")){
                    m_iLeDevice.sendBleData(Address, chuuid, mStrData, mStrData.length);
                }
                break;

            case 6:
                // TWN4
                if (chuuid.equals("43c29edf-2f0a-4c43-aa22-489d169ec752")){
                    m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                }
                break;

            case 7:
                // Weight Scale
                if (chuuid.equals("00002a9d-0000-1000-8000-00805f9b34fb")) {
                    // All three characteristics are forwarded with their UUID, so the owner can
                    // tell them apart.
                    m_iLeDevice.sendBleData(Address, chuuid, mStrData, mStrData.length);
                }
                else if (chuuid.equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                    m_iLeDevice.sendBleData(Address, chuuid, mStrData, mStrData.length);
                }
                else if (chuuid.equals("00002a9e-0000-1000-8000-00805f9b34fb")) {
                    m_iLeDevice.sendBleData(Address, chuuid, mStrData, mStrData.length);
                }
                break;

            case 8:
                // HM10
                if (chuuid.equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                    m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                }
                break;

            case 9:
                // PROBE
                if (!chuuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                    m_iLeDevice.sendBleData(Address, chuuid, mStrData, mStrData.length);
                }

                break;

            case 10:
                // BB2e Nordic
                if (chuuid.equals("3cc30003-cb91-4947-bd12-80d2f0535a30")) {

                    SioDevice device = devListSingl.getDevice(Address);

                    if (device != null && device.getNeedBleName() > 0) {
                        ParseBleNameBB2eNordic(Address, mStrData, mStrData.length);
                    }
                    else {
                        m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                    }
                }
                break;

            case 11:
                // Ultra BB2 Nordic
                if (chuuid.equals("d7080003-052c-46c4-9978-c0977bebf328")) {

                    SioDevice device = devListSingl.getDevice(Address);

                    if (device != null && device.getNeedBleName() > 0) {
                        ParseBleNameBB2eNordic(Address, mStrData, mStrData.length);
                    }
                    else {
                        m_iLeDevice.sendBleData(Address, "", mStrData, mStrData.length);
                    }
                }
                break;

            default:
                break;
        }

        // Runs after the type switch for every type, so a 2a19 value is handled here even for
        // types whose branch above ignores it.
        if (chuuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {

            if (reade_write_service == 3) {
                // DISTO reports the battery as a level index
                switch (mStrData[0]) {
                    case 0x00:
                        mBatteryLevel = 0;
                        break;
                    case 0x01:
                        mBatteryLevel = 10;
                        break;
                    case 0x02:
                        mBatteryLevel = 25;
                        break;
                    case 0x03:
                        mBatteryLevel = 50;
                        break;
                    case 0x04:
                        mBatteryLevel = 75;
                        break;
                    case 0x05:
                        mBatteryLevel = 100;
                        break;
                    case 0x06:
                        mBatteryLevel = 100;
                        break;
                    default:
                        break;
                }
            }
            else {
                // Every other type reports the first byte directly as the level.
                mBatteryLevel = mStrData[0];
            }

            m_iLeDevice.sendBatteryLevel(Address, mBatteryLevel);
        }
    }

    /**
     * Passes the handler's read result straight back to the caller.
     */
    public int readCharacteristic(String serviceUUID, String characteristicUuid)
    {
        return mBLEHandler.readData(Address, serviceUUID, characteristicUuid);
    }

    public void readMode() {
        gLogger.putt("LeDevice.readMode\n");
        mBLEHandlerTruconnect.readMode(Address);
    }

    public void setExternalCmdMode(int mode) {
        iExternalCmdMode = mode;
    }

    /**
     * Forwards the flag to the shared handler for the given address, which need not be this
     * device's Address.
     */
    public void setGenuine(String Address, boolean bGenuine) {
        mBLEHandler.setGenuine(Address, bGenuine);
    }

    /**
     * Clamps the block size to the range 5 to 20 before storing it: 3 becomes 5, 64 becomes 20 and
     * 12 stays 12. The new size applies to chunks cut by later writeData calls.
     */
    public void setMaxBleBlock(int iBlockSize) {

        if (iBlockSize < 5){
            iBlockSize = 5;
        }
        else if (iBlockSize > 20){
            iBlockSize = 20;
        }
        gLogger.putt("***LeDevice.setMaxBleBlock [iBlockSize=%d] [addr=%s]\n", iBlockSize, Address);
        MaxBleBlock = iBlockSize;
    }

    public void setState(int state) {
        State = state;
    }

    @Override
    public String toString() {
        return Address;
    }


    /**
     * Sends a text command, with "\r" appended, in chunks of at most MaxBleBlock characters to the
     * write characteristic of the current type. Chunks are counted in Java characters, not encoded
     * bytes. Returns 1 for a null command, otherwise the last handler result, and stops at the
     * first non-zero result without sending later chunks. Example: a 44-character command becomes
     * 45 characters and goes out as chunks of 20, 20 and 5.
     */
    public int writeData(String serviceUUID, String characteristicUUID, String strCommand)
    {
        // Starts at 1, so with an unknown type, where no branch writes, the loop ends after the
        // first chunk and 1 is returned.
        int ret = 1;

        if (strCommand == null){
            return 1;
        }

        strCommand += "\r";

        gLogger.putt("***LeDevice.SendToBLE_S [L=%d] [addr=%s] [service=%d] [str=%s]\n", strCommand.length(), Address, reade_write_service, strCommand);

        String newStr = strCommand;

        String s1;

        // Each pass takes the first MaxBleBlock characters off newStr, and whatever remains is
        // sent on the next pass.
        do {
            if (newStr.length() > MaxBleBlock) {
                s1 = newStr.substring(0, MaxBleBlock);
                newStr = newStr.substring(MaxBleBlock);
            } else {
                s1 = newStr;
                newStr = "";
            }

            // Because "\r" is always appended, the first chunk has at least one character.
            if (s1.length() == 0) break;

            gLogger.putt("***LeDevice.SendDataToBLE_S [addr=%s] [%s]\n", Address, s1);

            switch (reade_write_service) {

                case 0:
                    ret = mBLEHandler.writeData(Address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", s1);
                    break;
                case 1:
                    ret = mBLEHandler.writeData(Address, "708346f9-2a8f-4df6-aba8-b94625aede49", s1);
                    break;
                case 2:
                    ret = mBLEHandler.writeData(Address, "cc330a40-fb09-11e1-a84d-0002a5d5c51b", s1);
                    break;
                case 3:
                    ret = mBLEHandler.writeData(Address, "3ab10109-f831-4395-b29d-570977d5bf94", s1);
                    break;
                case 4:
                    ret = mBLEHandler.writeData(Address, "4965c717-8edf-42fe-9233-16a44f9589b3", s1);
                    break;
                case 5:
                    // Type 5 falls back to 1802/2a06 when either UUID is missing, and writes only
                    // if that pair exists in the stored list; otherwise ret keeps its previous
                    // value.
                    if (serviceUUID == null || serviceUUID.length() == 0 ||
                            characteristicUUID == null || characteristicUUID.length() == 0) {
                        characteristicUUID = "00002a06-0000-1000-8000-00805f9b34fb";
                        serviceUUID = "00001802-0000-1000-8000-00805f9b34fb";
                    }
                    if (isCharacteristicPresent(serviceUUID, characteristicUUID, mChatacteristicsList)) {
                        ret = mBLEHandler.writeData(Address, serviceUUID, characteristicUUID, s1);
                    }
                    break;
                case 6:
                    ret = mBLEHandler.writeData(Address, "43c29edf-2f0a-4c43-aa22-489d169ec752", s1);
                    break;

                case 7:
                    ret = mBLEHandler.writeData(Address, "6e400002-b5a3-f393-e0a9-e50e24dcca9e", s1);
                    break;

                case 8:
                    ret = mBLEHandler.writeData(Address, "0000ffe1-0000-1000-8000-00805f9b34fb", s1);
                    break;

                case 9:
                    // Type 9 uses the caller's pair as given, with no fallback; an empty
                    // serviceUUID lets the presence check accept the characteristic under any
                    // service.
                    if (isCharacteristicPresent(serviceUUID, characteristicUUID, mChatacteristicsList)) {
                        ret = mBLEHandler.writeData(Address, serviceUUID, characteristicUUID, s1);
                    }
                    break;

                case 10:
                    ret = mBLEHandler.writeData(Address, "3cc30002-cb91-4947-bd12-80d2f0535a30", s1);
                    break;
                case 11:
                    ret = mBLEHandler.writeData(Address, "d7080002-052c-46c4-9978-c0977bebf328", s1);
                    break;

                default:
                    break;
            }
            if (ret != 0){
                break;
            }
        } while (newStr.length() > 0);

        return ret;
    }

    /**
     * Byte form of the chunked write: copies the array in slices of at most MaxBleBlock bytes and
     * writes each slice wrapped in a ByteBuffer. Returns 1 for null or empty data, because the
     * loop then never runs, and otherwise stops at the first non-zero result. Example: with
     * MaxBleBlock 20 and 45 bytes, the slices start at offsets 0, 20 and 40 and have lengths 20,
     * 20 and 5.
     */
    public int writeData(String serviceUUID, String characteristicUUID, byte[] bWData) {

        if (bWData == null){
            return 1;
        }

        int length = bWData.length;

        // Decoded as UTF-8 only for the log line; the original bytes are what gets sent.
        String strWData = "";
        try {
            strWData = new String(bWData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        gLogger.putt("*** LeDevice.SendToBLE_B.[L=%d] [service=%d] Data=%s\n", length, reade_write_service, strWData);

        // counter is the offset of the next unsent byte, and each pass advances it by the slice
        // length l.
        int counter = 0;
        int ret = 1;

        while (counter < length) {
            int l = length - counter;
            if (l > MaxBleBlock) {
                l = MaxBleBlock;
            }

            byte[] newbytes = new byte[l];

            System.arraycopy(bWData, counter, newbytes, 0, l);
            counter += l;

            gLogger.putt("*** LeDevice.SendToBLE_B [addr=%s] [l=%d]\n", Address, l);
            switch (reade_write_service)
            {
                case 0:
                    ret = mBLEHandler.writeData(Address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", ByteBuffer.wrap(newbytes));
                    break;
                case 1:
                    ret = mBLEHandler.writeData(Address, "708346f9-2a8f-4df6-aba8-b94625aede49", ByteBuffer.wrap(newbytes));
                    break;
                case 2:
                    ret = mBLEHandler.writeData(Address, "cc330a40-fb09-11e1-a84d-0002a5d5c51b", ByteBuffer.wrap(newbytes));
                    break;
                case 3:
                    ret = mBLEHandler.writeData(Address, "3ab10109-f831-4395-b29d-570977d5bf94", ByteBuffer.wrap(newbytes));
                    break;
                case 4:
                    ret = mBLEHandler.writeData(Address, "4965c717-8edf-42fe-9233-16a44f9589b3", ByteBuffer.wrap(newbytes));
                    break;
                case 5:
                    if (serviceUUID == null || serviceUUID.length() == 0 ||
                            characteristicUUID == null || characteristicUUID.length() == 0) {
                        serviceUUID = "00001802-0000-1000-8000-00805f9b34fb";
                        characteristicUUID = "00002a06-0000-1000-8000-00805f9b34fb";
                    }
                    if (isCharacteristicPresent(serviceUUID, characteristicUUID, mChatacteristicsList)) {
                        ret = mBLEHandler.writeData(Address, serviceUUID, characteristicUUID, ByteBuffer.wrap(newbytes));
                    }
                    break;
                case 6:
                    ret = mBLEHandler.writeData(Address, "43c29edf-2f0a-4c43-aa22-489d169ec752", ByteBuffer.wrap(newbytes));
                    break;
                case 7:
                    ret = mBLEHandler.writeData(Address, "6e400002-b5a3-f393-e0a9-e50e24dcca9e", ByteBuffer.wrap(newbytes));
                    break;
                case 8:
                    ret = mBLEHandler.writeData(Address, "0000ffe1-0000-1000-8000-00805f9b34fb", ByteBuffer.wrap(newbytes));
                    break;
                case 9:
                    // Unlike the text overload, type 9 here defaults to 5347aac0/5347aac6 when a
                    // UUID is missing.
                    if (serviceUUID == null || serviceUUID.length() == 0 ||
                            characteristicUUID == null || characteristicUUID.length() == 0) {
                        serviceUUID = "5347aac0-fb94-11e2-a8e4-f23c91aec05e";
                        characteristicUUID = "5347aac6-fb94-11e2-a8e4-f23c91aec05e";
                    }
                    if (isCharacteristicPresent(serviceUUID, characteristicUUID, mChatacteristicsList)) {
                        ret = mBLEHandler.writeData(Address, serviceUUID, characteristicUUID, ByteBuffer.wrap(newbytes));
                    }
                    break;
                case 10:
                    ret = mBLEHandler.writeData(Address, "3cc30002-cb91-4947-bd12-80d2f0535a30", ByteBuffer.wrap(newbytes));
                    break;
                case 11:
                    ret = mBLEHandler.writeData(Address, "d7080002-052c-46c4-9978-c0977bebf328", ByteBuffer.wrap(newbytes));
                    break;
                default:
                    break;
            }

            if (ret != 0){
                break;
            }
        }

        return ret;
    }

    /**
     * For type 5, param chooses the target: 1 selects service 1802 and 2 selects 1803, both with
     * characteristic 2a06. Any other value clears the characteristic, and the byte overload then
     * falls back to 1802/2a06, the same pair as param 1. For every other type both UUIDs are
     * empty, so the type's fixed characteristic, or the type-9 default, is used.
     */
    public int writeData(byte[] bWData, int param) {

        gLogger.putt("LeDevice.writeData.reade_write_service:%d  Param:%d\n", reade_write_service,  param);

        String UUID = "";
        String characteristicUUID = "00002a06-0000-1000-8000-00805f9b34fb";
        if (reade_write_service == 5) {
            if (param == 1) {
                UUID = "00001802-0000-1000-8000-00805f9b34fb";
            } else if (param == 2) {
                UUID = "00001803-0000-1000-8000-00805f9b34fb";
            }
            else {
                characteristicUUID = "";
            }
        }
        else{
            UUID = "";
            characteristicUUID = "";
        }

        return writeData(UUID, characteristicUUID, bWData);
    }

    /**
     * Works only for type 0: writes one byte to the mode characteristic, 0x03 when iMode is 1 and
     * 0x01 for 0 or any other value, because default shares the case-0 branch. Returns the
     * handler's result, or 33 without writing for any other type.
     */
    public int writeMode(int iMode) {
        int retcode = 0;

        if (this.reade_write_service == 0){
            String sMode;
            byte[] bytes = new byte[1];
            switch (iMode) {

                default:
                case 0:
                    bytes[0] = 0x01;
                    sMode = String.format("STREAM_MODE(%d)", 1);
                    break;

                case 1:
                    bytes[0] = 0x03;
                    sMode = String.format("REMOTE_COMMAND_MODE(%d)", 3);
                    break;
            }


            retcode = mBLEHandler.writeData(Address, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7", ByteBuffer.wrap(bytes));
            gLogger.putt(String.format("Set mode = %s\n", sMode), retcode);

        }
        else{
            retcode = 33;
        }

        return retcode;
    }




    public int readHidMode(){

        return 0;
    }

    public int writeHidMode(int iHIDMode){

        return 0;
    }

    /**
     * Matches the characteristic under any service and stops at the first hit; gives false for a
     * null list.
     */
    boolean isCharacteristicPresent(String FindCharacteristic, ArrayList<ServiceCharacteristic> chatacteristicsList) {
        boolean res = false;
        if (chatacteristicsList != null) {
            for (int i =0; i < chatacteristicsList.size(); i++){
                if (chatacteristicsList.get(i).getCharacteristic().equals(FindCharacteristic)){
                    res = true;
                    break;
                }
            }
        }

        gLogger.putt("*** LeDevice.isCharacterisicPresent [%s] [%s] : %B\n", Address, BLEGattAttributes.lookup(FindCharacteristic, FindCharacteristic), res);

        return res;
    }

    /**
     * Uses empty UUIDs, so each type's fixed write characteristic is used and type 5 falls back to
     * 1802/2a06.
     */
    public int writeData(String strCommand) {
        return writeData("", "", strCommand);
    }

    /**
     * Parses the reply to the memory-read command sent by ConfigBLEdevice. The bytes are cut at
     * the first zero byte, the text is split into "\r"-ended lines, and each line is split into
     * comma fields. A line whose first field is "OK", in any case, reports the second field as the
     * name with status 4; any other line reports status 0; both then report status 6. Either way
     * NeedBleName is cleared, so onDataRead stops passing later data here.
     */
    void ParseBleName1862_UHF(String Address, byte[] bData, int iDataLen) {
        gLogger.putt("LeDevice.ParseBleName1862_UHF [l=%d]\n", iDataLen);

        String sData = "";
        for (int i= 0; i < bData.length; i++){
            sData += String.format(" %02X", (byte)(bData[i] & 0xFF));
        }
        gLogger.putt("Data:%s\n", sData);

        // Holds the index of the first zero byte, or -1 when there is none; further down, only a
        // positive value truncates, so a zero at index 0 acts like no zero.
        int cntNull = -1;
        int cntFF = 0;

        for (int i = 0; i < iDataLen; ++i){
            if (bData[i] == 0){
                cntNull = i;
                break;
            }
        }

        // Without a zero byte, trailing 0xFF bytes are counted from the end and the first of them
        // is overwritten with 0, which changes the caller's array. Example: a 6-byte reply ending
        // in FF FF gives cntFF 2, and bData[4] becomes 0.
        if (cntNull == -1){                  // Not found 0 in received data

            for (int i = iDataLen-1; i >= 0; i--) {

                if ((bData[i] & 0xFF) == 0xFF){
                    cntFF++;
                    continue;
                }
                else
                    break;
            }

            if (cntFF > 0){                   // Set 0 in place of the first trailing 0xFF
                bData[iDataLen-cntFF] = 0;
            }

            if (cntFF > 0) {
                for (int i = 0; i < bData.length; i++) {
                    sData += String.format(" %02X", (byte) (bData[i] & 0xFF));
                }
                gLogger.putt("Updated Data[cntFF=%d]:%s\n",cntFF, sData);

                cntNull = iDataLen-cntFF-1;
            }

        }

        if (iDataLen > 0) {

            String nStr;
            if (cntNull > 0) {
                byte[] c = new byte[cntNull];
                System.arraycopy(bData, 0, c, 0, cntNull);
                nStr = new String(c);
            }
            else{
                nStr = new String(bData);
            }
            gLogger.putt("LeDevice.ParseBleName1862_UHF[indNull=%d]: %s\n", cntNull, nStr);

            // A reply is parsed only when it has "\r" after its first character or is longer than
            // 64 bytes. A shorter fragment without it is dropped, and because NeedBleName stays
            // set, the next notification is parsed on its own, not joined to this one.
            if (nStr.indexOf("\r") > 0 || iDataLen > 64)
            {

                // Example: "OK,Reader1\r" gives one line with fields ["OK", "Reader1"], so the
                // owner gets status 4 with "Reader1" and then status 6.
                String[] parts = nStr.split("\r");

                for (int k = 0; k < parts.length; k++) {

                    String[] temp = parts[k].split(",");
                    if (temp[0] != null && temp[0].equalsIgnoreCase("OK")) {
                        String bleName = "";
                        SioDevice deviceFound = devListSingl.getDevice(Address);
                        // Clears the name request both on the listed device and in the database;
                        // the error path below makes the same pair of calls.
                        SioDeviceAccessorBle.getDevice().setNeedBleName(deviceFound, 0);

                        devListSingl.updateNeedToReadBleNameInDB(deviceFound.getDeviceAddr(), 0);

                        // Get Commands READ_BLE_NAME
                        if (temp.length > 1 && temp[1] != null) {
                            bleName = temp[1];
                            gLogger.putt("--- Data of READ_BLE_NAME: %s\n", temp[1]);

                            String strData = bleName;
                            int iLen = strData.length();

                            String strBLEName = "";
                            // The trailing 0xFF padding was already excluded above, so the name
                            // field is kept whole.
                            if (iLen > 0) {
                                strBLEName = strData.substring(0, iLen);
                            }
                            gLogger.putt("--- strBLEName=%s\n", strBLEName);

                            bleName = strBLEName;
                            gLogger.putt("LeDevice.ParseBleName1862_UHF blename[%d]: %s\n", bleName.length(), bleName);
                        }

                        if (bleName.length() == 0) {
                            gLogger.putt("LeDevice.ParseBleName1862_UHF: BLE NAME IS EMPTY -----\n");
                        }
                        // Any "\r" left in the name is removed before it is reported.
                        m_iLeDevice.onBleName1862(Address, 4, bleName.replace("\r", ""));
                        m_iLeDevice.onBleName1862(Address, 6, null);

                    } else {

                        SioDevice deviceFound = devListSingl.getDevice(Address);
                        SioDeviceAccessorBle.getDevice().setNeedBleName(deviceFound, 0);
                        devListSingl.updateNeedToReadBleNameInDB(deviceFound.getDeviceAddr(), 0);

                        // Logs the second comma field of an "ERR" line when it is present.
                        if ((temp[0].startsWith("ERR")) && temp.length > 1 && temp[1] != null){
                            gLogger.putt("LeDevice.ParseBleName1862_UHF ERR: %s\n", temp[1]);
                        }
                        gLogger.putt("LeDevice.ParseBleName1862_UHF: ERR\n");
                        m_iLeDevice.onBleName1862(Address, 0, null);
                        m_iLeDevice.onBleName1862(Address, 6, null);
                    }
                }


            }
        }
    }

    /**
     * Parses the name reply for types 10 and 11. The bytes up to the first zero byte go to
     * BB2eNordicCmd.parsePacket, and response code 0 means success: the packet's value is
     * converted from hex text to ASCII to give the name, which is reported with status 4 and then
     * status 6. A null packet or any other code logs that code's description, when there is one,
     * and reports status 0 then 6. Both paths clear NeedBleName, so unlike the other parser every
     * non-empty reply ends the name read.
     */
    private void ParseBleNameBB2eNordic(String Address, byte[] bData, int iDataLen) {
        gLogger.putt("LeDevice.ParseBleNameBB2eNordic [l=%d]\n", iDataLen);

        String sData = "";
        for (int i= 0; i < bData.length; i++){
            sData += String.format(" %02X", (byte)(bData[i] & 0xFF));
        }
        gLogger.putt("ParseBleNameBB2eNordic.Data:%s\n", sData);

        int cntNull = -1;

        for (int i = 0; i < iDataLen; ++i){
            if (bData[i] == 0){
                cntNull = i;
                break;
            }
        }


        if (iDataLen > 0) {

            String nStr;
            // Only a zero after the first byte truncates; with no zero, or a zero at index 0, the
            // whole array is decoded with the default charset.
            if (cntNull > 0) {
                byte[] c = new byte[cntNull];
                System.arraycopy(bData, 0, c, 0, cntNull);
                nStr = new String(c);
            }
            else{
                nStr = new String(bData);
            }
            gLogger.putt("LeDevice.ParseBleNameBB2eNordic[indNull=%d]: %s\n", cntNull, nStr);

            String sBleName = "";
            BB2eNordicCmd cmd = BB2eNordicCmd.parsePacket(nStr);


            if (cmd != null && cmd.getCode() == 0) {
                String cmdText = cmd.getValue();
                sBleName = StringFormatter.hexToAscii(cmdText);

                gLogger.putt("CMD_READ_BLE_NAME: CmdText=%s\n sHash=%s\n", cmdText, sBleName);
                SioDevice deviceFound = devListSingl.getDevice(Address);
                SioDeviceAccessorBle.getDevice().setNeedBleName(deviceFound, 0);

                devListSingl.updateNeedToReadBleNameInDB(deviceFound.getDeviceAddr(), 0);

                if (sBleName.length() == 0) {
                    gLogger.putt("LeDevice.ParseBleNameBB2eNordic: BLE NAME IS EMPTY -----\n");
                }
                m_iLeDevice.onBleNameBB2e(Address, 4, sBleName.replace("\r", ""));
                m_iLeDevice.onBleNameBB2e(Address, 6, null);
            } else {

                SioDevice deviceFound = devListSingl.getDevice(Address);
                SioDeviceAccessorBle.getDevice().setNeedBleName(deviceFound, 0);
                devListSingl.updateNeedToReadBleNameInDB(deviceFound.getDeviceAddr(), 0);

                if (cmd != null) {
                    int iCode = cmd.getCode();

                    String sCode = BB2eNordicCmd.describeResponseCode(iCode);
                    gLogger.putt("LeDevice.ParseBleNameBB2eNordic ERR: %s\n", sCode);
                }
                gLogger.putt("LeDevice.ParseBleNameBB2e_Nordic: ERR\n");
                m_iLeDevice.onBleNameBB2e(Address, 0, null);
                m_iLeDevice.onBleNameBB2e(Address, 6, null);
            }
        }
    }

    /**
     * Requests a single read of 2a19 when it exists under 180f in the stored list; when the value
     * comes back to onDataRead with that UUID, it updates mBatteryLevel and is reported through
     * sendBatteryLevel.
     */
    void ReadBatteryLevel()
    {
        gLogger.putt("*** LeDevice.ReadBatteryLevel [addr=%s]\n", Address);
        if(mBLEHandler != null) {

            if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", mChatacteristicsList)) {
                mBLEHandler.readData(Address, "00002a19-0000-1000-8000-00805f9b34fb");
            }
        }
    }

}
