package com.brivazo.xiaodian.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brivazo.xiaodian.R;

/**
 * The search bar and sort bar above a shop's search results. While a query is typed (search mode)
 * its mask covers the results.
 */
public class ShopSearchNavLayout extends LinearLayout {

    /** The results below the bar: whether they are scrolled to their top and hold any goods. */
    public interface SearchNavListener {
        boolean isAtTop();

        boolean hasContent();
    }

    private SearchNavListener mNavScroll;

    public ShopSearchNavLayout(Context context) {
        super(context);
    }

    public ShopSearchNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavScroll(SearchNavListener navScroll) {
        mNavScroll = navScroll;
    }

    public void setSearchMode(boolean searching) {
        View mask = findViewById(R.id.mask_view);
        if (mask != null) {
            mask.setVisibility(searching ? VISIBLE : GONE);
        }
    }

    /** Shows the bar whole again. */
    public void scrollToTop() {
        scrollTo(0, 0);
    }
}
