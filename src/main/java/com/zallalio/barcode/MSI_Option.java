package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the MSI barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_MSIOPTION (see BCROption). Every setting defaults to 0.
 */
public class MSI_Option extends BCROption {
	/** Index into BCRConstants.CMD_MSI_CD_CHECK */
	public int MSI_CD_check;
	/** Index into BCRConstants.CMD_MSI_CD_TRANS */
	public int MSI_CD_transmission;

	public MSI_Option() {
		// Check comes before transmission; this order is the Parcel layout.
		super("KEY_BCR_MSIOPTION", "MSI_CD_check", "MSI_CD_transmission");
	}

	public MSI_Option(Parcel in) {
		// The names must be set before reading.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<MSI_Option> CREATOR = new Parcelable.Creator<MSI_Option>() {
		@Override
		public MSI_Option createFromParcel(Parcel in) {
			return new MSI_Option(in);
		}

		@Override
		public MSI_Option[] newArray(int size) {
			return new MSI_Option[size];
		}
	};
}
