package com.welvavex.empower;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the module bay status.
 */
@SuppressWarnings("WeakerAccess")
public final class ModuleStatus implements Parcelable {

    /**
     * Format version written first by writeToParcel and checked by readFromParcel. Any change to
     * the field order or encoding below must change this value on both the writing and the reading
     * side.
     */
    private static final int CLASS_VERSION = 0x00001003;

    /**
     * Error codes
     */
    public enum ErrorCode {
        NO_ERROR(0)                             /** Module is in normal operation */,
        UNSPECIFIED_ERROR(1)                    /** An unspecified error happened */,
        INCOMPATIBLE_MODULE(2)                  /** Plugged-in module is incompatible with Agent */,
        AGENT_UNAVAILABLE(3)                    /** Agent disappeared but there is still a power request */,
        AUTHORIZATION_FAILED(4)                 /** Authorization failed */,
        AGENT_VALIDITY_PERIOD_EXPIRED(5)        /** Agent pre-authorization period expired but there is still a power request */,
        MODULE_OVERCURRENT_CONDITION(6)         /** Module is in overcurrent condition */,
        AGENT_CALLBACK_FAILED(7)                /** The Agent callback operation failed */,
        AGENT_RELEASED(8)                       /** The agent has been released */,
        GLOBAL_OVERCURRENT_CONDITION(9)         /** The module is blocked because of global overcurrent condition */;

        private final int mValue;

        ErrorCode(int value) {
            mValue = value;
        }

        public int getIntValue() {
            return mValue;
        }
    }

    /**
     * Bay status
     */
    public enum DetailedState {
        UNKNOWN(0) /* reserved */,
        OFF_VACANT(1)	/** The bay slot has not been locked by the Agent */,
        OFF_ERROR(2)	/** The bay slot has been locked by the Agent, but an error was encountered */,
        OFF_AGENTIDLE(3)	/** Same as ON but there is no power requested */,
        OFF_USER(4)	/** User is turning off bay power */,
        OFF_AIRPLANE(5)	/** Module is not present in this Empower device (i.e. on Void Module) */,
        OFF_SUSPEND(6)	/** Power is suspended until the agent becomes alive again */,
        ON_PREAUTH(7)	/** The bay is powered and a power requested is pending authorization */,
        ON(8)	/** The bay slot has been locked by the Agent and power is currently active*/,
        ON_SUSPEND(9)	/** Power is suspended until agent becomes alive. Bay power is active in the meantime */,
        BUSY(10)	/** The bay is transitioning into one of the other states. Revert to mPrevState for the previous state value */;

        private final int mValue;

        DetailedState(int value) {
            mValue = value;
        }

        public int getIntValue() {
            return mValue;
        }
    }

    private int mBayIndex;
    private UsbDevice[] mUsbDevices;
    private DetailedState mState;
    private DetailedState mPrevState;
    private ErrorCode mErrorCode;
    private ErrorCode mPrevErrCode;
    private String mErrorMsg;
    private String mPrevErrMsg;
    private String mOwner;
    private boolean mAuthorized;
    private boolean mVbus;

    /**
     * <p>Instantiates a new ModuleStatus object.</p>
     *
     * <p class="caution"><strong>Important:</strong> The ModuleStatus class does not have a public no-argument constructor.</p>
     */
    private ModuleStatus() {
        // Always throws, so every instance comes from the full constructor or from a Parcel.
        throw new UnsupportedOperationException();
    }

