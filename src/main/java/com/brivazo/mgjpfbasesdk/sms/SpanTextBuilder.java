/*
 * Builds styled text for a TextView: the append variants compose a string from SpanItems,
 * buildSpans colors each item's range or makes it clickable, and applyTo installs the result. The
 * builder is a lazily created singleton. Every append call replaces the stored spannable with a
 * new one instead of adding to it, so applyTo shows the text from the last append only.
 * highlightText is a separate one-shot helper.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class SpanTextBuilder {

    /**
     * Shared by every caller, so a spannable built by one caller remains until the next append.
     */
    private static SpanTextBuilder instance;

    private SpannableStringBuilder spannable;

    private SpanTextBuilder() {}

    /**
     * Double-checked: the lock is taken only while the instance is still null.
     */
    public static SpanTextBuilder getInstance() {
        if (instance == null) {
            synchronized (SpanTextBuilder.class) {
                if (instance == null) {
                    instance = new SpanTextBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Colors only the first occurrence of highlight; empty text, or a highlight that is not found,
     * leaves the TextView unchanged.
     */
    public static void highlightText(TextView textView, String text, String highlight, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int index = text.indexOf(highlight);
        if (index == -1) {
            return;
        }
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), index, index + highlight.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Each item is formatted through its toString, which is its text: "Agree to %s and %s" with
     * items "A" and "B" gives "Agree to A and B", and each span is then located by searching for
     * that text.
     */
    public SpanTextBuilder append(String format, SpanItem... spanItems) {
        buildSpans(String.format(format, (Object[]) spanItems), spanItems);
        return this;
    }


    public SpanTextBuilder append(String text, SpanItem spanItem) {
        buildSpans(text , spanItem);
        return this;
    }

    public SpanTextBuilder appendWithSpace(String template, SpanItem... spanItems) {
        return appendJoined(template, " ", spanItems);
    }

    /**
     * Appends each item's text after text, with the separator between items only: "Read " with " "
     * and items "X" and "Y" gives "Read X Y"; with no items, text is used alone.
     */
    public SpanTextBuilder appendJoined(String text, String joinSeparator, SpanItem... spanItems) {
        StringBuilder sb = new StringBuilder(text);
        int count = spanItems.length;
        int index = 0;
        for (SpanItem spanItem : spanItems) {
            sb.append(spanItem);
            if (index != count - 1) {
                sb.append(joinSeparator);
            }
            index++;
        }
        buildSpans(sb.toString(), spanItems);
        return this;
    }

    /**
     * Uses an item's start and end when both are set; if either is -1, it takes the first
     * case-sensitive match of the item's text. For example, the range 3..3 is empty, and text that
     * is not found gives start -1.
     */
    private void buildSpans(String text, SpanItem... spanItems) {
        spannable = new SpannableStringBuilder(text);
        for (int i = 0; i < spanItems.length; i++) {
            final SpanItem spanItem = spanItems[i];
            int start = spanItem.getStart();
            int end = spanItem.getEnd();
            if (start != -1 && end != -1) {
                // an empty or reversed range stops the span processing
                if (start >= end) {
                    start = -1;
                    end = -1;
                }
            } else {
                start = text.indexOf(spanItem.getText());
                end = start + spanItem.getText().length();
            }

            // break, not continue: once an item is skipped, later items get no span either.
            if (start == -1 || end == -1) break;

            if (spanItem.hasClickListener()) {
                // Clickable items are drawn without underline in the item's color, and they need
                // applyTo's LinkMovementMethod to receive taps.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        spanItem.getClickListener().onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(spanItem.getColor());
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannable.setSpan(new ForegroundColorSpan(spanItem.getColor()), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * The transparent highlight hides the press background on clickable spans, and
     * LinkMovementMethod delivers clicks to them; a null view is ignored.
     */
    public void applyTo(TextView textView) {
        if (textView != null) {
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
        }
    }

    /**
     * 区分大小写 1.配置了start和end，以start和end作为范围 2.否则按text查找范围
     */
    public static class SpanItem {
        private String text;
        private int color;
        private int start;
        private int end;
        private OnClickListener clickListener;

        public SpanItem(String text, int color, int start, int end, OnClickListener clickListener) {
            this.text = text;
            this.color = color;
            this.start = start;
            this.end = end;
            this.clickListener = clickListener;
        }

        /**
         * Returns the text, which is what String.format's %s and appendJoined's
         * StringBuilder.append insert.
         */
        @Override
        public String toString() {
            return this.text;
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

        public OnClickListener getClickListener() {
            return clickListener;
        }

        public boolean hasClickListener() {
            return clickListener != null;
        }

        public static class SpanItemBuilder {
            String text;
            /**
             * start and end default to -1, meaning the range is found by text; color defaults to
             * 0, which is fully transparent.
             */
            int color, start = -1, end = -1;
            OnClickListener clickListener;

            public SpanItemBuilder() {
            }

            public SpanItem build() {
                return new SpanItem(text, color, start, end, clickListener);
            }

            public SpanItemBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public SpanItemBuilder setColor(int color) {
                this.color = color;
                return this;
            }

            public SpanItemBuilder setStart(int start) {
                this.start = start;
                return this;
            }

            public SpanItemBuilder setEnd(int end) {
                this.end = end;
                return this;
            }

            public SpanItemBuilder setClickListener(OnClickListener clickListener) {
                this.clickListener = clickListener;
                return this;
            }
        }
    }

}
