/*
 * Reads HWG configuration text line by line into up to four maps of setting values, one per block.
 * A subclass supplies the text through getScanner; parse() turns each recognised line into a
 * preference key from KeySettingMapping and an int, and stores the current map under config1 to
 * config4 each time a ##NEXTCONFIG## marker closes a block. hwgKeyValueMapToConfigSettings then
 * copies one such map into the matching ConfigSettings fields.
 */
package com.garrobex.rs3nfcSetup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public abstract class ParseHWG {
    /**
     * Keys of the map parse() returns; block n, counted from 1, is stored under config n.
     */
    public static final String CONFIG_1 = "config1";
    public static final String CONFIG_2 = "config2";
    public static final String CONFIG_3 = "config3";
    public static final String CONFIG_4 = "config4";

    /**
     * Must return a Scanner over the full HWG text; parse() changes its delimiter and closes it
     * when done.
     */
    protected abstract Scanner getScanner();

    /**
     * Parses *.HWG file
     *
     * @return HashMap<String, HashMap<keysettings,intvalue>>(key,value)
     * HashMap<keysettings,intvalue> - setting=value from *.HWG file
     */
    public
    Map<String, HashMap<String,Integer>>  parse() {
        // Setting lines look like "key=value /comment" or "key:value /comment";
        // CardType and CardPriority may also appear as "key:value" without a comment.
        // "##NEXTCONFIG##" closes the current config block.

        Map<String, HashMap<String,Integer>> configs = new HashMap<>();

        MainActivity.gLogger.putt("ParseHWG. LoadAndParseTask doInBackground() \n");
        String line;
        String keyAndValue[], divvied[];
        // Number of the block being filled; it starts at 1 so the first block becomes config1.
        int config = 1;
        int value;

        Scanner s = getScanner();

        // Each token is then one line; a line ending left over from another platform stays on the
        // token, but the text is trimmed before any value is parsed.
        s.useDelimiter(System.getProperty("line.separator"));

        // Collects the settings of the current block until the next marker.
        HashMap<String,Integer> map = new HashMap<>();

        while (s.hasNext()) {
            MainActivity.gLogger.putt("ParseHWG. LoadAndParseTask scanner.hasNext() \n");
            line = s.next();
            // Only a block closed by this marker is stored, so settings after the last marker are
            // not returned; blocks past the fourth match no case and are dropped. The marker line
            // itself still goes through the checks below.
            if (line.contains("##NEXTCONFIG##")) {
                switch (config) {
                    case 1:
                        configs.put(CONFIG_1,map);
                        break;
                    case 2:
                        configs.put(CONFIG_2,map);
                        break;
                    case 3:
                        configs.put(CONFIG_3,map);
                        break;
                    case 4:
                        configs.put(CONFIG_4,map);
                        break;
                }

                config++;

                // A fresh map per block keeps the stored one from being changed by later lines.
                map = new HashMap<>();
            }
            MainActivity.gLogger.putt("ParseHWG. LoadAndParseTask Line: %s \n", line);
            if (line.contains("/")) {
                // Keeps only the text before the first slash; for "iIDBitCnt=26 /comment" that is
                // "iIDBitCnt=26" after trimming.
                divvied = line.split("/", -1);
                divvied[0] = divvied[0].trim();

                // Ignore line if empty
                if (divvied[0].isEmpty()) {
                    // Lines that are only a comment, such as "/ note", add nothing.
                    continue;
                }

                if ((divvied[0].contains("=") || divvied[0].contains(":"))) {
                    keyAndValue = null;
                    if (divvied[0].contains("="))
                        keyAndValue = divvied[0].split("=");
                    // Checked after '=', so a line holding both characters is split on ':'
                    // instead.
                    if (divvied[0].contains(":"))
                        keyAndValue = divvied[0].split(":");

                    // split drops trailing empty strings, so "iIDBitCnt=" gives one element and is
                    // skipped; in "a=1=2" everything after the second part is ignored.
                    if (keyAndValue == null || keyAndValue.length < 2) {
                        MainActivity.gLogger.putt("MAIN.config keyAndValue null or not 2 size\n");

                        continue;
                    }

                    try {
                        value = Integer.parseInt(keyAndValue[1].trim());
                        // A short name missing from KeySettingMapping yields a null key; HashMap
                        // accepts it, so all unknown names share one entry, each overwriting the
                        // last, and hwgKeyValueMapToConfigSettings skips it.
                        map.put(KeySettingMapping.getKeyOfSettings(keyAndValue[0].trim()), value);
                        MainActivity.gLogger.putt("MAIN.config= %d setting=%s value=%d\n", config, KeySettingMapping.getKeyOfSettings(keyAndValue[0].trim()), value);



                    } catch (NumberFormatException e) {
                        // A non-numeric value such as "abc" drops only this line; the rest of the
                        // block is still read.
                        MainActivity.gLogger.putt("MAIN.config NumberFormatException\n");

                        continue;
                    }

                }
                // Every line with a slash ends here, so the CardType and CardPriority checks below
                // only see lines without a comment.
                continue;
            }
            // Matches the name anywhere in the line and needs ':'; "CardType:2" stores 2 under
            // card_type, while "CardType=2" splits into one part and is skipped.
            if (line.contains("CardType")) {
                MainActivity.gLogger.putt("MAIN.config CardType\n");
                keyAndValue = line.split(":");

                if (keyAndValue == null || keyAndValue.length < 2) {
                    continue;
                }

                keyAndValue[0] = keyAndValue[0].trim();
                keyAndValue[1] = keyAndValue[1].trim();
                try {
                    map.put(KeySettingMapping.getKeyOfSettings(keyAndValue[0]), Integer.parseInt(keyAndValue[1]));

                    MainActivity.gLogger.putt("MAIN.CardType config= %d setting=%s value=%s\n", config, KeySettingMapping.getKeyOfSettings(keyAndValue[0]), keyAndValue[1]);
                } catch (NumberFormatException e) {
                    MainActivity.gLogger.putt("MAIN.config CardType NumberFormatException\n");
                }
                continue;
            }
            // Same handling as CardType, storing under card_priority.
            if (line.contains("CardPriority")) {
                keyAndValue = line.split(":");

                if (keyAndValue == null || keyAndValue.length < 2) {
                    // just move on
                    continue;
                }

                keyAndValue[0] = keyAndValue[0].trim();
                keyAndValue[1] = keyAndValue[1].trim();
                try {
                    map.put(KeySettingMapping.getKeyOfSettings(keyAndValue[0]), Integer.parseInt(keyAndValue[1]));
                    MainActivity.gLogger.putt("MAIN.CardPriority config= %d setting=%s value=%s\n", config, KeySettingMapping.getKeyOfSettings(keyAndValue[0]), keyAndValue[1]);
                } catch (NumberFormatException e) {
                    MainActivity.gLogger.putt("MAIN.config CardPriority NumberFormatException\n");
                }
                continue;
            }


        }
        // Closing the Scanner also closes its source, so a stream-backed parser can run parse()
        // only once.
        s.close();

        return configs;
    }

    /**
     * Builds a ConfigSettings from one block returned by parse(), matching each preference key
     * produced by KeySettingMapping to its field; keys that match no branch leave every field
     * untouched.
     */
    public static ConfigSettings hwgKeyValueMapToConfigSettings(Map<String,Integer> map)
    {
        String key;
        ConfigSettings   cs = new ConfigSettings();

        Iterator<String> it = map.keySet().iterator();

        while (it.hasNext()) {
            key = it.next();
            // Skips the null entry that collects unknown short names in parse().
            if(key==null)
                continue;
            // Keys must equal the values put in KeySettingMapping exactly; renaming one there
            // without changing it here leaves that setting unset.
            if(key.equals("fix_length_id_fac_pref"))
                cs.fixIdFac= map.get(key);
            else
            if(key.equals("fac_extended_precision_math_on_pref"))
                cs.facExtendedPrec= map.get(key);
            else
            if(key.equals("id_extended_precision_math_on_pref"))
                cs.idExtendedPrec= map.get(key);
            else
            if(key.equals("leading_bit_pref"))
                cs.stripLeading= map.get(key);
            else
            if(key.equals("trailing_bit_pref"))
                cs.stripTrailing= map.get(key);
            else
            if(key.equals("id_field_bit_count_pref"))
                cs.idFieldBitCount= map.get(key);
            else
            if(key.equals("only_read_card_bit_count_num_pref"))
                cs.onlyReadTotalBitsNum= map.get(key);
            else
            if(key.equals("only_read_cards"))
                cs.onlyReadBits= map.get(key);
            else
            if(key.equals("send_id_pref"))
                cs.sendId= map.get(key);
            else
            if(key.equals("send_fac_pref"))
                cs.sendFac= map.get(key);
            else
            if(key.equals("fac_id_delimiter"))
                cs.charFac= map.get(key);
            else
            if(key.equals("termination_char_delimiter"))
                cs.charTermination= map.get(key);
            else
            if(key.equals("id_digits_pref"))
                cs.idDigits= map.get(key);
            else
            if(key.equals("fac_digits_pref"))
                cs.facDigits= map.get(key);
            else
            if(key.equals("card_hold_time_pref"))
                cs.holdTime= map.get(key);
            else
            if(key.equals("continuous_read_pref"))
                cs.continuousRead= map.get(key);
            else
            if(key.equals("reverse_wiegand_bits_pref"))
                cs.reverseBits= map.get(key);
            else
            if(key.equals("reverse_wiegand_bytes_pref"))
                cs.reverseBytes= map.get(key);
            else
            if(key.equals("invert_wiegand_bits_pref"))
                cs.invertBits= map.get(key);
            else
            if(key.equals("send_fac_as_hex_pref"))
                cs.sendFacHex= map.get(key);
            else
            if(key.equals("send_id_as_hex_pref"))
                cs.sendIdHex= map.get(key);
            else
            if(key.equals("display_hex_in_lowercase_pref"))
                cs.displayHexLower= map.get(key);
            else
            if(key.equals("lead_count_pref"))
                cs.leadCount= map.get(key);
            else
            if(key.equals("char_one"))
                cs.charOne= map.get(key);
            else
            if(key.equals("char_two"))
                cs.charTwo= map.get(key);
            else
            if(key.equals("char_three"))
                cs.charThree= map.get(key);
            else
            if(key.equals("card_gone_first_delimiter"))
                cs.charGoneFirst= map.get(key);
            else
            if(key.equals("card_gone_second_delimiter"))
                cs.charGoneSecond= map.get(key);
            else
            if(key.equals("trail_count_pref"))
                cs.trailCount= map.get(key);
            else
            if(key.equals("char_trail_one"))
                cs.charTrailOne= map.get(key);
            else
            if(key.equals("char_trail_two"))
                cs.charTrailTwo= map.get(key);
            else
            if(key.equals("char_trail_three"))
                cs.charTrailThree= map.get(key);
            else
            if(key.equals("card_type"))
                cs.cardType= map.get(key);
            else
            if(key.equals("card_priority"))
                cs.cardPriority= map.get(key);
            else
            if(key.equals("beep_with_card_id"))
                cs.beepWithID= map.get(key);
        }

        return cs;

    }
}
