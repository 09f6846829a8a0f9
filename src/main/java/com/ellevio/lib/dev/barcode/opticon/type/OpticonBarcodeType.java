package com.ellevio.lib.dev.barcode.opticon.type;

/**
 * Symbology of an Opticon data frame, told by the code ID byte that follows the data. The codes of
 * the base symbologies are those OpticonParamName lists as symbology identifiers. GS1_128,
 * AztecRunes and BritishPost have no known code (-1), so fromCode never returns them.
 */
public enum OpticonBarcodeType {

	Unknown(-1),
	UPCA(0x43),
	UPCA_AddOn2(0x46),
	UPCA_AddOn5(0x47),
	UPCE(0x44),
	UPCE_AddOn2(0x48),
	UPCE_AddOn5(0x49),
	EAN13(0x42),
	EAN13_AddOn2(0x4C),
	EAN13_AddOn5(0x4D),
	EAN8(0x41),
	EAN8_AddOn2(0x4A),
	EAN8_AddOn5(0x4B),
	Code39(0x56),
	Code39_FullASCII(0x57),
	Codabar(0x52),
	Codabar_ABC(0x53),
	Codabar_CX(0x66),
	Industrial2of5(0x4F),
	Interleaved2of5(0x4E),
	SCode(0x67),
	Matrix2of5(0x51),
	IATA(0x50),
	MSI_Plessey(0x5A),
	Telepen(0x64),
	UK_Plessey(0x61),
	Code128(0x54),
	GS1_128(-1),
	Code93(0x55),
	Code11(0x62),
	KoreanPostalAuthority(0x63),
	IntelligentMailBarCode(0x30),
	POSTNET(0x33),
	GS1_Databar(0x79),
	CodablockF(0x45),
	DataMatrix(0x74),
	Aztec(0x6F),
	AztecRunes(-1),
	ChineseSensibleCode(0x65),
	QRCode(0x75),
	MicroQRCode(0x6A),
	MaxiCode(0x76),
	PDF417(0x72),
	MicroPDF417(0x73),
	JapanesePost(0x32),
	AustralianPost(0x34),
	BritishPost(-1);

	private final int code;

	private OpticonBarcodeType(int code) {
		this.code = code;
	}

	/**
	 * Returns Unknown for a code with no constant.
	 */
	public static OpticonBarcodeType fromCode(byte code) {
		for (OpticonBarcodeType type : OpticonBarcodeType.values()) {
			// Masking gives 0..255, so the -1 constants, Unknown included, never match; Unknown
			// comes only from the fallback below.
			if (type.code == (code & 0xFF)) {
				return type;
			}
		}
		return Unknown;
	}
}
