/*
 * Lays out the shop's goods waterfall, optionally as square image tiles. setData(list, isSquare)
 * stores the shape flag before loading the rows. Each row is then bound by setNormalView, which
 * lets the parent bind it and, in square mode, overrides the image size with a width and height
 * precomputed from the screen.
 */
package com.brivazo.xiaodian.shop.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.galberen.BaseGalbeRenItem;
import com.brivazo.v2.waterfall.goodswaterfall.MGGoodsWaterfallAdapter;

import java.util.List;

/**
 * [店铺的商品陈列区域]
 */
public class ShopCommodityAdapter extends MGGoodsWaterfallAdapter{
    private boolean mIsSquare;
    private int mImageHeight;

    public ShopCommodityAdapter(Context ctx) {
        super(ctx);
        // Half the screen width after a 12dp gutter, used as both sides of a square tile; for a
        // 1080px screen where dip2px(12) returns 36, the side is (1080 - 36) / 2 = 522px.
        mImageHeight = (ScreenTools.instance(mCtx).getScreenWidth() - ScreenTools.instance(mCtx).dip2px(12)) / 2;
    }

    @Override
    protected void setNormalView(int position, ViewHolder viewHolder) {
        super.setNormalView(position, viewHolder);
        // Without the flag the parent's sizing and scale type stand unchanged; in square mode
        // CENTER_CROP fills the square without stretching.
        if (mIsSquare) {
            ViewGroup.LayoutParams params = viewHolder.webImageView.getLayoutParams();
            viewHolder.webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params.height = mImageHeight;
            params.width = mImageHeight;
        }
    }

    public void setData(List<? extends BaseGalbeRenItem> listData,boolean isSquare) {
        // Set before the rows are loaded so that binding after this call reads the new shape.
        this.mIsSquare = isSquare;
        setData(listData);
    }
}
