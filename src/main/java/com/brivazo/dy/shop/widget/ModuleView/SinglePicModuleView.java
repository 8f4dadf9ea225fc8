/*
 * Shows one full-width banner image from a module's picture list, opening the picture's link and
 * logging a click event when tapped. The WebImageView is created once and rebound on each call.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView.ScaleType;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.R;

import java.util.List;

public class SinglePicModuleView extends ShopModuleView {
    private View mView;
    private Context mCtx;

    public SinglePicModuleView(Context context) {
        super(context);
        mCtx = context;
    }

    @Override
    public View showViewWithData(ShopCommonModuleData data) {

        // Created on the first call with a default background and full-width, wrap-content list
        // params, which later calls resize.
        if (mView == null) {
            mView = new WebImageView(mCtx);
            mView.setBackgroundDrawable(mRes.getDrawable(R.drawable.shopinfo_default_item_bg_large));
            mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        final List<PicItem> picList = data.getPicList();
        // Only a list of exactly one picture rebinds the view; any other size returns it with
        // whatever it showed before.
        if (picList.size() == 1) {
            PicItem picItem = picList.get(0);
            ((WebImageView) mView).setImageUrl(picItem.getImg());
            int width = ScreenTools.instance(mCtx).getScreenWidth();
            // Scales the height to the screen width; a 750x300 picture on a 1080px screen gives
            // 300 * 1080 / 750 = 432. A w that is not positive falls back to WRAP_CONTENT.
            int height = picItem.w > 0 ? picItem.h * width / picItem.w
                    : AbsListView.LayoutParams.WRAP_CONTENT;
            mView.getLayoutParams().width = width;
            mView.getLayoutParams().height = height;
            ((WebImageView) mView).setScaleType(ScaleType.CENTER_CROP);
            // The listener captures this call's picList, so a tap opens the link bound at that
            // time.
            mView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx, picList.get(0).getLink());
                    MGVegetaGlass.instance().event("0x13000006", "params", picList.get(
                            0).getLink());
                }
            });
        }
        return mView;
    }
}
