/*
 * Works like MessageDialogActivitySDM, except that tapping OK first asks SdmSingleton to send a
 * scan command to the device named by the address extra, then closes. Each intent, from onCreate
 * or onNewIntent, passes through setupActivity, which stores the address in a field before
 * checking is_finish, so the click handler reads the address of the latest intent at tap time. An
 * is_finish of true, or an intent with no dialog_message, closes the screen; isActive is true
 * between onStart and onStop.
 */
package com.garrobex.serialdevicemanager.utilssio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;

public class MessageDialogActivityToStartSearchTagByOkTapSDM extends MainBroadcastActivity
{

    public static boolean isActive = false;
    /**
     * Overwritten by every setupActivity call, and null when the intent has no address extra.
     */
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conformation_dialog);
        SdmHandler.gLogger.putt("MessageDialogActivityToStartSearchTagByOkTapSDM.onCreate\n");

        setupActivity(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {   super.onNewIntent(intent);
        SdmHandler.gLogger.putt("MessageDialogActivityToStartSearchTagByOkTapSDM.onNewIntent\n");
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
        address = intent.getStringExtra("address");
        if (Finish)
        {   SdmHandler.gLogger.putt("MessageDialogActivityToStartSearchTagByOkTapSDM.finish1\n");
            MessageDialogActivityToStartSearchTagByOkTapSDM.this.finish();
        }
        else
        {   updateUI(intent);

        }
    }

    private void updateUI(Intent intent)
    {
        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        Button btnCancel = (Button) findViewById(R.id.btnOk);
         // Set again on every updateUI, replacing the earlier listener; since it reads the address
         // field rather than a captured value, it always acts on the latest address.
         btnCancel.setOnClickListener(new View.OnClickListener()
        {   @Override public void onClick(View view)
            {   if (address != null) {
                    SdmHandler.gLogger.putt("MessageDialogActivityToStartSearchTagByOkTapSDM.send scan\n");
                    SdmSingleton.getInstance().sendScanCommand(address);
                }
                MessageDialogActivityToStartSearchTagByOkTapSDM.this.finish(); }
        });

        String sShowErr = intent.getStringExtra("dialog_message");
        if (sShowErr!=null)
        {   tvMessage.setText(sShowErr); }
        else
        {   SdmHandler.gLogger.putt("MessageDialogActivitySDM.finish2\n");
            MessageDialogActivityToStartSearchTagByOkTapSDM.this.finish();
        }
    }
}
