package com.brivazo.im.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.im.utils.StringUtil;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

/**
 * A chat text as the chat shows it: its emoji codes drawn as emoji and, where links are wanted,
 * its first link made clickable (and kept on the message as its link).
 */
public class MessageTextFormatter {
    private static final MessageTextFormatter sInstance = new MessageTextFormatter();

    public static MessageTextFormatter getInstance() {
        return sInstance;
    }

    public CharSequence formatText(Context context, String text, IMTextMessage message, boolean linkable) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String url = StringUtil.getInstance().getUrlFromText(text);
        if (message != null) {
            message.setHttpUrl(url);
        }
        if (linkable && !TextUtils.isEmpty(url)) {
            return EmojiParser.getInstance().parseSmall(context, StringUtil.getInstance().getLinkCharSequence(context, text,
                    url, true, message != null && message.isMineMessage()));
        }
        return EmojiParser.getInstance().parseSmall(context, text);
    }

    /** A text shown as a link (underlined). */
    public CharSequence format(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** A received message with a link outside the link white list. */
    public boolean isNotInWhiteList(IMMessageEntity message) {
        return StringUtil.getInstance().isNeedWhiteListSensitive(message);
    }
}
