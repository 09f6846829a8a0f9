/*
 * Turns callbacks from an SSI-protocol scanner into the library's generic scan events. The scanner
 * side calls onScannerEvent and onScannerBarcode, and each forwards to the inherited listener
 * after mapping the scanner-specific enums to EventType or BarcodeType. Barcode types pass through
 * convertBarcodeType, which folds variants such as add-on, full ASCII and composite forms into a
 * single generic type each.
 */
package com.ellevio.lib.dev.barcode.params;

import com.ellevio.lib.dev.ATScanParameter;
import com.ellevio.lib.dev.barcode.motorola.type.SSIBarcodeType;
import com.ellevio.lib.dev.barcode.motorola.type.SSIEventType;
import com.ellevio.lib.dev.barcode.type.BarcodeType;
import com.ellevio.lib.dev.barcode.type.EventType;
import com.ellevio.lib.dev.event.ScanSSIEventListener;
import com.ellevio.lib.diagnostics.ATLog;

public class ATScanSE4710Parameter extends ATScanParameter implements ScanSSIEventListener {

	@Override
	public void onScannerEvent(SSIEventType event) {
		// Every event is logged at error level, but only SystemPowerUp is forwarded; any other
		// SSIEventType stops here and the listener never hears of it.
		ATLog.e("ScannerEvent", "EVENT. onScannerEvent(%s)", event);
		if (event == SSIEventType.SystemPowerUp) {
			listener.onScannerEvent(EventType.SystemPowerUp);
		}
	}

	@Override
	public void onScannerBarcode(SSIBarcodeType type, char aimId, String data)
	{
		ATLog.i(DECODER, "++ type: %s", type.toString());
		// Code39 "NR" with AIM id 'B' is the scanner's no-read report
		if (type == SSIBarcodeType.Code39 && aimId == 'B' && data.equals("NR")) {
			listener.onBarcodeRead(BarcodeType.NoRead, "");
		} else {
			// Every other read passes its data through unchanged, and only the type is converted.
			listener.onBarcodeRead(convertBarcodeType(type), data);
		}
	}
	
	/**
	 * 스캐너 별 바코드 타입 변환
	 * 
	 * @param type
	 * @return {@link BarcodeType}
	 */
	private BarcodeType convertBarcodeType(SSIBarcodeType type) {
		// Fall-through groups give several scanner codes one generic value: UPCE1_5, for example,
		// drops through the whole UPCE group and returns UPCE, and Code39FullASCII is reported as
		// plain Code39.
		switch (type) {
			case Unknown:
				return BarcodeType.UnKnown;
			
			case Code39:
			case Code39FullASCII:
				return BarcodeType.Code39;
			
			case Codabar:
				return BarcodeType.Codabar;
				
			case Code128:
				return BarcodeType.Code128;

			case D2of5:
				return BarcodeType.D2of5;

			case IATA:
				return BarcodeType.IATA;
				
			case I2of5:
				return BarcodeType.I2of5;
				
			case Code93:
				return BarcodeType.Code93;

			case UPCA:
			case UPCA_2:
			case UPCA_5:
				return BarcodeType.UPCA;
				
			case UPCE:
			case UPCE1:
			case UPCE_2:
			case UPCE1_2:
			case UPCE_5:
			case UPCE1_5:
				return BarcodeType.UPCE;

			case EAN8:
			case EAN8_2:
			case EAN8_5:
				return BarcodeType.EAN8;

			case EAN13:
			case EAN13_2:
			case EAN13_5:
				return BarcodeType.EAN13;
				
			case Code11:
				return BarcodeType.Code11;

			case MSI:
				return BarcodeType.MSI;

			case EAN128:
				return BarcodeType.EAN128;
				
			case PDF417:
				return BarcodeType.PDF417;

			case TriopticCode39:
				return BarcodeType.TriopticCode;
				
			case BooklandEAN:
				return BarcodeType.BooklandEAN;
			
			case CouponCode:
				return BarcodeType.EAN13CouponCode;
				
			case ISBT128:
				return BarcodeType.ISBT128;
				
			case MicroPDF:
				return BarcodeType.MicroPDF;
			
			case DataMatrix:
				return BarcodeType.DataMatrix;
				
			case QRCode:
				return BarcodeType.QRCode;
				
			case Postnet:
				return BarcodeType.Postnet;
				
			case Planet:
				return BarcodeType.PlanetCode;
			
			case Code32:
				return BarcodeType.Code32;
				
			case ISBT128Concat:
				return BarcodeType.ISBT128Concat;
				
			case PostalJapan:
				return BarcodeType.JapanesePost;
				
			case PostalAustralia:
				return BarcodeType.AustralianPost;
				
			case PostalDutch:
				return BarcodeType.KixPost;

			case Maxicode:
				return BarcodeType.MaxiCode;
				
			case PostbarCA:
				return BarcodeType.CanadianPost;

			case PostalUK:
				return BarcodeType.BritishPost;
				
			case MacroPDF417:
				return BarcodeType.MicroPDF;

			case MicroQR:
				return BarcodeType.MicroQR;
				
			case AztecCode:
				return BarcodeType.AztecCode;
				
			case RSS14:
			case RSSLimited:
			case RSSExpanded:
				// The three RSS forms are not told apart in the generic type, so a listener cannot
				// distinguish limited from expanded symbols.
				return BarcodeType.RSS;
				
			case ParameterFNC3:
				return BarcodeType.ParameterFNC3;
				
			case USPS4CBOneCodeInteligentMail:
				return BarcodeType.USPS4CBOneCodeInteligentMail;
				
			case UPUFICSPostal:
				return BarcodeType.UPUFICSPostal;
				
			case ScanletWebcode:
				return BarcodeType.ScanletWebcode;
				
			case Matrix2of5:
				return BarcodeType.X2of5;

			// All seventeen composite codes, whatever their CCA, CCB or CCC form and linear
			// component, collapse into ComCode.
			case CCA_EAN128:
			case CCA_EAN13:
			case CCA_EAN8:
			case CCA_RSSExpanded:
			case CCA_RSSLimited:
			case CCA_RSS14:
			case CCA_UPCA:
			case CCA_UPCE:
			case CCC_EAN128:
			case CCB_EAN128:
			case CCB_EAN13:
			case CCB_EAN8:
			case CCB_RSSExpanded:
			case CCB_RSSLimited:
			case CCB_RSS14:
			case CCB_UPCA:
			case CCB_UPCE:
				return BarcodeType.ComCode;
				
			case TLC39:
				return BarcodeType.TLC39;
				
			case MultipacketFormat:
				return BarcodeType.MultipacketFormat;
			
			case HanXin:
				return BarcodeType.HanXin;
				
			case MacroMicroPDF:
				return BarcodeType.MacroMicroPDF;
		}
		
		// A constant without a case above ends here as NoRead, the same value used for the
		// scanner's no-read report. A listener therefore sees an unmapped symbology exactly as it
		// sees a failed scan.
		return BarcodeType.NoRead;
	}
}
