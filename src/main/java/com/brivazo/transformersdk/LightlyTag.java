/*
 * A text tag that sits on a Stage, shows a bubble with a dot at one end, and can be dragged and
 * flipped while editable. attach validates the LightlyTagData and stores the stage boundary.
 * setupTag then builds the text bubble, an optional group icon, an anchor dot and two spread dots,
 * and arranges them with RelativeLayout rules. initTagLP turns the data's percentage position into
 * frame margins, and saveData turns the current margins back into percentages. flip mirrors the
 * child rules and shifts the tag by its width. The dot animator runs on attach, after saves and on
 * startLight, but only once setNeedAnimation(true) has been called.
 */
package com.brivazo.transformersdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.transformersdk.anim.LightlyTagDotAnimator;
import com.brivazo.transformersdk.data.LightlyTagData;
import com.brivazo.transformersdk.util.ViewIds;

/**
 * Only position and side are editable: scaling and rotation are no-ops, and the tag is moved by
 * raw touch deltas in onTouchEvent.
 */
public class LightlyTag extends Spirit{

    /**
     * Gates the dot animation on attach and on endSave, and is required by startLight. It is false
     * until setNeedAnimation(true) is called.
     */
    private boolean mNeedAnimation;

    private static final int DOT_WIDTH_IN_DP = 5;

    private static final int SPREAD_DOT_COUNT = 2;

    /**
     * Left padding of brand and people bubbles. With the 7dp dot gap this puts the text 32dp past
     * the dot, so the 10dp icon placed 16dp past the dot (16 to 26dp) sits inside the padding.
     */
    private static final int CONTENT_LEFT_PADDING_IN_DP_SPEC = 25;

    /**
     * Left padding of plain content bubbles, which have no icon to make room for.
     */
    private static final int CONTENT_LEFT_PADDING_IN_DP_NORMAL = 15;

    private static final int CONTENT_RIGHT_PADDING_IN_DP = 6;

    private static final int CONTENT_TOP_PADDING_IN_DP = 5;

    private static final int ICON_WIDTH_IN_DP = 10;

    private static final int ICON_MARGIN_IN_DP = 16;

    private View mIcon;

    /**
     * Gap in pixels between the anchor dot and the bubble, converted from MARGIN_IN_DP once in the
     * constructor. It is also subtracted from the bubble's maximum width.
     */
    private int mLeftMargin;

    private static final int MARGIN_IN_DP = 7;

    /**
     * 普通内容标签
     */
    public static final int GROUP_ID_CONTENT_TAG = 1;

    /**
     * 品牌标签
     */
    public static final int GROUP_ID_BRAND_TAG = 2;

    /**
     * 人物标签
     */
    public static final int GROUP_ID_PEOPLE_TAG = 3;

    private LightlyTagData mTagData;

    /**
     * Milliseconds after ACTION_DOWN before the long-click task fires, unless a drag start or the
     * gesture's end removes it first.
     */
    private static final int LONE_CLICK_TIME_DELAY = 600;

    protected TextView mInternalView;

    /**
     * A single instance is kept so removeCallbacks cancels exactly the runnable posted in
     * ACTION_DOWN.
     */
    private LongClickTask mLongClickRunnable = new LongClickTask();

    private LightlyTagDotAnimator mAnimator;

    /**
     * Anchor dot that marks the tagged point; the bubble and icon are positioned relative to its
     * id.
     */
    private View mScaleDot;

    /**
     * Extra dots with the same size and horizontal rule as the anchor dot, so they stack on it;
     * they are handed to the animator together with it.
     */
    private View[] mSpreadDots;

    /**
     * Set when the long-click task runs, so the ACTION_UP that follows does not also trigger
     * performClick.
     */
    private boolean mLongClickPerformed;

    /**
     * False puts the dot on the left and the bubble to its right; true puts the bubble at the left
     * edge and the dot after it. Kept equal to mTagData.reverse by setupTag, flip and saveData.
     */
    private boolean mFlipped;

    /**
     * Posted with a delay on touch down; when it runs it marks the long click as performed before
     * dispatching it.
     */
    private class LongClickTask implements Runnable {

        private LongClickTask() {
            // Boolean.FALSE unboxes to false, so this block only references the class and never
            // executes.
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void run() {
            performLongClickOperation();
        }
    };

