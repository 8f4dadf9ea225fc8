/*
 * Android Animation that swaps two views with a 3D turn: a Camera rotates the frame about one axis
 * while translating along another by a sine curve that peaks halfway, and at the halfway point
 * fromView is hidden and toView shown. The Camera is created in initialize, which the animation
 * framework calls before applyTransformation. Defaults are 500 ms, accelerate-decelerate and
 * fill-after; callers may change axes, timing and direction before starting.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 3D翻转
 */

public class FlipAnimation extends Animation {

    public static final int AXIS_X = 1;
    public static final int AXIS_Y = 2;
    public static final int AXIS_Z = 3;

    /**
     * Peak camera offset, reached at mid-animation where sin(π·t) is 1.
     */
    public static final float TRANSLATE_DISTANCE = 400f;
    private final float centerX;
    private final float centerY;
    private Camera camera;

    private View fromView;
    private View toView;
    private boolean forward = true;
    private int rotateAxis = AXIS_X;
    private int translateAxis = AXIS_Z;
    /**
     * Keeps the visibility swap to a single time although applyTransformation runs every frame.
     */
    private boolean swapped;

    public FlipAnimation(View fromView, View toView, int centerX, int centerY) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        this.fromView = fromView;
        this.toView = toView;
        this.centerX = centerX;
        this.centerY = centerY;

        setDuration(500);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public int getRotateAxis() {
        return rotateAxis;
    }

    public void setRotateAxis(int rotateAxis) {
        this.rotateAxis = rotateAxis;
    }

    public int getTranslateAxis() {
        return translateAxis;
    }

    public void setTranslateAxis(int translateAxis) {
        this.translateAxis = translateAxis;
    }

    /**
     * The default direction negates the angle; after reverse() it stays positive, so the card
     * turns the other way.
     */
    public void reverse() {
        forward = false;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        double radius = interpolatedTime * Math.PI;
        float degree = 180.0f * interpolatedTime;

        // The angle runs 0→90 in the first half, then is shifted by −180 so it runs −90→0: the
        // incoming view appears edge-on and settles flat instead of showing mirrored. E.g. t=0.75
        // gives 135−180 = −45.
        if (interpolatedTime >= 0.5f) {
            degree -= 180.f;
            if (!swapped) {
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
                swapped = true;
            }
        }

        if (forward) {
            degree = -degree;
        }

        // save/restore keep Camera state from accumulating across frames.
        camera.save();

        switch (translateAxis) {
            case AXIS_X:
                camera.translate((float) (TRANSLATE_DISTANCE * Math.sin(radius)), 0, 0);
                break;
            case AXIS_Y:
                camera.translate(0, (float) (TRANSLATE_DISTANCE * Math.sin(radius)), 0);
                break;
            case AXIS_Z:
                camera.translate(0, 0, (float) (TRANSLATE_DISTANCE * Math.sin(radius)));
                break;
        }

        switch (rotateAxis) {
            case AXIS_X:
                camera.rotateX(degree);
                break;
            case AXIS_Y:
                camera.rotateY(degree);
                break;
            case AXIS_Z:
                camera.rotateZ(degree);
                break;
        }

        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to (centerX, centerY) so the turn happens about the centre instead of
        // the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
