/*
 * Lays out three images with the third one at half the screen width, less a 3dp gap, and its
 * height scaled from its own h/w. The first two share that same width and are stacked beside it,
 * each half of the third's height less the gap. Only the third item is checked. If it is null or
 * has a zero dimension, the whole view is hidden and returned early. The inflated view is reused
 * across calls, and clicks open the item's link and send an event.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.R;

import java.util.List;

public class TriblePicRightModuleView extends ShopModuleView {

    private View        mView;
    private Context     mCtx;
    /**
     * Cached at construction and used for the screen width and the dip-to-pixel conversions of the
     * 3dp gap.
     */
    private ScreenTools mScreenTools;

    public TriblePicRightModuleView(Context ctx) {
        super(ctx);
        mCtx = ctx;
        mScreenTools = ScreenTools.instance(mCtx);
    }

    @Override
    public View showViewWithData(ShopCommonModuleData data) {

        final List<ShopCommonModuleData.PicItem> picList = data.getPicList();

        if (mView == null) {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            mView = inflater.inflate(
                    R.layout.shop_module_trible_pic_right_ly, null, false);
        }

        WebImageView pic1 = (WebImageView) mView.findViewById(R.id.pic1);
        WebImageView pic2 = (WebImageView) mView.findViewById(R.id.pic2);
        WebImageView pic3 = (WebImageView) mView.findViewById(R.id.pic3);

        int picWidth;
        int picHeight;
        int height = 0;
        // Any other list size skips all binding and leaves the row height at 0.
        if (picList.size() == 3) {

            ShopCommonModuleData.PicItem picItem3 = picList.get(2);
            if (picItem3 == null || picItem3.w == 0 || picItem3.h == 0) {
                // The early return skips setLayoutParams, so the view keeps the layout params from
                // its previous call.
                mView.setVisibility(View.GONE);
                return mView;
            } else {
                // 必要操作
                mView.setVisibility(View.VISIBLE);
            }

            // For example, a 1080 px screen where dip2px(3) is 9 gives (1080 - 9) / 2 = 535.
            picWidth = (mScreenTools.getScreenWidth() - mScreenTools.dip2px(3)) / 2;

            pic3.setImageUrl(picList.get(2).getImg());
            // With w=500 and h=800, the height is 800*535/500 = 856, and that also becomes the row
            // height.
            picHeight = picList.get(2).h * picWidth / picList.get(2).w;
            pic3.getLayoutParams().width = picWidth;
            pic3.getLayoutParams().height = picHeight;

            height = picHeight;

            pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MG2Uri.toUriAct(mCtx, picList.get(2).getLink());

                    MGVegetaGlass.instance().event(
                            "0x13000006", "params", picList.get(2).getLink());
                }
            });

            pic1.setImageUrl(picList.get(0).getImg());
            // The stacked image ignores its own w/h: (856 - 9) / 2 = 423, so two of them plus the
            // gap roughly match the third's height.
            picHeight = (height - mScreenTools.dip2px(3)) / 2;
            pic1.getLayoutParams().width = picWidth;
            pic1.getLayoutParams().height = picHeight;

            pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx, picList.get(0).getLink());

                    MGVegetaGlass.instance().event(
                            "0x13000006", "params", picList.get(0).getLink());
                }
            });

            pic2.setImageUrl(picList.get(1).getImg());
            // Uses the same formula as the first image, so the two stacked images are always equal
            // in height.
            picHeight = (height - mScreenTools.dip2px(3)) / 2;
            pic2.getLayoutParams().width = picWidth;
            pic2.getLayoutParams().height = picHeight;

            pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx, picList.get(1).getLink());

                    MGVegetaGlass.instance().event(
                            "0x13000006", "params", picList.get(1).getLink());
                }
            });
        }
        mView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));

        return mView;
    }
}
