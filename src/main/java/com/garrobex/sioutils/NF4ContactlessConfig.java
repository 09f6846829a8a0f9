/*
 * Holds one on/off flag per low-frequency (LF) and high-frequency (HF) tag type and turns them
 * into two 4-byte bit masks. packLfTags and packHfTags each fill a 32-slot int array, one slot per
 * tag type in a fixed order, pass it to packBits, and pad the result to exactly four bytes. Bit i
 * of a mask is bit i%8 of byte i/8. lfTagAll and hfTagAll are read by neither pack method; only
 * toString reports them.
 */
package com.garrobex.sioutils;

import android.util.Log;

import java.io.Serializable;
import java.util.BitSet;

public class NF4ContactlessConfig implements Serializable {

    /**
     * Static and not final, so all instances share it; it is the log tag and is also printed by
     * toString.
     */
    static String TAG = "NF4";
    /**
     * Though declared first, these three LF flags take mask bits 24, 25 and 26, after lfTagIdteck.
     */
    public boolean lfTagUltraprox;
    public boolean lfTagIct;
    public boolean lfTagIsonas;

    /*LF tags*/
    public boolean lfTagAll;
    /*HF tags*/
    public boolean hfTagAll;
    /*LF TAGS*/
    public boolean lfTagEm4102;
    /**
     * From lfTagEm4102 at bit 0 through lfTagIdteck at bit 23, LF flags take mask bits in
     * declaration order, so lfTagHitag1s is bit 1.
     */
    public boolean lfTagHitag1s;
    public boolean lfTagHitag2;
    public boolean lfTagEm4150;
    public boolean lfTagAt5555;
    public boolean lfTagIsofdx;
    public boolean lfTagEm4026;
    public boolean lfTagHitagu;
    public boolean lfTagEm4305;
    public boolean lfTagHidprox;
    public boolean lfTagTiris;
    public boolean lfTagCotag;
    public boolean lfTagIoprox;
    public boolean lfTagInditag;
    public boolean lfTagHoneytag;
    public boolean lfTagAwid;
    public boolean lfTagGprox;
    public boolean lfTagPyramid;
    public boolean lfTagKeri;
    public boolean lfTagDeister;
    public boolean lfTagCardax;
    public boolean lfTagNedap;
    public boolean lfTagPac;
    public boolean lfTagIdteck;
    /*HF TAGS*/
    public boolean hfTagMifare;
    /**
     * HF flags take mask bits in declaration order: hfTagMifare is bit 0, this one bit 1, on to
     * hfTagCts at bit 10.
     */
    public boolean hfTagIso14443b;
    public boolean hfTagIso15693;
    public boolean hfTagLegic;
    public boolean hfTagHidiclass;
    public boolean hfTagFelica;
    public boolean hfTagSrx;
    public boolean hfTagNfcp2p;
    public boolean hfTagBle;
    public boolean hfTagTopaz;
    public boolean hfTagCts;

    /**
     * Leaves every flag false, so both pack methods return four zero bytes until fields are set.
     */
    public NF4ContactlessConfig() {
        Log.d(TAG, "NF4ContactlessConfigg");
    }

    /**
     * Only slots 0 to 10 are used, so at most the first two bytes can be non-zero. Example:
     * hfTagMifare and hfTagFelica set flags 0 and 5, which pack to 0x21 and return as {0x21, 0, 0,
     * 0}.
     */
    public static byte[] packHfTags(NF4ContactlessConfig config) {
        int flags[] = {
                0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0
        };
        if (config.hfTagMifare) {
            flags[0] = 1;
        }

        if (config.hfTagIso14443b) {
            flags[1] = 1;
        }

        if (config.hfTagIso15693) {
            flags[2] = 1;
        }

        if (config.hfTagLegic) {
            flags[3] = 1;
        }

        if (config.hfTagHidiclass) {
            flags[4] = 1;
        }
        if (config.hfTagFelica) {
            flags[5] = 1;
        }

        if (config.hfTagSrx) {
            flags[6] = 1;
        }

        if (config.hfTagNfcp2p) {
            flags[7] = 1;
        }

        if (config.hfTagBle) {
            flags[8] = 1;
        }

        if (config.hfTagTopaz) {
            flags[9] = 1;
        }

        if (config.hfTagCts) {
            flags[10] = 1;
        }


        // packBits drops trailing zero bytes, so this array is 0 to 2 bytes long, and empty when
        // no HF flag is set.
        byte[] bitSet = packBits(flags);
        byte[] bitSetFour = new byte[4];
        // Copies only the packed bytes; the rest of bitSetFour stays zero, so the result is always
        // four bytes, even for an empty mask.
        System.arraycopy(bitSet, 0, bitSetFour, 0, bitSet.length);
        return bitSetFour;
    }

