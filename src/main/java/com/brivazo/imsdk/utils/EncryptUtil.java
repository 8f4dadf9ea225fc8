package com.brivazo.imsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brivazo.imsdk.manager.IMChat;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for message contents in the database, under a random key made once for the install and kept
 * in the chat's private preferences, each content behind a random IV of its own (CBC); off unless
 * isEncrypt is set. A content that can't be decrypted is handed back as it is.
 */
public class EncryptUtil {
    public static boolean isEncrypt = false;

    private static final EncryptUtil INSTANCE = new EncryptUtil();

    private final SecureRandom random = new SecureRandom();
    private SecretKeySpec key;

    public static EncryptUtil instance() {
        return INSTANCE;
    }

    private synchronized SecretKeySpec key() {
        if (key == null) {
            SharedPreferences prefs = IMChat.getInstance().getmContext()
                    .getSharedPreferences("imsdk_encrypt", Context.MODE_PRIVATE);
            String saved = prefs.getString("key", null);
            if (saved == null) {
                byte[] made = new byte[16];
                random.nextBytes(made);
                saved = Base64.encodeToString(made, Base64.NO_WRAP);
                prefs.edit().putString("key", saved).commit();
            }
            key = new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
        }
        return key;
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key(), new IvParameterSpec(iv));
        return cipher;
    }

    public String encryptAes(String content) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            byte[] out = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(content.getBytes(Charset.forName("UTF-8")));
            byte[] stored = Arrays.copyOf(iv, iv.length + out.length);
            System.arraycopy(out, 0, stored, iv.length, out.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (Exception e) {
            return content;
        }
    }

    public String decryptAes(String content) {
        try {
            byte[] in = Base64.decode(content, Base64.NO_WRAP);
            byte[] out = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(out, Charset.forName("UTF-8"));
        } catch (Exception e) {
            return content;
        }
    }
}
