package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the CODE11 barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_CODE11OPTION (see BCROption). Every setting defaults to 0.
 */
public class CODE11_Option extends BCROption {
	/** Index into BCRConstants.CMD_CODE11_CD_CHECK */
	public int CODE11_CD_check;
	/** Index into BCRConstants.CMD_CODE11_CD_TRANS */
	public int CODE11_CD_transmission;

	public CODE11_Option() {
		// Check comes before transmission; this order is the Parcel layout.
		super("KEY_BCR_CODE11OPTION", "CODE11_CD_check", "CODE11_CD_transmission");
	}

	public CODE11_Option(Parcel in) {
		// The names must be set before the ints are read.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<CODE11_Option> CREATOR = new Parcelable.Creator<CODE11_Option>() {
		@Override
		public CODE11_Option createFromParcel(Parcel in) {
			return new CODE11_Option(in);
		}

		@Override
		public CODE11_Option[] newArray(int size) {
			return new CODE11_Option[size];
		}
	};
}
