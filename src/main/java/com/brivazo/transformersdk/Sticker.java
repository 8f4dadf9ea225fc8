/*
 * A bitmap sticker view that a user can drag, scale, rotate, flip and close on a Stage with touch
 * handles drawn at the corners of its content. setupSticker sizes the content from the bitmap and
 * the stage boundary, adds it to the stage centred, and replays saved translate, scale, rotation
 * and flip through applyTransform. A drag or a pull on the bottom-right handle moves through
 * dragBy, scaleTo and rotateTo. These methods resize the layout params and recompute four hit
 * rectangles at the rotated content corners, which onTouchEvent then tests. dispatchDraw rotates
 * and flips the canvas to match, and saveData writes the state back as fractions of the container.
 */
package com.brivazo.transformersdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.transformersdk.data.StickerData;
import com.brivazo.transformersdk.util.GeometryUtil;

public class Sticker extends Spirit {

    private static final int MIN_CONTAINER_SIZE = 3;
    private static final int HANDLE_SIZE_DP = 28;
    /**
     * Static but refilled from each new instance's context in init.
     */
    private static int TOUCH_SLOP;
    private static int STROKE_WIDTH_DP = 2;
    private static int BORDER_COLOR = Color.parseColor("#ccffffff");

    private Matrix matrix;

    /**
     * When true, dragBy keeps the centre inside the stage boundary and scaleTo caps the scale at
     * maxScale.
     */
    private boolean constrainToBounds = true;

    private Drawable transformBackground;
    private Drawable closeBackground;
    private Drawable flipBackground;
    private Rect closeBounds;
    private Rect transformBounds;
    private Rect flipBounds;

    private Paint borderPaint;
    private float maxScale;
    private float minScale;
    private View contentView;
    private RectF contentBounds;
    /**
     * Hit rectangles in this view's coordinates, recomputed by updateHandleRects, rotateTo and
     * flip; onTouchEvent tests against these, not against the drawn bounds.
     */
    private RectF transformHandleRect;
    private RectF closeHandleRect;
    private RectF flipHandleRect;
    private RectF cornerHandleRect;
    private StickerData stickerData;

    /**
     * Baselines fixed by the current layout size: transformAngle is the angle the transform handle
     * starts at and transformScale is its distance from the centre at scale 1.
     */
    private float transformAngle;
    private float transformScale;
    private float scale = 1f;
    private float rotation;
    private TouchAction currentAction;
    private boolean flipped;
    private int strokeWidth;
    private int handleSize;
    private int contentWidth;
    private int contentHeight;
    private int centerX;
    private int centerY;
    private TouchAction lastAction;
    private boolean globalOperationActive;

    enum TouchAction {
        DRAG, TRANSFORM, CLOSE, HFLIP;

