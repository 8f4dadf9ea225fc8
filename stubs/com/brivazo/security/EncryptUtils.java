package com.brivazo.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the security SDK's native crypto library: the same calls done with the JDK's own
 * ciphers. RSA takes a Base64 X.509 public key and gives Base64 PKCS#1 ciphertext.
 */
public class EncryptUtils {

    public static String encryptRSAWithPublicKeyNative(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
    /** AES (ECB, PKCS5) with the MD5 of seed as its key; Base64 text. "" when it fails. */
    public static String encryptAESNativeKey(String data, String seed) {
        try {
            return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, seed).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptAESNativeKey(String data, String seed) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The native library's own-key decryption: here the key of the empty seed, as the backend stand-in encrypts. */
    public static String decryptAESNative(String data) {
        return decryptAESNativeKey(data, "");
    }

    private static Cipher aes(int mode, String seed) throws Exception {
        byte[] key = java.security.MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec(key, "AES"));
        return cipher;
    }
}
