/*
 * Builds and shows custom toasts from the toast_info_layout view, with an optional title line
 * above the message. Every toastInfo overload inflates a fresh layout and stores the new Toast in
 * the static mToast. Only the most recent toast is therefore reachable for cancel(). The int
 * overload turns a string resource into text and passes it to the title-less variant.
 */
package com.garrobex.serialdevicemanager.utilssio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.serialdevicemanager.R;

public class ToastSdm extends Toast {
    /**
     * Shared across all instances and calls; each toastInfo replaces it, and cancel() resets it to
     * null.
     */
    static Toast mToast;
    public ToastSdm(Context context) {
        super(context);
    }

    public static void toastInfo(Context c, String title, String message, int duration) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        View layout = inflater.inflate(R.layout.toast_info_layout, null);
        TextView mTowerView = (TextView) layout.findViewById(
                R.id.toast_info_title
        );
        // An empty title hides the title view with GONE so it takes no space; a null title throws
        // NullPointerException here.
        if (title.length() == 0)
            mTowerView.setVisibility(View.GONE);
        else
            mTowerView.setText(title);
        mTowerView = (TextView) layout.findViewById(
                R.id.toast_info_message
        );
        mTowerView.setText(message);
        mToast = new Toast(c);
        mToast.setDuration(duration);
        mToast.setView(layout);
        mToast.show();
    }

    /**
     * Cancels this toast and also the last toast shown through toastInfo, then drops the static
     * reference so a later cancel does not touch that toast again.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public static void toastInfo(Context c, String message, int duration) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        View layout = inflater.inflate(R.layout.toast_info_layout, null);
        TextView mTowerView = (TextView) layout.findViewById(
                R.id.toast_info_title
        );
        // This overload shows no title, so the title view is hidden before the message is set.
        mTowerView.setVisibility(View.GONE);
        mTowerView = (TextView) layout.findViewById(
                R.id.toast_info_message
        );
        mTowerView.setText(message);
        mToast = new Toast(c);
        mToast.setDuration(duration);
        mToast.setView(layout);
        mToast.show();
    }

    /**
     * message is a string resource id; getString throws Resources.NotFoundException if no such
     * resource exists.
     */
    public static void toastInfo(Context c, int message, int duration) {
        toastInfo(c, c.getResources().getString(message), duration);
    }
}
