/*
 * Draws a downward-pointing equilateral triangle in one of three modes. Setting a level switches
 * to LEVEL mode and traces the outline edge by edge in proportion to the level. startAnimation
 * switches to ANIM: for the first 300ms the outline shrinks while a filled inner triangle grows to
 * meet it. After that, the filled arrow slides along the drawable and spins a full turn every
 * 600ms. In ANIM mode draw invalidates itself every frame, so it keeps redrawing until
 * stopAnimation sets NONE. All geometry comes from the padding and the lazily cached 30x80dp
 * intrinsic size.
 */
package com.garvebex.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.brivazo.hotpatch.BreakPreverified;

import java.lang.ref.WeakReference;

/**
 * Draws a triangle outline according to the level, then an animation of
 * shrinking triangles and a moving, rotating arrow. The state is kept in {@link DrawMode}.
 */

public class RefreshArrowDrawable extends Drawable implements Drawable.Callback {
    // 绘制线条的默认颜色
    private int mColor;
    // 绘制线条的内边距
    private android.graphics.Rect padding;
    // 绘制图形的宽
    private int mWidth;
    // 绘制图形的高
    private int mHeight;
    // Paint 用于绘制活跃状态的 SVG
    private Paint levelPaint;
    // Paint 用于绘制动画状态的 SVG
    private Paint animPaint;
    // path 用于绘制活跃状态的 SVG
    private Path levelPath;
    // path 用于绘制分解成的箭头
    private Path arrowPath;

    private static final float STEP_RATIO = 1 / 3f;// 总宽度被分割成 3 份
    private static final float TRIANGLE_HEIGHT_RATIO = (float) (Math.sqrt(3) / 2); // 正三解形高度公式
    /**
     * Bounds of Android's drawable level range; onLevelChange clamps into it.
     */
    public static final int MAX_LEVEL = 10000;
    public static final int MIN_LEVEL = 0;
    private DrawMode mode;
    private WeakReference<Context> contextRef;
    /**
     * Last clamped level; at 0, drawLevel draws nothing.
     */
    private int level;
    /**
     * Wall-clock ms when ANIM mode began; every frame measures its progress from here, and
     * stopAnimation sets -1.
     */
    private long startTime;
    private static final int ANIM_DELAY = 300;
    private static final int ANIM_DURATION = 300;
    private static final int ROTATE_ANGLE = 180;
    private enum DrawMode {
        LEVEL, ANIM, NONE;

        DrawMode() {
            // Never runs; only references BreakPreverified.
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

    public RefreshArrowDrawable(Context context) {
        // Never runs; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.mColor = Color.argb(0xff, 0xfb, 0x30, 0x73);
        this.mode = DrawMode.NONE;
        this.contextRef = new WeakReference<>(context);
        this.levelPaint = new Paint();
        this.animPaint = new Paint();
        this.levelPath = new Path();
        this.arrowPath = new Path();
        // Example at density 2: top padding 40px and side padding 6px, leaving availW = 60 - 12 =
        // 48px of the 30dp width.
        int mergin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                contextRef.get().getResources().getDisplayMetrics());
        int sideMergin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                contextRef.get().getResources().getDisplayMetrics());
        // padding 的作用是留出绘制地方
        this.padding = new android.graphics.Rect(sideMergin, mergin, sideMergin, 0);

