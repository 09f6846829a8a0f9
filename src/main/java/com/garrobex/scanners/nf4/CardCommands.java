/*
 * Builds the commands sent to an NF4 reader as byte arrays. Most are ASCII hex text ending in a
 * carriage return, made by formatting each argument with String.format("%02X") or "%04X" and
 * copying the resulting characters into a fixed frame. Every command builder allocates a new array
 * on each call, so callers may modify the result freely. Some builders return null when an input
 * array has the wrong length, while others index their inputs without checking.
 * makeNF4ContactlessConfig and getSelectedCount both reload the credential-type profile and match
 * the same 38 type names, and prepairSetTagTypes turns that config into the set-tag-types command.
 */
package com.garrobex.scanners.nf4;

import android.content.Context;

import com.garrobex.scanners.NF4Scanner;
import com.garrobex.scanners.ScannerHandler;
import com.garrobex.serialdevicemanager.nf4credentialsprofile.Nf4CredTypeBaseFormat;
import com.garrobex.serialdevicemanager.nf4credentialsprofile.Nf4CredTypeProfileEngine;
import com.garrobex.sioutils.NF4ContactlessConfig;

import java.util.Arrays;

/**
 * Factory-constructor of the different commands to be sent to an nf4 Reader
 *
 */
public class CardCommands {


    /**
     *
     * READ DATA FROM MEMORY OF DESFIRE
     */
    public static final byte[] DESFire_ReadData(byte offset, byte[] length, byte fileNo){
        // The result stays null unless length holds exactly two bytes, so callers must check for
        // null before sending.
        byte [] mCommand = null;
        if (length == null || length.length != 2)
            return mCommand;
        // Formatting a byte with %02X always yields two uppercase hex digits, because negative
        // bytes are shown unsigned (for example (byte) 0xAB gives "AB"), so indexes 0 and 1 are
        // always present.
        byte[] byte1 = String.format("%02X", offset).getBytes();
        byte[] byte2 = String.format("%02X", length[0]).getBytes();
        byte[] byte3 = String.format("%02X", length[1]).getBytes();
        byte[] byte4 = String.format("%02X", fileNo).getBytes();

        // After the fixed six-byte prefix come the hex digits of offset, length[0], length[1] (in
        // array order) and fileNo, then two fixed bytes and 0x0D. For example, offset 0x10, length
        // {0x20, 0x00} and fileNo 0x01 insert the characters "10200001". The result is 17 bytes
        // long.
        mCommand = new byte[]{0x30, 0x46, 0x30, 0x38, 0x30, 0x30, byte1[0], byte1[1],
                byte2[0], byte2[1], byte3[0], byte3[1], byte4[0], byte4[1], 0x30, 0x30, 0x0D};
        return mCommand;
    }

