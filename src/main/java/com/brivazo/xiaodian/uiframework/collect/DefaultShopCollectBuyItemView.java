/*
 * Concrete collect item that inflates its layout into itself and binds the logo, name, fans, sales
 * and new-count views. It uses a circular logo and builds the new-goods text as prefix, count,
 * suffix, the shape setInitData's highlighting expects.
 */
package com.brivazo.xiaodian.uiframework.collect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.R;

public class DefaultShopCollectBuyItemView extends AbstractShopCollectBuyItemBaseView{

    public DefaultShopCollectBuyItemView(Context context) {
        // Calls the two-argument super constructor directly with null attrs, and initView runs
        // inside it.
        super(context, null);
        // 引用 BreakPreverified，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public DefaultShopCollectBuyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // attachToRoot true adds the inflated views as children of this view, so findViewById
        // below finds them. shopIconView stays null, so setInitData skips the brand icon.
        LayoutInflater.from(getContext()).inflate(R.layout.xd_shop_collect_item_deprecate,this,true);
        logoView = (WebImageView) findViewById(R.id.shop_logo);
        nameView = (TextView) findViewById(R.id.brand_abbr);
        mFans = (TextView) findViewById(R.id.brand_fans);
        saleCntView = (TextView) findViewById(R.id.sale_cnt);
        newCntView = (TextView) findViewById(R.id.new_cnt);
    }

    @Override
    public boolean isCircleLogo() {
        return true;
    }

    @Override
    public String getNewCntText(int cnt) {
        return getContext().getString(R.string.shop_recommend_new_goods_prefix) + cnt + getContext().getString(R.string.shop_recommend_new_goods_suffix);
    }
}
