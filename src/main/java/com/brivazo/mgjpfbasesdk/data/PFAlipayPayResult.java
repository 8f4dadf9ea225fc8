/*
 * Splits the raw text on semicolons and keeps the braced values of resultStatus and memo; with
 * empty text or no matching part, both getters return null.
 */
package com.brivazo.mgjpfbasesdk.data;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, read from its "key={value};key={value}" text: the status
 * (9000 paid, 6001 cancelled) and the memo.
 */
public class PFAlipayPayResult {
    private String resultStatus;
    private String memo;

    public PFAlipayPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Strips the key, the equals sign and the braces, e.g. the part resultStatus={9000} gives
     * 9000; a part without that exact shape gives null.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        if (part.startsWith(prefix) && part.endsWith("}")) {
            return part.substring(prefix.length(), part.length() - 1);
        }
        return null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
