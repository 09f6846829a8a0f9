/*
 * Keeps one shared profile of bit formats and controls how it is loaded from the profile file,
 * upgraded from the bundled default and saved back. loadProfile first tries the file. If that
 * succeeds, mergeProfiles may append formats from a newer bundled default and rewrite the file,
 * after which the file is parsed again into m_profile. If the file cannot be loaded, the bundled
 * resource is parsed instead, and ProfileJSONHandler.loadDefaultProfile also writes it out so the
 * next load finds a file. All file and parsing work is delegated to ProfileJSONHandler.
 */
package com.garrobex.serialdevicemanager.pacsprofiles;

import android.content.Context;

import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PACSProfileEngine {

    /**
     * Filled in place by the load methods; callers read it and add formats through it.
     */
    public ProfileInfo m_profile = new ProfileInfo();
    /**
     * A synchronized list, so putData may be called from several threads without corrupting it.
     */
    List<String> m_pool = Collections.synchronizedList(new ArrayList<String>());
    static PACSProfileEngine instance;
    Context context = null;

    //----------------------------------------
    private PACSProfileEngine(Context context) {
        // Hands BaseFormat the Context as passed, while this object keeps the application Context.
        BaseFormat.setHandler(context);
        this.context = context.getApplicationContext();
    }

    //----------------------------------------
    public static PACSProfileEngine getInstance(Context context) {
        //----------------------------------------
        if (instance == null) {
            // The Context from the first call is the one kept; later calls ignore their argument.
            instance = new PACSProfileEngine(context);
        }
        return instance;
    }

    //----------------------------------------
    private void loadDefaultProfile() {
        //----------------------------------------
        ProfileJSONHandler.loadDefaultProfile(context, m_profile);
    }

    //----------------------------------------
    public void addFormat(BaseFormat format) {
        m_profile.addFormat(format);
    }

    //----------------------------------------
    public BaseFormat getCurrentFormat(String name) {
        // Expects a name in the "26-bit" form made by getBitFormatFromType; returns null when no
        // loaded format has that width.
        return m_profile.findFormat(name);
    }

    //----------------------------------------
    public void loadProfile() {
        //----------------------------------------
        SdmHandler.gLogger.putt("PACSProfileEngine.loadMGAP" + "\n");

        SdmHandler.gLogger.putt("PACSProfileEngine.try load profile from folder" + "\n");
        // False when the file is missing, empty, unreadable or lacks any of the four header keys.
        boolean isLoaded = ProfileJSONHandler.loadProfileFromFile(m_profile, ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH);
        SdmHandler.gLogger.putt("PACSProfileEngine.try load profile from folder %B\n", isLoaded);
        if (isLoaded) {
            // mergeProfiles reads the file into its own ProfileInfo, so m_profile holds the
            // pre-merge formats until this reload; parseFormats clears the list first, so the
            // reload replaces the formats rather than duplicating them.
            if (mergeProfiles()) {
                // re-load profile
                ProfileJSONHandler.loadProfileFromFile(m_profile, ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH);
            }
        }
        // The bundled default is loaded only on this failure path.
        if (!isLoaded) {
            // Load default profile
            SdmHandler.gLogger.putt("PACSProfileEngine.try load default profile\n");
            loadDefaultProfile();
        }
    }

    //----------------------------------------
    public boolean mergeProfiles() {
        //----------------------------------------
        ProfileInfo mergeProfile = new ProfileInfo();

        // Filled from the bundled resource; nothing is written to the file.
        ProfileInfo currentProfile = new ProfileInfo();
        ProfileJSONHandler.loadProfileFromFile(mergeProfile, ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH);

        ProfileJSONHandler.readDefaultProfile(context, currentProfile);
        try {
            // Both versions must be decimal integer strings; an empty or non-numeric one throws
            // and ends in the catch below with no merge. Nothing is merged when the file version
            // is equal or newer.
            if (Integer.parseInt(mergeProfile.getApiVersion()) < Integer.parseInt(currentProfile.getApiVersion())) {
                SdmHandler.gLogger.putt("PACSProfileEngine.merge %s, %s\n", mergeProfile.getApiVersion(), currentProfile.getApiVersion());
                // difference
                ArrayList<BaseFormat> mergeFormats = currentProfile.getFormats();
                // Uses BaseFormat.equals, so any bundled format whose width already exists in the
                // file is dropped, whatever its parameters. Example: a file at version "3" holding
                // widths 26 and 37, against a bundle at "4" holding 26, 35 and 37, leaves only 35
                // to add.
                mergeFormats.removeAll(mergeProfile.getFormats());
                if (mergeFormats.size() > 0) {
                    for (BaseFormat format : mergeFormats) {
                        mergeProfile.addFormat(format);
                    }
                    // The version is raised only when a format was added; an older file whose
                    // widths all match keeps its version and is compared again on every load.
                    mergeProfile.setApiVersion(currentProfile.getApiVersion());
                    ProfileJSONHandler.saveProfileToFile(mergeProfile, ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH);
                    SdmHandler.gLogger.putt("PACSProfileEngine.merged, added %d items\n", mergeFormats.size());
                    return true;
                }
            }
        } catch (NumberFormatException ex) {
            SdmHandler.gLogger.putt("PACSProfileEngine. mergeProfiles NumberFormatException %s , %s\n", mergeProfile.getApiVersion(), currentProfile.getApiVersion());
        }

        // False means the file was not rewritten.
        return false;
    }

    //----------------------------------------
    public void putData(String strRawData) {
        //----------------------------------------
        m_pool.add(new String(strRawData));
    }

    //----------------------------------------
    public void saveProfile() {
        //----------------------------------------
        SdmHandler.gLogger.putt("PACSProfileEngine. saveProfile\n");
        // Serialises m_profile's current fields and overwrites the whole file.
        ProfileJSONHandler.saveProfileToFile(m_profile, ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH);
    }
}
