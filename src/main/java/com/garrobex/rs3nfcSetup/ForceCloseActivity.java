/*
 * Crash report screen, started by GlobalExceptionHandler with the device id and log path as
 * extras. Yes loads the saved user name, asks for one if it is empty, then asks for a log password
 * that must differ from the name; an equal password sends the user back to the name prompt. With a
 * valid pair it zips the log and a logcat dump into a timestamped file and starts the upload
 * screen with request code 7. onActivityResult then finishes, or shows an alert that finishes on
 * OK. No just finishes.
 */
package com.garrobex.rs3nfcSetup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garrobex.serialdevicemanager.utilssio.Zipper;

import java.util.Calendar;

public class ForceCloseActivity extends AppCompatActivity {
	private static final String TAG = "RS3 NFC Setup";

	private String m_strDeviceId;
	private String m_strLogname ;
    private String m_strIslLogin ;
    private String m_strLogPassword;

    private AlertDialog.Builder dlgAskLogPassword = null;
    private AlertDialog.Builder dlgAskIslLogin = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forcecloseactivity);

		Intent intent = this.getIntent();
		// GlobalExceptionHandler supplies deviceid and logname but no isl_user, so m_strIslLogin
		// starts null, and loadPref below replaces it with the saved name or an empty string.
		m_strDeviceId = intent.getStringExtra("deviceid");
		m_strLogname = intent.getStringExtra("logname");
        m_strIslLogin = intent.getStringExtra("isl_user");
        
        if(MainActivity.gLogger != null) {
        	MainActivity.gLogger.putt("RegisterActivity.onCreate\n");
        }
        Log.i(TAG, "ForceClose.onCreate");

        loadPref();

		Button buttonYes = (Button)findViewById(R.id.buttonYes);
		buttonYes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
                Log.i(TAG, "Yes");
                // The saved name is reloaded on each tap, so a name stored by an earlier attempt
                // in this screen skips the name prompt.
                loadPref();
                if (m_strIslLogin == null || m_strIslLogin.length() == 0) {
                    askForIslLogin();
                } else {
                    doSendLog();
                }
            }
		});

		Button buttonNo = (Button)findViewById(R.id.buttonNo);
		buttonNo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.i(TAG, "No");
                finish();
            }
		});
	}

    /**
     * An empty entry only shows a toast and stops the flow until Yes is tapped again. A non-empty
     * entry is saved before the password step, so later attempts reuse it.
     */
    private void askForIslLogin() {
        final EditText editPassword = new EditText(this);
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT);

        dlgAskIslLogin = new AlertDialog.Builder(this);
        dlgAskIslLogin.setCancelable(true);
        dlgAskIslLogin.setView(editPassword);

        dlgAskIslLogin.setMessage("Please enter a name to associate with log files");

        dlgAskIslLogin.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                m_strIslLogin = editPassword.getText().toString();
                if (m_strIslLogin == null || m_strIslLogin.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Name is required to send log.", Toast.LENGTH_LONG).show();
                } else {
                    savePref();
                    doSendLog();
                }
            }
        });

        dlgAskIslLogin.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ;
            }
        });

        dlgAskIslLogin.show();
    }
    void savePref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("username", m_strIslLogin);
        // commit writes synchronously, so the name is stored before doSendLog opens its dialog.
        prefEditor.commit();
    }

    void loadPref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key yields an empty string, which the Yes handler treats the same as null.
        m_strIslLogin = prefs.getString("username", "");
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    private void doSendLog() {
        final EditText editPassword = new EditText(this);
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        dlgAskLogPassword = new AlertDialog.Builder(this);
        dlgAskLogPassword.setCancelable(true);
        dlgAskLogPassword.setView(editPassword);

        dlgAskLogPassword.setMessage("Please enter password for Log");

        dlgAskLogPassword.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                m_strLogPassword = editPassword.getText().toString();
                // The comparison is exact and case-sensitive. On a match the name prompt
                // reappears, and its OK overwrites the saved name.
                if (m_strLogPassword.contentEquals(m_strIslLogin)) {
                    Toast.makeText(ForceCloseActivity.this, "Cloud-In-Hand login must be different from log upload password",
                            Toast.LENGTH_LONG).show();
                    askForIslLogin();
                } else {
                    // Zip the log with logcat output and show the upload screen
                    String strTimeStamp;
                    Calendar c = Calendar.getInstance();
                    // Six reads of the same Calendar give a stamp shaped yyyyMMdd_HHmmss, with
                    // month, day, hour, minute and second zero-padded to two digits.
                    strTimeStamp = String.format("%tY%tm%td_%tH%tM%tS", c, c, c, c, c, c);
                    // This keeps only the file name after the last slash. With no slash,
                    // lastIndexOf returns -1 and the whole string is kept.
                    String strLogName = m_strLogname.substring(m_strLogname.lastIndexOf("/") + 1);
                    Log.i(TAG, "log name: " + strLogName);
                    // replace changes every ".txt" in the assembled path, so a log named
                    // RS3_NFC_Setup.txt yields <files
                    // dir>/Crash_<deviceid>_<stamp>_RS3_NFC_Setup.zip.
                    String strZipName = String.format("%s/Crash_%s_%s_%s",
                            getExternalFilesDir(null).getAbsolutePath(), m_strDeviceId, strTimeStamp, strLogName)
                            .replace(".txt", ".zip");
                    Log.i(TAG, "zip name: " + strZipName);
                    // The zip lists Logcat.txt from the app's external files directory as its
                    // second entry, so the dump is requested before zipping.
                    MainActivity.doWriteLogcat("Logcat.txt");
                    Zipper.addToZip(new String[]{
                            m_strLogname,
                            getExternalFilesDir(null).getAbsolutePath() + "/Logcat.txt",
                    }, strZipName);


                    // The logger is reopened on its current file name before control moves to the
                    // upload screen.
                    MainActivity.gLogger.open(MainActivity.gLogger.getFilename(), true);
                    doShowUploadFile(strZipName);

                }
            }
        });

        dlgAskLogPassword.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ;
            }
        });

        dlgAskLogPassword.show();
    }

    void doShowUploadFile(String strFilename) {
        Intent i = new Intent(ForceCloseActivity.this, iScanListUploadFileActivity.class);
        Bundle b = new Bundle();
        // The password, zip path and user name travel to the upload screen as extras under these
        // three keys.
        b.putString("log_password", m_strLogPassword);
        b.putString("log_name", strFilename);
        b.putString("isl_login", m_strIslLogin);

        i.putExtras(b);
        startActivityForResult(i, 7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 7, started by doShowUploadFile, is handled. The result carries msg and
		// upload_ok, and a missing upload_ok counts as a failure.
		if(requestCode == 7) {
	        String strMsg;
	        if (data != null) {
	            strMsg = data.getStringExtra("msg");
	            boolean bUploadPass = data.getBooleanExtra("upload_ok", false);
	            // A failure keeps the screen open behind an alert whose OK finishes it; a success
	            // or a null result finishes at once.
	            if (!bUploadPass) {
	                showAlert("RS3 NFC Setup", strMsg);
                } else {
                    Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                finish();
            }
		}
    }
    private void showAlert(String strTitle, String strMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle);
        builder.setMessage(strMsg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.show();
    }
}
