package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The common part of the *_Option classes: settings held as public int fields, listed by name, and
 * carried through a Parcel (in the listed order) and through an XML element (one <int name value>
 * per field), the same layout as UPC_Option. Each value is an index into the matching CMD_* group of
 * BCRConstants.
 */
abstract class BCROption implements Parcelable {
	private final String mTag;
	private final String[] mNames;

	BCROption(String tag, String... names) {
		mTag = tag;
		// The order of names is the Parcel layout. Reading and writing must use the same order, or
		// values land in the wrong fields.
		mNames = names;
	}

	private int get(String name) {
		try {
			// getField finds only public fields. A name with no matching public int field makes
			// get and set throw IllegalStateException.
			return getClass().getField(name).getInt(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void set(String name, int value) {
		try {
			getClass().getField(name).setInt(this, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	void readFromParcel(Parcel in) {
		// Reads exactly one int per name. Subclass constructors call this() first, so mNames is
		// set before this runs.
		for (String name : mNames) set(name, in.readInt());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		for (String name : mNames) dest.writeInt(get(name));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads one element at the parser's current start tag and returns at its matching end tag; any
	 * nested tag, text or early end of document throws. An "int" element must name a field.
	 */
	private void readInt(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Despite its name, this holds the element's tag name, which the loop below matches
		// against end tags.
		final String outerDepth = parser.getName();

		// Only "int" elements set a field. Any other element is accepted only if it is empty.
		if (outerDepth.equals("int")) {
			final String which = parser.getAttributeValue(null, "name");
			boolean known = false;
			for (String name : mNames) {
				if (name.equals(which)) {
					set(name, Integer.parseInt(parser.getAttributeValue(null, "value")));
					known = true;
				}
			}
			// A missing name, or one not listed in mNames, throws.
			if (!known) {
				throw new XmlPullParserException("Map value without name attribute: " + parser.getName());
			}
		}

		int event;
		// Between this element's start and end tags nothing is allowed, including whitespace text,
		// which next() reports as TEXT.
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals(outerDepth)) {
					return;
				}
				throw new XmlPullParserException("Unexpected end tag in <" + outerDepth + ">: " + parser.getName());
			} else if (event == XmlPullParser.TEXT) {
				throw new XmlPullParserException("Unexpected text in <" + outerDepth + ">: " + parser.getName());
			} else if (event == XmlPullParser.START_TAG) {
				throw new XmlPullParserException("Unexpected start tag in <" + outerDepth + ">: " + parser.getName());
			}
		}
		throw new XmlPullParserException("Unexpected end of document in <" + outerDepth + ">");
	}

	/**
	 * Begins at the parser's current event and consumes child elements until this option's end
	 * tag; fields missing from the XML keep their current values.
	 */
	public void readXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The parser must already be past this option's own start tag. At that tag, readInt would
		// treat it as a child and throw on its first nested element.
		int event = parser.getEventType();

		do {
			if (event == XmlPullParser.START_TAG) {
				readInt(parser);
			} else if (event == XmlPullParser.END_TAG) {
				// Any end tag other than mTag throws. Text between children is passed over.
				if (parser.getName().equals(mTag)) {
					return;
				}
				throw new XmlPullParserException("Expected " + mTag + " end tag at: " + parser.getName());
			}
			event = parser.next();
		} while (event != XmlPullParser.END_DOCUMENT);

		throw new XmlPullParserException("Document ended before " + mTag + " end tag");
	}

	public void writeXml(XmlSerializer out) {
		try {
			out.startTag(null, mTag);
			// Each field is written as an int element with name and value attributes, the form
			// readInt accepts.
			for (String name : mNames) XmlUtils.writeValueXml(get(name), name, out);
			out.endTag(null, mTag);
		} catch (Throwable t) {
			// Serializer IOExceptions reach the caller unchecked, with no throws clause.
			throw BCROption.<RuntimeException>sneakyThrow(t);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Example: fields a = 0 and b = 1 give " a: 0 b: 1\n".
		for (String name : mNames) sb.append(' ').append(name).append(": ").append(get(name));
		return sb.append('\n').toString();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable is thrown unchanged.
		throw (T) thrown;
	}
}
