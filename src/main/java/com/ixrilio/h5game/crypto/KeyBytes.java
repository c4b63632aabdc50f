package com.ixrilio.h5game.crypto;

import java.io.UnsupportedEncodingException;

public class KeyBytes {

    /**
     * The key's UTF-8 bytes: a 16-character ASCII key gives the 16 bytes of AES-128.
     */
    public static byte[] toBytes(String key) throws UnsupportedEncodingException {
        return key.getBytes("UTF-8");
    }
}
