/*
 * Represents one credential type entry of a profile as a type string plus an integer parameter,
 * and renders it as a JSON object with the keys "Type" and "param". The JSON handler builds
 * entries through createFormat while parsing. When saving, it calls generateJson and then getJson
 * on each entry. The static context and raw data are shared by every instance, and the last setter
 * call replaces them for all of them.
 */
package com.garrobex.serialdevicemanager.nf4credentialsprofile;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Nf4CredTypeBaseFormat
{
    /**
     * These constants are identifiers for the type string, but nothing in this class checks a type
     * against them, so the constructor and setType accept any string.
     */
    public static final String HFTAG_MIFARE = "HFTAG_MIFARE";
    public static final String HFTAG_ISO15693 = "HFTAG_ISO15693";
    public static final String HFTAG_ISO14443B = "HFTAG_ISO14443B";
    public static final String HFTAG_HIDICLASS = "HFTAG_HIDICLASS";
    public static final String HFTAG_LEGIC = "HFTAG_LEGIC";
    public static final String HFTAG_SRX = "HFTAG_SRX";
    public static final String HFTAG_CTS = "HFTAG_CTS";
    public static final String HFTAG_NFCP2P = "HFTAG_NFCP2P";
    public static final String HFTAG_BLE = "HFTAG_BLE";
    public static final String HFTAG_TOPAZ = "HFTAG_TOPAZ";
    public static final String HFTAG_FELICA = "HFTAG_FELICA";

    public static final String LFTAG_AT5555 = "LFTAG_AT5555";
    public static final String LFTAG_AWID = "LFTAG_AWID";
    public static final String LFTAG_CARDAX = "LFTAG_CARDAX";
    public static final String LFTAG_COTAG = "LFTAG_COTAG";
    public static final String LFTAG_DEISTER = "LFTAG_DEISTER";
    public static final String LFTAG_EM4026 = "LFTAG_EM4026";
    public static final String LFTAG_EM4102 = "LFTAG_EM4102";
    public static final String LFTAG_EM4150 = "LFTAG_EM4150";
    public static final String LFTAG_EM4305 = "LFTAG_EM4305";
    public static final String LFTAG_HIDPROX = "LFTAG_HIDPROX";
    public static final String LFTAG_HITAG2 = "LFTAG_HITAG2";
    public static final String LFTAG_HITAGU = "LFTAG_HITAGU";
    public static final String LFTAG_HITAG1S = "LFTAG_HITAG1S";
    public static final String LFTAG_IDTECK = "LFTAG_IDTECK";
    public static final String LFTAG_INDITAG = "LFTAG_INDITAG";
    public static final String LFTAG_IOPROX = "LFTAG_IOPROX";
    public static final String LFTAG_ISONAS = "LFTAG_ISONAS";
    public static final String LFTAG_ISOFDX = "LFTAG_ISOFDX";
    public static final String LFTAG_KERI = "LFTAG_KERI";
    public static final String LFTAG_GPROX = "LFTAG_GPROX";
    public static final String LFTAG_NEDAP = "LFTAG_NEDAP";
    public static final String LFTAG_HONEYTAG = "LFTAG_HONEYTAG";
    public static final String LFTAG_PAC = "LFTAG_PAC";
    public static final String LFTAG_PYRAMID = "LFTAG_PYRAMID";
    public static final String LFTAG_TIRIS = "LFTAG_TIRIS";
    public static final String LFTAG_ULTRAPROX = "LFTAG_ULTRAPROX";
    public static final String LFTAG_ICT = "LFTAG_ICT";

    public static final int DEFAULT_VALUE = 1;

    /**
     * This field is static and shared by all instances. setHandler assigns it, and the profile
     * engine does that when it is constructed.
     */
    static protected Context m_context = null;

    protected int value = 0;
    protected String m_iType = null;
    /**
     * The field stays "" until generateJson succeeds. The setters do not refresh it, so it can
     * describe an older type or value.
     */
    protected String m_strJSON = "";
    protected HashMap<String, String> m_hmParams = new HashMap<String, String>();
    /**
     * This field is static and shared by all instances, and setRawData replaces it.
     */
    static protected String m_strData;

    public Nf4CredTypeBaseFormat(String iType, int value) {
        this.m_iType = iType;
        this.value = value;
    }

    /**
     * The factory always returns a new instance and never returns null.
     */
    public static Nf4CredTypeBaseFormat createFormat(String iType, int value) {
        return new Nf4CredTypeBaseFormat(iType, value);
    }

    /**
     * The object is built from getName and getValue. For example, type "LFTAG_AWID" with value 1
     * gives {"Type":"LFTAG_AWID","param":1}. If the type is null, org.json's put drops the key, so
     * "Type" is left out. If put throws, m_strJSON keeps its previous value.
     */
    public void generateJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", this.getName());
            obj.put("param", this.getValue());
            m_strJSON = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text from the last successful generateJson. Call generateJson first after any
     * setter.
     */
    public String getJson() {
        return m_strJSON;
    }

    public String getName() {
        return m_iType;
    }
    /**
     * Returns the same field as getName.
     */
    public String getType() { return m_iType; };
    public int getValue() {
        return value;
    }

    public void setType(String type) {
        m_iType = type;
    }
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Static, so it replaces the context seen by every instance.
     */
    public static void setHandler(Context handler) {
        m_context = handler;
    }

    public static void setRawData(String data) { m_strData = data; }
}
