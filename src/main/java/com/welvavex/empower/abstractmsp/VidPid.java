package com.welvavex.empower.abstractmsp;

import android.hardware.usb.UsbDevice;

/**
 * Helper class for describing a USB interface by VID/PID
 */
public class VidPid {
    private int mVid, mPid;

    private VidPid() {
        // Don't let anybody construct us this way (we require VID and PID)
        throw new UnsupportedOperationException();
    }

    /**
     * Convenience method for printing both VID and PID in hex
     * 
     * @param device Valid UsbDevice.
     * 
     * @return Formatted string.
     */
    public static String stringifyVidPid(UsbDevice device) {
        // Formats as zero-padded lowercase hex with at least four digits. For example, VID 1027
        // and PID 24577 give "VID=0x0403 PID=0x6001".
        return String.format("VID=0x%04x PID=0x%04x", device.getVendorId(),
                device.getProductId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses VID and PID only, consistent with hashCode.
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof VidPid)) {
            return false;
        }

        VidPid va = (VidPid) o;
        return (va.mVid == mVid && va.mPid == mPid);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return 31 * mVid + mPid;
    }

    /**
     * @return The USB PID
     */
    public int getProductId() {
        return mPid;
    }

    /**
     * @return The USB VID (typically one per vendor)
     */
    public int getVendorId() {
        return mVid;
    }

    public VidPid(int vid, int pid) {
        mVid = vid;
        mPid = pid;
    }

    public VidPid(UsbDevice device) {
        mVid = device.getVendorId();
        mPid = device.getProductId();
    }
}
