/*
 * Lays out one picture on the left and two stacked on the right, each column half the screen width
 * less a 3 dp gap. The layout is inflated once and reused. Each getView call binds the three
 * WebImageViews, sizes them from the first picture's aspect ratio, attaches one listener per image
 * and sets the row height.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

/**
 * 1左2右图
 *
 */
public class TriblePicLeftModuleView extends BaseModuleView {

    Context mCtx;
    private View mView;
    /**
     * Fetched once in the constructor and reused for the screen width and dp conversion on every
     * bind.
     */
    private ScreenTools mScreenTools;
    public TriblePicLeftModuleView(Context ctx) {
        super(ctx);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mCtx = ctx;
        mScreenTools = ScreenTools.getInstanceWithContext(mCtx);
    }

    @Override
    public View getView(ShopCommonModuleData data) {
        final List<PicItem> picList = data.getPicList();

        if (mView == null) {
            mView = LayoutInflater.from(mCtx)
                    .inflate(R.layout.item_shopgram_tribleleft, null, false);
        }

        
        WebImageView imgLeft = (WebImageView) mView.findViewById(R.id.shopgram_tribleLeftFirst);
        WebImageView imgRightFirst = (WebImageView) mView
                .findViewById(R.id.shopgram_tribleLeftSecond);
        WebImageView imgRightSecond = (WebImageView) mView
                .findViewById(R.id.shopgram_tribleLeftThird);

        // Stays 0 unless the list has exactly three pictures, so any other count gives a
        // zero-height row that still holds the earlier images.
        int listHeight = 0;
        if (picList.size() == 3) {
            // A 1080-px screen at 3 px per dp gives (1080 - 9) / 2 = 535 px for each column.
            int ivWidth = (mScreenTools.getScreenWidth() - mScreenTools.dipToPxInt(3)) / 2;// 图片宽度
            PicItem pi = picList.get(0);
            // 确保第一张图片存在且有尺寸
            if (pi == null || pi.w == 0 || pi.h == 0) {
                // Returns before any division by the width and before the layout params are
                // replaced.
                mView.setVisibility(View.GONE);
                return mView;
            }
            // Needed because a reused view may have been hidden by an earlier bind.
            mView.setVisibility(View.VISIBLE);

            // 左半边
            imgLeft.setImageUrl(picList.get(0).getImg());
            // 高度
            int height = picList.get(0).h * ivWidth / picList.get(0).w;// 图片高度
            // The row height follows the left picture alone; a 400x400 picture gives 535 px.
            listHeight = height;
            imgLeft.getLayoutParams().width = ivWidth;
            imgLeft.getLayoutParams().height = height;
            imgLeft.setOnClickListener(new TriblePicLeftModuleView$1(this, picList));

            // 右半边上
            imgRightFirst.setImageUrl(picList.get(1).getImg());
            // 高度
            int firstRightHeight = (height - mScreenTools.dipToPxInt(3)) / 2;// 图片高度
            // Each right image gets half of the left height after the gap: (535 - 9) / 2 = 263 px.
            // The right pictures' own sizes are not used.
            imgRightFirst.getLayoutParams().width = ivWidth;
            imgRightFirst.getLayoutParams().height = firstRightHeight;

            imgRightFirst.setOnClickListener(new TriblePicLeftModuleView$2(this, picList));

            // 右半边下
            imgRightSecond.setImageUrl(picList.get(2).getImg());
            // 高度
            int secondRightHeight = (height - mScreenTools.dipToPxInt(3)) / 2;// 图片高度
            imgRightSecond.getLayoutParams().width = ivWidth;
            imgRightSecond.getLayoutParams().height = secondRightHeight;

            imgRightSecond.setOnClickListener(new TriblePicLeftModuleView$3(this, picList));

        }

        // Set on every call, replacing the params left by an earlier bind.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, listHeight);
        mView.setLayoutParams(params);
        return mView;
    }

}
