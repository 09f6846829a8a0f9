/*
 * Holds one profile's header values, its JSON text and its ordered list of formats, and does no
 * parsing itself. ProfileJSONHandler fills the fields from the json text and rebuilds that text
 * from the fields, while ProfileXMLHandler fills them while reading XML. The text and the fields
 * match only right after one of those handlers has run.
 */
package com.garrobex.serialdevicemanager.pacsprofiles;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;

/**
 * A PACS format profile: header fields, its raw JSON text and the list of formats.
 */
public class ProfileInfo implements Comparable<ProfileInfo> {

    /**
     * Holds text read from a file or resource, text appended chunk by chunk from XML, or text
     * rebuilt by buildJson; setters do not update it.
     */
    private String json = "";
    private String application = "";
    private ArrayList<BaseFormat> formats = new ArrayList<>();
    /**
     * Starts as null, unlike the other header strings, so compareTo needs setName to have been
     * called on the profile it runs on.
     */
    private String name = null;
    private String platform = "" ;
    private String apiVersion = "";

    //----------------------------------------
    public ProfileInfo() {
    }

    //----------------------------------------
    public void appendJson(String strData) {
        // Appends rather than replaces, because the XML text for one value can arrive in several
        // pieces.
        json += strData;
    }

    //----------------------------------------
    public void buildJson() {
        // Overwrites json with text built from the current header fields and formats.
        ProfileJSONHandler.buildJson(this);
    }

    //----------------------------------------
    public void setApplication(String strApplication) {
        application = strApplication;
    }

    //----------------------------------------
    public void setJson(String strData) {
        json = strData;
    }
    //----------------------------------------
    public void setName(String str) {
        name = str;
        SdmHandler.gLogger.putt("ProfileInfo.setName: %s\n", name);
    }

    //----------------------------------------
    public void setPlatform(String str)
    //----------------------------------------
    {
        this.platform = str;
    }

    //----------------------------------------
    public void setApiVersion(String apiVersion)
    //----------------------------------------
    {
        this.apiVersion = apiVersion;
    }

    //----------------------------------------
    public String getPlatform()
    //----------------------------------------
    {
        return platform;
    }

    //----------------------------------------
    public String getApiVersion()
    //----------------------------------------
    {
        return apiVersion;
    }

    //----------------------------------------
    public void addFormat(BaseFormat format)
    //----------------------------------------
    {
        formats.add(format);
    }

    //----------------------------------------
    public BaseFormat findFormat(String strName)
    //----------------------------------------
    {
        if (formats != null && formats.size() >= 0) {
            for (BaseFormat format : formats) {
                // Compares the generated "N-bit" name, so "26-bit" matches a format of width 26;
                // the first match in list order wins.
                if (format.getBitFormatFromType(format.bitFormat).equals(strName)) {
                    return format;
                }
            }
        }
        return null;
    }

    //----------------------------------------
    public String getApplication() {
        return application;
    }

    //----------------------------------------
    public String getJson() {
        return json;
    }

    //----------------------------------------
    public ArrayList<BaseFormat> getFormats() {
        // Returns the field itself, so changes to the list, such as mergeProfiles' removeAll,
        // change this profile's formats.
        return formats;
    }

    //----------------------------------------
    public String getName() {
        return name;
    }
    //----------------------------------------
    public void clearFormats()
    //----------------------------------------
    {
        if (formats != null) {
            formats.clear();
        }
    }
    //----------------------------------------
    public int getFormatCount()
    //----------------------------------------
    {
        if (formats != null) {
            return formats.size();
        } else {
            return 0;
        }
    }

    //----------------------------------------
    public BaseFormat getFormat(int position)
    //----------------------------------------
    {
        // A position at or past the end gives null; a negative position reaches ArrayList.get,
        // which throws.
        if (formats != null && formats.size() > position) {

            return formats.get(position);
        } else {
            return null;
        }
    }

    //----------------------------------------
    @Override
    public int compareTo(ProfileInfo P) {
        // Orders by name ignoring case, so "abc" sorts before "ABD".
        return name.compareToIgnoreCase(P.name);
    }
}
