package com.welvavex.empower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes a SCIO configuration.
 */
@SuppressWarnings("WeakerAccess")
public final class ScioConfiguration implements Parcelable {

    /**
     * Format version written first by writeToParcel. Changing the field order or encoding requires
     * a new value that both sides agree on.
     */
    private static final int CLASS_VERSION = 0x00001001;

    /**
     *
     * Defines the SCIO pin mode that can be set.<br><br>
     */
    public enum ScioPinType {
        HI_Z(0),
        INPUT(1),
        OUTPUT(2),
        BIDIRECTIONAL(3),
        PPS(4);

        private final int mValue;

        ScioPinType(int value) {
            mValue = value;
        }

        public int getIntValue() {
            return mValue;
        }
    }

    private int mChannel;
    private String mScenarioName;
    private String mHostRole;
    private ScioPinType mHostPinType;
    private String mModuleRole;
    private ScioPinType mModulePinType;
    private int mModuleBay;

    /**
     * <p>Instantiates a new ScioConfiguration object.</p>
     *
     * <p class="caution"><strong>Important:</strong> The ScioConfiguration class does not have a public no-argument constructor.</p>
     */
    private ScioConfiguration() {
        // Always throws, so instances come only from the full constructor or from a Parcel.
        throw new UnsupportedOperationException();
    }

    /**
     * Instantiates a new ScioConfiguration object.
     *
     * @param channel Channel
     * @param scenarioName Name of scenario to register
     * @param hostRole Type of configuration to register
     * @param hostPinType Type of host pin
     * @param moduleRole Type of configuration to register
     * @param modulePinType Type of module pin
     * @param moduleBay Bay to register
     */
    @SuppressWarnings("SameParameterValue")
    public ScioConfiguration(int channel,
                      String scenarioName,
                      String hostRole,
                      ScioPinType hostPinType,
                      String moduleRole,
                      ScioPinType modulePinType,
                      int moduleBay
    ) {
        Util.checkNotNull(scenarioName);
        Util.checkNotNull(hostRole);
        Util.checkNotNull(hostPinType);
        Util.checkNotNull(moduleRole);
        Util.checkNotNull(modulePinType);

        mChannel = channel;
        mScenarioName = scenarioName;
        mHostRole = hostRole;
        mHostPinType = hostPinType;
        mModuleRole = moduleRole;
        mModulePinType = modulePinType;
        mModuleBay = moduleBay;
    }

    /**
     * Read ScioConfiguration object from a Parcel.
     *
     * @param in The Parcel
     */
    public /* protected */ ScioConfiguration(Parcel in) {
        readFromParcel(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read data from a Parcel.
     *
     * @param in The Parcel
     */
    private void readFromParcel(Parcel in) {
        int classVersion = in.readInt();

        // On an unknown version nothing more is read. All fields stay 0 or null, which is why
        // equals and hashCode tolerate null fields.
        switch (classVersion) {
            case CLASS_VERSION:
                break;
            default:
                return;
        }

        // The read order must match writeToParcel exactly.
        mChannel = in.readInt();
        mScenarioName = in.readString();
        mHostRole = in.readString();
        // Pin types travel by constant name. valueOf throws IllegalArgumentException for a name
        // this side does not define.
        mHostPinType = ScioPinType.valueOf(in.readString());
        mModuleRole = in.readString();
        mModulePinType = ScioPinType.valueOf(in.readString());
        mModuleBay = in.readInt();
    }

    /**
     * Compare fields boolean value to another ScioConfiguration object.
     *
     * @return boolean value
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScioConfiguration that = (ScioConfiguration) o;

        // Enums can be compared with != because each constant is a single instance. The int fields
        // are checked first as the cheapest test.
        if ((mChannel != that.mChannel) || (mModuleBay != that.mModuleBay) ||
                (mHostPinType != that.mHostPinType) || (mModulePinType != that.mModulePinType)) {
            return false;
        }
        // This is a null-safe comparison, because a version-mismatched read leaves these strings
        // null.
        if (mScenarioName != null ? !mScenarioName.equals(that.mScenarioName) : that.mScenarioName != null) {
            return false;
        }
        if (mHostRole != null ? !mHostRole.equals(that.mHostRole) : that.mHostRole != null) {
            return false;
        }
        return mModuleRole != null ? mModuleRole.equals(that.mModuleRole) : that.mModuleRole == null;
    }

    /**
     * Returns the SCIO channel.<br><br>
     *
     * @return the SCIO channel
     */
    public int getChannel() {
        return mChannel;
    }

    /**
     * Returns the scenario name.<br><br>
     *
     * @return the scenario name
     */
    public String getScenarioName() {
        return mScenarioName;
    }

    /**
     * Returns the host access right.<br><br>
     *
     * @return the host access right
     */
    public String getHostRole() {
        return mHostRole;
    }

    /**
     * Returns the host pin type.<br><br>
     *
     * @return the host pin type
     */
    public ScioPinType getHostPinType() {
        return mHostPinType;
    }

    /**
     * Returns the module access right.<br><br>
     *
     * @return the module access right
     */
    public String getModuleRole() {
        return mModuleRole;
    }

    /**
     * Returns the module pin type.<br><br>
     *
     * @return the module pin type
     */
    public ScioPinType getModulePinType() {
        return mModulePinType;
    }

    /**
     * Returns the module bay.<br><br>
     *
     * @return the module bay
     */
    public int getModuleBay() {
        return mModuleBay;
    }

    /**
     * Generates a hash code for the current object.
     *
     * @return Hash table index for the object
     */
    @Override
    public int hashCode() {
        // Combines the same seven fields that equals compares, so equal objects hash alike. Each
        // step multiplies by 31 and adds the next field's hash, with null contributing 0.
        int result = mChannel;
        result = 31 * result + (mScenarioName != null ? mScenarioName.hashCode() : 0);
        result = 31 * result + (mHostRole != null ? mHostRole.hashCode() : 0);
        result = 31 * result + (mHostPinType != null ? mHostPinType.hashCode() : 0);
        result = 31 * result + (mModuleRole != null ? mModuleRole.hashCode() : 0);
        result = 31 * result + (mModulePinType != null ? mModulePinType.hashCode() : 0);
        result = 31 * result + mModuleBay;
        return result;
    }

    /**
     * Write data to a Parcel.
     *
     * @param dest The Parcel
     * @param flags Parcelable flags (unused)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The version goes first so that the reader can reject unknown layouts before touching any
        // other field.
        dest.writeInt(CLASS_VERSION);

        dest.writeInt(mChannel);
        dest.writeString(mScenarioName);
        dest.writeString(mHostRole);
        // Throws NullPointerException if the pin type is null, which can happen after a
        // version-mismatched read.
        dest.writeString(mHostPinType.name());
        dest.writeString(mModuleRole);
        dest.writeString(mModulePinType.name());
        dest.writeInt(mModuleBay);
    }

    /**
     * Packaged ScioConfiguration reader to recreate a ScioConfiguration object from a Parcelable.
     */
    public static final Creator<ScioConfiguration> CREATOR = new Creator<ScioConfiguration>() {

        /**
         * Create a ScioConfiguration object from a Parcelable.
         *
         * @param in Parcelable
         * @return ScioConfiguration object
         */
        @Override
        public ScioConfiguration createFromParcel(Parcel in) {
            return new ScioConfiguration(in);
        }

        /**
         * Create an array of ScioConfiguration objects.
         *
         * @param size Size of array
         * @return Array of null ScioConfiguration objects
         */
        @Override
        public ScioConfiguration[] newArray(int size) {
            return new ScioConfiguration[size];
        }

    };

}
