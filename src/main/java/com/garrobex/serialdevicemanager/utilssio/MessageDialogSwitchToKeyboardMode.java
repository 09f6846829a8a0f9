/*
 * Shows the dialog_message text with two choices for the device named by the address extra:
 * disconnect it, or switch it to keyboard mode through SdmSingleton. Unlike the other dialogs here
 * it has no is_finish handling; each intent from onCreate or onNewIntent rebuilds both click
 * handlers around that intent's address, and an intent with no message closes the screen. isActive
 * is true between onStart and onStop.
 */
package com.garrobex.serialdevicemanager.utilssio;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;

public class MessageDialogSwitchToKeyboardMode extends MainBroadcastActivity
{

    public static boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_dialog_switch_to_keyboard_mode);
        SdmHandler.gLogger.putt("MessageDialogSwitchToKeyboardMode.onCreate\n");
        setupActivity(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {   super.onNewIntent(intent);
        SdmHandler.gLogger.putt("MessageDialogSwitchToKeyboardMode.onNewIntent\n");
        setupActivity(intent);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isActive = false;
    }

    private void setupActivity(Intent intent)
    {
         TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        // Final local captured by both lambdas, so each intent's handlers act on that intent's
        // address.
        final String address = intent.getStringExtra("address");
        SdmHandler.gLogger.putt("MessageDialogSwitchToKeyboardMode.setupActivity. Addr: %s\n", address);

        Button btnDisconnect = (Button) findViewById(R.id.btnDisconnect);
        btnDisconnect.setOnClickListener(view ->
        {
            if (address != null) {
                SdmHandler.gLogger.putt("MessageDialogSwitchToKeyboardMode.send disconnect\n");
                SdmSingleton.getInstance().disconnect( address );
            }
            // Disconnect closes the dialog whether or not an address was given.
            MessageDialogSwitchToKeyboardMode.this.finish();
        });

        Button btnSwitch = (Button) findViewById(R.id.btnSwitch);

        btnSwitch.setOnClickListener(view ->
        {
            // Switch closes the dialog only when there is an address; without one a tap does
            // nothing and the dialog stays open.
            if (address != null)
            {   SdmHandler.gLogger.putt("MessageDialogSwitchToKeyboardMode.send SwitchToKeyboardMode\n");
                SdmSingleton.getInstance().setKeyboardMode( address,1 );
                MessageDialogSwitchToKeyboardMode.this.finish();
            }
         });

        String sShowErr = intent.getStringExtra("dialog_message");
        // A missing message closes the screen before any button can be tapped.
        if (sShowErr!=null)
        {   tvMessage.setText(sShowErr); }
        else
        {   SdmHandler.gLogger.putt("MessageDialogWithOpenSettingsActivitySDM.finish2\n");
            MessageDialogSwitchToKeyboardMode.this.finish();
        }
    }



}
