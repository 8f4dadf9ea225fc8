/*
 * Truncates styled text to a maximum width and number of lines, and returns both the cut text and
 * the full text, so a tap on the trailing marker can swap in the full version. parseMoreText
 * splits the text into paragraphs, fills all lines but the last with getContent, then ellipsizes
 * the last line while reserving room for ELLIPSIS_TEXT. getContent and getNextSpan extend each cut
 * toward the next styled span. All of them share the static left, which each TextUtils.ellipsize
 * callback overwrites, so its value always comes from the most recent ellipsize call.
 */
package com.brivazo.detail.coreapi.utils;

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
import com.brivazo.uikit.textview.utils.MGTextUtils;

import java.util.ArrayList;

public class TextViewHelper {

    private static String ELLIPSIS_TEXT = "";
    /**
     * Start offset of the ellipsized range from the latest ellipsize callback. A value of 0 is
     * treated as "nothing was cut". getNextSpan also uses it as its starting index.
     */
    private static int left;

    /**
     * 按最大宽度和行数截断文本，返回 {截断后的文本, 完整文本}
     */
    public static SpannableStringBuilder[] parseMoreText(final MGTextView textView, CharSequence desc, int maxwidth,
                                                         final int maxLines, int moreColor) {
        // Also sets the cut text on textView and gives it a link movement method. Every empty
        // result returns two empty builders and leaves textView untouched.
        SpannableStringBuilder returnCs = new SpannableStringBuilder("");
        // Turns the raw description into styled text, with spans for links, users, topics and
        // images, sized to the view's text size. These spans are what getNextSpan later looks for.
        CharSequence text = MGTextUtils.parseMGText(textView.getContext(), desc.toString(),
                (int) textView.getTextSize(), true, true, true, true, true, "");
        if (text.length() == 0) {
            return new SpannableStringBuilder[]{new SpannableStringBuilder(""), new SpannableStringBuilder("")};
        }
        TextPaint paint = textView.getPaint();
        float ELLIPSIS_TEXT_WIDTH = paint.measureText(ELLIPSIS_TEXT);
        // Width left on the last line after reserving room for the marker. If the marker alone is
        // wider than maxwidth, nothing can be shown.
        int textwidth = (int) (maxwidth - ELLIPSIS_TEXT_WIDTH);
        if (textwidth < 0) {
            return new SpannableStringBuilder[]{new SpannableStringBuilder(""), new SpannableStringBuilder("")};
        }
        // Splits on a CRLF pair, a lone CR or a lone LF. For example, "a\n\nb" gives ["a","","b"],
        // and a trailing newline adds no empty last entry.
        ArrayList<CharSequence> css = new ArrayList<CharSequence>();
        int lastPos = 0;
        for (int i = 0; i < text.length() && lastPos < text.length(); i++) {
            if (text.charAt(i) == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                css.add(text.subSequence(lastPos, i));
                lastPos = i + 2;
                i = i + 1;
            } else if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                css.add(text.subSequence(lastPos, i));
                lastPos = i + 1;
            }
        }
        if (lastPos < text.length())
            css.add(text.subSequence(lastPos, text.length()));
        if (css.size() == 0) {
            return new SpannableStringBuilder[]{new SpannableStringBuilder(""), new SpannableStringBuilder("")};
        }
        int i = 0;
        CharSequence cs;
        CharSequence temp = css.get(i++);
        for (int m = 0; m < maxLines - 1; m++) {
            cs = getContent(temp, paint, maxwidth);
            returnCs = new SpannableStringBuilder(returnCs).append(cs);
            // 字符串分割
            temp = new SpannableStringBuilder(temp).replace(0, cs.length(), "");
            // Everything fitted before the last line, so the cut and full results are the same
            // builder.
            if (temp.length() <= 0 && css.size() <= i) {
                SpannableStringBuilder[] csType = new SpannableStringBuilder[]{returnCs, returnCs};
                setMoreClickable(csType, textView, moreColor);
                textView.setText(csType[0]);
                textView.setMovementMethod(MGTextView.LinkMovementClickMethod.getInstance());
                return csType;
            } else {
                // A newline is added after every filled line, including where one paragraph was
                // wrapped, so both results carry hard breaks at those wrap points.
                returnCs.append("\n");
                if (temp.length() == 0) {
                    // Only reached when paragraphs remain, because the branch above returned when
                    // temp was empty and none were left.
                    temp = css.get(i++);
                }
            }

        }
        // Last line: first tests whether the remaining paragraph fits in the full maxwidth. The
        // callback leaves left at 0 when it fits.
        cs = TextUtils.ellipsize(temp, paint, maxwidth, TextUtils.TruncateAt.END, false,
                new TextUtils.EllipsizeCallback() {

                    public void ellipsized(int start, int end) {
                        left = start;
                    }
                });

