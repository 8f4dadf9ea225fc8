package com.brivazo.im.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brivazo.im.util.DeviceUtil;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers of the chat screens: where a picture of a link is kept (its link's MD5 as the file
 * name in the chat's image folder) and a matched part of a name in colour.
 */
public class CommonUtil {

    /** The local file of a link: the first length hex digits of the link's MD5, in the image folder. */
    public static String getMd5Path(String url, int length) {
        String md5;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (url == null ? "" : url).getBytes(Charset.forName("UTF-8")));
            md5 = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            md5 = Integer.toHexString(String.valueOf(url).hashCode());
        }
        return DeviceUtil.getInternalFilePath("image", md5.substring(0, Math.min(length, md5.length())));
    }

    /** The characters from start to end of the text in the colour. */
    public static SpannableString setTextViewCharHilighted(SpannableString text, int start, int end, int color) {
        int to = Math.min(end, text.length());
        if (start < to) {
            text.setSpan(new ForegroundColorSpan(color), start, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
