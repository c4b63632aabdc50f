/*
 * Encrypts and decrypts strings with AES under a key that must convert to exactly 16 bytes,
 * carrying the ciphertext as Base64 text. A null key or null content returns null instead of
 * throwing.
 */
package com.ixrilio.h5game.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements StringCipher {

    @Override
    public String encrypt(String key, String content) throws Exception {
        String enContent = null;
        if (key != null && content != null) {
            byte[] keyData = KeyBytes.toBytes(key);
            // Only a 16-byte key is accepted, so keys that would give 24 or 32 bytes are rejected
            // too.
            if (keyData.length != 16) {
                throw new IllegalArgumentException("key length must be 16.");
            }
            SecretKeySpec sKeySpec = new SecretKeySpec(keyData, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
            // The Base64 text has no padding and no line breaks; decrypt reads it back with the
            // same flags.
            enContent = Base64.encodeToString(result, Base64.NO_CLOSE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
        return enContent;
    }

    @Override
    public String decrypt(String key, String content) throws Exception {
        String deContent = null;
        if (key != null && content != null) {
            byte[] keyData = KeyBytes.toBytes(key);
            if (keyData.length != 16) {
                throw new IllegalArgumentException("key length must be 16.");
            }
            SecretKeySpec sKeySpec = new SecretKeySpec(keyData, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
            byte[] data = Base64.decode(content, Base64.NO_CLOSE | Base64.NO_PADDING | Base64.NO_WRAP);
            byte[] result = cipher.doFinal(data);
            // Reads the plaintext as UTF-8, matching how encrypt encoded it.
            deContent = new String(result, "UTF-8");
        }
        return deContent;
    }
}
