/*
 * Base for a view that shows one item view with a row of indicator dots at its bottom and steps
 * that item forward on a timer. Subclasses create the item view, report the counts and perform
 * each move in setSelectionInternal. This class decides when a move happens: a main-thread Handler
 * loop starts on attach, on touch release and after a data change, and stops on touch down and on
 * detach. It keeps the dots, the current position and the listeners in step, and positions may run
 * past the real count, so dots and callbacks use the position modulo getRealCount().
 */
package com.brivazo.uikit.autoscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgautoscroll.R;

public abstract class AbsAutoScrollCellLayout<T extends View> extends RelativeLayout{
	private static final String TAG = "AbsAutoScrollCellLayout";
	
	/**
	 * Delay in milliseconds between automatic steps when no period has been set; 5000 is five
	 * seconds.
	 */
	private static final int DEFAULT_PERIOD = 5000;
	
	/**
	 * Raw pixel defaults: getDimension returns its default unchanged, so an unset margin is 15 px,
	 * not 15 dp.
	 */
	private static final int DEFAULT_PADDING = 8;
	private static final int DEFAULT_H_MARGIN = 15;
	private static final int DEFAULT_V_MARGIN = 10;
	/*
	 * 主内容区域
	 */
	private T itemView;
	
	/* 指示器图片资源
	 * -1 不显示图片
	 */
	private int indicatorDrawableRes;
	
	/**
	 * Reapplied to the indicator container on every refreshIndicator; never null after
	 * loadAttributes because a transparent drawable replaces a missing one.
	 */
	private Drawable indicatorBackground;
	
	/* 指示器容器左侧／右侧边距
	 */
	private int indicatorHMargin;
	
	/* 指示器容器距离底部距离
	 */
	private int indicatorVMargin;
	
	/**
	 * Left margin, in pixels, of every dot except the first, so it spaces the dots without
	 * indenting the row.
	 */
	private int indicatorPadding;
	/*
	 * 指示器容器
	 */
	private LinearLayout indicatorLayout;
	
	/* 指示器是否显示
	 */
	private boolean indicatorEnabled = true;
	
	/**
	 * Horizontal placement of the dot row; updateIndicatorLayout turns it into RelativeLayout
	 * rules.
	 */
	private IndicatorGravity indicatorGravity = IndicatorGravity.LEFT;
	
	/**
	 * Read each time the task is posted, so a change applies from the next step on.
	 */
	private int timePeriod = DEFAULT_PERIOD;
	
	/*
	 * 是否循环滚动 -- 默认true
	 */
	protected boolean loopEnabled = true;
	/*
	 * 控制是否自动滚动
	 */
	private boolean autoScrollEnabled;
	
	/**
	 * 记录当前已选中的位置
	 */
	private int mCurrentPosition;
	
	/*
	 * 当前onItemChangeListener
	 */
	private OnChangeListener onChangeListener;
	
	/*
	 * onItemClickListener
	 */
	private OnItemClickListener2 onItemClickListener;
	
	/**
	 * Receives the item view's touch events, because setOnTouchListener on this layout stores the
	 * listener here instead of installing it.
	 */
	private OnTouchListener touchListener;
	
	/**
	 * One static handler on the main looper serves every instance; each instance posts and removes
	 * only its own scrollTask, so instances never cancel each other.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	
	/**
	 * Gate for scheduleAutoScroll, so nothing is posted while the view is off-window.
	 */
	private boolean attached;
	/**
	 * One runnable per instance, so removeCallbacks(scrollTask) cancels exactly the pending step
	 * of this view.
	 */
	private AutoScrollTask scrollTask = new AutoScrollTask();
	/**
	 * Set by stopScroll and cleared by scheduleAutoScroll; a task that runs while it is set
	 * neither advances nor reposts.
	 */
	private boolean paused;

	public AbsAutoScrollCellLayout(Context context) {
		this( context, null ); 
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}
	
	public AbsAutoScrollCellLayout(Context context, AttributeSet attrs ) {
		this(context, attrs, 0);
	}
	
