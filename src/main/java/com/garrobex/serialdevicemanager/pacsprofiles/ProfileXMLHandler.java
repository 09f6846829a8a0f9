/*
 * SAX callbacks that turn an XML-RPC style methodResponse into a list of ProfileInfo objects.
 * startElement and endElement switch one boolean flag per element name, and characters uses the
 * current mix of flags to decide where text goes. Two shapes are read. In the first, a struct's
 * members name, platform and version fill header fields, and the profile is kept at the struct's
 * end only when platform is Android. In the second, a bare string value inside array/data has its
 * text become a new profile's json. nestingLevel tells the end handlers which shape the current
 * profile came from, and startDocument must run first because it creates the list.
 */
package com.garrobex.serialdevicemanager.pacsprofiles;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The class ProfileXMLHandler defines methods to parse XML structures with profiles.
 */
public class ProfileXMLHandler extends DefaultHandler {
    // State variables
    private boolean inMethodResponse = false;
    /**
     * Each flag is set by the start tag of its element and cleared by its end tag, with no depth
     * count.
     */
    private boolean inArray = false;
    private boolean inData = false;
    private boolean inStruct = false;
    private boolean inMember = false;
    private boolean inName = false;
    private boolean inValue = false;
    private boolean inString = false;
    /**
     * Member name text, reset at each name start tag; it routes the text of the value that
     * follows.
     */
    private String currentName = "";
    /**
     * Text gathered for the current value, reset at each value start tag.
     */
    private String currentValue = "";
    private ProfileInfo currentProfile;
    private ArrayList<ProfileInfo> profiles = null;
    /**
     * Set to 1 while a bare-string profile is open and 0 otherwise; struct profiles are kept only
     * at 0.
     */
    private int nestingLevel;

    //----------------------------------------
    @Override
    public void characters(char ch[], int start, int length) {
        // SAX may split one text node across several calls, so every branch below appends rather
        // than assigns.
        String strData = new String(ch, start, length);
        if (inMethodResponse) {
            if (inStruct) {
                if (inMember) {
                    if (inName) { // Name
                        currentName += new String(ch, start, length);
                    } else { // Value
                        if (inValue) {
                            if (inString) {
                                if (currentName.equalsIgnoreCase("name")) {
                                    // Value chunks are joined, because the parser may deliver
                                    // one value in several chunks.
                                    currentValue += strData;
                                    currentProfile.setName(currentValue);
                                } else {
                                    if (currentName.equalsIgnoreCase("platform")) {
                                        currentValue += strData;
                                        currentProfile.setPlatform(currentValue);
                                    } else {
                                        // The XML key "version" fills apiVersion.
                                        if (currentName.equalsIgnoreCase("version")) {
                                            currentValue += strData;
                                            currentProfile.setApiVersion(currentValue);
                                        } else {
                                            // Other member names are logged and their text is
                                            // ignored.
                                            SdmHandler.gLogger.putt("unexpected name field: %s\n", currentName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else { // data
                if (inArray) {
                    if (inData) {
                        if (inValue) {
                            if (inString) {
                                // Reached only outside any struct; the text goes to the profile
                                // created by the string start tag.
                                currentProfile.appendJson(strData);
                            }
                        }
                    }
                }
            }
        }
    }

    //----------------------------------------
    @Override
    public void endDocument() {
    }

    //----------------------------------------
    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        if (localName.equals("methodResponse")) {
            inMethodResponse = false;
        } else {
            if (localName.equals("array")) {
                inArray = false;
            } else {
                if (localName.equals("data")) {
                    inData = false;
                } else {
                    if (localName.equals("struct")) {
                        inStruct = false;
                        // A struct with no platform member keeps the empty platform and is
                        // dropped; the nestingLevel check keeps an open bare-string profile from
                        // being added here.
                        if (currentProfile != null && nestingLevel == 0 && currentProfile.getPlatform().equalsIgnoreCase("Android")) {
                            profiles.add(currentProfile);
                        }
                    } else {
                        if (localName.equals("member")) {
                            inMember = false;
                        } else {
                            if (localName.equals("name")) {
                                inName = false;
                            } else {
                                if (localName.equals("value")) {
                                    inValue = false;
                                    // For a plain string inside array/data, the profile from
                                    // startElement is added when its value closes.
                                    if (currentProfile != null && nestingLevel == 1 && inData && inArray) {
                                        profiles.add(currentProfile);
                                        // Reset so later struct profiles can pass the nestingLevel
                                        // check.
                                        nestingLevel = 0;
                                    }
                                } else {
                                    if (localName.equals("string")) {
                                        inString = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //----------------------------------------
    @Override
    public void startDocument() {
        // A fresh list for each parse, so a reused handler does not mix profiles from earlier
        // documents; getProfiles returns null before the first parse.
        profiles = new ArrayList<>();
    }

    //----------------------------------------
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) {
        if (localName.equals("methodResponse")) {
            inMethodResponse = true;
        } else {
            if (localName.equals("array")) {
                inArray = true;
            } else {
                if (localName.equals("data")) {
                    inData = true;
                } else {
                    if (localName.equals("struct")) {
                        // Each struct start begins a new profile, which the struct end tag may
                        // add.
                        currentProfile = new ProfileInfo();
                        inStruct = true;
                    } else {
                        if (localName.equals("member")) {
                            inMember = true;
                        } else {
                            if (localName.equals("name")) {
                                inName = true;
                                currentName = "";
                            } else {
                                if (localName.equals("value")) {
                                    inValue = true;
                                    currentValue = "";
                                } else {
                                    if (localName.equals("string")) {
                                        inString = true;
                                        // Only a string sitting directly in array/data/value,
                                        // outside any struct or member, starts a bare profile.
                                        if (inArray && inData && inValue && !inStruct && !inMember) {
                                            currentProfile = new ProfileInfo();
                                            nestingLevel = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    //----------------------------------------
    // CONSTRUCTOR
    //----------------------------------------
    public ProfileXMLHandler() {
        new String();
        nestingLevel = 0;
        currentProfile = null;
    }

    //----------------------------------------
    public ArrayList<ProfileInfo> getProfiles() {
        // Returns the list that the parse filled.
        return profiles;
    }

}
