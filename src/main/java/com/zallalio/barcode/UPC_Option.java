/*
 * Holds four integer UPC barcode settings and moves them between processes as a Parcelable and to
 * and from XML. The Parcel path writes and reads the fields in one fixed order. The XML path
 * writes a KEY_BCR_UPCOPTION element of named int values, and readXml hands each start tag to
 * readInt, which matches fields by name, so their order in the XML does not matter.
 */
package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UPC_Option implements Parcelable {
	/**
	 * Leading zero / check digit transmission mode for UPC-A
	 */
	public int UPC_A_LZ_CD_transmission;
	/**
	 * Leading zero / check digit transmission mode for UPC-E
	 */
	public int UPC_E_LZ_CD_transmission;
	/**
	 * UPC-E to UPC-A conversion setting
	 */
	public int UPC_A_E_Conversion;
	/**
	 * UPC-E1 conversion setting
	 */
	public int UPC_E1_Conversion;

	public UPC_Option(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Must read in exactly the order writeToParcel writes; swapping two lines would silently
	 * exchange values.
	 */
	private void readFromParcel(Parcel in) {
		this.UPC_A_LZ_CD_transmission = in.readInt();
		this.UPC_E_LZ_CD_transmission = in.readInt();
		this.UPC_A_E_Conversion = in.readInt();
		this.UPC_E1_Conversion = in.readInt();
	}
	
	private void readInt(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// For an int element the name attribute picks the field; for example, name
		// UPC_E1_Conversion with value 1 sets UPC_E1_Conversion to 1. An unknown name throws, and
		// a non-numeric value throws NumberFormatException.
		final String outerDepth = parser.getName();

		if (outerDepth.equals("int")) {
			final String which = parser.getAttributeValue(null, "name");
			if (which.equals("UPC_A_LZ_CD_transmission"))
				UPC_A_LZ_CD_transmission = Integer.parseInt(parser
						.getAttributeValue(null, "value"));
			else if (which.equals("UPC_E_LZ_CD_transmission"))
				UPC_E_LZ_CD_transmission = Integer.parseInt(parser
						.getAttributeValue(null, "value"));
			else if (which.equals("UPC_A_E_Conversion"))
				UPC_A_E_Conversion = Integer.parseInt(parser.getAttributeValue(
						null, "value"));
			else if (which.equals("UPC_E1_Conversion"))
				UPC_E1_Conversion = Integer.parseInt(parser.getAttributeValue(
						null, "value"));
			else {
				throw new XmlPullParserException(
						"Map value without name attribute: " + parser.getName());
			}
		}

		// The element must be empty: a start tag, text, or an end tag of another name throws, and
		// only the matching end tag returns.
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals(outerDepth)) {
					return;
				} else {
					throw new XmlPullParserException(
							"Unexpected end tag in <" + outerDepth + ">: "
									+ parser.getName());
				}
			} else if (event == XmlPullParser.TEXT) {
				throw new XmlPullParserException(
						"Unexpected text in <" + outerDepth + ">: "
								+ parser.getName());
			} else if (event == XmlPullParser.START_TAG) {
				throw new XmlPullParserException(
						"Unexpected start tag in <" + outerDepth + ">: "
								+ parser.getName());
			}
		}
		throw new XmlPullParserException(
				"Unexpected end of document in <" + outerDepth + ">");
	}

	public void readXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Starts from the parser's current event, so the caller positions it past the
		// KEY_BCR_UPCOPTION start tag; if that tag reached readInt, it would fail on its first
		// child or text. Text between elements is skipped here.
		int event = parser.getEventType();

		do {
			if (event == XmlPullParser.START_TAG) {
				readInt(parser);
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals("KEY_BCR_UPCOPTION")) {
					return;
				} else {
					throw new XmlPullParserException(
							"Expected KEY_BCR_UPCOPTION end tag at: "
									+ parser.getName());
				}
			}
			event = parser.next();
		} while (event != XmlPullParser.END_DOCUMENT);

		throw new XmlPullParserException(
				"Document ended before KEY_BCR_UPCOPTION end tag");
	}

	@Override
	public String toString() {
		return " UPC_A_LZ_CD_transmission: " + UPC_A_LZ_CD_transmission
				+ " UPC_E_LZ_CD_transmission: " + UPC_E_LZ_CD_transmission
				+ " UPC_A_E_Conversion: " + UPC_A_E_Conversion
				+ " UPC_E1_Conversion: " + UPC_E1_Conversion + "\n";
	}

	@Override
	public int describeContents() {
		// No file descriptors are written to the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.UPC_A_LZ_CD_transmission);
		dest.writeInt(this.UPC_E_LZ_CD_transmission);
		dest.writeInt(this.UPC_A_E_Conversion);
		dest.writeInt(this.UPC_E1_Conversion);

	}

	public static final Parcelable.Creator<UPC_Option> CREATOR = new Parcelable.Creator<UPC_Option>() {
		@Override
		public UPC_Option createFromParcel(Parcel in) {
			return new UPC_Option(in);
		}

		@Override
		public UPC_Option[] newArray(int size) {
			return new UPC_Option[size];
		}
	};

	public void writeXml(XmlSerializer out) {
		try {
			out.startTag(null, "KEY_BCR_UPCOPTION");
			XmlUtils.writeValueXml(this.UPC_A_LZ_CD_transmission,
					"UPC_A_LZ_CD_transmission", out);
			XmlUtils.writeValueXml(this.UPC_E_LZ_CD_transmission,
					"UPC_E_LZ_CD_transmission", out);
			XmlUtils.writeValueXml(this.UPC_A_E_Conversion, "UPC_A_E_Conversion", out);
			XmlUtils.writeValueXml(this.UPC_E1_Conversion, "UPC_E1_Conversion", out);
			out.endTag(null, "KEY_BCR_UPCOPTION");
		} catch (Throwable t) {
			// Lets checked exceptions from the serializer propagate without a throws clause.
			throw UPC_Option.<RuntimeException>sneakyThrow(t);
		}

	}

	/**
	 * Defaults: every field is 0 except UPC_E1_Conversion, which starts at 1.
	 */
	public UPC_Option() {
		this.UPC_A_LZ_CD_transmission = 0;
		this.UPC_E_LZ_CD_transmission = 0;
		this.UPC_A_E_Conversion = 0;
		this.UPC_E1_Conversion = 1;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original Throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw, and nothing is ever
		// returned.
		throw (T) thrown;
	}

}
