package com.brivazo.trade.cart.view.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

/**
 * The cart's pull-to-refresh expandable list (trade's CartFragment): the library's list whose
 * inner list carries the recommendation waterfall below the cart's rows.
 */
public class CartPullToRefreshExpandableListView extends PullToRefreshExpandableListView {

    public CartPullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public CartPullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalExpandableListView listView = new InternalExpandableListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public static class InternalExpandableListView extends ExpandableListView {
        private CartRecommendWaterfall recommendWaterfall;

        public InternalExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** The waterfall (sized as a list row) follows the cart's rows as the list's footer. */
        public void setCartRecommendWaterfall(CartRecommendWaterfall waterfall) {
            if (recommendWaterfall != null) {
                removeFooterView(recommendWaterfall);
            }
            recommendWaterfall = waterfall;
            if (waterfall != null) {
                addFooterView(waterfall);
            }
        }
    }
}