    /**
     * Builds the LF mask over slots 0 to 26. Example: lfTagEm4305 (bit 8) alone gives {0x00, 0x01,
     * 0, 0}, and lfTagIsonas (bit 26) alone gives {0, 0, 0, 0x04}.
     */
    public static byte[] packLfTags(NF4ContactlessConfig config) {
        int flags[] = {
                0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0,
                0, 0, 0, 0,  0, 0, 0, 0
        };
        if (config.lfTagEm4102) {
            flags[0] = 1;
        }

        if (config.lfTagHitag1s) {
            flags[1] = 1;
        }

        if (config.lfTagHitag2) {
            flags[2] = 1;
        }

        if (config.lfTagEm4150) {
            flags[3] = 1;
        }

        if (config.lfTagAt5555) {
            flags[4] = 1;
        }

        if (config.lfTagIsofdx) {
            flags[5] = 1;
        }

        if (config.lfTagEm4026) {
            flags[6] = 1;
        }

        if (config.lfTagHitagu) {
            flags[7] = 1;
        }

        if (config.lfTagEm4305) {
            flags[8] = 1;
        }

        if (config.lfTagHidprox) {
            flags[9] = 1;
        }

        if (config.lfTagTiris) {
            flags[10] = 1;
        }

        if (config.lfTagCotag) {
            flags[11] = 1;
        }

        if (config.lfTagIoprox) {
            flags[12] = 1;
        }

        if (config.lfTagInditag) {
            flags[13] = 1;
        }

        if (config.lfTagHoneytag) {
            flags[14] = 1;
        }

        if (config.lfTagAwid) {
            flags[15] = 1;
        }

        if (config.lfTagGprox) {
            flags[16] = 1;
        }

        if (config.lfTagPyramid) {
            flags[17] = 1;
        }

        if (config.lfTagKeri) {
            flags[18] = 1;
        }

        if (config.lfTagDeister) {
            flags[19] = 1;
        }

        if (config.lfTagCardax) {
            flags[20] = 1;
        }

        if (config.lfTagNedap) {
            flags[21] = 1;
        }

        if (config.lfTagPac) {
            flags[22] = 1;
        }

        if (config.lfTagIdteck) {
            flags[23] = 1;
        }

        if (config.lfTagUltraprox) {
            flags[24] = 1;
        }

        if (config.lfTagIct) {
            flags[25] = 1;
        }

        if (config.lfTagIsonas) {
            flags[26] = 1;
        }


        byte[] bitSet = packBits(flags);

        byte[] bitSetFour = new byte[4];
        // The flag array has 32 slots, so packBits never yields more than four bytes and this copy
        // cannot overrun bitSetFour.
        System.arraycopy(bitSet, 0, bitSetFour, 0, bitSet.length);

        return bitSetFour;
    }

    /**
     * Lists LF then HF flags under upper-case labels, plus the static TAG; the packed masks are
     * not shown.
     */
    @Override
    public String toString() {
        return "NF4ContactlessConfig{" +
                "LFTAG_ALL=" + lfTagAll +
                ", HFTAG_ALL=" + hfTagAll +
                ", LFTAG_EM4102=" + lfTagEm4102 +
                ", LFTAG_HITAG1S=" + lfTagHitag1s +
                ", LFTAG_HITAG2=" + lfTagHitag2 +
                ", LFTAG_EM4150=" + lfTagEm4150 +
                ", LFTAG_AT5555=" + lfTagAt5555 +
                ", LFTAG_ISOFDX=" + lfTagIsofdx +
                ", LFTAG_EM4026=" + lfTagEm4026 +
                ", LFTAG_HITAGU=" + lfTagHitagu +
                ", LFTAG_EM4305=" + lfTagEm4305 +
                ", LFTAG_HIDPROX=" + lfTagHidprox +
                ", LFTAG_TIRIS=" + lfTagTiris +
                ", LFTAG_COTAG=" + lfTagCotag +
                ", LFTAG_IOPROX=" + lfTagIoprox +
                ", LFTAG_INDITAG=" + lfTagInditag +
                ", LFTAG_HONEYTAG=" + lfTagHoneytag +
                ", LFTAG_AWID=" + lfTagAwid +
                ", LFTAG_GPROX=" + lfTagGprox +
                ", LFTAG_PYRAMID=" + lfTagPyramid +
                ", LFTAG_KERI=" + lfTagKeri +
                ", LFTAG_DEISTER=" + lfTagDeister +
                ", LFTAG_CARDAX=" + lfTagCardax +
                ", LFTAG_NEDAP=" + lfTagNedap +
                ", LFTAG_PAC=" + lfTagPac +
                ", LFTAG_IDTECK=" + lfTagIdteck +
                ", LFTAG_ULTRAPROX=" + lfTagUltraprox +
                ", LFTAG_ICT=" + lfTagIct +
                ", LFTAG_ISONAS=" + lfTagIsonas +
                ", HFTAG_MIFARE=" + hfTagMifare +
                ", HFTAG_ISO14443B=" + hfTagIso14443b +
                ", HFTAG_ISO15693=" + hfTagIso15693 +
                ", HFTAG_LEGIC=" + hfTagLegic +
                ", HFTAG_HIDICLASS=" + hfTagHidiclass +
                ", HFTAG_FELICA=" + hfTagFelica +
                ", HFTAG_SRX=" + hfTagSrx +
                ", HFTAG_NFCP2P=" + hfTagNfcp2p +
                ", HFTAG_BLE=" + hfTagBle +
                ", HFTAG_TOPAZ=" + hfTagTopaz +
                ", HFTAG_CTS=" + hfTagCts +
                ", TAG='" + TAG + '\'' +
                '}';
    }

    /**
     * One bit per entry: any value above zero sets bit i, while zero or a negative value leaves it
     * clear.
     */
    public static byte[] packBits(int[] intArr)
    {
        // The size is only a hint; the output length depends on the highest set bit, not on
        // intArr.length.
        BitSet bits = new BitSet(intArr.length);
        for (int i = 0; i < intArr.length; i++)
        {
            boolean val = (intArr[i] > 0);
            bits.set(i, val);
        }
        // toByteArray is little-endian, putting bit i in byte i/8 at position i%8, and stops at
        // the last byte holding a set bit, so all-zero input yields an empty array.
        return bits.toByteArray();
    }
}
