package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the EAN barcode settings and carries them both through a Parcel and through an XML element
 * named KEY_BCR_EANOPTION (see BCROption). Every setting defaults to 0.
 */
public class EAN_Option extends BCROption {
	/** Index into BCRConstants.CMD_EAN8_CD_TRANS */
	public int EAN8_CD_transmission;
	/** Index into BCRConstants.CMD_EAN13_CD_TRANS */
	public int EAN13_CD_transmission;
	/** Index into BCRConstants.CMD_ISBN_CONVERSION */
	public int ISBN_Conversion;
	/** Index into BCRConstants.CMD_ISSN_CONVERSION */
	public int ISSN_Conversion;
	/** Index into BCRConstants.CMD_ISMN_CONVERSION */
	public int ISMN_Conversion;
	/** Index into BCRConstants.CMD_EAN13_ADDON1 */
	public int EAN13_Addon1;
	/** Index into BCRConstants.CMD_EAN13_ADDON2 */
	public int EAN13_Addon2;

	public EAN_Option() {
		// Seven ints in this order. EAN13_Addon1 and EAN13_Addon2 are distinct fields and take
		// separate slots.
		super("KEY_BCR_EANOPTION", "EAN8_CD_transmission", "EAN13_CD_transmission", "ISBN_Conversion", "ISSN_Conversion", "ISMN_Conversion", "EAN13_Addon1", "EAN13_Addon2");
	}

	public EAN_Option(Parcel in) {
		// this() runs first so readFromParcel reads all seven.
		this();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<EAN_Option> CREATOR = new Parcelable.Creator<EAN_Option>() {
		@Override
		public EAN_Option createFromParcel(Parcel in) {
			return new EAN_Option(in);
		}

		@Override
		public EAN_Option[] newArray(int size) {
			return new EAN_Option[size];
		}
	};
}
