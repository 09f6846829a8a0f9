package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the IATA barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_IATAOPTION (see BCROption). Every setting defaults to 0.
 */
public class IATA_Option extends BCROption {
	/** Index into BCRConstants.CMD_IATA_CD_CHECK */
	public int IATA_CD_check;
	/** Index into BCRConstants.CMD_IATA_CD_TRANS */
	public int IATA_CD_transmission;

	public IATA_Option() {
		// Check comes before transmission in the Parcel and the XML.
		super("KEY_BCR_IATAOPTION", "IATA_CD_check", "IATA_CD_transmission");
	}

	public IATA_Option(Parcel in) {
		// The names must be set before reading.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<IATA_Option> CREATOR = new Parcelable.Creator<IATA_Option>() {
		@Override
		public IATA_Option createFromParcel(Parcel in) {
			return new IATA_Option(in);
		}

		@Override
		public IATA_Option[] newArray(int size) {
			return new IATA_Option[size];
		}
	};
}
