package com.brivazo.mgjsecuritysdk.digitalcertificate;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security SDK's device certificate: install keeps a per-user key made from the
 * user, the kind of check that installed it and its code; signRequest signs data with that key
 * (HMAC-SHA256). A user without an installed key gets status -1.
 */
public class DigitalCertificateApi {

    private static final Map<String, byte[]> sKeys = new HashMap<String, byte[]>();

    public static class SignResult {
        public int status;
        public String sign;
    }

    public static synchronized void install(String uid, String type, String code) {
        if (uid != null) {
            sKeys.put(uid, (uid + ":" + type + ":" + code + ":" + System.nanoTime()).getBytes());
        }
    }

    public static synchronized SignResult signRequest(String uid, String data, String type) {
        SignResult result = new SignResult();
        byte[] key = uid == null ? null : sKeys.get(uid);
        if (key == null) {
            result.status = -1;
            return result;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            result.sign = Base64.encodeToString(mac.doFinal((type + ":" + data).getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            result.status = -1;
        }
        return result;
    }
}
