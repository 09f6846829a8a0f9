package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the CODE39 barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_CODE39OPTION (see BCROption). Every setting defaults to 0.
 */
public class CODE39_Option extends BCROption {
	/** Index into BCRConstants.CMD_CODE39_ASCII */
	public int CODE39_ASCII;
	/** Index into BCRConstants.CMD_CODE39_CD_CHECK */
	public int CODE39_CD_check;
	/** Index into BCRConstants.CMD_CODE39_CD_TRANS */
	public int CODE39_CD_transmission;
	/** Index into BCRConstants.CMD_CODE39_STSP_TRANS */
	public int CODE39_STSP_transmission;
	/** Index into BCRConstants.CMD_CODE39_LEADING_A_TRANS */
	public int CODE39_Leading_A_transmission;
	/** Index into BCRConstants.CMD_CODE39_CONCATENATION */
	public int CODE39_Concatenation;

	public CODE39_Option() {
		// Six ints in this order. Renaming a field without changing its name here makes get and
		// set throw.
		super("KEY_BCR_CODE39OPTION", "CODE39_ASCII", "CODE39_CD_check", "CODE39_CD_transmission", "CODE39_STSP_transmission", "CODE39_Leading_A_transmission", "CODE39_Concatenation");
	}

	public CODE39_Option(Parcel in) {
		// The names must be set before reading.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<CODE39_Option> CREATOR = new Parcelable.Creator<CODE39_Option>() {
		@Override
		public CODE39_Option createFromParcel(Parcel in) {
			return new CODE39_Option(in);
		}

		@Override
		public CODE39_Option[] newArray(int size) {
			return new CODE39_Option[size];
		}
	};
}
