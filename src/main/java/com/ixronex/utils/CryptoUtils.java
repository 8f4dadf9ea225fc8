/*
 * Offers hashing and encryption helpers through a lazily created singleton. It gives MD5 of
 * strings and files as lowercase hex, the middle 16 characters of the string MD5, AES calls passed
 * on to EncryptUtils, and RSA encryption with an embedded public key. The hash methods return an
 * empty string on failure instead of throwing, while the AES and RSA methods let exceptions reach
 * the caller. On each call the RSA path turns the Base64 key into an X.509 public key, encrypts
 * the UTF-8 bytes with PKCS#1 padding and returns Base64 text.
 */
package com.ixronex.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.ixronex.utils.io.FileUtils;
import com.brivazo.security.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 加密解密工具类
 */
public class CryptoUtils {

    /**
     * getPublicKey reads this as the Base64 text of an X.509-encoded RSA public key.
     */
    private static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClvdUhP6EMMXJw3iApoGzqh7AS\r" +
                    "GTrkHLHGJYiK8dR5QDqK4NB2jH3+G3BEuMiasN3nKR5sEDZmH8MyqJEq0AyQl8wJ\r" +
                    "rR9nhACurJzPiCZgkjLiKK+X309m+tusI8f6VBieOwFIOKdExO/g6d5ClatLkIDk\r" +
                    "Ued5G3KyupwMVAWJBQIDAQAB";

    private static CryptoUtils sInstance;


    /**
     * Creates the instance on the first call; it holds no state of its own.
     */
    public static CryptoUtils getInstance() {

        if (sInstance == null) {
            sInstance = new CryptoUtils();
        }

        return sInstance;
    }

    private CryptoUtils() {

    }


    /**
     * 对字符串md5处理。
     * null返回空字符串
     *
     * @param str 待处理的字符串
     * @return md5后的字符串
     */

    public String md5(String str) {

        // Null input gives "", not the hash of an empty string.
        if (str == null) {
            return "";
        }

        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        byte[] bs = messagedigest.digest();
        // An MD5 digest is 16 bytes, so the result is always 32 lowercase hex characters.
        return bytesToHex(bs);
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte temp : bytes) {
            // Masking to 0..255 gives exactly two hex digits per byte; for example, byte -1
            // becomes "ff".
            stringBuilder.append(String.format("%02x", temp & 255));
        }

        return stringBuilder.toString();
    }

    /**
     * 对字符串做MD5: 32位
     * 若为null返回空字符串
     *
     * @param str 待加密的string
     * @return md5过的字符串
     */
    @Deprecated
    public String md5Legacy(String str) {
        return md5(str);
    }


    /**
     * 取字符串32位md5的中间16位
     *
     * @param str string to be md5
     */
    public String md5Middle16(String str) {
        String md5 = md5Legacy(str);

        // Keeps hex characters 8 through 23, the middle 16 of 32. An empty hash, from null input
        // or a digest failure, yields "".
        if (!TextUtils.isEmpty(md5) && md5.length() >= 32) {
            md5 = md5.substring(8, 24);
        } else {
            md5 = "";
        }

        return md5;
    }

    /**
     * 计算某个文件的MD5值
     *
     * @param file 要计算md5的file。
     * @return 返回计算出的md5值
     */

    public String fileMd5(File file) {

        // A null path, a missing file or a directory gives "".
        if (file == null || !file.isFile()) {
            return "";
        }

        MessageDigest digest = null;
        InputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads 1024-byte chunks. The loop ends when read returns -1 at end of file.
            while ((len = in.read(buffer, 0, 1024)) > 0) {
                digest.update(buffer, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on success and on failure alike, so the stream is always closed.
            FileUtils.closeQuietly(in);
        }

        return bytesToHex(digest.digest());
    }

    /**
     * 使用原生秘钥进行AES加密
     * 不建议使用此方法
     *
     * @param dataToEncode Data to be encoded
     * @return String ciphertext for given data
     * @throws UnsupportedEncodingException
     */
    @Deprecated
    public String encryptAes(String dataToEncode, String seed) throws UnsupportedEncodingException {
        return EncryptUtils.encryptAESNativeKey(dataToEncode, seed);
    }

    /**
     * 使用原生秘钥进行AES解密
     * 不建议使用此方法
     *
     * @param dataToDecode Cipher text to decode
     * @return String clear text for given cipher text
     * @throws UnsupportedEncodingException
     */
    @Deprecated
    public String decryptAes(String dataToDecode, String seed)
            throws UnsupportedEncodingException {
        return EncryptUtils.decryptAESNativeKey(dataToDecode, seed);
    }

    public String encryptRsa(String dataToEncode) throws Exception {

        PublicKey publicKey = getPublicKey(PUBLIC_KEY);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        byte[] dataBytes = dataToEncode.getBytes("UTF-8");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // With PKCS#1 padding, the input may be at most the key size in bytes minus 11; longer
        // UTF-8 data makes doFinal throw.
        byte[] doFinalBytes = cipher.doFinal(dataBytes);
        // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline, so the result
        // contains newline characters.
        String encodedKey = new String(Base64.encode(doFinalBytes, Base64.DEFAULT));
        return encodedKey;
    }


   private PublicKey getPublicKey(String key) throws Exception {
        byte[] keyBytes;
        keyBytes = Base64.decode(key, Base64.DEFAULT);

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        return publicKey;
    }


    /**
     * Turns Base64 PKCS#8 bytes into an RSA private key, the counterpart of getPublicKey.
     */
    private PrivateKey getPrivateKey(String key) throws Exception {
        byte[] keyBytes;
        keyBytes = Base64.decode(key, Base64.DEFAULT);

        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        return privateKey;
    }


    private String encodeKey(Key key) throws Exception {

        byte[] encodedByte = key.getEncoded();

        // The DEFAULT flag adds the same line breaks as in encryptRsa.
        String encodedKey = Base64.encodeToString(encodedByte, Base64.DEFAULT);
        return encodedKey;
    }
}
