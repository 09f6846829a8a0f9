package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the CODE128 barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_CODE128OPTION (see BCROption). Every setting defaults to 0.
 */
public class CODE128_Option extends BCROption {
	/** Index into BCRConstants.CMD_CODE128_CONVERSION */
	public int CODE128_Conversion;
	/** Index into BCRConstants.CMD_CODE128_CONCATENATION */
	public int CODE128_Concatenation;

	public CODE128_Option() {
		// Conversion comes before Concatenation in both the Parcel and the XML.
		super("KEY_BCR_CODE128OPTION", "CODE128_Conversion", "CODE128_Concatenation");
	}

	public CODE128_Option(Parcel in) {
		// The names must be set before reading.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<CODE128_Option> CREATOR = new Parcelable.Creator<CODE128_Option>() {
		@Override
		public CODE128_Option createFromParcel(Parcel in) {
			return new CODE128_Option(in);
		}

		@Override
		public CODE128_Option[] newArray(int size) {
			return new CODE128_Option[size];
		}
	};
}
