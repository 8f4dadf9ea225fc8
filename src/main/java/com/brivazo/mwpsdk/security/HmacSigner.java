package com.brivazo.mwpsdk.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Protocol 1.0's sign: the lower-case hex HMAC-SHA1 of the query under the app's secret. */
public class HmacSigner implements Signer {
    @Override
    public String generateSign(String appSecret, String query) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(query.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