        TouchAction() {
            // Hotpatch instrumentation; never runs.
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Recorded on ACTION_DOWN after changeEditState(true), so it reads the edit state the gesture
     * begins with.
     */
    private boolean wasInEditOnDown = false;

    public Sticker(Context context) {
        this(context, null);
        // Hotpatch instrumentation; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public Sticker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Sticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        matrix = new Matrix();

        handleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HANDLE_SIZE_DP,
                getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                getResources().getDisplayMetrics());
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(BORDER_COLOR);

        // Touch slop is the distance a finger must move before onTouchEvent treats the motion as a
        // drag.
        TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Without attributes, or for any handle drawable the attributes leave unset, the built-in
        // resource ids are used.
        if(attrs == null) {
            setTransformBackground(2130838511);
            setCloseBackground(2130837589);
            setFlipBackground(2130838498);
        }
        else {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.Sticker);
            transformBackground = ta.getDrawable(R.styleable.Sticker_sticker_transform_background);
            if(transformBackground == null) {
                setTransformBackground(2130838511);
            }
            closeBackground = ta.getDrawable(R.styleable.Sticker_sticker_close_background);
            if(closeBackground == null) {
                setCloseBackground(2130837589);
            }
            flipBackground = ta.getDrawable(R.styleable.Sticker_sticker_hflip_background);
            if(flipBackground == null) {
                setFlipBackground(2130838498);
            }
            ta.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        // Rotates and flips around the centre given by the layout params, which rotateTo and flip
        // keep equal to the container size.
        canvas.rotate(rotation, lp.width >> 1, lp.height >> 1);
        if (flipped) {
            canvas.scale(-1, 1, lp.width >> 1, lp.height >> 1);
        }
        super.dispatchDraw(canvas);
        // Undoes the flip after the children are drawn so the border and handle icons are never
        // mirrored; the rotation stays, so they follow the content.
        if(flipped) {
            canvas.scale(-1, 1, lp.width >> 1, lp.height >> 1);
        }
        if(mInEdit) {

            // Border and handles sit on the content view's edges in the rotated frame: close at
            // top-left, transform at bottom-right, flip at top-right, each handleSize square and
            // centred on the corner.
            int l = contentView.getLeft();
            int t = contentView.getTop();
            int r = contentView.getRight();
            int b = contentView.getBottom();
            canvas.drawRect(l, t, r, b, borderPaint);

            if(closeBounds == null) {
                closeBounds = new Rect();
            }
            closeBounds.left = l - (handleSize >> 1);
            closeBounds.top = t - (handleSize >> 1);
            closeBounds.right = l + (handleSize >> 1);
            closeBounds.bottom = t + (handleSize >> 1);
            closeBackground.setBounds(closeBounds);
            closeBackground.draw(canvas);

            if(transformBounds == null) {
                transformBounds = new Rect();
            }
            transformBounds.left= r - (handleSize >> 1);
            transformBounds.top = b - (handleSize >> 1);
            transformBounds.right = r + (handleSize >> 1);
            transformBounds.bottom = b + (handleSize >> 1);
            transformBackground.setBounds(transformBounds);
            transformBackground.draw(canvas);

            if(flipBounds == null) {
                flipBounds = new Rect();
            }
            flipBounds.left = r - (handleSize >> 1);
            flipBounds.top = t - (handleSize >> 1);
            flipBounds.right = r + (handleSize >> 1);
            flipBounds.bottom = t + (handleSize >> 1);
            flipBackground.setBounds(flipBounds);
            flipBackground.draw(canvas);
        }
    }

    void setupSticker(Stage stage, Bitmap b, StickerData stickerData, boolean inTemplateEdit) {
        if (b == null) {
            Log.w("Sticker.java", "Empty sticker bitmap, quick return!");
            return;
        } else if (stage == null) {
            Log.w("Sticker.java", "Empty stage view, quick return!");
            return;
        }

        // Sets the edit flag directly rather than through changeEditState, so no listener fires
        // and the stage does not select the sticker during setup.
        mInEdit = inTemplateEdit;
        this.stickerData = stickerData;
        // The boundary must be set before computeContentSize, which reads it.
        mContainerBoundary = stage.getBoundary();
        mStage = stage;

        int[] contentSize = computeContentSize(b);
        contentView = createContentView(b, contentSize);
        updateContentSize(contentSize);
        addView(contentView);

        // The container is one handleSize larger than the content, which leaves half a handle of
        // room on each side for the corner icons.
        int width = contentSize[0] + handleSize;
        int height = contentSize[1] + handleSize;

        // Layout params must exist before stage.addView; the gravity is CENTER, so the sticker
        // starts at the middle of the stage.
        updateLayoutParams(width, height);
        stage.addView(this);

        updateHandleRects(width, height);
        updateScaleLimits(width, height);

        //updating center of the picture
        centerX = mContainerBoundary.width() >> 1;
        centerY = mContainerBoundary.height() >> 1;

        updateContentBounds(contentSize);
        updateTransformAngle(width, height);

        // Apply restored translate/rotate/scale data
        int translateX = (int)(stickerData.translateX * mContainerBoundary.width());
        // Saved translation is stored as a fraction of the container size; for example 0.25 on a
        // 600-pixel-wide boundary gives 150 pixels.
        int translateY = (int)(stickerData.translateY * mContainerBoundary.height());
        float scale = stickerData.scale;
        float rotation = stickerData.degree;
        boolean flip = stickerData.isHFlipped;
        applyTransform(translateX, translateY, scale, rotation, flip);
    }

