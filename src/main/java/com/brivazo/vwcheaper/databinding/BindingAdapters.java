/*
 * Static data-binding adapters that the generated layout bindings call directly. Three load image
 * URLs into a WebImageView (plain, resized with corner options, or circular) and skip empty URLs.
 * Two attach click listeners that open a link through UrlClickListener or LogClickListener, and
 * the rest set strike-through text and a left margin.
 */
package com.brivazo.vwcheaper.databinding;

import android.databinding.BindingAdapter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.options.CornerOptions;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;

public class BindingAdapters {
    public BindingAdapters() {
        // Never runs; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class;
            } catch (Throwable th) {
            }
        }
    }

    @BindingAdapter("imgUrl")
    public static void bindImageUrl(WebImageView imageView, String imgUrl) {
        // A null or empty URL leaves the view as it was, so a reused view keeps its earlier image.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.setImageUrl(imgUrl);
        }
    }

    @BindingAdapter({"url", "roundBuilder", "imgW", "imgH"})
    public static void bindImageWithSize(WebImageView imageView, String imgUrl, CornerOptions roundBuilder, int imgW, int imgH) {
        if (!TextUtils.isEmpty(imgUrl)) {
            // The existing layout params are changed in place and must not be null; the size is
            // applied only when the URL is not empty.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = imgH;
            lp.width = imgW;
            imageView.setImageUrl(imgUrl, roundBuilder);
        }
    }

    @BindingAdapter("click")
    public static void bindClick(View v, final String url) {
        // Each binding installs a fresh listener, replacing any earlier click listener on the
        // view.
        v.setOnClickListener(new UrlClickListener(url));
    }

    @BindingAdapter("circleImgUrl")
    public static void bindCircleImageUrl(WebImageView imageView, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.setCircleImageUrl(imgUrl);
        }
    }

    @BindingAdapter("strikeText")
    public static void bindStrikeText(TextView textView, String strikeText) {
        // Replaces all paint flags with these two, so flags set earlier, such as underline, are
        // cleared.
        textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setText(strikeText);
    }

    @BindingAdapter({"link", "logId", "logParams"})
    public static void bindClickLog(View v, final String link, final String logId, final HashMap<String, Object> logParams) {
        v.setOnClickListener(new LogClickListener(link, logId, logParams));
    }

    @BindingAdapter("marginLeft")
    public static void bindMarginLeft(View v, int leftMargin) {
        // Throws ClassCastException unless the parent gives MarginLayoutParams; top, right and
        // bottom margins are reset to 0.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.setMargins(leftMargin, 0, 0, 0);
    }

}
