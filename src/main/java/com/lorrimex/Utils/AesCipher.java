/*
 * Holds one Base64 string made by AES in ECB mode with PKCS5 padding, keyed by the UTF-8 bytes of
 * the given key.
 */
package com.lorrimex.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private final String data;

    private AesCipher(String data) {
        this.data = data;
    }

    // Deterministic (no random IV): the server finds an account by this value
    public static AesCipher encrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes, or init throws. A 10-digit mobile pads to one
            // 16-byte block, which Base64 writes as 24 characters.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return new AesCipher(Base64.encodeToString(encrypted, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getData() {
        return data;
    }
}
