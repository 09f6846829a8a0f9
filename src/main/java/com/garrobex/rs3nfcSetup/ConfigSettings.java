/*
 * Holds one reader configuration as 36 integer settings, all starting at zero, with
 * package-private fields that code in the same package reads and writes directly. Two settings
 * objects can be compared field by field, either on every field through equals or on every field
 * except fixIdFac through equalsWithoutFixIdParam. hashCode and toString cover the same full field
 * list as equals.
 */
package com.garrobex.rs3nfcSetup;

import java.util.Objects;

public class ConfigSettings {
    /**
     * Each of the 36 fields is listed by hand in equals, equalsWithoutFixIdParam, hashCode and
     * toString, so a field added here must also be added to each of those four methods, or
     * comparisons and output will silently ignore it.
     */
    int currentConfigNum = 0;
    int fixIdFac = 0;
    int facExtendedPrec = 0;
    int idExtendedPrec = 0;
    int stripLeading = 0;
    int stripTrailing = 0;
    int idFieldBitCount = 0;
    int onlyReadTotalBitsNum = 0;
    int onlyReadBits = 0;
    int sendId = 0;
    int sendFac = 0;
    int charFac = 0;
    int charTermination = 0;
    int idDigits = 0;
    int facDigits = 0;
    int holdTime = 0;
    int continuousRead = 0;
    int reverseBits = 0;
    int reverseBytes = 0;
    int invertBits = 0;
    int sendFacHex = 0;
    int sendIdHex = 0;
    int displayHexLower = 0;
    int leadCount = 0;
    int charOne = 0;
    int charTwo = 0;
    int charThree = 0;
    int charGoneFirst = 0;
    int charGoneSecond = 0;
    int trailCount = 0;
    int charTrailOne = 0;
    int charTrailTwo = 0;
    int charTrailThree = 0;
    int cardType = 0;
    int cardPriority = 0;
    int beepWithID = 0;

    @Override
    public boolean equals(Object o) {
        // Identity shortcut: an object compared with itself is equal without checking any field.
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass is never equal to
        // a plain ConfigSettings, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        ConfigSettings that = (ConfigSettings) o;
        // Every field is compared with ==, so two objects are equal only when all 36 values match.
        return currentConfigNum == that.currentConfigNum && fixIdFac == that.fixIdFac && facExtendedPrec == that.facExtendedPrec && idExtendedPrec == that.idExtendedPrec && stripLeading == that.stripLeading && stripTrailing == that.stripTrailing && idFieldBitCount == that.idFieldBitCount && onlyReadTotalBitsNum == that.onlyReadTotalBitsNum && onlyReadBits == that.onlyReadBits && sendId == that.sendId && sendFac == that.sendFac && charFac == that.charFac && charTermination == that.charTermination && idDigits == that.idDigits && facDigits == that.facDigits && holdTime == that.holdTime && continuousRead == that.continuousRead && reverseBits == that.reverseBits && reverseBytes == that.reverseBytes && invertBits == that.invertBits && sendFacHex == that.sendFacHex && sendIdHex == that.sendIdHex && displayHexLower == that.displayHexLower && leadCount == that.leadCount && charOne == that.charOne && charTwo == that.charTwo && charThree == that.charThree && charGoneFirst == that.charGoneFirst && charGoneSecond == that.charGoneSecond && trailCount == that.trailCount && charTrailOne == that.charTrailOne && charTrailTwo == that.charTrailTwo && charTrailThree == that.charTrailThree && cardType == that.cardType && cardPriority == that.cardPriority && beepWithID == that.beepWithID;
    }

