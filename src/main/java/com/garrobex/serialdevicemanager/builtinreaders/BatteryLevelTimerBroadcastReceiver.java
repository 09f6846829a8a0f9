/*
 * Handles the battery-check timer broadcast by asking the built-in reader manager, fetched from
 * SdmSingleton, to check the battery level. When the singleton or its manager is null, the
 * broadcast is only logged.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;

public class BatteryLevelTimerBroadcastReceiver extends BroadcastReceiver {
    public static final String BUILTIN_BATTERY_LAVEL_TIMER = "battery_level_checking_timer";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SDM", "BatteryLevelTimerBroadcastReceiver");
        if( SdmSingleton.getInstance() != null) {
            Log.d("SDM", "BatteryLevelTimerBroadcastReceiver sdm not null");
            BuiltInReaderManager builtinManager = SdmSingleton.getInstance().getBuildInReaderManager();
            if( builtinManager != null) {
                Log.d("SDM", "BatteryLevelTimerBroadcastReceiver builtinManager not null");
                builtinManager.checkBatteryLevel();
            }
        }
    }
}
