/*
 * A pull-to-refresh list that configures its inner ListView (no cache colour hint, no fading edge,
 * a blank selector, dividers from XML or a default colour) and then adds one reusable footer and
 * inflates an empty-state view. The footer methods switch that single footer between a progress
 * view, a "no more" layout and a hint text, and use mHasFootView to track whether it is attached.
 * The empty-view setters fill in text, icon or button and mark the empty view as enabled.
 * showEmptyView then shows it or keeps it hidden, and hands it to setEmptyView only once. Scroll
 * events go to a LockLoadImageListListener.
 */
package com.brivazo.uikit.listview;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.listview.listener.LockLoadImageListListener;
import com.brivazo.uikit.progressbar.SmileFooterView;

/**
 * A PullToRefreshListView with a default list style, a loading footer and an
 * empty view.
 */
public class MiniListView extends PullToRefreshListView {

    private TextView mEmptyText;
    private ImageView mEmptyIcon;
    private TextView mEmptyBtn;
    private LinearLayout mFootNoMoreLy;
    private TextView mFootNoMoreText;
    private SmileFooterView mProgress;
    private View mFootView;
    /**
     * True while mFootView is attached to the inner list, so addMGFooterView never adds it twice.
     */
    private boolean mHasFootView;
    private boolean mIsLoading;
    private View mEmptyView;
    /**
     * Set by any text, icon, button or custom-view setter; showEmptyView shows the empty view only
     * when this is true and otherwise attaches it hidden.
     */
    private boolean isEmptyViewEnable = false;
    /**
     * True after mEmptyView has been passed to setEmptyView; hideEmptyView clears it, so the next
     * showEmptyView attaches the view again.
     */
    private boolean isEmpty;
    private String nowLoading;

    private Context mCtx;

    private ListView refreshableView;

    public MiniListView(Context context) {
        super(context, PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.BRIVAZO);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mHasFootView = false;
        mCtx = context;
        init();
    }

