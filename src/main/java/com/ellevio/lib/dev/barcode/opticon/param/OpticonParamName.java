/*
 * Defines a fixed table of barcode-engine parameters, each pairing a byte sequence with a readable
 * description. The constants fall into three runs: multi-letter command codes built from ASCII
 * strings, one-byte symbology identifiers, and one-byte per-symbology option codes, closed by
 * EndOfCommand. Each constant's bytes are set once in the constructor and leave the enum only as
 * copies through getBytes, so callers cannot change the array another caller sees. toString gives
 * the description rather than the constant name, so name() is what identifies a constant.
 */
package com.ellevio.lib.dev.barcode.opticon.param;

/**
 * Declaration order fixes each constant's ordinal and the order of values(); inserting a constant
 * in the middle shifts the ordinal of every later one, which matters to any code that stores or
 * compares ordinals.
 */
public enum OpticonParamName {
    // General
    Enable_AckNak("WC".getBytes(), "Enable ACK/NAK for serial command"),
    /**
     * Commands built with String.getBytes() use the platform default charset; for these plain
     * letters and digits any ASCII-compatible charset gives one byte per character, so WC becomes
     * two bytes.
     */
    Disable_AckNak("WD".getBytes(), "Disable ACK/NAK for serial command"),
    Prefix_AllCode("RY".getBytes(), "Prefix for all code"),
    Suffix_AllCode("RZ".getBytes(), "Suffix for all code"),
    AllCodes_Single("A0".getBytes(), "All Codes(1D, 2D) Single command"),
    AllCodes_Multiple("A0".getBytes(), "All Codes(1D, 2D) Multiple command"),
    AllCodes_Disable("B0".getBytes(), "All Codes(1D, 2D) Disable command"),
    /**
     * The 1D and 2D groups each get their own Single, Multiple and Disable codes, all three
     * letters long and beginning with BC, separate from the combined all-codes constants above.
     */
    All1DCodes_Single("BCA".getBytes(), "All 1D Codes Single command"),
    All1DCodes_Multiple("BCM".getBytes(), "All 1D Codes Multiple command"),
    All1DCodes_Disable("BCY".getBytes(), "All 1D Codes Disable command"),
    All2DCodes_Single("BCB".getBytes(), "All 2D Codes Single command"),
    All2DCodes_Multiple("BCN".getBytes(), "All 2D Codes Multiple command"),
    All2DCodes_Disable("BCZ".getBytes(), "All 2D Codes Disable command"),
    /**
     * BackToCustomDefaults (BAP) and SaveSettingsInCustomDefaultSettingArea (BAQ) name the same
     * custom default area in their descriptions, one restoring from it and one writing to it.
     */
    BackToCustomDefaults("BAP".getBytes(), "Set back to custom defaults"),
    BackToSerialDefaults("U2".getBytes(), "Set back to serial interface defaults"),
    /**
     * Two save targets exist side by side: Z2 for the start-up setting area and BAQ on the next
     * line for the custom default area, so a caller picks the target by picking the constant.
     */
    SaveSettingsInStartUpSettingArea("Z2".getBytes(), "Write current settings in start-up setting area"),
    SaveSettingsInCustomDefaultSettingArea("BAQ".getBytes(), "Write current settings in custom default setting area"),
    // Low Power Mode
    LowPowerMode_Disable("XSC".getBytes(), "Disable low power mode"),
    LowPowerMode_SleepMode("EB8".getBytes(), "Enable sleep mode"),
    LowPowerMode_PowerOffMode("EB9".getBytes(), "Enable power off mode"),
    // UPC/EAN
    UPC_Single("J1".getBytes(), "UPC Single command"),
    UPC_Multiple("R1".getBytes(), "UPC Multiple command"),
    UPC_Disable("X4B".getBytes(), "UPC Disable command"),
    /**
     * Add-on 2 and add-on 5 variants carry codes of their own, separate from the base UPC codes,
     * so each is chosen through its own constant.
     */
    UPC_AddOn2_Single("J2".getBytes(), "UPC Add-on 2 Single command"),
    UPC_AddOn2_Multiple("R2".getBytes(), "UPC Add-on 2 Multiple command"),
    UPC_AddOn2_Disable("X4C".getBytes(), "UPC Add-on 2Disable command"),
    UPC_AddOn5_Single("J3".getBytes(), "UPC Add-on 5 Single command"),
    UPC_AddOn5_Multiple("R3".getBytes(), "UPC Add-on 5 Multiple command"),
    UPC_AddOn5_Disable("X4D".getBytes(), "UPC Add-on 5 Disable command"),
    EAN13_Single("JG".getBytes(), "EAN-13 Single command"),
    EAN13_Multiple("JU".getBytes(), "EAN-13 Multiple command"),
    EAN13_Disable("DDM".getBytes(), "EAN-13 Disable command"),
    EAN13_AddOn2_Single("JH".getBytes(), "EAN-13 Add-on 2 Single command"),
    EAN13_AddOn2_Multiple("JV".getBytes(), "EAN-13 Add-on 2 Multiple command"),
    EAN13_AddOn2_Disable("X4N".getBytes(), "EAN-13 Add-on 2 Disable command"),
    EAN13_AddOn5_Single("JI".getBytes(), "EAN-13 Add-on 5 Single command"),
    EAN13_AddOn5_Multiple("JW".getBytes(), "EAN-13 Add-on 5 Multiple command"),
    EAN13_AddOn5_Disable("X4P".getBytes(), "EAN-13 Add-on 5 Disable command"),
    EAN8_Single("JA".getBytes(), "EAN-8 Single command"),
    EAN8_Multiple("JO".getBytes(), "EAN-8 Multiple command"),
    EAN8_Disable("DDN".getBytes(), "EAN-8 Disable command"),
    EAN8_AddOn2_Single("JB".getBytes(), "EAN-8 Add-on 2 Single command"),
    EAN8_AddOn2_Multiple("JP".getBytes(), "EAN-8 Add-on 2 Multiple command"),
    EAN8_AddOn2_Disable("X4M".getBytes(), "EAN-8 Add-on 2 Disable command"),
    EAN8_AddOn5_Single("JC".getBytes(), "EAN-8 Add-on 5 Single command"),
    EAN8_AddOn5_Multiple("JQ".getBytes(), "EAN-8 Add-on 5 Multiple command"),
    EAN8_AddOn5_Disable("X4Q".getBytes(), "EAN-8 Add-on 5 Disable command"),
    // Code 39
    Code39_Single("A2".getBytes(), "Code 39 Single command"),
    Code39_Multiple("B2".getBytes(), "Code 39 Multiple command"),
    Code39_Disable("VB".getBytes(), "Code 39 Disable command"),
    Code39_TriOptic_Single("JD".getBytes(), "Code 39 Tri-Optic Single command"),
    Code39_TriOptic_Multiple("JZ".getBytes(), "Code 39 Tri-Optic Multiple command"),
    Code39_TriOptic_Disable("DDJ".getBytes(), "Code 39 Tri-Optic Disable command"),
    // Codabar
    Codabar_Single("A3".getBytes(), "Codabar Single command"),
    Codabar_Multiple("B3".getBytes(), "Codabar Multiple command"),
    Codabar_Disable("VC".getBytes(), "Codabar Disable command"),
    // 2 of 5 codes
    Industrial2of5_Single("J7".getBytes(), "Industrial 2 of 5 Single command"),
    Industrial2of5_Multiple("R7".getBytes(), "Industrial 2 of 5 Multiple command"),
    Industrial2of5_Disable("X4K".getBytes(), "Industrial 2 of 5 Disable command"),
    Interleaved2of5_Single("J8".getBytes(), "Interleaved 2 of 5 Single command"),
    Interleaved2of5_Multiple("R8".getBytes(), "Interleaved 2 of 5 Multiple command"),
    Interleaved2of5_Disable("X4L".getBytes(), "Interleaved 2 of 5 Disable command"),
    SCode_Single("RA".getBytes(), "Interleaved 2 of 5 S-Code Single command"),
    SCode_Multiple("R9".getBytes(), "Interleaved 2 of 5 S-Code Multiple command"),
    SCode_Disable("DDK".getBytes(), "Interleaved 2 of 5 S-Code Disable command"),
    // Others
    Code128_Single("A6".getBytes(), "Code 128 Single command"),
    Code128_Multiple("B6".getBytes(), "Code 128 Multiple command"),
    Code128_Disable("VE".getBytes(), "Code 128 Disable command"),
    Code93_Single("A5".getBytes(), "Code 93 Single command"),
    Code93_Multiple("B5".getBytes(), "Code 93 Multiple command"),
    Code93_Disable("VD".getBytes(), "Code 93 Disable command"),
    IATA_Single("A4".getBytes(), "IATA Single command"),
    IATA_Multiple("B4".getBytes(), "IATA Multiple command"),
    IATA_Disable("VH".getBytes(), "IATA Disable command"),
    MSI_Plessey_Single("A7".getBytes(), "MSI/Plessey Single command"),
    MSI_Plessey_Multiple("B7".getBytes(), "MSI/Plessey Multiple command"),
    MSI_Plessey_Disable("VF".getBytes(), "MSI/Plessey Disable command"),
    UK_Plessey_Single("A1".getBytes(), "UK/Plessey Single command"),
    UK_Plessey_Multiple("B1".getBytes(), "UK/Plessey Multiple command"),
    UK_Plessey_Disable("VA".getBytes(), "UK/Plessey Disable command"),
    Telepen_Single("A9".getBytes(), "Telepen Single command"),
    Telepen_Multiple("B9".getBytes(), "Telepen Multiple command"),
    Telepen_Disable("VG".getBytes(), "Telepen Disable command"),
    Code11_Single("BLB".getBytes(), "Code 11 Single command"),
    Code11_Multiple("BLC".getBytes(), "Code 11 Multiple command"),
    Code11_Disable("BLA".getBytes(), "Code 11 Disable command"),
    Matrix2of5_Single("AB".getBytes(), "Matrix 2 of 5 Single command"),
    Matrix2of5_Multiple("BB".getBytes(), "Matrix 2 of 5 Multiple command"),
    Matrix2of5_Disable("DDL".getBytes(), "Matrix 2 of 5 Disable command"),
    ChinesePostMatrix2of5_Single("JE".getBytes(), "Chinese Post Matrix 2 of 5 Single command"),
    ChinesePostMatrix2of5_Multiple("JS".getBytes(), "Chinese Post Matrix 2 of 5 Multiple command"),
    ChinesePostMatrix2of5_Disable("JT".getBytes(), "Chinese Post Matrix 2 of 5 Disable command"),
    KoreanPostalAuthority_Single("JL".getBytes(), "Korean Postal Authority Single command"),
    KoreanPostalAuthority_Multiple("WH".getBytes(), "Korean Postal Authority Multiple command"),
    KoreanPostalAuthority_Disable("WI".getBytes(), "Korean Postal Authority Disable command"),
    // Postal and GS1 codes
    IntelligentMailBarcode_Single("D5H".getBytes(), "Intelligent Mail Barcode Single command"),
    IntelligentMailBarcode_Multiple("D5F".getBytes(), "Intelligent Mail Barcode Multiple command"),
    IntelligentMailBarcode_Disable("D5G".getBytes(), "Intelligent Mail Barcode Disable command"),
    POSTNET_Single("D6C".getBytes(), "POSTNET Single command"),
    POSTNET_Multiple("D6A".getBytes(), "POSTNET Multiple command"),
    POSTNET_Disable("D6B".getBytes(), "POSTNET Disable command"),
    JPN_CustomerBarcode_Single("D5R".getBytes(), "JPN(Customer Barcode) Single command"),
    JPN_CustomerBarcode_Multiple("D5P".getBytes(), "JPN(Customer Barcode) Multiple command"),
    JPN_CustomerBarcode_Disable("D5Q".getBytes(), "JPN(Customer Barcode) Disable command"),
    /**
     * GS1 DataBar codes are five characters long: J9BC6 gives a 5-byte array where UPC_Single's J1
     * gives 2, so any code that frames a command must take its length from the returned array, not
     * assume a fixed size.
     */
    GS1DataBar_Single("J9BC6".getBytes(), "GS1 DataBar Single command"),
    GS1DataBar_Multiple("JXBCI".getBytes(), "GS1 DataBar Multiple command"),
    GS1DataBar_Disable("SJBCU".getBytes(), "GS1 DataBar Disable command"),
    GS1DataBarLimited_Single("JJBC6".getBytes(), "GS1 DataBar Limited Single command"),
    GS1DataBarLimited_Multiple("JYBCI".getBytes(), "GS1 DataBar Limited Multiple command"),
    GS1DataBarLimited_Disable("SKBCU".getBytes(), "GS1 DataBar Limited Disable command"),
    GS1DataBarExpanded_Single("JKBC6".getBytes(), "GS1 DataBar Expanded Single command"),
    GS1DataBarExpanded_Multiple("DRBCI".getBytes(), "GS1 DataBar Expanded Multiple command"),
    GS1DataBarExpanded_Disable("SLBCU".getBytes(), "GS1 DataBar Expanded Disable command"),
    /**
     * The composite symbologies have only Multiple and Disable constants; none of the four
     * composites declares a Single variant.
     */
    CompositeGS1DataBar_Multiple("BHE".getBytes(), "Composite GS1 DataBar Multiple command"),
    CompositeGS1DataBar_Disable("BHF".getBytes(), "Composite GS1 DataBar Disable command"),
    /**
     * These share BHE and BHF with the composite GS1 DataBar pair above, so the two constants
     * yield identical bytes and cannot be told apart by array content; compare the constants
     * themselves instead.
     */
    CompositeGS1128_Multiple("BHE".getBytes(), "Composite GS1-128 Multiple command"),
    CompositeGS1128_Disable("BHF".getBytes(), "Composite GS1-128 Disable command"),
    CompositeEAN_Mutiple("D1V".getBytes(), "Composite EAN Multiple command"),
    CompositeEAN_Disable("D1W".getBytes(), "Composite EAN Disable command"),
    /**
     * These yield the same D1V and D1W bytes as the composite EAN pair, so the same caution about
     * comparing by bytes applies.
     */
    CompositeUPC_Mutiple("D1V".getBytes(), "Composite UPC Multiple command"),
    CompositeUPC_Disable("D1W".getBytes(), "Composite UPC Disable command"),
    // 2D Barcode
    PDF417_Single("BC3".getBytes(), "PDF417 Single command"),
    PDF417_Multiple("BCF".getBytes(), "PDF417 Multiple command"),
    PDF417_Disable("BCR".getBytes(), "PDF417 Disable command"),
    MicroPDF417_Single("BC4".getBytes(), "Micro PDF417 Single command"),
    MicroPDF417_Multiple("BCG".getBytes(), "Micro PDF417 Multiple command"),
    MicroPDF417_Disable("BCS".getBytes(), "Micro PDF417 Disable command"),
    CodablockF_Single("D4R".getBytes(), "Codablock F Single command"),
    CodablockF_Multiple("D4P".getBytes(), "Codablock F Multiple command"),
    CodablockF_Disable("D4Q".getBytes(), "Codablock F Disable command"),
    QRCode_Single("BC1".getBytes(), "QR Code Single command"),
    QRCode_Multiple("BCD".getBytes(), "QR Code Multiple command"),
    QRCode_Disable("BCP".getBytes(), "QR Code Disable command"),
    MicroQR_Single("D38".getBytes(), "Micro QR Single command"),
    MicroQR_Multiple("D2U".getBytes(), "Micro QR Multiple command"),
    MicroQR_Disable("D2V".getBytes(), "Micro QR Disable command"),
    /**
     * Data Matrix has two separate command sets, ECC 200 and ECC 000-140, with three codes each,
     * while only one DataMatrix identifier appears in the identifier run further down.
     */
    DataMatrix_ECC200_Single("BC0".getBytes(), "Data Matrix(ECC 200) Single command"),
    DataMatrix_ECC200_Multiple("BCC".getBytes(), "Data Matrix(ECC 200) Multiple command"),
    DataMatrix_ECC200_Disable("BCO".getBytes(), "Data Matrix(ECC 200) Disable command"),
    DataMatrix_ECC000_140_Single("BG2".getBytes(), "Data Matrix(ECC 000-140) Single command"),
    DataMatrix_ECC000_140_Multiple("BG0".getBytes(), "Data Matrix(ECC 000-140) Multiple command"),
    DataMatrix_ECC000_140_Disable("BG1".getBytes(), "Data Matrix(ECC 000-140) Disable command"),
    AztecCode_Single("BC5".getBytes(), "Aztec Code Single command"),
    AztecCode_Multiple("BCH".getBytes(), "Aztec Code Multiple command"),
    AztecCode_Disable("BCT".getBytes(), "Aztec Code Disable command"),
    AztecRunes_Single("BF4".getBytes(), "Aztec Runes Single command"),
    AztecRunes_Multiple("BF2".getBytes(), "Aztec Runes Multiple command"),
    AztecRunes_Disable("BF3".getBytes(), "Aztec Runes Disable command"),
    ChineseSensibleCode_Single("D4K".getBytes(), "Chinese-sensible(HanXin) Code Single command"),
    ChineseSensibleCode_Multiple("D4L".getBytes(), "Chinese-sensible(HanXin) Code Multiple command"),
    ChineseSensibleCode_Disable("D4M".getBytes(), "Chinese-sensible(HanXin) Code Disable command"),
    MaxiCode_Single("BC2".getBytes(), "Maxi Code Single command"),
    MaxiCode_Multiple("BCE".getBytes(), "Maxi Code Multiple command"),
    MaxiCode_Disable("BCQ".getBytes(), "Maxi Code Disable command"),

