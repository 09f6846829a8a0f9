/*
 * Translates the short setting names found in HWG configuration files into the longer preference
 * keys used elsewhere, through one static table filled when the class loads. ParseHWG looks up
 * each parsed name here, and hwgKeyValueMapToConfigSettings then matches on the returned key to
 * pick a ConfigSettings field.
 */
package com.garrobex.rs3nfcSetup;

import java.util.HashMap;
import java.util.Map;

public class KeySettingMapping {



    /**
     * Shared table keyed by the file's short name; the code here adds entries only in the static
     * block, so lookups need no setup call.
     */
    static Map<String,String> keySettingsMapping=new HashMap<>();
    /**
     * Runs once at class load, so the table is full before the first getKeyOfSettings call.
     */
    static
    {
        prepareHexAsciiMap();
    }

    /**
     * Exact, case-sensitive match: "iIDBitCnt" gives "id_field_bit_count_pref", while an unknown
     * or differently cased name gives null.
     */
    public static String getKeyOfSettings(String shortName)
    {
        return keySettingsMapping.get(shortName);
    }

    /**
     * Each put pairs one file name with one key; a repeated name would replace the earlier entry.
     */
    private static void prepareHexAsciiMap()
    {
        keySettingsMapping.put("bFixLenDsp","fix_length_id_fac_pref");
        keySettingsMapping.put("ExtendedPrecisionMath","fac_extended_precision_math_on_pref");
        keySettingsMapping.put("bUse64Bit","id_extended_precision_math_on_pref");
        keySettingsMapping.put("iLeadParityBitCnt","leading_bit_pref");
        keySettingsMapping.put("iTrailParityBitCnt","trailing_bit_pref");
        keySettingsMapping.put("iIDBitCnt","id_field_bit_count_pref");
        keySettingsMapping.put("iTotalBitCnt","only_read_card_bit_count_num_pref");
        keySettingsMapping.put("bFrcBitCntEx","only_read_cards");
        keySettingsMapping.put("bStripFac","send_id_pref");
        keySettingsMapping.put("bSndFac","send_fac_pref");
        keySettingsMapping.put("iFACIDDelim","fac_id_delimiter");
        keySettingsMapping.put("iELDelim","termination_char_delimiter");
        keySettingsMapping.put("iIDDispLen","id_digits_pref");
        keySettingsMapping.put("iFACDispLen","fac_digits_pref");
        keySettingsMapping.put("iIDHoldTO","card_hold_time_pref");
        keySettingsMapping.put("bSndOnRx","continuous_read_pref");
        keySettingsMapping.put("bRevWiegBits","reverse_wiegand_bits_pref");
        keySettingsMapping.put("bRevBytes","reverse_wiegand_bytes_pref");
        keySettingsMapping.put("bWiegInvData","invert_wiegand_bits_pref");
        keySettingsMapping.put("bSndSFFC","send_fac_as_hex_pref");
        keySettingsMapping.put("bSndSFID","send_id_as_hex_pref");
        keySettingsMapping.put("bLowerCaseHex","display_hex_in_lowercase_pref");
        keySettingsMapping.put("iLeadChrCnt","lead_count_pref");
        keySettingsMapping.put("iLeadChr0","char_one");
        keySettingsMapping.put("iLeadChr1","char_two");
        keySettingsMapping.put("iLeadChr2","char_three");
        keySettingsMapping.put("iCrdGnChr0","card_gone_first_delimiter");
        keySettingsMapping.put("iCrdGnChr1","card_gone_second_delimiter");
        keySettingsMapping.put("iTrailChrCnt","trail_count_pref");
        keySettingsMapping.put("iTrailChr0","char_trail_one");
        keySettingsMapping.put("iTrailChr1","char_trail_two");
        keySettingsMapping.put("iTrailChr2","char_trail_three");
        keySettingsMapping.put("CardType","card_type");
        keySettingsMapping.put("CardPriority","card_priority");
        keySettingsMapping.put("bBeepID","beep_with_card_id");
    }
}
