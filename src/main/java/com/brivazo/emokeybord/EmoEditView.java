/*
 * An EditText that shows emoji names in its text as inline images. A paste from the context menu
 * is intercepted: the clipboard text goes through buildEmoSpannable, which finds every emoji name
 * known to EmojiIdMap and covers it with an ImageSpan sized from the text size. That result then
 * replaces the current selection or is appended. setMGText instead hands the whole text to
 * RichTextBuilder and replaces the content with its output.
 */
package com.brivazo.emokeybord;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivazo.uikit.textview.a.EmojiIdMap;
import com.brivazo.uikit.textview.a.RichTextBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoEditView extends EditText {

    public void setOnEmoEditKeyBackListener(OnKeyBackListener l) {
        this.keyBackListener = l;
    }

    public static interface OnKeyBackListener {
        public void onKeyBack();
    }


    private OnKeyBackListener keyBackListener;

    public EmoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final int PASTE_MENU_ID = android.R.id.paste;

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == PASTE_MENU_ID) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    CharSequence text = clip.getText().toString();
                    Editable edit = getEditableText();
                    // The selection ends can come in either order (for example 7 and 3 after a
                    // backward drag), so min and max put them in order as 3..7 before replace.
                    int curStart = Math.min(getSelectionStart(), getSelectionEnd());
                    int curEnd = Math.max(getSelectionStart(), getSelectionEnd());
                    // A start inside the text replaces the selected range. A negative start, or
                    // one at the very end, appends instead.
                    if (curStart >= 0 && curStart < edit.length()) {
                        edit.replace(curStart, curEnd, buildEmoSpannable(text));
                    } else {
                        edit.append(buildEmoSpannable(text));
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Returns null for null or empty input. Otherwise the characters are kept unchanged and an
     * ImageSpan is laid over each matched name, so getText() still holds the names while the view
     * draws images.
     */
    public CharSequence buildEmoSpannable(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            CharSequence borrowText = text;
            SpannableStringBuilder builder = new SpannableStringBuilder(borrowText);
            // The pattern is rebuilt from EmojiIdMap on every call, and each match is then mapped
            // back to a drawable resource id.
            Pattern pattern = Pattern.compile(EmojiIdMap.getInstance(getContext().getApplicationContext()).buildNamePattern());
            Matcher m = pattern.matcher(borrowText);
            while (m.find()) {
                int id = EmojiIdMap.getInstance(getContext().getApplicationContext()).getResId(m.group());
                Drawable drawable = getContext().getResources().getDrawable(id);
                // The icon is a square 1.2 times the text size in pixels: a 40 px text size gives
                // a 48 px icon.
                int dimen = (int) (getTextSize() * 1.2);
                drawable.setBounds(0, 0, dimen, dimen);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // EXCLUSIVE_EXCLUSIVE keeps text typed directly before or after a name outside its
                // span.
                builder.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
    }

    /**
     * Null or empty text is ignored and the current content stays. Otherwise the content is
     * replaced with RichTextBuilder output at the current text size.
     */
    public void setMGText(String text) {
        if (!TextUtils.isEmpty(text)) {
            CharSequence borrowText = text;
            CharSequence spannable = RichTextBuilder.buildSpannable(getContext(), text, (int) this.getTextSize(), true, true, true, false);
            setText(spannable);
        }
    }
}
