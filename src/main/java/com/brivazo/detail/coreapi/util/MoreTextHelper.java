/*
 * Lays out rich text as at most maxLines visual lines and builds two versions of it: a collapsed
 * one that ends in a clickable "...更多" and the full text. parseMoreText converts the description
 * into spans, splits it into paragraphs and fills whole lines with getContent. It then fits the
 * last line into the width left after the ellipsis. setMoreClickable attaches a span that swaps
 * the full text into the view when clicked. getContent and getNextSpan talk through the static
 * field left, which each TextUtils.ellipsize callback writes and the caller reads straight after
 * the call.
 */
package com.brivazo.detail.coreapi.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.uikit.textview.a.RichTextBuilder;

import java.util.ArrayList;

/**
 * 控制含有emoj表情的多行文本显示，点击“...更多”显示全文。
 */

public class MoreTextHelper {
    /**
     * Suffix appended to a truncated last line. setMoreClickable makes its last two characters
     * clickable and colours them.
     */
    private static String ELLIPSIS_TEXT = "...更多";
    /**
     * Shared scratch value: the start index that the latest ellipsize callback reported. It is
     * read only right after an ellipsize call, and a value above 0 is treated as meaning the text
     * was cut at that index.
     */
    private static int left = 0;

    /**
     * 功能：显示多行文本的头部以及带有可点击的“...更多”，点击可以显示全部文本
     * <p/>
     * 参数：
     *
     * @param description  显示的文本
     * @param textMaxWidth TextView 的宽度
     * @param maxLines     最大的显示行数
     * @param colorId      字体颜色的id
     * @return 处理过字体
     */
    public static SpannableStringBuilder[] parseMoreText(final MGTextView textView,
            final CharSequence description,
            int textMaxWidth,
            int maxLines, int colorId) {
        SpannableStringBuilder curSpanSB = new SpannableStringBuilder("");
        Context context = textView.getContext();
        CharSequence spanStr = RichTextBuilder
                .buildSpannableWithLinks(context, description.toString(),
                        (int) textView.getTextSize(),
                        true, true, true, true, true, "\ue606");

        SpannableStringBuilder[] twoLines;
        // Empty rich text returns two empty builders, and the view's text is left untouched.
        if (spanStr.length() == 0) {
            twoLines = new SpannableStringBuilder[2];
            twoLines[0] = twoLines[1] = new SpannableStringBuilder("");
            return twoLines;
        }

        TextPaint textpaint = textView.getPaint();
        // Width left for the last line once the suffix is reserved. Example: 300 px minus a 60 px
        // suffix leaves 240. A negative value means not even the suffix fits, so two empty
        // builders are returned.
        int maxWidth = (int) (textMaxWidth - (textpaint.measureText(ELLIPSIS_TEXT)));
        if (maxWidth < 0) {
            twoLines = new SpannableStringBuilder[2];
            twoLines[0] = twoLines[1] = new SpannableStringBuilder("");
            return twoLines;
        }

        // Splits at "\r\n", "\n" or a lone "\r". For "a\r\nb\n\nc" this gives "a", "b", "" and
        // "c". A trailing break does not add an empty final paragraph.
        ArrayList<CharSequence> paragraphList = new ArrayList<CharSequence>();
        int end = 0;
        int start = end;
        for (int i = 0; i < spanStr.length(); i++) {
            if (start >= spanStr.length()) {
                break;
            }
            // The two-character break is consumed as one, so i is advanced past the '\n' as well.
            if (spanStr.charAt(i) == '\r'
                    && (i + 1) < spanStr.length()
                    && spanStr.charAt(i + 1) == '\n') {
                end = i;

                CharSequence para = spanStr.subSequence(start, end);
                paragraphList.add(para);
                start = end + 2;
                i += 1;
            } else if (spanStr.charAt(i) == '\n'
                    || spanStr.charAt(i) == '\r') {
                end = i;
                CharSequence para = spanStr.subSequence(start, end);
                paragraphList.add(para);
                start = end + 1;
            }
        }
        // Adds the text after the last break, or the whole text when there was no break.
        if (start < spanStr.length()) {
            end = spanStr.length();
            CharSequence para = spanStr.subSequence(start, end);
            paragraphList.add(para);
        }

        if (paragraphList.size() == 0) {
            twoLines = new SpannableStringBuilder[2];
            twoLines[0] = twoLines[1] = new SpannableStringBuilder("");
            return twoLines;
        }

        CharSequence firstSpan = paragraphList.get(0);
        SpannableStringBuilder first;
        SpannableStringBuilder second;
        int index = 1;

        // Fills the first maxLines - 1 lines. Each pass takes the prefix of the current paragraph
        // that fits one full line, appends it, and continues with the rest of that paragraph or
        // with the next paragraph.
        for (int i = 0; i < maxLines - 1; i++) {
            CharSequence showContent = getContent(firstSpan, textpaint, textMaxWidth);

            curSpanSB = new SpannableStringBuilder(curSpanSB).append(showContent);
            // The remainder of the paragraph after the part just shown on this line.
            second = new SpannableStringBuilder(firstSpan).replace(0, showContent.length(), "");

            // When nothing remains in this paragraph or after it, the whole text fits in fewer
            // lines. Both array entries are then the same builder and no suffix is added.
            if (second.length() > 0 || paragraphList.size() > index) {
                curSpanSB.append("\n");
            } else {
                twoLines = new SpannableStringBuilder[2];
                twoLines[0] = twoLines[1] = curSpanSB;
                setMoreClickable(twoLines,textView,colorId);
                textView.setText(twoLines[0]);
                textView.setMovementMethod(MGTextView.SpanMovementMethod.getInstance());
                return twoLines;
            }
            // Reaching this with an empty remainder implies more paragraphs exist (see the check
            // above), so get(index) stays in range.
            if (second.length() == 0) {
                firstSpan = paragraphList.get(index);
                index++;
            } else {
                firstSpan = second;
            }
        }

        CharSequence lastSpan;

        // The last line is first measured at the full width, without room for the suffix, to see
        // whether the current paragraph fits at all.
        lastSpan = TextUtils.ellipsize(firstSpan, textpaint, textMaxWidth,
                TextUtils.TruncateAt.END, false, new TextUtils.EllipsizeCallback() {

                    @Override
                    public void ellipsized(int start, int end) {
                        left = start;
                    }
                });

        // The paragraph was cut. The prefix grows from the cut point toward the start of the next
        // styled span until ellipsize cuts again. fitEnd keeps the last length that passed.
        if (left > 0) {
            int nextSpan = getNextSpan(firstSpan);
            // last prefix length that still fits without being ellipsized
            int fitEnd = left;

            // When getNextSpan returns a position before left, this loop does not run and fitEnd
            // stays at left.
            for (int i = left; i <= nextSpan; i++) {
                if (i < firstSpan.length()) {
                    lastSpan = TextUtils.ellipsize(firstSpan.subSequence(0, i), textpaint,
                            textMaxWidth,
                            TextUtils.TruncateAt.END, false, new TextUtils.EllipsizeCallback() {

                                @Override
                                public void ellipsized(int start, int end) {
                                    left = start;
                                }
                            });
                    if (left > 0) {
                        break;
                    }
                    fitEnd = i;
                }
            }
            // Only fitEnd equal to the full length counts as fitting. The suffix is still added
            // while more paragraphs follow, after the line is recut to the narrower maxWidth.
            if (fitEnd == firstSpan.length()) {
                lastSpan = firstSpan.subSequence(0, fitEnd);
                if (index < paragraphList.size()) {
                    lastSpan = getContent(
                            firstSpan, textpaint, maxWidth);
                    first = new SpannableStringBuilder(curSpanSB).append(
                            lastSpan).append(ELLIPSIS_TEXT);
                } else {
                    first = new SpannableStringBuilder(curSpanSB).append(
                            lastSpan);
                }
            } else {
                lastSpan = getContent(
                        firstSpan, textpaint, maxWidth);
                first = new SpannableStringBuilder(curSpanSB).append(
                        lastSpan).append(ELLIPSIS_TEXT);
            }
        } else if (index < paragraphList.size()) {
            lastSpan = getContent(
                    firstSpan, textpaint, maxWidth);
            first = new SpannableStringBuilder(curSpanSB).append(lastSpan)
                    .append(ELLIPSIS_TEXT);
        } else {
            // Last paragraph, and it fits: lastSpan is the uncut ellipsize result and no suffix is
            // added.
            first = new SpannableStringBuilder(curSpanSB).append(lastSpan);
        }
        // The part of the last paragraph that the collapsed text does not show, used to rebuild
        // the full text.
        second = new SpannableStringBuilder(firstSpan).replace(0,
                lastSpan.length(), "");

        CharSequence tmp = second;
        SpannableStringBuilder withoutEllipsis;
        // The full text starts from the collapsed text with the suffix removed. The "\n" added at
        // each wrapped line in the fill loop stays in the full text too.
        if (first.length() >= ELLIPSIS_TEXT.length() &&
                first
                .subSequence(first.length() - ELLIPSIS_TEXT.length(),
                        first.length())
                .toString()
                .equals(ELLIPSIS_TEXT)) {
            withoutEllipsis = new SpannableStringBuilder(first.subSequence(0,
                    first.length() - ELLIPSIS_TEXT.length()));
        } else {
            withoutEllipsis = first;
        }
        twoLines = new SpannableStringBuilder[2];
        twoLines[0] = first;
        second = new SpannableStringBuilder(withoutEllipsis);
        second.append(tmp);
        // Appends every paragraph not yet reached, each after a "\n" in place of its original
        // break.
        for (int i = index; i < paragraphList.size(); i++) {
            second.append("\n").append(paragraphList.get(i));
        }
        twoLines[1] = second;
        setMoreClickable(twoLines,textView,colorId);
        textView.setText(twoLines[0]);
        textView.setMovementMethod(MGTextView.SpanMovementMethod.getInstance());
        return twoLines;
    }

