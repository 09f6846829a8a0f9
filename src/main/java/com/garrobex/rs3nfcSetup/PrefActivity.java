/*
 * Shows the settings screen from the settings XML and runs a log-upload flow from its "send_log"
 * entry. A click opens the name dialog when no name is stored under "username" in the default
 * shared preferences, and otherwise goes straight to the password dialog. The name dialog can also
 * attach an extra file picked from external storage. Once a password is accepted, doSendLog closes
 * the shared logger, zips the log, the logcat file and any picked file, reopens the logger and
 * starts the upload activity for a result. onActivityResult then shows the upload message and, on
 * success, offers to clear the log file.
 */
package com.garrobex.rs3nfcSetup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.loggerlib.LoggerSinglton;
import com.garrobex.serialdevicemanager.utilssio.Zipper;

import java.io.File;
import java.util.Calendar;

public class PrefActivity extends PreferenceActivity {
	private AlertDialog.Builder dlgAskIslLogin = null;
	/**
	 * Name tied to uploaded logs. It is loaded from and saved to the "username" preference, and an
	 * empty value means the name dialog must be shown before the password dialog.
	 */
	private String m_strIslLogin = "";
	private final Preference.OnPreferenceClickListener onPreferenceClickListener = null;
	String isl_loglogin = "Log";
	String isl_logpassword = "";
	String isl_logname = "";
	String m_strZipFile = ""; // this is zip file name to send
	final String isl_devicetype = "Android";
	String strMD5 = "MD5";

	/**
	 * Created once in onCreate and reused by askForLogPassword, which sets its view, message and
	 * buttons again on every call.
	 */
	AlertDialog.Builder dlgAskLogPassword = null;

	EditTextPreference EP_username;
	CheckBoxPreference PrefAutoreconnect_ble;
	Preference Pref_seng_log;		// send log button

	/**
	 * Request code that onActivityResult matches to recognise the return from the upload activity.
	 */
	protected static final int REQUEST_SEND_LOG = 0;	// after send file user is notifed
	/**
	 * Built in onCreate to target the upload activity; doSendLog adds the zip path, password and
	 * name as extras before starting it.
	 */
	Intent intent_send_log;

	/**
	 * Label inside the current name dialog. It is reassigned by each askForIslLogin call, so a
	 * later file pick updates the newest dialog.
	 */
	TextView tvHWGFileName;
	/**
	 * Optional extra file added to the zip by doSendLog. Once picked, it stays set for the life of
	 * this activity.
	 */
	File hwgFileToSendToServer;

	/**
	 * A preference value change listener that updates the preference's summary
	 * to reflect its new value.
	 */
	private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			String stringValue = value.toString();

			// Only ringtone preferences get a new summary here; any other preference keeps its
			// summary, and every change is accepted by returning true.
			if (preference instanceof RingtonePreference) {
				// For ringtone preferences, look up the correct display value
				// using RingtoneManager.
				if (TextUtils.isEmpty(stringValue)) {
					// Empty values correspond to 'silent' (no ringtone).
					preference.setSummary(R.string.pref_ringtone_silent);

				} else {
					Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));

