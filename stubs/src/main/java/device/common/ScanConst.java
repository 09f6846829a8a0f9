package device.common;

/**
 * Stand-in for the absent vendor SDK class device.common.ScanConst (no file of it in the tree): the
 * symbology ids the stand-in ScanManager knows. The numbering is this stand-in's own.
 */
public class ScanConst {

	public static class SymbologyID {
		public static final int DCD_SYM_NONE = 0;
		public static final int DCD_SYM_CODE128 = 1;
		public static final int DCD_SYM_EAN8 = 2;
		public static final int DCD_SYM_EAN13 = 3;
		public static final int DCD_SYM_UPCA = 4;
	}
}
