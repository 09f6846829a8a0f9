/*
 * Shows the text of the dialog_message extra with an OK button that closes the screen. onCreate
 * and onNewIntent both route the intent through setupActivity, so a running instance is refreshed
 * in place: an is_finish extra of true closes it, otherwise updateUI shows the new text, and an
 * intent without a message also closes it. The static isActive flag is true between onStart and
 * onStop, for other code to check whether the dialog is visible.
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

public class MessageDialogActivitySDM extends MainBroadcastActivity
{

    /**
     * Static, so any code can read it without holding a reference to the activity.
     */
    public static boolean isActive = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conformation_dialog);
        SdmHandler.gLogger.putt("MessageDialogActivitySDM.onCreate\n");

        setupActivity(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {   super.onNewIntent(intent);
        SdmHandler.gLogger.putt("MessageDialogActivitySDM.onNewIntent\n");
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
        {   SdmHandler.gLogger.putt("MessageDialogActivitySDM.finish1\n");
            MessageDialogActivitySDM.this.finish();
        }
        else
        {   updateUI(intent);

        }
    }

    private void updateUI(Intent intent)
    {
        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        Button btnCancel = (Button) findViewById(R.id.btnOk);
         btnCancel.setOnClickListener(new View.OnClickListener()
        {   @Override public void onClick(View view)
            {   MessageDialogActivitySDM.this.finish(); }
        });

        String sShowErr = intent.getStringExtra("dialog_message");
        // A missing message closes the dialog instead of showing an empty one.
        if (sShowErr!=null)
        {   tvMessage.setText(sShowErr); }
        else
        {   SdmHandler.gLogger.putt("MessageDialogActivitySDM.finish2\n");
            MessageDialogActivitySDM.this.finish();
        }
    }
}
