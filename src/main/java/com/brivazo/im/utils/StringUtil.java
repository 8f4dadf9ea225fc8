package com.brivazo.im.utils;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.brivazo.im.biz.data.DataModel;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The links in a chat text: the first http(s) link of a text, the text with that link made
 * clickable, and whether a received message carries a link outside the link white list.
 */
public class StringUtil {
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final StringUtil sInstance = new StringUtil();

    public static StringUtil getInstance() {
        return sInstance;
    }

    /** The first http(s) link in the text, or "". */
    public String getUrlFromText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = URL.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /** The text with each place of url made a link (when linkable). */
    public CharSequence getLinkCharSequence(Context context, String text, String url, boolean linkable,
                                            boolean isMine) {
        SpannableString spannable = new SpannableString(text);
        if (linkable && !TextUtils.isEmpty(url)) {
            int from = text.indexOf(url);
            while (from >= 0) {
                spannable.setSpan(new URLSpan(url), from, from + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = text.indexOf(url, from + url.length());
            }
        }
        return spannable;
    }

    /** A message from someone else with a link whose host is not in the white list. */
    public boolean isNeedWhiteListSensitive(IMMessageEntity message) {
        if (message == null || message.isMineMessage()) {
            return false;
        }
        Matcher matcher = URL.matcher(message.getMsgContent() == null ? "" : message.getMsgContent());
        List<String> whiteList = DataModel.getInstance().getWhiteList();
        while (matcher.find()) {
            String host = Uri.parse(matcher.group()).getHost();
            if (host == null || !inWhiteList(host, whiteList)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inWhiteList(String host, List<String> whiteList) {
        if (whiteList == null) {
            return false;
        }
        for (String allowed : whiteList) {
            String allowedHost = allowed == null ? null : Uri.parse(allowed.contains("://") ? allowed : "http://" + allowed).getHost();
            if (allowedHost != null && (host.equals(allowedHost) || host.endsWith("." + allowedHost))) {
                return true;
            }
        }
        return false;
    }
}