    /**
     * Instantiates a new ModuleStatus object.
     *
     * @param bayIndex Bay index
     * @param usbDevices UsbDevice array for bay
     * @param state Current bay state
     * @param prevState Previous bay state
     * @param errorCode Error code
     * @param prevErrCode Previous error code
     * @param errorMsg Error message
     * @param prevErrMsg Previous error message
     * @param owner Application ID of bay owner
     * @param authorized Whether bay is authorized
     * @param vbus Whether VBUS is active
     */
    @SuppressWarnings("SameParameterValue")
    public ModuleStatus(int bayIndex,
                        UsbDevice[] usbDevices,
                        DetailedState state,
                        DetailedState prevState,
                        ErrorCode errorCode,
                        ErrorCode prevErrCode,
                        String errorMsg,
                        String prevErrMsg,
                        String owner,
                        boolean authorized,
                        boolean vbus) {
        Util.checkNotNull(usbDevices);
        Util.checkNotNull(state);
        Util.checkNotNull(prevState);
        Util.checkNotNull(errorCode);
        Util.checkNotNull(prevErrCode);

        mBayIndex = bayIndex;
        // The array is stored as given, and getUsbDevices returns this same reference.
        mUsbDevices = usbDevices;
        mState = state;
        mPrevState = prevState;
        mErrorCode = errorCode;
        mPrevErrCode = prevErrCode;
        // A null message falls back to the code's constant name, so a null errorCode message
        // becomes "AUTHORIZATION_FAILED" for AUTHORIZATION_FAILED. Both message fields are
        // therefore non-null after construction.
        mErrorMsg = errorMsg != null ? errorMsg : errorCode.name();
        mPrevErrMsg =  prevErrMsg != null ? prevErrMsg : prevErrCode.name();
        // The owner is stored as an empty string rather than null when no owner is given.
        mOwner = owner != null ? owner : "";
        mAuthorized = authorized;
        mVbus = vbus;
    }

