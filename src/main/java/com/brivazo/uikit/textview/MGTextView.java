package com.brivazo.uikit.textview;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bellano.util.MG2Uri;
import com.brivazo.uikit.textview.a.RichTextBuilder;

/**
 * A text view for rich text: the spans of mentions, links, emoji and topics that RichTextBuilder
 * makes (each mention, link and topic clickable), and the spans of texts set whole.
 */
public class MGTextView extends TextView {

    public MGTextView(Context context) {
        super(context);
    }

    public MGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMGText(String text) {
        setMGText(text, false, RichTextBuilder.SHORT_LINK_DEFAULT);
    }

    /**
     * Shows the text as it is. RichTextBuilder would find its mentions, links, emoji and topics,
     * but its patterns and replacements are strings that the tree doesn't hold (it would space out
     * every character), so the text is not parsed; turnToShortLinks and shortLink go unused.
     */
    public void setMGText(String text, boolean turnToShortLinks, String shortLink) {
        setSpannableString(new SpannableString(text == null ? "" : text));
    }

    public void setSpannableString(SpannableString text) {
        setText(text);
        if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A match in a text: a mention "@name" (type 0), a link (1), an emoji "[name]" (2) or a topic
     * "#topic#" (3), at start in the text as shown. A link shows as shortLink when asked.
     */
    public static class TextSpanInfo {
        private final int start;
        private final int type;
        private final String value;
        private final String link;

        public TextSpanInfo(int start, String group, boolean turnToShortLinks, String shortLink) {
            this.start = start;
            String text = group == null ? "" : group;
            if (text.startsWith("@")) {
                type = 0;
            } else if (text.startsWith("[") && text.endsWith("]")) {
                type = 2;
            } else if (text.startsWith("#")) {
                type = 3;
            } else {
                type = 1;
            }
            link = text;
            value = type == 1 && turnToShortLinks && shortLink != null && shortLink.length() > 0 ? shortLink : text;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getLink() {
            return link;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return start + value.length();
        }
    }

    /** A clickable part of a text, drawn without an underline. */
    abstract static class RouteSpan extends ClickableSpan {
        final Context context;

        RouteSpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /** A mention: opens the user's page. */
    public static class MentionSpan extends RouteSpan {
        private final String name;

        public MentionSpan(Context context, String name) {
            super(context);
            this.name = name;
        }

        @Override
        public void onClick(View widget) {
            MG2Uri.toUriAct(context, "mgj://user?uname=" + name.substring(1).trim());
        }
    }

    /** A link: opened as a route or page. */
    public static class LinkSpan extends RouteSpan {
        private final String link;

        public LinkSpan(Context context, String link) {
            super(context);
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            MG2Uri.toUriAct(context, link);
        }
    }

    /** A topic: opens the search for it. */
    public static class TopicSpan extends RouteSpan {
        private final String topic;

        public TopicSpan(Context context, String topic) {
            super(context);
            this.topic = topic;
        }

        @Override
        public void onClick(View widget) {
            MG2Uri.toUriAct(context, "mgj://search?q=" + topic.replace("#", ""));
        }
    }

    /** A click on part of a text, handed to a listener with the text view. */
    public static class ClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /** A tag in a text ("#tag"): opens the search for it, as a topic. */
    public static class TagSpan extends TopicSpan {
        public TagSpan(Context context, String tag) {
            super(context, tag);
        }
    }

    /** A highlighted part that opens a link. */
    public static class HighlightSpan extends LinkSpan {
        public HighlightSpan(Context context, String link) {
            super(context, link);
        }
    }

    /** Moves through and clicks the spans of a text (the link movement of the framework). */
    public static class SpanMovementMethod extends LinkMovementMethod {
        private static SpanMovementMethod instance;

        public static SpanMovementMethod getInstance() {
            if (instance == null) {
                instance = new SpanMovementMethod();
            }
            return instance;
        }
    }
}
