package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the CODE25S barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_CODE25SOPTION (see BCROption). Every setting defaults to 0.
 */
public class CODE25S_Option extends BCROption {
	/** Index into BCRConstants.CMD_CODE25S_CD_TRANS */
	public int CODE25S_CD_transmission;
	/** Index into BCRConstants.CMD_CODE25S_CD_CHECK */
	public int CODE25S_CD_check;
	/** Index into BCRConstants.CMD_CODE25S_SPACE_CHECK */
	public int CODE25S_Space_check;
	/** Index into BCRConstants.CMD_CODE25S_SCODE_CONVERSION */
	public int CODE25S_SCODE_Conversion;

	public CODE25S_Option() {
		// Here transmission comes before check, unlike CODE11, IATA and MSI. This order is what
		// Parcels carry.
		super("KEY_BCR_CODE25SOPTION", "CODE25S_CD_transmission", "CODE25S_CD_check", "CODE25S_Space_check", "CODE25S_SCODE_Conversion");
	}

	public CODE25S_Option(Parcel in) {
		// this() runs first so readFromParcel knows the four names.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<CODE25S_Option> CREATOR = new Parcelable.Creator<CODE25S_Option>() {
		@Override
		public CODE25S_Option createFromParcel(Parcel in) {
			return new CODE25S_Option(in);
		}

		@Override
		public CODE25S_Option[] newArray(int size) {
			return new CODE25S_Option[size];
		}
	};
}
