/*
 * Turns a plain message body into styled, optionally clickable text. buildLinkPattern builds one
 * case-insensitive regex from the parts that the flags enable and the body contains.
 * buildSpannableWithLinks walks its matches and copies the text between them. Each match is
 * replaced by the value of an MGTextView.TextSpanInfo, which can differ in length, and the
 * position where that value lands is recorded. A second pass adds spans by info type, and the
 * TypefaceSpan and RoundedBackgroundSpan classes serve the short-link styling.
 */
package com.brivazo.uikit.textview.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.uikit.textview.R;
import com.brivazo.uikit.textview.utils.MGTypefaceUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextBuilder {
    public static final String SHORT_LINK_DEFAULT = "";
    /**
     * Shared by all calls through loadTypeface; while it is null, each call tries loading again.
     */
    private static Typeface sTypeface;

    public RichTextBuilder() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Same as buildSpannableWithLinks with short links turned off.
     */
    public static SpannableString buildSpannable(Context context, String body, int emojiSize,
                                                 boolean boldLink, boolean coloredLink, boolean intelligentLinks,
                                                 boolean clickable) {
        return buildSpannableWithLinks(context, body, emojiSize, boldLink, coloredLink,
                intelligentLinks, clickable, false, "");
    }

    public static SpannableString buildSpannableWithLinks(Context c, String body,
                                                          int emojiSize,
                                                          boolean boldLink, boolean coloredLink,
                                                          boolean intelligentLinks,
                                                          boolean clickable,
                                                          boolean turnToShortLinks,
                                                          String shortLink) {

        SpannableString result;
        // A null context or an empty body gives empty text without any matching.
        if (c == null || TextUtils.isEmpty(body)) {
            result = new SpannableString("");
        } else {

            body = body.replace("", "")
                    .replace("", "")
                    .replace("", "")
                    .replace("", "")
                    .replace("", " ");

            StringBuffer sb = new StringBuffer();
            // lastEnd and startCounterShort track positions in the original body. endCounterShort
            // is the running length difference between the values written so far and the matches
            // they replaced, and their sum is where the next value starts in the output.
            int lastEnd = 0;
            int startCounterShort = 0;
            int endCounterShort = 0;
            ArrayList<MGTextView.TextSpanInfo> spanInfoList = new ArrayList<MGTextView.TextSpanInfo>();
            String regex = buildLinkPattern(c, body, boldLink,
                        coloredLink, intelligentLinks);
            if (TextUtils.isEmpty(regex)) {
                result = new SpannableString(body);
            } else {
                // Case-insensitive match
                Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(body);
                while (matcher.find()) {
                    sb.append(body.substring(lastEnd, matcher.start()));
                    startCounterShort += matcher.start() - lastEnd;
                    // Example: a 10-character match at body offset 2 with a 4-character value
                    // starts at 2 and sets the difference to -6. A later match at offset 15 then
                    // starts at 15 - 6 = 9, after 2 copied characters, the 4-character value and 3
                    // more copied characters.
                    MGTextView.TextSpanInfo info = new MGTextView.TextSpanInfo(startCounterShort + endCounterShort, matcher.group(),
                            turnToShortLinks, shortLink);
                    spanInfoList.add(info);
                    endCounterShort += ((info == null || info.getValue() == null) ? 0 : info.getValue().length()) - (matcher.group() == null ? 0 : matcher.group().length());
                    if (info != null && info.getValue() != null) {
                        sb.append(info.getValue());
                    }
                    startCounterShort += (matcher.group() == null ? 0 : matcher.group().length());
                    lastEnd = matcher.end();
                }
                // Text after the last match is kept, and all span offsets refer to this rebuilt
                // string, not to body.
                sb = sb.append(body.substring(lastEnd));
                SpannableStringBuilder tmp = new SpannableStringBuilder(sb.toString());
                for (MGTextView.TextSpanInfo span : spanInfoList) {
                    // Type 0 gets a MentionSpan, 1 a LinkSpan, 2 an emoji image and 3 a TopicSpan,
                    // and other types stay unstyled. Click spans are added only when clickable is
                    // set, while colors and images are applied either way.
                    switch (span.getType()) {
                        case 0:
                            if (clickable) {
                                tmp.setSpan(new MGTextView.MentionSpan(c, span.getValue()),
                                        span.getStart(), span.getEnd(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            tmp.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.mgtextview_link_color)),
                                    span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        case 1:
                            if (clickable) {
                                // Short-link styling needs both turnToShortLinks and a non-empty
                                // shortLink, and the typeface span is left out when no typeface
                                // was loaded.
                                if (turnToShortLinks && !TextUtils.isEmpty(shortLink)) {
                                    Typeface typeface = loadTypeface(c);
                                    if (typeface != null) {
                                        TypefaceSpan typefaceSpan = new TypefaceSpan(typeface);
                                        if (typefaceSpan != null) {
                                            tmp.setSpan(typefaceSpan, span.getStart(), span.getEnd(),
                                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }
                                }
                                // The click target comes from getLink, not from the displayed
                                // value.
                                tmp.setSpan(new MGTextView.LinkSpan(c, span.getLink()),
                                        span.getStart(), span.getEnd(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (turnToShortLinks && !TextUtils.isEmpty(shortLink)) {
                                // Short links are drawn at 80% size on a rounded 3 dp badge that
                                // is 80% of the line height, in place of the plain link color.
                                tmp.setSpan(new RelativeSizeSpan(0.8f),
                                        span.getStart(), span.getEnd(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tmp.setSpan(new RoundedBackgroundSpan(c, c.getResources().getColor(R.color.mgtextview_short_link_bg), c.getResources().getColor(R.color.mgtextview_short_link_font_color)
                                        , 3, 3, 0.8f), span.getStart(), span.getEnd(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                tmp.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.mgtextview_link_color)),
                                        span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            break;
                        case 2:
                            // Names unknown to EmojiIdMap keep their text. Known ones are drawn as
                            // a square emojiSize * 1.2 pixels wide, truncated (20 gives 24), and
                            // aligned to the line bottom.
                            EmojiIdMap emojiIdMap = EmojiIdMap.getInstance(c.getApplicationContext());
                            int resId = emojiIdMap.getResId(span.getValue());
                            if (resId != -1) {
                                int emojiPixelLength = (int) (emojiSize * 1.2f);
                                Drawable d = c.getResources().getDrawable(resId);
                                d.setBounds(0, 0, emojiPixelLength, emojiPixelLength);
                                ImageSpan imageSpan = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM);
                                tmp.setSpan(imageSpan,
                                        span.getStart(), span.getEnd(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            break;
                        case 3:
                            if (clickable) {
                                MGTextView.TopicSpan obj = new MGTextView.TopicSpan(c, span.getValue());
                                tmp.setSpan(obj,
                                        span.getStart(), span.getEnd(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            tmp.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.mgtextview_link_color)),
                                    span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                    }
                }
                // valueOf copies the builder's text and spans into an immutable SpannableString.
                result = SpannableString.valueOf(tmp);
            }
        }

        return result;
    }

    /**
     * Each alternative is added only when its flag allows it and body contains the text checked
     * beside it. The emoji alternative needs intelligentLinks and embeds EmojiIdMap's name group.
     * The pieces are joined end to end and the last character of the whole string is dropped; an
     * empty result tells the caller to return body unstyled.
     */
    private static String buildLinkPattern(Context c, String body, boolean boldLink, boolean coloredLink, boolean intelligentLinks) {
        StringBuilder sb = new StringBuilder();

        if (boldLink && body.contains("")) {
            sb.append("");
        }

        if (coloredLink && body.contains("")) {
            sb.append("");
        }

        if (intelligentLinks && body.contains("") && body.contains("")) {
            EmojiIdMap emojiIdMap = EmojiIdMap.getInstance(c.getApplicationContext());
            sb.append(emojiIdMap.buildNamePattern());
            sb.append("");
        }

        if (body.contains("")) {
            sb.append("");
        }

        String regex = sb.toString();
        return regex.length() > 0 ? regex.substring(0, regex.length() - 1) : regex;
    }

    private static Typeface loadTypeface(Context context) {
        if (sTypeface == null) {
            sTypeface = MGTypefaceUtils.load(context.getAssets(), "");
        }
        return sTypeface;
    }

    /**
     * Applies a fixed typeface during both measuring and drawing, so the widths that layout
     * computes match what is drawn.
     */
    public static class TypefaceSpan extends MetricAffectingSpan {

        private final Typeface mStyleTypeface;

        public TypefaceSpan(Typeface typeface) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            mStyleTypeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds);
        }

        @Override
        public void updateMeasureState(TextPaint ds) {
            applyTypeface(ds);
        }

        /**
         * Styles the old typeface had but the new one lacks are imitated. A bold italic paint with
         * a plain typeface gives 3 & ~0 = 3, which turns on fake bold and a -0.25 skew.
         * mStyleTypeface must not be null.
         */
        private void applyTypeface(Paint paint) {
            Typeface old = paint.getTypeface();
            int oldStyle = old != null ? old.getStyle() : 0;
            int addedStyle = oldStyle & ~mStyleTypeface.getStyle();

            if ((addedStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((addedStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(mStyleTypeface);
        }
    }

    /**
     * Draws the covered characters in its own color over a rounded background. The reported width
     * equals the measured text width and fm is left untouched, so line height does not change.
     */
    public static class RoundedBackgroundSpan extends ReplacementSpan {
        private final int mBackgroundColor;
        private final int mTextColor;
        private final int mRadiusX;
        private final int mRadiusY;
        private final Context mContext;
        private final float mHeightRatio;
        private RectF mRectF = new RectF();
        private Rect mRect = new Rect();

        public RoundedBackgroundSpan(Context context, int backgroundColor, int textColor
                , int radiusX, int radiusY, float heightRatio) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            mContext = context;
            mBackgroundColor = backgroundColor;
            mTextColor = textColor;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Radii are given in dp and stored as truncated pixels.
            mRadiusX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusX, metrics);
            mRadiusY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusY, metrics);
            mHeightRatio = heightRatio;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            // The rectangle covers the text width from x over the full line, is shrunk to
            // mHeightRatio around its center, then moved to the center of the glyph bounds. With
            // top 0, bottom 40 and ratio 0.8 it spans 4 to 36, and glyphs centered at 22 move it
            // to 6 to 38.
            RectF rectF = getRectF();
            rectF.set(x, top, paint.measureText(text, start, end) + x, bottom);
            float origHeight = rectF.height();
            float centerY = rectF.centerY();
            float newHeight = origHeight * mHeightRatio;
            rectF.top = centerY - newHeight / 2.0f;
            rectF.bottom = rectF.top + newHeight;
            Rect textRect = getRect();
            // getTextBounds is relative to a baseline at the origin, so offsetting by x
            // (truncated) and y puts it in canvas coordinates.
            paint.getTextBounds(text.toString(), start, end, textRect);
            textRect.offset((int)x, y);
            float textCenterY = textRect.centerY();
            rectF.top += textCenterY - centerY;
            rectF.bottom += textCenterY - centerY;
            // A rectangle with no width or height draws no background, but the text is still
            // drawn.
            if (rectF.width() > 0 && rectF.height() > 0) {
                paint.setColor(mBackgroundColor);
                canvas.drawRoundRect(rectF, mRadiusX, mRadiusY, paint);
            }
            paint.setColor(mTextColor);
            canvas.drawText(text , start , end , x , y, paint);
        }

        /**
         * The same RectF and Rect are reused on every draw instead of being allocated each time.
         */
        private RectF getRectF() {
            if(mRectF == null) {
                mRectF = new RectF();
            }
            return mRectF;
        }
        private Rect getRect() {
            if (mRect == null) {
                mRect = new Rect();
            }
            return mRect;
        }
    }
}
