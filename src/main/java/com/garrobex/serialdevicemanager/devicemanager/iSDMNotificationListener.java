/*
 * Listener contract for showing text as a toast or alert dialog.
 */
package com.garrobex.serialdevicemanager.devicemanager;

public interface iSDMNotificationListener {
	void showToast(final String text);
	void showAlertDialog(final String text);
}
