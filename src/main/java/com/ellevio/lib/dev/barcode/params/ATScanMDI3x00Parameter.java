/*
 * Converts scan events that arrive in the Opticon form into the library's generic barcode
 * callback. onBarcodeScanned receives each read, uses toBarcodeType to reduce the Opticon
 * symbology to a BarcodeType, and passes it with the unchanged data string to the listener
 * inherited from ATScanParameter. Several Opticon variants fold onto one generic type, and any
 * symbology without a case is reported as NoRead.
 */
package com.ellevio.lib.dev.barcode.params;

import com.ellevio.lib.dev.ATScanParameter;
import com.ellevio.lib.dev.barcode.opticon.type.OpticonBarcodeType;
import com.ellevio.lib.dev.barcode.type.BarcodeType;
import com.ellevio.lib.dev.event.ScanOpticonEventListener;

public class ATScanMDI3x00Parameter extends ATScanParameter
	implements ScanOpticonEventListener {

	//////////////////////////////////////////////////////////////////////
	// ScanOpticonEventListener Methods

	@Override
	public void onBarcodeScanned(OpticonBarcodeType type, char rawType, String data) {
		// The rawType character is dropped, so only the mapped enum and the data string reach the
		// listener.
		listener.onBarcodeRead(toBarcodeType(type), data);
	}

	//////////////////////////////////////////////////////////////////////
	// Private Methods

	private BarcodeType toBarcodeType(OpticonBarcodeType opticon) {

		// Switching on a null enum throws NullPointerException, so a null type never reaches the
		// default branch.
		switch(opticon) {
		// Add-on variants collapse onto their base symbology: for example, EAN13_AddOn5 returns
		// EAN13. The listener therefore cannot tell an add-on read from a plain one by its type.
		case UPCA:
		case UPCA_AddOn2:
		case UPCA_AddOn5:
			return BarcodeType.UPCA;
		case UPCE:
		case UPCE_AddOn2:
		case UPCE_AddOn5:
			return BarcodeType.UPCE;
		case EAN13:
		case EAN13_AddOn2:
		case EAN13_AddOn5:
			return BarcodeType.EAN13;
		case EAN8:
		case EAN8_AddOn2:
		case EAN8_AddOn5:
			return BarcodeType.EAN8;
		case Code39:
		case Code39_FullASCII:
			return BarcodeType.Code39;
		case Codabar:
		case Codabar_ABC:
		case Codabar_CX:
			return BarcodeType.Codabar;
		case Industrial2of5:
			return BarcodeType.Industrial2of5;
		case Interleaved2of5:
			return BarcodeType.I2of5;
		case SCode:
			return BarcodeType.SCode;
		case Matrix2of5:
			return BarcodeType.X2of5;
		case IATA:
			return BarcodeType.IATA;
		case MSI_Plessey:
			return BarcodeType.MSI;
		case Telepen:
			return BarcodeType.Telepen;
		case UK_Plessey:
			return BarcodeType.PlesseyCode;
		case Code128:
		// GS1_128 is reported as Code128 here. The N3600 mapping instead has a separate EAN128
		// value.
		case GS1_128:
			return BarcodeType.Code128;
		case Code93:
			return BarcodeType.Code93;
		case Code11:
			return BarcodeType.Code11;
		case KoreanPostalAuthority:
			return BarcodeType.KoreaPost;
		case IntelligentMailBarCode:
			return BarcodeType.USPS4CBOneCodeInteligentMail;
		case POSTNET:
			return BarcodeType.Postnet;
		case GS1_Databar:
			return BarcodeType.RSS;
		case CodablockF:
			return BarcodeType.CodablockF;
		case DataMatrix:
			return BarcodeType.DataMatrix;
		case Aztec:
		case AztecRunes:
			return BarcodeType.AztecCode;
		case ChineseSensibleCode:
			return BarcodeType.HanXin;
		case QRCode:
			return BarcodeType.QRCode;
		case MicroQRCode:
			return BarcodeType.MicroQR;
		case MaxiCode:
			return BarcodeType.MaxiCode;
		case PDF417:
			return BarcodeType.PDF417;
		case MicroPDF417:
			return BarcodeType.MicroPDF;
		case JapanesePost:
			return BarcodeType.JapanesePost;
		case AustralianPost:
			return BarcodeType.AustralianPost;
		case BritishPost:
			return BarcodeType.BritishPost;
		// Any Opticon constant not listed above, including ones added to the enum later, yields
		// NoRead instead of throwing.
		default:
			return BarcodeType.NoRead;
		}

	}

}
