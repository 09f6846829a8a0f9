package com.garrobex.standins.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in (tests and launchers): the shadow of a UsbDeviceConnection that hands the transfers of
 * a connection to an attached FtdiStandIn, found by the device's name; connections to other
 * devices behave as Robolectric's own shadow. Use with @Config(shadows = ShadowFtdiConnection.class).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowFtdiConnection extends ShadowUsbDeviceConnection {
	@RealObject
	private UsbDeviceConnection mRealConnection;

	private FtdiStandIn standIn() {
		UsbDevice device = ReflectionHelpers.getField(mRealConnection, "mDevice");
		return device == null ? null : FtdiStandIn.find(device.getDeviceName());
	}

	@Implementation
	@Override
	protected boolean claimInterface(UsbInterface intf, boolean force) {
		FtdiStandIn standIn = standIn();
		if (standIn != null) {
			standIn.opened();
		}
		return super.claimInterface(intf, force);
	}

	@Implementation
	protected void close() {
		FtdiStandIn standIn = standIn();
		if (standIn != null) {
			standIn.closed();
		}
	}

	@Implementation
	@Override
	protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
		FtdiStandIn standIn = standIn();
		if (standIn == null) {
			return super.controlTransfer(requestType, request, value, index, buffer, length, timeout);
		}
		return standIn.control(requestType, request, value, index, buffer, length);
	}

	@Implementation
	@Override
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		return bulkTransfer(endpoint, buffer, 0, length, timeout);
	}

	@Implementation
	@Override
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
		FtdiStandIn standIn = standIn();
		if (standIn == null) {
			return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
		}
		if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
			// The offset is ignored here: data lands from index 0, whereas Android's bulkTransfer
			// fills from offset.
			return standIn.bulkIn(buffer, length, timeout);
		}
		return standIn.bulkOut(buffer, offset, length);
	}
}
