/*
 * Base activity for the app's screens. On creation it makes sure the shared SdmHandler logger
 * exists, finishes itself if RootActivity.isCreated is false, and listens for the local
 * "com.garrobex.init_deinit" broadcast. Receiving action 0 or 1 closes the activity. Any other
 * value, or a missing extra (read as -1), is ignored. The receiver is unregistered in onDestroy.
 */
package com.garrobex.serialdevicemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.loggerlib.Logger;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class MainBroadcastActivity extends AppCompatActivity {
  class InitDeinitBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The intent filter below registers only this action, so the check always passes for
      // delivered intents.
      if (intent.getAction().equals("com.garrobex.init_deinit")) {
        int i = intent.getIntExtra("action", -1);
        if (i == 0) {
          SdmHandler.gLogger.putt("MainBroadcastActivity.BCAST_INIT_DEINIT SDM 0\n");
          Log.d("SDM", "BCAST_INIT_DEINIT SDM 0 <-");
          MainBroadcastActivity.this.finish();
        } else if (i == 1) {
          SdmHandler.gLogger.putt("MainBroadcastActivity.BCAST_INIT_DEINIT SDM 1\n");
          Log.d("SDM", "BCAST_INIT_DEINIT SDM 1 <-");
          MainBroadcastActivity.this.finish();
        }
      }
    }
  }

  InitDeinitBroadcastReceiver broadcastreceiver;

  @Override
  public void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // Subclasses log through SdmHandler.gLogger without null checks, so it is created here if
    // nothing else has created it.
    if (SdmHandler.gLogger == null) {
      SdmHandler.gLogger = new Logger();
      SdmHandler.gLogger.putt("MainBroadcastActivity. new Logger()!?!??!\n");
    }

    if (RootActivity.isCreated) {
      SdmHandler.gLogger.putt("MainBroadcastActivity.onCreate root activity is created\n");
    } else {
      SdmHandler.gLogger.putt("MainBroadcastActivity.onCreate root activity is killed, finish this one\n");
      // finish() only schedules the close. The receiver below is still registered, and a
      // subclass's onCreate keeps running after super.onCreate returns.
      finish();
    }

    broadcastreceiver = new InitDeinitBroadcastReceiver();
    IntentFilter intentFilter = new IntentFilter("com.garrobex.init_deinit");
    LocalBroadcastManager.getInstance(this).registerReceiver(broadcastreceiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (broadcastreceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastreceiver);
      this.broadcastreceiver = null;
    }
  }
}
