/*
 * Holds the settings of a barcode reader as public fields and moves them between three forms:
 * factory defaults set by resetFactory, an XML file, and an Android Parcel. loadBCRConfig reads
 * the XML file and writeToFile writes it. The constructor calls resetFactory first. That order
 * matters because the XML readers and the Parcel creator copy values into the arrays resetFactory
 * allocates rather than replacing them. readThisXml picks a handler for each element by its tag
 * name, so element order in the file does not matter. The Parcel form is positional, so
 * writeToParcel and CREATOR must list the fields in the same order.
 */
package com.zallalio.barcode;

import android.os.Environment;
import android.os.FileUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemProperties;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.FastXmlSerializer;
import com.android.internal.util.XmlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BCRConfig implements Parcelable {

    private final static String TAG = "BCRConfig";

    /**
     * Enumerated settings such as this one hold values of the matching nested constant classes
     * below. No method here checks the range, so a value read from XML or a Parcel is stored as
     * given.
     */
    public int mEncodeType;
    public int mOutputMode;
    public int mIntentMode;
    public int mBuzzerVolume;
    public int mReadMode;
    public int mReadTime;
    public int mFlag;
    public int mRedundancy;
    public int mMargin;
    public int mAngle;
    /**
     * Prefix and suffix bytes live in arrays of MAX_PREFIX_SUFFIX entries created by resetFactory.
     * readByteArray and the Parcel creator fill these arrays in place, so a caller holding a
     * reference sees loaded values until resetFactory replaces the array.
     */
    public byte[] mPrefixByte;
    public byte[] mSuffixByte;
    /**
     * Indexed by BCRCodeType constants, where 1 marks a type enabled in the factory defaults. The
     * array has CODETYPE_MAX entries, so only the non-negative constants, 0 to 48, can serve as
     * indexes.
     */
    public int[] mReadableCode;
    public int mAllReadable;
    /**
     * Indexed first by BCRCodeLengthType (CODE_MAX rows), then by one of three slots, the same
     * count as the BCRCodeLengthMode constants. The two code numbering schemes differ: for
     * example, CODE39 is 6 in BCRCodeType but row 1 here.
     */
    public int[][] mLength;
    public int mGS1Conversion;
    /**
     * Each option object is read from its own tag in readThisXml, written by its own writeXml, and
     * sent through the Parcel as a nested Parcelable.
     */
    public UPC_Option mUPCOption;
    public EAN_Option mEANOption;
    public CODE39_Option mCODE39Option;
    public CODABAR_Option mCODABAROption;
    public CODE25S_Option mCODE25SOption;
    public CODE128_Option mCODE128Option;
    public IATA_Option mIATAOption;
    public MSI_Option mMSIOption;
    public UK_Option mUKOption;
    public TELEPEN_Option mTELEPENOption;
    public CODE11_Option mCODE11Option;
    public KOREANPA_Option mKOREANPAOption;

    /**
     * The fields from here to the end of the list go into the Parcel after the option objects, in
     * the order createFromParcel reads them back.
     */
    public int mTriggerKeyLeft;
    public int mTriggerKeyRight;
    public int mNotificationMode;
    public String mNotificationUri;
    public int mShowIcon;
    public String mIntentAction;
    public String mIntentCategory;
    public int mHandleWithUriContent;

    /**
     * Size of mPrefixByte and mSuffixByte. It also caps the num attribute that readByteArray
     * accepts for those two arrays.
     */
    public final static int  MAX_PREFIX_SUFFIX = 4;

    /**
     * Built once, when the class is initialised, from the external storage directory at that
     * moment. flush always writes to this path.
     */
    public final static String  BCRCONFIG_PATH = Environment.getExternalStorageDirectory().getPath() + "/enterprise/bcrconfig.xml";

    public final static int MAX_LENGTH_CHAR = 8000;

    /**
     * Code type numbers used as indexes into mReadableCode. The three UPC-E values are negative.
     * CODETYPE_MAX is one past the highest index, 48, and sets that array's size.
     */
    public static class BCRCodeType{
        public static final int CODE_EAN_2 = 4;
        public static final int CODE_EAN_5 = 5;
        public static final int CODE_EAN = 3;
        public static final int CODE_UPC_A = 0;
        public static final int CODE_UPC_A_2 = 1;
        public static final int CODE_UPC_A_5 = 2;
        public static final int CODE_UNKNOWN = -1;
        public static final int CODE_CODE39 = 6;
        public static final int CODE_Tri_Optic = 7;
        public static final int CODE_CODABAR = 8;
        public static final int CODE_INDUSTRIAL_2OF5 = 9;
        public static final int CODE_INTERLEAVED_2OF5  = 10;
        public static final int CODE_SCODE = 11;
        public static final int CODE_MATRIX_2OF5 = 12;
        public static final int CODE_CHINESE_POST_MAT = 13;
        public static final int CODE_KOREAN_POSTAL_AU = 14;
        public static final int CODE_INTELLIGENT_MAIL = 15;
        public static final int CODE_POSTNET = 16;
        public static final int CODE_IATA   = 17;
        public static final int CODE_MSI_PLESSEY = 18;
        public static final int CODE_TELEPEN = 19;
        public static final int CODE_UK_PLESSEY = 20;
        public static final int CODE_CODE128 = 21;
        public static final int CODE_CODE93 = 22;
        public static final int CODE_CODE11 = 23;
        public static final int CODE_GS1_DATABAR = 24;
        public static final int CODE_GS1_DATABAR_LIMITED = 25;
        public static final int CODE_GS1_DATABAR_EXPANDED = 26;
        public static final int CODE_EAN13  = 27;
        public static final int CODE_EAN13_2 = 28;
        public static final int CODE_EAN13_5 = 29;
        public static final int CODE_EAN8 = 30;
        public static final int CODE_EAN8_2 = 31;
        public static final int CODE_EAN8_5 = 32;
        public static final int CODE_GS1_128 = 33;
        public static final int CODE_JPN = 34;
        public static final int CODE_GS1_CC_A_B_C = 35;
        public static final int CODE_EAN13_CC_A_B = 36;
        public static final int CODE_UPCA_CC_A_B = 37;
        public static final int CODE_CODABLOCK_F = 38;
        public static final int CODE_PDF417 = 39;
        public static final int CODE_MICRO_PDF417 = 40;

        public static final int CODE_DATAMATRIX_ECC000_140 = 41;
        public static final int CODE_DATAMATRIX_ECC200 = 42;
        public static final int CODE_AZTEC = 43;
        public static final int CODE_AZTEC_RUNES = 44;
        public static final int CODE_HAN_XIN = 45;
        public static final int CODE_QR_CODE = 46;
        public static final int CODE_MICRO_QR_CODE = 47;
        public static final int CODE_MAXI_CODE = 48;
        public static final int CODE_UPC_E = -4;
        public static final int CODE_UPC_E_2 = -3;
        public static final int CODE_UPC_E_5 = -2;

        public static final int CODETYPE_MAX = 49;
        public final static int CODETYPE_COUNT_1D = 41;
    }

    public static class BCRModuleType{
        public final static int BCR_MODULE_TYPE_UNKNOWN = 0x00;
        public final static int BCR_MODULE_TYPE_MDL     = 0x01;
        public final static int BCR_MODULE_TYPE_MDI     = 0x02;
    }


    /**
     * Values for mEncodeType; resetFactory chooses BCR_ENCODE_TYPE_UTF8, which is 0.
     */
    public static class BCREncodeType{
        public static final int BCR_ENCODE_TYPE_UTF8    = 0;
        public static final int BCR_ENCODE_TYPE_GB2312  = 1;
        public static final int BCR_ENCODE_TYPE_AUTO    = 2;
    }

    /**
     * Values for mOutputMode; the factory default is BCR_OUTPUT_MODE_KEYCODE, which is 1.
     */
    public static class BCROutputMode{
        public static final int BCR_OUTPUT_MODE_BUFFER  = 0;
        public static final int BCR_OUTPUT_MODE_KEYCODE = 1;
        public static final int BCR_OUTPUT_MODE_CLIPBOARD = 2;
        public static final int BCR_OUTPUT_MODE_INTENT = 3;
    }

    /**
     * Values for mIntentMode; the factory default is INTENT_BROADCAST, which is 2.
     */
    public static class BCRIntentMode{
        public static final int INTENT_START_ACTIVITY = 0;
        public static final int INTENT_START_SERVICE = 1;
        public static final int INTENT_BROADCAST = 2;
    }

    public static class BCRBuzzerVolume{
        public static final int BCR_BUZZER_MUTE         = 0;
        public static final int BCR_BUZZER_VOLUME_LOW   = 1;
        public static final int BCR_BUZZER_VOLUME_MIDDLE= 2;
        public static final int BCR_BUZZER_VOLUME_HIGH  = 3;
    }

    public static class BCRReadMode{
        public static final int BCR_READMODE_SINGLE     = 0;
        public static final int BCR_READMODE_MULTIPLE   = 1;
    }

    /**
     * Values for mReadTime; the factory default is BCR_READ_TIME_2.
     */
    public static class BCRReadTime{
        public static final int BCR_READ_TIME_0   = 0;
        public static final int BCR_READ_TIME_1   = 1;
        public static final int BCR_READ_TIME_2   = 2;
        public static final int BCR_READ_TIME_3   = 3;
        public static final int BCR_READ_TIME_4   = 4;
        public static final int BCR_READ_TIME_5   = 5;
        public static final int BCR_READ_TIME_6   = 6;
        public static final int BCR_READ_TIME_7   = 7;
        public static final int BCR_READ_TIME_8   = 8;
        public static final int BCR_READ_TIME_9   = 9;
        public static final int BCR_READ_TIME_INDEFINITE   = 10;
    }

    public static class BCRFlag{
        public static final int BCR_BARCODE_POSITIVE   = 0;
        public static final int BCR_BARCODE_NEGATIVE   = 1;
        public static final int BCR_BARCODE_BOTH       = 2;
    }

    public static class BCRRedundancy{
        public static final int BCR_REDUNDANCY_0 = 0;
        public static final int BCR_REDUNDANCY_1 = 1;
        public static final int BCR_REDUNDANCY_2 = 2;
        public static final int BCR_REDUNDANCY_3 = 3;
        public static final int BCR_REDUNDANCY_4 = 4;
        public static final int BCR_REDUNDANCY_5 = 5;
        public static final int BCR_REDUNDANCY_6 = 6;
        public static final int BCR_REDUNDANCY_7 = 7;
        public static final int BCR_REDUNDANCY_8 = 8;
    }

    public static class BCRMargin{
        public static final int BCR_MARGIN_CHECK_NO = 0;
        public static final int BCR_MARGIN_CHECK_1OF7 = 1;
        public static final int BCR_MARGIN_CHECK_2OF7 = 2;
        public static final int BCR_MARGIN_CHECK_3OF7 = 3;
        public static final int BCR_MARGIN_CHECK_4OF7 = 4;
        public static final int BCR_MARGIN_CHECK_5OF7 = 5;
        public static final int BCR_MARGIN_CHECK_6OF7 = 6;
        public static final int BCR_MARGIN_CHECK_NORMAL = 7;
    }

    public static class BCRAngle{
        public static final int NORMAL  = 0;
        public static final int NARROW  = 1;
    }


    /**
     * Row indexes of mLength, numbered independently of BCRCodeType. CODE_MAX is the row count,
     * and writeThisXml emits one KEY_BCR_LENGTH element per row, numbered 0 to 24.
     */
    public static class  BCRCodeLengthType{
        public final static int CODE_RESET_SETTING = 0;
        public final static int CODE_CODE39 = 1;
        public final static int CODE_CODABAR = 2;
        public final static int CODE_INDUSTRIAL_2OF5 = 3;
        public final static int CODE_INTERLEAVED_2OF5 = 4;
        public final static int CODE_CODE93 = 5;
        public final static int CODE_CODE128 = 6;
        public final static int CODE_MSI_PLESSEY = 7;
        public final static int CODE_IATA = 8;
        public final static int CODE_PDF417 = 9;
        public final static int CODE_QR_CODE = 10;
        public final static int CODE_DATAMATRIX = 11;
        public final static int CODE_MAXI_CODE = 12;
        public final static int CODE_AZTEC = 13;
        public final static int CODE_MICRO_PDF417 = 14;
        public final static int CODE_GS1_DATABAR = 15;
        public final static int CODE_COMPOSITE = 16;
        public final static int CODE_EAN_128 = 17;
        public final static int CODE_SCODE = 18;
        public final static int CODE_UK_PLESSEY = 19;
        public final static int CODE_MATRIX_2OF5_AND_CHINESE_POST_MAT = 20;
        public final static int CODE_TELEPEN = 21;
        public final static int CODE_CODABLOCK_F = 22;
        public final static int CODE_CODE11 = 23;
        public final static int CODE_CHINESE_SENSIBLE = 24;
        public final static int CODE_MAX = 25;
    }

    /**
     * Three constants, matching in count the three columns of each mLength row.
     */
    public static class BCRCodeLengthMode{
        public static final int FIX_LENGTH = 0;
        public static final int MINI_LENGTH = 1;
        public static final int MAX_LENGTH = 2;
    }

    /**
     * Fills every field with factory defaults before any load. This way the arrays and option
     * objects that the readers copy into are not null on a new instance.
     */
    public BCRConfig(){
        resetFactory();
    }

    /**
     * Reads a byte-array element whose start tag is current. It copies the items into mPrefixByte
     * or mSuffixByte when the name attribute is PREFIX_BYTE or SUFFIX_BYTE. Other names are still
     * parsed and checked, but their values are dropped. A missing or non-numeric num becomes an
     * XmlPullParserException. So does a negative num, or a num above 4 for a known name. The
     * method returns with the parser on the byte-array end tag.
     */
    private void readByteArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name =  parser.getAttributeValue(null, "name");
        int num = 0;
        try {
            num = Integer.parseInt(parser.getAttributeValue(null, "num"));
        } catch (NullPointerException e) {
            throw new XmlPullParserException("Need num attribute in byte-array");
        } catch (NumberFormatException e) {
            throw new XmlPullParserException(
                    "Not a number in num attribute in byte-array");
        }

        // An unknown name leaves target null, so val gets length 0 and every item is checked and
        // then discarded.
        byte[] target = null;
        if ("PREFIX_BYTE".equals(name)) {
            target = mPrefixByte;
        } else if ("SUFFIX_BYTE".equals(name)) {
            target = mSuffixByte;
        }
        // For a known name, a num over 4 is refused here before arraycopy could run past the
        // target. For an unknown name, only a negative count is refused.
        if (num < 0 || (target != null && num > target.length)) {
            throw new XmlPullParserException("Invalid num attribute in byte-array: " + num);
        }

        // val starts zeroed. With num="3" but only two item elements, the third byte copied into
        // the target is 0.
        byte[] val = new byte[target != null ? num : 0];
        int i = 0;
        parser.next();
        int eventType = parser.getEventType();

        // Text between items falls through both branches and is skipped. Only item start and end
        // tags and the closing byte-array tag are accepted.
        do {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    // i counts finished items. With num="2", a third item start tag throws before
                    // its value is parsed.
                    if (i >= num) {
                        throw new XmlPullParserException("Too many items in byte-array");
                    }
                    try {
                        // The value is parsed as an int and then narrowed, which matches
                        // writeByteArrayXml's signed output: byte 0xC8 is written as -56, and -56
                        // narrows back to 0xC8. An out-of-range value such as 300 is not refused;
                        // it keeps only its low eight bits, giving 44.
                        byte item = (byte)Integer.parseInt(parser.getAttributeValue(null, "value"));
                        if (i < val.length) {
                            val[i] = item;
                        }
                    } catch (NullPointerException e) {
                        throw new XmlPullParserException("Need value attribute in item");
                    } catch (NumberFormatException e) {
                        throw new XmlPullParserException(
                                "Not a number in value attribute in item");
                    }
                } else {
                    throw new XmlPullParserException("Expected item tag at: " + parser.getName());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                 if (parser.getName().equals("byte-array")) {
                     if (target != null) {
                         // Only the first num entries of the target change. With num="1" on the
                         // suffix, bytes 1 to 3 keep their previous values.
                         System.arraycopy(val,0,target,0,num);
                     }
                     return;
                } else if (parser.getName().equals("item")) {
                    // Counting on the end tag rather than the start tag lets the next item start
                    // tag test how many items are already complete.
                    i++;
                } else {
                    throw new XmlPullParserException("Expected byte-array end tag at: " + parser.getName());
                }
            }


            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);

        // Reached only if the document runs out before the closing tag. The target array is left
        // untouched in that case.
        throw new XmlPullParserException("Document ended before byte-array end tag");
    }

    /**
     * Handles an int element. Its name attribute selects which single int field receives the
     * parsed value attribute; names not listed leave every field as it was. A non-numeric value
     * throws NumberFormatException, which loadBCRConfig catches, while fields set by earlier
     * elements keep their new values. After the assignment, the element must be empty, and the
     * method returns on its own end tag.
     */
    private void readInt(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = parser.getName();
        if (tag.equals("int")) {
            if(parser.getAttributeValue(null, "name").equals("ENCODETYPE")){
                mEncodeType = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("OUTPUTMODE")){
                mOutputMode = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("INTENTMODE")){
                mIntentMode = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("BUZZERVOLUME")){
                mBuzzerVolume = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("READMODE")){
                mReadMode = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("READTIME")){
                mReadTime = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("FLAG")){
                mFlag = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("REDUNDANCY")){
                mRedundancy = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("MARGIN")){
                mMargin = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("KEY_ALLREADABLE")){
                mAllReadable = Integer.parseInt( parser.getAttributeValue(null, "value"));
             }
            else if(parser.getAttributeValue(null, "name").equals("KEY_BCR_GS1CONVERSION")){
                mGS1Conversion = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("NOTIFICATION_MODE")){
                mNotificationMode = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("KEY_BCR_SHOW_ICON")){
                mShowIcon = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("ANGLE")){
                mAngle = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("KEY_BCR_KEY_LEFT")){
                mTriggerKeyLeft = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("KEY_BCR_KEY_RIGHT")){
                mTriggerKeyRight = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
            else if(parser.getAttributeValue(null, "name").equals("KEY_BCR_URI_CONTENT")){
                mHandleWithUriContent = Integer.parseInt( parser.getAttributeValue(null, "value"));
            }
        }

        int eventType;
        // The loop ends on the element's own end tag. A different end tag, any text or a nested
        // start tag throws, so <int name="FLAG" value="1">x</int> fails.
        do {
            eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in <" + tag + ">");
            }
            if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(tag)) {
                    return;
                } else {
                    throw new XmlPullParserException("Unexpected end tag in <" + tag + ">: " + parser.getName());
                }
            }

            else if (eventType == XmlPullParser.TEXT) {
                throw new XmlPullParserException("Unexpected text in <" + tag + ">: " + parser.getName());
            }
        }while (eventType != XmlPullParser.START_TAG);

        // Only a nested start tag leaves the loop without returning, so reaching this line always
        // means a child element was found.
        throw new XmlPullParserException("Unexpected start tag in <" + tag + ">: " + parser.getName());
    }

    /**
     * Follows the same steps as readByteArray, but for int-array elements. KEY_READABLECODE fills
     * mReadableCode, up to 49 entries. KEY_BCR_LENGTHn fills row n of mLength, up to 3 entries.
     * Unknown names are checked and discarded, and the parser is left on the int-array end tag.
     */
    private void readIntArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name =  parser.getAttributeValue(null, "name");
        int num = 0;
        try {
            num = Integer.parseInt(parser.getAttributeValue(null, "num"));
        } catch (NullPointerException e) {
            throw new XmlPullParserException("Need num attribute in int-array");
        } catch (NumberFormatException e) {
            throw new XmlPullParserException(
                    "Not a number in num attribute in int-array");
        }

        int[] target = null;
        if ("KEY_READABLECODE".equals(name)) {
            target = mReadableCode;
        } else if (name != null && name.startsWith("KEY_BCR_LENGTH")) {
            int codeType = 0;
            try {
                codeType = Integer.parseInt(name.substring(14));
            }catch (NumberFormatException e){
                throw new XmlPullParserException("Not a number in codeType");
            }
            // Rows run from 0 to 24, matching the CODE_MAX rows written by writeThisXml, so
            // KEY_BCR_LENGTH25 throws.
            if (codeType < 0 || codeType >= mLength.length) {
                throw new XmlPullParserException("Invalid codeType: " + codeType);
            }
            target = mLength[codeType];
        }
        if (num < 0 || (target != null && num > target.length)) {
            throw new XmlPullParserException("Invalid num attribute in int-array: " + num);
        }

        // As in readByteArray, items that never appear stay 0 in val and are still copied over the
        // first num target entries.
        int[] val = new int[target != null ? num : 0];
        int i = 0;
        parser.next();
        int eventType = parser.getEventType();

        do {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    // i holds the number of finished items, so an item beyond the declared count
                    // throws before its value is parsed.
                    if (i >= num) {
                        throw new XmlPullParserException("Too many items in int-array");
                    }
                    try {
                        int item = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        if (i < val.length) {
                            val[i] = item;
                        }
                    } catch (NullPointerException e) {
                        throw new XmlPullParserException("Need value attribute in item");
                    } catch (NumberFormatException e) {
                        throw new XmlPullParserException(
                                "Not a number in value attribute in item");
                    }
                } else {
                    throw new XmlPullParserException("Expected item tag at: " + parser.getName());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("int-array")) {
                    if (target != null) {
                        // Entries past num keep their old values. With num="2" on a length row,
                        // the third slot is unchanged.
                        System.arraycopy(val,0,target,0,num);
                    }
                    return;
                } else if (parser.getName().equals("item")) {
                    i++;
                } else {
                    throw new XmlPullParserException("Expected int-array end tag at: " + parser.getName());
                }
            }


            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);

        throw new XmlPullParserException("Document ended before int-array end tag");    
    }
    
    /**
     * Reads a string element, joining all its text up to the end tag. On that end tag, it stores
     * the text in mNotificationUri, mIntentAction or mIntentCategory, according to the name
     * attribute. A name matching none of them reads the text and drops it, and an empty element
     * stores an empty string. A nested element or a different end tag throws.
     */
    private void readString(XmlPullParser parser) throws  IOException, XmlPullParserException{
        String tag = parser.getName();
        String name =  parser.getAttributeValue(null, "name");
        String value = "";

        // readThisXml calls this only for string tags, so the test holds on every call shown. For
        // any other tag, the method returns without moving the parser.
        if (tag.equals("string")) {

            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException(
                            "Unexpected end of document in <string>");
                }

                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("string")) {
                        if(name.equals("NOTIFICATION_URI")){
                            mNotificationUri = value;
                        }else if(name.equals("KEY_BCR_INTENT_ACTION")){
                            mIntentAction = value;
                        }else if(name.equals("KEY_BCR_INTENT_CATEGORY")){
                            mIntentCategory = value;
                        }
                        return;
                    } else {
                        throw new XmlPullParserException(
                                "Unexpected end tag in <string>: " + parser.getName());
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text is appended, so every text event before the end tag is joined in order.
                    value += parser.getText();
                } else if (eventType == XmlPullParser.START_TAG) {
                    throw new XmlPullParserException(
                            "Unexpected start tag in <string>: " + parser.getName());
                }
            }


        }

    }

    /**
     * Writes val as a byte-array element with a num attribute and one item per byte, each as a
     * signed decimal, which is the format readByteArray accepts. A null array becomes an empty
     * null element with no name. readThisXml skips that element, so reading it back leaves the
     * field at its previous value.
     */
    public static final void writeByteArrayXml(byte [] val, String name,
                                       XmlSerializer out) throws IOException {
        if (val == null) {
            out.startTag(null, "null");
            out.endTag(null, "null");
            return;
        }

        out.startTag(null, "byte-array");
        if (name != null) {
            out.attribute(null, "name", name);
        }

        final int N = val.length;
        out.attribute(null, "num", Integer.toString(N));

        for (int i=0; i<N; i++) {
            out.startTag(null, "item");
            out.attribute(null, "value", Integer.toString(val[i]));
            out.endTag(null, "item");
        }

        out.endTag(null, "byte-array");
    }

    /**
     * Writes the XML form of this object to path and returns true only if every step succeeds. If
     * the file cannot be opened, it creates the missing parent directories and tries once more.
     * Any write or serializer exception is logged and the file is deleted. Because opening the
     * stream truncates the file, the previous contents are gone after a failure either way.
     */
    private boolean writeToFile(String path){
        File filePath = null;
        try {
            filePath = new File(path);
            FileOutputStream os = null;
            try{
                os = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                // mkdirs returns false when it creates nothing, including when the directory
                // already exists. In that case the method returns false without a second attempt
                // to open the file.
                if (filePath.getParentFile().mkdirs()) {
                    try {
                        os = new FileOutputStream(filePath);
                    } catch (FileNotFoundException e2) {
                        Log.e(TAG, "Couldn't create file " + filePath, e2);
                    }
                } else {
                    Log.e(TAG, "Couldn't create directory for file " + filePath);
                    return false;
                }
            }

            // os stays null when the retry after mkdirs also fails; that case was only logged
            // above.
            if(os == null) return false;
            writeThisXml(os);
            // Syncs the written bytes to storage before the stream is closed.
            FileUtils.sync(os);
            os.close();

            return  true;

        }catch (XmlPullParserException e){
            Log.w(TAG, "writeToFile: Got exception:", e);
        } catch (IOException e) {
            Log.w(TAG, "writeToFile: Got exception:", e);
        }
        // Reached only after an exception. Deleting the file here keeps a half-written XML file
        // from being read later by loadBCRConfig.
        if (filePath.exists()) {
            if (!filePath.delete()) {
                Log.e(TAG, "Couldn't clean up partially-written file " + filePath);
            }
        }
        return false;
    }

    /**
     * Writes to a path the caller chooses; restore reads the same format back.
     */
    public boolean backup(String path){
        return  writeToFile(path);
    }

    /**
     * Saves the current settings to BCRCONFIG_PATH and returns false on any failure that
     * writeToFile logs.
     */
    public boolean flush(){
        return backup(BCRCONFIG_PATH);
    }

    /**
     * Loads settings from path into this object in place and returns true only when readThisXml
     * reaches the BCRConfig end tag without throwing. A missing or unreadable file returns false
     * with no change. A parse failure returns false but keeps the fields already assigned, since
     * nothing is rolled back. Elements absent from the file leave their fields at the values the
     * object held before the call.
     */
    public boolean loadBCRConfig(String path){
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }

        boolean success = false;
        if (f.canRead()) {
            try {
                // A buffer of 16*1024 = 16384 bytes groups the pull parser's many small reads into
                // fewer reads of the file.
                BufferedInputStream is = new BufferedInputStream(new FileInputStream(f),16*1024);
                readThisXml(is);
                is.close();
                success = true;
            }catch(XmlPullParserException e){
                Log.w(TAG, "getBCRconfig", e);
            } catch (FileNotFoundException e) {
                Log.w(TAG, "getBCRconfig", e);
            } catch (IOException e) {
                Log.w(TAG, "getBCRconfig", e);
            } catch (NumberFormatException e) {
                Log.w(TAG, "getBCRconfig", e);
            }
        }
        return success;
    }

    /**
     * Parses a whole document from inputStream into this object. Each start tag is dispatched by
     * name. Tags it does not know, including the BCRConfig root and null placeholders, are passed
     * over, but their children are still visited one by one. The method returns at the first
     * BCRConfig end tag and throws if the document ends before one. The stream is not closed here.
     */
    public void readThisXml(InputStream  inputStream) throws IOException, XmlPullParserException{
        XmlPullParser parser = Xml.newPullParser();

        // A null encoding makes the parser detect the encoding from the input itself.
        parser.setInput(inputStream, null);

        int eventType = parser.getEventType();

        do {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (tagName.equals("int")) {
                    readInt(parser);
                } else if (tagName.equals("string")) {
                    readString(parser);
                } else if (tagName.equals("int-array")) {
                    readIntArray(parser);
                } else if (tagName.equals("byte-array")) {
                    readByteArray(parser);
                }else if (tagName.equals("KEY_BCR_UPCOPTION")) {
                    // Steps past the wrapper start tag, so the option object's readXml begins on
                    // the event that follows it. Once readXml returns, this loop calls next()
                    // again.
                    parser.next();
                    mUPCOption.readXml(parser);
                }else if (tagName.equals("KEY_BCR_EANOPTION")) {
                    parser.next();
                    mEANOption.readXml(parser);
                }else if (tagName.equals("KEY_BCR_CODE39OPTION")) {
                    parser.next();
                    mCODE39Option.readXml(parser);
                }else if (tagName.equals("KEY_BCR_CODABAROPTION")) {
                    parser.next();
                    mCODABAROption.readXml(parser);
                }else if (tagName.equals("KEY_BCR_CODE25SOPTION")) {
                    parser.next();
                    mCODE25SOption.readXml(parser);
                }else if (tagName.equals("KEY_BCR_CODE128OPTION")) {
                    parser.next();
                    mCODE128Option.readXml(parser);
                }else if (tagName.equals("KEY_BCR_IATAOPTION")) {
                    parser.next();
                    mIATAOption.readXml(parser);
                }else if (tagName.equals("KEY_BCR_MSIOPTION")) {
                    parser.next();
                    mMSIOption.readXml(parser);
                }else if (tagName.equals("KEY_BCR_UKOPTION")) {
                    parser.next();
                    mUKOption.readXml(parser);
                }else if (tagName.equals("KEY_BCR_TELEPENOPTION")) {
                    parser.next();
                    mTELEPENOption.readXml(parser);
                }else if (tagName.equals("KEY_BCR_CODE11OPTION")) {
                    parser.next();
                    mCODE11Option.readXml(parser);
                }else if (tagName.equals("KEY_BCR_KOREANPAOPTION")) {
                    parser.next();
                    mKOREANPAOption.readXml(parser);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // The shown sub-readers stop on their own end tag, and the next() below moves past
                // it. So only end tags of unhandled elements and the root reach this test.
                if (parser.getName().equals("BCRConfig")) {
                    Log.d(TAG, "read BCR object complete");
                    return;
                }
            }

            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);

        throw new XmlPullParserException("Unexpected end of document");

    }

    //for local factory
    public void resetFactory(){
        // Sets factory defaults and replaces every array and option object with a new one, so
        // references taken earlier no longer point into this configuration.
        mEncodeType = BCRConfig.BCREncodeType.BCR_ENCODE_TYPE_UTF8;
        mOutputMode = BCRConfig.BCROutputMode.BCR_OUTPUT_MODE_KEYCODE;
        mIntentMode = BCRConfig.BCRIntentMode.INTENT_BROADCAST;
        mBuzzerVolume = BCRConfig.BCRBuzzerVolume.BCR_BUZZER_VOLUME_HIGH;
        mReadMode = BCRConfig.BCRReadMode.BCR_READMODE_SINGLE;
        mReadTime = BCRConfig.BCRReadTime.BCR_READ_TIME_2;
        mFlag = BCRConfig.BCRFlag.BCR_BARCODE_POSITIVE;
        mRedundancy = BCRConfig.BCRRedundancy.BCR_REDUNDANCY_1;
        mMargin = BCRConfig.BCRMargin.BCR_MARGIN_CHECK_NORMAL;
        mAngle = BCRConfig.BCRAngle.NORMAL;
        mPrefixByte = new byte[BCRConfig.MAX_PREFIX_SUFFIX];
        for(int i=0;i<BCRConfig.MAX_PREFIX_SUFFIX;i++){
            mPrefixByte[i]=0;
        }

        mSuffixByte = new byte[BCRConfig.MAX_PREFIX_SUFFIX];
        for(int i=0;i<BCRConfig.MAX_PREFIX_SUFFIX;i++){
            mSuffixByte[i]=0;
        }

        // The suffix defaults to one byte 0xD (13) followed by three zero bytes; the prefix stays
        // all zero.
        mSuffixByte[0] = 0xD;

        // Sixteen code types are switched on unconditionally below; every other entry stays 0.
        mReadableCode = new int[BCRConfig.BCRCodeType.CODETYPE_MAX];
        for(int i=0;i<BCRConfig.BCRCodeType.CODETYPE_MAX;i++){
            mReadableCode[i]=0;
        }

        mReadableCode[BCRConfig.BCRCodeType.CODE_UPC_A] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_EAN] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_CODE39] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_Tri_Optic] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_CODABAR] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_INDUSTRIAL_2OF5] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_INTERLEAVED_2OF5] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_SCODE] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_IATA] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_MSI_PLESSEY] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_TELEPEN] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_UK_PLESSEY] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_CODE128] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_CODE93] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_PDF417] = 1;
        mReadableCode[BCRConfig.BCRCodeType.CODE_MICRO_PDF417] = 1;

        // The five further types are enabled only when the system property read here equals 1.
        // When the property is unset, the default 0 keeps them off.
        if(SystemProperties.getInt("anydata.hw.2d",0) == 1){
            mReadableCode[BCRConfig.BCRCodeType.CODE_DATAMATRIX_ECC200] = 1;
            mReadableCode[BCRConfig.BCRCodeType.CODE_AZTEC] = 1;
            mReadableCode[BCRConfig.BCRCodeType.CODE_QR_CODE] = 1;
            mReadableCode[BCRConfig.BCRCodeType.CODE_MAXI_CODE] = 1;
            mReadableCode[BCRConfig.BCRCodeType.CODE_MICRO_QR_CODE] = 1;

        }

        mAllReadable = 0;

        // Every length row starts as three zeros.
        mLength = new int[BCRConfig.BCRCodeLengthType.CODE_MAX][3];

        for(int i=0;i < BCRConfig.BCRCodeLengthType.CODE_MAX;i++){
            for(int j=0;j<3;j++){
                mLength[i][j]= 0;
            }
        }
        mGS1Conversion = 0;

        // The new option objects carry whatever defaults their own constructors set.
        mUPCOption = new UPC_Option();
        mEANOption = new EAN_Option();
        mCODE39Option = new CODE39_Option();
        mCODABAROption = new CODABAR_Option();
        mCODE25SOption = new CODE25S_Option();
        mCODE128Option = new CODE128_Option();
        mIATAOption = new IATA_Option();
        mMSIOption = new MSI_Option();
        mUKOption = new UK_Option();
        mTELEPENOption = new TELEPEN_Option();
        mCODE11Option = new CODE11_Option();
        mKOREANPAOption = new KOREANPA_Option();

        mTriggerKeyLeft = 1;
        mTriggerKeyRight = 1;
        mNotificationMode = 0;
        mNotificationUri = "";
        mShowIcon = 1;
        mIntentAction = "android.intent.action.bcr.newdata";
        mIntentCategory = "";
        mHandleWithUriContent = 1;
    }

    /**
     * Reads a file written by backup, with the same result rules as loadBCRConfig.
     */
    public boolean restore(String path){
        return loadBCRConfig(path);
    }


    @Override
    public String toString(){
        // Arrays are concatenated directly, so they print in the default array form of type and
        // identity hash rather than as their elements. Some fields, such as mIntentMode, mAngle
        // and the trigger keys, are left out. Each option object's toString is called, so all of
        // them must be non-null.
        return " mEncodeType: "+ mEncodeType + " mOutputMode: " + mOutputMode + " mReadMode: " + mReadMode
                + " mReadTime: "+ mReadTime + " mFlag: "+mFlag + " mRedundancy: " + mRedundancy + " mMargin: "+ mMargin
                + " mPrefix: "+ mPrefixByte + " mSuffix: " + mSuffixByte + " mReadableCode:" + mReadableCode + " mAllReadable:"+ mAllReadable
                + " mLength:" + mLength + " mGS1Conversion:" + mGS1Conversion + " mUPC:"+ mUPCOption.toString()+ " mEANOption:" + mEANOption.toString()
                + " mCODE39Option:" + mCODE39Option.toString() + " mCODABAROption:" + mCODABAROption.toString() + " mCODE25SOption:" + mCODE25SOption.toString()
                + " mCODE128Option:" + mCODE128Option.toString() + " mIATAOption:" + mIATAOption.toString() + " mMSIOption:" + mMSIOption.toString()
                + " mUKOption:"+mUKOption.toString() + " mTELEPENOption:" + mTELEPENOption.toString() + " mCODE11Option:" + mCODE11Option.toString() + " mKOREANPAOption:"
                + mKOREANPAOption.toString() + "\n";

    }

    /**
     * Serialises every field under one BCRConfig root, in UTF-8 with indentation. Ints, strings
     * and int arrays go through XmlUtils.writeValueXml, which produces the int, string and
     * int-array elements with name attributes that the readers above match on. The byte arrays go
     * through writeByteArrayXml. The order of elements does not affect readThisXml. The stream is
     * left open for the caller to sync and close.
     */
    public void writeThisXml(OutputStream ostream) throws IOException, XmlPullParserException {
                XmlSerializer out = new FastXmlSerializer();

                out.setOutput(ostream, "utf-8");
                out.startDocument(null, true);
                out.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                out.startTag(null, "BCRConfig");
                XmlUtils.writeValueXml(mEncodeType,"ENCODETYPE",out);
                XmlUtils.writeValueXml(mOutputMode,"OUTPUTMODE",out);
                XmlUtils.writeValueXml(mIntentMode, "INTENTMODE", out);
                XmlUtils.writeValueXml(mBuzzerVolume,"BUZZERVOLUME",out);
                XmlUtils.writeValueXml(mReadMode,"READMODE",out);
                XmlUtils.writeValueXml(mReadTime,"READTIME",out);
                XmlUtils.writeValueXml(mFlag,"FLAG",out);
                XmlUtils.writeValueXml(mRedundancy,"REDUNDANCY",out);
                XmlUtils.writeValueXml(mMargin,"MARGIN",out);
                XmlUtils.writeValueXml(mAngle,"ANGLE",out);
                writeByteArrayXml(mPrefixByte,"PREFIX_BYTE",out);
                writeByteArrayXml(mSuffixByte,"SUFFIX_BYTE",out);
                XmlUtils.writeValueXml(mReadableCode,"KEY_READABLECODE",out);
                XmlUtils.writeValueXml(mAllReadable,"KEY_ALLREADABLE",out);
                XmlUtils.writeValueXml(mNotificationMode,"NOTIFICATION_MODE",out);
                XmlUtils.writeValueXml(mNotificationUri,"NOTIFICATION_URI",out);
                XmlUtils.writeValueXml(mShowIcon,"KEY_BCR_SHOW_ICON",out);
                XmlUtils.writeValueXml(mTriggerKeyLeft,"KEY_BCR_KEY_LEFT",out);
                XmlUtils.writeValueXml(mTriggerKeyRight,"KEY_BCR_KEY_RIGHT",out);
                XmlUtils.writeValueXml(mIntentAction,"KEY_BCR_INTENT_ACTION",out);
                XmlUtils.writeValueXml(mIntentCategory,"KEY_BCR_INTENT_CATEGORY",out);
                XmlUtils.writeValueXml(mHandleWithUriContent,"KEY_BCR_URI_CONTENT",out);
                // Writes one int-array per mLength row, named KEY_BCR_LENGTH0 to KEY_BCR_LENGTH24.
                // readIntArray recovers the row from the digits after that prefix.
                for(int i = 0;i < BCRCodeLengthType.CODE_MAX;i++) {
                    XmlUtils.writeValueXml(mLength[i], "KEY_BCR_LENGTH"+ i, out);
                }
                XmlUtils.writeValueXml(mGS1Conversion,"KEY_BCR_GS1CONVERSION",out);
                // Each option object writes its own elements. readThisXml can read them back only
                // if they use the KEY_BCR_ tag names it dispatches on.
                mUPCOption.writeXml(out);
                mEANOption.writeXml(out);
                mCODE39Option.writeXml(out);
                mCODABAROption.writeXml(out);
                mCODE25SOption.writeXml(out);
                mCODE128Option.writeXml(out);
                mIATAOption.writeXml(out);
                mMSIOption.writeXml(out);
                mUKOption.writeXml(out);
                mTELEPENOption.writeXml(out);
                mCODE11Option.writeXml(out);
                mKOREANPAOption.writeXml(out);


                out.endTag(null, "BCRConfig");
                out.endDocument();
        }
    /**
     * Used to make this class parcelable.
     */
    @Override
    public int describeContents() {
        // Nothing written to the Parcel is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Used to make this class parcelable.
     */
    public static final Parcelable.Creator<BCRConfig> CREATOR =
            new Parcelable.Creator<BCRConfig>() {
                @Override
                public BCRConfig createFromParcel(Parcel in) {
                    // A fresh instance runs resetFactory, which supplies the arrays that the
                    // readByteArray and readIntArray calls below fill in place. Parcel fills a
                    // given array only when the stored length equals the array's length. So the
                    // sender's arrays must keep the default sizes: 4 for prefix and suffix, 49 for
                    // readable codes and 3 for each length row.
                    BCRConfig bcrConfig = new BCRConfig();
                    bcrConfig.mEncodeType = in.readInt();
                    bcrConfig.mOutputMode = in.readInt();
                    bcrConfig.mIntentMode = in.readInt();
                    bcrConfig.mBuzzerVolume = in.readInt();
                    bcrConfig.mReadMode = in.readInt();
                    bcrConfig.mReadTime = in.readInt();
                    bcrConfig.mFlag = in.readInt();
                    bcrConfig.mRedundancy = in.readInt();
                    bcrConfig.mMargin = in.readInt();
                    bcrConfig.mAngle = in.readInt();
                    // Reads must stay in exactly the order of writeToParcel, since a Parcel
                    // carries no field names. Moving one line shifts every later value.
                    in.readByteArray(bcrConfig.mPrefixByte);
                    in.readByteArray(bcrConfig.mSuffixByte);
                    in.readIntArray(bcrConfig.mReadableCode);
                    bcrConfig.mAllReadable = in.readInt();
                    for(int i=0;i<BCRCodeLengthType.CODE_MAX;i++){
                        in.readIntArray(bcrConfig.mLength[i]);
                    }
                    bcrConfig.mGS1Conversion = in.readInt();
                    // readParcelable rebuilds each option through its own class's CREATOR and
                    // replaces the instance resetFactory made.
                    bcrConfig.mUPCOption = in.readParcelable(null);
                    bcrConfig.mEANOption = in.readParcelable(null);
                    bcrConfig.mCODE39Option = in.readParcelable(null);
                    bcrConfig.mCODABAROption = in.readParcelable(null);
                    bcrConfig.mCODE25SOption = in.readParcelable(null);
                    bcrConfig.mCODE128Option = in.readParcelable(null);
                    bcrConfig.mIATAOption = in.readParcelable(null);
                    bcrConfig.mMSIOption = in.readParcelable(null);
                    bcrConfig.mUKOption = in.readParcelable(null);
                    bcrConfig.mTELEPENOption = in.readParcelable(null);
                    bcrConfig.mCODE11Option = in.readParcelable(null);
                    bcrConfig.mKOREANPAOption = in.readParcelable(null);
                    bcrConfig.mTriggerKeyLeft = in.readInt();
                    bcrConfig.mTriggerKeyRight = in.readInt();
                    bcrConfig.mNotificationMode = in.readInt();
                    bcrConfig.mNotificationUri = in.readString();
                    bcrConfig.mShowIcon = in.readInt();
                    bcrConfig.mIntentAction = in.readString();
                    bcrConfig.mIntentCategory = in.readString();
                    bcrConfig.mHandleWithUriContent = in.readInt();
                    return bcrConfig;
                }

                @Override
                public BCRConfig[] newArray(int size) {
                    return new BCRConfig[size];
                }
            };

    /**
     * Used to make this class parcelable.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes fields in the order createFromParcel reads them. First come ten ints, the two
        // byte arrays, the readable-code array and mAllReadable. Then come the 25 length rows,
        // mGS1Conversion and the twelve options. Last come the trigger, notification and intent
        // settings.
        out.writeInt(mEncodeType);
        out.writeInt(mOutputMode);
        out.writeInt(mIntentMode);
        out.writeInt(mBuzzerVolume);
        out.writeInt(mReadMode);
        out.writeInt(mReadTime);
        out.writeInt(mFlag);
        out.writeInt(mRedundancy);
        out.writeInt(mMargin);
        out.writeInt(mAngle);
        out.writeByteArray(mPrefixByte);
        out.writeByteArray(mSuffixByte);
        out.writeIntArray(mReadableCode);
        out.writeInt(mAllReadable);
        // Each row goes as a separate array, and the reader loops over the same CODE_MAX bound.
        for(int i=0;i < BCRCodeLengthType.CODE_MAX; i++){
            out.writeIntArray(mLength[i]);
        }
        out.writeInt(mGS1Conversion);
        // writeParcelable records each option's class name before its data; readParcelable uses
        // that name to find the matching CREATOR.
        out.writeParcelable(mUPCOption,flags);
        out.writeParcelable(mEANOption,flags);
        out.writeParcelable(mCODE39Option,flags);
        out.writeParcelable(mCODABAROption,flags);
        out.writeParcelable(mCODE25SOption,flags);
        out.writeParcelable(mCODE128Option,flags);
        out.writeParcelable(mIATAOption,flags);
        out.writeParcelable(mMSIOption,flags);
        out.writeParcelable(mUKOption,flags);
        out.writeParcelable(mTELEPENOption,flags);
        out.writeParcelable(mCODE11Option,flags);
        out.writeParcelable(mKOREANPAOption,flags);
        out.writeInt(mTriggerKeyLeft);
        out.writeInt(mTriggerKeyRight);
        out.writeInt(mNotificationMode);
        out.writeString(mNotificationUri);
        out.writeInt(mShowIcon);
        out.writeString(mIntentAction);
        out.writeString(mIntentCategory);
        out.writeInt(mHandleWithUriContent);
    }




}