        // The paragraph overflows. This repeats getContent's prefix search at maxwidth, then cuts
        // at textwidth and adds the marker.
        if (left > 0) {
            int next = getNextSpan(temp);
            int tmpLeft = left;
            int maxNum = tmpLeft;
            for (tmpLeft = tmpLeft; tmpLeft <= next && tmpLeft < temp.length(); tmpLeft++) {
                TextUtils.ellipsize(temp.subSequence(0, tmpLeft), paint, maxwidth, TextUtils.TruncateAt.END, false,
                        new TextUtils.EllipsizeCallback() {
                            public void ellipsized(int start, int end) {
                                left = start;
                            }
                        });
                if (left > 0) {
                    break;
                }
                maxNum = tmpLeft;
            }
            if (maxNum == temp.length()) {
                cs = temp.subSequence(0, maxNum);
                if (i < css.size()) {
                    cs = getContent(temp, paint, textwidth);
                    returnCs = new SpannableStringBuilder(returnCs).append(cs).append(ELLIPSIS_TEXT);
                } else {
                    returnCs = new SpannableStringBuilder(returnCs).append(cs);
                }
            } else {
                cs = getContent(temp, paint, textwidth);
                returnCs = new SpannableStringBuilder(returnCs).append(cs).append(ELLIPSIS_TEXT);
            }
        } else {
            // The paragraph fits. The marker is added only when more paragraphs follow, after
            // refitting to textwidth. For example, with maxLines 2 and "ab\ncd\nef", the result is
            // "ab\ncd" plus the marker.
            if (i < css.size()) {
                cs = getContent(temp, paint, textwidth);
                returnCs = new SpannableStringBuilder(returnCs).append(cs).append(ELLIPSIS_TEXT);
            } else {
                returnCs = new SpannableStringBuilder(returnCs).append(cs);
            }
        }

