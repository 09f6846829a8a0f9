/*
 * Converts profiles between JSON text and ProfileInfo, and moves that text to and from the profile
 * file and the bundled raw resource. Loading stores the text in the profile and runs parseHeader.
 * Only if all four header keys are present does it run parseFormats, which rebuilds the format
 * list from the Formats array through parseFormat and BaseFormat.createFormat. Saving runs the
 * reverse path: buildJson has every format generate its own JSON through formatsToJsonArray, and
 * the result is written over the file. JSON and I/O exceptions are caught here and become a false
 * result or a skipped format rather than reaching the caller.
 */
package com.garrobex.serialdevicemanager.pacsprofiles;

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

public class ProfileJSONHandler {

    //----------------------------------------
    public static final boolean loadProfileFromFile(ProfileInfo profile, String strName) {
        //----------------------------------------
        SdmHandler.gLogger.putt("loadProfiles" + "\n");
        // Stays false unless the file exists, has content and passes parseHeader.
        boolean bRet = false;
        int iRead = 0;
        FileInputStream fis = null;
        File file = null;
        file = new File(strName);

        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                // Reads in 1024-byte blocks until read returns -1; each block is decoded with the
                // platform default charset and appended.
                byte[] buffer = new byte[1024];
                String str = new String("");
                while (true) {
                    iRead = fis.read(buffer);
                    if (iRead <= 0) {
                        break;
                    }
                    str += new String(buffer, 0, iRead);
                }
                if (str.length() > 0) {
                    SdmHandler.gLogger.putt("PACS Profile file loaded." + "\n");

                    SdmHandler.gLogger.putt("profiles cleared" + "\n");
                    // The text must be stored first because both parse methods read it back
                    // through getJson.
                    profile.setJson(str);
                    boolean isGood = ProfileJSONHandler.parseHeader(profile);
                    if (isGood) {
                        // Errors inside the Formats array do not change the result; the header
                        // alone decides success.
                        ProfileJSONHandler.parseFormats(profile);
                        bRet = true;
                    } else {
                        SdmHandler.gLogger.putt("Detected bad profile - terminated." + "\n");
                        bRet = false;
                    }
                } else {
                    SdmHandler.gLogger.putt("no profiles loaded." + "\n");
                    bRet = false;
                }
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            SdmHandler.gLogger.putt("File exception: %s\n", e.toString());
        }
        return (bRet);
    }

    //----------------------------------------
    public static final boolean saveProfileToFile(ProfileInfo profile, String strName) {
        //----------------------------------------
        SdmHandler.gLogger.putt("saveProfile" + "\n");
        // Rebuilds the json text from the fields first, so the file reflects the current formats
        // rather than the text last loaded.
        profile.buildJson();
        File file = new File(strName);
        boolean bRet = true;

        try {
            file.createNewFile();
            // Passing false truncates the file, so old content is replaced, not appended to.
            FileOutputStream fop = new FileOutputStream(file, false);
            fop.write(profile.getJson().getBytes());

            fop.flush();
            fop.close();
        } catch (IOException e) {
            e.printStackTrace();
            SdmHandler.gLogger.putt("File exception: %s\n", e.toString());
            bRet = false;
        }
        return (bRet);
    }

    //----------------------------------------
    public static final void loadDefaultProfile(Context context, ProfileInfo profile) {
        //----------------------------------------
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        inputStream = context.getResources().openRawResource(R.raw.defaul_nf4_pacs);
        inputStreamReader = new InputStreamReader(inputStream);
        bufferedReader = new BufferedReader(inputStreamReader);
        String str;
        StringBuilder builder = new StringBuilder();
        try {
            while ((str = bufferedReader.readLine()) != null) {
                // Line breaks are dropped when joining lines; JSON needs none between tokens and
                // allows none inside strings.
                builder.append(str);
            }
            if (builder.length() > 0) {
                SdmHandler.gLogger.putt("default WFR file loaded." + "\n");

                SdmHandler.gLogger.putt("profiles cleared" + "\n");
                profile.setJson(builder.toString());
                boolean isGood = ProfileJSONHandler.parseHeader(profile);
                if (isGood) {
                    ProfileJSONHandler.parseFormats(profile);
                    // Writes the parsed default to the profile file, so the next loadProfile finds
                    // a file and can take the merge path.
                    ProfileJSONHandler.saveProfileToFile(profile, ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH);
                } else {
                    SdmHandler.gLogger.putt("Detected bad profile - terminated." + "\n");
                }
            } else {
                SdmHandler.gLogger.putt("no profiles loaded.\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
        }
    }

    //----------------------------------------
    public static final void readDefaultProfile(Context context, ProfileInfo profile) {
        //----------------------------------------
        InputStream inputStream = null;
        // Reads and parses exactly as loadDefaultProfile does but never saves, so mergeProfiles
        // can compare against the bundled default without touching the file.
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        inputStream = context.getResources().openRawResource(R.raw.defaul_nf4_pacs);
        inputStreamReader = new InputStreamReader(inputStream);
        bufferedReader = new BufferedReader(inputStreamReader);
        String str;
        StringBuilder builder = new StringBuilder();
        try {
            while ((str = bufferedReader.readLine()) != null) {
                builder.append(str);
            }
            if (builder.length() > 0) {
                SdmHandler.gLogger.putt("loadDefaultProfile WFR file loaded." + "\n");

                SdmHandler.gLogger.putt("profiles cleared" + "\n");
                profile.setJson(builder.toString());
                boolean isGood = ProfileJSONHandler.parseHeader(profile);
                if (isGood) {
                    ProfileJSONHandler.parseFormats(profile);
                     } else {
                    SdmHandler.gLogger.putt("Detected bad profile - terminated." + "\n");
                }
            } else {
                SdmHandler.gLogger.putt("no profiles loaded.\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
        }
    }

    //----------------------------------------
    public static final void buildJson(ProfileInfo profile) {
        //--------------------------------
        JSONObject jsonProfile = new JSONObject();

        try {
            // Writes the same keys that parseHeader and parseFormats read, so a saved profile
            // loads back.
            jsonProfile.put("name", profile.getName());
            jsonProfile.put("application", profile.getApplication());
            jsonProfile.put("platform", profile.getPlatform());
            jsonProfile.put("apiVersion", profile.getApiVersion());
            JSONArray jsonGroups = formatsToJsonArray(profile);
            jsonProfile.put("Formats", jsonGroups);
            // Set only when every put succeeds; on a JSONException, json keeps its previous text.
            profile.setJson(jsonProfile.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------
    public static final void parseFormats(ProfileInfo profile) {
        //--------------------------------
        profile.clearFormats();
        // The list was cleared just before, so parsing replaces it; a JSONException part-way
        // leaves only the formats added before it.
        try {
            // Main structure
            JSONObject jsonProfile = new JSONObject(profile.getJson());
            // Formats
            JSONArray jsonSets = jsonProfile.getJSONArray("Formats");
            for (int s = 0, count = jsonSets.length(); s < count; s++) {
                // Each format
                JSONObject jsonGroup = jsonSets.getJSONObject(s);
                parseFormat(jsonGroup, profile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SdmHandler.gLogger.putt("parseActions JSONObject constructor exception: %s\n", e.toString());
        }
    }

    //----------------------------------------
    public static final boolean parseHeader(ProfileInfo profile) {
        //--------------------------------
        boolean ret = true;
        try {
            JSONObject jsonProfile = new JSONObject(profile.getJson());

            // getString throws when a key is absent, so all four keys are required; fields set
            // before the missing key keep their new values.
            profile.setName(jsonProfile.getString("name"));
            profile.setApplication(jsonProfile.getString("application"));
            profile.setPlatform(jsonProfile.getString("platform"));
            profile.setApiVersion(jsonProfile.getString("apiVersion"));
        } catch (JSONException e) {
            SdmHandler.gLogger.putt("parseProfile JSONObject constructor exception: %s\n", e.toString());
            ret = false;
        }
        return ret;
    }

    //----------------------------------------
    public static final void parseFormat(JSONObject format, ProfileInfo profile) {
        //--------------------------------
        JSONArray jsonActions = null;
        // Merges the parameters of every object in the params array into one map; a key repeated
        // in a later object overwrites the earlier value.
        HashMap<String, String> hmParams = new HashMap<>();
        String strActionType;
        try {
            strActionType = format.getString("Format");
        } catch (JSONException e) {
            e.printStackTrace();
            SdmHandler.gLogger.putt("parseFormat JSONObject constructor exception: %s\n", e.toString());
            // A format without a Format string is skipped, not added.
            return;
        }
        try {
            jsonActions = format.getJSONArray("params");
        } catch (JSONException e) {
            // params not found
            e.printStackTrace();
            // Likewise, a format without a params array is skipped.
            return;
        }
        try {
            for (int a = 0, count2 = jsonActions.length(); a < count2; a++) {
                // Each params object
                JSONObject jsonParam = jsonActions.getJSONObject(a);
                JSONArray jsonParams = jsonParam.names();
                for (int p = 0; p < jsonParams.length(); p++) {
                    String strKey = jsonParams.getString(p);
                    String strValue = jsonParam.getString(strKey);
                    hmParams.put(strKey, strValue);
                }
            }

            // The width comes from the first two characters of the Format name: "26-bit" gives 26
            // and "37-bit" gives 37, while "8-bit" gives "8-", which fails to parse, so that
            // format is skipped.
            if (strActionType.length() >= 2) {
                String strType = strActionType.substring(0, 2);

                BaseFormat baseFormat = null;
                try {
                    // createFormat is static, so the call does not depend on the variable's value.
                    // A NumberFormatException from the width or from missing start_bit or
                    // bit_count values drops only this format.
                    baseFormat = baseFormat.createFormat(Integer.parseInt(strType), hmParams);
                    if (baseFormat != null) {
                        profile.addFormat(baseFormat);
                    }
                } catch (NumberFormatException ex) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SdmHandler.gLogger.putt("parseAction JSONObject constructor exception: %s\n", e.toString());
        }
    }

    //----------------------------------------
    public static final JSONArray formatsToJsonArray(ProfileInfo profile) {
        //--------------------------------
        JSONArray ret = new JSONArray();

        // Each format regenerates its JSON here, so changes made through BaseFormat setters are
        // included.
        int count = profile.getFormatCount();
        SdmHandler.gLogger.putt("PACSProfileEngine. generateFormats %d\n", count);
        for (int i = 0; i < count; i++) {
            try {
                profile.getFormat(i).generateJson();
                String strAction = profile.getFormat(i).getJson();
                SdmHandler.gLogger.putt("PACSProfileEngine. generateFormats %s\n", strAction);
                // The text is parsed back into an object so it nests as JSON rather than as a
                // quoted string; a format whose text fails to parse is skipped and the rest are
                // still written.
                JSONObject p = new JSONObject(strAction);
                ret.put(p);
            } catch (JSONException e) {
                SdmHandler.gLogger.putt("PACSProfileEngine. generateFormats JSONException\n");
                e.printStackTrace();
            }
        }
        return ret;
    }

    //----------------------------------------
    // All params go into a single object wrapped in an array.
    public static final String paramsToJson(HashMap<String, String> hmParams) {
        ///--------------------------------
        JSONArray ret = new JSONArray();
        String[] arrBuf = new String[hmParams.size()];
        String[] arrKeys = hmParams.keySet().toArray(arrBuf);
        JSONObject p = new JSONObject();
        // Every key becomes a member of the single object p; an empty map gives "[{}]".
        for (String key : arrKeys) {
            String strValue = hmParams.get(key);
            try {
                p.put(key, strValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ret.put(p);
        return ret.toString();
    }
}
