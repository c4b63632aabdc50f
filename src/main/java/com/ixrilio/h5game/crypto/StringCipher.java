package com.ixrilio.h5game.crypto;

/**
 * String加密解密接口。
 * 
 */
public interface StringCipher {

    /**
     * 加密。
     * 
     * @param key 密钥
     * @param content 待加密数据
     * @return 加密后数据
     * @throws Exception
     */
    String encrypt(String key, String content) throws Exception;

    /**
     * 解密。
     * 
     * @param key 密钥
     * @param content 待解密数据
     * @return 解密后数据
     * @throws Exception
     */
    String decrypt(String key, String content) throws Exception;
}
