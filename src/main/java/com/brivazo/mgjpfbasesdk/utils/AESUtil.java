package com.brivazo.mgjpfbasesdk.utils;

import com.ixronex.utils.CryptoUtils;
import com.brivazo.security.EncryptUtils;

public class AESUtil {

    /**
     * AES加密
     *
     * @param val   待加密的内容
     * @param key   加密的key
     * @return 加密结果
     * @throws Exception
     */
    public static String encrypt(String val, String key) throws Exception {
        return EncryptUtils.encryptAESNativeKey(val, key);
    }

    // md5取key
    public static String getKey(String srand) {
        // Keeps the first 16 characters of the MD5 string, so the key is always 16 characters
        // long.
        String key = CryptoUtils.getInstance().md5(srand).substring(0, 16);
        return key;
    }
}
