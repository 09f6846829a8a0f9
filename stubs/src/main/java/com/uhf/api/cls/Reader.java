package com.uhf.api.cls;

/**
 * Stand-in for the absent vendor SDK class com.uhf.api.cls.Reader (no file of it in the tree): only
 * the nested types the SDM uses with the stand-in UHFRManager (result codes, tag record, region).
 * The numeric values are this stand-in's own.
 */
public class Reader {

	public enum READER_ERR {
		MT_OK_ERR(0),
		MT_CMD_FAILED_ERR(1),
		MT_INVALID_PARA(2);

		private final int mValue;

		READER_ERR(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}
	}

	public enum Region_Conf {
		RG_NA(1),
		RG_EU(2),
		RG_PRC(3);

		private final int mValue;

		Region_Conf(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}
	}

	/** One tag read in an inventory round. */
	public static class TAGINFO {
		public byte[] EpcId;
		public int RSSI;
	}
}
