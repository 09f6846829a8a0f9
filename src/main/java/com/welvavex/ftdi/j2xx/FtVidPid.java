package com.welvavex.ftdi.j2xx;

/**
 * One supported USB vendor/product ID pair; a() gives the product ID, b() the vendor ID.
 */
class FtVidPid {
	private final int mVendorId;
	private final int mProductId;

	FtVidPid(int vendorId, int productId) {
		mVendorId = vendorId;
		mProductId = productId;
	}

	int a() {
		return mProductId;
	}

	int b() {
		return mVendorId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FtVidPid)) {
			return false;
		}
		FtVidPid other = (FtVidPid) o;
		return mVendorId == other.mVendorId && mProductId == other.mProductId;
	}

	@Override
	public int hashCode() {
		// Vendor ID goes in the high 16 bits and product ID in the low 16, so 0x1234 and 0x5678
		// give 0x12345678.
		return (mVendorId << 16) | mProductId;
	}
}
