package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the CODABAR barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_CODABAROPTION (see BCROption). Every setting defaults to 0.
 */
public class CODABAR_Option extends BCROption {
	/** Index into BCRConstants.CMD_CODABAR_ABC_CX_CONVERSION */
	public int CODABAR_ABC_CX_Conversion;
	/** Index into BCRConstants.CMD_CODABAR_CD_CHECK */
	public int CODABAR_CD_check;
	/** Index into BCRConstants.CMD_CODABAR_CD_TRANS */
	public int CODABAR_CD_transmission;
	/** Index into BCRConstants.CMD_CODABAR_SPACE_INSERTION */
	public int CODABAR_Space_insertion;
	/** Index into BCRConstants.CMD_CODABAR_STSP_TRANS */
	public int CODABAR_STSP_transmission;

	public CODABAR_Option() {
		// Five ints go into a Parcel in exactly this order. Each name must match a field declared
		// above letter for letter, or get and set throw.
		super("KEY_BCR_CODABAROPTION", "CODABAR_ABC_CX_Conversion", "CODABAR_CD_check", "CODABAR_CD_transmission", "CODABAR_Space_insertion", "CODABAR_STSP_transmission");
	}

	public CODABAR_Option(Parcel in) {
		// this() runs first, so the names exist before readFromParcel uses them.
		this();
		readFromParcel(in);
	}

	/**
	 * Android finds this through the CREATOR name when unparcelling. newArray leaves every slot
	 * null.
	 */
	public static final Parcelable.Creator<CODABAR_Option> CREATOR = new Parcelable.Creator<CODABAR_Option>() {
		@Override
		public CODABAR_Option createFromParcel(Parcel in) {
			return new CODABAR_Option(in);
		}

		@Override
		public CODABAR_Option[] newArray(int size) {
			return new CODABAR_Option[size];
		}
	};
}
