/*
 * Renders a vertical list of super-member goods rows from super_mem_item_begin. Each row shows
 * image, title, vip price and a remaining-stock label, and both its button and the whole row route
 * to the item link. Only the row click also sends a tracking event with section 1 and the
 * zero-based index. The screen ratio computed once in the constructor sizes every image, and the
 * last row's divider is removed.
 */
package com.brivazo.vwcheaper.memzone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.memzone.api.data.MemZoneData;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import java.util.HashMap;
import java.util.List;

public class SuperMemGoodsSet extends LinearLayout {

    Context mCtx;

    private ScreenTools mStools;
    private float mRatio;

    public SuperMemGoodsSet(Context context) {
        this(context, null);
    }

    public SuperMemGoodsSet(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCtx = context;
        mStools = ScreenTools.instance();
        // Scale from a 690-unit design width to the screen width in pixels.
        mRatio = mStools.getScreenWidth() / 690f;

        setOrientation(VERTICAL);
    }

    /**
     * A null or empty list returns before removeAllViews, leaving existing rows in place.
     */
    public void setData(List<MemZoneData.MemZoneGoodsItem> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        removeAllViews();

        MemZoneData.MemZoneGoodsItem dataItem;
        View view;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.super_mem_item_begin, null);
            dataItem = data.get(i);

            WebImageView img = (WebImageView) view.findViewById(R.id.super_mem_item_img_begin);
            img.setImageUrl("" + dataItem.img);
            // Image height is 340 design units, e.g. 1080/690*340 ≈ 532 px; the new RelativeLayout
            // params replace the XML ones, including any positioning rules.
            img.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (340 * mRatio)));

            TextView tv = null;
            tv = (TextView) view.findViewById(R.id.super_mem_item_title_begin);
            tv.setText("" + dataItem.title);

            tv = (TextView) view.findViewById(R.id.super_mem_item_mem_price_begin);
            tv.setText("" + dataItem.vipPrice);

            tv = (TextView) view.findViewById(R.id.super_mem_stock_begin);
            // The label wraps the stock count in fixed text; a null stock is shown as the word
            // null.
            tv.setText("仅剩" + dataItem.stock + "件");

            Button bt = (Button) view.findViewById(R.id.super_mem_bt_begin);
            final MemZoneData.MemZoneGoodsItem saveData = dataItem;
            // The button handles its own taps, so tapping it routes but does not fire the row
            // listener or its tracking event.
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VW2UriRouter.toUriAct(mCtx, "" + saveData.link);
                }
            });

            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 商品跳转
                    VW2UriRouter.toUriAct(mCtx, "" + saveData.link);

                    // 埋点统计, index从0开始
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("section", 1);
                    data.put("index", index);
                    data.put("link", "" + saveData.link);
                    MGVegetaGlass.instance().event("020005", data);
                }
            });

            View divider = view.findViewById(R.id.super_mem_divider);
            // GONE here, unlike the INVISIBLE divider in MemGoodsSet, so the last row reserves no
            // space for it.
            if (i == size - 1) { // last one
                divider.setVisibility(View.GONE);
            }
            addView(view);
        }
    }
}
