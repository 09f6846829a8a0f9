package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the KOREANPA barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_KOREANPAOPTION (see BCROption). Every setting defaults to 0.
 */
public class KOREANPA_Option extends BCROption {
	/** Index into BCRConstants.CMD_KOREANPA_CD_TRANS */
	public int KOREANPA_CD_transmission;
	/** Index into BCRConstants.CMD_KOREANPA_TRANS_DASH */
	public int KOREANPA_Trans_dash;
	/** Index into BCRConstants.CMD_KOREANPA_UD_READING */
	public int KOREANPA_UD_reading;

	public KOREANPA_Option() {
		// Three ints in this order; UD_reading is the last.
		super("KEY_BCR_KOREANPAOPTION", "KOREANPA_CD_transmission", "KOREANPA_Trans_dash", "KOREANPA_UD_reading");
	}

	public KOREANPA_Option(Parcel in) {
		// this() runs first so the three names are set.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<KOREANPA_Option> CREATOR = new Parcelable.Creator<KOREANPA_Option>() {
		@Override
		public KOREANPA_Option createFromParcel(Parcel in) {
			return new KOREANPA_Option(in);
		}

		@Override
		public KOREANPA_Option[] newArray(int size) {
			return new KOREANPA_Option[size];
		}
	};
}
