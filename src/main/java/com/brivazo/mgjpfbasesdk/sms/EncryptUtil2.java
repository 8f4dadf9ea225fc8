/*
 * Encrypts a string with RSA through the shared CryptoUtils instance; any exception reaches the
 * caller.
 */
package com.brivazo.mgjpfbasesdk.sms;

import com.ixronex.utils.CryptoUtils;

public class EncryptUtil2 {
    public static String encrypt(String str) throws Exception {
        return CryptoUtils.getInstance().encryptRsa(str);
    }
}
