/*
 * Lays out three images side by side, each one third of the screen width, with each height scaled
 * from its item's h/w ratio, and sets the row to the shortest of the three heights. The layout is
 * inflated once and reused on later calls, and each call rebinds the image URLs, sizes and click
 * listeners. A click opens the item's link through MG2Uri and sends an event with that link. When
 * the data fails the check, nothing in the images is reset, so they keep whatever the previous
 * call bound.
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

public class TriblePicModuleView extends ShopModuleView {

    /**
     * Inflated on the first call only; later calls reuse the same view tree.
     */
    private View    mView;
    private Context mCtx;

    public TriblePicModuleView(Context ctx) {
        super(ctx);
        mCtx = ctx;
    }

    @Override
    public View showViewWithData(ShopCommonModuleData data) {

        final List<ShopCommonModuleData.PicItem> picList = data.getPicList();

        if (mView == null) {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            mView = inflater.inflate(
                    R.layout.shop_module_trible_pic_ly, null, false);
        }

        WebImageView pic1 = (WebImageView) mView.findViewById(R.id.pic1);
        WebImageView pic2 = (WebImageView) mView.findViewById(R.id.pic2);
        WebImageView pic3 = (WebImageView) mView.findViewById(R.id.pic3);

        int picWidth;
        int picHeight;
        // Ends up as the minimum of the three scaled heights, or stays 0.
        int height = 0;
        // Only a list of exactly three items, each with a nonzero width, is laid out. Otherwise,
        // height stays 0 and the row collapses.
        if (picList.size() == 3 && picList.get(0).w != 0 && picList.get(1).w != 0
                && picList.get(2).w != 0) {
            // For example, a 1080 px wide screen gives 360 px per image, and any remainder from
            // the integer division is dropped.
            picWidth = ScreenTools.instance(mCtx).getScreenWidth() / 3;

            pic1.setImageUrl(picList.get(0).getImg());
            // Multiplying before dividing keeps integer precision: with w=600, h=400 and
            // picWidth=360, the height is 400*360/600 = 240.
            picHeight = picList.get(0).h * picWidth / picList.get(0).w;
            pic1.getLayoutParams().width = picWidth;
            pic1.getLayoutParams().height = picHeight;

            height = picHeight;

            pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener captures the final picList and reads the link when the click
                    // happens, not when it is bound.
                    MG2Uri.toUriAct(mCtx, picList.get(0).getLink());

                    MGVegetaGlass.instance().event(
                            "0x13000006", "params", picList.get(0).getLink());
                }
            });

            pic2.setImageUrl(picList.get(1).getImg());
            picHeight = picList.get(1).h * picWidth / picList.get(1).w;
            pic2.getLayoutParams().width = picWidth;
            pic2.getLayoutParams().height = picHeight;

            // Keeps the smaller height, so heights of 240, 300 and 200 leave the row at 200.
            if (height > picHeight) {
                height = picHeight;
            }

            pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx, picList.get(1).getLink());

                    MGVegetaGlass.instance().event(
                            "0x13000006", "params", picList.get(1).getLink());
                }
            });

            pic3.setImageUrl(picList.get(2).getImg());
            picHeight = picList.get(2).h * picWidth / picList.get(2).w;
            pic3.getLayoutParams().width = picWidth;
            pic3.getLayoutParams().height = picHeight;

            if (height > picHeight) {
                height = picHeight;
            }

            pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx, picList.get(2).getLink());

                    MGVegetaGlass.instance().event(
                            "0x13000006", "params", picList.get(2).getLink());
                }
            });
        }
        // AbsListView.LayoutParams are used because the view is returned as a list row, and the
        // row takes the shortest image's height.
        mView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));

        return mView;
    }
}