    public MiniListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode, PullToRefreshBase.AnimationStyle.BRIVAZO);
        mHasFootView = false;
        mCtx = context;
        init();
    }

    /**
     * The footer has already been added by init, so it is in place before the adapter arrives.
     */
    public void setAdapter(BaseAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public MiniListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHasFootView = false;
        initAttribute(context, attrs);
        mCtx = context;
        init();
    }

    public MiniListView(Context context, AttributeSet attrs, boolean reverseFlow) {
        super(context, attrs);
        mHasFootView = false;
        initAttribute(context, attrs);
        mCtx = context;
        init();
    }

    /**
     * Indexes 0 to 3 follow the order of the attribute array: divider, dividerHeight,
     * headerDividersEnabled, footerDividersEnabled. A missing divider falls back to the
     * list_dividers colour, a missing height to 0, and both divider flags default to true.
     */
    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.divider,
                android.R.attr.dividerHeight, android.R.attr.headerDividersEnabled, android.R.attr.footerDividersEnabled, });
        Drawable divider = array.getDrawable(0);
        if (divider == null) {
            divider = new ColorDrawable(getResources().getColor(R.color.list_dividers));
        }
        getRefreshableView().setDivider(divider);
        // The dimension is truncated to whole pixels; for example, 1.5px becomes 1.
        float height = array.getDimension(1, 0);
        getRefreshableView().setDividerHeight((int) height);
        boolean headerDividersEnable = array.getBoolean(2, true);
        getRefreshableView().setHeaderDividersEnabled(headerDividersEnable);
        boolean footerDividersEnable = array.getBoolean(3, true);
        getRefreshableView().setFooterDividersEnabled(footerDividersEnable);
        array.recycle();
    }

    private void init() {
        nowLoading = getResources().getString(R.string.mgbaselist_loading);
        setPullToRefreshOverScrollEnabled(false);

        // Must be assigned before addMGFooterView, which adds the footer through this field.
        refreshableView = getRefreshableView();
        refreshableView.setCacheColorHint(0);
        refreshableView.setFadingEdgeLength(0);
        refreshableView.setSelector(new BitmapDrawable());

        addMGFooterView();

        // Inflated here but not attached to the list; only showEmptyView passes it to
        // setEmptyView.
        mEmptyView = inflate(getContext(), R.layout.mbaselist_custom_no_result, null);

        mEmptyText = (TextView) mEmptyView.findViewById(R.id.mgbaselist_no_result_text);
        mEmptyIcon = (ImageView) mEmptyView.findViewById(R.id.mgbaselist_no_result_icon);
        mEmptyBtn = (TextView) mEmptyView.findViewById(R.id.mgbaselist_no_result_btn);

        Drawable drawable = getResources().getDrawable(R.drawable.load_bg_header);
        // 23dp in pixels, for example 46 at a density of 2.0, used as the top and bottom of a
        // zero-width bounds rectangle for the pull header drawable.
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                23, getResources().getDisplayMetrics());
        drawable.setBounds(new Rect(0, top, 0, top));
        getLoadingLayoutProxy().setLoadingDrawable(drawable);

        setOnScrollListener(new LockLoadImageListListener(mCtx));
    }

    /**
     * If the footer is already attached, this only hides the progress view. Otherwise it inflates
     * the footer once, reuses it after a removal, and attaches it with the progress view hidden.
     */
    public void addMGFooterView() {
        if (mHasFootView) {
            mProgress.setVisibility(View.GONE);
        } else {
            if (mFootView == null) {
                mFootView = LayoutInflater.from(getContext()).inflate(R.layout.mbaselist_foot_loading, null);
                mFootNoMoreText = (TextView) mFootView.findViewById(R.id.mgbaselist_footview_noMore_text);
                mFootNoMoreLy = (LinearLayout) mFootView.findViewById(R.id.mgbaselist_footview_noMore_layout);
                mProgress = (SmileFooterView) mFootView.findViewById(R.id.mgbaselist_foot_progress);
            }

            mProgress.setVisibility(View.GONE);
            mHasFootView = true;
            refreshableView.addFooterView(mFootView);
        }
    }

    /**
     * No-more state: the layout is shown, the hint text is hidden, and the progress view is
     * stopped and hidden.
     */
    public void showMGFootViewWhenNoMore() {
        if(!mHasFootView){
            addMGFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreText.setVisibility(View.GONE);
            mFootNoMoreLy.setVisibility(View.VISIBLE);
            mProgress.setNeedAnimator(false);
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the no-more state, but shows the given hint text in place of the no-more layout.
     */
    public void showMGFootViewWhenNoMore(String hint) {
        if(!mHasFootView){
            addMGFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreText.setText(hint);
            mFootNoMoreText.setVisibility(View.VISIBLE);
            mFootNoMoreLy.setVisibility(View.GONE);
            mProgress.setNeedAnimator(false);
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens while the list has no adapter, so mHasFootView stays true in that case.
     */
    public void removeMGFootView() {
        if (mFootView != null && refreshableView.getAdapter() != null) {
            getRefreshableView().removeFooterView(mFootView);
            mHasFootView = false;
        }
    }

    /**
     * Loading state: the footer is shown with both the no-more text and the layout hidden, and the
     * progress animator is switched on.
     */
    public void showMGFootView() {
        if(!mHasFootView){
            addMGFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreText.setVisibility(View.GONE);
            mFootNoMoreLy.setVisibility(View.GONE);
        }
        mProgress.setNeedAnimator(true);
    }

    public void hideMGFootView() {
        if(mHasFootView){
            removeMGFootView();
        }
    }

    /**
     * Adds a fresh 10dp blank spacer footer on each call; it is not tracked, so repeated calls
     * stack more spacers.
     */
    public void addEmptyFootView() {
        View v;
        if (refreshableView != null && mCtx != null) {
            v = new View(mCtx);
            v.setBackgroundDrawable(new BitmapDrawable());
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            v.setLayoutParams(p);
            refreshableView.addFooterView(v);
        }
    }

    public View getMGFootView() {
        return mFootView;
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        isEmpty = false;
    }

    public void setEmptyIcon(Drawable drawable) {
        if (mEmptyIcon != null && null != drawable) {
            mEmptyIcon.setImageDrawable(drawable);
            isEmptyViewEnable = true;
        }
    }

    /**
     * A resource id is accepted when it is zero or greater and is then set on the icon.
     */
    public void setEmptyIcon(int resourceId) {
        if (mEmptyIcon != null && resourceId >= 0) {
            mEmptyIcon.setImageResource(resourceId);
            isEmptyViewEnable = true;
        }
    }

    public void setEmptyBtn(int textId, OnClickListener listener) {
        String text = getResources().getString(textId);
        setEmptyBtn(text, listener);
    }

    public void toggleEmptyBtn (boolean visible) {
        if (mEmptyBtn != null) {
            if (visible) {
                mEmptyBtn.setVisibility(View.VISIBLE);
            } else {
                mEmptyBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyBtn(String text, OnClickListener listener) {
        if (!TextUtils.isEmpty(text) && mEmptyBtn != null) {
            mEmptyBtn.setVisibility(View.VISIBLE);
            mEmptyBtn.setText(text);
            mEmptyBtn.setOnClickListener(listener);
            isEmptyViewEnable = true;
        }
    }

    public void setEmptyText(String text) {
        if (mEmptyView != null && text != null) {
            mEmptyText.setText(text);
            isEmptyViewEnable = true;
        }
    }

    public void setEmptyText(int resId) {
        if (mEmptyView != null && resId >= 0) {
            mEmptyText.setText(resId);
            isEmptyViewEnable = true;
        }
    }

    /**
     * Visibility follows isEmptyViewEnable. The text is always replaced, and setEmptyView runs
     * only on the first show after creation or hideEmptyView.
     */
    public void showEmptyView(int resId) {
        if (isEmptyViewEnable) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        mEmptyText.setText(resId);
        if(!isEmpty){
            setEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    public void showEmptyView(String text) {
        if (isEmptyViewEnable) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        mEmptyText.setText(text);
        if(!isEmpty){
            setEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    public void showEmptyView() {
        if (isEmptyViewEnable) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // The default no-data text is used only when no text has been set yet.
        if(TextUtils.isEmpty(mEmptyText.getText())){
            mEmptyText.setText(R.string.mgbaselist_no_data);
        }
        if(!isEmpty){
            setEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    /**
     * you can set the custom view as you wish.
     *
     * you can get the custom view by using getEmptyView().
     *
     */
    public void setEmptyview(View emptyView){
        // The custom view replaces mEmptyView but is attached only by a later showEmptyView; if
        // isEmpty is already true, that call does not pass it to setEmptyView.
        this.isEmptyViewEnable = true;
        this.mEmptyView = emptyView;
    }

    public void setMGEmptyView(View mNoDataView) {
        setEmptyview(mNoDataView);
    }

    /**
     * Later showEmptyView calls then attach the empty view hidden until another setter enables it
     * again.
     */
    public void setNoCustomerView() {
        isEmptyViewEnable = false;
    }

    public boolean isEmpty(){
        return isEmpty;
    }

    public View getEmptyView(){
        return mEmptyView;
    }

    public void disableDivider(){
        refreshableView.setDivider(null);
    }

    @Override
    public void setHeaderBgImage(String picUrl, int newWidth, int newHeight) {
        getLoadingLayoutProxy().setHeaderBgImage(picUrl, newWidth, newHeight);
    }

    public void scrollToTop(){
        int bottom = getScrollY();
        // Adds the header height to the current scroll offset; for example, a 120px header at
        // scrollY -30 gives 90.
        int scrolledY = getHeaderSize() + bottom;

        // Loading-layout visibility changes are disabled before the header scroll is set, then the
        // list jumps to item 0 and the pull offset animates back to 0.
        this.disableLoadingLayoutVisibilityChanges();
        setHeaderScroll(scrolledY);
        this.getRefreshableView().setSelection(0);

         //scroll listView to the top
         this.smoothScrollTo(0);

    }
}
