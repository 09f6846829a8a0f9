package device.common;

/**
 * Stand-in for the absent vendor SDK class device.common.DecodeResult (no file of it in the tree):
 * one decode result, filled by the stand-in device.sdk.ScanManager.
 */
public class DecodeResult {
	/** Symbology name of the decoded barcode. */
	public String symName;
	/** Decoded text, "READ_FAIL" after a decode that found no barcode. */
	public String decodeValue;

	@Override
	public String toString() {
		return decodeValue;
	}
}
