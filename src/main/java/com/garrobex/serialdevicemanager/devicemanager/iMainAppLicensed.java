/*
 * Single-method contract reporting whether the main app is licensed.
 */
package com.garrobex.serialdevicemanager.devicemanager;

public interface iMainAppLicensed {
	boolean isLicensed();
}