    /**
     * Order matters: rotateTo reads the scale field that scaleTo has just set, and flip toggles
     * rather than sets, so it runs only when the flag is true.
     */
    private void applyTransform(int translateX, int translateY, float scale, float rotation,
                                boolean flip) {
        dragBy(translateX, translateY);
        // A maxScale below 1 means even the starting size does not fit, so the saved scale is
        // replaced by the fitting one.
        if(maxScale < 1f) {
            // Sticker is too large for the container
            scaleTo(maxScale);
        }
        else {
            scaleTo(scale);
        }
        rotateTo(rotation);

        if(flip) {
            flip();
        }
    }

    /**
     * The points passed are the bottom-right corner, the right-edge midpoint and the centre. The
     * result is the baseline that getRotationAngle works from during a transform gesture.
     */
    private void updateTransformAngle(int width, int height) {
        transformAngle = GeometryUtil.angleBetween(new float[] {
                        width, height}, new float[] {width, height / 2},
                width / 2, height / 2);
    }

    private void updateContentBounds(int[] contentSize) {
        contentBounds = new RectF(0, 0, contentSize[0], contentSize[1]);
    }

    /**
     * minScale comes from a handle-sized box against the container size and maxScale from fitting
     * the container into the stage boundary. transformScale is the distance from the centre to the
     * transform handle centre; with a 328x178 container and 28-pixel handles that is from (164,89)
     * to (314,164), about 167.7.
     */
    private void updateScaleLimits(int width, int height) {
        minScale = GeometryUtil.computeScale(handleSize, handleSize, handleSize, handleSize,
                width, height);

        maxScale = GeometryUtil.fitScale(width, height, mContainerBoundary.width(),
                mContainerBoundary.height());
        transformScale = GeometryUtil.distance(width >> 1, height >> 1, width - (handleSize >> 1),
                height - (handleSize >> 1));
    }

    /**
     * Corner squares of handleSize in the unrotated container: close top-left, transform
     * bottom-right, flip top-right, and an unnamed fourth at bottom-left that isRotationGesture
     * uses.
     */
    private void updateHandleRects(int width, int height) {
        closeHandleRect = new RectF(0, 0, handleSize, handleSize);
        transformHandleRect = new RectF(width - handleSize, height - handleSize, width, height);
        flipHandleRect = new RectF(transformHandleRect.left, closeHandleRect.top,
                transformHandleRect.right, closeHandleRect.bottom);
        cornerHandleRect = new RectF(closeHandleRect.left, transformHandleRect.top,
                closeHandleRect.right, transformHandleRect.bottom);
    }

    private void updateLayoutParams(int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
    }

    private void updateContentSize(int[] contentSize) {
        contentWidth = contentSize[0];
        contentHeight = contentSize[1];
    }

    /**
     * Halves the bitmap's pixel size, then converts that number from dp to pixels for this
     * display.
     */
    protected int[] computeContentSize(Bitmap b) {
        // Transform sticker resource/file from pixel to dp.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, b.getWidth() >> 1,
                getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, b.getHeight() >> 1,
                getResources().getDisplayMetrics());

        // Fit the width to a third of the container, keeping the aspect ratio.
        if(mContainerBoundary.width() >= MIN_CONTAINER_SIZE &&
                mContainerBoundary.height() >= MIN_CONTAINER_SIZE ) {
            // Integer math; for a 900-pixel-wide boundary and a 200x100 result the height becomes
            // 100*300/200 = 150 and the width 300. When either boundary side is under 3 the
            // density-scaled size is kept.
            h = (h * (mContainerBoundary.width() / MIN_CONTAINER_SIZE)) / w;
            w = mContainerBoundary.width() / MIN_CONTAINER_SIZE;
        }
        return new int[] {w, h};
    }

