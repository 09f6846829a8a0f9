/*
 * Holds two parallel arrays of six entries each: purchasable feature keys and their display
 * labels, where the label at index i describes the key at index i.
 */
package com.garrobex.serialdevicemanager.billing;

public final class BillingConstants {
    public static final String[] featureKeys= new String[]{
            "smkp_rfid_nfc_user_data_read_write"
            , "smkp_more_supported_scanners"
            , "smkp_enable_data_handling"
            , "smkp_allow_special_keys"
            , "smkp_positector_6000_support"
            , "smkp_s3_scale_head_support"};
    /**
     * Order must match featureKeys entry for entry, or keys get the wrong labels.
     */
    public static final String[] featureLabels = new String[]{
            "Enable RFID-NFC User Data Reading & Writing"
            , "More supported scanners"
            , "Enable Data Handling"
            , "Allow Special Key(s)"
            , "PosiTector 6000 support"
            , "S3 Scale Head support"};

    private BillingConstants() {
    }
}
