/*
 * A pull-to-refresh expandable list set up for the shop screens. Each constructor runs init, which
 * styles the inner ExpandableListView and puts a padded loading drawable on the refresh indicator.
 * init also installs a "no more" empty view and adds a footer that starts hidden. The public
 * footer methods then switch that one footer between a progress bar, an empty-text message and
 * hidden.
 */
package com.brivazo.dy.shop.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.brivazo.shop.R;
import com.brivazo.hotpatch.BreakPreverified;

public class MGExpandListView extends
        PullToRefreshExpandableListView {

    private View mEmptyView = null;
    private View footerView;

    public MGExpandListView(Context context) {
        super(context);
        // Never taken; keeps a reference to the hotpatch BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init();
    }

    public MGExpandListView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MGExpandListView(Context context,
            PullToRefreshBase.Mode mode) {
        super(context, mode);
        init();
    }

    public MGExpandListView(Context context,
            PullToRefreshBase.Mode mode,
            PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    private void init() {
        // getRefreshableView returns the wrapped list, so the styling and footer below apply to it
        // rather than to the outer refresh container.
        ExpandableListView mExpandableListView = super.getRefreshableView();
        // A transparent cache colour hint keeps scrolling from painting a solid colour behind the
        // rows; a zero fading edge length removes the edge fade.
        mExpandableListView.setCacheColorHint(Color.TRANSPARENT);
        mExpandableListView.setFadingEdgeLength(0);

        Drawable loading_pic = getResources()
                .getDrawable(R.drawable.loading_icon);
        // Converts 30dp to pixels for the screen density, e.g. 90px at a density of 3.0. The
        // result is used as both the top and the bottom of the drawable's bounds.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, getResources().getDisplayMetrics());
        Rect bounds = new Rect(0, padding, 0, padding);
        loading_pic.setBounds(bounds);
        getLoadingLayoutProxy().setLoadingDrawable(loading_pic);



        // Inflated without a parent and handed to setEmptyView, so the container shows it in place
        // of the list when there are no items.
        mEmptyView = inflate(getContext(),
                R.layout.mgjshop_shop_view_nomore, null);
        setEmptyView(mEmptyView);

        footerView = inflate(getContext(),
                R.layout.mgjshop_shop_view_footer, null);
        // Added in the constructor, before any caller can set an adapter, which older Android list
        // views require. It is hidden at once so it takes no space until a footer method is
        // called.
        mExpandableListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

    }

    /**
     * show footer loading progress
     */
    public void showFooterLoading() {
        setFooterMode(true);
    }

    /**
     * show footer null message texts
     */
    public void showFooterEmpty() {
        setFooterMode(false);
    }

    /**
     * Shows the footer and exactly one of its two children: the progress bar when isLoading is
     * true, the empty text otherwise. Both IDs must exist in the footer layout, or findViewById
     * returns null and this throws.
     */
    private void setFooterMode(boolean isLoading) {
        footerView.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.footer_progress_bar).setVisibility(
                isLoading ? View.VISIBLE : View.GONE);
        footerView.findViewById(R.id.footer_empty_text).setVisibility(
                isLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * hide footer
     */
    public void hideFooter() {
        // Hides only the footer itself; the child visibilities from the last setFooterMode call
        // are kept for the next show.
        footerView.setVisibility(View.GONE);
    }

}
