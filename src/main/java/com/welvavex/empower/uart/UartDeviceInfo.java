package com.welvavex.empower.uart;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class UartDeviceInfo implements Parcelable {

    private final int mBayIndex;
    private final UsbDevice mUsbDevice;

    public int getBayIndex() {
        return mBayIndex;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // The version is written first so the reading constructor can reject parcels in a layout
        // it does not expect.
        dst.writeInt(CLASS_VERSION);
        dst.writeInt(mBayIndex);
        dst.writeParcelable(mUsbDevice, 0);
    }

    /*
     * Constructor with provided arguments
     *
     * @param bayIndex Index of the device's bay
     *
     * @param usbDevice USB device object
     */
    public UartDeviceInfo(int bayIndex, UsbDevice usbDevice) {
        // A null device is rejected so only the version-mismatch path can yield a null device.
        Util.checkNotNull(usbDevice);
        mBayIndex = bayIndex;
        mUsbDevice = usbDevice;
    }

    private UartDeviceInfo(Parcel src) {
        int classVersionRead = src.readInt();
        // On a mismatch the rest of the parcel is not read, leaving bay index -1 and a null
        // device, which callers of getUsbDevice must tolerate.
        if (classVersionRead != CLASS_VERSION) {
            Log.e(TAG, "Class version mismatch");
            mBayIndex = -1;
            mUsbDevice = null;
        }
        else {
            mBayIndex = src.readInt();
            // The UsbDevice class loader is given so the nested Parcelable can be rebuilt outside
            // the app's default loader.
            mUsbDevice = (UsbDevice) src.readParcelable(UsbDevice.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<UartDeviceInfo> CREATOR
        = new Parcelable.Creator<UartDeviceInfo>() {

        /* Read contents of a parcel and reconstruct the object. This
         * constructor only requires the parcel, since the Creator class
         * knows how the object should be reconstructed.
         */
        @Override
        public UartDeviceInfo createFromParcel(Parcel src) {
            return new UartDeviceInfo(src);
        }

        @Override
        public UartDeviceInfo[] newArray(int size) {
            return new UartDeviceInfo[size];
        }
    };

    /* Version written to and checked in parcels */
    private static final int CLASS_VERSION = 0x1002;

    private static final String TAG = "UartDeviceInfoApi";
}
