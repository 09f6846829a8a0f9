/*
 * Names each scanner parameter setting as a constant carrying a human-readable label, which
 * toString returns in place of the constant's identifier. Labels inside one symbology group leave
 * out the symbology name, so several constants share text such as "CD check". The label therefore
 * cannot identify a constant, while name and valueOf still work on the identifiers.
 */
package com.ellevio.lib.dev.barcode.opticon.param;

public enum OpticonParamItem {
	StandbyMode ("Standby mode"),
	LowPowerMode ("Low power mode"),
	LowPowerModeTransitionTime ("Low power mode transition time"),

	UpcALeadingZeroCDTransmission ("UPC-A Leading zero CD transmission"),
	UpcELeadingZeroCDTransmission ("UPC-E Leading zero CD transmission"),

	UpcAEConversion ("UPC-A, E conversion"),
	UpcE1Conversion ("UPC-E1 conversion"),

	Ean13CDTransmission ("EAN13 CD transmission"),
	Ean8CDTransmission ("EAN8 CD transmission"),

	ISBNConversion ("ISBN conversion"),
	ISSNConversion ("ISSN conversion"),
	ISMNConversion ("ISMN conversion"),

	EAN13ForcedAddOn1 ("EAN13 forced add-on 1"),
	EAN13ForcedAddOn2 ("EAN13 forced add-on 2"),

	/**
	 * From here through the Korean postal group, short labels such as "CD transmission" repeat
	 * across symbologies, so any display built from toString needs the group shown beside them.
	 */
	Code39FullAsciiConversion ("Full ASCII conversion"),
	Code39ItPharmConversion ("It. Pharm conversion"),
	Code39CDCheck ("CD check"),
	Code39CDTransmission ("CD transmission"),
	Code39STSPTransmission ("ST/SP transmission"),
	Code39LeadingATransmission ("Leading A transmission"),
	Code39Concatenation ("Concatenation"),

	CodabarABCCXConversion ("ABC, CX conversion"),
	CodabarCDCheck ("CD check"),
	CodabarCDTransmission ("CD transmission"),
	CodabarSpaceInsertion ("Space insertion"),
	CodabarSTSPTransmission ("ST/SP transmission"),

	SCodeCDTransmission ("CD transmission"),
	SCodeCDCheck ("CD check"),
	SCodeSpaceCheck ("Space check"),
	SCodeConversion ("S-Code conversion"),

	Code128EAN128Conversion ("EAN128 conversion"),
	Code128Concatenation ("Concatenation"),

	IATACDCheck ("CD check"),
	IATACDTransmission ("CD transmission"),

	MSICDCheck ("CD check"),
	MSICDTransmission ("CD transmission"),

	UKCDTransmission ("CD transmission"),
	UKSpaceInsertion ("Space insertion"),
	UKXConversion ("X conversion"),

	TelepenConversionOutputMode ("Conversion output mode"),

	Code11CDCheck ("CD check"),
	Code11CDTransmission ("CD transmission"),

	KoreanPostalCDTransmission ("CD transmission"),
	KoreanPostalTransmitDash ("Transmit dash"),
	KoreanPostalUpsideDownReading ("Upside down reading"),

	CaseConversion ("Case conversion"),
	CentralReading ("Central reading"),

	/**
	 * The identifier keeps the AutoTrigger prefix but the label may not;
	 * AutoTriggerDetectionInterval, for example, prints "Detection interval".
	 */
	AutoTrigger ("Auto trigger"),
	AutoTriggerMode ("Auto trigger mode"),
	AutoTriggerConditions ("Auto trigger conditions"),
	AutoTriggerDoubleReadResetTime ("Double read reset time"),
	AutoTriggerSleepMode ("Auto trigger sleep mode"),
	AutoTriggerDetectionInterval ("Detection interval"),

	DecodeMode1D ("1D code code mode"),
	SearchPriority ("Search priority mode"),
	MarginCheck ("Margin check"),
	Redundancy ("Redundancy"),

	LedIlluminationMode ("LED illumination mode"),
	LedIlluminationBrightness ("LED illumination brightness"),
	LedIlluminationFlickerPrevention ("LED illumination flicker prevention"),
	LedAimingOnOff ("LED aiming ON/OFF"),
	LedAimingBrightness ("LED aiming brightness"),

	StructuredAppend ("Structured append"),
	PositiveAndNegativeCodes ("Positive and Negative codes"),
	MirrorImage ("Mirror image"),

	BuzzerLoudness ("Buzzer loudness"),

	GetScript ("Get script"),
	/**
	 * The lone semicolon ends the constant list, so a new constant added above it needs only a
	 * trailing comma.
	 */
	;
	
	/**
	 * Set once by the constructor and read only by toString; each constant passes a string
	 * literal, so it is never null here.
	 */
	private String label;
	
	private OpticonParamItem(String label) {
		this.label = label;
	}

    /**
     * Returns the label, so printing or concatenating BuzzerLoudness gives "Buzzer loudness".
     */
    @Override
    public String toString() {
        return label;
    }	
}
