/*
 * Converts Honeywell 2D scan events into the library's generic barcode callback, in the same way
 * as the MDI3x00 adapter. onBarcodeScanned maps each Barcode2dType through toBarcodeType and
 * forwards the result with the unchanged data string to the listener inherited from
 * ATScanParameter. Most cases map to the generic constant of the same name. The exceptions are a
 * few renamed constants and the RSS family, which is merged into one value. Unlisted types become
 * NoRead.
 */
package com.ellevio.lib.dev.barcode.params;

import com.ellevio.lib.dev.ATScanParameter;
import com.ellevio.lib.dev.barcode.honeywell.type.Barcode2dType;
import com.ellevio.lib.dev.barcode.type.BarcodeType;
import com.ellevio.lib.dev.event.Scan2dEventListener;

public class ATScanN3600Parameter extends ATScanParameter
	implements Scan2dEventListener {

	//////////////////////////////////////////////////////////////////////
	// Scan2dEventListener Methods

	@Override
	public void onBarcodeScanned(Barcode2dType type, String data) {
		// The data string is passed through unchanged, and the listener receives it together with
		// the mapped generic type.
		listener.onBarcodeRead(toBarcodeType(type), data);
	}

	//////////////////////////////////////////////////////////////////////
	// Private Methods

	private BarcodeType toBarcodeType(Barcode2dType type) {

		// A null type throws NullPointerException at this switch, because Java cannot switch on a
		// null enum.
		switch(type) {
		case AustralianPost:
			return BarcodeType.AustralianPost;
		case AztecCode:
			return BarcodeType.AztecCode;
		case BritishPost:
			return BarcodeType.BritishPost;
		case CanadianPost:
			return BarcodeType.CanadianPost;
		case ChinaPost:
			return BarcodeType.ChinaPost;
		case Codabar:
			return BarcodeType.Codabar;
		case CodablockF:
			return BarcodeType.CodablockF;
		case Code11:
			return BarcodeType.Code11;
		case Code128:
			return BarcodeType.Code128;
		case Code16K:
			return BarcodeType.Code16K;
		case Code32:
			return BarcodeType.Code32;
		case Code39:
			return BarcodeType.Code39;
		case Code49:
			return BarcodeType.Code49;
		case Code93:
			return BarcodeType.Code93;
		case DataMatrix:
			return BarcodeType.DataMatrix;
		case EAN13:
			return BarcodeType.EAN13;
		case EAN8:
			return BarcodeType.EAN8;
		case ComCode:
			return BarcodeType.ComCode;
		case EAN13CouponCode:
			return BarcodeType.EAN13CouponCode;
		case I2of5:
			return BarcodeType.I2of5;
		case JapanesePost:
			return BarcodeType.JapanesePost;
		case KixPost:
			return BarcodeType.KixPost;
		case KoreaPost:
			return BarcodeType.KoreaPost;
		case X2of5:
			return BarcodeType.X2of5;
		case MaxiCode:
			return BarcodeType.MaxiCode;
		// The generic name differs from the Honeywell one: MicroPDF417 becomes MicroPDF.
		case MicroPDF417:
			return BarcodeType.MicroPDF;
		case MSI:
			return BarcodeType.MSI;
		case OCR:
			return BarcodeType.OCR;
		case PDF417:
			return BarcodeType.PDF417;
		case PlanetCode:
			return BarcodeType.PlanetCode;
		case PlesseyCode:
			return BarcodeType.PlesseyCode;
		case PosiCode:
			return BarcodeType.PosiCode;
		case Postnet:
			return BarcodeType.Postnet;
		case QRCode:
			return BarcodeType.QRCode;
		// RSS, RSSLimited and RSSExpanded all return RSS, so the listener cannot distinguish the
		// three DataBar forms by type.
		case RSS:
			return BarcodeType.RSS;
		case RSSLimited:
			return BarcodeType.RSS;
		case RSSExpanded:
			return BarcodeType.RSS;
		case R2of5:
			return BarcodeType.R2of5;
		case TLC39:
			return BarcodeType.TLC39;
		case Telepen:
			return BarcodeType.Telepen;
		case TriopticCode:
			return BarcodeType.TriopticCode;
		// EAN128 keeps its own generic value here. The MDI3x00 mapping instead reports its GS1_128
		// as Code128.
		case EAN128:
			return BarcodeType.EAN128;
		case UPCA:
			return BarcodeType.UPCA;
		case UPCE:
			return BarcodeType.UPCE;
		case NEC2of5:
			return BarcodeType.NEC2of5;
		// ChineseSensible is reported as HanXin, the same generic value the Opticon adapter uses
		// for its ChineseSensibleCode.
		case ChineseSensible:
			return BarcodeType.HanXin;
		case CodablockA:
			return BarcodeType.CodablockA;
		case InfoMail:
			return BarcodeType.InfoMail;
		// This scanner maps Intelligent Mail to IntelligentMailBarCode, while the Opticon adapter
		// reports it as USPS4CBOneCodeInteligentMail. Code comparing types across both scanners
		// has to check both values.
		case IntelligentMailBarCode:
			return BarcodeType.IntelligentMailBarCode;
		case Postal4i:
			return BarcodeType.Postal4i;
		case VeriCode:
			return BarcodeType.VeriCode;
		// Any Barcode2dType constant without a case above yields NoRead rather than an exception.
		default:
			return BarcodeType.NoRead;
		}

	}

}
