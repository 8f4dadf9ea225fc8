/*
 * Wraps a pull-to-refresh ListView with a preset look, a reusable footer and an empty-state view.
 * Each constructor runs init, which styles the inner ListView, adds the footer, sets a divider,
 * inflates the default empty layout and installs a scroll listener. The footer switches between a
 * loading mode with text and progress and two no-more modes, and mHasFootView tracks whether it is
 * attached. The empty view is registered through setEmptyView at most once until hideEmptyView
 * resets isEmpty, while isEmptyViewEnable decides whether the default empty text shows.
 */
package com.brivazo.uikit.listview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivazo.uikit.R;
import com.brivazo.uikit.listview.listener.LockLoadImageListListener;

public class MGListView extends PullToRefreshListView {

    public MGListView(Context context, Mode mode) {
        super(context, mode, AnimationStyle.BRIVAZO);
        this.mCtx = context;
        init();
    }

    public MGListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        init();
    }

    public MGListView(Context context, AttributeSet attrs,
            boolean checkScroll) {
        super(context, attrs);
        this.mCtx = context;
        init();
    }

    public MGListView(Context context) {
        super(context, Mode.PULL_FROM_START, AnimationStyle.BRIVAZO);
        this.mCtx = context;
        init();
    }
    
	@Override
	public LayoutOrientation getLayOritention() {
		return LayoutOrientation.LAYOUT_HORIZONTAL;
	}
	
	@Override
	public AnimationStyle getAnimationStyle() {
		return super.getAnimationStyle();
	}

    private ListView refreshableView;
    private View mEmptyView;
    private TextView mEmptyText;
    /**
     * True while mFootView is attached to the inner ListView; it keeps the footer from being added
     * twice.
     */
    private boolean mHasFootView = false;
    /**
     * Set once a caller supplies its own empty view; showEmptyView then hides the default empty
     * text.
     */
    private boolean isEmptyViewEnable = false;
    /**
     * Tracks whether showEmptyView has already registered the empty view, not whether the adapter
     * has data.
     */
    private boolean isEmpty;
    private boolean needDivider = true;
    private String nowLoading;
    
    private Context mCtx;
    
    public void setAdapter(BaseAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    private void init() {
        nowLoading = getResources().getString(R.string.now_loading);
        setPullToRefreshOverScrollEnabled(false);
        // Must be assigned before addMGFooterView, which adds the footer to this list.
        refreshableView = getRefreshableView();
        refreshableView.setCacheColorHint(0x00000000);
        refreshableView.setFadingEdgeLength(0);
        // A BitmapDrawable with no bitmap draws nothing, so rows get no selection highlight.
        refreshableView.setSelector(new BitmapDrawable());
        addMGFooterView();
        // Field initializers run before init in the constructor, so needDivider is still true here
        // and the divider is set; disableDivider removes it later.
        if (needDivider) {
            refreshableView.setDivider(new ColorDrawable(getResources()
                    .getColor(R.color.common_list_split_color_75)));
            refreshableView.setDividerHeight(1);
        }
        // The default empty layout; mEmptyText always comes from it, even after setEmptyview swaps
        // mEmptyView.
        mEmptyView = inflate(getContext(), R.layout.mgjuikit_empty_view, null);
        mEmptyText = (TextView) mEmptyView
                .findViewById(R.id.empty_view_text);
        initPullIcon();
        this.setOnScrollListener(new LockLoadImageListListener(mCtx));
    }
    
    protected void initPullIcon() {
    	Drawable pullIcon =  getResources().getDrawable(R.drawable.pull_to_refresh_header);
    	// 23 dp converted to pixels for the screen density, e.g. 46 px at density 2, used as both
    	// the top and bottom of the bounds.
    	int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics());
    	pullIcon.setBounds(new Rect(0, padding, 0, padding));
        getLoadingLayoutProxy().setLoadingDrawable(pullIcon);
    }

    private View mFootView;
    private TextView mFootText;
    private TextView mFootNoMoreText;
    private LinearLayout mFootNoMoreLy;

    private ProgressBar mProgress;

    public void addMGFooterView() {
        // The footer is inflated once and its child views are kept, so re-adding it after
        // removeMGFootView reuses the same views and their text.
        if (!mHasFootView) {
            if (mFootView == null) {
                mFootView = LayoutInflater.from(getContext()).inflate(
                        R.layout.loading_view, null);
                mFootText = (TextView) mFootView
                        .findViewById(R.id.loading_text);
                mFootNoMoreText = (TextView) mFootView
                        .findViewById(R.id.no_more_text);
                mFootNoMoreLy = (LinearLayout) mFootView
                        .findViewById(R.id.no_more_ly);
                mProgress = (ProgressBar) mFootView
                        .findViewById(R.id.loading_progress);
            }
            mHasFootView = true;
            refreshableView.addFooterView(mFootView);
        }
    }

    public void showMGFootViewWhenNoMore() {
        if (!mHasFootView) {
            addMGFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            // Shows the no-more layout and hides the loading text and spinner.
            mFootNoMoreLy.setVisibility(View.VISIBLE);
            mFootText.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
        }
    }

    public void showMGFootViewWhenNoMore(String nomoreText) {
        if (!mHasFootView) {
            addMGFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            // This variant shows the caller's text in place of the no-more layout.
            mFootNoMoreText.setText(nomoreText);
            mFootNoMoreText.setVisibility(View.VISIBLE);
            mFootNoMoreLy.setVisibility(View.GONE);
            mFootText.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
        }
    }

    /** The no-more text, with an icon on its left. */
    public void showMGFootIconAndTxWhenNoMore(Drawable icon, String nomoreText) {
        showMGFootViewWhenNoMore(nomoreText);
        if (mFootView != null) {
            // The icon is drawn left of the text at its intrinsic size; a null icon clears it.
            mFootNoMoreText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    public void removeMGFootView() {
        // Without an adapter nothing is removed and mHasFootView stays true.
        if (mFootView != null && refreshableView.getAdapter() != null) {
            getRefreshableView().removeFooterView(mFootView);
            mHasFootView = false;
        }
    }

    public void showMGFootView() {
        if (!mHasFootView) {
            addMGFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            // Loading mode resets the text to the string read into nowLoading by init.
            mFootText.setText(nowLoading);
            mFootText.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            mFootNoMoreText.setVisibility(View.GONE);
        }
    }

    public void hideMGFootView() {
        if (mHasFootView) {
            removeMGFootView();
        }
    }

    public void addEmptyFootView() {
        if (refreshableView != null && mCtx != null) {
            // Each call adds a new 10 dp blank footer; it is not tracked, so removeMGFootView
            // leaves it in place.
            View emptyFootView = new View(mCtx);
            emptyFootView.setBackgroundDrawable(new BitmapDrawable());
            emptyFootView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics())));
            refreshableView.addFooterView(emptyFootView);
        }
    }

    public View getMGFootView() {
        return mFootView;
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        // Resetting the flag makes the next showEmptyView register the empty view again.
        isEmpty = false;
    }

    public void setEmptyIcon(Drawable draIcon) {
        if (mEmptyView != null && draIcon != null) {
            // setCompoundDrawables uses the drawable's current bounds, so the caller must set them
            // or nothing shows; the icon sits above the text.
            mEmptyText.setCompoundDrawables(null, draIcon, null, null);
        }
    }

    public void setEmptyIcon(int resID) {
        // Negative ids are ignored; the drawable is placed above the text at its intrinsic size.
        if (mEmptyView != null && resID >= 0) {
            mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(resID), null, null);
        }
    }

    public void setEmptyText(String strText) {
        if (mEmptyView != null && strText != null) {
            mEmptyText.setText(strText);
        }
    }

    public void setEmptyText(int resID) {
        if (mEmptyView != null && resID >= 0) {
            mEmptyText.setText(resID);
        }
    }

    public void showEmptyView(int resId) {
        // The default text shows only while no custom empty view has been supplied.
        boolean hintdefault = isEmptyViewEnable ? false : true;
        if (hintdefault) {
            mEmptyText.setVisibility(View.VISIBLE);
        } else {
            mEmptyText.setVisibility(View.GONE);
        }
        mEmptyText.setText(resId);
        // setEmptyView is called once per empty cycle; later calls only update the text.
        if (!isEmpty) {
            setEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    public void showEmptyView(String text) {
        boolean hintdefault = isEmptyViewEnable ? false : true;
        if (hintdefault) {
            mEmptyText.setVisibility(View.VISIBLE);
        } else {
            mEmptyText.setVisibility(View.GONE);
        }
        mEmptyText.setText(text);
        if (!isEmpty) {
            setEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    public void showEmptyView() {
        boolean hintdefault = isEmptyViewEnable ? false : true;
        if (hintdefault) {
            mEmptyText.setVisibility(View.VISIBLE);
        } else {
            mEmptyText.setVisibility(View.GONE);
        }
        // Falls back to the loading_empty string only when no text has been set.
        if (TextUtils.isEmpty(mEmptyText.getText())) {
            mEmptyText.setText(R.string.loading_empty);
        }
        if (!isEmpty) {
            setEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    public void setEmptyview(View emptyView) {
        isEmptyViewEnable = true;
        // The new view takes effect at the next setEmptyView call, which happens only while
        // isEmpty is false.
        mEmptyView = emptyView;
    }

    /**
     * 设置空页面
     * @param emptyView
     */
    public void setMGEmptyView(View emptyView) {
        setEmptyview(emptyView);
    }
    
    public void setNoCustomerView() {
        // Only the flag changes; mEmptyView keeps the custom view.
        isEmptyViewEnable = false;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void disableDivider() {
        needDivider = false;
        refreshableView.setDivider(null);
    }

	@Override
	public void setHeaderBgImage(String pullPicUrl, int reqW, int reqH) {
		getLoadingLayoutProxy().setHeaderBgImage(pullPicUrl, reqW, reqH);
	}

	public void setHeaderBgColor(int headerBgColor, int headerH, int headerIconH) {
		getLoadingLayoutProxy().setHeaderBgColor(headerBgColor, headerH, headerIconH);
	}
	
	public void scrollToTop() {
        // Offsets the header by the current scroll plus the header size, jumps the list to the
        // first row, then animates the scroll back to 0.
        int scrollHeight = getScrollY() + getHeaderSize();
        disableLoadingLayoutVisibilityChanges();
        setHeaderScroll(scrollHeight);
        getRefreshableView().setSelection(0);
        smoothScrollTo(0);
	}
    
}
