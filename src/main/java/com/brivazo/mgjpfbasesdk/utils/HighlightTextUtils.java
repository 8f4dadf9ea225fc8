/*
 * Builds colored and optionally clickable spans over a piece of text and applies them to a
 * TextView. formatTextWith, setTextIn and appendTextTo each produce the full text and pass it to
 * setTextStyle, which finds each ColorLinkText's range and stores the styled result in the
 * singleton's mSpanBuilder. into must be called afterwards to show it; a second build call before
 * into replaces the first result, because one builder field is shared by all callers.
 */
package com.brivazo.mgjpfbasesdk.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 文字高亮辅助类
 */
public class HighlightTextUtils {
    private static HighlightTextUtils mInstance;
    /**
     * Holds only the latest result; null until a build method runs.
     */
    private SpannableStringBuilder mSpanBuilder;

    // singleton
    private HighlightTextUtils() {

    }

    public static HighlightTextUtils ins() {
        if (mInstance == null) {
            synchronized (HighlightTextUtils.class) {
                if (mInstance == null) {
                    mInstance = new HighlightTextUtils();
                }
            }
        }

        return mInstance;
    }


    /**
     * 应用文字样式
     * 必须调用此方法最终才会生效
     *
     * @param textView
     */
    public void into(TextView textView) {
        if (textView != null) {
            // LinkMovementMethod is what delivers taps to ClickableSpan; the transparent highlight
            // hides the press-color block over a tapped link.
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // If no build method has run yet, mSpanBuilder is null and the view shows empty text.
            textView.setText(mSpanBuilder);
        }
    }

    /**
     * @param formatStr
     * @param arguments
     * @return
     */
    public HighlightTextUtils formatTextWith(String formatStr, ColorLinkText... arguments) {
        // Each %s takes the argument's toString, which is its text; for example "Read %s" with
        // text "terms" gives "Read terms", and the span later found by indexOf covers 5 to 10.
        String text = String.format(formatStr, arguments);
        setTextStyle(text, arguments);

        return this;
    }

    /**
     * 向指定文字示例中设置样式, 使用第一次出现的 styleText 指定的下标
     *
     * @param text
     * @param styleText
     * @return
     */
    public HighlightTextUtils setTextIn(String text, ColorLinkText styleText) {
        setTextStyle(text, styleText);

        return this;
    }

    /**
     * 向prefixStr中追加字符串，并设置样式
     * 每个字符串之间以空格分割
     *
     * @param prefixStr
     * @param arguments
     * @return
     */
    public HighlightTextUtils appendTextTo(String prefixStr, ColorLinkText... arguments) {
        return appendTextTo(prefixStr, " ", arguments);
    }

    /**
     * 向prefixStr中追加字符串，并设置样式
     *
     * @param prefixStr
     * @param spaceStr  每个追加的字符串后面自动补上的内容
     * @param arguments
     * @return
     */
    public HighlightTextUtils appendTextTo(String prefixStr, String spaceStr, ColorLinkText... arguments) {
        // No separator goes between prefixStr and the first argument, and spaceStr also follows
        // the last one: prefix "See", texts "A" and "B" and separator " " give "SeeA B ". Texts
        // are then located by first occurrence in the whole string, so an argument whose text also
        // appears in prefixStr is styled inside the prefix.
        StringBuilder builder = new StringBuilder(prefixStr);

        for (ColorLinkText argument : arguments) {
            builder.append(argument).append(spaceStr);
        }

        String text = builder.toString();
        setTextStyle(text, arguments);

        return this;
    }

    private void setTextStyle(String text, final ColorLinkText... arguments) {
        mSpanBuilder = new SpannableStringBuilder(text);

        int length = arguments.length;
        for (int i = 0; i < length; i++) {
            final ColorLinkText styleText = arguments[i];

            int sStart = styleText.getStart();
            int sEnd = styleText.getEnd();
            int dStart, dEnd; // 真实值
            // Either bound left at -1, the Builder default, means locate by text; the first
            // occurrence is used, so two arguments with the same text both style that first
            // occurrence. A missing text makes indexOf return -1, which the check below catches
            // even though dEnd is then not -1.
            if (sStart == -1 || sEnd == -1) {
                dStart = text.indexOf(styleText.getText());
                dEnd = dStart + styleText.getText().length();
            } else if (sStart >= sEnd) {
                dStart = dEnd = -1;
            } else {
                dStart = sStart;
                dEnd = sEnd;
            }

            // An argument that cannot be located is skipped and stays unstyled; later arguments
            // are still styled. An explicit range past the text length makes setSpan throw.
            if (dStart == -1 || dEnd == -1)  continue;

            if (styleText.clickable()) {
                mSpanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        styleText.getListener().onClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false); // 去掉下划线
                        ds.setColor(styleText.getColor());
                    }
                }, dStart, dEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // 设置样式
                mSpanBuilder.setSpan(new ForegroundColorSpan(styleText.getColor()), dStart, dEnd,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * One styled segment: its text, an ARGB color, an optional explicit start-to-end range and an
     * optional click listener that makes it clickable.
     */
    public static class ColorLinkText {
        private String text;
        private int color;
        private int start;
        private int end;
        private View.OnClickListener listener;

        public ColorLinkText(String text, int color, int start, int end,
                             View.OnClickListener listener) {
            this.text = text;
            this.color = color;
            this.start = start;
            this.end = end;
            this.listener = listener;
        }

        @Override
        public String toString() {
            // Returning the bare text lets String.format and StringBuilder.append insert it
            // directly.
            return text;
        }

        public String getText() {
            return text;
        }

        public int getColor() {
            return color;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public boolean clickable() {
            return listener != null;
        }

        public static class Builder {
            String text;
            int color;
            /**
             * The -1 defaults select locating by text; color stays 0, which as an ARGB int is
             * fully transparent, unless set.
             */
            int start = -1;
            int end = -1;

            View.OnClickListener listener;

            public ColorLinkText build() {
                return new ColorLinkText(text, color, start, end, listener);
            }

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder setColor(int color) {
                this.color = color;
                return this;
            }

            // 不想使用text来定位时，可以使用此方法
            public Builder setStart(int start) {
                this.start = start;
                return this;
            }

            // 不想使用text来定位时，可以使用此方法
            public Builder setEnd(int end) {
                this.end = end;
                return this;
            }

            public Builder setOnClickListener(View.OnClickListener listener) {
                this.listener = listener;
                return this;
            }
        }
    }
}
