package com.dordavo.octane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents data read from a tag, or that will be written to a tag.
 */
public class TagData {

    /**
     * Each element holds one 16-bit word, 0 to 0xFFFF, in the order the hex digits appeared.
     */
    private List<Integer> words = new ArrayList<Integer>();

    /**
     * Constructs a TagData object from a hex string.
     *
     * @param hexString The hex string to be parsed into the TagData object.
     * @return the created TagData object.
     * @throws OctaneSdkException if the string is null or contains invalid characters.
     */
    public static TagData fromHexString(String hexString) throws OctaneSdkException {
        if (hexString == null) {
            throw new OctaneSdkException("Conversion failed. The hex string cannot be null.");
        }

        // Allow dashes and spaces in the input string
        hexString = hexString.replaceAll("[-\\s]", "");

        if (hexString.length() > 0) {
            // Dashes and whitespace were already removed, so any character left after stripping
            // hex digits makes the input invalid.
            String temp = hexString.replaceAll("[0-9a-fA-F -]", "");

            if (temp.length() != 0) {
                throw new OctaneSdkException(
                        "Conversion failed. Hex string contains invalid characters. (" + hexString + ")");
            }

            // Pad with zeros until the length is a multiple of four.
            while (hexString.length() % 4 != 0) {
                hexString += "0";
            }

            TagData td = new TagData();
            int i = 0;
            while (i < hexString.length()) {
                // Each four-digit group becomes one word; "12345678" yields 0x1234 and 0x5678.
                int value = Integer.parseInt(hexString.substring(i, i + 4), 16);
                td.words.add(value);
                i += 4;
            }

            return td;
        } else {
            // An empty string, or one holding only dashes and spaces, gives a TagData with no
            // words.
            return new TagData();
        }
    }

    public String toHexStringNoSpaces() {
        return toHexString().replace(" ", "");
    }

    @Override
    public String toString() {
        return toHexString();
    }

    /**
     * Words are printed as four uppercase hex digits separated by single spaces, for example "1234
     * ABCD"; with no words the result is an empty string.
     */
    public String toHexString() {
        String s = "";
        for (int i : words) {
            String sWord = String.format("%04X", i);
            if (sWord.length() > 4) {
                sWord = sWord.substring(sWord.length() - 4);
            }
            s += sWord + " ";
        }

        return s.trim();
    }

    public long toLong() throws OctaneSdkException {
        long value;

        if (words.size() == 0) {
            value = 0;
        } else if (words.size() == 1) {
            value = words.get(0);
        } else if (words.size() == 2) {
            // The first word becomes the high 16 bits: words 0x1234 and 0x5678 give 0x12345678.
            // The cast to long keeps the shift from overflowing int.
            value = ((long) words.get(0)) << 16 | words.get(1);
        } else {
            // More than two words cannot fit the 32-bit result, so the conversion is refused
            // rather than truncated.
            throw new OctaneSdkException("Conversion failed. Data array should only contain up to 32-bits of data.");
        }

        return value;
    }
}