    /**
     * TOUCH_SLOP is static, so every construction overwrites the one value shared by all tags.
     * setClipChildren(false) keeps child drawing from being clipped to the children's own bounds.
     */
    public LightlyTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_IN_DP,
                getResources().getDisplayMetrics());
        setClipChildren(false);
    }

    public LightlyTag(Context context) {
        // Chains to the two-argument constructor and from there to the three-argument one with
        // defStyleAttr 0.
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public LightlyTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Null input only logs and returns without adding the view, while an unknown groupId throws.
     * The stage and boundary must be stored before setupTag and initTagLP, since both read
     * mContainerBoundary; the layout params are set before addView.
     */
    void attach(Stage parent, LightlyTagData data, boolean editable) {
        if (parent == null || data == null) {
            Log.w("Tag.java", "Wrong input!");
            return;
        }
        if (data.groupId != GROUP_ID_CONTENT_TAG && data.groupId != GROUP_ID_PEOPLE_TAG
                && data.groupId != GROUP_ID_BRAND_TAG) {
            throw new RuntimeException("Unsupported tag type!");
        }
        if (editable) {
            enableEdit();
        } else {
            disableEdit();
        }
        mStage = parent;
        mTagData = data;
        // Snapshot of the stage boundary, used later to cap text width, convert percentages and
        // clamp drags and flips.
        mContainerBoundary = mStage.getBoundary();
        setupTag();
        setLayoutParams(initTagLP(mContainerBoundary));
        mStage.addView(this);
    }

    /**
     * Builds all children from mTagData and must run once, after mTagData and mContainerBoundary
     * are set. Rules are attached to the LayoutParams after addView, which takes effect because
     * layout happens later.
     */
    protected void setupTag() {
        mFlipped = mTagData.reverse;
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        mInternalView = new TextView(getContext());
        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mInternalView.setLayoutParams(contentLP);
        mInternalView.setTextColor(0xFFFFFFFF);
        mInternalView.setText(mTagData.text);
        // setTextSize with a plain float uses sp units.
        mInternalView.setTextSize(14); // sp
        mInternalView.setSingleLine(true);
        mInternalView.setEllipsize(TextUtils.TruncateAt.END);
        // The bubble background depends on which side the dot is on; flip swaps it the same way.
        mInternalView.setBackgroundResource(!mFlipped ? R.drawable.sdk_huoguang_biaoqian_bg_zuo
                : R.drawable.sdk_huoguang_biaoqian_bg_you);
        // Needs mInternalView created and mTagData set, because it reads the group id and the
        // side.
        setContentPadding();
        mInternalView.setId(ViewIds.generateViewId());
        addView(mInternalView);
        RelativeLayout.LayoutParams iconLP = null;
        int iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ICON_MARGIN_IN_DP, dm);
        // Only brand and people tags get an icon; for content tags mIcon stays null and every icon
        // step is skipped.
        if (mTagData.groupId != GROUP_ID_CONTENT_TAG) {
            mIcon = new View(getContext());
            int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    ICON_WIDTH_IN_DP, dm);
            iconLP = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
            mIcon.setLayoutParams(iconLP);
            if (mTagData.groupId == GROUP_ID_PEOPLE_TAG) {
                mIcon.setBackgroundResource(R.drawable.sdk_biao_qian_people);
            } else if (mTagData.groupId == GROUP_ID_BRAND_TAG) {
                mIcon.setBackgroundResource(R.drawable.sdk_biao_qian_brand);
            }
            mIcon.setId(ViewIds.generateViewId());
            addView(mIcon);
        }
        int dotWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DOT_WIDTH_IN_DP,
                dm);
        mScaleDot = new View(getContext());
        mScaleDot.setBackgroundResource(R.drawable.sdk_huoguang_center);
        RelativeLayout.LayoutParams dotLP = new RelativeLayout.LayoutParams(dotWidth, dotWidth);
        dotLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mScaleDot.setLayoutParams(dotLP);
        mScaleDot.setId(ViewIds.generateViewId());
        addView(mScaleDot);
        // Caps the bubble so dot, gap and text fit the boundary width. Example: a boundary 1080
        // wide at density 3 gives 1080 - 15 - 21 = 1044px.
        mInternalView.setMaxWidth(mContainerBoundary.width() - dotWidth - mLeftMargin);
        mSpreadDots = new View[SPREAD_DOT_COUNT];

        for (int i = 0; i < SPREAD_DOT_COUNT; i++) {
            View spreadDot = new View(getContext());
            spreadDot.setId(ViewIds.generateViewId());
            RelativeLayout.LayoutParams spreadLP = new RelativeLayout.LayoutParams(dotWidth, dotWidth);
            spreadLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            spreadDot.setLayoutParams(spreadLP);
            mSpreadDots[i] = spreadDot;
            // Inserting at i + 1 puts the spread dots at indices 1 and 2, right after the text.
            // The final order is text, spread dots, then icon and anchor dot, so the icon and
            // anchor dot draw on top.
            addView(spreadDot, i + 1);
        }
        if (iconLP != null) {
            iconLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        // Unflipped, the dot sits at the parent's left and the bubble and icon hang to its right.
        // Flipped, the bubble sits at the left and the dot follows it.
        if (!mFlipped) {
            dotLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            contentLP.addRule(RelativeLayout.RIGHT_OF, mScaleDot.getId());
            contentLP.leftMargin = mLeftMargin;
            if (iconLP != null) {
                iconLP.addRule(RelativeLayout.RIGHT_OF, mScaleDot.getId());
                iconLP.leftMargin = iconMargin;
            }
        } else {
            contentLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            dotLP.addRule(RelativeLayout.RIGHT_OF, mInternalView.getId());
            contentLP.rightMargin = mLeftMargin;
            if (iconLP != null) {
                iconLP.addRule(RelativeLayout.LEFT_OF, mScaleDot.getId());
                iconLP.rightMargin = iconMargin;
            }
        }

        // The spread dots copy the anchor dot's horizontal rule so all three overlap.
        for (View view : mSpreadDots) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (!mFlipped) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else {
                lp.addRule(RelativeLayout.RIGHT_OF, mInternalView.getId());
            }
        }
        // The animator is built over the finished dots, so it must be created after they exist.
        mAnimator = new LightlyTagDotAnimator(mScaleDot, mSpreadDots);
    }

    /**
     * The wide padding goes on the dot side and the narrow one on the far side, and the two swap
     * when flipped. Example at density 2 for a content tag: left 30, top and bottom 10, right 12
     * unflipped.
     */
    private void setContentPadding() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                CONTENT_TOP_PADDING_IN_DP, dm);
        int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                CONTENT_RIGHT_PADDING_IN_DP, dm);

        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mTagData.groupId == GROUP_ID_CONTENT_TAG ? CONTENT_LEFT_PADDING_IN_DP_NORMAL
                        : CONTENT_LEFT_PADDING_IN_DP_SPEC, dm);
        if (!mFlipped) {
            mInternalView.setPadding(leftPadding, topPadding, rightPadding, topPadding);
        } else {
            mInternalView.setPadding(rightPadding, topPadding, leftPadding, topPadding);
        }
    }

    /**
     * Null, empty or unchanged text is ignored. Otherwise the tag is re-measured and placed again
     * from mTagData.posX/posY, which change only in saveData or setTagData, not while dragging.
     */
    public void changeContent(String newContent) {
        if (mInternalView != null && !TextUtils.isEmpty(newContent)) {
            if (!mInternalView.getText().equals(newContent)) {
                mInternalView.setText(newContent);
                setLayoutParams(initTagLP(mContainerBoundary));
                onEdit();
            }
        }
    }

    /**
     * posX and posY are percentages of the boundary size. Unflipped, posX is the dot's left edge,
     * clamped so the right edge stays inside. Flipped, posX is the right edge, and the left margin
     * is clamped at 0. posY is the vertical center. Example: a 1000x800 boundary, posX 90, a
     * 200-wide tag unflipped gives 900, leaving 100 < 200, so leftMargin is 800. posY 50 with
     * height 60 gives topMargin 370.
     */
    protected FrameLayout.LayoutParams initTagLP(Rect boundary) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The wrap-content params are installed before measuring, so measure sees wrap-content
        // sizing and reports the tag's natural size.
        setLayoutParams(lp);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        int boundaryWidth = boundary.width();
        int boundaryHeight = boundary.height();
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();
        int originLeftPos = (int) (boundaryWidth * mTagData.posX / 100f);
        int originTopPos = (int) (boundaryHeight * mTagData.posY / 100f);
        if (!mFlipped) {
            if (boundaryWidth - originLeftPos >= measuredWidth) {
                lp.leftMargin = originLeftPos;
            } else {
                lp.leftMargin = boundaryWidth - measuredWidth;
            }
        } else {
            final int leftPos = originLeftPos - measuredWidth;

            if (leftPos < 0) {
                lp.leftMargin = 0;
            } else {
                lp.leftMargin = leftPos;
            }
        }
        // A center too close to the top snaps the tag to top 0; too close to the bottom snaps it
        // flush with the bottom.
        if (originTopPos >= measuredHeight / 2) {

            if (boundaryHeight - originTopPos >= measuredHeight / 2) {
                lp.topMargin = originTopPos - measuredHeight / 2;
            } else {
                lp.topMargin = boundaryHeight - measuredHeight;
            }

        } else {
            lp.topMargin = 0;
        }

        return lp;
    }

    @Override
    protected void onAttachedToWindow() {
        // Starts the dot animation only when it has been enabled with setNeedAnimation.
        if (mAnimator != null && mNeedAnimation) {
            mAnimator.start();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation when detached, mirroring the start condition in onAttachedToWindow.
        if (mAnimator != null && mNeedAnimation) {
            mAnimator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onEditStateChange(boolean edit) {
        super.onEditStateChange(edit);
    }

    @Override
    public void startSave() {
        if (mAnimator != null) {
            mAnimator.stop();
        }
    }

    @Override
    public void endSave() {
        if (mAnimator != null && mNeedAnimation) {
            mAnimator.start();
        }
    }

    /**
     * save position data only, rotation and scale
     * data are not needed.
     */
    @Override
    public Object saveData() {
        // The inverse of initTagLP. Flipped tags add the width, so x is the right edge; y is the
        // vertical center. Example: leftMargin 800, width 200, flipped, in a 1000-wide boundary
        // gives x = 100. Values clamped on placement therefore do not round-trip to the original
        // percentages.
        mTagData.reverse = mFlipped;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        int left = lp.leftMargin;
        left += mFlipped ? getMeasuredWidth() : 0;
        float x = left / (float) mContainerBoundary.width() * 100f;
        float y = (lp.topMargin + getMeasuredHeight() / 2) / (float) mContainerBoundary.height()
                * 100f;
        mTagData.posX = x;
        mTagData.posY = y;
        // A clone is returned, so callers cannot change the tag's own data through it.
        return mTagData.clone();
    }

    /**
     * Becomes true once the pointer has moved TOUCH_SLOP from the down point on either axis, and
     * stays true until the next ACTION_DOWN.
     */
    private boolean mBeginDrag;

    private static int TOUCH_SLOP;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable()) {
            return super.onTouchEvent(event);
        }
        // The action is masked, so a second finger's down or up event keeps the gesture state.
        int action = event.getActionMasked();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                changeEditState(true);
                mBeginDrag = false;
                mLongClickPerformed = false;
                if (isLongClickable()) {
                    postDelayed(mLongClickRunnable, LONE_CLICK_TIME_DELAY);
                }
                mLastX = x;
                mDownX = x;
                mLastY = y;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                // The last position is updated on every move, even before dragging starts, so
                // movement used to cross the slop is not applied. Example: with slop 24 and steps
                // of 10, the third step starts the drag and moves the tag only 10.
                if (!mBeginDrag
                        && (Math.abs(x - mDownX) >= TOUCH_SLOP || Math.abs(y - mDownY) >= TOUCH_SLOP)) {
                    mBeginDrag = true;
                }
                if (mBeginDrag) {
                    if (isLongClickable()) {
                        removeCallbacks(mLongClickRunnable);
                    }
                    dragBy(deltaX, deltaY);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            // Handles ACTION_UP, ACTION_CANCEL and any other action: it resets tracking and
            // cancels the pending long click. Only an UP with no drag and no long click performs a
            // click.
            default:
                mLastX = mLastY = mDownX = mDownY = 0;
                if (isLongClickable()) {
                    removeCallbacks(mLongClickRunnable);
                }

                if (action == MotionEvent.ACTION_UP) {
                    if (!mBeginDrag && !mLongClickPerformed && isClickable()) {
                        performClick();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void dragBy(int deltaX, int deltaY) {
        super.dragBy(deltaX, deltaY);
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        final int top = lp.topMargin;
        final int left = lp.leftMargin;
        final int right = left + getMeasuredWidth();
        final int bottom = top + getMeasuredHeight();
        if (deltaX < 0) {
            if (left + deltaX < mContainerBoundary.left) {
                deltaX = mContainerBoundary.left - left;
            }
        } else if (deltaX >= 0) {
            if (right + deltaX > mContainerBoundary.right) {
                deltaX = mContainerBoundary.right - right;
            }
        }

        if (deltaY < 0) {
            if (top + deltaY < mContainerBoundary.top) {
                deltaY = mContainerBoundary.top - top;
            }
        } else if (deltaY >= 0) {
            if (bottom + deltaY > mContainerBoundary.bottom) {
                deltaY = mContainerBoundary.bottom - bottom;
            }
        }

        lp.leftMargin += deltaX;
        lp.topMargin += deltaY;
        requestLayout();
    }

    @Override
    public void scaleTo(float scaleX) {
        // do nothing.
    }

    @Override
    public void rotateTo(float degree) {
        // do nothing.
    }

    @Override
    public void flip() {
        super.flip();
        mFlipped = !mFlipped;
        mTagData.reverse = mFlipped;
        RelativeLayout.LayoutParams textLP = (RelativeLayout.LayoutParams) mInternalView
                .getLayoutParams();
        RelativeLayout.LayoutParams scaleLP = (RelativeLayout.LayoutParams) mScaleDot
                .getLayoutParams();
        RelativeLayout.LayoutParams iconLP = null;
        if (mIcon != null) {
            iconLP = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ICON_MARGIN_IN_DP, dm);

        if (!mFlipped) { // change to left flipping.
            scaleLP.addRule(RelativeLayout.RIGHT_OF, 0);
            scaleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            textLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            textLP.addRule(RelativeLayout.RIGHT_OF, mScaleDot.getId());
            textLP.leftMargin = mLeftMargin;
            textLP.rightMargin = 0;

            if (iconLP != null) {
                iconLP.addRule(RelativeLayout.LEFT_OF, 0);
                iconLP.addRule(RelativeLayout.RIGHT_OF, mScaleDot.getId());
                iconLP.rightMargin = 0;
                iconLP.leftMargin = iconMargin;
            }

        } else {
            textLP.addRule(RelativeLayout.RIGHT_OF, 0);
            textLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            textLP.rightMargin = mLeftMargin;
            textLP.leftMargin = 0;
            scaleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            scaleLP.addRule(RelativeLayout.RIGHT_OF, mInternalView.getId());

            if (iconLP != null) {
                iconLP.addRule(RelativeLayout.RIGHT_OF, 0);
                iconLP.addRule(RelativeLayout.LEFT_OF, mScaleDot.getId());
                iconLP.leftMargin = 0;
                iconLP.rightMargin = iconMargin;
            }
        }
        mInternalView.setBackgroundResource(!mFlipped ? R.drawable.sdk_huoguang_biaoqian_bg_zuo
                : R.drawable.sdk_huoguang_biaoqian_bg_you);
        // Paddings are swapped to the new dot side, which keeps the bubble's width unchanged.
        setContentPadding();
        for (View view : mSpreadDots) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (!mFlipped) {
                lp.addRule(RelativeLayout.RIGHT_OF, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, mInternalView.getId());
            }
        }
        final int containerWidth = mContainerBoundary.width();
        // This is the width measured before the flip; it stays valid because swapping the rules
        // and paddings does not change the total size.
        final int tagWidth = getMeasuredWidth();
        MarginLayoutParams framelp = (MarginLayoutParams) getLayoutParams();
        if (!mFlipped) {
            if (containerWidth - (framelp.leftMargin + tagWidth) >= tagWidth) {
                framelp.leftMargin += tagWidth;
            } else {
                framelp.leftMargin = containerWidth - tagWidth;
            }
        } else {
            if (framelp.leftMargin >= tagWidth) {
                framelp.leftMargin -= tagWidth;
            } else {
                framelp.leftMargin = 0;
            }
        }
        requestLayout();
        postInvalidate();
    }

    private void performLongClickOperation() {
        // The flag is set before dispatching so the ACTION_UP that follows skips performClick.
        mLongClickPerformed = true;
        performLongClick();
    }

    /**
     * Stops the animator regardless of mNeedAnimation.
     */
    public void stopLight() {
        if (mAnimator != null) {
            mAnimator.stop();
        }
    }

    public void startLight() {
        // Throws unless animation was enabled first. Stopping before starting restarts the
        // animation from the beginning.
        if (!mNeedAnimation) {
            throw new RuntimeException("Must call setNeedAnimation to enable light animation!");
        }
        if (mAnimator != null) {
            mAnimator.stop();
            mAnimator.start();
        }
    }

    public int getTagWidth() {
        // Measured size, which is zero until the tag has been measured; attach measures it through
        // initTagLP.
        return getMeasuredWidth();
    }

    public int getTagHeight() {
        return getMeasuredHeight();
    }

    public void setNeedAnimation(boolean need) {
        mNeedAnimation = need;
    }

    protected void setTagData(LightlyTagData tagData) {
        // Stores a copy, so later writes by flip and saveData go to the copy, not the caller's
        // object. Existing child views are not rebuilt.
        mTagData = tagData.clone();
    }

    public boolean reversed() {
        return mFlipped;
    }
}
