/*
 * Keeps a single shared engine that owns one credential type profile. loadProfile reads the
 * profile from the fixed storage path. If that fails, it falls back to the bundled default
 * resource, and the default load also writes that profile back to the path. saveProfile
 * regenerates the JSON from the current formats and overwrites the file.
 */
package com.garrobex.serialdevicemanager.nf4credentialsprofile;

import android.content.Context;

import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Nf4CredTypeProfileEngine {
    /**
     * The instance is created lazily on the first getInstance call, and nothing synchronizes that
     * creation.
     */
    static Nf4CredTypeProfileEngine instance;

    Context context= null;
    public Nf4CredTypeProfileInfo profileInfo = new Nf4CredTypeProfileInfo();

    /**
     * The caller's context goes to the format class's static handler, while the engine keeps the
     * application context for itself. A null context throws at getApplicationContext.
     */
    private Nf4CredTypeProfileEngine(Context context)
    {
        List clist = Collections.synchronizedList(new ArrayList());
        this.context= null;
        Nf4CredTypeBaseFormat.setHandler(context);
        this.context= context.getApplicationContext();
    }

    public static Nf4CredTypeProfileEngine getInstance(Context context)
    {
        // Only the first call's context is used. Later arguments are ignored once the instance
        // exists.
        if(instance== null)
            instance= new Nf4CredTypeProfileEngine(context);
        return instance;
    }

    public void loadProfile()
    {
        SdmHandler.gLogger.putt("Nf4CredTypeProfileEngine.try load profile from folder\n");
        // This returns false when the file is missing, is empty, cannot be read, or lacks any of
        // the four header strings.
        boolean rc = Nf4CredTypeProfileJSONHandler.loadFromFile(profileInfo, ConstantsSdm.NF4_CREDENTIALS_TYPE_PROFILE_PATH);
        SdmHandler.gLogger.putt("Nf4CredTypeProfileEngine.try load profile from folder %B\n", rc);
        if(!rc)
        {
            SdmHandler.gLogger.putt("Nf4CredTypeProfileEngine.try load default profile\n");
            loadDefaultProfile();
        }
    }

    public void saveProfile()
    {
        // The boolean result is ignored, so a failed write goes unnoticed here apart from the
        // handler's log.
        Nf4CredTypeProfileJSONHandler.saveToFile(profileInfo, ConstantsSdm.NF4_CREDENTIALS_TYPE_PROFILE_PATH);
    }

    private void loadDefaultProfile()
    {
        Nf4CredTypeProfileJSONHandler.loadDefaultProfile(context, profileInfo);
    }


}
