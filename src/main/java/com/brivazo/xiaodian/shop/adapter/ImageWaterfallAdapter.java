package com.brivazo.xiaodian.shop.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.galberen.BaseGalbeRenItem;
import com.brivazo.v2.waterfall.goodswaterfall.GoodsWaterfallAdapter;

import java.util.List;

/**
 * 商品交易- 图片Waterfall
 */

public class ImageWaterfallAdapter extends GoodsWaterfallAdapter {
    private boolean centerCrop;
    private int mImageHeight;

    public ImageWaterfallAdapter(Context ctx) {
        super(ctx);
        // never executed; keeps a reference to the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        // Half the screen width after a 12dp gap. For example, 1080px wide at 3x density gives
        // (1080 - 36) / 2 = 522px.
        mImageHeight = (ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(12)) / 2;
    }

    @Override
    protected void bindGoodsViewHolder(int i, GoodsWaterfallAdapter.GoodsViewHolder holder) {
        super.bindGoodsViewHolder(i, holder);
        // Cropped covers are made square, with mImageHeight on both sides.
        if (centerCrop) {
            ViewGroup.LayoutParams param = holder.coverImage.getLayoutParams();
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            param.height = mImageHeight;
            param.width = mImageHeight;
        }
    }

    /**
     * The crop flag is set before setData so the binds that the new data triggers already see it.
     */
    public void setDataAndCrop(List<? extends BaseGalbeRenItem> items, boolean crop) {
        centerCrop = crop;
        setData(items);
    }
}
