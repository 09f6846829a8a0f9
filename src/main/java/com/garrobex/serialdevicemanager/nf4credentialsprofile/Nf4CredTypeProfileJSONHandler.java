/*
 * Converts a profile between its JSON text and its object form, and moves it to and from storage.
 * A load reads the whole file, or the raw resource for the default, into the profile's json.
 * parseProfile then reads the four header strings. Only if that succeeds does parseFormats rebuild
 * the format list from the "Types" array. Saving runs the reverse: toJson regenerates each
 * format's JSON, combines the headers with a Types array, and saveToFile overwrites the file. A
 * successful default load is saved at once, so the next loadFromFile finds the file.
 */
package com.garrobex.serialdevicemanager.nf4credentialsprofile;

import android.content.Context;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nf4CredTypeProfileJSONHandler {
    /**
     * Returns true only if the file exists, is not empty and holds all four header strings. Errors
     * in the Types array do not change the result, because parseFormats logs them and carries on.
     */
    public static final boolean loadFromFile(Nf4CredTypeProfileInfo profileEntry, String path) {
        boolean loadedProfile = false;

        SdmHandler.gLogger.putt("loadProfiles\n");
        File myFile = new File(path);

        try {
            if (myFile.exists()) {
                InputStream fIn = new FileInputStream(myFile);

                String aBuffer = "";

                byte[] buffer = new byte[1024];

                String jsonString = new String("");
                int count = 0;

                // read returns -1 at end of stream, which ends the loop. Each chunk read is
                // decoded and appended to jsonString.
                while ((count = fIn.read(buffer)) > 0) {
                    aBuffer = new String(buffer, 0, count);
                    jsonString = jsonString + aBuffer;
                }

                if (jsonString.length() > 0) {
                    SdmHandler.gLogger.putt("PACS Profile file loaded.\n");

                    SdmHandler.gLogger.putt("profiles cleared\n");
                    // The text is stored before parsing, so a profile that fails to parse still
                    // holds the file's text.
                    profileEntry.setJson(jsonString);
                    loadedProfile = parseProfile(profileEntry);
                    if (loadedProfile) {
                        parseFormats(profileEntry);
                    } else {
                        SdmHandler.gLogger.putt("Detected bad profile - terminated.\n");
                        loadedProfile = false;
                    }
                } else {
                    SdmHandler.gLogger.putt("no profiles loaded.\n");
                }
                fIn.close();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            SdmHandler.gLogger.putt("File exception: %s\n", ex.toString());
        }

        return loadedProfile;
    }

    /**
     * Returns false only when an IOException occurs. The createNewFile result is ignored because
     * FileOutputStream with append false creates the file or truncates it anyway.
     */
    public static final boolean saveToFile(Nf4CredTypeProfileInfo profileEntry, String path) {
        boolean savedToFile = true;

        SdmHandler.gLogger.putt("saveProfile\n");

        // The JSON is regenerated first, so the file reflects the current formats rather than the
        // text that was last loaded.
        profileEntry.toJson();
        File myFile = new File(path);

        try {
            myFile.createNewFile();

            FileOutputStream fOut = new FileOutputStream(myFile, false);

            // getBytes encodes with the platform's default charset.
            fOut.write(profileEntry.getJson().getBytes());
            fOut.flush();
            fOut.close();

        } catch (IOException ex) {
            ex.printStackTrace();
            SdmHandler.gLogger.putt("File exception: %s\n", ex.toString());
            savedToFile = false;
        }

        return savedToFile;
    }

    /**
     * The list is cleared first, so a missing "Types" key leaves the profile with no formats. If
     * an element is not an object, getJSONObject throws, the loop stops, and the formats parsed
     * before it are kept.
     */
    public static final void parseFormats(Nf4CredTypeProfileInfo profileEntry) {
        profileEntry.clearFormats();

        try {

            JSONObject rootObj = new JSONObject(profileEntry.getJson());

            JSONArray types = rootObj.getJSONArray("Types");

            int typeCount = types.length();

            for (int i = 0; i < typeCount; i++) {
                parseFormat(types.getJSONObject(i), profileEntry);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
            SdmHandler.gLogger.putt("parseActions JSONObject constructor exception: %s\n", ex.toString());
        }
    }

    /**
     * The setters run in order, so a missing key keeps the fields read before it. For example, if
     * "platform" is absent, name and application are already set when this returns false.
     */
    public static final boolean parseProfile(Nf4CredTypeProfileInfo profileEntry) {
        boolean rc = true;

        try {

            JSONObject rootObj = new JSONObject(profileEntry.getJson());

            profileEntry.setName(rootObj.getString("name"));
            profileEntry.setApplication(rootObj.getString("application"));
            profileEntry.setPlatform(rootObj.getString("platform"));
            profileEntry.setApiVersion(rootObj.getString("apiVersion"));

        } catch (JSONException ex) {
            SdmHandler.gLogger.putt("parseProfile JSONObject constructor exception: %s\n", ex.toString());
            rc = false;
        }

        return rc;
    }

    /**
     * org.json's put drops a key whose value is null. So a profile with a null name is written
     * without "name", and parseProfile later rejects that text.
     */
    public static final void toJson(Nf4CredTypeProfileInfo profileEntry) {
        JSONObject profileJSONObj = new JSONObject();

        try {
            profileJSONObj.put("name", profileEntry.getName());
            profileJSONObj.put("application", profileEntry.getApplication());
            profileJSONObj.put("platform", profileEntry.getPlatform());
            profileJSONObj.put("apiVersion", profileEntry.getApiVersion());
            // The "Types" array is rebuilt from the format objects and not copied from the stored
            // json.
            profileJSONObj.put("Types", formatsToJson(profileEntry));

            profileEntry.setJson(profileJSONObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * readLine strips line breaks, so the resource's lines are joined with no separator before
     * parsing. An IOException is logged, and in that case the profile keeps whatever was set
     * before the failure.
     */
    public static final void loadDefaultProfile(Context context, Nf4CredTypeProfileInfo profileEntry) {

        InputStream inputStream = context.getResources().openRawResource(R.raw.defaul_nf4_cred_type);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();
        boolean loadedProfile = false;

        try {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
            }

            String jsonString = text.toString();

            if (jsonString.length() > 0) {
                SdmHandler.gLogger.putt("default WFR file loaded.\n");

                SdmHandler.gLogger.putt("profiles cleared\n");
                profileEntry.setJson(jsonString);
                loadedProfile = parseProfile(profileEntry);

                if (loadedProfile) {
                    parseFormats(profileEntry);
                    // The default is written to the regular path so that later loadProfile calls
                    // read the file instead of the resource.
                    saveToFile(profileEntry, ConstantsSdm.NF4_CREDENTIALS_TYPE_PROFILE_PATH);
                } else {
                    SdmHandler.gLogger.putt("Detected bad profile - terminated.\n");
                }
            } else {
                SdmHandler.gLogger.putt("no profiles loaded.\n");
            }

            buffreader.close();
            inputreader.close();
            inputStream.close();
        } catch (IOException ex) {
            SdmHandler.gLogger.putt("loadDefaultProfile: %s\n", ex.getMessage());
        }
    }

    /**
     * An entry is skipped, without touching the list, if "Type" is missing or "param" cannot be
     * read as an int. For example, {"Type":"LFTAG_EM4102","param":1} appends a format with value
     * 1.
     */
    public static final void parseFormat(JSONObject typeObj, Nf4CredTypeProfileInfo profileEntry) {
        HashMap<String, String> commandParams = new HashMap<String, String>();
        Nf4CredTypeBaseFormat format = null;

        String type = "";
        int value = 0;


        try {
            type = typeObj.getString("Type");
        } catch (JSONException ex) {
            ex.printStackTrace();
            SdmHandler.gLogger.putt("parseFormat JSONObject constructor exception: %s\n", ex.toString());
            return;
        }

        try {
            value = typeObj.getInt("param");
        } catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }

        format = Nf4CredTypeBaseFormat.createFormat(type, value);

        if (format != null)
            profileEntry.addFormat(format);
    }

    /**
     * Each format's JSON string is regenerated and then parsed back into an object. If
     * generateJson failed on a fresh format, getJson still returns "". new JSONObject("") then
     * throws, and that format is left out of the array.
     */
    public static final JSONArray formatsToJson(Nf4CredTypeProfileInfo profileEntry) {
        JSONArray formatArray = new JSONArray();
        String rawData = "";
        JSONObject rootObj;

        int formatCount = profileEntry.getFormatCount();

        for (int i = 0; i < formatCount; i++) {
            try {
                profileEntry.getFormat(i).generateJson();

                rawData = profileEntry.getFormat(i).getJson();

                rootObj = new JSONObject(rawData);

                formatArray.put(rootObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return formatArray;
    }
}