    /**
     *
     * SET ENABLED LF AND HF TAG TYPES COMMAND
     */
    public static final byte[] prepairSetTagTypes(Context ctx){

        // The config comes from the stored profile, so each call reloads it and reflects the
        // latest enabled tag types.
        NF4ContactlessConfig cfg = CardCommands.makeNF4ContactlessConfig(ctx);
        ScannerHandler.gLogger.putt("prepairSetTagTypes %s\n", cfg.toString());
        // packLfTags and packHfTags must each return at least four bytes, because indexes 0 to 3
        // of both arrays are read below without a length check.
        byte[] ar_0 = NF4ContactlessConfig.packLfTags(cfg);
        ScannerHandler.gLogger.putt("lfArray %s\n", Arrays.toString(ar_0));
        if (NF4Scanner.isTW4BLE) {
            ScannerHandler.gLogger.putt("DISABLE_TWN4_BLE %s\n", cfg.toString());
            cfg.hfTagBle = false;
        }
        byte[] ar_1 = NF4ContactlessConfig.packHfTags(cfg);
        ScannerHandler.gLogger.putt("hfArray %s\n", Arrays.toString(ar_1));
        // Each packed byte becomes two hex characters, so the four LF bytes and four HF bytes take
        // 16 characters in total.
        byte[] byte1LF = String.format("%02X", ar_0[0]).getBytes();
        byte[] byte2LF = String.format("%02X", ar_0[1]).getBytes();
        byte[] byte3LF = String.format("%02X", ar_0[2]).getBytes();
        byte[] byte4LF = String.format("%02X", ar_0[3]).getBytes();

        byte[] byte1HF = String.format("%02X", ar_1[0]).getBytes();
        byte[] byte2HF = String.format("%02X", ar_1[1]).getBytes();
        byte[] byte3HF = String.format("%02X", ar_1[2]).getBytes();
        byte[] byte4HF = String.format("%02X", ar_1[3]).getBytes();

        // Only the first two HF bytes are logged, and their ASCII character codes are printed as
        // hex. For example, the character '0' logs as "30".
        ScannerHandler.gLogger.putt( "byte1HF %s\n", String.format("%02X", byte1HF[0]));
        ScannerHandler.gLogger.putt( "byte1HF %s\n", String.format("%02X", byte1HF[1]));
        ScannerHandler.gLogger.putt( "byte2HF %s\n", String.format("%02X", byte2HF[0]));
        ScannerHandler.gLogger.putt( "byte2HF %s\n", String.format("%02X", byte2HF[1]));


        // The frame is four fixed characters, eight LF hex characters, eight HF hex characters and
        // a carriage return: 21 bytes in all.
        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[]{
                (byte) ('0'),(byte) ('5'),(byte) ('0'),(byte) ('2'),
                byte1LF[0], byte1LF[1],
                byte2LF[0], byte2LF[1],
                byte3LF[0], byte3LF[1],
                byte4LF[0], byte4LF[1],

                byte1HF[0], byte1HF[1],
                byte2HF[0], byte2HF[1],
                byte3HF[0], byte3HF[1],
                byte4HF[0], byte4HF[1],

                (byte) ('\r')};

        mCommand = byte_to_write_to;

        return mCommand;
    }


    /**
     * Returns a fixed seven-byte frame that takes no parameters.
     */
    public static final byte[] searchTag(){
        /**
         * SEARCH TAG COMMAND
         */

        byte [] mCommand = null;

        byte[] byte_to_write_to = new byte[] {

                (byte) ('0'),(byte) ('5'),(byte) ('0'),(byte) ('0'),
                (byte) ('1'),(byte) ('0'),

                (byte) ('\r') };
        mCommand = byte_to_write_to;

        return mCommand;
    }

