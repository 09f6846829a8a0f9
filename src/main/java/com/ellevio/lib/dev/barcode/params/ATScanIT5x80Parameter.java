/*
 * Adapts 2D scan events to the generic read callback. Each onBarcodeScanned call converts the
 * reported Barcode2dType to a BarcodeType with toBarcodeType, then hands that type and the
 * unchanged data to the listener. The conversion matches constants by name, one to one. The only
 * rename is MicroPDF417, which becomes MicroPDF.
 */
package com.ellevio.lib.dev.barcode.params;

import com.ellevio.lib.dev.ATScanParameter;
import com.ellevio.lib.dev.barcode.honeywell.type.Barcode2dType;
import com.ellevio.lib.dev.barcode.type.BarcodeType;
import com.ellevio.lib.dev.event.Scan2dEventListener;

public class ATScanIT5x80Parameter extends ATScanParameter implements Scan2dEventListener {

	
	
	@Override
	public void onBarcodeScanned(Barcode2dType type, String data) {
		
		// listener must be set before scanning starts, since it is dereferenced with no null
		// check; data is passed through unchanged.
		listener.onBarcodeRead(toBarcodeType(type), data);
	}

	
	// Types without a counterpart in BarcodeType are reported as NoRead
	private BarcodeType toBarcodeType(Barcode2dType type) {
		
		// Switching on a null enum throws NullPointerException, so a scan event with a null type
		// never reaches the listener.
		switch (type) {
		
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
			
		case ComCode:
			
			return BarcodeType.ComCode;
			
		case DataMatrix:
			
			return BarcodeType.DataMatrix;
			
		case EAN128:
			
			return BarcodeType.EAN128;
			
		case EAN13:
			
			return BarcodeType.EAN13;
			
		case EAN13CouponCode:
			
			return BarcodeType.EAN13CouponCode;
			
		case EAN8:
			
			return BarcodeType.EAN8;
			
		case I2of5:
			
			return BarcodeType.I2of5;
			
		case JapanesePost:
			
			return BarcodeType.JapanesePost;
			
		case KixPost:
			
			return BarcodeType.KixPost;
			
		case KoreaPost:
			
			return BarcodeType.KoreaPost;
			
		case MaxiCode:
			
			return BarcodeType.MaxiCode;
			
		case MicroPDF417:
			
			// This is the only case whose target name differs from the source name.
			return BarcodeType.MicroPDF;
			
		case MSI:
			
			return BarcodeType.MSI;
			
		// A failed read passes through as NoRead. Downstream it cannot be told apart from a type
		// that has no mapping.
		case NoRead:
			
			return BarcodeType.NoRead;
			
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
			
		case RSS:
			
			return BarcodeType.RSS;
			
		case R2of5:
			
			return BarcodeType.R2of5;
			
		case TLC39:
			
			return BarcodeType.TLC39;
			
		case Telepen:
			
			return BarcodeType.Telepen;
			
		case TriopticCode:
			
			return BarcodeType.TriopticCode;
			
		case UPCA:
			
			return BarcodeType.UPCA;
			
		case UPCE:
			
			return BarcodeType.UPCE;
			
		case VeriCode:
			
			return BarcodeType.VeriCode;
			
		case X2of5:
			
			return BarcodeType.X2of5;
			
		// This branch also gives every path a return value. Any Barcode2dType constant without its
		// own case lands here.
		default:
			
			return BarcodeType.NoRead;
		
		}
	}
}