    /**
     * FIT_XY stretches the bitmap to exactly the computed size, and CENTER_IN_PARENT keeps it
     * centred as the container grows around it.
     */
    protected View createContentView(Bitmap b, int[] contentSize) {
        int w = contentSize[0];
        int h = contentSize[1];

        ImageView child = new ImageView(getContext());
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(w, h);
        contentLp.addRule(CENTER_IN_PARENT);
        child.setLayoutParams(contentLp);
        child.setScaleType(ImageView.ScaleType.FIT_XY);
        child.setImageBitmap(b);

        return child;
    }

    /**
     * Re-runs setup's sizing steps for a new content size, then reapplies the current scale and
     * rotation. It passes false for flip so the existing flipped state is left as it is.
     */
    protected void onContentSizeChanged(int[] contentSize) {
        if(contentView != null) {
            updateContentSize(contentSize);

            int width = contentSize[0] + handleSize;
            int height = contentSize[1] + handleSize;

            updateLayoutParams(width, height);
            updateHandleRects(width, height);
            updateScaleLimits(width, height);
            updateContentBounds(contentSize);
            updateTransformAngle(width, height);

            applyTransform(0, 0, scale, rotation, false);

            requestLayout();
            invalidate();
        }
    }

    @Override
    public void dragBy(int dx, int dy) {
        super.dragBy(dx, dy);

        // Uses the centre in the boundary's coordinates: half the boundary size plus the
        // translation so far.
        int currentX = (int) (centerX + getTranslationX());
        int currentY = (int) (centerY + getTranslationY());

        // Each axis is clipped so the centre stops on the boundary edge; with the centre at x 40,
        // a left edge at 0 and dx -100, dx becomes -40.
        if(constrainToBounds) {

            if(dx < 0 ) {
                if(currentX + dx < mContainerBoundary.left) {
                    dx = mContainerBoundary.left - currentX;
                }
            }
            else {
                if(currentX + dx > mContainerBoundary.right) {
                    dx = mContainerBoundary.right - currentX;
                }
            }

            if(dy < 0) {
                if(currentY + dy < mContainerBoundary.top) {
                    dy = mContainerBoundary.top - currentY;
                }
            }
            else {
                if(currentY + dy > mContainerBoundary.bottom) {
                    dy = mContainerBoundary.bottom - currentY;
                }
            }
        }

        // Moving the view shifts its local coordinates with it, so onTouchEvent can keep measuring
        // from the original down point.
        setTranslationX(getTranslationX() + dx);
        setTranslationY(getTranslationY() + dy);
    }

    @Override
    public void scaleTo(float s) {
        super.scaleTo(s);

        // The upper cap applies only while constrainToBounds is true; minScale applies whenever
        // the value is not at or above maxScale.
        if(s >= maxScale) {
            if(constrainToBounds) {
                s = maxScale;
            }
        }
        else if(s <= minScale) {
            s = minScale;
        }
        scale = s;


        // Sizes come from the unscaled content size, so the scale is absolute rather than
        // cumulative.
        int widthScale = (int) (contentWidth * s);
        int heightScale = (int) (contentHeight * s);

        // Grow the container by the content's size change
        ViewGroup.LayoutParams contentLp = contentView.getLayoutParams();
        // The container grows by the same amount as the content; content 300 wide going from scale
        // 1 to 1.5 becomes 450 and the container grows by 150.
        ViewGroup.LayoutParams ownLp = getLayoutParams();
        ownLp.width += widthScale - contentLp.width;
        ownLp.height += heightScale - contentLp.height;
        contentLp.width = widthScale;
        contentLp.height = heightScale;

        requestLayout();
    }

