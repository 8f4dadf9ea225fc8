/*
 * Resolves a domain over HTTP. The domain is DES-encrypted, hex-encoded and placed in a query URL;
 * the DnsRequester fetches the answer, and the hex answer is decrypted and split into addresses
 * and a ttl. resolve returns a filled DnsPack, or null when the answer is empty, cannot be parsed
 * or has no ttl part.
 */
package com.brivazo.dns2;

import android.annotation.SuppressLint;

import com.brivazo.dns.NetworkAddressUtils;

import java.net.UnknownHostException;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HttpDnsResolver implements DnsResolver {

    private static final String DNS_SERVER_IP = "119.29.29.29";
    private static final String DNS_QUERY_ID = "YOUR_APP_ID";
    private static final String DES_KEY = "YOUR_KEY";

    private DnsRequester requester;

    public HttpDnsResolver(DnsRequester requester) {
        this.requester = requester;
    }

    @Override
    public DnsPack resolve(String domain) throws UnknownHostException {
        long t = System.currentTimeMillis();
        String url = "http://" + DNS_SERVER_IP + "/d?dn=" + encryptDes(domain, DES_KEY) + "&ttl=1&id=" + DNS_QUERY_ID + "&t=" + t;
        DnsLog.d("com.brivazo.dns", "【DNS】" + url);
        String ans = requester.request(url);
        if (null != ans && !ans.equals("")) {
            // On failure decryptDes returns an empty string rather than null; that string splits
            // to a single value, fails the length check below, and resolve ends with null.
            String result = decryptDes(ans, DES_KEY);
            if (null != result) {
                try {
                    // decrypted answer: "ip1;ip2;...,ttl"
                    String[] values = result.split(",");
                    // Example: "ipA;ipB,600" gives two IpInfo entries, each with ttl "600" and
                    // priority "0". Text with no comma yields null.
                    if (values.length > 1) {
                        String[] ips = values[0].split(";");
                        String ttl = values[1];
                        DnsPack pack = new DnsPack();
                        pack.rawResult = result;
                        pack.domain = domain;
                        pack.deviceIp = NetworkAddressUtils.getLocalIpAddress();
                        pack.deviceSp = NetworkAddressUtils.getCurrentNetworkName();
                        pack.lastUpdateTime = System.currentTimeMillis();
                        pack.dns = new DnsPack.IpInfo[ips.length];
                        for (int i = 0; i < ips.length; i++) {
                            pack.dns[i] = new DnsPack.IpInfo();
                            pack.dns[i].ip = ips[i];
                            pack.dns[i].ttl = ttl;
                            pack.dns[i].priority = "0";
                        }
                        return pack;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @SuppressLint("TrulyRandom")
    public static String encryptDes(String data, String key) {

        byte[] bytes = null;
        try {
            SecretKeySpec spec = new SecretKeySpec(key.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, spec);
            if (data != null) {
                bytes = cipher.doFinal(data.getBytes("utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesToHex(bytes);
    }

    /**
     * Reverses encryptDes: hex to bytes, then DES decryption with the same key. Any exception,
     * including bad hex or bad padding, gives an empty string.
     */
    public static String decryptDes(String data, String key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(key.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            byte[] bytes = cipher.doFinal(hexToBytes(data));
            if(bytes!=null){
                return new String(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    protected static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private final static char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Example: byte 0xa3 (-93) sign-extends to 0xffffffa3; >>> 4 and the byte cast give
            // 0xfa, masked to 0xa, so the pair written is "a3", high nibble first.
            chars[2 * i + 1] = HEX_CHARS[b & 0xf];
            chars[2 * i] = HEX_CHARS[(byte) (b >>> 4) & 0xf];
        }
        return new String(chars);
    }

    /**
     * Two hex digits make one byte, high nibble first: "a3" gives (10 << 4) + 3 = 163, stored as
     * -93. An odd length makes charAt(i + 1) throw.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static boolean isIpv4(String ip) {
        String pattern = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        return Pattern.compile(pattern).matcher(ip).matches();
    }
}
