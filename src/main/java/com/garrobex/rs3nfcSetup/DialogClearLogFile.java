/*
 * Shows a yes/no dialog. On yes it deletes the file the global logger writes to, records the
 * outcome through that logger and closes. On no it just closes.
 */
package com.garrobex.rs3nfcSetup;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class DialogClearLogFile extends AppCompatActivity implements View.OnClickListener {

    Button btn_clear_log_ok;
    Button btn_clear_log_no;
    String sdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clear_log_file);

        sdCard = "";

        btn_clear_log_ok = (Button) findViewById(R.id.btn_clear_log_ok);
        btn_clear_log_no = (Button) findViewById(R.id.btn_clear_log_no);

        btn_clear_log_ok.setOnClickListener(this);
        btn_clear_log_no.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_clear_log_ok:
                // The path comes from the shared logger, so this deletes whichever file
                // MainActivity.gLogger currently names.
                sdCard = MainActivity.gLogger.getFilename() ;
                File file = new File(sdCard);
                if(file.exists()) {
                    // len is the size in whole kilobytes by integer division, e.g. 5000 bytes
                    // gives 4. It is read before the delete because File.length returns 0 once the
                    // file is gone.
                    long len = Long.parseLong(String.valueOf(file.length() / 1024));
                    boolean isRemove = file.delete();
                    if (isRemove) {

                        MainActivity.gLogger.putt("************ delete log file(size = %d byte): %s\n", len, sdCard);
                    } else {
                        MainActivity.gLogger.putt("************ Not delete log file(size = %d byte): %s\n", len, sdCard);
                    }
                }

                // finish runs whether or not the file existed or was deleted.
                finish();
                break;
            case R.id.btn_clear_log_no:
                finish();
                break;
        }

    }

}
