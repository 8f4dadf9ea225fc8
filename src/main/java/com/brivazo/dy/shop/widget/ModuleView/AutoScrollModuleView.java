/*
 * Shows the module's item list in an AutoScrollViewBanner that is created on the first
 * showViewWithData call and reused on later ones. The data, the indicator drawables and the click
 * handling are set again on each call.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.bellano.util.MG2Uri;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.widget.AutoScrollViewBanner;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.R;

/**
 * 多图轮播条
 */
public class AutoScrollModuleView extends ShopModuleView {

    private Context mCtx;
    private View mView;

    public AutoScrollModuleView(Context context) {
        super(context);
        // hot-patch hook: references BreakPreverified
        try {
            Class<BreakPreverified> hackClass = BreakPreverified.class;
        } catch (Throwable e) {}
        this.mCtx = context;
    }

    @Override
    public View showViewWithData(final ShopCommonModuleData moduleData) {
        if(mView == null)
            mView = new AutoScrollViewBanner(mCtx);
        final AutoScrollViewBanner autoScrollViewBanner = (AutoScrollViewBanner) mView;
        autoScrollViewBanner.setIndicatorImg(R.drawable.shop_view_flip_indicator_bg);
        autoScrollViewBanner.setIndicatorLyBg(R.drawable.shop_view_flip_indicator_ly);
        autoScrollViewBanner.setData(moduleData.getItemList());

        // Each call replaces the listener, whose closure holds this call's moduleData, so a click
        // at index reads the link from the latest data. The link is passed to MG2Uri.toUriAct and
        // sent with event 0x13000006.
        autoScrollViewBanner.setOnItemClickListener(new AutoScrollViewBanner.OnItemClickListener2() {
            {
                try {
                    Class<BreakPreverified> hackClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onItemClick(final int index) {
                MG2Uri.toUriAct(mCtx, moduleData.getItemList().get(index).getLink());
                MGVegetaGlass.instance().event("0x13000006", "params", moduleData.getItemList().get(index).getLink());
            }
        });
        // Full-width, content-height AbsListView layout params are set on every call, replacing
        // any params the banner already had.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(lp);
        return mView;
    }

}
