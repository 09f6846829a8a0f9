/*
 * Bridges an SSI scanner's callbacks to the library's generic barcode listener. Each decoded read
 * arrives through onScannerBarcode, which either reports a no-read or converts the scanner's
 * symbology through toBarcodeType and forwards the data. Both use the listener and TAG inherited
 * from ATScanParameter. Scanner events are only logged.
 */
package com.ellevio.lib.dev.barcode.params;

import com.ellevio.lib.dev.ATScanParameter;
import com.ellevio.lib.dev.barcode.motorola.type.SSIBarcodeType;
import com.ellevio.lib.dev.barcode.motorola.type.SSIEventType;
import com.ellevio.lib.dev.barcode.type.BarcodeType;
import com.ellevio.lib.dev.event.ScanSSIEventListener;
import com.ellevio.lib.diagnostics.ATLog;

public class ATScanSE955Parameter extends ATScanParameter implements ScanSSIEventListener {

	@Override
	public void onScannerEvent(SSIEventType event) {
		// Events have no effect on scanning state here; they are only written to the log at error
		// level.
		ATLog.e(TAG, "EVENT. onScannerEvent(%s)", event);
	}
	
	@Override
	public void onScannerBarcode(SSIBarcodeType type, char aimId, String data) {
		// The scanner reports a failed read as Code39 data "NR"
		if (type == SSIBarcodeType.Code39 && aimId == 'B' && data.equals("NR")) {
			// The sentinel text is dropped, so listeners receive an empty string instead of "NR"
			// for a failed read.
			listener.onBarcodeRead(BarcodeType.NoRead, "");
		} else {
			// Every other read forwards its data unchanged; only the type is translated.
			listener.onBarcodeRead(toBarcodeType(type), data);
		}
	}
	
	/**
	 * Maps many scanner types to one library type, so add-on and variant information is lost: for
	 * example UPCE1_5 and UPCE_2 both return UPCE, and Code39FullASCII returns Code39.
	 */
	private BarcodeType toBarcodeType(SSIBarcodeType type) {
		switch (type) {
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
			case RSS14:
			case RSSLimited:
			case RSSExpanded:
				return BarcodeType.RSS;
			case ParameterFNC3:
				return BarcodeType.ParameterFNC3;
			case ScanletWebcode:
				return BarcodeType.ScanletWebcode;
			// Every composite variant collapses to ComCode, so callers cannot tell which linear
			// symbology carried the composite part.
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
			case MacroMicroPDF:
				return BarcodeType.MacroMicroPDF;
			// An unlisted scanner type is reported as NoRead, but onScannerBarcode still passes
			// its decoded data along with it.
			default:
				return BarcodeType.NoRead;
		}
	}
}