    // ===========================================================
    // Symbology identifiers
    // ===========================================================
    UPCA(new byte[]{(byte) 0x43}, "UPC-A"),
    UPCE(new byte[]{(byte) 0x44}, "UPC-E"),
    EAN13(new byte[]{(byte) 0x42}, "EAN-13"),
    EAN8(new byte[]{(byte) 0x41}, "EAN-8"),
    Code39(new byte[]{(byte) 0x56}, "Code"),
    Codabar(new byte[]{(byte) 0x52}, "Codabar"),
    Industrial2of5(new byte[]{(byte) 0x4F}, "Industrial 2 of 5"),
    Interleaved2of5(new byte[]{(byte) 0x4E}, "Interleaved 2 of 5"),
    SCode(new byte[]{(byte) 0x67}, "S-Code"),
    Matrix2of5(new byte[]{(byte) 0x51}, "Matrix 2 of 5"),
    ChinesePost(new byte[]{(byte) 0x77}, "Chinese Post"),
    IATA(new byte[]{(byte) 0x50}, "IATA"),
    MSI_Plessey(new byte[]{(byte) 0x5A}, "MSI/Plessey"),
    Telepen(new byte[]{(byte) 0x64}, "Telepen"),
    UK_Plessey(new byte[]{(byte) 0x61}, "UK/Plessey"),
    Code128(new byte[]{(byte) 0x54}, "Code 128"),
    Code93(new byte[]{(byte) 0x55}, "Code 93"),
    Code11(new byte[]{(byte) 0x62}, "Code 11"),
    KoreanPostalAuthority(new byte[]{(byte) 0x63}, "Korean Postal Authority"),
    IntelligentMailBarCode(new byte[]{(byte) 0x30}, "Intelligent Mail Bar Code"),
    POSTNET(new byte[]{(byte) 0x33}, "POSTNET"),
    /**
     * One identifier stands for the plain, Limited and Expanded GS1 DataBar command sets alike;
     * this enum declares no separate identifier for the Limited or Expanded variants.
     */
    GS1_Databar(new byte[]{(byte) 0x79}, "GS1 Databar"),
    CodablockF(new byte[]{(byte) 0x45}, "Codablock F"),
    DataMatrix(new byte[]{(byte) 0x74}, "Data Matrix"),
    Aztec(new byte[]{(byte) 0x6F}, "Aztec"),
    ChineseSensibleCode(new byte[]{(byte) 0x65}, "Chinese Sensible Code"),
    QRCode(new byte[]{(byte) 0x75}, "QR Code"),
    MicroQRCode(new byte[]{(byte) 0x6A}, "Micro QR Code"),
    MaxiCode(new byte[]{(byte) 0x76}, "Maxi Code"),
    PDF417(new byte[]{(byte) 0x72}, "PDF417"),
    MicroPDF417(new byte[]{(byte) 0x73}, "Micro PDF417"),
    JapanesePost(new byte[]{(byte) 0x32}, "Japanese Post"),
    /**
     * AustralianPost has an identifier here but no Single, Multiple or Disable command constants
     * in this enum.
     */
    AustralianPost(new byte[]{(byte) 0x34}, "Australian Post"),

