package com.brivazo.mgjpfbasesdk.utils;

import com.ixronex.utils.CryptoUtils;

/**
 * RSA公钥加密工具类
 *
 */
public class RSAUtil {

    /**
     * 使用公钥加密指定字符串
     *
     * @param val 将要被加密的字符串
     * @return 使用RSA加密过后的密文
     * @throws Exception
     */
    public static String encrypt(String val) throws Exception {
        // Any failure inside CryptoUtils propagates to the caller as an Exception.
        return CryptoUtils.getInstance().encryptRsa(val);
    }
}
