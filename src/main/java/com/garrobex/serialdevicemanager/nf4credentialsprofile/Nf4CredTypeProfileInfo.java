/*
 * Holds one credential type profile: the header strings name, application, platform and
 * apiVersion, the raw JSON text, and the ordered list of formats. The JSON text and the format
 * list are kept in step only through handler calls. parseFormats rebuilds the list from json, and
 * toJson rebuilds json from the list and the header fields. compareTo orders profiles by name.
 */
package com.garrobex.serialdevicemanager.nf4credentialsprofile;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;

public class Nf4CredTypeProfileInfo implements Comparable<Nf4CredTypeProfileInfo>
{
    private String json = "";
    private String application = "";
    /**
     * Unlike the other header fields, this one starts as null. compareTo needs both profiles'
     * names to be set.
     */
    private String name = null;
    private String platform = "";
    private String apiVersion = "";

    private ArrayList< Nf4CredTypeBaseFormat > formats= new ArrayList<Nf4CredTypeBaseFormat>();

    /**
     * The XML handler calls this because SAX may deliver one string's text over several characters
     * calls, and the pieces are joined here.
     */
    public void appendJson(String json) {
        this.json += json;
    }
    public void setApplication(String application)
    {
        this.application= application;
    }
    public void setJson(String json) {
        this.json = json;
    }
    public String getJson() {
        return json;
    }
    public void setPlatform(String platform) {  this.platform = platform; }
    public void setApiVersion(String version) { this.apiVersion = version;    }

    public String getName() { return this.name; }
    public String getPlatform() { return this.platform; }
    public String getApiVersion() { return this.apiVersion; }

    public void addFormat(Nf4CredTypeBaseFormat format) { formats.add(format); }

    /**
     * This overwrites json with text built from the header fields and the current formats.
     */
    public void toJson() { Nf4CredTypeProfileJSONHandler.toJson(this); }

    public String getApplication()
    {
        return this.application;
    }
    public void setName(String name)
    {
        this.name= name;
        SdmHandler.gLogger.putt("Nf4CredTypeProfileInfo.setName: %s\n", name);
    }

    /**
     * The null check returns 0 only if the list is null. The list is created at construction and
     * only cleared, never replaced.
     */
    public int getFormatCount() { return (formats!= null)?formats.size():0; }
    public ArrayList< Nf4CredTypeBaseFormat > getFormats() { return formats; }
    public void clearFormats() { if(formats!= null) formats.clear(); }

    /**
     * Returns null for an index at or past the end. A negative index passes the size check and
     * makes ArrayList.get throw.
     */
    public Nf4CredTypeBaseFormat getFormat(int index) { return ((formats!= null) && (formats.size()>index))?formats.get(index):null; }

    /**
     * The comparison ignores case, so "abc" and "ABC" compare as equal (0).
     */
    @Override
    public int compareTo(Nf4CredTypeProfileInfo otherProfile)
    {
        //  alphabetical order
        return name.compareToIgnoreCase(otherProfile.name);
    }
}
