/*
 * Shows two pictures side by side from the data's picture list, inflating the layout once and
 * reusing it. Each getView looks up both image views. Only when the list holds exactly two entries
 * does it set each image, size it to half the screen width with a height that keeps its aspect
 * ratio, and attach the first or second click listener.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.R;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class DoublePicModuleView extends BaseModuleView {

    private View mView;
    /**
     * Package-private so that both click listeners can read it for navigation.
     */
    Context mCtx;

    public DoublePicModuleView(Context context) {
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

        final List<PicItem> pics = data.getPicList();
        if (mView == null) {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            mView = inflater.inflate(R.layout.layout_shop_module_double_pic, null, false);

        }
        WebImageView left = (WebImageView) mView.findViewById(R.id.double_pic_left);
        WebImageView right = (WebImageView) mView.findViewById(R.id.double_pic_right);

        if (pics.size() == 2) {
            left.setImageUrl(pics.get(0).getImg());
            int leftImgWidth = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() / 2;
            // A zero width keeps the layout's existing height, which avoids dividing by zero. For
            // example, a 1080-pixel screen gives width 540, and a picture with w 300 and h 200
            // gets 200*540/300 = 360.
            int leftImgHeight = pics.get(0).w == 0 ? left.getLayoutParams().height
                    : pics.get(0).h * leftImgWidth / pics.get(0).w;
            left.getLayoutParams().width = leftImgWidth;
            left.getLayoutParams().height = leftImgHeight;

            left.setOnClickListener(new DoublePicFirstClickListener(this, pics));
            right.setImageUrl(pics.get(1).getImg());
            // The right image reuses the left width, since each image takes half the screen.
            int rightImgHeight = pics.get(1).w == 0 ? right.getLayoutParams().height
                    : pics.get(1).h * leftImgWidth / pics.get(1).w;

            right.getLayoutParams().width = leftImgWidth;
            right.getLayoutParams().height = rightImgHeight;
            right.setOnClickListener(new DoublePicSecondClickListener(this, pics));
        }
        return mView;
    }

}
