/*
 * Pull-to-refresh container built on RefreshLayout, whose refresh content is a vertical
 * RecyclerView created in createRefreshView and whose pull header is either picked by a type
 * constant or given as a PullHeader. Header and footer views added before setAdapter are queued
 * and handed to g.a and g.b once setAdapter wraps the adapter in
 * HeaderAndFooterRecyclerViewAdapter; views added later go there at once. The scrolling,
 * decoration and listener methods all work on mRecyclerView, which is assigned only in
 * createRefreshView. The offset-based scrolls use mLinearLayoutManager, which only setAdapter or
 * setLayoutManager sets.
 */
package com.brivazo.prfrecycleviewlib;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.a_2;
import com.cundong.recyclerview.g;
import com.garvebex.ArrowHeadView;
import com.garvebex.DefaultHeadView;
import com.garvebex.MoguHeadView;
import com.garvebex.PullHeader;
import com.garvebex.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PRFRecycleView extends RefreshLayout{

	protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
	protected LinearLayoutManager mLinearLayoutManager;
	protected PullHeader mLoadingLayout;
	protected RecyclerView mRecyclerView;
    /**
     * Assigned only by the constructors taking a headerType or a PullHeader, and the other two
     * leave it null; the header views and setAdapter's layout manager are built from it.
     */
    private Context mContext;

    private List<View> mHeadViews;
    private List<View> mFooterViews;

    protected boolean mIsLoadingFooterUsed = true;
    /** 默认头部是mogu样式的 */
    private int mLoadingHeaderType = MOGU_HEAD_LAYOUT;

    /**
     * Values accepted by selectLoadingHeader and setLoadingHeaderType; any other value leaves the
     * current header unchanged.
     */
    public static final int DEFAULT_HEAD_LAYOUT = -1;
    public static final int ARROW_HEAD_LAYOUT = -2;
    public static final int MOGU_HEAD_LAYOUT = -3;

    public PRFRecycleView(Context context) {
        super(context);
        mHeadViews = new ArrayList<>();
        mFooterViews = new ArrayList<>();
        mIsLoadingFooterUsed = true;
    }

    /**
     *
     * @param context
     * @param headerType
     *            ARROW_HEAD_LAYOUT or DEFAULT_HEAD_LAYOUT or
     *            MOGU_HEAD_LAYOUT
     */
    public PRFRecycleView(Context context, int headerType) {
        super(context);
        mHeadViews = new ArrayList<>();
        mFooterViews = new ArrayList<>();
        mIsLoadingFooterUsed = true;
        // The context is stored before selectLoadingHeader because the header views are
        // constructed with mContext.
        mContext = context;
        selectLoadingHeader(headerType);
        mLoadingHeaderType = headerType;
    }

    public PRFRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadViews = new ArrayList<>();
        mFooterViews = new ArrayList<>();
        mIsLoadingFooterUsed = true;
    }

    public PRFRecycleView(Context context, PullHeader headView) {
        super(context);
        mHeadViews = new ArrayList<>();
        mFooterViews = new ArrayList<>();
        mIsLoadingFooterUsed = true;
        this.mLoadingLayout = headView;
        this.mContext = context;
    }

    public PRFRecycleView(Context context, AttributeSet attrs,
                          PullHeader headView) {
        super(context, attrs);
        mHeadViews = new ArrayList<>();
        mFooterViews = new ArrayList<>();
        mIsLoadingFooterUsed = true;
        this.mLoadingLayout = headView;
        this.mContext = context;
    }

    public void selectLoadingHeader(int headerType) {
        switch (headerType) {
            case ARROW_HEAD_LAYOUT:
                this.mLoadingLayout = new ArrowHeadView(mContext);
                break;
            case DEFAULT_HEAD_LAYOUT:
                this.mLoadingLayout = new DefaultHeadView(mContext);
                break;
            case MOGU_HEAD_LAYOUT:
                this.mLoadingLayout = new MoguHeadView(mContext);
                break;
        }
    }

    /**
     * Makes the same choice as the one-argument form, but the icon goes only to the arrow and
     * default headers; the mogu header ignores iconResId.
     */
    public void selectLoadingHeader(int headerType, int iconResId) {
        switch (headerType) {
            case ARROW_HEAD_LAYOUT:
                this.mLoadingLayout = new ArrowHeadView(mContext, iconResId);
                break;
            case DEFAULT_HEAD_LAYOUT:
                this.mLoadingLayout = new DefaultHeadView(mContext, iconResId);
                break;
            case MOGU_HEAD_LAYOUT:
                this.mLoadingLayout = new MoguHeadView(mContext);
                break;
        }
    }

	@Override
	protected View createRefreshView() {
        // The manager created here is local, so mLinearLayoutManager stays unset until setAdapter
        // or setLayoutManager is called.
        RecyclerView rv = new RecyclerView(getContext());
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(lm);
        mRecyclerView = rv;

        return mRecyclerView;
	}

	@Override
	protected PullHeader createHeaderView() {
		// A header set by a constructor or by selectLoadingHeader wins; otherwise the parent's
		// default is created once and cached in mLoadingLayout.
		if (mLoadingLayout != null) {
			return mLoadingLayout;
		}
		return (mLoadingLayout = super.createHeaderView());
	}

	@Override
	public void setOnRefreshListener (OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Listeners are added, not replaced, so each call keeps the earlier ones active.
        mRecyclerView.addOnScrollListener(listener);
    }

    public void setPullDistance(int distance) {
        // Writes mPullDistance, which is inherited from RefreshLayout.
        mPullDistance = distance;
    }

    public void setLoadingLayout(PullHeader headView) {
        mLoadingLayout = headView;
    }

    public void setLoadingHeaderType(int type) {
        mLoadingHeaderType = type;
        selectLoadingHeader(mLoadingHeaderType);
    }

    public void setLoadingIcon(int iconResId) {
        // Reuses the stored header type, so call setLoadingHeaderType first to change the style.
        selectLoadingHeader(mLoadingHeaderType, iconResId);
    }

    /**
     * 原生adapter转换成wrappedAdapter
     *
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Order matters: queued headers go first, then the dealWithLoadingFooter hook runs, then
        // queued footers follow, so a footer added by the hook comes before them. The layout
        // manager is then replaced with a fresh LinearLayoutManager, discarding any set earlier
        // through setLayoutManager.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        for (View headView : mHeadViews) {
            g.a(mRecyclerView, headView);
        }
        dealWithLoadingFooter();
        for (View headView: mFooterViews) {
            g.b(mRecyclerView, headView);
        }
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    /**
     * Empty hook for subclasses, run in setAdapter between header and footer insertion.
     */
    protected void dealWithLoadingFooter() {
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        mLinearLayoutManager = layout;
        mRecyclerView.setLayoutManager(layout);
    }

    public void addHeaderView(View view) {
        // Before setAdapter the view is queued; afterwards it goes straight to g.a, as footers go
        // to g.b.
        if (mHeaderAndFooterRecyclerViewAdapter == null) {
            mHeadViews.add(view);
        } else {
            g.a(mRecyclerView, view);
        }
    }

    public void addFooterView(View view) {
        if (mHeaderAndFooterRecyclerViewAdapter == null) {
            mFooterViews.add(view);
        } else {
            g.b(mRecyclerView, view);
        }
    }

    public void setItemDecoration(int dividerHeight) {
        // Passes the wrapper as it is at call time, so calling this before setAdapter hands a_2 a
        // null adapter.
        mRecyclerView.addItemDecoration(new a_2(mContext,
                dividerHeight,
                mHeaderAndFooterRecyclerViewAdapter));
    }

    /**
     * 设置列表分割线
     *
     */
    public void setItemDecoration(int dividerHeight, int spanCount) {
        mRecyclerView.addItemDecoration(new a_2(mContext, dividerHeight, spanCount, mHeaderAndFooterRecyclerViewAdapter));
    }

    public ImageView getLoadingHeaderBg() {
        ImageView iv;
        // Casts mLoadingLayout by the stored type, and unknown types are treated as the mogu
        // header, so the header must be the class that matches mLoadingHeaderType.
        switch (mLoadingHeaderType) {
            case ARROW_HEAD_LAYOUT:
                iv = ((ArrowHeadView) mLoadingLayout).getImageView();
                break;
            case DEFAULT_HEAD_LAYOUT:
                iv = ((DefaultHeadView) mLoadingLayout).getImageView();
                break;
            case MOGU_HEAD_LAYOUT:
                iv = ((MoguHeadView) mLoadingLayout).getImageView();
                break;
            default:
                iv = ((MoguHeadView) mLoadingLayout).getImageView();
        }

        return iv;
    }

    public void setSelection(int position) {
        // Positions index the wrapper adapter installed by setAdapter, not the adapter passed to
        // it.
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * offset: 相对于上边框的偏移 >0 & <0
     */
    public void setSelectionFromTop(int position, int offset) {
        mLinearLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void scrollToPosition(int position,int topMargin) {
        // Stopping first keeps a running fling from carrying the list away from the jump; the
        // offset is in pixels from the top edge.
        mRecyclerView.stopScroll();
        mLinearLayoutManager.scrollToPositionWithOffset(position, topMargin);
    }

    public void smoothScrollToPosition(int position) {
        // Any running scroll is stopped before the smooth scroll to the position starts.
        mRecyclerView.stopScroll();
        mRecyclerView.smoothScrollToPosition(position);
    }
}
