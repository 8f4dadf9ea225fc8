/*
 * Draws and animates a two-state toggle: a rounded track whose color blends from gray to a tint, a
 * pale inner fill that shrinks away, and a knob that slides and stretches. Three floats,
 * innerBound, knobExpand and knobMove, hold the visual state. ObjectAnimators change them through
 * Property adapters, each setter invalidates, and onDraw turns the current values into rectangles
 * laid out in onMeasure. Touches go from onTouchEvent to a GestureDetector whose listener moves a
 * target state on taps and drags, while setOn and setChecked set it from code. A registered
 * listener hears when the reported state changes.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brivazo.hotpatch.BreakPreverified;

public class AnSwitch extends View {

    /**
     * This gray colors the track when off, and the track blends away from it toward the tint as
     * the knob moves. It is also the knob's outline color.
     */
    private final static int backgroundColor = 0xFFCCCCCC;
    private final static int foregroundColor = 0xFFEFEFEF;
    private final static long ANIMATION_DURATION = 300;
    private int strokeWidth;
    private int padding;
    // touch
    private GestureDetector gestureDetector;
    // draw rect
    private RectF knobRect;
    private RectF trackRect;
    private RectF tempRect;
    // controls bounds of track size (0 - smallest, 1 - largest)
    private float innerBound = 1;
    // values of expand knob on the press (0 - smallest, 1 - largest)
    private float knobExpand;
    /**
     * At 0 the knob sits at the left edge and the track is gray; at 1 the knob is at the right
     * edge and the track is fully tinted. onDraw uses this value as both the fraction of travel
     * and the color blend degree.
     */
    private float knobMove;
    /**
     * knobMaxWidth is the knob width at full expansion. knobHeight is also the resting width,
     * since the resting knob is a square; both are set in onMeasure.
     */
    private float knobMaxWidth;
    private float knobHeight;
    // temporary color chooser
    private int currentColor = backgroundColor;
    /**
     * This is the reported state, returned by isChecked and passed to the listener.
     */
    private boolean checked;
    /**
     * Holds the state from before the current gesture or setOn call. The listener fires only when
     * checked ends up different from it.
     */
    private boolean wasChecked;
    /**
     * The position the knob is heading to. During a drag, onScroll flips it as the finger crosses
     * the center, and checked catches up only on release or tap.
     */
    private boolean checkedState;
    // dimensionality
    private int width;
    private int height;

    private float radius;
    private float trackWidth;
    private float trackHeight;

    private int centerX;
    private int centerY;
    // paint
    private Paint paint;
    // fields for post state (when still not attached to window
    private boolean pendingState = false;
    /**
     * When setOn is called with animation while the view is detached, it only records the new
     * checked value and sets pendingState. onAttachedToWindow then plays the change.
     */
    private boolean attached = false;
    // current customizable tint color
    private int defaultTint = 0xFFFC5777;
    private int currentTint = defaultTint;
    // Animation objects
    private ObjectAnimator innerBoundAnimator;
    /**
     * The animators are built in the constructor and retargeted with setFloatValues before each
     * start. onTouchEvent replaces innerBoundAnimator and knobExpandAnimator with new instances on
     * release.
     */
    private ObjectAnimator knobExpandAnimator;
    private ObjectAnimator knobMoveAnimator;
    // custom property for view
    private Property<AnSwitch, Float> innerBoundProperty = new Property<AnSwitch, Float>(
            Float.class, "innerBound") {
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void set(AnSwitch object, Float value) {
            object.setInnerBound(value);
        }

        @Override
        public Float get(AnSwitch object) {
            return object.getInnerBound();
        }
    };
    /**
     * The Property adapters let ObjectAnimator write the animated fields through the
     * package-private setters. Those setters invalidate, so every animation frame triggers a
     * redraw.
     */
    private Property<AnSwitch, Float> knobExpandProperty = new Property<AnSwitch, Float>(
            Float.class, "knobExpand") {
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void set(AnSwitch object, Float value) {
            object.setKnobExpand(value);
        }

        @Override
        public Float get(AnSwitch object) {
            return object.getKnobExpand();
        }
    };
    private Property<AnSwitch, Float> knobMoveProperty = new Property<AnSwitch, Float>(Float.class,
            "knobMove") {
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void set(AnSwitch object, Float value) {
            object.setKnobMove(value);
        }

        @Override
        public Float get(AnSwitch object) {
            return object.getKnobMove();
        }
    };
    // listener for track action
    private OnSwitchStateChangeListener switchListener;
    /**
     * Receives press, tap and drag callbacks from the detector fed by onTouchEvent. Long press is
     * disabled in the constructor.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (!isEnabled()) {
                return false;
            }

            // Saves the state at the start of the gesture so that release and tap can tell whether
            // it changed.
            wasChecked = checked;

            // track grow
            innerBoundAnimator.setFloatValues(innerBound, 0);
            innerBoundAnimator.start();
            // knob expand animation
            knobExpandAnimator.setFloatValues(knobExpand, 1);
            knobExpandAnimator.start();

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // do nothing
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // For a tap on an off switch, onTouchEvent has already handled the up event, leaving
            // checked, checkedState and wasChecked all false. Because they are equal here, both
            // flip to true, the knob animates right, and the listener fires with true.
            checked = checkedState;
            // manually emitting the event
            if (wasChecked == checked) {
                checked = !checked;
                checkedState = !checkedState;
            }

            // animations
            if (checkedState) {
                // switch
                knobMoveAnimator.setFloatValues(knobMove, 1f);
                knobMoveAnimator.start();
                // track grow
                innerBoundAnimator.setFloatValues(innerBound, 0);
                innerBoundAnimator.start();
            } else {
                knobMoveAnimator.setFloatValues(knobMove, 0f);
                knobMoveAnimator.start();
                // track shrink
                innerBoundAnimator.setFloatValues(innerBound, 1);
                innerBoundAnimator.start();
            }

            // knob shrink animation
            knobExpandAnimator.setFloatValues(knobExpand, 0);
            knobExpandAnimator.start();

            // invoke listener
            if (switchListener != null && checked != wasChecked) {
                switchListener.onCheckedChanged(checked);
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // if the touch point is past the View center on the X axis
            if (e2.getX() > centerX) {
                if (checkedState) {
                    return true;
                }

                checkedState = !checkedState;

                // switch
                knobMoveAnimator.setFloatValues(knobMove, 1);
                knobMoveAnimator.start();
                // track grow
                innerBoundAnimator.setFloatValues(innerBound, 0);
                innerBoundAnimator.start();

            } else {
                if (!checkedState) {
                    return true;
                }

                // Dragging back left only moves the knob. The gray inner fill is restored when the
                // finger lifts, in onTouchEvent.
                checkedState = !checkedState;

                // switch
                knobMoveAnimator.setFloatValues(knobMove, 0);
                knobMoveAnimator.start();
            }

            return true;
        }
    };

    /**
     * Derives pixel sizes from density, allocates the reusable rectangles and paint, and builds
     * the animators. Every other constructor delegates here.
     */
    public AnSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // deducing paddings
        float density = getResources().getDisplayMetrics().density;

        strokeWidth = (int) (1.5f * density);
        padding = (int) (5 * density);

        // initializing rectangles
        knobRect = new RectF();
        trackRect = new RectF();
        // used for custom drawing of the track
        tempRect = new RectF();

        // setting and initializing GestureDetector
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        // A software layer lets the paint shadow set in onDraw show up. This is applied only from
        // Honeycomb on, where setLayerType exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // animation that controls track zooming
        innerBoundAnimator = ObjectAnimator.ofFloat(this, innerBoundProperty, innerBound, 1);
        innerBoundAnimator.setDuration(ANIMATION_DURATION);
        innerBoundAnimator.setInterpolator(new DecelerateInterpolator());
        // animation that controls knob zooming
        knobExpandAnimator = ObjectAnimator.ofFloat(this, knobExpandProperty, knobExpand, 1);
        knobExpandAnimator.setDuration(ANIMATION_DURATION);
        knobExpandAnimator.setInterpolator(new DecelerateInterpolator());
        // animation that controls switch
        knobMoveAnimator = ObjectAnimator.ofFloat(this, knobMoveProperty, knobMove, 1);
        knobMoveAnimator.setDuration(ANIMATION_DURATION);
        knobMoveAnimator.setInterpolator(new DecelerateInterpolator());
    }

    public AnSwitch(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public AnSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        switchListener = listener;
    }

    public OnSwitchStateChangeListener getOnSwitchStateChangeListener() {
        return switchListener;
    }

    void setInnerBound(float innerBound) {
        this.innerBound = innerBound;
        invalidate();
    }

    float getInnerBound() {
        return innerBound;
    }

    void setKnobExpand(float knobExpand) {
        this.knobExpand = knobExpand;
        invalidate();
    }

    float getKnobExpand() {
        return knobExpand;
    }

    void setKnobMove(float move) {
        this.knobMove = move;
        invalidate();
    }

    float getKnobMove() {
        return knobMove;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        // Replays an animated setOn that arrived before attachment. checked already holds the
        // requested value, so the target and animations follow it. The listener check compares
        // against wasChecked, which the deferred call left unchanged.
        if (pendingState) {
            checkedState = checked;

            // animations
            if (checkedState) {
                // switch
                knobMoveAnimator.setFloatValues(knobMove, 1f);
                knobMoveAnimator.start();
                // track grow
                innerBoundAnimator.setFloatValues(innerBound, 0);
                innerBoundAnimator.start();
            } else {
                knobMoveAnimator.setFloatValues(knobMove, 0f);
                knobMoveAnimator.start();
                // track shrink
                innerBoundAnimator.setFloatValues(innerBound, 1);
                innerBoundAnimator.start();
            }
            // knob shrink animation
            knobExpandAnimator.setFloatValues(knobExpand, 0);
            knobExpandAnimator.start();

            // invoke listener
            if (switchListener != null && checked != wasChecked) {
                switchListener.onCheckedChanged(checked);
            }

            pendingState = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Measures the view, enforces a minimum height of one third of the width, then lays out the
     * track and the resting knob. Example with density 2 (strokeWidth 3, padding 10) and a 200 by
     * 80 view: centerY is 40 and radius 30. The track spans 13 to 187 across and 13 to 67 down,
     * the knob is a 54 pixel square at the left, and knobMaxWidth is min(140, 67.5) = 67.5.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Switch probably becomes too small if aspect ratio of maximum
        // width:height is exceeded.
        if ((float) height / width < 0.33333f) {
            height = (int) (width * 0.33333f);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));

            super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }

        centerX = width / 2;
        centerY = height / 2;
        radius = centerY - padding;

        // calculating dimensions
        trackRect.left = strokeWidth + padding;
        trackRect.top = strokeWidth + padding;
        trackRect.right = width - strokeWidth - padding;
        trackRect.bottom = height - strokeWidth - padding;
        trackWidth = trackRect.width();
        trackHeight = trackRect.height();

        // The resting knob is a square whose side equals the track height, anchored at the left
        // inset. onDraw later moves and widens it.
        knobRect.left = strokeWidth + padding;
        knobRect.top = strokeWidth + padding;
        knobRect.right = height - strokeWidth - padding;
        knobRect.bottom = height - strokeWidth - padding;
        knobHeight = knobRect.height();
        // Expansion is capped at the smaller of 70% of the view width and 1.25 times the resting
        // knob width.
        knobMaxWidth = width * 0.7f;
        if (knobMaxWidth > knobRect.width() * 1.25f) {
            knobMaxWidth = knobRect.width() * 1.25f;
        }
    }

    /**
     * @return is ON switch
     */
    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Set the switch state without animation.
     *
     * @param checked to make the switch turn on
     */
    public void setChecked(boolean checked) {
        setOn(checked, false);
    }

    /**
     * Set the switch state.
     *
     * @param isOn to make the switch turn on
     * @param withAnimation set false to avoid animation on size/color changes
     */
    public void setOn(boolean isOn, boolean withAnimation) {
        // Setting the current value does nothing: no animation restarts and the listener is not
        // called.
        if (checked == isOn) {
            return;
        }
        // Before attachment an animated change is only recorded. A change without animation goes
        // ahead at once, because it only sets fields.
        if (!attached && withAnimation) {
            pendingState = true;
            checked = isOn;
            return;
        }

        wasChecked = checked;
        checked = isOn;
        checkedState = checked;

        // Snaps all three animated values to their end positions through the setters, so the next
        // draw shows the final state.
        if(!withAnimation){
            if (isOn) {
                setKnobMove(1);
                setInnerBound(0);
            } else {
                setKnobMove(0);
                setInnerBound(1);
            }
            setKnobExpand(0);
        }else{
            // animations
            if (checkedState) {
                // switch
                knobMoveAnimator.setFloatValues(knobMove, 1);
                knobMoveAnimator.start();
                // track grow
                innerBoundAnimator.setFloatValues(innerBound, 0);
                innerBoundAnimator.start();
            } else {
                knobMoveAnimator.setFloatValues(knobMove, 0);
                knobMoveAnimator.start();
                // track shrink
                innerBoundAnimator.setFloatValues(innerBound, 1);
                innerBoundAnimator.start();
            }
            // knob shrink animation
            knobExpandAnimator.setFloatValues(knobExpand, 0);
            knobExpandAnimator.start();
        }
        // invoke listener
        if (switchListener != null && checked != wasChecked) {
            switchListener.onCheckedChanged(checked);
        }
    }

    /**
     * Set Bright ON color
     */
    public void setTintColor(int color) {
        this.defaultTint = color;
        updateCurrentTint();
        invalidate();
    }

    public int getTintColor() {
        return this.currentTint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isEnabled()) {
            switch (e.getAction()) {
            // On release this shrinks the knob and restores the inner fill unless the switch is
            // heading to on. It then commits checkedState to checked and reports any change since
            // onDown. A drag that triggered onScroll has left the tap region, so no onSingleTapUp
            // follows and this commit is final.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!checkedState) {
                    // track shrink
                    innerBoundAnimator = ObjectAnimator.ofFloat(this, innerBoundProperty,
                            innerBound, 1);
                    innerBoundAnimator.setDuration(ANIMATION_DURATION);
                    innerBoundAnimator.setInterpolator(new DecelerateInterpolator());
                    innerBoundAnimator.start();
                }

                // knob shrink animation
                knobExpandAnimator = ObjectAnimator.ofFloat(this, knobExpandProperty, knobExpand, 0);
                knobExpandAnimator.setDuration(ANIMATION_DURATION);
                knobExpandAnimator.setInterpolator(new DecelerateInterpolator());
                knobExpandAnimator.start();

                checked = checkedState;
                // invoke listener
                if (switchListener != null && checked != wasChecked) {
                    switchListener.onCheckedChanged(checked);
                }
                break;
            }
            // Every event, the up handled above included, also goes to the detector, whose result
            // is returned.
            return gestureDetector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateCurrentTint();
    }

    /**
     * Enabled shows defaultTint; disabled fades it halfway to white.
     */
    private void updateCurrentTint() {
        if (isEnabled()) {
            this.currentTint = defaultTint;
        } else {
            // For example, the default tint 0xFFFC5777 blended halfway to white becomes
            // 0xFFFDABBB.
            this.currentTint = blendColor(0.50f, defaultTint, Color.WHITE);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // innerBound scales the inner fill around the center. At 1 it covers the whole track
        // rectangle from onMeasure; at 0 it collapses to a point and the tinted track shows.
        float trackAnimatedWidth = trackWidth / 2 * innerBound;
        float trackAnimatedHeight = trackHeight / 2 * innerBound;
        trackRect.left = centerX - trackAnimatedWidth;
        trackRect.top = centerY - trackAnimatedHeight;
        trackRect.right = centerX + trackAnimatedWidth;
        trackRect.bottom = centerY + trackAnimatedHeight;
        // knob grow
        float knobRealWidth = knobHeight + (knobMaxWidth - knobHeight) * knobExpand;
        // knobRect still holds the previous frame's position. A knob on the right grows leftward
        // to stay inside the track; otherwise it grows rightward.
        boolean isRightSide = knobRect.left + knobRect.width() / 2 > centerX;
        if (isRightSide) {
            knobRect.left = knobRect.right - knobRealWidth;
        } else {
            knobRect.right = knobRect.left + knobRealWidth;
        }

        // deducting real distance
        knobRealWidth = knobRect.width();
        // Travel is the width minus the knob width and both insets. With width 200, knob 54,
        // padding 10 and stroke 3, knobMove 1 gives 120, placing the knob from 133 to 187, flush
        // with the track's right edge.
        float knobMoveX = knobMove * (width - knobRealWidth - (padding + strokeWidth) * 2);
        currentColor = blendColor(knobMove, backgroundColor, currentTint);
        knobRect.left = padding + strokeWidth + knobMoveX;
        knobRect.right = knobRect.left + knobRealWidth;

        // drawing track
        paint.setColor(currentColor);
        paint.setStyle(Paint.Style.FILL);
        // The outer track is inset by padding only, so it extends strokeWidth past trackRect on
        // every side and forms the colored rim.
        drawTrack(padding, padding, width - padding, height - padding, radius, canvas, paint);
        // drawing track (inside)
        paint.setColor(foregroundColor);
        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, paint);

        // drawing knob
        paint.setShadowLayer(2, 0, padding / 2, isEnabled() ? 0x20000000 : 0x10000000);
        canvas.drawRoundRect(knobRect, radius - strokeWidth, radius - strokeWidth, paint);

        // knob stroke
        paint.setShadowLayer(0, 0, 0, 0);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRoundRect(knobRect, radius - strokeWidth, radius - strokeWidth, paint);
    }

    private void drawTrack(float left, float top, float right, float bottom, float radius,
            Canvas canvas, Paint paint) {
        tempRect.left = left;
        tempRect.top = top;
        tempRect.right = right;
        tempRect.bottom = bottom;
        canvas.drawRoundRect(tempRect, radius, radius, paint);
    }

    /**
     * Blends red, green and blue linearly from color toward color2 by degree, truncating each step
     * toward zero. The alpha of both inputs is ignored and the result is opaque. Degree 0.5 from
     * 0xFFFC5777 to white gives red 252 + (int) 1.5 = 253, green 87 + 84 = 171 and blue 119 + 68 =
     * 187, so 0xFFFDABBB.
     */
    private int blendColor(float degree, int color, int color2) {
        int a, r, g, b, aa, ar, ag, ab;

        r = (color >> 16) & 0xFF;
        g = (color >> 8) & 0xFF;
        b = color & 0xFF;

        ar = (color2 >> 16) & 0xFF;
        ag = (color2 >> 8) & 0xFF;
        ab = color2 & 0xFF;

        aa = ar - r;
        ag = ag - g;
        ab = ab - b;

        aa = r + (int) (aa * degree);
        ar = g + (int) (ag * degree);
        ag = b + (int) (ab * degree);

        a = ((0xFF000000 | aa << 16) | ar << 8) | ag;

        return a;
    }

    /**
     * Called with the new reported state after a release, tap, setOn or deferred attachment
     * changes it.
     */
    public interface OnSwitchStateChangeListener {
        public abstract void onCheckedChanged(final boolean isChecked);
    }
}