	/**
	 * Attributes must load before initViews, which reads indicatorEnabled, the margins and the
	 * drawable when it builds the dots.
	 */
	public AbsAutoScrollCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		loadAttributes(context, attrs);
		initViews();
	}
	
	/**
	 * Every read falls back to a default, so a view without attributes gets dots, auto scroll and
	 * looping on, no dot image, and LEFT gravity.
	 */
	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, 
				R.styleable.MGAutoScroll);
		
		indicatorEnabled = a.getBoolean(R.styleable.MGAutoScroll_AS_indicatorEnable, true); 
		autoScrollEnabled = a .getBoolean(R.styleable.MGAutoScroll_AS_enableAutoScroll, true);
		indicatorDrawableRes =  a.getResourceId(R.styleable.MGAutoScroll_AS_indicatorDrawable, -1); 
		
		indicatorBackground = a.getDrawable(R.styleable.MGAutoScroll_AS_indicatorLayoutBG);
		if(indicatorBackground == null) {
			indicatorBackground = new ColorDrawable(Color.TRANSPARENT);
		}
		
		indicatorHMargin = (int) a.getDimension(R.styleable.MGAutoScroll_AS_indicatorLayoutHMargin, DEFAULT_H_MARGIN );
		indicatorVMargin = (int) a.getDimension(R.styleable.MGAutoScroll_AS_indicatorLayoutVMargin, DEFAULT_V_MARGIN);
		indicatorPadding = (int) a.getDimension(R.styleable.MGAutoScroll_AS_indicatorPadding, DEFAULT_PADDING);
		loopEnabled = a.getBoolean(R.styleable.MGAutoScroll_AS_loopEnable, true);
		// The attribute int is used as an ordinal: 0 is LEFT, 1 is CENTER, 2 is RIGHT, and any
		// other value makes values()[gravityIndex] throw.
		int gravityIndex = a.getInt(R.styleable.MGAutoScroll_AS_indicatorGravity, 
				IndicatorGravity.LEFT.ordinal());
		indicatorGravity = IndicatorGravity.values()[gravityIndex]; 
		
		a.recycle();
	}


	/**
	 * Runs from the constructor, so createItemView, getRealCount and getStartPosition are called
	 * before a subclass's own field initializers have run.
	 */
	private void initViews() {
	 
		itemView = createItemView();
		itemView.setId(R.id.auto_scroll_item_view);
		itemView.setOnTouchListener(new OnTouchListener() {
			{
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
					} catch (Throwable e) {}
				}
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching pauses the timer and releasing or cancelling restarts the full period,
				// so the item never moves under the user's finger.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						stopScroll();
						break;
					case MotionEvent.ACTION_UP:
						scheduleAutoScroll();
						break;
					case MotionEvent.ACTION_CANCEL:
						scheduleAutoScroll();
						break;
				}
				// Returning false when no listener is set lets the item view go on handling the
				// event itself.
				return touchListener == null ? false : touchListener.onTouch(v, event);
			}
			
		});
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		itemView.setLayoutParams(params);
		this.addView(itemView);
		// Dots are built before the first selection so updateIndicatorSelection has children to
		// mark; with one item or none, no dots are attached and the selection call returns early.
		refreshIndicator();
		
		updateIndicatorSelection(getStartPosition());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		if (autoScrollEnabled) {
			scheduleAutoScroll();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		stopScroll();
	}
	
	private void advance() {
		// Either count being zero means there is nothing to move to.
		if(getItemCount() == 0 || getRealCount() == 0) {
			return;
		}
		// Wraps once the current position reaches the last item. For example,
		// with 5 items: 3 asks for 4, and 4 asks for the start position.
		int position = mCurrentPosition >= getItemCount() - 1 ? getStartPosition() : mCurrentPosition + 1;
		setSelectionInternal(position, true);
	}
	
	/**
	 * Positions outside 0 to getItemCount() - 1 are ignored silently rather than clamped.
	 */
	public void setSelection(int position, boolean smooth) {
		if( position >= 0 && position < this.getItemCount() ) {
			setSelectionInternal(position, smooth);
		}
	}
	
	public void setSelection(int position) {
		setSelection(position, false);
	}

	/**
	 * Records a new position, marking the dot and notifying OnChangeListener with the old and new
	 * positions; with no real items it does nothing.
	 */
	protected void selectPosition(int position) {
		if(getRealCount() > 0) {
			updateIndicatorSelection(position % getRealCount());
			updateCurrentPosition(position);
		}
	}
	
	/**
	 * Stops the timer, resizes the dot row to the new count, jumps back to the start position and
	 * restarts the timer; with zero items only the first two steps happen.
	 */
	protected void notifyDataSetChanged(boolean smooth) {
		stopScroll();
		refreshIndicator();
		if(getRealCount() >= 1) {
			setSelectionInternal(getStartPosition(), smooth);
			scheduleAutoScroll();
		}
	}
	
	protected void notifyDataSetChanged() {
		notifyDataSetChanged(false);
	}

	/**
	 * 显示指示器，并根据当前position 刷新指示器选中状态
	 */
	public void showIndicator() {
		// Acts only when the dots were hidden; the current position is reduced modulo the real
		// count so the right dot is marked after re-adding.
		if( !this.indicatorEnabled ) {
			this.indicatorEnabled = true;
			if(getRealCount() > 0) {
				refreshIndicator();
				updateIndicatorSelection(mCurrentPosition % getRealCount());
			}
		}
	}

	public void hideIndicator() {
		if( this.indicatorEnabled ) {
			// The flag must be cleared first, because removeIndicator returns early while
			// indicatorEnabled is still true.
			this.indicatorEnabled = false;
			removeIndicator();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void refreshIndicator() {
		int count = getRealCount();
		// Dots appear only for two or more real items; otherwise the else branch detaches the
		// container, which also hides a row left from an earlier, larger data set.
		if(indicatorEnabled && getRealCount() > 1) {
			// The container is created once and reused, keeping its dots and layout params across
			// refreshes.
			if(indicatorLayout == null) {
				indicatorLayout = new LinearLayout(getContext());
				indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(ALIGN_PARENT_BOTTOM, -1);
				params.bottomMargin = indicatorVMargin;
				indicatorLayout.setLayoutParams(params);
			}
			
			indicatorLayout.setBackgroundDrawable(indicatorBackground);
			int indicatorCount = indicatorLayout.getChildCount();
			
			// Work is needed only when the dot count is wrong or the container is detached;
			// otherwise only the background is refreshed.
			if(indicatorCount != count || indicatorLayout.getParent() == null) {
				
				if(indicatorCount != count) {
					// Grows or trims the row to match; for example, 3 dots and a count of 5 adds
					// dots 3 and 4, while a count of 2 removes one dot starting at index 2.
					if(indicatorCount < count) {
						for(int i=indicatorCount; i<count; i++) {
							View v = createIndicatorItem(i, indicatorPadding);
							indicatorLayout.addView(v, i);
						}
					} else {
						indicatorLayout.removeViews(count, indicatorCount - count);
					}
					
				}
				
				// Gravity rules and margins are applied before the container is added back, then
				// the current dot is marked, since new dots start unselected.
				if(indicatorLayout.getParent() == null) {
					LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
					if(params == null) {
						params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					}
					params.addRule(ALIGN_PARENT_BOTTOM, -1);
					params.topMargin = 0;
					updateIndicatorLayout();
					indicatorLayout.setLayoutParams(params);
					this.addView(indicatorLayout);
					updateIndicatorSelection(mCurrentPosition);
				}
			}
		} else {
			if(indicatorLayout != null && indicatorLayout.getParent() != null) {
				((ViewGroup)indicatorLayout.getParent()).removeView(indicatorLayout);
			}
		}
	}
	
	/**
	 * Marks the dot at position modulo the real count; for example, with 3 items position 7 marks
	 * dot 1 and clears the rest.
	 */
	private void updateIndicatorSelection(int newSelection) {
		if(!indicatorEnabled || indicatorLayout == null || indicatorLayout.getParent() == null) {
			return;
		}
		
		int index = newSelection % getRealCount();
		int childCount = indicatorLayout.getChildCount();
		for(int i=0; i<childCount; i++) {
			boolean isSelected = (i == index);
			
			View child = indicatorLayout.getChildAt(i);
			child.setSelected(isSelected);
			child.requestLayout();
		}
	}
	
	@SuppressWarnings("deprecation")
	private View createIndicatorItem(int position, int padding) {
		ImageView child = new ImageView(getContext());
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The first dot gets no left margin, so spacing appears only between dots.
		childParams.leftMargin =  position ==0 ? 0 : padding;
		childParams.gravity = Gravity.LEFT | Gravity.CENTER;
		child.setLayoutParams(childParams);
		
		// -1 is the no-image marker set by loadAttributes, leaving an empty ImageView.
		if(indicatorDrawableRes == -1) {
			child.setImageDrawable(null);
		} else {
			child.setImageDrawable(getResources().getDrawable(indicatorDrawableRes));
		}
		
		return child;
	}
	
	private void removeIndicator() {
		if(indicatorEnabled || indicatorLayout == null || indicatorLayout.getParent() == null) {
			return;
		}
		
		ViewGroup contain = (ViewGroup) indicatorLayout.getParent();
		contain.removeView(indicatorLayout);
	}
	
	/**
	 * 改变指示器
	 */
	public void setIndicatorDrawable(int indicatorDrawableRes) {
		this.indicatorDrawableRes = indicatorDrawableRes;
		
		if(indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
			int count = indicatorLayout.getChildCount();
			for(int i=0; i<count; i++) {
				ImageView child = (ImageView) indicatorLayout.getChildAt(i);
				child.setImageDrawable(getResources().getDrawable(indicatorDrawableRes));
				if( i == this.getCurrentIndex() % count ) {
					child.setSelected(true);
				} else {
					child.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * 改变指示器
	 */
	@Deprecated
	public void setIndicatorImg(int indicatorDrawableRes) {
		this.indicatorDrawableRes = indicatorDrawableRes;
		
		if(indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
			int count = indicatorLayout.getChildCount();
			for(int i=0; i<count; i++) {
				ImageView child = (ImageView) indicatorLayout.getChildAt(i);
				child.setImageDrawable(getResources().getDrawable(indicatorDrawableRes));
				if( i == this.getCurrentIndex() % count ) {
					child.setSelected(true);
				} else {
					child.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Only stores the drawable; it reaches the screen at the next refreshIndicator, and null is
	 * ignored.
	 */
	public void setIndicatorLayoutBG(Drawable background) {
		if(background != null) {
			indicatorBackground = background;
		}
	}
	
	public void setIndicatorLayoutBG(int drawableID) {
		setIndicatorLayoutBG(getResources().getDrawable(drawableID));
	}
	
	/**
	 * 指示器水平方向位置， 可能值left, center, right
	 */
	public void setIndicatorGravity(IndicatorGravity gravity) {
		if( gravity != null && gravity != this.indicatorGravity ) {
			this.indicatorGravity = gravity;
			if( indicatorLayout != null && indicatorLayout.getParent() != null ) {
				updateIndicatorLayout();
			}
		}
	}
	
	/**
	 * Clears the two other horizontal rules with 0 before setting the chosen one, so switching
	 * gravity never leaves conflicting rules. The horizontal margin is applied only on the aligned
	 * side, and CENTER uses none.
	 */
	private void updateIndicatorLayout() {
		if(indicatorLayout == null) {
			return;
		}
		
		LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
		if( indicatorGravity == IndicatorGravity.CENTER ) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0 );
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0 );
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			params.leftMargin = 0;
			params.rightMargin = 0;
		} else if( indicatorGravity == IndicatorGravity.RIGHT ) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0 );
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0 );	
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1 );
			params.leftMargin = 0;
			params.rightMargin = indicatorHMargin;
		} else {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0 );
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0 );	
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1 );
			params.leftMargin = indicatorHMargin;
			params.rightMargin = 0;
		}
		
		indicatorLayout.requestLayout();
	}

	/**
	 * 返回主容器
	 */
	protected T getItemView() {
		return itemView;
	}
	
	/**
	 * 开启自动滚动
	 */
	public void enableAutoScroll() {
		// Only sets the flag; scrolling begins at the next scheduleAutoScroll, which happens on
		// attach, touch release or a data change.
		autoScrollEnabled = true;
	}
	
	/**
	 * 关闭自动滚动
	 */
	public void disableAutoScroll() {
		autoScrollEnabled = false;
		// The pending step is removed at once so no further move happens after disabling.
		handler.removeCallbacks(scrollTask);
	}
	
	/**
	 * 使能循环滚动
	 */
	public void enableLoop() {
		loopEnabled = true;
	}
	
	/**
	 * 关闭循环滚动
	 */
	public void disableLoop() {
		loopEnabled = false;
	}
	
	/**
	 * Converts the value from the given TypedValue unit to pixels and truncates; for example, 10
	 * with COMPLEX_UNIT_DIP at density 2.0 gives 20 px. LEFT puts the result on the left margin,
	 * and every other gravity puts it on the right.
	 */
	public void setIndicatorLayoutHMargin(int h, int unit) {
		this.indicatorHMargin = (int)TypedValue.applyDimension(unit, h, getResources().getDisplayMetrics());
		if(indicatorLayout != null && indicatorLayout.getParent() != null) {
			LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
			if( indicatorGravity == IndicatorGravity.LEFT ) {
				lp.leftMargin = indicatorHMargin;
				lp.rightMargin = 0;
			} else {
				lp.rightMargin = indicatorHMargin;
				lp.leftMargin = 0;
			}
			indicatorLayout.requestLayout();
		}
	}
	
	public void setIndicatorLayoutVMargin(int v, int unit) {
		this.indicatorVMargin = (int)TypedValue.applyDimension(unit, v, getResources().getDisplayMetrics());
		if(indicatorLayout != null && indicatorLayout.getParent() != null) {
			LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
			lp.bottomMargin = indicatorVMargin;
			indicatorLayout.requestLayout();
		}
	}
	public void setIndicatorPadding(int padding , int unit) {
		// Only the left margins of existing dots are updated here; new dots pick up
		// indicatorPadding when createIndicatorItem builds them.
		this.indicatorPadding = (int)TypedValue.applyDimension(unit, padding, getResources().getDisplayMetrics());
		
		if(indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
			int count = indicatorLayout.getChildCount();
			for(int i=0; i<count; i++) {
				ImageView child = (ImageView) indicatorLayout.getChildAt(i);
				LinearLayout.LayoutParams childLayoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
				childLayoutParams.leftMargin = i ==0 ? 0 : indicatorPadding;
			}
			indicatorLayout.requestLayout();
		}
	}
	
	/**
	 * 由外部动态修改滚动period
	 */
	public void setTimePeriod(int timePeriod) {
		this.timePeriod = timePeriod;
	}
	/**
	 * 获取当前位置
	 */
	public int getCurrentIndex() {
		return mCurrentPosition;
	}
	
	/**
	 * 设置OnChangeListener
	 */
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Needs auto scroll on, more than one item and an attached view. The earlier step is removed
	 * first so the same runnable is never queued twice, then one step is queued for timePeriod
	 * milliseconds later.
	 */
	public void scheduleAutoScroll() {
		if(autoScrollEnabled && getRealCount() > 1 && getItemCount() > 1 && attached) {
			stopScroll();
			this.paused = false;
			handler.postDelayed(scrollTask, timePeriod);
		}
	}

	public void stopScroll() {
		this.paused = true;
		handler.removeCallbacks(scrollTask);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		this.touchListener = l;
	}
	
	/**
	 * The listener receives both positions modulo the real count; for example, with 4 items a move
	 * from 5 to 6 is reported as 1 to 2.
	 */
	private void updateCurrentPosition(int currentPosition) {
		int oldPosition = mCurrentPosition;
		mCurrentPosition = currentPosition;
		
		if(onChangeListener != null) {
			onChangeListener.onPageChanged(oldPosition % getRealCount(), mCurrentPosition % getRealCount());
		}
	}
	
	protected void notifyItemClick(int position) {
		if (onItemClickListener != null) {
			// The click position is reduced modulo the real count, like the change callback.
			onItemClickListener.onItemClick(position % getRealCount());
		}
	}
	

	/**
	 * The constant order must match the integer values of the gravity attribute, because
	 * loadAttributes maps them by ordinal.
	 */
	public static enum IndicatorGravity {
		LEFT, CENTER, RIGHT;

		IndicatorGravity() {
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}
	}
	

	public interface OnChangeListener {
		void onPageChanged( int oldPosition, int newPosition );
	}

	public interface OnItemClickListener2 {
		void onItemClick(int position);
	}

	/**
	 * Each run advances one step and reposts itself, forming a loop with one step per period until
	 * stopScroll or disableAutoScroll removes it.
	 */
	private class AutoScrollTask implements Runnable {

		private AutoScrollTask() {
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}

		@Override
		public void run() {
			if (!paused) {
				advance();
				handler.postDelayed(this, timePeriod);
			}
		}
	}
	
	/*
	 * 获得真实数目
	 */
	protected abstract int getRealCount();
	
	/*
	 * 起始位置
	 */
	public abstract int getStartPosition();
	
	/**
	 * Upper bound for positions: setSelection accepts only 0 to getItemCount() - 1, and advance
	 * wraps at getItemCount() - 1, while getRealCount sizes the dots.
	 */
	protected abstract int getItemCount();
	/**
	 * Called by advance, setSelection and notifyDataSetChanged to perform the actual move.
	 */
	protected abstract void setSelectionInternal(int position, boolean smooth);
	
	protected abstract T createItemView();
}
