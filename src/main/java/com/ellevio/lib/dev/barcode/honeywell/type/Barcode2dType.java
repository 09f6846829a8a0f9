/*
 * Maps one-byte symbology identifiers to barcode types. fromCode turns a received identifier into
 * a constant, getCode gives back a constant's byte, and toString gives its readable name.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum Barcode2dType {

	AllSymbol( 0x99, "All Symbologies" ),
	AustralianPost(0x41, "Australian Post"),
	AztecCode(0x7A, "Aztex Code"),
	BritishPost(0x42, "British Post"),
	CanadianPost(0x43, "Canadian Post"),
	ChinaPost(0x51, "China Post"),
	Codabar(0x61, "Codabar"),
	CodablockF(0x71, "Codablcok F"),
	Code11(0x68, "Code 11"),
	Code128(0x6A, "Code 128"),
	Code16K(0x6F, "Code 16K"),
	Code32(0x3C, "Code 32 Pharmaceutical"),
	Code39(0x62, "Code 39"),
	Code49(0x6C, "Code 49"),
	Code93(0x69, "Code 93"),
	DataMatrix(0x77, "Data Matrix"),
	EAN13(0x64, "EAN-13"),
	EAN8(0x44, "EAN-8"),
	ComCode(0x79, "EAN-UCC Composite"),
	EAN13CouponCode(0x64, "EAN-13 with Extended Coupon Code"),
	I2of5(0x65, "Interleaved 2 of 5"),
	JapanesePost(0x4A, "Japanese Post"),
	KixPost(0x4B, "KIX (Netherlands) Post"),
	KoreaPost(0x3F, "Korea Post"),
	X2of5(0x6D, "Matrix 2 of 5"),
	MaxiCode(0x78, "MaxiCode"),
	MicroPDF417(0x52, "MicroPDF417"),
	MSI(0x67, "MSI"),
	NoRead(0x9C, "No Read"),
	OCR(0x4F, "OCR"),
	PDF417(0x72, "PDF417"),
	PlanetCode(0x4C, "Planet Code"),
	PlesseyCode(0x6E, "Plessey Code"),
	PosiCode(0x57, "Posi Code"),
	Postnet(0x50, "Postnet"),
	QRCode(0x73, "QR Code"),
	RSS(0x79, "RSS"),
	RSSLimited(0x7B, "RSS Limited"),
	RSSExpanded(0x7D, "RSS Expanded"),
	R2of5(0x66, "Straight 2 of 5"),
	TLC39(0x54, "TCIF Linked Code 39"),
	Telepen(0x74, "Telepen"),
	TriopticCode(0x3D, "Trioptic Code"),
	EAN128(0x49, "UCC/EAN-128(GS1-128)"),
	UPCA(0x63, "UPC-A"),
	UPCE(0x45, "UPC-E"),
	NEC2of5(0x59, "NEC 2 of 5"),
	ChineseSensible(0x48, "Chinese Sensible Code (Han Xin Code)"),
	CodablockA(0x56, "Codablock A"),
	InfoMail(0x2C, "InfoMail"),
	IntelligentMailBarCode(0x4D, "Intelligent Mail Bar Code"),
	Postal4i(0x4E, "Postal-4i"),
	VeriCode(0x76, "VeriCode");

	/**
	 * Holds the constructor's int narrowed to a byte, so 0x99 for AllSymbol is stored as -103.
	 * This is why fromCode also compares in byte form.
	 */
	private byte code;
	private String label;
	
	Barcode2dType( int code, String label ) {
		this.code = (byte) code;
		this.label = label;
	}

	public byte getCode() {
		return this.code;
	}
	
	public String toString() {
		return this.label;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose code equals the char
	 * narrowed to a byte, so only its low 8 bits count. EAN13 and EAN13CouponCode share 0x64, and
	 * ComCode and RSS share 0x79, so those codes always resolve to EAN13 and ComCode. For example,
	 * 'j' (0x6A) gives Code128.
	 */
	public static Barcode2dType fromCode( char code ) {

		for ( Barcode2dType type : Barcode2dType.values() ) {
			if ( type.getCode() == (byte)code ) {
				return type;
			}
		}
		
		// An identifier with no match falls back to AllSymbol rather than null.
		return AllSymbol;
	}
}
