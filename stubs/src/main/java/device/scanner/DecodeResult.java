package device.scanner;

/**
 * Stand-in for the absent vendor SDK class device.scanner.DecodeResult (no file of it in the tree):
 * one decode result, filled by the scanner service through IScannerService.aDecodeGetResult.
 */
public class DecodeResult {
	/** Decoded text, "READ_FAIL" after a decode that found no barcode. */
	public String decodeValue;

	/** Clears the result before it is filled again. */
	public void recycle() {
		decodeValue = null;
	}

	@Override
	public String toString() {
		return decodeValue == null ? "" : decodeValue;
	}
}
