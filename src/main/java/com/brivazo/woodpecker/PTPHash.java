/*
 * Makes short codes over a 62-character alphabet of a-z, A-Z and 0-9. It can make a random string,
 * write a seeded string hash in that alphabet, and add a one-character checksum that can later be
 * checked and removed. ptpE returns a 5-character random token plus its check character, 6
 * characters in all. pageHash joins two hashes of up to 4 characters each, made with seeds 31 and
 * 33.
 */
package com.brivazo.woodpecker;

import java.util.Random;

public class PTPHash {

    private static final char[] arr;
    private static final int arrLen;

    static {
        StringBuilder sb = new StringBuilder();
        for (char c = 'a'; c <= 'z'; c++)
            sb.append(c);
        for (char c = 'A'; c <= 'Z'; c++)
            sb.append(c);
        for (char c = '0'; c <= '9'; c++)
            sb.append(c);

        arr = sb.toString().toCharArray();
        // 62: indices 0-25 are a-z, 26-51 are A-Z and 52-61 are 0-9.
        arrLen = arr.length;
    }


    /**
     * 生成随机串
     */
    public static String rand(int len) {
        // A new java.util.Random on each call; the output is not cryptographically random.
        Random r = new Random();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(arr[r.nextInt(arrLen)]);
        }
        return sb.toString();
    }

    /**
     * 不是密码算法,只是一串transform的方法
     */
    public static String hash(String str, int hashSeed, int len) {
        if (str == null || len < 1) {
            return "";
        }

        // Writes code in base 62, least significant digit first. It stops at len characters or
        // when the quotient reaches zero, so the result can be shorter than len. Example: code 100
        // gives 100 % 62 = 38 ('M') with quotient 1, which gives 'b', so the result is "Mb".
        int code = code(str, hashSeed);
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) {
            int shang = code / arrLen;
            int mod = code % arrLen;
            sb.append(arr[mod]);

            if (shang == 0)
                break;
            code = shang;
        }

        return sb.toString();
    }


    /**
     * hash算法
     *
     * @param seed 一个数，最好是质数
     */
    private static int code(String str, int seed) {
        int h = 0;
        char[] val = str.toCharArray();
        for (int i = 0; i < val.length; i++) {
            int v = val[i];
            // Characters outside 0-127 count as 0, so non-ASCII strings that differ only in those
            // characters hash alike.
            if (v < 0 || v > 127)
                v = 0;
            // Keeping only the low 24 bits before multiplying bounds seed*h; with seeds 31 and 33,
            // h stays under 2^31 and non-negative.
            h &= 0x00FFFFFF;
            h = seed * h + v;
        }
        return h;
    }

    public static String attachVerify(String ori) {
        char ch = verify(ori);
        return ori + ch;
    }

    /**
     * Sums the character values modulo 62; for example, "ab" gives 97+98 = 195, and 195 % 62 = 9,
     * which is 'j'.
     */
    private static char verify(String ori) {
        int sum = 0;
        for (char ch : ori.toCharArray())
            sum += ch;
        sum = sum % arrLen;
        return arr[sum];
    }


    /**
     * Returns the string without its last character only if that character matches the checksum of
     * the rest, and returns null for empty input or a mismatch.
     */
    public static String delVerify(String ori) {
        if (ori == null || ori.isEmpty())
            return null;

        char ch = ori.charAt(ori.length() - 1);
        ori = ori.substring(0, ori.length() - 1);
        char tmp = verify(ori);
        if (ch == tmp)
            return ori;
        return null;
    }


    public static String pageHash(String str) {
        return hash(str, 31, 4) + hash(str, 33, 4);
    }


    
    public static String ptpE() {
        String ori = PTPHash.rand(5);
        ori = PTPHash.attachVerify(ori);
        return ori;
    }
}
