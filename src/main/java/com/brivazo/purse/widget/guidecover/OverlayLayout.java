/*
 * Full-screen FrameLayout that paints one tint color over whatever lies beneath it. At
 * construction it allocates a screen-sized ARGB_8888 bitmap with its own canvas. Each onDraw
 * clears that bitmap, fills it with the overlay color and copies it onto the view's canvas at the
 * origin. Detaching from the window releases the bitmap, and cleanUp removes the view from its
 * current parent.
 */
package com.brivazo.purse.widget.guidecover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixronex.utils.ScreenTools;

public class OverlayLayout extends FrameLayout
{
    // Temp canvas and bitmap used to draw the overlay
    private Canvas mEraserCanvas;
    private Bitmap mEraserBitmap;
    private int mOverlayColor = 0xdd000000;
    private Context mCtx;

    public OverlayLayout(Context context)
    {
        this(context,Color.parseColor("#dd000000"));
    }

    public OverlayLayout( Context context , int overlayColor )
    {
        super(context);
        mCtx = context;
        mOverlayColor = overlayColor;
        init();
    }

    private void init()
    {
        // A FrameLayout skips onDraw by default; clearing this flag makes the tint get drawn.
        setWillNotDraw(false);

        int screenWidth = ScreenTools.instance(mCtx).getScreenWidth();
        int screenHeight = ScreenTools.instance(mCtx).getScreenHeight();

        // The bitmap takes four bytes per pixel, so a 1080x1920 screen costs 8,294,400 bytes.
        mEraserBitmap = Bitmap.createBitmap(screenWidth,screenHeight, Bitmap.Config.ARGB_8888);
        mEraserCanvas = new Canvas(mEraserBitmap);
    }

    protected void cleanUp() {
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(OverlayLayout.this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        mEraserCanvas.setBitmap(null);
        mEraserBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The bitmap is cleared first because drawColor blends over existing pixels; without this
        // the translucent tint would darken on every redraw.
        mEraserBitmap.eraseColor(Color.TRANSPARENT);
        mEraserCanvas.drawColor(mOverlayColor);
        canvas.drawBitmap(mEraserBitmap,0,0,null);
    }
}
