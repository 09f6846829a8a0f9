/*
 * Shows the dialog_message text with Cancel and Settings buttons. Every intent, from onCreate or
 * onNewIntent, goes through setupActivity: is_finish true closes the screen, otherwise updateUI
 * sets the text and rebinds both buttons around that intent's device address. Settings opens
 * DeviceSettingsActivity for that address and leaves this dialog open, while Cancel closes it.
 * isActive is true between onStart and onStop.
 */
package com.garrobex.serialdevicemanager.utilssio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.DeviceSettingsActivity;
import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class MessageDialogWithOpenSettingsActivitySDM extends MainBroadcastActivity
{

    public static boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conformation_dialog_with_open_settings);
        SdmHandler.gLogger.putt("MessageDialogWithOpenSettingsActivitySDM.onCreate\n");
        setupActivity(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {   super.onNewIntent(intent);
        SdmHandler.gLogger.putt("MessageDialogWithOpenSettingsActivitySDM.onNewIntent\n");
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
        boolean Finish = intent.getBooleanExtra("is_finish", false);
        if (Finish)
        {   SdmHandler.gLogger.putt("MessageDialogWithOpenSettingsActivitySDM.finish1\n");
            MessageDialogWithOpenSettingsActivitySDM.this.finish();
        }
        else
        {   updateUI(intent);

        }
    }

    private void updateUI(Intent intent)
    {
        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        // Read under the key Address with a capital A, while the settings screen receives it under
        // address in lower case, so a sender must use the capital form here.
        final String address = intent.getStringExtra("Address");
        btnCancel.setOnClickListener(new View.OnClickListener()
        {   @Override public void onClick(View view)
            {   MessageDialogWithOpenSettingsActivitySDM.this.finish(); }
        });

         Button btnettings = (Button) findViewById(R.id.btnSettings);
        btnettings.setOnClickListener(new View.OnClickListener()
        {   @Override public void onClick(View view)
        {   if (address != null)
            {
                Intent openSettings = new Intent(MessageDialogWithOpenSettingsActivitySDM.this, DeviceSettingsActivity.class);
                openSettings.putExtra("address", address);
                // FLAG_ACTIVITY_SINGLE_TOP hands the intent to an existing DeviceSettingsActivity
                // at the top of the task through onNewIntent instead of stacking a second one;
                // FLAG_ACTIVITY_NEW_TASK lets the platform place it in a new or matching task.
                openSettings.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // No finish() follows, so opening settings does not close this dialog.
                MessageDialogWithOpenSettingsActivitySDM.this.startActivity(openSettings);
            }
         }
        });


        String sShowErr = intent.getStringExtra("dialog_message");
        if (sShowErr!=null)
        {   tvMessage.setText(sShowErr); }
        else
        {   SdmHandler.gLogger.putt("MessageDialogWithOpenSettingsActivitySDM.finish2\n");
            MessageDialogWithOpenSettingsActivitySDM.this.finish();
        }
    }
}
