/*
 * Holds a fixed lookup from preference keys used by the settings screens to matching setting
 * names. A static block fills it once, when the class is first initialised. getKeyOfSettings
 * returns the mapped name, or null for any key that is not in the table.
 */
package com.garrobex.rs3nfcSetup;

import java.util.HashMap;
import java.util.Map;

public class SettingKeyMapping {
    /**
     * Shared mutable map whose only writer in this class is prepareMap. Putting a key a second
     * time would replace its earlier value.
     */
    static Map<String, String> settingKeyMapping = new HashMap<>();

    static {
        prepareMap();
    }

    /**
     * Exact, case-sensitive lookup; HashMap returns null both for an unknown key and for a null
     * key.
     */
    public static String getKeyOfSettings(String key) {
        return settingKeyMapping.get(key);
    }

    /**
     * All keys here are distinct, so the order of the puts has no effect on the result.
     */
    private static void prepareMap() {
        //Engineering Mode
        settingKeyMapping.put("fix_length_id_fac_pref", "bFixLenDsp");
        settingKeyMapping.put("fac_extended_precision_math_on_pref", "ExtendedPrecisionMath");
        settingKeyMapping.put("id_extended_precision_math_on_pref", "bUse64Bit");
        settingKeyMapping.put("leading_bit_pref", "iLeadParityBitCnt");
        settingKeyMapping.put("trailing_bit_pref", "iTrailParityBitCnt");
        settingKeyMapping.put("id_field_bit_count_pref", "iIDBitCnt");
        settingKeyMapping.put("only_read_card_bit_count_num_pref", "iTotalBitCnt");
        settingKeyMapping.put("only_read_cards", "bFrcBitCntEx");

        settingKeyMapping.put("send_id_pref", "bStripFac");
        settingKeyMapping.put("send_fac_pref", "bSndFac");
        settingKeyMapping.put("fac_id_delimiter", "iFACIDDelim");
        settingKeyMapping.put("termination_char_delimiter", "iELDelim");
        settingKeyMapping.put("id_digits_pref", "iIDDispLen");
        settingKeyMapping.put("fac_digits_pref", "iFACDispLen");
        settingKeyMapping.put("card_hold_time_pref", "iIDHoldTO");
        settingKeyMapping.put("continuous_read_pref", "bSndOnRx");
        settingKeyMapping.put("reverse_wiegand_bits_pref", "bRevWiegBits");
        settingKeyMapping.put("reverse_wiegand_bytes_pref", "bRevBytes");
        settingKeyMapping.put("invert_wiegand_bits_pref", "bWiegInvData");
        settingKeyMapping.put("send_fac_as_hex_pref", "bSndSFFC");
        settingKeyMapping.put("send_id_as_hex_pref", "bSndSFID");
        settingKeyMapping.put("display_hex_in_lowercase_pref", "bLowerCaseHex");
        settingKeyMapping.put("lead_count_pref", "iLeadChrCnt");
        settingKeyMapping.put("char_one", "iLeadChr0");
        settingKeyMapping.put("char_two", "iLeadChr1");
        settingKeyMapping.put("char_three", "iLeadChr2");

        settingKeyMapping.put("card_gone_first_delimiter", "iCrdGnChr0");
        settingKeyMapping.put("card_gone_second_delimiter", "iCrdGnChr1");

        settingKeyMapping.put("trail_count_pref", "iTrailChrCnt");
        settingKeyMapping.put("char_trail_one", "iTrailChr0");
        settingKeyMapping.put("char_trail_two", "iTrailChr1");
        settingKeyMapping.put("char_trail_three", "iTrailChr2");

        // Setup Mode
        settingKeyMapping.put("card_type", "CardType");
        settingKeyMapping.put("card_priority", "CardPriority");
        settingKeyMapping.put("beep_with_card_id", "bBeepID");
    }
}
