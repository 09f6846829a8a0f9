package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the TELEPEN barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_TELEPENOPTION (see BCROption). Every setting defaults to 0.
 */
public class TELEPEN_Option extends BCROption {
	/** Index into BCRConstants.CMD_TELEPEN_CONVERSION_MODE */
	public int TELEPEN_Conversion_mode;

	public TELEPEN_Option() {
		super("KEY_BCR_TELEPENOPTION", "TELEPEN_Conversion_mode");
	}

	public TELEPEN_Option(Parcel in) {
		// this() runs first so the names passed to BCROption are already set when readFromParcel
		// runs.
		this();
		readFromParcel(in);
	}

	/**
	 * Android needs this public static CREATOR to rebuild the object from a Parcel.
	 */
	public static final Parcelable.Creator<TELEPEN_Option> CREATOR = new Parcelable.Creator<TELEPEN_Option>() {
		@Override
		public TELEPEN_Option createFromParcel(Parcel in) {
			return new TELEPEN_Option(in);
		}

		@Override
		public TELEPEN_Option[] newArray(int size) {
			return new TELEPEN_Option[size];
		}
	};
}
