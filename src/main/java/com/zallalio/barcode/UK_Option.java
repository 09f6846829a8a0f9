package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the UK barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_UKOPTION (see BCROption). Every setting defaults to 0.
 */
public class UK_Option extends BCROption {
	/** Index into BCRConstants.CMD_UK_CD_TRANS */
	public int UK_CD_transmission;
	/** Index into BCRConstants.CMD_UK_SPACE_INSERTION */
	public int UK_Space_insertion;
	/** Index into BCRConstants.CMD_X_CONVERSION */
	public int X_Conversion;

	public UK_Option() {
		// The XML element name comes first, then one name for each setting field of this class.
		super("KEY_BCR_UKOPTION", "UK_CD_transmission", "UK_Space_insertion", "X_Conversion");
	}

	public UK_Option(Parcel in) {
		// this() runs first so the names passed to BCROption are set before readFromParcel runs.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<UK_Option> CREATOR = new Parcelable.Creator<UK_Option>() {
		@Override
		public UK_Option createFromParcel(Parcel in) {
			return new UK_Option(in);
		}

		@Override
		public UK_Option[] newArray(int size) {
			return new UK_Option[size];
		}
	};
}
