/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and no padding, using the platform
 * Cipher. Both methods log each checked crypto failure through BasicChip.logger and print its
 * stack trace. They then return null in place of a result, so every caller must check for null.
 * Output is the same length as the input because no padding is added or removed.
 */
package com.garrobex.sionfclib;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    /**
     * Sixteen bytes, the AES block size, which is the IV length CBC requires.
     */
    public static final byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * key must be 16, 24 or 32 bytes and iv must be 16 bytes, or init fails and null is returned.
     * A null key makes SecretKeySpec throw IllegalArgumentException, which is not caught here and
     * reaches the caller.
     */
    public static byte[] decrypt(byte key[], byte[] iv, byte[] enc) {
        byte[] original;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            // NoPadding requires enc to be a multiple of 16 bytes. 32 bytes decrypt to 32 bytes,
            // while 20 bytes raise IllegalBlockSizeException and give null.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParam);
            original = cipher.doFinal(enc);

            return original;
        } catch (NoSuchAlgorithmException e) {
            BasicChip.logger.putt("AESCrypt. decrypt. NoSuchAlgorithmException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            BasicChip.logger.putt("AESCrypt. decrypt. NoSuchPaddingException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            BasicChip.logger.putt("AESCrypt. decrypt. InvalidKeyException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            BasicChip.logger.putt("AESCrypt. decrypt. IllegalBlockSizeException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (BadPaddingException e) {
            BasicChip.logger.putt("AESCrypt. decrypt. BadPaddingException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            BasicChip.logger.putt("AESCrypt. decrypt. InvalidAlgorithmParameterException %s\n", e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same rules as decrypt: the caller must already have padded the plaintext to a multiple of 16
     * bytes. For example, 48 bytes in gives 48 bytes out.
     */
    public static byte[] encrypt(byte key[], byte[] iv, byte[] original) {
        byte[] enc;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParam);
            enc = cipher.doFinal(original);

            return enc;
        } catch (NoSuchAlgorithmException e) {
            BasicChip.logger.putt("AESCrypt. encrypt. NoSuchAlgorithmException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            BasicChip.logger.putt("AESCrypt. encrypt. NoSuchPaddingException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            BasicChip.logger.putt("AESCrypt. encrypt. InvalidKeyException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            BasicChip.logger.putt("AESCrypt. encrypt. IllegalBlockSizeException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (BadPaddingException e) {
            BasicChip.logger.putt("AESCrypt. encrypt. BadPaddingException %s\n", e.getMessage());
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            BasicChip.logger.putt("AESCrypt. encrypt. InvalidAlgorithmParameterException %s\n", e.getMessage());
            e.printStackTrace();
        }

        return null;
    }
}
