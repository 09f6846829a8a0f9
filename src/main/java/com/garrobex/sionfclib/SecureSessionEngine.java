/*
 * Runs a two-step mutual authentication with a card reader, derives session keys, and then wraps
 * outgoing APDUs and unwraps their responses. getAuthentication1Command sends a fresh RndA.
 * parseAuthentication1CommandResponse stores RndB and the UID. getAuthentication2Command derives
 * SCBK, S_ENC, S_MAC1 and S_MAC2 and sends the client cryptogram with its MAC.
 * parseAuthentication2CommandResponse checks the reader's R-MAC. After that, wrapCommand and
 * unwrapMessage must alternate: each wrap sets mCMAC, which is the IV for checking the next
 * response, and each unwrap sets mRMAC, which seeds the next wrap.
 */
package com.garrobex.sionfclib;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Arrays;

import org.apache.http.util.ByteArrayBuffer;

public class SecureSessionEngine {
    /**
     * Its length, 16, serves as the block size for padding, MAC and unwrap length checks, and it
     * is the IV for the client cryptogram's MAC.
     */
    public static final byte[] ZERO_BYTE_ARRAY_16 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Fills bytes 4 to 15 of each session-key derivation block.
     */
    private static final byte[] ZERO_BYTE_ARRAY_12 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Lc is 0x04, matching the four data bytes that follow it.
     */
    public static final byte[] TERMINATION_APDU = {
            (byte) 0xFF, // CLA
            (byte) 0x70, // INS
            0x07, // P1
            (byte) 0x6B, // P2
            0x04, // Lc
            (byte) 0xA1, 0x02, (byte) 0xA2, 0x00
    };
    /**
     * Lc 0x15 counts the 21 bytes after it, up to the final byte. The nested length bytes 0x13,
     * 0x11, 0x01 and 0x0C each count the bytes that follow them within that span.
     */
    public static final byte[] PACS_APDU_TEMPLATE = {
            (byte) 0xFF, // CLA
            (byte) 0x70, // INS
            (byte) 0x07, // P1
            (byte) 0x6B, // P2
            (byte) 0x15, // Lc
            (byte) 0xA0,
            (byte) 0x13,
            (byte) 0xA1,
            (byte) 0x11,
            (byte) 0x80,
            (byte) 0x01,
            (byte) 0x04, // 04
            (byte) 0x84,
            (byte) 0x0C, // 12
            (byte) 0x2B, 0x06, 0x01, 0x04, 0x01, (byte) 0x81, (byte) 0xE4, 0x38, 0x01, 0x01, 0x02, 0x04,
            (byte) 0x00
    };
    /**
     * Base key that encrypts the RndB || ~RndB block into the session SCBK.
     */
    private static final byte[] defaultSCBK = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };
    /**
     * Each prefix forms the first two bytes of the derivation block for its own session key, so
     * the three keys differ even with the same UID bytes.
     */
    private static final byte[] sMac1Prefix = {0x01, 0x01};
    private static final byte[] sMac2Prefix = {0x01, 0x02};
    private static final byte[] mSEncPrefix = {0x01, (byte) 0x82};

    private byte[] mCMAC; // Client known MAC (un-encrypted) for previous message (last calculated CMAC)
    private byte[] mRMAC; // Card known MAC (un-encrypted) for previous message (last received RMAC)
    /**
     * Encryption key for wrapMessage and unwrapMessage, derived in getAuthentication2Command.
     */
    private byte[] mSENC;
    private byte[] mSCBK;
    /**
     * Used by computeMac for every block except the last one.
     */
    private byte[] mS_MAC1;
    /**
     * Used by computeMac for the final block only.
     */
    private byte[] mS_MAC2;
    /**
     * Eight random bytes sent in the first command and placed in the client cryptogram.
     */
    private byte[] mRndA;
    /**
     * Set by parseAuthentication1CommandResponse.
     */
    private byte[] mRndB;
    /**
     * Only its first two bytes enter key derivation, but all of it enters the client cryptogram.
     */
    private byte[] mUID;
    private byte[] mReaderCryptogram;
    private byte[] mClientCryptogram;

    /**
     * One shared object, so every caller shares one session's state.
     */
    private static SecureSessionEngine instance;

    private SecureSessionEngine(Context context) {
        context.getApplicationContext();
    }

    /**
     * Creates the object on the first call; later calls ignore their context and return that same
     * object.
     */
    public static SecureSessionEngine getInstance(Context context) {
        if (instance == null) {
            instance = new SecureSessionEngine(context);
        }
        return instance;
    }

    /**
     * Returns 8 bytes from SecureRandom.
     */
    private static byte[] generateRndA() {
        BasicChip.logger.putt("SecureSessionEngine. generateRND_A\n");

        byte[] rndA = new byte[8];
        SecureRandom random = new SecureRandom();
        random.nextBytes(rndA);

        return rndA;
    }

    /**
     * Clears all keys and MACs first, so calling this abandons any open session.
     */
    public byte[] getAuthentication1Command() {
        clearSessionData();
        mRndA = generateRndA();
        byte[] authenticationCommand = SecureSessionCommands.buildSessionCommand((byte) 0x80, mRndA);
        BasicChip.logger.putt("SecureSessionEngine. getAuthentication1Command cmd = \n");
        BasicChip.logger.putHex(authenticationCommand);
        return authenticationCommand;
    }

    /**
     * Requires a successful parseAuthentication1CommandResponse; otherwise it returns null and
     * derives nothing.
     */
    public byte[] getAuthentication2Command() {
        if (mUID == null || mRndB == null || mRndB.length != 8) {
            BasicChip.logger.putt("SecureSessionEngine. getAuthentication2Command RND_B or mUID IS NULL!!!\n");
            return null;
        }
        byte[] tempUIDBytes = Arrays.copyOfRange(mUID, 0, 2);

        // RND_B^ RND_B XOR with Bits Inverted, equal to NOT RND_B
        byte[] rndBInverted = new byte[8];
        for (int i = 0; i < 8; i++) {
            rndBInverted[i] = (byte) (~mRndB[i]);
        }

        // Init vector to generate SCBK
        byte[] scbzIV = new byte[16];
        // Builds the 16-byte block RndB || ~RndB, for example 01..08 followed by FE..F7.
        System.arraycopy(mRndB, 0, scbzIV, 0, mRndB.length);
        System.arraycopy(rndBInverted, 0, scbzIV, 8, 8);

        // Generate S_CBK A =E( SCBK, RND_B || RND_B⊕ with Bits Inverted)
        mSCBK = generateScbkKey(scbzIV, defaultSCBK);
        BasicChip.logger.putt("SecureSessionEngine. getAuthentication2Command mSCBK = \n");

        // Generate S_ENC
        mSENC = generateSEncKey(tempUIDBytes, mSCBK);
        BasicChip.logger.putt("SecureSessionEngine. getAuthentication2Command mS_ENC = \n");

        // Generate S_MAC1
        mS_MAC1 = generateSMac1Key(tempUIDBytes, mSCBK);
        BasicChip.logger.putt("SecureSessionEngine. getAuthentication2Command mS_MAC1 = \n");

        // Generate S_MAC2
        mS_MAC2 = generateSMac2Key(tempUIDBytes, mSCBK);
        BasicChip.logger.putt("SecureSessionEngine. getAuthentication2Command mS_MAC2 = \n");

        // Generate CC
        mClientCryptogram = generateClientCryptogram(mSENC, mRndA, mUID);
        BasicChip.logger.putt("SecureSessionEngine. getAuthentication2Command mClientCryptogram = \n");
        BasicChip.logger.putHex(mClientCryptogram);

        // Zero IV. The result is kept in mCMAC and becomes the IV for the R-MAC check in
        // parseAuthentication2CommandResponse.
        mCMAC = computeMac(mS_MAC1, mS_MAC2, ZERO_BYTE_ARRAY_16, mClientCryptogram);
        BasicChip.logger.putt("SecureSessionEngine. getAuthentication2Command C_MAC = \n");
        BasicChip.logger.putHex(mCMAC);

        // Generate APDU
        return SecureSessionCommands.buildKeyExchangeCommand(mClientCryptogram, mCMAC);
    }

    /**
     * Wrapping updates mCMAC, so the response to this command must be the next one passed to
     * unwrapMessage.
     */
    public byte[] getPacsCommand() {
        BasicChip.logger.putt("SecureSessionEngine. getPACSCommand\n");
        byte[] wrappedCommand = wrapCommand(PACS_APDU_TEMPLATE);
        byte[] pacsCommand = SecureSessionCommands.frameSessionCommand(wrappedCommand);
        BasicChip.logger.putt("SecureSessionEngine. getPACSCommand pacs cmd = \n");
        BasicChip.logger.putHex(pacsCommand);
        return pacsCommand;
    }

    public byte[] getTerminationSecureChannelCommand() {
        BasicChip.logger.putt("SecureSessionEngine. getTerminationSecureChannelCommand\n");
        byte[] wrappedCommand = wrapCommand(TERMINATION_APDU);
        return SecureSessionCommands.frameCommand(wrappedCommand);
    }

    /**
     * Layout of the 36 bytes: two leading bytes, RndB at 2 to 9, UID at 10 to 17, and reader
     * cryptogram at 18 to 33. The last two bytes are not read.
     */
    public boolean parseAuthentication1CommandResponse(byte[] responseBytes) {
        if (responseBytes.length != 36) {
            BasicChip.logger.putt("SecureSessionEngine. parseAuthentication2CommandResponse LENGTH NOT CORRECT (should be 36 bytes)\n");
            return false;
        }

        // Extract RND_B, UID and reader cryptogram from R-APDU
        mRndB = Arrays.copyOfRange(responseBytes, 2, 10);
        mUID = Arrays.copyOfRange(responseBytes, 10, 18);
        mReaderCryptogram = Arrays.copyOfRange(responseBytes, 18, 34);
        BasicChip.logger.putt("SecureSessionEngine. parseAuthentication1CommandResponse OK mReaderCryptogram = \n");
        BasicChip.logger.putHex(mReaderCryptogram);

        return true;
    }

    /**
     * Chains from mRMAC, so it works only after authentication has set that value.
     */
    public byte[] wrapCommand(byte[] message) {
        return wrapMessage(message, mSENC, mRMAC, mS_MAC1, mS_MAC2);
    }

    /**
     * Expects 20 bytes: two leading bytes, the 16-byte R-MAC, and two trailing bytes.
     */
    public boolean parseAuthentication2CommandResponse(byte[] responseBytes) {
        BasicChip.logger.putt("SecureSessionEngine. parseAuthentication2CommandResponse\n");

        // Extract R-MAC
        if (responseBytes.length == 20) {
            mRMAC = Arrays.copyOfRange(responseBytes, 2, 18);

            BasicChip.logger.putt("SecureSessionEngine. parseAuthentication2CommandResponse OK R_MAC = \n");
            // Calculate R-MAC using current session data, last C-MAC and zero padded empty byte array
            byte[] msg = new byte[16];
            // 0x80 followed by 15 zeros is what padMessage makes from an empty message. Being 16
            // bytes long, computeMac leaves it unpadded.
            msg[0] = (byte) 0x80;
            // The IV is the last C-MAC, which chains the reader's reply to the client cryptogram
            // just sent.
            byte[] calculatedRMAC = computeMac(mS_MAC1, mS_MAC2, mCMAC, msg);

            // Compare received R-MAC and calculated R-MAC.
            // If its equals, we create secure channel and return true, if not - return false
            if (Arrays.equals(mRMAC, calculatedRMAC)) {
                BasicChip.logger.putt("SecureSessionEngine. parseAuthentication2CommandResponse Calculated R-MAC and received R-MAC are equals SECURE CHANNEL is ACTIVE!!!####################################\n");
                return true;
            }

            return false;
        }

        BasicChip.logger.putt("SecureSessionEngine. parseAuthentication2CommandResponse LENGTH NOT CORRECT (should be 20 bytes)\n");
        return false;
    }

    /**
     * Nulls every key and MAC, so wrapping or unwrapping before a new authentication fails.
     */
    public void clearSessionData() {
        BasicChip.logger.putt("SecureSessionEngine. clearSessionData\n");
        mCMAC = null; // Client known MAC (un-encrypted) for previous message (last calculated CMAC)
        mRMAC = null; // Card known MAC (un-encrypted) for previous message (last received RMAC)
        mSENC = null;
        mSCBK = null;
        mS_MAC1 = null;
        mS_MAC2 = null;
        mRndA = null;
        mRndB = null;
        mUID = null;
        mReaderCryptogram = null;
        mClientCryptogram = null;
    }

    /**
     * The message is ciphertext followed by a 16-byte MAC. The method checks the MAC with IV
     * mCMAC, decrypts with IV ~mCMAC and strips the padding. It returns null for bad lengths and
     * throws on a MAC or padding mismatch. Only on success does it store the MAC in mRMAC for the
     * next wrap.
     */
    public byte[] unwrapMessage(byte[] message) throws Exception {
        BasicChip.logger.putt("SecureSessionEngine. unwrapMessage\n");
        BasicChip.logger.putHex(message);

        // The length must be a nonzero multiple of 16. For example, 32 bytes is one cipher block
        // plus the MAC, and 16 bytes is the MAC alone.
        if ((message.length % ZERO_BYTE_ARRAY_16.length != 0) || (message.length < ZERO_BYTE_ARRAY_16.length)) {
            return null;
        }

        byte[] initialVector = mCMAC;
        byte[] decryptedMessageWithoutPadding;

        // For a 48-byte message, bytes 0 to 31 are ciphertext and bytes 32 to 47 are the MAC.
        byte[] messageWithoutMac = Arrays.copyOfRange(message, 0, message.length - ZERO_BYTE_ARRAY_16.length);
        byte[] macInMsg = Arrays.copyOfRange(message, message.length - ZERO_BYTE_ARRAY_16.length, message.length);
        BasicChip.logger.putt("SecureSessionEngine.unwrapMessage macInMsg\n");
        BasicChip.logger.putHex(macInMsg);

        byte[] calculatedMac = computeMac(mS_MAC1, mS_MAC2, initialVector, messageWithoutMac);
        BasicChip.logger.putt("SecureSessionEngine.unwrapMessage calculatedMac\n");
        BasicChip.logger.putHex(calculatedMac);

        if (!Arrays.equals(macInMsg, calculatedMac)) {
            BasicChip.logger.putt("SecureSessionEngine.unwrapMessage MAC NOT EQUALS EXIT ######################\n");
            throw new Exception("Invalid MAC - received = " + Arrays.toString(macInMsg) + " - expected = " + Arrays.toString(calculatedMac));
        }

        // Only a message with ciphertext ahead of its MAC has anything to decrypt.
        if (message.length > ZERO_BYTE_ARRAY_16.length) {
            byte[] complementedIV = new byte[16];
            for (int i = 0; i < 16; i++) {
                complementedIV[i] = (byte) (~initialVector[i]);
            }

            // Decrypts the whole message, MAC block included. The last 16 bytes of the result are
            // then discarded.
            byte[] decryptedMessage = AESCrypt.decrypt(mSENC, complementedIV, message);
            byte[] decryptedMessageWithoutMac = Arrays.copyOfRange(decryptedMessage, 0, decryptedMessage.length - ZERO_BYTE_ARRAY_16.length);

            BasicChip.logger.putt("SecureSessionEngine.unwrapMessage decryptedMessageWithoutMac =\n");
            BasicChip.logger.putHex(decryptedMessageWithoutMac);

            // Walks back over trailing zeros to the 0x80 marker. For example, 90 00 80 00..00
            // stops at index 2 and yields 90 00.
            int index = decryptedMessageWithoutMac.length - 1;
            while (decryptedMessageWithoutMac[index] == 0x0) {
                index--;
            }

            if (decryptedMessageWithoutMac[index] != (byte) 0x80) {
                BasicChip.logger.putt("SecureSessionEngine.unwrapMessage Invalid padding!\n");
                throw new Exception("Invalid padding!");
            }

            decryptedMessageWithoutPadding = Arrays.copyOfRange(decryptedMessageWithoutMac, 0, index);
        } else {
            // A message that holds only a MAC yields an empty payload.
            decryptedMessageWithoutPadding = new byte[0];
        }

        BasicChip.logger.putt("SecureSessionEngine.unwrapMessage decryptedMessageWithoutPadding = \n");
        BasicChip.logger.putHex(decryptedMessageWithoutPadding);
        // The verified MAC becomes the chaining value for the next wrapCommand.
        mRMAC = calculatedMac;
        return decryptedMessageWithoutPadding;
    }

    /**
     * Encrypts the 16-byte block under ScbkKey with the zero IV.
     */
    public byte[] generateScbkKey(byte[] InitVector, byte[] ScbkKey) {
        BasicChip.logger.putt("SecureSessionEngine.generates_SCBK_Key \n");
        return AESCrypt.encrypt(ScbkKey, AESCrypt.zeroIv, InitVector);
    }

    /**
     * The block is the UID in bytes 0 to 7 and RndA in bytes 8 to 15, encrypted under S_ENC. This
     * expects a UID of at most 8 bytes and an 8-byte RndA.
     */
    public byte[] generateClientCryptogram(byte[] macs_enc, byte[] rndA, byte[] uid) {
        BasicChip.logger.putt("SecureSessionEngine. generatesClientCryptogram\n");
        byte[] cc = new byte[16];

        System.arraycopy(uid, 0, cc, 0, uid.length);
        System.arraycopy(rndA, 0, cc, 8, rndA.length);
        return AESCrypt.encrypt(macs_enc, AESCrypt.zeroIv, cc);

    }

    /**
     * The block is prefix 01 82, then two UID bytes, then 12 zeros, encrypted under SCBK with the
     * zero IV.
     */
    public byte[] generateSEncKey(byte[] TempUIDBytes, byte[] mSCBK) {
        BasicChip.logger.putt("SecureSessionEngine.generates_S_ENC_Key \n");
        byte[] InitVector = new byte[16];
        System.arraycopy(mSEncPrefix, 0, InitVector, 0, 2);
        System.arraycopy(TempUIDBytes, 0, InitVector, 2, 2);
        System.arraycopy(ZERO_BYTE_ARRAY_12, 0, InitVector, 4, 12);
        return AESCrypt.encrypt(mSCBK, AESCrypt.zeroIv, InitVector);
    }

    /**
     * Always appends 0x80, then zeros up to a multiple of 16. For example, 22 bytes becomes 23 and
     * then 32, 16 bytes becomes 17 and then 32, and an empty input becomes 0x80 plus 15 zeros.
     */
    public static byte[] padMessage(byte[] message) {
        ByteArrayBuffer messageWithPadding = new ByteArrayBuffer(0);
        messageWithPadding.append(message, 0, message.length);
        messageWithPadding.append(0x80); //add padding
        if (messageWithPadding.length() % ZERO_BYTE_ARRAY_16.length != 0) {
            int paddingLength = ZERO_BYTE_ARRAY_16.length - (messageWithPadding.length() % ZERO_BYTE_ARRAY_16.length);
            for (int i = 0; i < paddingLength; i++) {
                messageWithPadding.append(0); //add zero padding
            }
        }

        return messageWithPadding.toByteArray();
    }

    /**
     * Same derivation as S_ENC, but with prefix 01 01.
     */
    public byte[] generateSMac1Key(byte[] TempUIDBytes, byte[] mSCBK) {
        byte[] InitVector = new byte[16];
        BasicChip.logger.putt("SecureSessionEngine. generates_S_MAC1_Key\n");
        System.arraycopy(sMac1Prefix, 0, InitVector, 0, 2);
        System.arraycopy(TempUIDBytes, 0, InitVector, 2, 2);
        System.arraycopy(ZERO_BYTE_ARRAY_12, 0, InitVector, 4, 12);
        return AESCrypt.encrypt(mSCBK, AESCrypt.zeroIv, InitVector);
    }

    /**
     * Pads the message, encrypts it under SENC with IV ~rMAC, and MACs the cryptogram with IV
     * rMAC. It returns cryptogram || CMAC and overwrites mCMAC as a side effect. For example, the
     * 9-byte termination APDU pads to 16 bytes, giving a 32-byte result.
     */
    public byte[] wrapMessage(byte[] message, byte[] SENC, byte[] rMAC, byte[] S_MAC1, byte[] S_MAC2) {
        byte[] messageWithPadding = padMessage(message);

        byte[] complementedIV = new byte[16];
        for (int i = 0; i < 16; i++) {
            complementedIV[i] = (byte) (~rMAC[i]);
        }

        // Generate cryptogram
        byte[] cryptogram = AESCrypt.encrypt(SENC, complementedIV, messageWithPadding);

        // Calculate CMAC
        mCMAC = computeMac(S_MAC1, S_MAC2, rMAC, cryptogram);

        // Concatenate cryptogram with its CMAC
        ByteArrayBuffer wrappedMessage = new ByteArrayBuffer(0);
        wrappedMessage.append(cryptogram, 0, cryptogram.length);
        wrappedMessage.append(mCMAC, 0, mCMAC.length);
        BasicChip.logger.putt("SecureSessionEngine. wrapMessage wrapped msg = \n");
        BasicChip.logger.putHex(wrappedMessage.toByteArray());
        return wrappedMessage.toByteArray();
    }

    /**
     * Drops the first two and last two bytes of the response before unwrapping. It returns null on
     * any unwrap failure or an empty PACS.
     */
    public byte[] parseGetPacsCommandResponse(byte[] responseBytes) {
        BasicChip.logger.putt("SecureSessionEngine. parseGetPacsCommandResponse\n");
        BasicChip.logger.putHex(responseBytes);

        byte[] pacsDataWithFrame = Arrays.copyOfRange(responseBytes, 2, responseBytes.length - 2);
        byte[] packsData;
        try {
            packsData = unwrapMessage(pacsDataWithFrame);
            BasicChip.logger.putt("SecureSessionEngine. parseGetPacsCommandResponse packsDataWithFrame =\n");
            BasicChip.logger.putHex(packsData);

            // Ignore empty PACS data
            if (packsData.length == 2) {
                // A 2-byte plaintext counts as carrying no PACS data.
                BasicChip.logger.putt("PACS is empty, ignore it\n");
                return null;
            }

            return packsData;
        } catch (Exception e) {
            BasicChip.logger.putt("SecureSessionEngine. parseGetPacsCommandResponse Exception %s\n", e.getMessage());

            return null;
        }
    }

    /**
     * Pads the message unless it is already a nonzero multiple of 16. It CBC-chains every block
     * but the last under S_MAC1, starting from initialVector, then encrypts the last block under
     * S_MAC2 with the previous output as IV. For 48 bytes, blocks 1 and 2 use S_MAC1 and block 3
     * uses S_MAC2. A single block uses S_MAC2 with initialVector.
     */
    public static byte[] computeMac(byte[] mS_MAC1, byte[] mS_MAC2, byte[] initialVector, byte[] message) {
        BasicChip.logger.putt("SecureSessionEngine. getMAC\n");
        BasicChip.logger.putHex(message);

        if ((message.length == 0) || (message.length % ZERO_BYTE_ARRAY_16.length != 0)) {
            message = padMessage(message);
        }

        byte[] iv = initialVector;
        byte[] mac;

        // If messge is longer than 16 bytes
        if (message.length > 16) {

            //CBC here for messages
            while (true) {
                mac = AESCrypt.encrypt(mS_MAC1, iv, Arrays.copyOfRange(message, 0, 16));
                message = Arrays.copyOfRange(message, 16, message.length);

                if (message.length > 16) {
                    iv = mac;
                } else {
                    break;
                }
            }
            // Returns directly, so the MAC log lines below run only for single-block messages.
            return AESCrypt.encrypt(mS_MAC2, mac, message);
        } else {
            mac = AESCrypt.encrypt(mS_MAC2, iv, message);
        }
        BasicChip.logger.putt("SecureSessionEngine. getMAC MAC=\n");
        BasicChip.logger.putHex(mac);

        return mac;
    }

    /**
     * Same derivation as S_ENC, but with prefix 01 02.
     */
    public byte[] generateSMac2Key(byte[] TempUIDBytes, byte[] mSCBK) {
        byte[] InitVector = new byte[16];
        BasicChip.logger.putt("SecureSessionEngine. generates_S_MAC2_Key\n");
        System.arraycopy(sMac2Prefix, 0, InitVector, 0, 2);
        System.arraycopy(TempUIDBytes, 0, InitVector, 2, 2);
        System.arraycopy(ZERO_BYTE_ARRAY_12, 0, InitVector, 4, 12);
        return AESCrypt.encrypt(mSCBK, AESCrypt.zeroIv, InitVector);
    }

}
