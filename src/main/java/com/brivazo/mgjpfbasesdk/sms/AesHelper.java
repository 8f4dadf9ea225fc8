/*
 * Encrypts text with AES through EncryptUtils, and derives a key from the first 16 characters of
 * CryptoUtils' MD5 string of the input.
 */
package com.brivazo.mgjpfbasesdk.sms;

import com.ixronex.utils.CryptoUtils;
import com.brivazo.security.EncryptUtils;

public class AesHelper {
    public static String encrypt(String raw, String key) throws Exception {
        return EncryptUtils.encryptAESNativeKey(raw, key);
    }

    public static String getKey(final String data) {
        return CryptoUtils.getInstance().md5(data).substring(0, 16);
    }

}
