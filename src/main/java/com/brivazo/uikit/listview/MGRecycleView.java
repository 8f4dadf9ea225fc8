/*
 * A RecyclerView that wraps whatever adapter setAdapter receives in a d, then, in that call,
 * attaches queued header views, the loading footer, queued footer views, a layout manager and an
 * optional item decoration. Header, footer and decoration requests made before any adapter exists
 * are stored in fields and replayed by setAdapter. Later requests are applied at once. Item clicks
 * arrive through an OnItemClickListener registered as a touch listener at construction. Footer
 * state (loading or at the end) is read and written through LoadingFooterStateUtils, which always
 * receives the context cast to Activity.
 */
package com.brivazo.uikit.listview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cundong.recyclerview.a_2;
import com.cundong.recyclerview.b_2;
import com.cundong.recyclerview.d;
import com.cundong.recyclerview.g;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.listview.adapter.OnItemClickListener;
import com.brivazo.uikit.listview.adapter.OnRecycleItemClickListener;
import com.brivazo.uikit.listview.utils.LoadingFooterStateUtils;
import com.brivazo.uikit.listview.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class MGRecycleView extends RecyclerView {

    /**
     * Built in setAdapter and null until then; the add, remove and decoration methods use null
     * here to decide between queuing and applying directly.
     */
    private d mHeaderAndFooterRecyclerViewAdapter;

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Headers added before setAdapter, replayed in insertion order; this list is never cleared, so
     * a second setAdapter replays them again.
     */
    private List<View> mHeadViews = new ArrayList<View>();

    private List<View> mFooterViews = new ArrayList<View>();

    /**
     * 0 means none, 1 means queued by setItemDecoration(int), 2 means queued by
     * setItemDecoration(int, int); only the latest queued call survives.
     */
    private int mItemDecorationType = 0;

    /**
     * Read by setAdapter to either install or remove the loading footer; initLoadingFooter and
     * removeLoadingFooter keep it in step with their action.
     */
    protected boolean mIsLoadingFooterUsed = true;

    private int mOrientation;

    private int mResId;

    public MGRecycleView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(context);
    }

    public MGRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MGRecycleView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, so mOnItemClickListener is non-null by the time
     * setOnRecycleItemClickListener forwards a callback to it.
     */
    private void init(Context context) {
        mContext = context;
        mOnItemClickListener = new OnItemClickListener(mContext);
        this.addOnItemTouchListener(mOnItemClickListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A new wrapper is made on each call, so decorations and footers built against the
        // previous wrapper are not carried over.
        mHeaderAndFooterRecyclerViewAdapter = new d(adapter);
        super.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        //装入head
        for (View headView : mHeadViews) {
            g.a(this, headView);
        }

        //装入加载更多使用的footview
        dealWithLoadingFooter();

        //装入其余的footview，按照调用自定义footview的顺序排列
        for (View footView : mFooterViews) {
            g.b(this, footView);
        }

        // Falls back to a LinearLayoutManager, vertical by default, when no manager has been set;
        // the override below keeps mLayoutManager current.
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(mContext);
        }
        setLayoutManager(mLayoutManager);

        //装入decoration
        switch (mItemDecorationType) {
            case 1:
                a_2 itemDecration;
                itemDecration = new a_2(mContext, mOrientation,
                        mHeaderAndFooterRecyclerViewAdapter);
                addItemDecoration(itemDecration);
                break;
            case 2:
                a_2 dividerGrid = new a_2(mContext, mOrientation, mResId,
                        mHeaderAndFooterRecyclerViewAdapter);
                addItemDecoration(dividerGrid);
                break;
            default:
                break;
        }
        // Cleared so a later setAdapter call does not add the same decoration a second time.
        mItemDecorationType = 0;
    }

    /**
     * 加载更多使用的footerview，默认都使用
     */
    private void dealWithLoadingFooter() {
        // The context must be an Activity, since it is cast here and in every footer-state method.
        if (mIsLoadingFooterUsed) {
            LoadingFooterStateUtils.init((Activity) mContext, MGRecycleView.this);
        } else {
            LoadingFooterStateUtils.removeLoadingFooter((Activity) mContext, MGRecycleView.this);
        }
    }

    /**
     * Mirrors the manager passed to setLayoutManager; getLayoutManager returns this copy.
     */
    private LayoutManager mLayoutManager;

    @Override
    public void setLayoutManager(LayoutManager manager) {
        mLayoutManager = manager;
        super.setLayoutManager(manager);
    }

    public void addHeaderView(View headerView) {
        if (headerView != null) {
            if (mHeaderAndFooterRecyclerViewAdapter == null) {
                //如果没有设置adapter，则加入到操作集合中，网后面setAdapater的时候执行
                mHeadViews.add(headerView);
            } else {
                g.a(this, headerView);
            }
        }
    }

    public void addFooterView(View footerView) {
        if (footerView != null) {
            if (mHeaderAndFooterRecyclerViewAdapter == null) {
                mFooterViews.add(footerView);
            } else {
                g.b(this, footerView);
            }
        }
    }

    public void removeHeadderView(View headView) {
        if (headView != null) {
            // The queued list is touched only when no adapter exists and the view is in it; every
            // other case goes to g.removeHeaderView.
            if (mHeaderAndFooterRecyclerViewAdapter == null && mHeadViews.contains(headView)) {
                mHeadViews.remove(headView);
            } else {
                g.removeHeaderView(this, headView);
            }
        }
    }

    public void removeFooterView(View footView) {
        if (footView != null) {
            if (mHeaderAndFooterRecyclerViewAdapter == null && mFooterViews.contains(footView)) {
                mFooterViews.remove(footView);
            } else {
                g.removeFooterView(this, footView);
            }
        }
    }

    /**
     * Before setAdapter only one decoration is remembered: for example, setItemDecoration(o)
     * followed by setItemDecoration(o, res) leaves type 2 alone.
     */
    public void setItemDecoration(int orientation) {
        if (mHeaderAndFooterRecyclerViewAdapter == null) {
            mItemDecorationType = 1;
            mOrientation = orientation;
        } else {
            a_2 itemDecration = new a_2(mContext, orientation, mHeaderAndFooterRecyclerViewAdapter);
            addItemDecoration(itemDecration);
        }
    }

    public void setItemDecoration(int orientation, int resId) {
        if (mHeaderAndFooterRecyclerViewAdapter == null) {
            mItemDecorationType = 2;
            mOrientation = orientation;
            mResId = resId;
        } else {
            a_2 dividerGrid = new a_2(mContext, orientation, resId,
                    mHeaderAndFooterRecyclerViewAdapter);
            addItemDecoration(dividerGrid);
        }
    }

    public LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void addLoadingMoreListener(b_2 loadingListener) {
        this.addOnScrollListener(loadingListener);
    }

    /**
     * Setting the flag also makes any later setAdapter keep the footer installed;
     * removeLoadingFooter does the reverse.
     */
    public void initLoadingFooter() {
        mIsLoadingFooterUsed = true;
        LoadingFooterStateUtils.init((Activity) mContext, MGRecycleView.this);
    }

    public void removeLoadingFooter() {
        mIsLoadingFooterUsed = false;
        LoadingFooterStateUtils.removeLoadingFooter((Activity) mContext, MGRecycleView.this);
    }

    public void setFooterEnd() {
        LoadingFooterStateUtils
                .setFooterViewState((Activity) mContext, MGRecycleView.this, LoadingFooter.State.TheEnd);
    }

    public void setFooterLoading() {
        LoadingFooterStateUtils
                .setFooterViewState((Activity) mContext, MGRecycleView.this, LoadingFooter.State.Loading);
    }

    public LoadingFooter.State getFooterState() {
        return LoadingFooterStateUtils.getFooterViewState(MGRecycleView.this);
    }

    /**
     * Both checks compare against the current footer state, so at most one of isLoading and isEnd
     * is true at a time.
     */
    public boolean isLoading() {
        return (LoadingFooter.State.Loading == getFooterState());
    }

    public boolean isEnd() {
        return (LoadingFooter.State.TheEnd == getFooterState());
    }

    public void setOnRecycleItemClickListener (OnRecycleItemClickListener listener) {
        mOnItemClickListener.setOnRecycleOnItemListener(listener);
    }

}
