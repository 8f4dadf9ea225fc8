/*
 * Fills a two-picture layout, inflated on the first showViewWithData call and reused afterwards,
 * with the module's two pictures, each sized to half the screen width. Data with any picture count
 * other than two leaves the layout as it was, so it shows the last pictures set, or none. A click
 * on either picture sends its link to MG2Uri.toUriAct and event 0x13000006.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.R;

import java.util.List;

/**
 * 双图模块
 */
public class DoublePicModuleView extends ShopModuleView {

    private Context mCtx;
    private View mView;

    public DoublePicModuleView(Context context) {
        super(context);
        // hot-patch hook: references BreakPreverified
        try {
            Class<BreakPreverified> hackClass = BreakPreverified.class;
        } catch (Throwable e) {}
        this.mCtx = context;
    }

    @Override
    public View showViewWithData(ShopCommonModuleData moduleData) {

        // Kept final because the click listeners read it later; each call's listeners capture that
        // call's list.
        final List<PicItem> picList = moduleData.getPicList();

        if(mView == null)
            mView = LayoutInflater.from(mCtx).inflate(R.layout.shop_module_double_pic_ly, null, false);

        WebImageView pic1 = (WebImageView) mView.findViewById(R.id.pic1);
        WebImageView pic2 = (WebImageView) mView.findViewById(R.id.pic2);

        // Exactly two pictures are needed; the get(0) and get(1) calls below rely on this.
        if(picList.size() == 2){
            pic1.setImageUrl(picList.get(0).getImg());
            int screenHalfWidth = ScreenTools.instance(mCtx).getScreenWidth() / 2;

            // Keeps the picture's aspect ratio at half screen width: h 400 and w 800 give 400 *
            // 540 / 800 = 270. A zero w keeps the current height.
            int picHeight = picList.get(0).w == 0 ? pic1.getLayoutParams().height
                    : picList.get(0).h * screenHalfWidth / picList.get(0).w;
            // Both pictures are forced to half the screen width, so their heights differ when
            // their aspect ratios differ.
            pic1.getLayoutParams().width = screenHalfWidth;
            pic1.getLayoutParams().height = picHeight;

            pic1.setOnClickListener(new View.OnClickListener() {
                {
                    try {
                        Class<BreakPreverified> hackClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }

                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx, picList.get(0).getLink());
                    MGVegetaGlass.instance().event("0x13000006", "params", picList.get(0).getLink());
                }
            });

            pic2.setImageUrl(picList.get(1).getImg());
            // Same scaling for the second picture. Integer division truncates, so h 401 and w 800
            // on a 540 half-width give 401 * 540 / 800 = 270.
            picHeight = picList.get(1).w == 0 ? pic2.getLayoutParams().height
                    : picList.get(1).h * screenHalfWidth / picList.get(1).w;
            pic2.getLayoutParams().width = screenHalfWidth;
            pic2.getLayoutParams().height = picHeight;

            pic2.setOnClickListener(new View.OnClickListener() {
                {
                    try {
                        Class<BreakPreverified> hackClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }

                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx, picList.get(1).getLink());
                    MGVegetaGlass.instance().event("0x13000006", "params", picList.get(1).getLink());
                }
            });
        }
        return mView;
    }

}
