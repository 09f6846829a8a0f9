/*
 * Models one bit format of a profile: its width (bitFormat), plus a start bit and bit count that
 * are read from a string parameter map and written back to it. ProfileJSONHandler.parseFormat
 * builds instances through createFormat. formatsToJsonArray has each instance serialise itself
 * with generateJson and then reads the text with getJson. Equality and hash use only bitFormat, so
 * list operations such as removeAll treat two formats of the same width as the same item even when
 * their parameters differ. The Context and raw-data fields are static, so every instance shares
 * them.
 */
package com.garrobex.serialdevicemanager.pacsprofiles;

import android.content.Context;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFormat {

    public static final String PARAM_BIT_COUNT = "bit_count";
    protected int bitFormat = 0;
    /**
     * Static: set through setHandler from PACSProfileEngine's constructor and shared by all
     * instances.
     */
    protected static Context m_context = null;
    /**
     * Static and shared by every instance; written by setRawData.
     */
    protected static String m_strData;
    protected int start_bit = 0;
    protected int bit_count = 0;
    /**
     * Holds the text built by the last generateJson call; it stays empty until that call.
     */
    protected String m_strJSON = "";
    /**
     * Parameter values are kept as strings; the two numbers are parsed on construction and
     * formatted back by storeParams.
     */
    protected HashMap<String, String> m_hmParams = new HashMap<>();

    public static final String PARAM_START_BIT = "start_bit";

    //----------------------------------------
    public BaseFormat(HashMap<String, String> hmParams) {
        //----------------------------------------
        m_hmParams = hmParams;
        // Both keys are required: a missing key means Integer.valueOf(null), which throws
        // NumberFormatException, as does a non-numeric value; parseFormat catches this and skips
        // the format.
        bit_count = Integer.valueOf(m_hmParams.get(PARAM_BIT_COUNT));
        start_bit = Integer.valueOf(m_hmParams.get(PARAM_START_BIT));
    }

    //----------------------------------------
    public BaseFormat(int bitFormat, HashMap<String, String> hmParams) {
        //----------------------------------------

        this(hmParams);
        // Set after this(hmParams) because a delegating constructor call must come first.
        this.bitFormat = bitFormat;
    }

    //----------------------------------------
    public static BaseFormat createFormat(int bitFormat, HashMap<String, String> hmParams) {
        // Always returns a plain BaseFormat, built from the width parsed out of a Format name and
        // its parameter map.
        return new BaseFormat(bitFormat, hmParams);
    }
    //----------------------------------------
    public static void setHandler(Context context)
    //----------------------------------------
    {
        m_context = context;
    }

    //----------------------------------------
    public static void setRawData(String str)
    //----------------------------------------
    {
        m_strData = str;
    }

    @Override
    //----------------------------------------
    public boolean equals(Object o)
    //----------------------------------------
    {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals a BaseFormat of the same
        // width.
        if (o == null || getClass() != o.getClass()) return false;
        BaseFormat format = (BaseFormat) o;
        // Only the width is compared: two 26-bit formats with start bits 0 and 1 are equal, which
        // is how mergeProfiles skips widths already present.
        return bitFormat == format.bitFormat;
    }

    //----------------------------------------
    public void generateJson()
    //----------------------------------------
    {
        // Copies start_bit and bit_count into the map first, so values changed through the setters
        // are the ones serialised.
        storeParams();
        try {
            JSONObject jsonFormat = new JSONObject();
            // paramsToJson returns the text of an array holding one object, giving e.g.
            // {"Format":"26-bit","params":[{"start_bit":"0","bit_count":"26"}]} with values as
            // strings.
            JSONArray jsonParams = new JSONArray(ProfileJSONHandler.paramsToJson(m_hmParams));
            try {
                jsonFormat.put("Format", getName());
                jsonFormat.put("params", jsonParams);
                // On a JSONException, m_strJSON keeps its earlier value.
                m_strJSON = jsonFormat.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------
    public int getBitCount() //----------------------------------------
    {
        return bit_count;
    }

    //----------------------------------------
    public int getBitFormat() {
        return bitFormat;
    }

    //----------------------------------------
    public String getBitFormatFromType(int bitFormat) {
        // Produces the Format name; for example, 26 gives "26-bit". findFormat matches names
        // against this text.
        return bitFormat + "-bit";
    }

    //----------------------------------------
    public String getJson() //----------------------------------------
    {
        return m_strJSON;
    }

    //----------------------------------------
    public String getName() //----------------------------------------
    {
        return getBitFormatFromType(bitFormat);
    }

    //----------------------------------------
    public int getStart_bit() //----------------------------------------
    {
        return start_bit;
    }

    @Override
    //----------------------------------------
    public int hashCode() //----------------------------------------
    {
        // Hashes the same single field that equals compares, so equal formats always hash alike.
        return Objects.hash(bitFormat);
    }

    //----------------------------------------
    public void setBitCount(int bitCount) //----------------------------------------
    {
        this.bit_count = bitCount;
    }

    //----------------------------------------
    public void setBitFormat(int bitFormat) //----------------------------------------
    {
    }

    //----------------------------------------
    public void setStart_bit(int start_bit) //----------------------------------------
    {
        this.start_bit = start_bit;
    }

    //----------------------------------------
    public void storeParams() //----------------------------------------
    {
        m_hmParams.put(PARAM_START_BIT, String.valueOf(start_bit));
        m_hmParams.put(PARAM_BIT_COUNT, String.valueOf(bit_count));
    }
}
