/*
 * Holds the two static helpers that setPassword chains: one fetches a token and public key from a
 * fixed endpoint, the other turns a password into the value that is posted.
 */
package com.brivazo.login.coreapi.api;

import com.ixronex.utils.CryptoUtils;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.login.coreapi.data.SecurityData;
import com.brivazo.security.EncryptUtils;

/**
 * 安全 相关api
 */
public class SecurityApi {
    /**
     * 请求安全认证使用的token
     * 
     * @param callback
     * @return the uiCallBackId
     */
    public static int requestSecurityToken(ExtendableCallback<? extends SecurityData> callback) {
        // Fixed identifier with "1". The data argument is null, so the request carries no fields
        // of its own.
        return ExtendableRequest.get("mwp.apollo.security.getToken", "1", null, true, callback, null);
    }

    public static String encryptPassword(String pwd, String publicKey) {
        // The password first goes through CryptoUtils md5. That result, not the raw password, is
        // what EncryptUtils encrypts with publicKey.
        String encryptedPwd = EncryptUtils.encryptRSAWithPublicKeyNative(CryptoUtils.getInstance().md5(pwd), publicKey);
        return encryptedPwd;
    }

}