    /**
     * Unlike the framed commands, this is a single byte with no carriage return.
     */
    public static final byte[] getReadHashDirect(){
        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {

                (byte) '!' };
        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * The AFI byte becomes two hex digits placed between fixed characters. For example, afi 0x07
     * inserts "07". The two characters from idArray are always "12".
     */
    public static final byte[] write15693Afi(byte afi){
       //temporary hardcoded
        byte [] idArray = new byte[]{'1','2'};
        // Because %02X prints a byte as unsigned, any afi value from -128 to 127 yields exactly
        // two characters.
        byte[] afiArray = String.format("%02X", afi).getBytes();

        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {

                (byte) '0',(byte) 'D',(byte) '0',(byte) '0',
                idArray[0], idArray[1],
                (byte) '2',(byte) '7',(byte) '0',(byte) '1',
                afiArray[0],afiArray[1],
                (byte) '2', (byte) '0',
                (byte) '\r'};

        mCommand = byte_to_write_to;

        return mCommand;
    }

    /**
     * Returns a fixed five-byte frame that takes no parameters.
     */
    public static final byte[] get15693SystemInformation(){
        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {

                (byte) '0',(byte) 'D',(byte) '0',(byte) '1',
                (byte) '\r'};
        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * Returns a fixed frame that ends in 0x0D, the same carriage-return value the other builders
     * write as '\r'.
     */
    public static final byte[] cardHidiClassGetProx(){
        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {
                '1','1','0','0','F','F',
                (byte) 0x0D };
        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * The address is formatted as four hex digits and sent low byte first. For example, 0x0102
     * gives "0102", which is sent as '0','2','0','1'. The address must be between 0 and 0xFFFF: a
     * larger or negative value formats to more than four characters, and only indexes 0 to 3 are
     * used.
     */
    public static final byte[] cardReadBinary15693(int page_address){
        String page_address_str = String.format("%04X", page_address);
        byte[] page_address_byte = page_address_str.getBytes();

        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {
                (byte) '0',(byte) 'D',(byte) '0',(byte) '5',
                page_address_byte[2], page_address_byte[3],
                page_address_byte[0], page_address_byte[1],
                'F', 'F',
                (byte) '\r'};

        mCommand = byte_to_write_to;
        return mCommand;

    }

    /**
     * The result is null unless byteToPut holds exactly four bytes. The address uses the same
     * low-byte-first order as cardReadBinary15693, and the fixed "04" that follows matches the
     * four data bytes.
     */
    public static final byte[] cardWriteBinary15693(int page_address, byte[] byteToPut) {
        byte [] mCommand = null;

        if (byteToPut != null && byteToPut.length == 4) {
            String page_address_str = String.format("%04X", page_address);
            byte[] byte1 = String.format("%02X", byteToPut[0]).getBytes();
            byte[] byte2 = String.format("%02X", byteToPut[1]).getBytes();
            byte[] byte3 = String.format("%02X", byteToPut[2]).getBytes();
            byte[] byte4 = String.format("%02X", byteToPut[3]).getBytes();
            byte[] page_address_byte = page_address_str.getBytes();

            // The frame is 19 bytes: the four-character prefix, four address characters, "04",
            // eight data characters and a carriage return.
            byte[] byte_to_write_to = new byte[] {
                (byte) '0',(byte) 'D',(byte) '0',(byte) '7',
                page_address_byte[2], page_address_byte[3],
                page_address_byte[0], page_address_byte[1],
                (byte) '0', (byte) '4',
                byte1[0], byte1[1],
                byte2[0], byte2[1],
                byte3[0], byte3[1],
                byte4[0], byte4[1],
                (byte) '\r'};

            mCommand = byte_to_write_to;
        }
        return mCommand;
    }

    /**
     * key must hold at least six bytes, because indexes 0 to 5 are read with no null or length
     * check. Only those six bytes are used.
     */
    public static final byte[] cardAuthenticateMifare(int block_number, int keyType, byte[] key) {
        // The block is turned into its sector by integer division by four. For example, block 9
        // gives sector 2, sent as "02", and blocks 8 to 11 all map to sector 2.
        int sector_number = block_number / 4;
        // keyType and the sector must be between 0 and 0xFF. A larger or negative int formats to
        // more than two characters, and only the first two are copied.
        byte[] key_type = String.format("%02X", keyType).getBytes();
        byte[] sector = String.format("%02X", sector_number).getBytes();
        byte[] byte1 = String.format("%02X", key[0]).getBytes();
        byte[] byte2 = String.format("%02X", key[1]).getBytes();
        byte[] byte3 = String.format("%02X", key[2]).getBytes();
        byte[] byte4 = String.format("%02X", key[3]).getBytes();
        byte[] byte5 = String.format("%02X", key[4]).getBytes();
        byte[] byte6 = String.format("%02X", key[5]).getBytes();

        byte [] mCommand = null;

        // The six key bytes come first, then the key type, then the sector, and the frame ends
        // with a carriage return: 21 bytes in all.
        byte[] byte_to_write_to = new byte[] {
                (byte) '0',(byte) 'B',(byte) '0',(byte) '0',
                byte1[0], byte1[1],
                byte2[0], byte2[1],
                byte3[0], byte3[1],
                byte4[0], byte4[1],
                byte5[0], byte5[1],
                byte6[0], byte6[1],
                key_type[0], key_type[1],
                sector[0], sector[1],
                (byte) '\r'};

        mCommand = byte_to_write_to;
        return mCommand;

    }

    /**
     * block_number must be between 0 and 0xFF, since only the first two formatted characters are
     * sent. For example, block 5 gives "05".
     */
    public static final byte[] MifareClassic_ReadBlock(int block_number){
        String block_to_read = String.format("%02X", block_number);
        byte [] mCommand = null;
        byte[] block_to_read_byte = block_to_read.getBytes();

        byte[] byte_to_write_to = new byte[] {
                (byte) '0',(byte) 'B',(byte) '0',(byte) '1',
                block_to_read_byte[0],block_to_read_byte[1],
                (byte) '\r' };

        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * byteToPut must hold at least 16 bytes, because indexes 0 to 15 are read without a null or
     * length check. Any further bytes are ignored.
     */
    public static final byte[] MifareClassic_WriteBlock(int block_number, byte[] byteToPut){
        byte [] mCommand = null;
        String block_to_write = String.format("%02X", block_number);
        byte[] block_to_write_byte = block_to_write.getBytes();
        byte[] byte1 = String.format("%02X", byteToPut[0]).getBytes();
        byte[] byte2 = String.format("%02X", byteToPut[1]).getBytes();
        byte[] byte3 = String.format("%02X", byteToPut[2]).getBytes();
        byte[] byte4 = String.format("%02X", byteToPut[3]).getBytes();
        byte[] byte5 = String.format("%02X", byteToPut[4]).getBytes();
        byte[] byte6 = String.format("%02X", byteToPut[5]).getBytes();
        byte[] byte7 = String.format("%02X", byteToPut[6]).getBytes();
        byte[] byte8 = String.format("%02X", byteToPut[7]).getBytes();
        byte[] byte9 = String.format("%02X", byteToPut[8]).getBytes();
        byte[] byte10 = String.format("%02X", byteToPut[9]).getBytes();
        byte[] byte11 = String.format("%02X", byteToPut[10]).getBytes();
        byte[] byte12 = String.format("%02X", byteToPut[11]).getBytes();
        byte[] byte13 = String.format("%02X", byteToPut[12]).getBytes();
        byte[] byte14 = String.format("%02X", byteToPut[13]).getBytes();
        byte[] byte15 = String.format("%02X", byteToPut[14]).getBytes();
        byte[] byte16 = String.format("%02X", byteToPut[15]).getBytes();

        // The frame is the four-character prefix, two block characters, 32 data characters and a
        // carriage return: 39 bytes in all.
        byte[] byte_to_write_to = new byte[] {
                (byte) '0',(byte) 'B',(byte) '0',(byte) '2',
                block_to_write_byte[0],block_to_write_byte[1],
                byte1[0], byte1[1],
                byte2[0], byte2[1],
                byte3[0], byte3[1],
                byte4[0], byte4[1],
                byte5[0], byte5[1],
                byte6[0], byte6[1],
                byte7[0], byte7[1],
                byte8[0], byte8[1],
                byte9[0], byte9[1],
                byte10[0], byte10[1],
                byte11[0], byte11[1],
                byte12[0], byte12[1],
                byte13[0], byte13[1],
                byte14[0], byte14[1],
                byte15[0], byte15[1],
                byte16[0], byte16[1],


                (byte) '\r' };

        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * page_address must be between 0 and 0xFF, since only two formatted characters are copied. For
     * example, page 4 gives "04".
     */
    public static final byte[] cardReadBinaryUltralight(int page_address){
        String block_to_read = String.format("%02X", page_address);
        byte [] mCommand = null;
        byte[] block_to_read_byte = block_to_read.getBytes();

        byte[] byte_to_write_to = new byte[] {
                (byte) '0',(byte) 'C',(byte) '0',(byte) '0',
                block_to_read_byte[0],block_to_read_byte[1],
                (byte) '\r' };

        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * The result is null unless byteToPut holds exactly four bytes. A page address is sent as two
     * hex characters, unlike the four-character, byte-swapped address used for 15693.
     */
    public static final byte[] cardWriteBinaryUltralight(int page_address, byte[] byteToPut){
        byte [] mCommand = null;
        if (byteToPut == null || byteToPut.length != 4)
            return mCommand;
        String block_to_write = String.format("%02X", page_address);
        byte[] byte1 = String.format("%02X", byteToPut[0]).getBytes();
        byte[] byte2 = String.format("%02X", byteToPut[1]).getBytes();
        byte[] byte3 = String.format("%02X", byteToPut[2]).getBytes();
        byte[] byte4 = String.format("%02X", byteToPut[3]).getBytes();
        byte[] block_to_write_byte = block_to_write.getBytes();

        // The frame is 15 bytes: the prefix, two page characters, eight data characters and a
        // carriage return.
        byte[] byte_to_write_to = new byte[] {
                (byte) '0',(byte) 'C',(byte) '0',(byte) '1',
                block_to_write_byte[0],block_to_write_byte[1],
                byte1[0], byte1[1],
                byte2[0], byte2[1],
                byte3[0], byte3[1],
                byte4[0], byte4[1],
                (byte) '\r' };

        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * Read binary APDU (CLA 0xFF, INS 0xB0) terminated by a carriage return
     */
    public static final byte[] cardReadBinary(int p1, int p2, int le){
        // Unlike the hex-text builders, this returns raw bytes, with each int masked to its low
        // eight bits. For example, p1 = 0x1FF becomes 0xFF and le = 256 becomes 0x00. Only the
        // carriage return is a text character.
        return new byte[]{(byte) 0xFF, (byte) 0xB0, (byte) (p1 & 0xff), (byte) (p2 & 0xff), (byte) (le & 0xff), (byte) '\r'};
    }

    /**
     * This is a single byte with no carriage return, like getReadHashDirect.
     */
    public static final byte[] getVersionStringDirectMode(){
        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {(byte) '?'};
        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * Returns a fixed frame that ends in a carriage return and takes no parameters.
     */
    public static final byte[] getVersionString(){
        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {'0', '0', '0', '4','F','F', (byte) '\r'};
        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * Differs from getSAK_ISO14443A only in its fourth character.
     */
    public static final byte[] getATQA_ISO14443A(){
        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {'1', '2','0', '4', (byte) '\r'};
        mCommand = byte_to_write_to;
        return mCommand;
    }

    public static final byte[] getSAK_ISO14443A(){
        byte [] mCommand = null;
        byte[] byte_to_write_to = new byte[] {'1', '2','0', '5', (byte) '\r'};
        mCommand = byte_to_write_to;
        return mCommand;
    }

    public static final byte[] getBeepCommand(){
        byte [] mCommand = null;
        // The 18 characters are copied one by one, in order, and a carriage return is added, so
        // the result is 19 bytes.
        byte[] two_beeps = new byte[]{'0', '4', '0', '7', '6', '4', '6', '0', '0', '9', 'F', '4', '0', '1', 'F', '4', '0', '1'};
        byte[] byte_to_write_to = new byte[] { two_beeps[0], two_beeps[1], two_beeps[2], two_beeps[3], two_beeps[4], two_beeps[5],
                two_beeps[6], two_beeps[7], two_beeps[8], two_beeps[9], two_beeps[10], two_beeps[11],
                two_beeps[12], two_beeps[13], two_beeps[14], two_beeps[15], two_beeps[16], two_beeps[17], (byte) '\r'};
        mCommand = byte_to_write_to;
        return mCommand;
    }

    /**
     * The result is null unless applicationId holds exactly four bytes.
     */
    public static final byte[] DESFire_SelectApplication(byte[] applicationId){
        byte [] mCommand = null;
        if (applicationId == null || applicationId.length != 4)
            return mCommand;
        byte[] byteAID1 = String.format("%02X", applicationId[0]).getBytes();
        byte[] byteAID2 = String.format("%02X", applicationId[1]).getBytes();
        byte[] byteAID3 = String.format("%02X", applicationId[2]).getBytes();
        byte[] byteAID4 = String.format("%02X", applicationId[3]).getBytes();

        // Each of the four ID bytes becomes two hex characters after the six-byte prefix, in array
        // order. For example, {0x01, 0x02, 0x03, 0x04} inserts "01020304". A final 0x0D gives a
        // 15-byte frame.
        mCommand = new byte[]{0x30, 0x46, 0x30, 0x33, 0x30, 0x30, byteAID1[0], byteAID1[1],
                byteAID2[0], byteAID2[1], byteAID3[0], byteAID3[1], byteAID4[0], byteAID4[1], 0x0D};
        return mCommand;

    }

    /**
     * The whole frame is fixed, so any file selection it carries cannot be changed by the caller.
     */
    public static final byte[] FSOpen(){
        /**
         * Open a file in secure storage
         */
        byte [] mCommand = new byte[] {0x31,0x41,0x30,0x32,0x30,0x30,0x30,0x31,0x32,
                0x42,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x0D};
        return mCommand;
    }

    /**
     * Returns a fixed frame with no parameters.
     */
    public static final byte[] FSMount(){
        /**
         * Mount the secure storage
         */
        byte [] mCommand = new byte[] {0x31,0x41,0x30,0x30,0x30,0x31,0x30,0x32,0x30,0x30,
                0x30,0x30,0x30,0x30,0x0D};
        return mCommand;
    }

    /**
     * Returns a fixed seven-byte frame with no parameters.
     */
    public static final byte[] FSClose(){
        /**
         * Close a file in secure storage
         */
        return new byte[] {0x31, 0x41, 0x30, 0x33, 0x30, 0x30, 0x0D};

    }

    /**
     * Returns a fixed eleven-byte frame with no parameters.
     */
    public static final byte[] FSReadBytesHash(){
        /**
         * Hashes data from file in secure storage
         */
        return  new byte[] {0x31,0x41,0x30,0x37,0x30,0x30,0x34,0x30,0x30,0x30,0x0D};

    }

    /**
     * Returns a fixed five-byte frame that ends in a carriage return.
     */
    public static final byte[] GetLastError(){
        return new byte[]{'0', '0', '0', 'A', (byte) '\r'};
    }

    /**
     * Starts from a fresh NF4ContactlessConfig, so any flag whose type is absent from the profile
     * keeps that class's default value.
     */
    public static NF4ContactlessConfig makeNF4ContactlessConfig(Context ctx){
        NF4ContactlessConfig cfg = new NF4ContactlessConfig();

        Nf4CredTypeProfileEngine pe = Nf4CredTypeProfileEngine.getInstance(ctx);
        // loadProfile runs on every call, so the result follows the profile's current stored
        // state.
        pe.loadProfile();

        // Type names must match exactly, including case, and unknown names are ignored. A flag is
        // true only when the value is exactly 1, so 0, 2 or -1 all give false. If the profile
        // lists a type twice, the later entry wins.
        for (Nf4CredTypeBaseFormat format : pe.profileInfo.getFormats()) {

            if (format.getType().equals("LFTAG_EM4102"))
                cfg.lfTagEm4102 = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_HITAG1S"))
                cfg.lfTagHitag1s = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_HITAG2"))
                cfg.lfTagHitag2 = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_EM4150"))
                cfg.lfTagEm4150 = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_AT5555"))
                cfg.lfTagAt5555 = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_ISOFDX"))
                cfg.lfTagIsofdx = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_EM4026"))
                cfg.lfTagEm4026 = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_HITAGU"))
                cfg.lfTagHitagu = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_EM4305"))
                cfg.lfTagEm4305 = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_HIDPROX"))
                cfg.lfTagHidprox = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_TIRIS"))
                cfg.lfTagTiris = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_COTAG"))
                cfg.lfTagCotag = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_IOPROX"))
                cfg.lfTagIoprox = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_INDITAG"))
                cfg.lfTagInditag = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_HONEYTAG"))
                cfg.lfTagHoneytag = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_AWID"))
                cfg.lfTagAwid = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_GPROX"))
                cfg.lfTagGprox = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_PYRAMID"))
                cfg.lfTagPyramid = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_KERI"))
                cfg.lfTagKeri = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_DEISTER"))
                cfg.lfTagDeister = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_CARDAX"))
                cfg.lfTagCardax = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_NEDAP"))
                cfg.lfTagNedap = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_PAC"))
                cfg.lfTagPac = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_IDTECK"))
                cfg.lfTagIdteck = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_ULTRAPROX"))
                cfg.lfTagUltraprox = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_ICT"))
                cfg.lfTagIct = format.getValue() == 1;
            else if (format.getType().equals("LFTAG_ISONAS"))
                cfg.lfTagIsonas = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_MIFARE"))
                cfg.hfTagMifare = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_ISO14443B"))
                cfg.hfTagIso14443b = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_ISO15693"))
                cfg.hfTagIso15693 = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_LEGIC"))
                cfg.hfTagLegic = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_HIDICLASS"))
                cfg.hfTagHidiclass = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_FELICA"))
                cfg.hfTagFelica = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_SRX"))
                cfg.hfTagSrx = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_NFCP2P"))
                cfg.hfTagNfcp2p = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_BLE"))
                cfg.hfTagBle = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_TOPAZ"))
                cfg.hfTagTopaz = format.getValue() == 1;
            else if (format.getType().equals("HFTAG_CTS"))
                cfg.hfTagCts = format.getValue() == 1;
        }
        return cfg;
    }

    /**
     * Total number of LF and HF tag format types
     *
     * @return the number of known tag format types
     */
    public static int getTotalTypeCount() {
        // This must equal the number of distinct type names checked in makeNF4ContactlessConfig
        // and getSelectedCount (27 LF and 11 HF), and must change whenever those lists change.
        return 38;
    }

    /**
     * Helper method to retrieve the number of enabled tag format types
     *
     * @return the number of enabled LF plus HF tag format types
     */
    public static int getSelectedCount(Context ctx) {
        // The count comes straight from the profile and ignores the BLE override applied in
        // prepairSetTagTypes, so it can include BLE even when that command disables it.
        int count = 0;
        NF4ContactlessConfig get_tags = new NF4ContactlessConfig();
        Nf4CredTypeProfileEngine pe = Nf4CredTypeProfileEngine.getInstance(ctx);
        pe.loadProfile();

        // Adds one for each entry whose type is one of the 38 known names and whose value is
        // exactly 1. Unknown names add nothing. A type listed twice with value 1 counts twice, so
        // the result can exceed getTotalTypeCount.
        for (Nf4CredTypeBaseFormat format : pe.profileInfo.getFormats()) {

            if (format.getType().equals("LFTAG_EM4102"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_HITAG1S"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_HITAG2"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_EM4150"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_AT5555"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_ISOFDX"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_EM4026"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_HITAGU"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_EM4305"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_HIDPROX"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_TIRIS"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_COTAG"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_IOPROX"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_INDITAG"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_HONEYTAG"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_AWID"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_GPROX"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_PYRAMID"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_KERI"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_DEISTER"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_CARDAX"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_NEDAP"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_PAC"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_IDTECK"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_ULTRAPROX"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_ICT"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("LFTAG_ISONAS"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_MIFARE"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_ISO14443B"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_ISO15693"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_LEGIC"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_HIDICLASS"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_FELICA"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_SRX"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_NFCP2P"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_BLE"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_TOPAZ"))
                count += format.getValue() == 1 ? 1 : 0;
            else if (format.getType().equals("HFTAG_CTS"))
                count += format.getValue() == 1 ? 1 : 0;

        }
        return count;

    }

    /**
     * Every command here starts with the same four characters and ends with "20" and a carriage
     * return. Only the middle part differs.
     */
    static class ISO14443_4_TDX {

        /**
         * buildCommandFromWordAndByte(0, 0x0F) produces the same 19 bytes as this method.
         */
        public static final byte[] getFixedCommandOne(){
            return new byte[]{'1', '2', '0', '3', '0', '5', '0', '0', 'B', '0', '0', '0', '0', '0', '0', 'F', '2', '0', (byte) '\r'};
        }

        /**
         * Returns a fixed 35-byte frame with no parameters.
         */
        public static final byte[] getFixedCommandTwo(){
            return new byte[]{'1', '2', '0', '3', '0', 'D', '0', '0', 'A', '4', '0', '4', '0', '0', '0', '7', 'D', '2', '7', '6', '0', '0',
                    '0', '0', '8', '5', '0', '1', '0', '1', '0', '0', '2', '0', (byte) '\r'};
        }

        /**
         * buildCommandFromTwoBytes(new byte[]{(byte) 0xE1, 0x03}) produces exactly these 23 bytes.
         */
        public static final byte[] getFixedCommandThree(){
            return new byte[]{'1', '2', '0', '3', '0', '7', '0', '0', 'A', '4', '0', '0', '0', 'C', '0', '2', 'E', '1', '0', '3', '2', '0', (byte) '\r'};
        }

        /**
         * toSend must hold at least two bytes, because indexes 0 and 1 are read without a check.
         * Its bytes replace the two hex pairs that are fixed in getFixedCommandThree.
         */
        public static final byte[] buildCommandFromTwoBytes(byte[] toSend){
            byte[] byte1 = String.format("%02X", toSend[0]).getBytes();
            byte[] byte2 = String.format("%02X", toSend[1]).getBytes();
            return new byte[]{'1', '2', '0', '3', '0', '7', '0', '0', 'A', '4', '0', '0', '0', 'C', '0', '2', byte1[0],
                    byte1[1], byte2[0], byte2[1], '2', '0', (byte) '\r'};
        }

        /**
         * word is formatted as four hex digits in high-byte-first order, unlike the swapped 15693
         * address. For example, 0x0102 inserts "0102". word must be between 0 and 0xFFFF and
         * byteToSend between 0 and 0xFF, since only the first four and two characters are copied.
         */
        public static final byte[] buildCommandFromWordAndByte(int word, int byteToSend){
            byte[] byte1 = String.format("%04X", word).getBytes();
            byte[] byte2 = String.format("%02X", byteToSend).getBytes();

            return new byte[]{'1', '2', '0', '3', '0', '5', '0', '0', 'B', '0', byte1[0],
                    byte1[1], byte1[2], byte1[3],
                    byte2[0], byte2[1],
                    '2', '0', (byte) '\r'};
        }
    }

}
