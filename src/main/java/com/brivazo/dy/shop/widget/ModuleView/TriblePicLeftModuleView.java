/*
 * Lays out three pictures as one tall image on the left and two stacked images on the right, each
 * opening its link and logging a click event when tapped. The left picture's aspect ratio sets the
 * row height, and the two right images split that height around a 3dp gap.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.R;

import java.util.List;

public class TriblePicLeftModuleView extends ShopModuleView {
    private View mView;
    private Context mCtx;
    /**
     * Fetched once in the constructor and reused for the screen width and the dp conversions.
     */
    private ScreenTools mScreenTools;

    public TriblePicLeftModuleView(Context context) {
        super(context);
        mCtx = context;
        mScreenTools = ScreenTools.instance(mCtx);
    }

    @Override
    public View showViewWithData(ShopCommonModuleData data) {
        final List<PicItem> picList = data.getPicList();
        if (mView == null) {
            mView = LayoutInflater.from(mCtx).inflate(R.layout.shop_module_trible_pic_left_ly,
                    null, false);

        }
        // Looked up on every call from the once-inflated layout rather than cached in fields.
        WebImageView pic1 = (WebImageView) mView.findViewById(R.id.pic1);
        WebImageView pic2 = (WebImageView) mView.findViewById(R.id.pic2);
        WebImageView pic3 = (WebImageView) mView.findViewById(R.id.pic3);
        // Stays 0 unless exactly three pictures are given, which makes the row 0px tall through
        // the layout params set at the end.
        int height = 0;
        if (picList.size() == 3) {

            // Each column is half the screen minus a 3dp gap; a 1080px screen with 3dp = 9px gives
            // (1080 - 9) / 2 = 535.
            int width = (mScreenTools.getScreenWidth() - mScreenTools.dip2px(3)) / 2;

            PicItem picItem1 = picList.get(0);
            // A missing first picture, or one with zero w or h, hides the row and returns early,
            // before any division by w and without resetting the row's layout params.
            if (picItem1 != null && picItem1.w != 0 && picItem1.h != 0) {
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
                return mView;
            }

            pic1.setImageUrl(picList.get(0).getImg());

            // A 500x700 first picture gives 700 * 535 / 500 = 749px, which also becomes the row
            // height.
            int picHeight = picList.get(0).h * width / picList.get(0).w;
            pic1.getLayoutParams().width = width;
            pic1.getLayoutParams().height = picHeight;
            height = picHeight;
            pic1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx,
                            picList.get(0).getLink());
                    MGVegetaGlass.instance().event("0x13000006", "params", picList.get(
                            0).getLink());
                }
            });
            // The two right-hand pictures share the left picture's height
            pic2.setImageUrl(picList.get(1).getImg());
            // Each right image gets half of what remains after the gap: (749 - 9) / 2 = 370, so
            // 370 + 9 + 370 fills the 749px column.
            picHeight = (height - mScreenTools.dip2px(3)) / 2;
            pic2.getLayoutParams().width = width;
            pic2.getLayoutParams().height = picHeight;
            pic2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx,
                            picList.get(1).getLink());
                    MGVegetaGlass.instance().event("0x13000006", "params", picList.get(
                            1).getLink());
                }
            });
            pic3.setImageUrl(picList.get(2).getImg());
            picHeight = (height - mScreenTools.dip2px(3)) / 2;
            pic3.getLayoutParams().width = width;
            pic3.getLayoutParams().height = picHeight;
            pic3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx,
                            picList.get(2).getLink());
                    MGVegetaGlass.instance().event("0x13000006", "params", picList.get(
                            2).getLink());
                }
            });
        }
        // The row height matches the left picture, or is 0 when the list does not hold exactly
        // three pictures.
        mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return mView;
    }
}