    @Override
    public void rotateTo(float rotation) {
        super.rotateTo(rotation);
        // The remainder keeps the stored angle between -360 and 360, and dispatchDraw applies it
        // at draw time.
        this.rotation = rotation % 360f;

        ViewGroup.LayoutParams contentLp = contentView.getLayoutParams();
        int centerX = contentLp.width >> 1;
        int centerY = contentLp.height >> 1;
        // Maps the unscaled content bounds through the current scale and rotation to get the
        // axis-aligned box the rotated content needs.
        matrix.reset();
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(this.rotation, centerX, centerY);
        RectF rectF = new RectF();
        matrix.mapRect(rectF, contentBounds);

        // get new container size
        int width = (int) rectF.width() + handleSize;
        int height = (int) rectF.height() + handleSize;

        // get container size change
        int changedW = (width - contentLp.width) >> 1;
        // Half the difference between the new container and the content, used to shift each
        // rotated corner from content coordinates into container coordinates.
        int changedH = (height - contentLp.height) >> 1;

        // adjust all handle rect
        computeHandleRect(centerX, centerY, 0, 0, changedW, changedH, handleSize, handleSize,
                closeHandleRect);
        // Each handle is placed on the content corner it belongs to after rotation about the
        // content centre, matching where dispatchDraw draws it.
        computeHandleRect(centerX, centerY, contentLp.width, contentLp.height, changedW,
                changedH, handleSize, handleSize, transformHandleRect);
        computeHandleRect(centerX, centerY, contentLp.width, 0, changedW, changedH,
                handleSize, handleSize, flipHandleRect);
        computeHandleRect(centerX, centerY, 0, contentLp.height, changedW, changedH,
                handleSize, handleSize, cornerHandleRect);

        // The container is resized to the rotated box plus handleSize, replacing the size scaleTo
        // set.
        ViewGroup.LayoutParams ownLp = getLayoutParams();
        ownLp.width = width;
        ownLp.height = height;
        requestLayout();

        postInvalidate();
    }

    /**
     * Rotates the corner (x, y) about the centre by the current rotation, offsets it into the
     * container, and writes a handle-sized square around it into outRect.
     */
    private void computeHandleRect(int centerX, int centerY, int x, int y, int left, int top,
                                   int handleWidth, int handleHeight, RectF outRect) {
        float[] pts = GeometryUtil.rotatePoint(centerX, centerY, x, y, rotation);

        // map to container view
        pts[0] += left;
        pts[1] += top;

        outRect.left = pts[0] - (handleWidth >> 1);
        outRect.top = pts[1] - (handleHeight >> 1);
        outRect.right = pts[0] + (handleWidth >> 1);
        outRect.bottom = pts[1] + (handleHeight >> 1);
    }

    @Override
    public void flip() {
        super.flip();
        // Only the flag changes the drawing; the rest recomputes the same size and handle
        // rectangles as rotateTo with the current scale and rotation.
        flipped = !flipped;
        // flip's code is same as rotate's.
        ViewGroup.LayoutParams contentLp = contentView.getLayoutParams();
        int centerX = contentLp.width >> 1;
        int centerY = contentLp.height >> 1;
        matrix.reset();
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(rotation, centerX, centerY);
        RectF rectF = new RectF();
        matrix.mapRect(rectF, contentBounds);

        int width = (int) rectF.width() + handleSize;
        int height = (int) rectF.height() + handleSize;

        int changedW = (width - contentLp.width) >> 1;
        int changedH = (height - contentLp.height) >> 1;

        computeHandleRect(centerX, centerY, 0, 0, changedW, changedH, handleSize, handleSize,
                closeHandleRect);
        computeHandleRect(centerX, centerY, contentLp.width, contentLp.height, changedW,
                changedH, handleSize, handleSize, transformHandleRect);
        computeHandleRect(centerX, centerY, contentLp.width, 0, changedW, changedH,
                handleSize, handleSize, flipHandleRect);
        computeHandleRect(centerX, centerY, 0, contentLp.height, changedW, changedH,
                handleSize, handleSize, cornerHandleRect);

        ViewGroup.LayoutParams ownLp = getLayoutParams();
        ownLp.width = width;
        ownLp.height = height;
        requestLayout();

        postInvalidate();
    }

    @Override
    protected void onEditStateChange(boolean inEdit) {
        super.onEditStateChange(inEdit);
        // Redraws so the border and handles appear or disappear with the edit state.
        postInvalidate();
    }