    /**
     * Acts only when the collapsed text ends with the suffix. The listener reads content[1] at
     * click time, so the view then shows the full text.
     */
    private static void setMoreClickable(final SpannableStringBuilder[] content,
            final MGTextView tv, int colorRes) {
        if (content[0].toString().endsWith(ELLIPSIS_TEXT)) {
            // A copy is taken first. When both entries share one builder, this keeps the click and
            // colour spans out of content[1].
            content[0] = new SpannableStringBuilder(content[0]);
            // Both spans cover only the last two characters, "更多", not the dots.
            content[0]
                    .setSpan(new MGTextView.ClickSpan(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((TextView) v).setText(content[1]);
                        }
                    }), content[0].toString().length() - 2, content[0]
                            .toString().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content[0].setSpan(new ForegroundColorSpan(tv.getContext()
                    .getResources().getColor(colorRes)), content[0]
                    .toString().length() - 2,
                    content[0].toString().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns the longest prefix of str that fits txtmaxWidth without an ellipsis. If ellipsize
     * does not cut, that is the ellipsize result itself.
     */
    private static CharSequence getContent(CharSequence str, TextPaint txtp,
            int txtmaxWidth) {
        CharSequence curSpan;
        curSpan = TextUtils
                .ellipsize(str,
                        txtp, txtmaxWidth, TextUtils.TruncateAt.END, false,
                        new TextUtils.EllipsizeCallback() {

                            @Override
                            public void ellipsized(int start, int end) {
                                left = start;
                            }
                        });
        if (left > 0) {
            int lastNewSpan = getNextSpan(str);
            // last prefix length that still fits without being ellipsized
            int fitEnd = left;
            // Example: a cut at 12 with the next span at 15 tries lengths 12 to 14. If length 14
            // is cut, the loop stops and the prefix of length 13 is returned. i equal to
            // str.length() is skipped.
            for (int i = left; i <= lastNewSpan; i++) {
                if (i < str.length()) {
                    curSpan = TextUtils.ellipsize(str.subSequence(0, i),
                            txtp, txtmaxWidth,
                            TextUtils.TruncateAt.END, false,
                            new TextUtils.EllipsizeCallback() {

                                @Override
                                public void ellipsized(int start, int end) {
                                    left = start;
                                }
                            });
                    if (left > 0) {
                        break;
                    }
                    fitEnd = i;
                }
            }
            // The clamp keeps the end inside str even if fitEnd were past its length.
            return str.subSequence(0,
                    fitEnd > str.length() ? str.length() : fitEnd);
        } else {
            return curSpan;
        }
    }

    /**
     * Returns the start of the earliest recognised styled span found from position left onward, or
     * str.length() when there is none or str carries no spans.
     */
    private static int getNextSpan(CharSequence str) {
        Spanned span = null;
        int ret = str.length();
        if (str instanceof Spanned) {
            span = (Spanned) str;
            boolean has_span = false;
            // Steps through span transitions and stops at the first range that has a matching
            // span. getSpans returns spans that overlap the range, so the returned start can lie
            // before left.
            for (int i = left; i < span.length();) {
                int j = span.nextSpanTransition(i, span.length(),
                        CharacterStyle.class);
                CharacterStyle[] clazz = span.getSpans(i, j,
                        CharacterStyle.class);
                for (int k = 0; k < clazz.length; k++) {
                    // Only these span kinds count. Other CharacterStyle spans in the range are
                    // skipped.
                    if (clazz[k] instanceof MGTextView.LinkSpan
                            || clazz[k] instanceof MGTextView.TagSpan
                            || clazz[k] instanceof MGTextView.HighlightSpan
                            || clazz[k] instanceof RelativeSizeSpan
                            || clazz[k] instanceof ForegroundColorSpan
                            || clazz[k] instanceof ImageSpan) {
                        ret = Math.min(ret, span.getSpanStart(clazz[k]));
                        has_span = true;
                    }
                }
                if (has_span) {
                    break;
                }
                i = j;
            }
        }
        return ret;
    }

}
