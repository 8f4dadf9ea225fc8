/*
 * A MGListView subclass that adds no behaviour of its own: each of its four constructors passes
 * its arguments straight to the matching MGListView constructor, so it is configured exactly as
 * its superclass is.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivazo.uikit.listview.MGListView;

public class IMPullToRefreshListView extends MGListView{

	public IMPullToRefreshListView(Context context) {
		super(context);
	}

	public IMPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public IMPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IMPullToRefreshListView(Context context, AttributeSet attrs, boolean showIndicator) {
		super(context, attrs, showIndicator);
	}

}
