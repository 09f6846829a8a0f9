package com.garrobex.serialdevicemanager.devicemanager;

import android.accessibilityservice.AccessibilityService;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The SDM's accessibility service (turned on by the user in the system's accessibility settings):
 * it hands each key event to the SDM, whose receiver starts or stops a built-in reader's scan on its
 * trigger key. Keys are passed on to the foreground app as well.
 */
public class SdmAccessibilityService extends AccessibilityService {

	/**
	 * Key events reach this method only while the user has the service turned on in the system's
	 * accessibility settings.
	 */
	@Override
	protected boolean onKeyEvent(KeyEvent event) {
		SdmHandler sdm = SdmSingleton.getInstance();
		// Before SdmHandler.init sets a context, key events are dropped. getInstance would
		// otherwise hand them to a fresh, uninitialised handler.
		if (sdm.mContext != null)
			sdm.SendAccessibilityServiceEvent(event.getKeyCode(), event.getAction());
		// Returning false leaves the key unconsumed, so the foreground app still receives it.
		return false;
	}

	/**
	 * AccessibilityService declares this method abstract, so an empty body is required.
	 */
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
	}

	@Override
	public void onInterrupt() {
	}
}