    // ===========================================================
    // Per-symbology options
    // ===========================================================
    UpcALeadingZeroCDTransmission(new byte[]{(byte) 0x01}, "UPC-A Leading zero CD transmission"),
    UpcELeadingZeroCDTransmission(new byte[]{(byte) 0x02}, "UPC-E Leading zero CD transmission"),
    UpcAEConversion(new byte[]{(byte) 0x03}, "UPC-A, E conversion"),
    UpcE1Conversion(new byte[]{(byte) 0x04}, "UPC-E1 conversion"),
    Ean13CDTransmission(new byte[]{(byte) 0x04}, "EAN13 CD transmission"),
    Ean8CDTransmission(new byte[]{(byte) 0x05}, "EAN8 CD transmission"),
    ISBNConversion(new byte[]{(byte) 0x06}, "ISBN conversion"),
    ISSNConversion(new byte[]{(byte) 0x07}, "ISSN conversion"),
    ISMNConversion(new byte[]{(byte) 0x08}, "ISMN conversion"),
    EAN13ForcedAddOn1(new byte[]{(byte) 0x09}, "EAN13 forced add-on 1"),
    EAN13ForcedAddOn2(new byte[]{(byte) 0x0A}, "EAN13 forced add-on 2"),
    /**
     * Many descriptions from here, such as CD check and CD transmission, repeat across
     * symbologies, so toString alone cannot identify the constant; logs and lookups should use
     * name().
     */
    Code39FullAsciiConversion(new byte[]{(byte) 0x0B}, "Full ASCII conversion"),
    Code39ItPharmConversion(new byte[]{(byte) 0x0C}, "It. Pharm conversion"),
    Code39CDCheck(new byte[]{(byte) 0x0D}, "CD check"),
    Code39CDTransmission(new byte[]{(byte) 0x0E}, "CD transmission"),
    Code39STSPTransmission(new byte[]{(byte) 0x0F}, "ST/SP transmission"),
    Code39LeadingATransmission(new byte[]{(byte) 0x10}, "Leading A transmission"),
    Code39Concatenation(new byte[]{(byte) 0x11}, "Concatenation"),
    CodabarABCCXConversion(new byte[]{(byte) 0x12}, "ABC, CX conversion"),
    CodabarCDCheck(new byte[]{(byte) 0x13}, "CD check"),
    CodabarCDTransmission(new byte[]{(byte) 0x14}, "CD transmission"),
    CodabarSpaceInsertion(new byte[]{(byte) 0x15}, "Space insertion"),
    CodabarSTSPTransmission(new byte[]{(byte) 0x16}, "ST/SP transmission"),
    SCodeCDTransmission(new byte[]{(byte) 0x17}, "CD transmission"),
    SCodeCDCheck(new byte[]{(byte) 0x18}, "CD check"),
    SCodeSpaceCheck(new byte[]{(byte) 0x19}, "Space check"),
    SCodeConversion(new byte[]{(byte) 0x1A}, "S-Code conversion"),
    Code128EAN128Conversion(new byte[]{(byte) 0x1B}, "EAN128 conversion"),
    Code128Concatenation(new byte[]{(byte) 0x1C}, "Concatenation"),
    IATACDCheck(new byte[]{(byte) 0x1D}, "CD check"),
    IATACDTransmission(new byte[]{(byte) 0x1E}, "CD transmission"),
    MSICDCheck(new byte[]{(byte) 0x1F}, "CD check"),
    MSICDTransmission(new byte[]{(byte) 0x20}, "CD transmission"),
    UKCDTransmission(new byte[]{(byte) 0x21}, "CD transmission"),
    UKSpaceInsertion(new byte[]{(byte) 0x22}, "Space insertion"),
    UKXConversion(new byte[]{(byte) 0x23}, "X conversion"),
    TelepenConversionOutputMode(new byte[]{(byte) 0x24}, "Conversion output mode"),
    Code11CDCheck(new byte[]{(byte) 0x25}, "CD check"),
    Code11CDTransmission(new byte[]{(byte) 0x26}, "CD transmission"),
    KoreanPostalCDTransmission(new byte[]{(byte) 0x27}, "CD transmission"),
    KoreanPostalTransmitDash(new byte[]{(byte) 0x28}, "Transmit dash"),
    KoreanPostalUpsideDownReading(new byte[]{(byte) 0x29}, "Upside down reading"),

    /**
     * Built from the four-character string FFFF, so getBytes yields four bytes that each encode
     * the letter F, not two bytes of value 0xFF; its semicolon closes the constant list, so new
     * constants go before it.
     */
    EndOfCommand("FFFF".getBytes(), "End of command");

    /**
     * The command or identifier bytes of this constant, as sent to the barcode engine.
     */
    private byte[] bytes;

    /**
     * This description is what toString() reports.
     */
    private String description;

    /**
     * Stores the array reference as given, without copying; every constant passes a freshly built
     * array, either a literal or a String.getBytes result, so each array belongs to exactly one
     * constant.
     */
    OpticonParamName(byte[] bytes, String description) {
        this.bytes = bytes;
        this.description = description;
    }

    /**
     * Returns a copy of the command or identifier bytes of this constant.
     */
    public byte[] getBytes() {
        // clone on a byte array yields a full independent copy, so writes into the returned array
        // never reach the constant, at the cost of one allocation per call.
        return bytes.clone();
    }

    @Override
    public String toString() {
        // Because this returns the description, Enum.valueOf on the printed text throws
        // IllegalArgumentException (e.g. valueOf("EAN-13") fails where valueOf("EAN13") works),
        // and constants sharing a description print alike.
        return description;
    }
}