        setupLevelPaint(levelPaint);
        setupAnimPaint(animPaint);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback cb = getCallback();
        if (cb != null) {
            cb.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback cb = getCallback();
        if (cb != null) {
            cb.unscheduleDrawable(this, what);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 不需要绘制
        if (mode == DrawMode.NONE) {
            return;
        } else if (mode == DrawMode.LEVEL) { // 按照 level 等级绘制图形
            drawLevel(canvas);
        } else if (mode == DrawMode.ANIM) { // 绘制动画：先缩小三角形，再移动并旋转箭头
            drawAnim(canvas);
            drawRotatingArrow(canvas);
            // Requests another frame every time, so the animation runs until the mode changes.
            invalidateSelf();
        }
    }

    /**
     * A full level maps to availW*3, the total length of three edges. Example with availW 48 and
     * level 5000: sliceCount 72, part 1, partLevel 0.5, so the top edge is drawn whole and the
     * right edge half way. Level 10000 gives part 3 and partLevel 0, a closed triangle.
     */
    private void drawLevel(Canvas canvas) {
        // level 为 0 不需要进行绘制
        if (level == 0) {
            return;
        }
        // 左侧边距 + 右侧边距 = 水平内边距
        final int paddingW = padding.left + padding.right;
        // 最左侧的 X 轴坐标其实就是左侧边距
        final int originX = padding.left;
        // 最顶端的 Y 轴坐标其实就是上侧边距
        final int originY = padding.top;
        // 控件的宽减去水平内边距
        final int availW = getIntrinsicWidth() - paddingW;
        // 将 level 等级转换到宽维度上，计算被分割的数量
        int sliceCount = (int) (level / (float) MAX_LEVEL * (availW * 3));
        // 将宽维度切割成 3 等份，level 落在第几份上
        final int part = sliceCount / availW;
        // 计算最后一块切片的绘制百分比
        final float partLevel = (sliceCount - part * availW) / (float) availW;
        // 重置
        levelPath.reset();
        // 绘制切片
        // 例如 1/3 的百分比，这个百分比对应的宽度恰好为 availW
        for (int i = 0; i < part; i++) {
            // Edges must be added in order 1, 2, 3, because edges 2 and 3 continue from the point
            // where the previous edge ended.
            addTriangleEdge(originX, originY, i + 1, availW, levelPath);
        }
        // 最后一个切片
        if (partLevel > 0) {
            // 判断最后是第几个切片
            switch (part + 1) {
                // 第一块 level 要绘制到对应的比例
                case 1:
                    // The partial edge starts its own subpath with moveTo, so it does not depend
                    // on where the full edges ended.
                    levelPath.moveTo(originX, originY);
                    levelPath.lineTo(originX + availW * partLevel, originY);
                    break;
                // 第二块
                case 2:
                    // Runs from the top-right corner toward the apex; with availW 48 and partLevel
                    // 0.5 it reaches (originX + 36, originY + 20.8).
                    levelPath.moveTo(originX + availW, originY);
                    levelPath.lineTo(originX + availW - (availW * partLevel) / 2, originY
                            + availW * partLevel * TRIANGLE_HEIGHT_RATIO);
                    break;
                // 第三块
                case 3:
                    // Runs from the apex back toward the origin and reaches it at partLevel 1.
                    levelPath.moveTo(originX + availW / 2, originY + availW * TRIANGLE_HEIGHT_RATIO);
                    levelPath.lineTo(originX + (availW - availW * partLevel) / 2, originY
                            + (availW - availW * partLevel) * TRIANGLE_HEIGHT_RATIO);
                    break;
                default:
                    break;
            }
        }
        canvas.drawPath(levelPath, levelPaint);
    }

    private void drawAnim(Canvas canvas) {
        final float timeDelta = System.currentTimeMillis() - startTime;
        // Only the first ANIM_DELAY ms are drawn here, and drawRotatingArrow takes over
        // afterwards; at exactly 300ms both draw.
        if (timeDelta > ANIM_DELAY) {
            return;
        }
        final float interpolatedTime = timeDelta / ANIM_DELAY;
        final int paddingW = padding.left + padding.right;
        final int originX = padding.left;
        final int originY = padding.top;
        final int availW = getIntrinsicWidth() - paddingW;
        // 计算左侧的大小
        float stepRatioLeft = 1.0f - interpolatedTime * STEP_RATIO;
        // The outline's side shrinks from availW to 2/3 availW. Shifting its origin by half the
        // removed width and height keeps it centred; e.g. availW 48 at t 0.5 removes 8, leaving a
        // side of 40.
        int leftLength = (int) (availW * (1 - stepRatioLeft));
        int leftHeight = (int) (availW * (1 - stepRatioLeft) * TRIANGLE_HEIGHT_RATIO);
        int leftOriginX = leftLength / 2 + originX;
        int leftOriginY = leftHeight / 2 + originY;
        buildTriangle(leftOriginX, leftOriginY, availW - leftLength, levelPath);
        canvas.drawPath(levelPath, levelPaint);
        // 计算右侧的大小
        float stepRatioRight = 0.3333333f + interpolatedTime * STEP_RATIO;
        // The filled triangle's side grows from availW/3 to 2/3 availW, e.g. 24 at t 0.5, so both
        // triangles are 32 when the phase ends.
        int rightLength = (int) (availW * (1 - stepRatioRight));
        int rightHeight = (int) (availW * (1 - stepRatioRight) * TRIANGLE_HEIGHT_RATIO);
        int rightOriginX = originX + rightLength / 2;
        int rightOriginY = rightHeight / 2 + originY;
        buildTriangle(rightOriginX, rightOriginY, availW - rightLength, arrowPath);
        canvas.drawPath(arrowPath, animPaint);
    }

    private void drawRotatingArrow(Canvas canvas) {
        final float timeDelta = System.currentTimeMillis() - startTime;
        if (timeDelta < ANIM_DELAY) {
            return;
        }
        final float delta = timeDelta - ANIM_DELAY;
        final float totalRotateTime = 600;
        // In the first half of each 600ms cycle endY grows from 0 to maxLen; in the second half it
        // falls back. Both branches give delta modulo 300 as rotateTime.
        final boolean isUp = (delta % totalRotateTime) <= totalRotateTime / 2;
        final float rotateTime = isUp ? delta % (totalRotateTime / 2) : (delta % (totalRotateTime / 2)) % (totalRotateTime / 2);
        final int paddingW = padding.left + padding.right;
        final int paddingH = padding.top + padding.bottom;
        final int originX = padding.left;
        final int originY = padding.top;
        // 控件的宽减去水平内边距
        final int availW = getIntrinsicWidth() - paddingW;
        // 箭头的前端顶点
        int startX = (int) (originX + (availW * STEP_RATIO) / 2);
        // Start point and the 2/3 availW size match the final shrink frame, so the hand-over shows
        // no jump. Example at density 2: maxLen = 160 - 40 - 41 = 79. At delta 450 the second half
        // applies, giving rotateTime 150, endY = (int)(78.4 - 39.5) = 38, and angle 90 + 180 = 270
        // degrees.
        int startY = (int) (availW * STEP_RATIO * TRIANGLE_HEIGHT_RATIO) / 2 + originY;
        // 箭头最大可移动距离 = 控件高度 - 控件外框度 - 箭头所占高度
        final int maxLen = getIntrinsicHeight() - paddingH - (int) (availW * TRIANGLE_HEIGHT_RATIO);
        // 实际箭头移动距离 = 箭头最大可移动距离 * 百分比
        final int endY = isUp ? (int) (maxLen * (rotateTime / (totalRotateTime / 2))) : (int) (getIntrinsicHeight()
                - paddingH - (availW * TRIANGLE_HEIGHT_RATIO) - maxLen * (rotateTime / (totalRotateTime / 2)));
        // 计算当前的角度
        final int angle = (int) ((rotateTime / (totalRotateTime / 2)) * (ROTATE_ANGLE));
        // 绘制箭头
        buildTriangle(startX, startY + endY, (int) (0.6666666f * availW), arrowPath);
        // The pivot is the triangle's horizontal centre and, after endY is added, half-way between
        // its top edge and apex, so the arrow spins in place while it moves.
        float pivotX = getIntrinsicWidth() / 2;
        // 旋转中心在整个三角形高度的一半处
        float pivotY = availW * TRIANGLE_HEIGHT_RATIO / 2 + originY;
        // 旋转画布
        canvas.save();
        // 箭头旋转的中心点随箭头在 Y 轴移动，X 轴不变
        canvas.rotate(angle + (isUp ? 0 : ROTATE_ANGLE), pivotX, pivotY + endY);
        canvas.drawPath(arrowPath, animPaint);
        canvas.restore();
    }

    private void setupLevelPaint(Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);
        // The outline is stroked 1dp wide, while the anim paint fills.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, contextRef.get().getResources()
                .getDisplayMetrics()));
    }

    private void setupAnimPaint(Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
    }

    // 按 part (1..3) 向 path 添加三角形的一条边，availW 为边长
    private void addTriangleEdge(int originX, int originY, int part, int availW, Path path) {
        // Only edge 1 calls moveTo. Edge 2 ends at the apex, about 0.866 availW below the top.
        switch (part) {
            case 1: // Top.
                path.moveTo(originX, originY);
                path.lineTo(originX + availW, originY);
                break;
            case 2: // Right.
                path.lineTo(originX + (availW / 2), originY + availW * TRIANGLE_HEIGHT_RATIO);
                break;
            case 3: // Go home.
                path.lineTo(originX, originY);
                // close ends the subpath, so the stroke joins at the origin corner.
                path.close();
                break;
            default:
                break;
        }
    }

    /**
     * The part argument is used as the side length; edges 1, 2 and 3 in order give a closed
     * triangle whose top-left corner is the origin.
     */
    private void buildTriangle(int origin_x, int origin_y, int part, Path dst) {
        // Clear the path.
        dst.reset();
        // Top edge.
        addTriangleEdge(origin_x, origin_y, 1, part, dst);
        // Right edge.
        addTriangleEdge(origin_x, origin_y, 2, part, dst);
        // Bottom edge.
        addTriangleEdge(origin_x, origin_y, 3, part, dst);

    }

    @Override
    protected boolean onLevelChange(int l) {
        // Clamps into 0..10000, e.g. 12000 becomes 10000, and switches to LEVEL even in the middle
        // of an animation.
        if (l > MAX_LEVEL) {
            l = MAX_LEVEL;
        } else if (l < MIN_LEVEL) {
            l = MIN_LEVEL;
        }
        level = l;
        mode = DrawMode.LEVEL; // 更新绘制模式
        invalidateSelf();
        return super.onLevelChange(l);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // 返回绘制用的内边距
        padding.set(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        // 默认宽 30dp
        if (mWidth == 0) {
            // Computed on first use and cached, with 0 meaning not yet computed; the height below
            // works the same way, e.g. 160px at density 2.
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, contextRef.get().getResources().getDisplayMetrics());
        }
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        if (mHeight == 0) {
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, contextRef.get().getResources().getDisplayMetrics());
        }
        return mHeight;
    }


    public void startAnimation() {
        // Repeated calls while animating keep the original startTime, so the timeline does not
        // restart.
        if (mode != DrawMode.ANIM) {
            this.startTime = System.currentTimeMillis();
            this.mode = DrawMode.ANIM;
            invalidateSelf();
        }
    }

    public void stopAnimation() {
        if (mode != DrawMode.NONE) {
            // NONE makes draw return at once, which also ends the self-invalidating loop.
            this.startTime = -1;
            this.mode = DrawMode.NONE;
            invalidateSelf();
        }
    }
}
