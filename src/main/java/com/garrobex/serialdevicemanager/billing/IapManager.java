/*
 * Keeps a copy of a list of billing-library purchases, logging every SKU they contain, and maps a
 * scanner name to the feature key needed to use it. Purchases come in through the constructor or
 * later through setPurchases, and each replaces the stored list only when given a non-null list.
 * The returned keys match entries in BillingConstants.featureKeys.
 */
package com.garrobex.serialdevicemanager.billing;

import com.android.billingclient.api.Purchase;
import com.garrobex.scanners.ScannerHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IapManager {
    /**
     * Stays null until a non-null list is supplied.
     */
    private List<Purchase> purchases = null;

    public IapManager(List<Purchase> purchases) {
        String sRes = "IapManager";
        if (purchases != null) {
            // The list is copied, so later changes to the caller's list don't alter the stored
            // one, but the Purchase objects are shared.
            this.purchases = new ArrayList<>(purchases);
            sRes = String.format("IapManager.List of Purchases[%d]:\n", this.purchases.size());
            for (Purchase pchs : this.purchases) {
                // Each SKU of each purchase goes on its own line of the log message.
                Iterator<String> it = pchs.getSkus().iterator();
                while (it.hasNext()) {
                    String sku = it.next();
                    sRes += String.format("%s\n", sku);
                }
            }
        }
        SdmHandler.gLogger.putt(sRes);
    }

    public void setPurchases(List<Purchase> purchases) {
        String sRes = "IapManager";
        // A null argument keeps the previously stored list and logs only the class name.
        if (purchases != null) {
            this.purchases = new ArrayList<>(purchases);
            sRes = String.format("IapManager.List of Purchases[%d]:\n", this.purchases.size());
            for (Purchase pchs : this.purchases) {
                Iterator<String> it = pchs.getSkus().iterator();
                while (it.hasNext()) {
                    String sku = it.next();
                    sRes += String.format("%s\n", sku);
                }
            }
        }
        SdmHandler.gLogger.putt(sRes);
    }

    public String getPurchaseTypeByScannerName(String sName) {
        // Checks run in order and the first match wins, so a name matching none yields an empty
        // string. EziWeigh and RS3 devices both map to the S3 scale head key.
        String sType = "";
        if (ScannerHandler.isDevicePosiTector(sName)) {
            sType = "smkp_positector_6000_support";
        } else {
            if (ScannerHandler.isDeviceEziWeighScale(sName)) {
                sType = "smkp_s3_scale_head_support";
            } else {
                if (ScannerHandler.isDeviceU1862(sName)
                        || ScannerHandler.isDeviceDISTO(sName)
                        || ScannerHandler.isDeviceUhf1128(sName)
                        || ScannerHandler.isDeviceUhf1153(sName)) {
                    sType = "smkp_more_supported_scanners";
                } else {
                    if (ScannerHandler.isDeviceRS3(sName)) {
                        sType = "smkp_s3_scale_head_support";
                    }
                }
            }
        }
        SdmHandler.gLogger.putt("SdmHandler.IapManager.getPurchaseTypeByScannerName:%s\n", sType);
        return sType;
    }
}
