package com.brivazo.imsdk.utils;

import android.util.Base64;

import com.brivazo.imbase.conn.IMConnApi;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for message contents in the database, keyed by the MD5 of the login user id; off unless
 * isEncrypt is set. A content that can't be decrypted is handed back as it is.
 */
public class EncryptUtil {
    public static boolean isEncrypt = false;

    private static final EncryptUtil INSTANCE = new EncryptUtil();

    public static EncryptUtil instance() {
        return INSTANCE;
    }

    private Cipher cipher(int mode) throws Exception {
        String user = String.valueOf(IMConnApi.getInstance().getLoginUserId());
        byte[] key = MessageDigest.getInstance("MD5").digest(user.getBytes(Charset.forName("UTF-8")));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    public String encryptAes(String content) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return content;
        }
    }

    public String decryptAes(String content) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(out, Charset.forName("UTF-8"));
        } catch (Exception e) {
            return content;
        }
    }
}
