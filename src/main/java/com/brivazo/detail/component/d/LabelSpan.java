/*
 * Replacement span that draws the characters it covers as a label, with padded text in its own
 * size and color on a rounded background rectangle. It is also a click listener: SpanLinkMovement
 * calls onClick, which passes through DefaultPPT's beforeClick and aroundClick hooks with a
 * closure that ends in openLink. The text field is the target that openLink opens, not the drawn
 * characters. Set padding and margin before layout, because getSize reads them.
 */
package com.brivazo.detail.component.d;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LabelSpan extends ReplacementSpan implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private final float mTextSize;
    private final int mTextColor;
    private int mBackgroundColor;
    /**
     * Extra trailing width that only getSize counts; draw leaves that space empty.
     */
    private int margin;

    private int mRadius;

    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;

    private RectF backgroundRect;
    private String text;

    public LabelSpan(float textSize, int textColor, int backgroundColor, String text) {
        backgroundRect = new RectF();

        mTextSize = textSize;
        mTextColor = textColor;
        mBackgroundColor = backgroundColor;
        this.text = text;
    }

    public LabelSpan setPadding(float left, float top, float right, float bottom) {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
        return this;
    }

    public LabelSpan setRadius(int radius) {
        mRadius = radius;
        return this;
    }

    public LabelSpan setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public LabelSpan setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // The paint is shared with the surrounding text, so its size is swapped for mTextSize
        // while measuring and then restored. The font metrics are left untouched, so the label
        // never changes the line height.
        float backupSize = paint.getTextSize();
        paint.setTextSize(mTextSize);

        float textWidth = paint.measureText(text.toString(), start, end);

        paint.setTextSize(backupSize);
        // Padding 4 and 4, text 30 and margin 6 give 44 px, of which draw fills 38.
        return (int) (paddingLeft + textWidth + paddingRight + margin);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        int backupColor = paint.getColor();
        float backupSize = paint.getTextSize();

        canvas.save();
        // ascent() is read before the size switch, so the box top follows the surrounding font's
        // ascent above the baseline y.
        float transY = y + paint.ascent() + 2.f; // 上下居中, 总是会向上偏移两个像素，视觉更靠下，真实 + 2
        canvas.translate(x, transY);

        paint.setTextSize(mTextSize);
        backgroundRect.left = 0.f;
        backgroundRect.right = paddingLeft + paint.measureText(text, start, end) + paddingRight;
        backgroundRect.top = 0.f;
        float textHeight = Math.abs(paint.ascent());
        // The height uses the label size's ascent, so an ascent of -12 with padding 2 and 2 gives
        // 16 px.
        backgroundRect.bottom = paddingTop + textHeight + paddingBottom;
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(backgroundRect, mRadius, mRadius, paint);

        paint.setColor(mTextColor);
        // The baseline sits the descent plus one pixel above the box bottom.
        canvas.drawText(text, start, end, paddingLeft, backgroundRect.bottom - paint.descent() - 1.f, paint);

        canvas.restore();
        // Restores the paint's color and size, so later text draws with the paint as it was before
        // this span.
        paint.setColor(backupColor);
        paint.setTextSize(backupSize);
    }

    @Override
    public void onClick(View v) {
        // The join point carries this span as both this and target, and the tapped view as its
        // argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] state = {this, v, joinPoint};
        ppt.aroundClick(new LabelClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Does nothing when the link text is null or empty; otherwise it passes the text and the
     * view's context to MG2Uri.toUriAct.
     */
    static final void openLink(LabelSpan span, View view, JoinPoint joinPoint) {
        if (!TextUtils.isEmpty(span.text)) {
            MG2Uri.toUriAct(view.getContext(), span.text);
        }
    }

    /**
     * Runs once from the static initializer to build the static join-point descriptor that onClick
     * passes to makeJP.
     */
    private static /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("LabelSpan.java", LabelSpan.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.textview.LabelSpan", "android.view.View", "widget", "", "void"), 100);
    }

    static {
        ajc$preClinit();
    }
}
