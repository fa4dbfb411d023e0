/*
 * Turns text into Base64 DES ciphertext and back again, using one fixed key in both directions.
 */
package com.belnevio.hroa.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// DES (CBC, PKCS5) encoding of UTF-8 strings to Base64 text and back, shared by the app and the server replacement.
public class Des {
    private static final byte[] KEY = "hR0a!k3y".getBytes(StandardCharsets.UTF_8);

    /**
     * A new Cipher is made on each call, because Cipher objects are not thread-safe. The key bytes
     * also serve as the IV, which for DES-CBC must be exactly 8 bytes.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)), new IvParameterSpec(KEY));
        return cipher;
    }

    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The input must be Base64 produced by encrypt with the same key. Bad Base64 throws
     * IllegalArgumentException, and a wrong key or damaged data usually fails with
     * BadPaddingException.
     */
    public static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
