/*
 * Movement method that routes taps on spanned text. View.OnClickListener spans such as LabelSpan
 * are checked before ClickableSpan. A press selects the span's range, and a release fires its
 * onClick. Everything else falls through to Touch, which handles scrolling.
 */
package com.brivazo.detail.component.d;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 点击时直接分发给 View.OnClickListener 类型的 span 以及 ClickableSpan.
 */
public class SpanLinkMovement extends LinkMovementMethod {
    /**
     * One instance, created on first use, shared by every caller of getInstance.
     */
    private static SpanLinkMovement instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
            MotionEvent event) {
        int action = event.getAction();

        // Only press and release are inspected; moves and cancels go straight to Touch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll: a tap at y 50 with padding 10 and scroll 100 gives layout y 140.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span found at the offset is used.
            View.OnClickListener[] link = buffer.getSpans(off, off, View.OnClickListener.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // TODO: 需要考虑其他的 span 是否还需要处理
                ClickableSpan[] clickableSpan = buffer.getSpans(off, off, ClickableSpan.class);
                if (clickableSpan.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        clickableSpan[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(clickableSpan[0]),
                                buffer.getSpanEnd(clickableSpan[0]));
                    }
                    return true;
                }
                // A tap on plain text clears any range that an earlier press selected.
                Selection.removeSelection(buffer);
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