        // Keeps only the part of the last paragraph that was not shown, so it can be appended to
        // the full text.
        temp = new SpannableStringBuilder(temp).replace(0, cs.length(), "");
        SpannableStringBuilder cstemp;
        // Removes a trailing marker before building the full text, so the full text is the shown
        // text plus the hidden remainder plus the later paragraphs. In the example above, that
        // gives "ab\ncd\nef".
        if (returnCs.length() >= ELLIPSIS_TEXT.length()
                && returnCs.subSequence(returnCs.length() - ELLIPSIS_TEXT.length(), returnCs.length()).toString()
                .equals(ELLIPSIS_TEXT)) {
            cstemp = new SpannableStringBuilder(returnCs.subSequence(0, returnCs.length() - ELLIPSIS_TEXT.length()));
        } else {
            cstemp = returnCs;
        }
        cstemp = new SpannableStringBuilder(cstemp).append(temp);
        for (int m = i; m < css.size(); m++) {
            cstemp = cstemp.append("\n").append(css.get(m));
        }
        // Index 0 is the cut text shown now, and index 1 is the full text that a tap on the marker
        // swaps in.
        SpannableStringBuilder[] csType = new SpannableStringBuilder[]{returnCs, cstemp};
        setMoreClickable(csType, textView, moreColor);
        textView.setText(csType[0]);
        textView.setMovementMethod(MGTextView.LinkMovementClickMethod.getInstance());
        return csType;
    }

    /**
     * 设置可点击的全文
     */
    private static void setMoreClickable(final SpannableStringBuilder[] content,
                                         final MGTextView textView, int moreColor) {

        // Works only when the cut text ends with the marker. content[0] is rebuilt before spans
        // are added, so the same builder held in content[1] by the early return is not styled.
        if (content[0].toString().endsWith(ELLIPSIS_TEXT)) {
            // 1.设置可点击的全文
            content[0] = new SpannableStringBuilder(content[0]);
            // Covers the last two characters with a click span that replaces the view's text with
            // content[1], and colours them with moreColor. The value 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            content[0].setSpan(new MGTextView.MoreSpan(new View.OnClickListener() {

                public void onClick(View v) {
                    ((TextView) v).setText(content[1]);
                }
            }), content[0].toString().length() - 2, content[0].toString().length(), 33);
            // 2.动态获取颜色
            content[0].setSpan(new ForegroundColorSpan(textView.getContext().getResources().getColor(moreColor)),
                    content[0].toString().length() - 2, content[0].toString().length(), 33);
        }
    }

    /**
     * Returns the longest leading part of temp that fits in maxwidth. When temp fits whole, it
     * comes back unchanged. Otherwise, left marks where ellipsize would put its own ellipsis, and
     * the loop below grows the prefix one character at a time while it still fits uncut, stopping
     * at the start of the next styled span.
     */
    private static CharSequence getContent(CharSequence temp, TextPaint paint, int maxwidth) {
        CharSequence cs;
        cs = TextUtils.ellipsize(temp, paint, maxwidth, TextUtils.TruncateAt.END, false,
                new TextUtils.EllipsizeCallback() {

                    public void ellipsized(int start, int end) {
                        left = start;
                    }
                });
        if (left > 0) {
            int next = getNextSpan(temp);
            int tmpLeft = left;
            int maxNum = tmpLeft;
            for (tmpLeft = tmpLeft; tmpLeft <= next && tmpLeft < temp.length(); tmpLeft++) {
                TextUtils.ellipsize(temp.subSequence(0, tmpLeft), paint, maxwidth, TextUtils.TruncateAt.END, false,
                        new TextUtils.EllipsizeCallback() {

                            public void ellipsized(int start, int end) {
                                left = start;
                            }
                        });
                if (left > 0) {
                    break;
                }
                maxNum = tmpLeft;
            }
            // Guards the subSequence call against an end past temp's length.
            if (maxNum > temp.length()) {
                maxNum = temp.length();
            }
            cs = temp.subSequence(0, maxNum);
            return cs;
        } else {
            return cs;
        }
    }

    /**
     * Returns the start of the first listed span type met while walking span transitions from
     * left, or temp's length if there is none. A listed span that covers left starts before it, so
     * callers get next < left, skip their loop and keep the cut at left.
     */
    private static int getNextSpan(CharSequence temp) {
        boolean hasSpan = false;
        int next = temp.length();
        if (temp instanceof Spanned) {
            Spanned spanText = ((Spanned) temp);
            for (int i = left; i < spanText.length(); i = spanText.nextSpanTransition(i, spanText.length(),
                    CharacterStyle.class)) {
                Object[] spans = spanText.getSpans(i,
                        spanText.nextSpanTransition(i, spanText.length(), CharacterStyle.class),
                        CharacterStyle.class);
                for (int j = 0; j < spans.length; j++) {
                    // Only these span types stop the cut. Other CharacterStyle spans are stepped
                    // over.
                    if (spans[j] instanceof MGTextView.LinkSpan || spans[j] instanceof MGTextView.UserSpan
                            || spans[j] instanceof MGTextView.TopicSpan || spans[j] instanceof RelativeSizeSpan
                            || spans[j] instanceof ForegroundColorSpan || spans[j] instanceof ImageSpan) {
                        next = Math.min(next, (spanText.getSpanStart(spans[j])));
                        hasSpan = true;
                    }
                }
                // Stops at the first transition segment that holds a listed span, taking the
                // smallest start among the spans in that segment.
                if (hasSpan) {
                    break;
                }
            }
        }
        return next;
    }

}