    /**
     * Same test as equals but with fixIdFac left out. For example, two objects that differ only in
     * fixIdFac (0 against 1) fail equals but pass here. It does not override anything, so
     * hash-based collections never call it.
     */
    public boolean equalsWithoutFixIdParam(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigSettings that = (ConfigSettings) o;
        // The fields are checked in a slightly different order from equals (beepWithID before
        // cardPriority). This does not change the result, because every term is a plain int
        // comparison with no side effects. The test covers 35 fields.
        return currentConfigNum == that.currentConfigNum &&
                facExtendedPrec == that.facExtendedPrec &&
                idExtendedPrec == that.idExtendedPrec &&
                stripLeading == that.stripLeading &&
                stripTrailing == that.stripTrailing &&
                idFieldBitCount == that.idFieldBitCount &&
                onlyReadTotalBitsNum == that.onlyReadTotalBitsNum &&
                onlyReadBits == that.onlyReadBits &&
                sendId == that.sendId &&
                sendFac == that.sendFac &&
                charFac == that.charFac &&
                charTermination == that.charTermination &&
                idDigits == that.idDigits &&
                facDigits == that.facDigits &&
                holdTime == that.holdTime &&
                continuousRead == that.continuousRead &&
                reverseBits == that.reverseBits &&
                reverseBytes == that.reverseBytes &&
                invertBits == that.invertBits &&
                sendFacHex == that.sendFacHex &&
                sendIdHex == that.sendIdHex &&
                displayHexLower == that.displayHexLower &&
                leadCount == that.leadCount &&
                charOne == that.charOne &&
                charTwo == that.charTwo &&
                charThree == that.charThree &&
                charGoneFirst == that.charGoneFirst &&
                charGoneSecond == that.charGoneSecond &&
                trailCount == that.trailCount &&
                charTrailOne == that.charTrailOne &&
                charTrailTwo == that.charTrailTwo &&
                charTrailThree == that.charTrailThree &&
                cardType == that.cardType &&
                beepWithID == that.beepWithID &&
                cardPriority == that.cardPriority;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each int into a varargs array and combines them. It uses the same 36
        // fields as equals, so objects that are equal under equals get equal hashes. Because
        // fixIdFac is included, two objects equal under equalsWithoutFixIdParam may still hash
        // differently.
        return Objects.hash(currentConfigNum, fixIdFac, facExtendedPrec, idExtendedPrec, stripLeading, stripTrailing, idFieldBitCount, onlyReadTotalBitsNum, onlyReadBits, sendId, sendFac, charFac, charTermination, idDigits, facDigits, holdTime, continuousRead, reverseBits, reverseBytes, invertBits, sendFacHex, sendIdHex, displayHexLower, leadCount, charOne, charTwo, charThree, charGoneFirst, charGoneSecond, trailCount, charTrailOne, charTrailTwo, charTrailThree, cardType, cardPriority, beepWithID);
    }

    @Override
    public String toString() {
        // Prints every field as name=value, separated by commas, inside ConfigSettings{...}, in
        // the order the fields are declared.
        return "ConfigSettings{" + "currentConfigNum=" + currentConfigNum + ", fixIdFac=" + fixIdFac + ", facExtendedPrec=" + facExtendedPrec + ", idExtendedPrec=" + idExtendedPrec + ", stripLeading=" + stripLeading + ", stripTrailing=" + stripTrailing + ", idFieldBitCount=" + idFieldBitCount + ", onlyReadTotalBitsNum=" + onlyReadTotalBitsNum + ", onlyReadBits=" + onlyReadBits + ", sendId=" + sendId + ", sendFac=" + sendFac + ", charFac=" + charFac + ", charTermination=" + charTermination + ", idDigits=" + idDigits + ", facDigits=" + facDigits + ", holdTime=" + holdTime + ", continuousRead=" + continuousRead + ", reverseBits=" + reverseBits + ", reverseBytes=" + reverseBytes + ", invertBits=" + invertBits + ", sendFacHex=" + sendFacHex + ", sendIdHex=" + sendIdHex + ", displayHexLower=" + displayHexLower + ", leadCount=" + leadCount + ", charOne=" + charOne + ", charTwo=" + charTwo + ", charThree=" + charThree + ", charGoneFirst=" + charGoneFirst + ", charGoneSecond=" + charGoneSecond + ", trailCount=" + trailCount + ", charTrailOne=" + charTrailOne + ", charTrailTwo=" + charTrailTwo + ", charTrailThree=" + charTrailThree + ", cardType=" + cardType + ", cardPriority=" + cardPriority + ", beepWithID=" + beepWithID + '}';
    }
}