    @Override
    public Object saveData() {
        stickerData.degree = rotation;
        stickerData.scale = scale;

        // Translation is stored as a fraction of the boundary, the inverse of what setupSticker
        // applies; 150 pixels on a 600-pixel boundary is saved as 0.25.
        stickerData.translateX = getTranslationX() / mContainerBoundary.width();
        stickerData.translateY = getTranslationY() / mContainerBoundary.height();
        stickerData.isHFlipped = flipped;

        return stickerData.clone();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not editable: fall back to the default handling
        if(!editable()) {
            return super.onTouchEvent(event);
        }

        boolean consumed = true;
        // Coordinates are in this view's local space; the canvas rotation in dispatchDraw does not
        // change them.
        int type = event.getAction();
        int curX  = (int) event.getX();
        int curY = (int) event.getY();

        switch (type) {
            case MotionEvent.ACTION_DOWN:
                mDownX = curX;
                mDownY = curY;

                // The transform handle is tested first, so it wins where handle rectangles
                // overlap; a down elsewhere leaves the action null until a move decides on a drag.
                if (transformHandleRect.contains(mDownX, mDownY)) {
                    currentAction = TouchAction.TRANSFORM;
                }
                else if (closeHandleRect.contains(mDownX, mDownY)) {
                    currentAction = TouchAction.CLOSE;
                }
                else if (flipHandleRect.contains(mDownX, mDownY)) {
                    currentAction = TouchAction.HFLIP;
                }

                // Called before entering edit mode; on a TRANSFORM down with no earlier action
                // this starts the global operation at once.
                updateOperationState();

                changeEditState(true);

                wasInEditOnDown = mInEdit;

                break;
            case MotionEvent.ACTION_UP:
                // A tap that became no gesture is reported as a click. Otherwise the up point
                // decides: ending inside the close rectangle removes the sticker and inside the
                // flip rectangle flips it, whatever gesture came before.
                if(currentAction == null && wasInEditOnDown) {
                    performClick();
                }
                else if (closeHandleRect.contains(curX, curY)) {
                    if(getParent() != null) {
                        mStage.removeSpirit(this);
                    }
                } else if (flipHandleRect.contains(curX, curY)) {
                    flip();
                }

                // Resetting here and on cancel ends the operation even if an up event is lost.
                mDownX  = mDownY = 0;
                endGlobalOperation();
                currentAction = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are from the down point, not the last move, because dragBy shifts the
                // view so the finger stays at the same local spot after each step.
                int dx = curX - mDownX;
                int dy = curY - mDownY;

                // A drag starts only once either axis reaches the touch slop and the down point lies
                // inside the handle quad.
                if (currentAction == null
                        && (Math.abs(dx) >= TOUCH_SLOP
                        || Math.abs(dy) >= TOUCH_SLOP)) {
                    // A drag starts only when the down point is inside the quad through the four
                    // handle centres, so touches in the padding around the content do not move it.
                    if(isRotationGesture()) {
                        currentAction = TouchAction.DRAG;
                    }
                }

                // Fires the global start on the first move that turns into DRAG.
                updateOperationState();

                if(currentAction == TouchAction.DRAG) {
                    dragBy(dx, dy);
                }
                else if(currentAction == TouchAction.TRANSFORM) {
                    // The centre comes from the measured size, the rotation centre that
                    // dispatchDraw uses once layout catches up.
                    int w = getMeasuredWidth();
                    int h = getMeasuredHeight();
                    int cx = w / 2;
                    int cy = h / 2;

                    // Scale comes from the finger's distance to the centre against transformScale,
                    // and rotation from its angle against transformAngle, so one handle does both.
                    float curTransformScale = GeometryUtil.scaledDistance(cx, cy, curX, curY,
                            transformScale);
                    scaleTo(curTransformScale);

                    float curTransformRotate = GeometryUtil.getRotationAngle(cx, cy, curX, curY,
                            transformAngle);
                    rotateTo(curTransformRotate);
                }
                break;
            case MotionEvent.ACTION_CANCEL: {
                mDownX  = mDownY = 0;
                endGlobalOperation();
                currentAction = null;
            }
            break;
            default:
                break;
        }
        return consumed;
    }

