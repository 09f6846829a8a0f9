/*
 * Builds settings profiles from the app's default SharedPreferences and writes two or four of them
 * to a text file. makeSettingsConfigObject reads every preference into a ConfigSettings: booleans
 * become 1 or 0, character preferences become int codes through ASCIIMapping, the hold time is
 * multiplied by 50, and the card type is parsed from hex text. The caller passes the finished
 * profiles to one of the write methods. For each profile in turn, that method writes 35 lines of
 * the form key=value/ note and then a ##NEXTCONFIG## marker. If writing fails, any file left at
 * the path is deleted and false is returned.
 */
package com.garrobex.rs3nfcSetup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Holds only static methods and no fields, so calls share no state apart from the default
 * SharedPreferences and the MainActivity.gLogger logger they both use.
 */
public class SaveSettingsToFileEngine {

    /**
     * Writes pActiveSettings and then pInactiveSettings to fileToWrite, replacing its contents.
     * Returns true once all lines are written and the streams are closed. If opening the file
     * fails, or an IOException arises, it returns false and removes any file left at the path.
     * Each profile must be non-null: the getters read its fields directly, and the
     * NullPointerException this would raise is not one of the caught types, so it would leave the
     * method.
     */
    public static boolean writeConfigSettingTwoProfilesToFile(Context context, String fileToWrite, ConfigSettings pActiveSettings, ConfigSettings pInactiveSettings) {
        MainActivity.gLogger.putt("SaveSettingsToFileEngine. writeConfigSettingTwoPorfilesToFile START\n");

        // Stays false until the whole loop has finished; the delete step after the try block
        // depends on this flag.
        boolean bToReturn = false;

        FileOutputStream settingsFos;
        PrintWriter pwFt;

        try {

            // prefs is passed to every getter along with the profile index, but each getter
            // returns only the field of the profile it is given.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Index 0 maps to the active profile and index 1 to the inactive one, so the active
            // block always comes first in the file.
            int numConfig = 2;  //Max number of configuration files
            ConfigSettings configSettings;

            // Append is false, so an existing file at this path is truncated. A path that cannot
            // be opened throws FileNotFoundException here, before anything is written.
            settingsFos = new FileOutputStream(fileToWrite, false);
            pwFt = new PrintWriter(settingsFos);

            // One pass per profile. Every pass writes the same 35 keys in the same order, so block
            // n of the file always lines up with profile n.
            for (int i = 0; i < numConfig; i++) {
                if (i == 0) {
                    configSettings = pActiveSettings;
                } else {
                    configSettings = pInactiveSettings;
                }

                // Each line is the mapped key, '=', the int value in decimal, and then the text
                // after '/'. For example, when fixIdFac is 1, the line reads <key>=1/ Send as
                // fixed length with leading zeros as needed.
                pwFt.println(SettingKeyMapping.getKeyOfSettings("fix_length_id_fac_pref") + "=" + getFixIdFacValue(i, prefs, configSettings) + "/ Send as fixed length with leading zeros as needed");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("fac_extended_precision_math_on_pref") + "=" + getFacExtendedPrec(i, prefs, configSettings) + "/ 0= off, 1 = on");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("id_extended_precision_math_on_pref") + "=" + getIdExtendedPrec(i, prefs, configSettings) + "/ 0 = 32-bit, 1 = 64-bit Display Math");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("leading_bit_pref") + "=" + getStripLeading(i, prefs, configSettings) + "/ Wiegand Leading Parity bit count to be stripped");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("trailing_bit_pref") + "=" + getStripTrailing(i, prefs, configSettings) + "/ Wiegand Trailing Parity bit count to be stripped");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("id_field_bit_count_pref") + "=" + getIdFieldBitCount(i, prefs, configSettings) + "/ if bStripFac, this determines bit count of ID and FAC");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("only_read_card_bit_count_num_pref") + "=" + getOnlyReadTotalBitsNum(i, prefs, configSettings) + "/ if bFrcBitCntEx, card read (including parity) must match this");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("only_read_cards") + "=" + getOnlyReadBits(i, prefs, configSettings) + "/ Force Rx'd bit count to be exact to be valid");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("send_id_pref") + "=" + getSendId(i, prefs, configSettings) + "/ Strip the FAC from the ID (not discarded)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("send_fac_pref") + "=" + getSendFac(i, prefs, configSettings) + "/ Send the FAC (if stripped from data)");
                // Character settings are written as their int codes from
                // ASCIIMapping.getAsciiToInt, not as the characters themselves.
                pwFt.println(SettingKeyMapping.getKeyOfSettings("fac_id_delimiter") + "=" + getCharFac(i, prefs, configSettings) + "/ if bStripFac & bSndFac & bUseDelFac2Id, this char sent between FAC & ID");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("termination_char_delimiter") + "=" + getCharTermination(i, prefs, configSettings) + "/ if NOT bNoUseELChar, this char sent at end of ID");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("id_digits_pref") + "=" + getIdDigits(i, prefs, configSettings) + "/ if bFixLenDsp, ID padded with zeros to this length");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("fac_digits_pref") + "=" + getFacDigits(i, prefs, configSettings) + "/ if bFixLenDsp, FAC padded with zeros to this length");
                // holdTime was already multiplied by 50 when the profile was built. A stored
                // preference of 4 is therefore written as 200.
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_hold_time_pref") + "=" + getHoldTime(i, prefs, configSettings) + "/ Card ID remains valid for this msec time (50msec gran.)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("continuous_read_pref") + "=" + getContinuousRead(i, prefs, configSettings) + "/ Send valid ID as soon as it is received (iIDLockOutTm timer not used)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("reverse_wiegand_bits_pref") + "=" + getReverseBits(i, prefs, configSettings) + "/ Reverse the Wiegand Rx bits");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("reverse_wiegand_bytes_pref") + "=" + getReverseBytes(i, prefs, configSettings) + "/ Reverse byte order (CSN reader)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("invert_wiegand_bits_pref") + "=" + getInvertBits(i, prefs, configSettings) + "/ Wiegand data on pins is inverted");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("send_fac_as_hex_pref") + "=" + getSendFacHex(i, prefs, configSettings) + "/ 0 = FAC Decimal, 1 = FAC Hex");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("send_id_as_hex_pref") + "=" + getSendIdHex(i, prefs, configSettings) + "/ 0 = ID Decimal, 1 = ID Hex");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("display_hex_in_lowercase_pref") + "=" + getDisplayHexLower(i, prefs, configSettings) + "/ 0= Upper case , 1= Lower case");
                // leadCount and trailCount are copied from the profile unchecked. The limit of 3
                // appears only in the note text, and nothing here enforces it.
                pwFt.println(SettingKeyMapping.getKeyOfSettings("lead_count_pref") + "=" + getLeadCount(i, prefs, configSettings) + "/ if bUseLeadChrs, this contains the lead char count (<=3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_one") + "=" + getCharOne(i, prefs, configSettings) + "/ these lead characters are filled in (up to 3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_two") + "=" + getCharTwo(i, prefs, configSettings) + "/ these lead characters are filled in (up to 3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_three") + "=" + getCharThree(i, prefs, configSettings) + "/ these lead characters are filled in (up to 3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_gone_first_delimiter") + "=" + geCharGoneFirst(i, prefs, configSettings) + "/ if non-zero, sent when ID goes Invalid");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_gone_second_delimiter") + "=" + geCharGoneSecond(i, prefs, configSettings) + "/ if this and Chr0 non-zero, sent when ID goes Invalid");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("trail_count_pref") + "=" + gettrailCount(i, prefs, configSettings) + "/ this contains the trail char count (<=3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_trail_one") + "=" + getCharTrailOne(i, prefs, configSettings) + "/ these trail characters are filled in (up to 3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_trail_two") + "=" + geCharTrailTwo(i, prefs, configSettings) + "/ NOTE: LeadChrCnt + TrailCheCnt <= 3");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_trail_three") + "=" + getCharTrailThree(i, prefs, configSettings) + "/LeadChrs have priority");
                // cardType was parsed from hex text but is written in decimal. A preference of
                // 0x0010 appears here as 16.
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_type") + "=" + getCardType(i, prefs, configSettings) + "/ Card type code");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_priority") + "=" + getCardPriority(i, prefs, configSettings) + "/ 0=Low, 1=High Priority");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("beep_with_card_id") + "=" + getBeepWithID(i, prefs, configSettings) + "/ Beep when ID received");
                // The marker follows every block, the last one included, so a complete file ends
                // with this line and holds exactly numConfig markers.
                pwFt.println("##NEXTCONFIG##");
                MainActivity.gLogger.putt("SaveSettingsToFileEngine. writeConfigSettingTwoPorfilesToFile NEXTCONFIG %d\n", i);
            }
            bToReturn = true;
            // Pushes any text still buffered in the PrintWriter to the stream before the writer
            // and the underlying stream are closed.
            pwFt.flush();
            pwFt.close();
            settingsFos.close();
            bToReturn = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after both success and caught failure. The file is removed only while bToReturn is
        // still false, which means the exception came before the loop had finished.
        File file = new File(fileToWrite);
        if ((bToReturn == false) && (file.exists() == true)) {
            file.delete();
        }

        MainActivity.gLogger.putt("SaveSettingsToFileEngine. writeSettingToFile END\n");
        // True means every profile block and marker was written. False means the caught exception
        // path was taken and the file, if it existed, was deleted.
        return bToReturn;
    }

    /**
     * Same output format and failure handling as the two-profile writer, but it writes four blocks
     * in argument order: active, inactive, then the third and fourth profiles. Every argument is
     * dereferenced, so all four must be non-null.
     */
    public static boolean writeConfigSettingFourProfilesToFile(Context context, String fileToWrite, ConfigSettings pActiveSettings, ConfigSettings pInactiveSettings, ConfigSettings pConfig03Settings, ConfigSettings pConfig04Settings) {
        MainActivity.gLogger.putt("SaveSettingsToFileEngine. writeConfigSettingFourProfilesToFile START\n");
        boolean bToReturn = false;

        FileOutputStream settingsFos;
        PrintWriter pwFt;

        try {
            // Here the file is opened before the preferences are fetched. With this order, a
            // failure to open the file still skips all other work.
            settingsFos = new FileOutputStream(fileToWrite, false);
            pwFt = new PrintWriter(settingsFos);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Fixes the loop at four passes. The if chain below gives a profile to each of the
            // indexes 0 to 3.
            int numConfig = 4;  //Max number of configuration files
            // The null start value is replaced on every pass, because the chain covers each index
            // the loop produces.
            ConfigSettings configSettings = null;

            for (int i = 0; i < numConfig; i++) {
                if (i == 0) {
                    configSettings = pActiveSettings;
                } else if (i == 1) {
                    configSettings = pInactiveSettings;
                } else if (i == 2) {
                    configSettings = pConfig03Settings;
                } else if (i == 3) {
                    configSettings = pConfig04Settings;
                }
                // Identical to the two-profile writer line by line, so both files share one block
                // layout. Any key added or reordered must be changed in both loops.
                pwFt.println(SettingKeyMapping.getKeyOfSettings("fix_length_id_fac_pref") + "=" + getFixIdFacValue(i, prefs, configSettings) + "/ Send as fixed length with leading zeros as needed");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("fac_extended_precision_math_on_pref") + "=" + getFacExtendedPrec(i, prefs, configSettings) + "/ 0= off, 1 = on");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("id_extended_precision_math_on_pref") + "=" + getIdExtendedPrec(i, prefs, configSettings) + "/ 0 = 32-bit, 1 = 64-bit Display Math");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("leading_bit_pref") + "=" + getStripLeading(i, prefs, configSettings) + "/ Wiegand Leading Parity bit count to be stripped");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("trailing_bit_pref") + "=" + getStripTrailing(i, prefs, configSettings) + "/ Wiegand Trailing Parity bit count to be stripped");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("id_field_bit_count_pref") + "=" + getIdFieldBitCount(i, prefs, configSettings) + "/ if bStripFac, this determines bit count of ID and FAC");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("only_read_card_bit_count_num_pref") + "=" + getOnlyReadTotalBitsNum(i, prefs, configSettings) + "/ if bFrcBitCntEx, card read (including parity) must match this");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("only_read_cards") + "=" + getOnlyReadBits(i, prefs, configSettings) + "/ Force Rx'd bit count to be exact to be valid");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("send_id_pref") + "=" + getSendId(i, prefs, configSettings) + "/ Strip the FAC from the ID (not discarded)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("send_fac_pref") + "=" + getSendFac(i, prefs, configSettings) + "/ Send the FAC (if stripped from data)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("fac_id_delimiter") + "=" + getCharFac(i, prefs, configSettings) + "/ if bStripFac & bSndFac & bUseDelFac2Id, this char sent between FAC & ID");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("termination_char_delimiter") + "=" + getCharTermination(i, prefs, configSettings) + "/ if NOT bNoUseELChar, this char sent at end of ID");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("id_digits_pref") + "=" + getIdDigits(i, prefs, configSettings) + "/ if bFixLenDsp, ID padded with zeros to this length");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("fac_digits_pref") + "=" + getFacDigits(i, prefs, configSettings) + "/ if bFixLenDsp, FAC padded with zeros to this length");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_hold_time_pref") + "=" + getHoldTime(i, prefs, configSettings) + "/ Card ID remains valid for this msec time (50msec gran.)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("continuous_read_pref") + "=" + getContinuousRead(i, prefs, configSettings) + "/ Send valid ID as soon as it is received (iIDLockOutTm timer not used)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("reverse_wiegand_bits_pref") + "=" + getReverseBits(i, prefs, configSettings) + "/ Reverse the Wiegand Rx bits");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("reverse_wiegand_bytes_pref") + "=" + getReverseBytes(i, prefs, configSettings) + "/ Reverse byte order (CSN reader)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("invert_wiegand_bits_pref") + "=" + getInvertBits(i, prefs, configSettings) + "/ Wiegand data on pins is inverted");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("send_fac_as_hex_pref") + "=" + getSendFacHex(i, prefs, configSettings) + "/ 0 = FAC Decimal, 1 = FAC Hex");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("send_id_as_hex_pref") + "=" + getSendIdHex(i, prefs, configSettings) + "/ 0 = ID Decimal, 1 = ID Hex");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("display_hex_in_lowercase_pref") + "=" + getDisplayHexLower(i, prefs, configSettings) + "/ 0= Upper case , 1= Lower case");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("lead_count_pref") + "=" + getLeadCount(i, prefs, configSettings) + "/ if bUseLeadChrs, this contains the lead char count (<=3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_one") + "=" + getCharOne(i, prefs, configSettings) + "/ these lead characters are filled in (up to 3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_two") + "=" + getCharTwo(i, prefs, configSettings) + "/ these lead characters are filled in (up to 3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_three") + "=" + getCharThree(i, prefs, configSettings) + "/ these lead characters are filled in (up to 3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_gone_first_delimiter") + "=" + geCharGoneFirst(i, prefs, configSettings) + "/ if non-zero, sent when ID goes Invalid");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_gone_second_delimiter") + "=" + geCharGoneSecond(i, prefs, configSettings) + "/ if this and Chr0 non-zero, sent when ID goes Invalid");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("trail_count_pref") + "=" + gettrailCount(i, prefs, configSettings) + "/ this contains the trail char count (<=3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_trail_one") + "=" + getCharTrailOne(i, prefs, configSettings) + "/ these trail characters are filled in (up to 3)");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_trail_two") + "=" + geCharTrailTwo(i, prefs, configSettings) + "/ NOTE: LeadChrCnt + TrailCheCnt <= 3");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("char_trail_three") + "=" + getCharTrailThree(i, prefs, configSettings) + "/LeadChrs have priority");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_type") + "=" + getCardType(i, prefs, configSettings) + "/ Card type code");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("card_priority") + "=" + getCardPriority(i, prefs, configSettings) + "/ 0=Low, 1=High Priority");
                pwFt.println(SettingKeyMapping.getKeyOfSettings("beep_with_card_id") + "=" + getBeepWithID(i, prefs, configSettings) + "/ Beep when ID received");

                // Ends the current block. Four markers in total show that all four profiles were
                // written.
                pwFt.println("##NEXTCONFIG##");
                MainActivity.gLogger.putt("SaveSettingsToFileEngine. writeConfigSettingFourProfilesToFile NEXTCONFIG %d\n", i);
            }

            // Set before the flush and closes. It is assigned true again after them, and both
            // assignments leave the same result.
            bToReturn = true;
            pwFt.flush();
            pwFt.close();
            settingsFos.close();
            bToReturn = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Removes a partial file when opening or writing failed before the loop finished, so a
        // caller that gets false finds no file left at the path.
        File file = new File(fileToWrite);
        if ((bToReturn == false) && (file.exists() == true)) {
            file.delete();
        }

        MainActivity.gLogger.putt("SaveSettingsToFileEngine. writeSettingToFile END\n");
        return bToReturn;
    }



    //region Configuration Settings
    public static String getCurrentTerminationChar(Context context){
        // Reads the termination delimiter preference and returns it as text from
        // ASCIIMapping.getAsciiHexOrCharFromInt, or null when the code is below 0x21.
        MainActivity.gLogger.putt("Main.getCurrentTerminationChar\n");
        String res = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When the key has never been saved, the stored literal '\x00' is used instead, the same
        // default the profile builder uses.
        String terminationChar = prefs.getString("termination_char_delimiter", "'\\x00'");
        // This int code decides the result: for example, a code of 0x20 or 0 gives null, and 0x41
        // passes the check below.
        int ascii = ASCIIMapping.getAsciiToInt(terminationChar);

        // only printable characters above the space are reported
        if(ascii >= 0x21){
            res = ASCIIMapping.getAsciiHexOrCharFromInt(ascii);
            MainActivity.gLogger.putt("Main.getCurrentTerminationChar.res %s\n", res);
        }

        // Null means no termination character is reported. Callers must handle null before using
        // the string.
        return res;
    }

    /**
     * Takes a snapshot of the current default preferences as a new ConfigSettings. pConfigNumber
     * is only stored in currentConfigNum and does not pick which values are read. Two calls with
     * different numbers and unchanged preferences therefore give the same settings apart from that
     * field.
     */
    public static ConfigSettings makeSettingsConfigObject(Context context, int pConfigNumber) {
        MainActivity.gLogger.putt("SaveSettingsToFileEngine. makeSettingsConfigObject\n");

        ConfigSettings settings = new ConfigSettings();
        // The profile number travels with the object. The write methods ignore it and use each
        // argument's position instead.
        settings.currentConfigNum = pConfigNumber;

        // Every value below comes from this one preference store, so the snapshot reflects
        // whatever is saved at the moment of the call.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Boolean preferences are stored as 1 for true and 0 for false, the same form that the
        // write methods put into the file.
        settings.fixIdFac = prefs.getBoolean("fix_length_id_fac_pref", false) ? 1 : 0;
        settings.facExtendedPrec = prefs.getBoolean("fac_extended_precision_math_on_pref", false) ? 1 : 0;
        settings.idExtendedPrec = prefs.getBoolean("id_extended_precision_math_on_pref", false) ? 1 : 0;
        // Integer preferences are copied unchanged, with 0 when the key is missing.
        settings.stripLeading = prefs.getInt("leading_bit_pref", 0);
        settings.stripTrailing = prefs.getInt("trailing_bit_pref", 0);
        settings.idFieldBitCount = prefs.getInt("id_field_bit_count_pref", 0);
        settings.onlyReadTotalBitsNum = prefs.getInt("only_read_card_bit_count_num_pref", 0);

        settings.onlyReadBits = prefs.getBoolean("only_read_cards", false) ? 1 : 0;
        settings.sendId = prefs.getBoolean("send_id_pref", false) ? 1 : 0;
        settings.sendFac = prefs.getBoolean("send_fac_pref", false) ? 1 : 0;

        // Character preferences are stored as strings and turned into int codes by
        // ASCIIMapping.getAsciiToInt. The missing-key default is the '\x00' literal.
        String charFacString = prefs.getString("fac_id_delimiter", "'\\x00'");
        settings.charFac = ASCIIMapping.getAsciiToInt(charFacString);

        String charTerminationString = prefs.getString("termination_char_delimiter", "'\\x00'");
        settings.charTermination = ASCIIMapping.getAsciiToInt(charTerminationString);

        settings.idDigits = prefs.getInt("id_digits_pref", 0);
        settings.facDigits = prefs.getInt("fac_digits_pref", 0);
        // stored in 50 msec steps
        settings.holdTime = prefs.getInt("card_hold_time_pref", 0) * 50;
        // Like the other switches, continuous reading is stored as 1 or 0 so that every field of
        // the profile is an int.
        settings.continuousRead = prefs.getBoolean("continuous_read_pref", false) ? 1 : 0;
        settings.reverseBits = prefs.getBoolean("reverse_wiegand_bits_pref", false) ? 1 : 0;
        settings.reverseBytes = prefs.getBoolean("reverse_wiegand_bytes_pref", false) ? 1 : 0;
        settings.invertBits = prefs.getBoolean("invert_wiegand_bits_pref", false) ? 1 : 0;
        settings.sendFacHex = prefs.getBoolean("send_fac_as_hex_pref", false) ? 1 : 0;
        settings.sendIdHex = prefs.getBoolean("send_id_as_hex_pref", false) ? 1 : 0;
        settings.displayHexLower = prefs.getBoolean("display_hex_in_lowercase_pref", false) ? 1 : 0;
        // leadCount is read as a plain int and is not limited here.
        settings.leadCount = prefs.getInt("lead_count_pref", 0);

        String charOneString = prefs.getString("char_one", "'\\x00'");
        settings.charOne = ASCIIMapping.getAsciiToInt(charOneString);

        String charTwoString = prefs.getString("char_two", "'\\x00'");
        settings.charTwo = ASCIIMapping.getAsciiToInt(charTwoString);

        String charThreeString = prefs.getString("char_three", "'\\x00'");
        settings.charThree = ASCIIMapping.getAsciiToInt(charThreeString);

        String charGoneFirstString = prefs.getString("card_gone_first_delimiter", "'\\x00'");
        settings.charGoneFirst = ASCIIMapping.getAsciiToInt(charGoneFirstString);

        String charGoneSecondString = prefs.getString("card_gone_second_delimiter", "'\\x00'");
        settings.charGoneSecond = ASCIIMapping.getAsciiToInt(charGoneSecondString);

        // trailCount is read on its own, with no check against leadCount.
        settings.trailCount = prefs.getInt("trail_count_pref", 0);

        String charTrailOneString = prefs.getString("char_trail_one", "'\\x00'");
        settings.charTrailOne = ASCIIMapping.getAsciiToInt(charTrailOneString);

        String charTrailTwoString = prefs.getString("char_trail_two", "'\\x00'");
        settings.charTrailTwo = ASCIIMapping.getAsciiToInt(charTrailTwoString);

        String charTrailThreeString = prefs.getString("char_trail_three", "'\\x00'");
        settings.charTrailThree = ASCIIMapping.getAsciiToInt(charTrailThreeString);

        // Priority and beep default to 0 when the key has never been saved.
        settings.cardPriority = prefs.getBoolean("card_priority", false) ? 1 : 0;
        settings.beepWithID = prefs.getBoolean("beep_with_card_id", false) ? 1 : 0;

        // The card type is stored as hex text, with 0x0000 when it is missing.
        String strCardType = prefs.getString("card_type", "0x0000");
        // Removes every lowercase 0x, so 0x1A2B becomes 1A2B. An uppercase 0X is left in place and
        // makes the parse below fail.
        strCardType = strCardType.replace("0x", "");
        try {
            // Parses as base 16, so 1A2B becomes 6699. Text that is empty or not hex throws
            // NumberFormatException.
            settings.cardType = Integer.parseInt(strCardType, 16);
        } catch (NumberFormatException e) {
            MainActivity.gLogger.putt("SaveSettingsToFileEngine. makeSettingsConfigObject NumberFormatException !!!! %s\n", e.getMessage());
            // The fallback parses 0000 as hex, so a card type that cannot be parsed is stored as
            // 0.
            settings.cardType = Integer.parseInt("0000", 16);
        }
        // The returned object is new on each call and is not kept by this class.
        return settings;
    }

    /**
     * Returns the fixed-length flag of the given profile, 1 or 0. Like every getter below, it
     * ignores pConfigNumber and prefs and reads only configSettings. A null profile throws
     * NullPointerException.
     */
    private static int getFixIdFacValue(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.fixIdFac;
    }

    private static int getFacExtendedPrec(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.facExtendedPrec;
    }

    private static int getIdExtendedPrec(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.idExtendedPrec;
    }

    /**
     * Number of leading bits to strip, returned exactly as read from the preferences.
     */
    private static int getStripLeading(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.stripLeading;
    }

    private static int getStripTrailing(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.stripTrailing;
    }

    private static int getIdFieldBitCount(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.idFieldBitCount;
    }

    private static int getOnlyReadTotalBitsNum(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.onlyReadTotalBitsNum;
    }

    private static int getOnlyReadBits(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.onlyReadBits;
    }

    private static int getSendId(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.sendId;
    }

    private static int getSendFac(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.sendFac;
    }

    /**
     * Returns the int code of the delimiter between FAC and ID, not a character.
     */
    private static int getCharFac(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charFac;
    }

    /**
     * Int code of the termination character. The file records it whatever its value, unlike
     * getCurrentTerminationChar, which reports only codes of 0x21 and above.
     */
    private static int getCharTermination(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charTermination;
    }

    private static int getIdDigits(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.idDigits;
    }

    private static int getFacDigits(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.facDigits;
    }

    /**
     * Returns the hold time in msec, already multiplied by 50 by makeSettingsConfigObject.
     */
    private static int getHoldTime(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.holdTime;
    }

    private static int getContinuousRead(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.continuousRead;
    }

    private static int getReverseBits(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.reverseBits;
    }

    private static int getReverseBytes(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.reverseBytes;
    }

    private static int getInvertBits(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.invertBits;
    }

    private static int getSendFacHex(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.sendFacHex;
    }

    private static int getSendIdHex(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.sendIdHex;
    }

    private static int getDisplayHexLower(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.displayHexLower;
    }

    /**
     * Returns the lead character count as stored, with no limit applied.
     */
    private static int getLeadCount(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.leadCount;
    }

    private static int getCharOne(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charOne;
    }

    private static int getCharTwo(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charTwo;
    }

    private static int getCharThree(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charThree;
    }

    /**
     * Returns the int code for charGoneFirst as stored in the profile.
     */
    private static int geCharGoneFirst(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charGoneFirst;
    }

    private static int geCharGoneSecond(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charGoneSecond;
    }

    /**
     * Returns the trail character count as stored, with no limit applied.
     */
    private static int gettrailCount(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.trailCount;
    }

    private static int getCharTrailOne(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charTrailOne;
    }

    private static int geCharTrailTwo(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charTrailTwo;
    }

    private static int getCharTrailThree(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.charTrailThree;
    }

    /**
     * Returns the card type as the int parsed from hex text, or 0 when that parse failed.
     */
    private static int getCardType(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.cardType;
    }

    private static int getCardPriority(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.cardPriority;
    }

    /**
     * Returns 1 or 0 for the beep setting. It supplies the last key line of each block before the
     * marker is written.
     */
    private static int getBeepWithID(int pConfigNumber, SharedPreferences prefs, ConfigSettings configSettings) {
        return configSettings.beepWithID;
    }


    //endregion


}
