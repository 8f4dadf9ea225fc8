/*
 * Builds short identifiers from a 62-character alphabet: a–z, then A–Z, then 0–9. newId draws five
 * random characters and appends a one-character checksum, which stripChecksum later checks and
 * removes. shortHash turns any string into at most eight characters by encoding two polynomial
 * hashes of it. The only shared state is the alphabet, filled once in the static block and only
 * read afterwards.
 */
package com.brivazo.analytics.page;

import java.util.Random;

class IdGenerator {
    private static final char[] ALPHABET;
    private static final int ALPHABET_SIZE;

    static {
        StringBuilder alphabet = new StringBuilder();
        char ch;
        for (ch = 'a'; ch <= 'z'; ch = (char) (ch + 1)) {
            alphabet.append(ch);
        }
        for (ch = 'A'; ch <= 'Z'; ch = (char) (ch + 1)) {
            alphabet.append(ch);
        }
        for (ch = '0'; ch <= '9'; ch = (char) (ch + 1)) {
            alphabet.append(ch);
        }
        ALPHABET = alphabet.toString().toCharArray();
        ALPHABET_SIZE = ALPHABET.length;
    }

    IdGenerator() {

    }

    /**
     * Each character is drawn on its own; a length of zero or less gives an empty string.
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder out = new StringBuilder();

        for (int j = 0; j < length; ++j) {
            int ri = random.nextInt(ALPHABET_SIZE);
            out.append(ALPHABET[ri]);
        }

        return out.toString();
    }

    /**
     * Writes the hash in base 62, lowest digit first, and stops at len characters or when no
     * digits remain, so the result can be shorter than len. For a hash of 125: 125 % 62 = 1 gives
     * 'b', 125 / 62 = 2 gives 'c', then the quotient is 0, so the result is "bc". A null key or a
     * len below 1 gives "".
     */
    public static String encodeHash(final String key, int base, int len) {
        if ((key != null) && (len >= 1)) {
            int hash = polyHash(key, base);
            StringBuilder out = new StringBuilder();

            do {
                if (out.length() >= len) break;
                int x = hash / ALPHABET_SIZE;
                int j = hash % ALPHABET_SIZE;
                out.append(ALPHABET[j]);
                if (x == 0)
                    break;
                hash = x;
            } while (true);

            return out.toString();
        } else {
            return "";
        }
    }

    /**
     * Masking to the low 24 bits before each multiply keeps the value small; with base 31 or 33 it
     * stays below 2^31 and so is never negative. For "ab" with base 31: 97, then 97 * 31 + 98 =
     * 3105. Characters above 127 count as 0.
     */
    private static int polyHash(String key, int base) {
        char keyChars[] = key.toCharArray();
        int polyHash = 0;
        for (int i = 0; i < keyChars.length; ++i) {
            char c = keyChars[i];
            if ((c < 0) || (c > 127)) {
                c = 0;
            }
            polyHash = (0xFFFFFF & polyHash) * base + c;
        }
        return polyHash;
    }

    public static String appendChecksum(String base) {
        return base + computeChecksum(base);
    }

    /**
     * Sum of the char codes modulo 62. For "ab": 195 % 62 = 9, which is 'j', so
     * appendChecksum("ab") returns "abj".
     */
    private static char computeChecksum(String base) {
        char keyChars[] = base.toCharArray();
        int sum = 0;
        for (char c : keyChars)
            sum += c;

        return ALPHABET[sum % ALPHABET_SIZE];
    }

    /**
     * Returns null for null or empty input, or when the last character does not match. A
     * one-character text gives "" only if it is 'a', which is the checksum of the empty string.
     */
    public static String stripChecksum(String text) {
        if ((text == null) || (text.isEmpty()))
            return null;
        char checkSum = text.charAt(text.length() - 1);
        String strippedText = text.substring(0, text.length() - 1);

        if (checkSum != computeChecksum(strippedText))
            strippedText = null;
        return strippedText;
    }

    public static String shortHash(String key) {
        return encodeHash(key, 31, 4) + encodeHash(key, 33, 4);
    }

    public static String newId() {
        return appendChecksum(randomString(5));
    }
}