    /**
     * Sends the end callback only if a start was actually sent, then clears lastAction so the next
     * gesture can start again.
     */
    private void endGlobalOperation() {
        if(globalOperationActive) {
            if(mOnGlobalOperationListener != null) {
                mOnGlobalOperationListener.onGlobalOperationEnd();
            }
            globalOperationActive = false;
        }
        lastAction = null;
    }

    /**
     * Sends the start callback once per gesture, on the first call whose action is DRAG or
     * TRANSFORM while lastAction is still null. globalOperationActive is set only when a listener
     * received it.
     */
    private void updateOperationState() {
        if((currentAction == TouchAction.DRAG
                || currentAction == TouchAction.TRANSFORM)) {
            if(lastAction == null) {
                if(mOnGlobalOperationListener != null) {
                    mOnGlobalOperationListener.onGlobalOperationStart();
                    globalOperationActive = true;
                }
            }
        }
        lastAction = currentAction;
    }

    /**
     * Builds the quad from the centres of the four handle rectangles in corner order: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private boolean isRotationGesture() {
        float[] p1 = new float[] {closeHandleRect.left + (handleSize >> 1),
                closeHandleRect.top + (handleSize >> 1)};
        float[] p2 = new float[] {flipHandleRect.left + (handleSize >> 1),
                flipHandleRect.top + (handleSize >> 1)};
        float[] p3 = new float[] {transformHandleRect.left + (handleSize >> 1),
                transformHandleRect.top + (handleSize >> 1)};
        float[] p4 = new float[] {cornerHandleRect.left + (handleSize >> 1),
                cornerHandleRect.top + (handleSize >> 1)};

        float angle1 = GeometryUtil.angleBetween(p1, p2, mDownX, mDownY);
        float angle2 = GeometryUtil.angleBetween(p2, p3, mDownX, mDownY);
        float angle3 = GeometryUtil.angleBetween(p3, p4, mDownX, mDownY);
        float angle4 = GeometryUtil.angleBetween(p4, p1, mDownX, mDownY);

        // The down point lies inside the handle quad when the angles sum to 360
        float angle = angle1 + angle2 + angle3 + angle4;
        // The one-degree margin on each side absorbs float error in the sum.
        return angle >= 359 && angle <= 361;
    }

    protected StickerData getStickerData() {
        return stickerData;
    }

    /**
     * Null drawables and zero resource ids are ignored, so the current handle icon is kept.
     */
    public void setTransformBackground(Drawable transformBg) {
        if(transformBg != null) {
            transformBackground = transformBg;
            postInvalidate();
        }
    }

    public void setTransformBackground(int transformBgRes) {
        if(transformBgRes != 0) {
            transformBackground = getResources().getDrawable(transformBgRes);
            postInvalidate();
        }
    }

    public void setCloseBackground(Drawable closeBg) {
        if(closeBg != null) {
            closeBackground = closeBg;
            postInvalidate();
        }
    }

    public void setCloseBackground(int closeBgRes) {
        if(closeBgRes != 0) {
            closeBackground = getResources().getDrawable(closeBgRes);
            postInvalidate();
        }
    }

    public void setFlipBackground(Drawable flipBg) {
        if(flipBg != null) {
            flipBackground = flipBg;
            postInvalidate();
        }
    }

    public void setFlipBackground(int flipBgRes) {
        if(flipBgRes != 0) {
            flipBackground = getResources().getDrawable(flipBgRes);
            postInvalidate();
        }
    }

    /**
     * Type 1 gives a SignalSticker, type 2 a TextSticker, and any other value a plain Sticker.
     */
    public static Sticker create(StickerData sticker, Context context) {
        int type = sticker.type;
        return (type == 1) ? new SignalSticker(context) :
                (type == 2) ? new TextSticker(context) : new Sticker(context);
    }

    protected View getContentView() {
        return contentView;
    }

    /**
     * Turning this off lets dragBy move the centre past the boundary and scaleTo go above
     * maxScale.
     */
    protected void setConstrainToBounds(boolean constrainToBounds) {
        this.constrainToBounds = constrainToBounds;
    }

}