					if (ringtone == null) {
						// Clear the summary if there was a lookup error.
						preference.setSummary(null);
					} else {
						// Set the summary to reflect the new ringtone display
						// name.
						String name = ringtone.getTitle(preference.getContext());
						preference.setSummary(name);
					}
				}
			}

			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		// The logger is a shared static held by MainActivity, so it is created here if needed
		// before the putt calls below use it.
		if (MainActivity.gLogger == null) {
			MainActivity.gLogger = LoggerSinglton.getInstance();
		}

		MainActivity.gLogger.putt("PrefActivity: onCreate\n");

		intent_send_log = new Intent(this, iScanListUploadFileActivity.class);
		dlgAskLogPassword = new AlertDialog.Builder(this);

		// The stored name must be loaded before the click handler below reads m_strIslLogin.
		loadPref();

		Pref_seng_log = findPreference("send_log");
		Pref_seng_log.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				MainActivity.gLogger.putt("PrefActivity onPreferenceClick\n");
				if (TextUtils.isEmpty(m_strIslLogin)) {
					askForIslLogin();
				} else {
					askForLogPassword();
				}
				return true;
			}
		});
	}

	/**
	 * Writes the current name synchronously with commit, so that loadPref on a later onCreate
	 * reads it back.
	 */
	void savePref() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("username", m_strIslLogin);
		editor.commit();

	}

	/**
	 * A missing key gives an empty string, which makes the next send click open the name dialog.
	 */
	void loadPref() {
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		m_strIslLogin = prefs.getString("username", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.gLogger.putt("PrefActivity: onDestroy\n");
	}

	@Override
	protected void onStart() {
		super.onStart();
		MainActivity.gLogger.putt("PrefActivity: onStart\n");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.gLogger.putt("PrefActivity: onResume\n");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainActivity.gLogger.putt("PrefActivity: onPause\n");
	}

	/**
	 * Read-only media also counts as readable, because the file picker only reads.
	 */
	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Opens a file picker rooted at a DIR folder on external storage and passes the chosen file to
	 * onHWGFileSelected. If storage is not mounted, only a toast is shown.
	 */
	private void selectHWGFile() {
		File mPath;

		if (isExternalStorageReadable() == true) {
			MainActivity.gLogger.putt("Main: open dialog for hwg file. isExternalStorageReadable=true\n");
			mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
			FileDialog fileDialog = new FileDialog(this, mPath);
			fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
				public void fileSelected(File file) {
					onHWGFileSelected(file);
				}
			});
			fileDialog.showDialog();
		} else {
			Toast.makeText(this, "Could not open the External Storage!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Keeps the picked file for doSendLog and, when the name dialog's label exists, shows the file
	 * name in it.
	 */
	private void onHWGFileSelected(File f) {
		hwgFileToSendToServer = f;
		if (tvHWGFileName != null) {
			tvHWGFileName.setVisibility(View.VISIBLE);
			tvHWGFileName.setText(hwgFileToSendToServer.getName());
		}
	}

	/**
	 * Attaches the summary listener and runs it once with the stored string value, which is empty
	 * when unset, so the summary is filled in before any change.
	 */
	private static void bindPreferenceSummaryToValue(Preference preference) {
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

		// Trigger the listener immediately with the preference's
		// current value.
		sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
				PreferenceManager
						.getDefaultSharedPreferences(preference.getContext())
						.getString(preference.getKey(), ""));
	}

	/**
	 * Builds a new name dialog on each call. Its OK button stores a non-empty name and moves on to
	 * the password dialog; an empty entry only shows a toast and ends the flow.
	 */
	private void askForIslLogin() {
		View promptsView;
		LayoutInflater inflater = LayoutInflater.from(this);
		promptsView = inflater.inflate(R.layout.log_enter_name, null, false);

		final EditText editPassword = (EditText) promptsView.findViewById(R.id.edtName);
		Button hwgFileButton = (Button) promptsView.findViewById(R.id.btnHWG);
		tvHWGFileName = (TextView) promptsView.findViewById(R.id.tvFile);

		hwgFileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectHWGFile();
			}
		});

		editPassword.setInputType(InputType.TYPE_CLASS_TEXT);

		dlgAskIslLogin = new AlertDialog.Builder(this);
		dlgAskIslLogin.setCancelable(true);
		dlgAskIslLogin.setView(promptsView);
		dlgAskIslLogin.setMessage("Please enter a name to associate with log files");
		dlgAskIslLogin.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						m_strIslLogin = editPassword.getText().toString();
						// The name is saved before the password step, so later send clicks skip
						// this dialog.
						if (m_strIslLogin != null && m_strIslLogin.length() > 0) {
							savePref();
							askForLogPassword();
						} else {
							Toast.makeText(getApplicationContext(), "Name is required to send log.", Toast.LENGTH_LONG).show();
						}
					}
				});
		dlgAskIslLogin.setNegativeButton(
				"Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		dlgAskIslLogin.show();
	}


	/**
	 * Shows the password dialog together with the stored name; its change button reopens the name
	 * dialog so the name can be replaced.
	 */
	private void askForLogPassword() {
		MainActivity.gLogger.putt("PrefActivity OptionsActiviry.doSendLog\n");

		View promptsView;

		LayoutInflater inflater = LayoutInflater.from(this);
		promptsView = inflater.inflate(R.layout.log_password, null, false);

		final EditText editPassword = (EditText) promptsView.findViewById(R.id.editLogPassword);

		Button editButton = (Button) promptsView.findViewById(R.id.btn_change);
		TextView tvlog_for = (TextView) promptsView.findViewById(R.id.name_associated_with_log);
		tvlog_for.setText("Name for log: " + m_strIslLogin);

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askForIslLogin();
			}
		});

		editPassword.setInputType(InputType.TYPE_CLASS_TEXT);

		dlgAskLogPassword.setView(promptsView);
		dlgAskLogPassword.setCancelable(true);
		dlgAskLogPassword.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dlgAskLogPassword.setMessage("Please enter password for Log");
		dlgAskLogPassword.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						isl_logpassword = editPassword.getText().toString();
						// A password equal to the name is refused and the name dialog is shown
						// again. Any other value starts doSendLog on the logger's current file.
						if (isl_logpassword.equals(m_strIslLogin)) {
							Toast.makeText(PrefActivity.this, "Cloud-In-Hand login must be different from log upload password", Toast.LENGTH_LONG).show();
							askForIslLogin();
						} else {
							doSendLog(MainActivity.gLogger.getFilename(), false);
						}
					}
				});
		dlgAskLogPassword.setNegativeButton(
				"Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		dlgAskLogPassword.show();
	}

	/**
	 * Builds the zip path, packs the files and starts the upload activity. It returns false
	 * without packing when nothing follows the last slash in the path, for example "/logs/" or "".
	 */
	private boolean doSendLog(String file, boolean check) {
		Calendar c = Calendar.getInstance();
		// The same Calendar feeds all six fields: a four-digit year, then two digits each for
		// month, day, hour, minute and second, with an underscore after the day.
		String strPerid = String.format("%tY%tm%td_%tH%tM%tS", c, c, c, c, c, c);
		// Keeps only the text after the last slash: "/a/b/log.txt" gives "log.txt", and a path
		// with no slash is kept whole.
		String fullfile = file.substring(file.lastIndexOf("/") + 1);
		if (fullfile.length() == 0) {
			MainActivity.gLogger.putt("PrefActivity Log file not found or it is empty\n");
			showAlert("ItemSentry", "Log file not found or it is empty");
			return false;
		}

		// Add deviceID to zip filename
		m_strZipFile = String.format("%s/%s_%s_%s", ApplicationRS3.FOLDER_PATH, MainActivity.getDeviceID(), strPerid, fullfile);
		// Every ".txt" is replaced, so "id_stamp_log.txt" becomes "id_stamp_log.zip"; a name
		// without ".txt" keeps its own extension.
		m_strZipFile = m_strZipFile.replace(".txt", ".zip");
		MainActivity.gLogger.putt("PrefActivity Try add to zip log file: %s\n", fullfile);

		// The logger is closed so its file is complete on disk before zipping, and it is reopened
		// under the same file name once the zip is written.
		MainActivity.gLogger.close();
		// Logcat output is written out first, so the zip below can include the logcat file.
		MainActivity.doWriteLogcat("Logcat.txt");

		if (hwgFileToSendToServer != null) {
			Zipper.addToZip(new String[]{file, ApplicationRS3.LOGCAT_FULLPATH, hwgFileToSendToServer.getAbsolutePath()}, m_strZipFile);
		} else {
			Zipper.addToZip(new String[]{file, ApplicationRS3.LOGCAT_FULLPATH}, m_strZipFile);
		}

		MainActivity.gLogger.open(MainActivity.gLogger.getFilename(), true);

		// The upload activity reads these three extras by the same key names.
		intent_send_log.putExtra("log_name", m_strZipFile);
		intent_send_log.putExtra("log_password", isl_logpassword);
		intent_send_log.putExtra("isl_login", m_strIslLogin);

		startActivityForResult(intent_send_log, REQUEST_SEND_LOG); // REQUEST_SEND_LOG
		return true;
	}

	/**
	 * Shows a cancelable dialog with one OK button that only dismisses it; the second
	 * setPositiveButton call replaces the first.
	 */
	private void showAlert(String strTitle, String strMessage) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(strTitle);
		alertDialog.setMessage(strMessage);
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton("OK", null);

		alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});

		alertDialog.show();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is acted on only when it is a RESULT_OK return with data from the upload
		// request; every other return is ignored.
		if (requestCode == REQUEST_SEND_LOG) {
			MainActivity.gLogger.putt("PrefActivity.onActivityResult - REQUEST_SEND_LOG\n");

			if (resultCode == RESULT_OK) {

				if (data != null) {
					String msg = data.getStringExtra("msg");

					boolean upload_ok_res = data.getBooleanExtra("upload_ok", false);
					final int iRes = (upload_ok_res == true) ? 1 : 0;

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setTitle("RS3_NFC_Setup");
					alertDialog.setMessage(msg);
					alertDialog.setCancelable(true);

					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							// The clear-log screen opens only after a successful upload, and only
							// when the user presses OK.
							if (iRes == 1) {
								startActivity(new Intent(PrefActivity.this, DialogClearLogFile.class));
							}
						}
					});

					alertDialog.show();
					return;
				}
			}
		}
	}

}
