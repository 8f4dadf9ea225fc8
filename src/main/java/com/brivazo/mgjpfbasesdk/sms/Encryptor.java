/*
 * Takes MD5 digests and the encryptRsa call from an injected CryptoUtils and AES from
 * EncryptUtils; roundTrip feeds the AES output into decrypt.
 */
package com.brivazo.mgjpfbasesdk.sms;

import com.ixronex.utils.CryptoUtils;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.security.EncryptUtils;

public class Encryptor {
    private final CryptoUtils utils;

    public Encryptor(CryptoUtils utils) {
        this.utils = utils;
    }

    public String digest(String raw) {
        return utils.md5(raw);
    }

    public String decrypt(String data) throws Exception {
        return utils.encryptRsa(data);
    }

    public String encryptAes(String raw, String key) {
        return EncryptUtils.encryptAESNativeKey(raw, key);
    }

    /**
     * Returns an empty string, after logging the exception, if either step throws.
     */
    public String roundTrip(String data, String key) {
        String result = "";
        try {
            String aesText = encryptAes(data, key);
            result = decrypt(aesText);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return result;
    }
}
