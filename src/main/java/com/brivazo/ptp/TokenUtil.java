/*
 * Generates short random tokens and compact base-62 hashes over a 62-character alphabet of
 * lowercase letters, uppercase letters and digits. newToken returns five random characters plus a
 * checksum character derived from their character-code sum; stripChecksum verifies that last
 * character and removes it. shortHash joins two four-character hashes of the same string, computed
 * with multipliers 31 and 33.
 */
package com.brivazo.ptp;

import java.util.Random;

/**
 * 口令生成类
 *
 */
public class TokenUtil {
    private static final char[] ALPHABET;
    private static final int ALPHABET_SIZE;

    static {
        StringBuilder alphabet = new StringBuilder();
        for (char c = 'a'; c <= 'z'; ++c) {
            alphabet.append(c);
        }
        for (char c = 'A'; c <= 'Z'; ++c) {
            alphabet.append(c);
        }
        // 48 to 57 are the ASCII digits '0' to '9', so digits fill indexes 52 to 61.
        for (char i = 48; i <= 57; ++i) {
            alphabet.append(i);
        }

        ALPHABET = alphabet.toString().toCharArray();
        ALPHABET_SIZE = ALPHABET.length;
    }

    public static String randomString(int length) {
        Random rand = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            sb.append(ALPHABET[rand.nextInt(ALPHABET_SIZE)]);
        }
        return sb.toString();
    }

    /**
     * @return Returns the base-62 hash.
     */
    public static String hashToBase62(String str, int m, int hashLen) {
        if (str == null || hashLen < 1) {
            return "";
        }

        int hash = hashString(str, m);
        StringBuilder sb = new StringBuilder();
        while (sb.length() < hashLen) {
            // Emits base-62 digits least significant first and stops once the quotient reaches
            // zero, so small hashes give fewer than hashLen characters. For example, hash 61 gives
            // just '9'. Digits beyond hashLen are dropped.
            int i = hash / ALPHABET_SIZE;
            int j = hash % ALPHABET_SIZE;
            sb.append(ALPHABET[j]);
            if (i == 0) {
                break;
            }
            hash = i;
        }
        return sb.toString();
    }

    /**
     * Computes the hash for a string.
     *
     * @param str the string
     * @param m   a multiplier
     * @return the hash
     */
    private static int hashString(String str, int m) {
        int hash = 0;
        for (char c : str.toCharArray()) {
            if (c < 0 || c > 127) {
                c = 0;
            }
            // Masking to the low 24 bits before multiplying keeps the hash non-negative for
            // multipliers 31 and 33: the maximum is 16777215 * 33 + 127 = 553648222, below
            // Integer.MAX_VALUE, so the modulo in hashToBase62 never gives a negative index.
            hash = (hash & 0xFFFFFF) * m + c;
        }
        return hash;
    }

    public static String appendChecksum(String str) {
        return str + checksum(str);
    }

    private static char checksum(String str) {
        int checksum = 0;
        for (char c : str.toCharArray()) {
            checksum += c;
        }
        // For example, "ab" sums to 97 + 98 = 195, and 195 % 62 = 9, which gives 'j'.
        return ALPHABET[checksum % ALPHABET_SIZE];
    }

    /**
     * Returns null if the checksum is not correct.
     */
    public static String stripChecksum(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        // The last character is taken as the checksum and compared with one recomputed over the
        // rest; a mismatch returns null.
        char checksum = str.charAt(str.length() - 1);
        str = str.substring(0, str.length() - 1);
        return checksum == checksum(str) ? str : null;
    }

    public static String shortHash(String url) {
        // Each half is at most four characters, so the result is at most eight.
        return hashToBase62(url, 31, 4) + hashToBase62(url, 33, 4);
    }

    public static String newToken() {
        return appendChecksum(randomString(5));
    }
}
