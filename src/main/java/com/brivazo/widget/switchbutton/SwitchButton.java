/*
 * A custom View draws a switch: a rounded track with a cursor drawable that slides between a left
 * end (OFF) and a right end (ON). onMeasure derives all geometry from padding, trackWidth,
 * trackPadding and the cursor's intrinsic size. onDraw colours the track from the cursor's x
 * position. The touch handlers move cursorX directly while dragging. On release, a Scroller
 * animation starts, and computeScroll feeds it back into cursorX frame by frame. Status changes
 * can be vetoed through ConfirmStatusChangeListener. The end positions stay at 0 until the first
 * measure pass.
 */
package com.brivazo.widget.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.widget.R;

/**
 * Swith button like iPhone
 */
public class SwitchButton extends View {

	private static final String FILE_NAME = "SwitchButton.java";

	public enum Status {
		ON, OFF;

		Status() {
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
				} catch (Throwable e) {
				}
			}
		}
	};

	public interface OnStatusChangeListener {
		public void onStatusChanged(Status status);
	}

	/**
	 * Adds a veto step: onStatusChangeRequested is asked with the target status before a
	 * touch-driven change, and returning false keeps the current status.
	 */
	public interface ConfirmStatusChangeListener extends OnStatusChangeListener {
		public boolean onStatusChangeRequested(Status status);
	}

	private static final int DEFAULT_MOVE_DURATION = 200;
	/**
	 * Default margin, added on each side of the cursor, that still counts as touching the cursor.
	 */
	private static final int DEFAULT_CURSOR_TOUCH_EXTEND = 20;
	private static final int DEFAULT_SELECTED_BG_COLOR = Color.rgb(252, 87, 119); // 红色
	private static final int DEFAULT_UNSELECTED_BG_COLOR = Color.rgb(238, 238, 238); // 灰色

	/**
	 * Static, so every constructed instance overwrites it with its own context's scaled touch
	 * slop.
	 */
	private static int TOUCH_SLOP;

	private int[] PRESSED_STATE = { android.R.attr.state_pressed };
	/**
	 * A negated attribute in a state set means "not pressed", so the drawable reverts to its
	 * normal look.
	 */
	private int[] NORMAL_STATE = { -android.R.attr.state_pressed };

	// ////////////////////////////////////
	// Define elements
	// ////////////////////////////////////
	private int trackPadding; // between track and cursor
	private int trackWidth;
	private int moveDuration; // in ms
	private int selectedBGColor;
	private int unSelectedBGColor;
	private int cursorTouchExtend;
	private Drawable cursorDrawable;
	private OnStatusChangeListener mOnStatusChangeListener;

	private int shadowExtend;
	private int shadowXDiff;
	private int shadowYDiff;

	private float cornerRadius;
	/**
	 * Defaults to ON. The attribute default index 0 also maps to ON.
	 */
	private Status mStatus = Status.ON;
	private RectF trackRect;
	private RectF selectedRect;
	private Rect cursorRect;
	private Rect cursorTouchRect;

	// ////////////////////////////////////
	// Animation
	// ////////////////////////////////////
	private Scroller mScroller;
	/**
	 * Current left edge of the cursor in view coordinates. It is kept between cursorMinX and
	 * cursorMaxX, which onMeasure sets.
	 */
	private float cursorX;
	private float cursorMinX;
	private float cursorMaxX;
	/**
	 * Last x used for dragging. It holds the down position until the drag passes the touch slop.
	 */
	private int mLastX;

	private Paint mPaint;
	private PaintFlagsDrawFilter drawFilter;

	// ////////////////////////////////////
	// Record pressing status
	// ////////////////////////////////////
	private boolean mCursorPressed;
	private boolean mTrackClicked;
	private boolean mIsBeingDragged;

	public SwitchButton(Context context) {
		this(context, null);
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		parseAttributes(context, attrs);

		cursorRect = new Rect();
		cursorTouchRect = new Rect();
		trackRect = new RectF();
		selectedRect = new RectF();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mScroller = new Scroller(context, new DecelerateInterpolator());
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

		TOUCH_SLOP = ViewConfiguration.get(context).getScaledTouchSlop();

		setWillNotDraw(false);
		setFocusable(true);
		setClickable(true);
	}

	/**
	 * Without attributes, trackWidth stays 0 and cursorDrawable stays null, so the view measures
	 * and draws nothing until a cursor is supplied.
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			moveDuration = DEFAULT_MOVE_DURATION;
			selectedBGColor = DEFAULT_SELECTED_BG_COLOR;
			unSelectedBGColor = DEFAULT_UNSELECTED_BG_COLOR;
			cursorTouchExtend = DEFAULT_CURSOR_TOUCH_EXTEND;
			return;
		}

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SwitchButton);

		moveDuration = ta.getInt(R.styleable.SwitchButton_moveDuration,
				DEFAULT_MOVE_DURATION);
		if (moveDuration < 0) {
			Log.w(FILE_NAME, "Set move duration of cursor less than 0!");
			moveDuration = DEFAULT_MOVE_DURATION;
		}

		selectedBGColor = ta.getColor(R.styleable.SwitchButton_selectedBG,
				DEFAULT_SELECTED_BG_COLOR);
		unSelectedBGColor = ta.getColor(R.styleable.SwitchButton_unselectedBG,
				DEFAULT_UNSELECTED_BG_COLOR);

		cursorDrawable = ta.getDrawable(R.styleable.SwitchButton_cursor);
		// The track defaults to the cursor's own width, which leaves the cursor no room to travel.
		trackWidth = (int) ta.getDimension(R.styleable.SwitchButton_trackWidth,
				cursorDrawable != null ? cursorDrawable.getIntrinsicWidth() : 0);
		trackPadding = (int) ta.getDimension(
				R.styleable.SwitchButton_trackPadding, 0);
		cursorTouchExtend = (int) ta.getDimension(
				R.styleable.SwitchButton_cursorTouchExtend,
				DEFAULT_CURSOR_TOUCH_EXTEND);

		shadowExtend = (int) ta.getDimension(
				R.styleable.SwitchButton_shadowExtend, 0);
		shadowXDiff = (int) ta.getDimension(
				R.styleable.SwitchButton_shadowXDiff, 0);
		shadowYDiff = (int) ta.getDimension(
				R.styleable.SwitchButton_shadowYDiff, 0);

		// The integer attribute indexes the enum directly: 0 gives ON and 1 gives OFF. Any other
		// value throws ArrayIndexOutOfBoundsException.
		mStatus = Status.values()[ta.getInt(R.styleable.SwitchButton_status,
				0)];

		// The TypedArray must be recycled after use; all values are already copied into fields.
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (cursorDrawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		int cursorHeight = cursorDrawable.getIntrinsicHeight();
		int cursorWidth = cursorDrawable.getIntrinsicWidth();

		// Example: padding 0, trackWidth 100, cursor 40x40, trackPadding 4 give w=100 and h=48.
		// That means cursorMinX=4, cursorMaxX=56 and cornerRadius=24.
		int w = paddingLeft + trackWidth + paddingRight;
		int h = paddingTop + cursorHeight + paddingBottom + trackPadding * 2;

		trackRect.left = paddingLeft;
		trackRect.top = paddingTop;
		trackRect.right = trackRect.left + trackWidth;
		trackRect.bottom = trackRect.top + cursorHeight + trackPadding * 2;

		cursorMinX = paddingLeft + trackPadding;
		cursorMaxX = paddingLeft + trackWidth - cursorWidth - trackPadding;
		// Re-placing the cursor here means a status set before layout takes effect once measured.
		// It also snaps any in-progress position on re-measure.
		if (mStatus == Status.OFF) {
			cursorX = cursorMinX;
		} else {
			cursorX = cursorMaxX;
		}

		selectedRect.left = trackRect.left;
		selectedRect.top = trackRect.top;
		selectedRect.bottom = trackRect.bottom;

		cursorRect.top = paddingTop + trackPadding;
		cursorRect.bottom = cursorRect.top + cursorHeight;

		// Only the vertical bounds are set here. The horizontal bounds follow the cursor and are
		// updated in onDraw.
		cursorTouchRect.top = cursorRect.top - cursorTouchExtend;
		cursorTouchRect.bottom = cursorRect.bottom + cursorTouchExtend;

		// Half the track height, so the track ends are full semicircles.
		cornerRadius = (trackRect.bottom - trackRect.top) / 2;

		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (cursorDrawable == null) {
			return;
		}

		canvas.setDrawFilter(drawFilter);

		float radius = cornerRadius;
		mPaint.reset();

		// Exact float comparison works because both the end positions and Scroller positions are
		// whole numbers.
		if (cursorX == cursorMinX) { // OFF
			mPaint.setColor(unSelectedBGColor);
			canvas.drawRoundRect(trackRect, radius, radius, mPaint);
		} else if (cursorX == cursorMaxX) { // ON
			mPaint.setColor(selectedBGColor);
			canvas.drawRoundRect(trackRect, radius, radius, mPaint);
		} else { // SCROLL
			// While moving, the whole track is drawn unselected first. The selected colour is then
			// painted from the left edge to the cursor's right edge, so the colour fills in behind
			// the cursor.
			mPaint.setColor(unSelectedBGColor);
			canvas.drawRoundRect(trackRect, radius, radius, mPaint);

			selectedRect.right = cursorX + cursorDrawable.getIntrinsicWidth();
			mPaint.setColor(selectedBGColor);
			canvas.drawRoundRect(selectedRect, radius, radius, mPaint);
		}

		// The cursor's touch area must follow its drawn position, because onTouchDown hit-tests
		// cursorTouchRect.
		cursorRect.left = (int) cursorX;
		cursorRect.right = (int) (cursorX + cursorDrawable.getIntrinsicWidth());

		cursorTouchRect.left = cursorRect.left - cursorTouchExtend;
		cursorTouchRect.right = cursorRect.right + cursorTouchExtend;

		cursorDrawable.setBounds(cursorRect);
		cursorDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean ret = false;

		if (cursorDrawable != null && isEnabled()) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(e);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// CANCEL shares the reset of the gesture flags with UP, but only UP may decide a
				// new status.
				if (e.getAction() == MotionEvent.ACTION_UP) {
					onTouchUp(e);
				} else {
					onTouchCancel();
				}

				mLastX = 0;
				mCursorPressed = false;
				mTrackClicked = false;
				mIsBeingDragged = false;
				break;

			case MotionEvent.ACTION_MOVE:
				onTouchMove(e);
				break;
			}

			// super still runs so the View's click and pressed-state handling apply. Since the
			// view is clickable, super returns true and later events of the gesture keep arriving.
			ret = super.onTouchEvent(e);
		} else {
			ret = super.onTouchEvent(e);
		}

		return ret;
	}

	private void onTouchDown(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();

		// A touch can hit both the cursor area and the track. Then both flags are set until
		// dragging clears mTrackClicked.
		if (cursorTouchRect.contains(x, y)) {
			cursorDrawable.setState(PRESSED_STATE);
			cursorDrawable.invalidateSelf();
			mCursorPressed = true;
			// A running snap animation is stopped, so the drag continues from where the cursor
			// currently is.
			if (mScroller.computeScrollOffset()) {
				mScroller.abortAnimation();
			}
			if (getParent() != null) {
				// Stops a scrolling parent from stealing the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		if (trackRect.contains(x, y)) {
			mTrackClicked = true;
		}

		mLastX = x;
		invalidate();
	}

	private void onTouchMove(MotionEvent e) {
		int x = (int) e.getX();

		if (mCursorPressed) {
			int distanceX = x - mLastX;
			// mLastX stays at the down position until dragging starts, so the slop is compared
			// with the total distance from the down event.
			if (!mIsBeingDragged) {
				if (Math.abs(distanceX) <= TOUCH_SLOP) {
					return;
				}
				mIsBeingDragged = true;
				mTrackClicked = false;
			}
			mLastX = x;
			// Clamped to the ends. Example: cursorX 50, distance +10 and cursorMaxX 56 give
			// cursorX 56, not 60.
			if (cursorX + distanceX <= cursorMinX) {
				cursorX = cursorMinX;
				invalidate();
			} else if (cursorX + distanceX >= cursorMaxX) {
				cursorX = cursorMaxX;
				invalidate();
			} else {
				cursorX += distanceX;
				invalidate();
			}
		}
	}

	private void onTouchUp(MotionEvent e) {
		cursorDrawable.setState(NORMAL_STATE);
		cursorDrawable.invalidateSelf();

		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		int scroll;
		// A tap on the track without dragging toggles with an animation toward the opposite end,
		// unless a confirm listener vetoes it.
		if (mTrackClicked) {
			boolean toggle = shouldChangeStatus();
			if (toggle) {
				if (mStatus == Status.ON) {
					scroll = (int) (cursorMinX - cursorX);
					mScroller.startScroll((int) cursorX, 0, scroll, 0, moveDuration);
				} else {
					scroll = (int)(cursorMaxX - cursorX);
					mScroller.startScroll((int) cursorX, 0, scroll, 0, moveDuration);
				}
				toggleStatus();
				invalidate();
			}
		} else {
			// The full travel span. Half of it is the threshold deciding which end a released
			// cursor snaps to.
			float center = (cursorMaxX - cursorMinX);
			if (cursorX != cursorMinX && cursorX != cursorMaxX) {
				scroll = (int) (center / 2);
				// true keeps the current status, false switches it
				boolean toggle = true;
				// Example with ends 4 and 56 (threshold 26) and status ON. Released at 40: the
				// distance to 56 is 16, within 26, so the cursor snaps back to 56. Released at 20:
				// the distance is 36, so it snaps to 4 and the status becomes OFF. A veto always
				// keeps the status.
				if (shouldChangeStatus()) {
					if (mStatus == Status.ON) {
						toggle = (Math.abs(cursorMaxX - cursorX) <= scroll);
					} else {
						toggle = (Math.abs(cursorMinX - cursorX) <= scroll);
					}
				}

				if (mStatus == Status.ON) {
					if (toggle) {
						scroll = (int) (cursorMaxX - cursorX);
					} else {
						scroll = (int) (cursorMinX - cursorX);
					}
				} else {
					if (toggle) {
						scroll = (int) (cursorMinX - cursorX);
					} else {
						scroll = (int) (cursorMaxX - cursorX);
					}
				}

				mScroller.startScroll((int) cursorX, 0, scroll, 0, moveDuration);
				if (!toggle) {
					toggleStatus();
				}
				invalidate();
			} else if (mIsBeingDragged) {
				boolean toggle = shouldChangeStatus();
				if (toggle) {
					toggleStatus();
				} else {
					if(cursorX == cursorMinX) {
						scroll = (int) (cursorMaxX - cursorX);
					} else {
						scroll = (int) (cursorMinX - cursorX);
					}
					mScroller.startScroll((int) cursorX, 0, scroll, 0, moveDuration);
					invalidate();
				}
			}
		}
	}

	private void onTouchCancel() {
		cursorDrawable.setState(NORMAL_STATE);
		cursorDrawable.invalidateSelf();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Animates the cursor back to the end that matches the unchanged status.
		float target = (mStatus == Status.ON) ? cursorMaxX : cursorMinX;
		mScroller.startScroll((int) cursorX, 0, (int) (target - cursorX), 0, moveDuration);
		invalidate();
	}

	/**
	 * Only a ConfirmStatusChangeListener can refuse. A plain listener or no listener always allows
	 * the change.
	 */
	private boolean shouldChangeStatus() {
		Status toStatus = (mStatus == Status.OFF) ? Status.ON : Status.OFF;
		if (mOnStatusChangeListener != null
				&& mOnStatusChangeListener instanceof ConfirmStatusChangeListener) {
			return ((ConfirmStatusChangeListener) mOnStatusChangeListener)
					.onStatusChangeRequested(toStatus);
		}
		return true;
	}

	private void toggleStatus() {
		if (mStatus == Status.OFF) {
			// The listener runs before mStatus is updated, so getStatus() inside the callback
			// still returns the old status.
			if (mOnStatusChangeListener != null) {
				mOnStatusChangeListener.onStatusChanged(Status.ON);
			}
			mStatus = Status.ON;
		} else {
			if (mOnStatusChangeListener != null) {
				mOnStatusChangeListener.onStatusChanged(Status.OFF);
			}
			mStatus = Status.OFF;
		}
	}

	@Override
	public void computeScroll() {
		// Each frame copies the Scroller's integer position into cursorX and invalidates again,
		// until the animation finishes.
		if (mScroller.computeScrollOffset()) {
			cursorX = mScroller.getCurrX();
			invalidate();
		}

		super.computeScroll();
	}

	// ////////////////////////////////////
	// Public API
	// ////////////////////////////////////

	public void setCursorDrawable(Drawable cursorDrawable) {
		// A null drawable is ignored. The track is widened so it is at least as wide as the
		// cursor.
		if (cursorDrawable != null) {
			this.cursorDrawable = cursorDrawable;
			if (trackWidth < cursorDrawable.getIntrinsicWidth()) {
				trackWidth = cursorDrawable.getIntrinsicWidth();
			}
		}
	}

	public void setShadowDrawable(GradientDrawable shadowDrawable) {
	}
	
	/**
	 * Negative durations fall back to the default of 200 ms.
	 */
	public void setCursorMoveDuration(int durationMills) {
		if (durationMills < 0) 
			durationMills = DEFAULT_MOVE_DURATION;
		
		this.moveDuration = durationMills;
	}

	public void setSelectedBGColor(int color) {
		this.selectedBGColor = color;
	}

	public void setUnSelectedBGColor(int color) {
		this.unSelectedBGColor = color;
	}

	public void setTrackWidth(int width) {
		// Requires a cursor drawable to be set, and clamps the width to at least the cursor's
		// width.
		int cursorWidth = cursorDrawable.getIntrinsicWidth();
		// if set track's width less than cursor's width
		if (width < cursorWidth) {
			width = cursorWidth;
		}

		trackWidth = width;
	}

	public void setShadowXDiff(int diff) {
		this.shadowXDiff = diff;
		invalidate();
	}

	public void setShadowExtend(int extend) {
		if (extend >= 0) {
			shadowExtend = extend;
			invalidate();
		}
	}

	public void setShadowYDiff(int diff) {
		this.shadowYDiff = diff;
		invalidate();
	}

	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		mOnStatusChangeListener = listener;
	}

	/**
	 * No confirmation is asked here; the listener is only notified. Before the first measure,
	 * cursorMaxX is 0, so no animation starts, and onMeasure later places the cursor from mStatus.
	 */
	public void setStatus(Status status) {
		if (mStatus != status) {
			if(cursorMaxX > 0) {
				if(status == Status.ON) {
					mScroller.startScroll((int)cursorX, 0, (int)(cursorMaxX - cursorX), 0, moveDuration);
				} else if(status == Status.OFF) {
					mScroller.startScroll((int)cursorX, 0, (int)(cursorMinX - cursorX), 0, moveDuration);
				}
			}
			mStatus = status;
			
			if(mOnStatusChangeListener != null) {
				mOnStatusChangeListener.onStatusChanged(status);
			}
			invalidate();
		}
	}

	public Status getStatus() {
		return mStatus;
	}
}
