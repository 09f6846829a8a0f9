/*
 * Uploads a zipped log, named in its starting intent, to an HTTP endpoint and returns the outcome
 * to the caller. onCreate reads the path, password and name extras and shows a progress dialog.
 * Creating that dialog starts UploadTask, which runs uploadFile in the background and finishes the
 * activity when it completes. uploadFile posts the file with identifying headers, reads about 1 KB
 * of the reply, turns it into a message and success flag through setResults, and deletes the local
 * file when the reply has a body.
 */
package com.garrobex.rs3nfcSetup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class iScanListUploadFileActivity extends Activity {

    /**
     * Id passed to showDialog; onCreateDialog builds a dialog only for this id and returns null
     * for any other.
     */
    static final int DIALOG_PROGRESS_DIALOG = 7001;

    ProgressDialog progressDialog = null;

    public static final int REQUEST_ISL_UPLOAD_FILE = 1;

    String isl_user = "";

    /**
     * Fixed header values sent with each upload. Only the password comes from the intent.
     */
    String isl_loglogin = "Log";
    String isl_logpassword = "";
    String isl_logname = "";
    final String isl_devicetype = "Android";
    String strMD5 = "MD5";

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_PROGRESS_DIALOG: {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // ProgressDialog.STYLE_SPINNER

                String str_msg = "Sending Log to upload.example";
                progressDialog.setMessage(str_msg);

                // The upload starts when the dialog is first created, so it depends on the
                // showDialog call in onCreate.
                new UploadTask().execute();

                return progressDialog;

            }
            default:
                return null;
        }
    }

    class UploadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            uploadFile();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Finishing only after the task completes means the caller receives whatever result
            // uploadFile set through setResults.
            finish();
        }

    }

    /**
     * Returns RESULT_OK even when the upload failed. The caller tells success from failure by the
     * msg and upload_ok extras.
     */
    public void setResults(boolean upload_ok, String strMsg) {
        Uri fpuri = Uri.parse("content://" + "com.garrobex.RS3NFCSetup" + ".isluploadfile/");
        Intent intent = new Intent(null, fpuri);
        intent.putExtra("msg", strMsg);
        intent.putExtra("upload_ok", upload_ok);
        intent.putExtra("log_name", isl_logname);

        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        isl_logpassword = intent.getStringExtra("log_password");
        isl_logname = intent.getStringExtra("log_name");
        isl_user = intent.getStringExtra("isl_login");
        // A missing login becomes empty, so the username header always encodes a string.
        if (isl_user == null) isl_user = "";

        showDialog(DIALOG_PROGRESS_DIALOG);

    }

    private void uploadFile() {

        HttpResponse httpResponse = null;
        String fullfile = isl_logname;

        MainActivity.gLogger.putt("uploadFile\n");

        // The file-name header carries only the last path segment of the zip path.
        fullfile = fullfile.substring(fullfile.lastIndexOf('/') + 1);

        File f = new File(isl_logname);
        // For a missing file, File.length gives 0, and that value goes into the size header.
        long size = f.length();

        DefaultHttpClient httpclient = new DefaultHttpClient();
        // The address is the "log_upload_url" setting (PrefActivity), by default the service's.
        String uploadUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("log_upload_url", "https://upload.example/upload_scanlist.php");
        Uri uploadUri = Uri.parse(uploadUrl);
        // Host, port and scheme come from the parsed URL. With no explicit port, Uri gives -1,
        // which HttpHost treats as the scheme's default port.
        HttpHost httpHost = new HttpHost(uploadUri.getHost(), uploadUri.getPort(), uploadUri.getScheme());
        HttpPost httpPost = new HttpPost(uploadUrl);

        httpPost.addHeader("Accept", "text/xml");
        httpPost.addHeader("Content-Type", "text/xml");

        httpPost.addHeader("Isl-Methodname", "iscanlist.uploadLog");
        // Text headers are Base64 encoded; only the file size is sent as plain digits.
        httpPost.addHeader("Isl-Login", Base64Coder.encodeString(isl_loglogin));
        httpPost.addHeader("Isl-Password", Base64Coder.encodeString(isl_logpassword));
        httpPost.addHeader("Isl-Filename", Base64Coder.encodeString(fullfile));
        httpPost.addHeader("Isl-Filesize", String.valueOf(size));
        httpPost.addHeader("Isl-MD5", Base64Coder.encodeString(strMD5));
        httpPost.addHeader("Isl-Device", Base64Coder.encodeString(isl_devicetype));
        httpPost.addHeader("Isl-Username", Base64Coder.encodeString(isl_user));
        String app_ver = getVervionApp();
        httpPost.addHeader("Isl-Application-Name", Base64Coder.encodeString("p:" + app_ver));

        try {
            FileEntity reqEntity;

            reqEntity = new FileEntity(f, "application/xml");
            httpPost.setEntity(reqEntity);

            MainActivity.gLogger.putt("try to send data to server\n");

            httpResponse = httpclient.execute(httpHost, httpPost);


            MainActivity.gLogger.putt("have response\n");

            HttpEntity result = httpResponse.getEntity();

            if (result != null) {
                MainActivity.gLogger.putt("Have result from iScanList\n");
                InputStream content = null;
                content = result.getContent();

                int contentLength = (int) result.getContentLength();
                MainActivity.gLogger.putt("Content length %d\n", contentLength);

                byte[] byteArray = new byte[1024];
                byte[] buffer_bytes = new byte[1024];

                String strResult = new String("");

                int bytesTotal = 0;
                int lenRead = 0;

                // read at most about 1024 bytes of the response
                while (bytesTotal < 1024) {
                    // Each read fills at most the 1024-byte array. Because the loop checks the
                    // total only between reads, 1000 bytes followed by 500 more ends at 1500
                    // bytes.
                    lenRead = content.read(byteArray, 0, buffer_bytes.length);
                    if (lenRead <= 0) {
                        break;
                    }

                    byte[] byteArray_len = new byte[lenRead];

                    for (int i = 0; i < lenRead; i++)
                        byteArray_len[i] = byteArray[i];

                    // Each chunk is decoded on its own with the platform default charset.
                    String tmpstring = new String(byteArray_len);
                    strResult += tmpstring;
                    bytesTotal += lenRead;

                    MainActivity.gLogger.putt("received length %d\n", lenRead);
                    MainActivity.gLogger.putt("total length %d\n", bytesTotal);
                }

                MainActivity.gLogger.putt("iScanList response:\n%s\n", strResult);

                // The checks run in order: text with "Error:" wins over the fixed phrases, and
                // "<value>OK</value>" counts as success only when no earlier check matched.
                String err = getErrorContent(strResult);

                if (err != null) {
                    setResults(false, err);
                } else if (strResult.contains("<string>Invalid request</string>"))
                    setResults(false, "Upload failed: Invalid request");
                else if (strResult.contains("Wrong file size."))
                    setResults(false, "Upload failed: Wrong file size.");
                else if (strResult.contains("<value>OK</value>"))
                    setResults(true, "Log uploaded successfully");
                else {
                    setResults(false, "Wrong response from server");
                }

                // The file is deleted after any reply that has a body, success or not. With no
                // body, no result is set and the file stays.
                boolean deleted = f.delete();
                if (deleted) {
                    MainActivity.gLogger.putt("File removed successfully\n");
                }
            }

        } catch (Exception e) {
            MainActivity.gLogger.putt("ISL send XML exception: %s\n", e.toString());
            MainActivity.gLogger.putt("Please note network connection is not available.");
            e.printStackTrace();
            Log.e("SerialMagicGears", e.toString());
            // Any exception, from the network or from reading the reply, reports failure with this
            // message and leaves the file in place.
            setResults(false, "Please note network connection is not available.");
        }
    }

    /**
     * Returns "RS3_NFC_Setup ver: " followed by the package version name, or an empty string if
     * the package lookup fails.
     */
    private String getVervionApp() {
        StringBuilder version = new StringBuilder();

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            version.append(String.format("%s ver: %s","RS3_NFC_Setup",info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            MainActivity.gLogger.putt("Can't get version info!\n");
        }
        return version.toString();
    }

    /**
     * Returns the text from "Error:" up to the first "</string>" in the reply, so "<string>Error:
     * bad</string>" gives "Error: bad". It returns null when "Error:" is absent.
     */
    private String getErrorContent(String strRes) {
        String strErr = null;
        int colonIdx = strRes.indexOf("Error:");
        if (colonIdx >= 0) {
            strErr = strRes.substring(colonIdx, strRes.indexOf("</string>"));
        }
        return strErr;
    }

}
