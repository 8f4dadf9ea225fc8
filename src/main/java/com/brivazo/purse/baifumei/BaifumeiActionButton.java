/*
 * Draws a pill-shaped button whose border ring is traced by a progress line as the percentage goes
 * from 0 to 1. The trace starts at the top centre and runs counterclockwise: left along the top,
 * down the left semicircle, right along the bottom, up the right semicircle and left back to the
 * centre. drawProgress turns the percentage into a fraction of a turn about the view centre and
 * picks the segments from that.
 */
package com.brivazo.purse.baifumei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

public class BaifumeiActionButton extends Button {


    private static final double TWO_PI = Math.PI * 2;
    private static final double PI = Math.PI;
    /**
     * Ring thickness in pixels and the progress stroke width; half of it (10 by integer division)
     * places the line at the centre of the ring.
     */
    int strokeWidth = 20;
    Paint bgPaint = new Paint();
    Paint progressPaint = new Paint();
    Paint linePaint = new Paint();
    RectF outerRect = new RectF();
    private RectF innerRect = new RectF();
    RectF arcRect = new RectF();
    /**
     * Raw value from setPercentage; only drawProgress clamps it to 0..1.
     */
    private double percentage;



    public BaifumeiActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        bgPaint.setColor(0xff3f4157);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(strokeWidth);

