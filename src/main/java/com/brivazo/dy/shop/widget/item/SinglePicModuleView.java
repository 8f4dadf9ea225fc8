/*
 * Shows a module as one full-width web image whose height follows the picture's aspect ratio, and
 * makes it clickable through SinglePicModuleView$1. The image view is built once and reused, and a
 * getView call updates it only when the module holds exactly one picture.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

/**
 * 单张图
 *
 */
public class SinglePicModuleView extends BaseModuleView {

    /**
     * Package-visible so the click listener can reach the context when it opens a link.
     */
    Context mCtx;
    private View mView;

    public SinglePicModuleView(Context ctx) {
        super(ctx);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mCtx = ctx;
    }

    @Override
    public View getView(ShopCommonModuleData data) {
        if (mView == null) {
            mView = new WebImageView(mCtx);
            mView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_feeds));
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);

            mView.setLayoutParams(param);
        }

        List<PicItem> picList = data.getPicList();
        // For any other count, the view comes back unchanged and keeps the image, size and
        // listener from an earlier bind.
        if (picList.size() == 1) {
            PicItem pi = picList.get(0);
            ((WebImageView) mView).setImageUrl(pi.getImg());
            int screenWidth = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth();
            // Scales the height to the screen width. A 600x300 picture on a 1080-px screen gives
            // 300*1080/600 = 540 px, and a width of 0 or less falls back to wrap-content.
            int height = pi.w > 0 ? pi.h * screenWidth / pi.w
                    : AbsListView.LayoutParams.WRAP_CONTENT;
            mView.getLayoutParams().width = screenWidth;
            mView.getLayoutParams().height = height;
            ((WebImageView) mView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            mView.setOnClickListener(new SinglePicModuleView$1(this, picList));
        }

        return mView;
    }

}
