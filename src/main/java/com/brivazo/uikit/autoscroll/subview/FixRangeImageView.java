/*
 * Image view that forces one dimension from the other using a stored ratio during measurement. By
 * default height is width times the ratio; after heightBased, width is height times it. A ratio of
 * 0 leaves measuring entirely to the superclass.
 */
package com.brivazo.uikit.autoscroll.subview;

import android.content.Context;
import android.util.AttributeSet;

import com.ixronex.image.WebImageView;

public class FixRangeImageView extends WebImageView {

	private float proportion;
	
	private boolean heightBased;

	public FixRangeImageView(Context context) {
        super(context);
    }
	
	public FixRangeImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize;
		final int heightSize;
		// With width 400 and proportion 0.5, height becomes 200 with EXACTLY; a computed size of 0
		// is passed as UNSPECIFIED so the superclass can size that side itself.
		if (proportion != 0) {
			if (!heightBased) {
				widthSize = MeasureSpec.getSize(widthMeasureSpec);
				heightSize = (int) (widthSize * proportion);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightSize == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
			} else {
				heightSize = MeasureSpec.getSize(heightMeasureSpec);
				widthSize = (int) (heightSize * proportion);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthSize == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * There is no way to switch back, so the mode stays height-based for the life of the view.
	 */
	public void heightBased() {
		heightBased = true;
	}
	
	/**
	 * 设置宽高比
	 * @param proportion 宽高比
	 */
	public void setProportion(float proportion) {
		// requestLayout makes a new measure pass so the ratio takes effect at once.
		this.proportion = proportion;
		requestLayout();
	}
	
}
