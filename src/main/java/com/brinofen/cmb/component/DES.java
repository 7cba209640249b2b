package com.brinofen.cmb.component;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the merchant key: DES/ECB/PKCS5Padding, keyed with the first 8 bytes of the given key.
 */
public class DES {

    /**
     * Decrypts hex-encoded cipher text and returns the plain text. Throws an unchecked exception
     * on text it can't decrypt.
     */
    public String desToStr(String cipherHex, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            byte[] plain = cipher.doFinal(HexFormat.of().parseHex(cipherHex));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException ex) {
            throw new IllegalArgumentException("cannot decrypt the key", ex);
        }
    }
}
