/*
 * Draws a one-pixel horizontal line in a resource-defined color, starting at a fixed x offset and
 * running to the view's right edge. It is meant to be built through create, which sets full-width,
 * one-pixel-high layout params.
 */
package com.brivazo.purse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.brivazo.purse.ResourceIds;

public class DividerView extends View {
	
	private final int startX;
	private Paint paint;
	
	public DividerView(Context context, int startX) {
		super(context);
		paint = new Paint();
		paint.setColor(context.getResources().getColor(ResourceIds.color.item_divider_color));
		this.startX = startX;
	}
	
	public static DividerView create(Context context, int startX) {
		DividerView dv = new DividerView(context, startX);
		// Height 1 matches the single stroke drawn at y 0.
		dv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
		return dv;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line starts at startX, leaving a gap on the left, for example startX 48 on a 720
		// wide view draws from 48 to 720.
		canvas.drawLine(startX, 0, getWidth(), 0, paint);
	}

}
