/*
 * RefreshLayout whose refreshable content is a plain ScrollView, which createRefreshView builds
 * from this layout's context.
 */
package com.garvebex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullRefresScrollView extends RefreshLayout {

	public PullRefresScrollView(Context ctx) {
		this(ctx, null);
	}

	public PullRefresScrollView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
	}

	@Override
	protected View createRefreshView() {
		return new ScrollView(getContext());
	}
}
