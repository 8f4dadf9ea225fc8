package com.brivazo.detail.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.brivazo.detail.component.R;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * ScrollView whose height is capped by android:maxHeight or by setMaxHeight.
 */
public class MaxHeightScrollView extends ScrollView {
  private int mMaxHeight;

  public MaxHeightScrollView(Context context)
  {
    this(context, null);
    // Never runs; only references BreakPreverified for the hot-patch tooling.
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> c = BreakPreverified.class;
      }
      catch (Throwable e) {}
    }
  }

  public MaxHeightScrollView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs)
  {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
    // Without the attribute the cap is 0, so onMeasure leaves the parent's height limit as it is.
    this.mMaxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_android_maxHeight, 0);
    typedArray.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // When a cap is set, the view may be at most max(mMaxHeight, minimum height) tall, and never
    // taller than the parent allows.
    if (this.mMaxHeight > 0)
    {
      int cap = Math.max(this.mMaxHeight, getSuggestedMinimumHeight());
      if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
          || cap < View.MeasureSpec.getSize(heightMeasureSpec))
      {
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(cap, View.MeasureSpec.AT_MOST);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setMaxHeight(int maxHeight)
  {
    // Relayout happens only when the value actually changes.
    if (this.mMaxHeight != maxHeight)
    {
      this.mMaxHeight = maxHeight;
      requestLayout();
      invalidate();
    }
  }
}
