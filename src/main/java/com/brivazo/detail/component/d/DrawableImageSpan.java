/*
 * ImageSpan that centres its drawable on the text line: getSize reports the drawable's width and
 * stretches the line's metrics to its height, and draw centres the bounds in the line box it is
 * given.
 */
package com.brivazo.detail.component.d;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class DrawableImageSpan extends ImageSpan {

	public DrawableImageSpan(Drawable b) {
        super(b);
    }

	@Override
	public int getSize(Paint paint,CharSequence text,int start,int end,Paint.FontMetricsInt fm){
		Drawable d=getDrawable();
		Rect rect=d.getBounds();
		if(fm!=null){
			Paint.FontMetricsInt fmPaint=paint.getFontMetricsInt();
			int fontHeight=fmPaint.bottom-fmPaint.top;
			// With a drawable 40 px high and a font 20 px high, topOffset is 25 and bottomOffset
			// is 15, so the line spans 40 px around the baseline.
			int drHeight=rect.bottom-rect.top;
			// 要求图片居中，就这么粗暴了，(^_^)
			int topOffset = drHeight / 2 + fontHeight / 4;
			int bottomOffset = drHeight / 2 - fontHeight / 4;

			fm.ascent=-topOffset;
			fm.top=-topOffset;
			fm.bottom=bottomOffset;
			fm.descent=bottomOffset;
		}
		// The width is the right edge of the bounds, so unset bounds give 0.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas,CharSequence text,int start,int end,float x,int top,int y,int bottom,Paint paint){
		Drawable b=getDrawable();
		canvas.save();
		// For top 0, bottom 60 and bounds height 40, transY is 10.
		int transY=(bottom-top-b.getBounds().bottom)/2+top;
		canvas.translate(x,transY);
		b.draw(canvas);
		canvas.restore();
	}
}