    /**
     * Read ModuleStatus object from a Parcel.
     *
     * @param in The Parcel
     */
    public /* protected */ ModuleStatus(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read data from a Parcel.
     *
     * @param in The Parcel
     */
    public /* protected */ void readFromParcel(Parcel in) {

        int classVersion = in.readInt();

        // On any other version the method returns without reading further. All fields keep their
        // defaults (0, false, null), so getters can then return null, and the remaining bytes of
        // this object are left unread in the Parcel.
        switch (classVersion) {
            case CLASS_VERSION:
                break;
            default:
                return;
        }

        // Fields are read in exactly the order writeToParcel writes them; reordering either side
        // corrupts every later field.
        mBayIndex = in.readInt();
        mUsbDevices = in.createTypedArray(UsbDevice.CREATOR);
        // Enums travel by constant name, not by getIntValue. Renaming a constant breaks reading
        // between sides, and valueOf throws IllegalArgumentException on a name it does not know.
        mState = DetailedState.valueOf(in.readString());
        mPrevState = DetailedState.valueOf(in.readString());
        mErrorCode = ErrorCode.valueOf(in.readString());
        mPrevErrCode = ErrorCode.valueOf(in.readString());
        mErrorMsg = in.readString();
        mPrevErrMsg = in.readString();
        mOwner = in.readString();
        // Booleans travel as one byte, so any non-zero byte reads as true.
        mAuthorized = readBoolean(in);
        mVbus = readBoolean(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write data to a Parcel.
     *
     * @param dest The Parcel
     * @param flags Parcelable flags (unused)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The version must come first, because readFromParcel decides from it whether to read
        // anything else.
        dest.writeInt(CLASS_VERSION);

        dest.writeInt(mBayIndex);
        dest.writeTypedArray(mUsbDevices, 0);
        dest.writeString(mState.name());
        dest.writeString(mPrevState.name());
        dest.writeString(mErrorCode.name());
        dest.writeString(mPrevErrCode.name());
        dest.writeString(mErrorMsg);
        dest.writeString(mPrevErrMsg);
        dest.writeString(mOwner);
        writeBoolean(dest, mAuthorized);
        writeBoolean(dest, mVbus);
    }

    /**
     * Packaged ModuleStatus reader to recreate a ModuleStatus object from a Parcelable.
     */
    public static final Parcelable.Creator<ModuleStatus> CREATOR = new Parcelable.Creator<ModuleStatus>() {

        /**
         * Create a ModuleStatus object from a Parcelable.
         *
         * @param in Parcelable
         * @return ModuleStatus object
         */
        @Override
        public ModuleStatus createFromParcel(Parcel in) {
            return new ModuleStatus(in);
        }

        /**
         * Create an array of ModuleStatus objects.
         *
         * @param size Size of array
         * @return Array of null ModuleStatus objects
         */
        @Override
        public ModuleStatus[] newArray(int size) {
            return new ModuleStatus[size];
        }

    };

    /**
     * Read a boolean value from a Parcel.
     *
     * @param in The Parcel
     * @return boolean value
     */
    private boolean readBoolean(Parcel in) {
        return in.readByte() != 0;
    }

    /**
     * Write a boolean value to a Parcel.
     *
     * @param out The Parcel
     * @param b The boolean value
     */
    private void writeBoolean(Parcel out, boolean b) {
        out.writeByte((byte) (b ? 1 : 0));
    }

    /**
     *
     * Returns the Bay index.<br><br>
     *
     * @return the Bay index
     */
    public int getBayIndex() {
        return mBayIndex;
    }

    /**
     * Returns the bay state.<br><br>
     *
     * @return the bay state
     */
    public DetailedState getDetailedState() {
        return mState;
    }

    /**
     * Returns the error code.<br><br>
     *
     * @return the error code
     */
    public ErrorCode getErrorCode() {
        // While BUSY, the previous error is reported, so callers see the state the bay is leaving
        // rather than a transitional value.
        return ((mState == DetailedState.BUSY) ? mPrevErrCode : mErrorCode);
    }

    /**
     * Returns the error message.<br><br>
     *
     * @return the error message
     */
    @SuppressWarnings("SpellCheckingInspection")
    public String getErrorMessage() {
        // This follows the same BUSY rule as getErrorCode, so the code and the message always come
        // from the same pair.
        return ((mState == DetailedState.BUSY) ? mPrevErrMsg : mErrorMsg);
    }

    /**
     * Returns the owner's application ID.<br><br>
     *
     * @return the owner's application ID
     */
    public String getOwner() {
        return mOwner;
    }

    /**
     * Returns the UsbDevice array associated with this bay.<br><br>
     *
     * @return the UsbDevice array associated with this bay
     */
    public UsbDevice[] getUsbDevices() {
        return mUsbDevices;
    }

    /**
     *
     * Returns whether or not the bay has been authorized.<br><br>
     *
     * @return {@code true} if the bay has been authorized; {@code false} otherwise.
     */
    public boolean isAuthorized() {
        return mAuthorized;
    }

    /**
     *
     * Returns whether or not the bay is in an error state.<br><br>
     *
     * @return {@code true} if the bay is in the error state (or busy coming from it); {@code false} otherwise.
     */
    @SuppressWarnings("unused")
    public boolean isInErrorState() {
        // True for OFF_ERROR, and also during BUSY when the previous state was OFF_ERROR.
        return (mState == DetailedState.OFF_ERROR) || ((mState == DetailedState.BUSY) && (mPrevState == DetailedState.OFF_ERROR));
    }

    /**
     * Returns whether requested power is enabled.<br><br>
     *
     * @return {@code true} if requested power is enabled; {@code false} otherwise.
     */
    public boolean isReady() {
        // Power counts as ready in ON and OFF_AGENTIDLE, and during BUSY when the bay is leaving
        // one of those two states.
        return ((mState == DetailedState.ON) || (mState == DetailedState.OFF_AGENTIDLE) ||
                ((mState == DetailedState.BUSY) && ((mPrevState == DetailedState.ON) || (mPrevState == DetailedState.OFF_AGENTIDLE))));
    }

    /**
     *
     * Returns whether or not VBUS is enabled for the bay.<br><br>
     *
     * @return {@code true} if VBUS is enabled for the bay; {@code false} otherwise.
     */
    @SuppressWarnings("unused")
    public boolean isVbusEnabled() {
        return mVbus;
    }



}
