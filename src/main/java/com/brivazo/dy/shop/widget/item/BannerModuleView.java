/*
 * Renders the banner module as one auto-scrolling banner, which is created on the first getView
 * and reused after that. Each call reapplies the indicator drawables, the item list and a click
 * listener bound to that call's data. A reused view therefore always shows, and navigates from,
 * the latest data.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.bellano.util.MG2Uri;
import com.brivazo.R;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.widget.AutoScrollViewBanner;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

public class BannerModuleView extends BaseModuleView {

    private View mView;
    private Context mCtx;

    public BannerModuleView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        mCtx = context;
    }

    @Override
    public View getView(final ShopCommonModuleData data) {
        // The banner is created only once per module view. Later calls rebind this same instance
        // instead of building a new one.
        if (mView == null) {
            mView = new AutoScrollViewBanner(this.mCtx);
        }

        ((AutoScrollViewBanner) mView).setIndicatorImg(R.drawable.shop_banner_indicator_item);
        ((AutoScrollViewBanner) mView).setIndicatorLyBg(R.drawable.shop_banner_indicator_opacity);
        ((AutoScrollViewBanner) mView).setData(data.getItemList());
        ((AutoScrollViewBanner) mView).setOnItemClickListener(new AutoScrollViewBanner.OnItemClickListener2() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onItemClick(int position) {
                // The position indexes the item list of the data captured by this getView call.
                // The same link is both opened and sent with the tracking event.
                MG2Uri.toUriAct(mCtx, data.getItemList().get(position).getLink());
                MGVegetaGlass.instance().event("0x13000006",
                        "params", data.getItemList().get(position).getLink());
            }
        });
        // AbsListView.LayoutParams let the returned view sit as a row inside a list parent. The
        // row spans the full width and its height wraps the banner's content.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(lp);
        return mView;
    }
}
