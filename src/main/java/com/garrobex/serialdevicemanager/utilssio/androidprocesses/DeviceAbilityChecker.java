/*
 * Groups the per-model name tests of ScannerHandler into capability checks. Each check is true
 * when the name matches any model in its group. The groups overlap, so one name can pass several
 * checks.
 */
package com.garrobex.serialdevicemanager.utilssio.androidprocesses;

import com.garrobex.scanners.ScannerHandler;

public class DeviceAbilityChecker {
    public static boolean isScanfobOrDx1Device(String name) {
        return ScannerHandler.isDeviceScanfobUHF(name) || ScannerHandler.isDeviceScanfobHF(name) || ScannerHandler.isDeviceDX1(name);
    }

    public static boolean isHfOrNf4Device(String name) {
        return ScannerHandler.isDeviceScanfobHF(name) || ScannerHandler.isDeviceNF4(name);
    }

    /**
     * Besides ScanfobUHF and U1862, this check also accepts the QID and EUA models.
     */
    public static boolean isUhfOrU1862Device(String name) {
        return ScannerHandler.isDeviceScanfobUHF(name) || ScannerHandler.isDeviceU1862(name) || ScannerHandler.isDeviceScanfobQID(name) || ScannerHandler.isDeviceEUA(name);
    }

    public static boolean isLegacyReaderDevice(String name) {
        return ScannerHandler.isDeviceScanfobUHF(name) || ScannerHandler.isDeviceScanfobHF(name) || ScannerHandler.isDeviceRS4(name) || ScannerHandler.isDeviceNF2(name) || ScannerHandler.isDeviceNF4(name);
    }

    public static boolean isDx1Device(String name) {
        return ScannerHandler.isDeviceDX1(name);
    }

    /**
     * Covers seven models; the QID and EUA models accepted by isUhfOrU1862Device are not in this
     * list.
     */
    public static boolean isKnownReaderDevice(String name) {
        return ScannerHandler.isDeviceScanfobUHF(name) || ScannerHandler.isDeviceScanfobHF(name) || ScannerHandler.isDeviceU1862(name) || ScannerHandler.isDeviceRS4(name) || ScannerHandler.isDeviceDX1(name) || ScannerHandler.isDeviceNF2(name) || ScannerHandler.isDeviceNF4(name);
    }
}