        int progressColor = isEnabled() ? 0xffef7089 : 0xff5a5a71;
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        linePaint.setColor(0xff585877);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerRect.set(0, 0, w, h);
        // Inset by the full stroke width on each side, so the background ring between the two
        // rectangles is strokeWidth thick.
        innerRect.set(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
    }




    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int progressColor = enabled ? 0xffef7089 : 0xff5a5a71;
        progressPaint.setColor(progressColor);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        // Background first, then progress, then super.onDraw, so the button's text is drawn over
        // the ring.
        drawBackground(canvas);
        drawProgress(canvas, percentage);
        super.onDraw(canvas);
    }

    private void drawProgress(Canvas canvas, double percentage) {
        if (percentage < 0) percentage = 0;
        if (percentage > 1) percentage = 1;



        Point startPoint = getStartPoint();
        // Fraction of a turn, counterclockwise from straight up, to where the top edge meets the
        // left arc. For w=300, h=100: the point is (-100, 40), atan2 gives about 2.761 rad, and
        // (2.761 - π/2) / 2π ≈ 0.19; the other bounds become 0.31, 0.69 and 0.81.
        double startAngle = (Math.atan2(startPoint.y, startPoint.x) - PI / 2) / TWO_PI;
        double endAngle = 0.5 - startAngle;
        double startAngle2 = 0.5 + startAngle;
        double endAngle2 = 1.0 - startAngle;

        // Each branch draws every earlier segment in full and only the current one in part.
        if (percentage <= startAngle) {
            drawLineAtAngle(canvas, percentage, startPoint.y);
        } else if (percentage > startAngle && percentage <= endAngle) {
            drawLineAtAngle(canvas, startAngle, startPoint.y);
            // Maps the span from startAngle to endAngle linearly onto 0..180 degrees of arc,
            // rather than by true angle.
            drawLeftArc(canvas, (float)((percentage - startAngle) / (endAngle - startAngle) * 180.0));
        } else if (percentage > endAngle && percentage <= startAngle2) {
            drawLineAtAngle(canvas, startAngle, startPoint.y);
            drawLeftArc(canvas, 180);
            drawLeftSide(canvas, percentage);
        } else if (percentage > startAngle2 && percentage <= endAngle2) {
            drawLineAtAngle(canvas, startAngle, startPoint.y);
            drawLeftArc(canvas, 180);
            drawLeftSide(canvas, startAngle2);
            drawRightArc(canvas, (float)((percentage - startAngle2) / (endAngle2 - startAngle2) * 180.0));
        } else {
            drawLineAtAngle(canvas, startAngle, startPoint.y);
            drawLeftArc(canvas, 180);
            drawLeftSide(canvas, startAngle2);
            drawRightArc(canvas, 180);
            drawRightSide(canvas, percentage);
        }
    }

    private void drawRightSide(Canvas canvas, double angle) {
        angle = toArcAngle(angle);

        int strokeRadius = strokeWidth / 2;
        double offset = getVerticalOffset(strokeRadius);
        // For w=300, h=100 at the 0.81 bound, tan ≈ 0.4 and offset 40 give x = 150 + 100 = 250,
        // the right arc's top; at 1.0 the tangent is huge, so x ≈ 150.
        double sideX = getWidth() / 2 + offset / Math.tan(angle);

        drawHorizontalLine(canvas, getWidth() - getHeight() / 2, (float)sideX, strokeRadius);
    }

    private void drawLeftSide(Canvas canvas, double angle) {
        angle = toArcAngle(angle);

        double offset = getVerticalOffset(getHeight() - strokeWidth / 2);
        double sideX = getWidth() / 2 + offset / Math.tan(angle);

        drawHorizontalLine(canvas, getHeight() / 2, (float)sideX, getHeight() - strokeWidth / 2);
    }

    private double getVerticalOffset(int radius) {
        // Vertical distance from the button's horizontal centre line to the given y
        return (getHeight() / 2) - radius;
    }

    private double toArcAngle(double percentage) {
        // The percentage is measured starting from an angle of 90 degrees
        return PI / 2 + (TWO_PI * percentage);
    }

    private void drawLeftArc(Canvas canvas, float sweepAngle) {
        arcRect.set(strokeWidth / 2, strokeWidth / 2, getHeight() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        // Canvas angles run clockwise, so a start of 270 with a negative sweep goes from the top
        // down the left side.
        canvas.drawArc(arcRect, 270, -sweepAngle, false, linePaint);
    }

    private void drawRightArc(Canvas canvas, float sweepAngle) {
        arcRect.set(getWidth() - getHeight() + strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        canvas.drawArc(arcRect, 90, -sweepAngle, false, linePaint);
    }

    private double getProgressAngle() {
        Point middleEdge = toCartesian(getHeight() / 2, getHeight() - strokeWidth / 2);
        return angleOf(middleEdge);
    }

    private double angleOf(Point point) {
        return (Math.atan2(point.y, point.x) - PI / 2) / TWO_PI;
    }

    private void drawLineAtAngle(Canvas canvas, double angle, double y) {
        // y over tan gives the x where a ray at this angle meets the line at height y; at
        // startAngle this is the corner's x, so lineX = h/2, and at 0 it is about w/2.
        double lineX = toScreenX(y / Math.tan(TWO_PI * angle + PI / 2));
        drawHorizontalLine(canvas, (float)lineX, getWidth() / 2, strokeWidth / 2);
    }

    private void drawHorizontalLine(Canvas canvas, float startX, float endX, float y) {
        canvas.drawLine(startX, y, endX, y, linePaint);
    }

    private double toScreenX(double x) {
        return getWidth() / 2  + x;
    }

    private Point getStartPoint() {
        return toCartesian(getHeight() / 2, strokeWidth / 2);
    }

    private Point toCartesian(int x, int y) {
        // Centre-origin coordinates with y pointing up, so atan2 gives counterclockwise angles.
        return new Point(x - getWidth() / 2, getHeight() / 2 - y);
    }

    private void drawBackground(Canvas canvas) {
        int curve = getHeight();
        canvas.drawRoundRect(outerRect, curve / 2, curve / 2, bgPaint);
        canvas.drawRoundRect(innerRect, curve / 2 - strokeWidth, curve / 2 - strokeWidth, progressPaint);
    }

    public void setPercentage(double percentage) {
        // invalidate makes onDraw run again with the new value.
        this.percentage = percentage;
        invalidate();
    }
}
