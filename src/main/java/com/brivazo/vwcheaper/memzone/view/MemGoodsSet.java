/*
 * Renders a vertical list of member-sale goods rows. setData inflates one mem_item row per item
 * and fills its image, title, subtitle and four price texts. It sizes the savings badge from the
 * screen width and wires a click that routes to the item link and sends a tracking event with
 * section 2 and the zero-based row index. The context and ScreenTools captured in the constructor
 * are shared by every row and listener. setSideData binds a similar row with fewer fields and a
 * click that only routes.
 */
package com.brivazo.vwcheaper.memzone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class MemGoodsSet extends LinearLayout {

    /**
     * Context used both to inflate rows and to route on click.
     */
    Context mCtx;
    private ScreenTools mStools;

    public MemGoodsSet(Context context) {
        this(context, null);
    }

    public MemGoodsSet(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCtx = context;
        setOrientation(VERTICAL);

        mStools = ScreenTools.instance();
    }

    /**
     * Replaces all rows with one per item; a null or empty list returns before removeAllViews, so
     * rows from an earlier call stay on screen.
     */
    public void setData(List<MemZoneData.MemZoneGoodsItem> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        removeAllViews();

        MemZoneData.MemZoneGoodsItem dataItem;
        View view;
        for (int i = 0; i < data.size(); i++) {
            // Inflating with a null parent drops the root's XML layout params, so addView gives
            // the row this vertical layout's defaults.
            view = LayoutInflater.from(mCtx).inflate(R.layout.mem_item, null);
            dataItem = data.get(i);

            WebImageView img = (WebImageView) view.findViewById(R.id.mem_img);
            // Concatenating with an empty string turns each field into text; a null field is shown
            // as the word null.
            img.setImageUrl("" + dataItem.img);

            TextView tv = null;
            tv = (TextView) view.findViewById(R.id.mem_title);
            tv.setText("" + dataItem.title);

            tv = (TextView) view.findViewById(R.id.mem_sub_title);
            tv.setText("" + dataItem.subTitle);

            tv = (TextView) view.findViewById(R.id.mem_mem_price);
            tv.setText("" + dataItem.vipPrice);

            tv = (TextView) view.findViewById(R.id.mem_price);
            tv.setText("" + dataItem.price);

            tv = (TextView) view.findViewById(R.id.mem_old_price);
            tv.setText("" + dataItem.oldPrice);

            tv = (TextView) view.findViewById(R.id.mem_price_cut);
            // Badge width scales a 750-unit design width to the screen: on a 1080 px screen,
            // savings text longer than six characters gets 1080/750*142 ≈ 204 px, otherwise
            // 1080/750*126 ≈ 181 px.
            if (dataItem.save.length() > 6) { // 多位buff
                tv.getLayoutParams().width = (int) (mStools.getScreenWidth() / 750f * 142);
            } else {
                tv.getLayoutParams().width = (int) (mStools.getScreenWidth() / 750f * 126);
            }
            tv.setText("" + dataItem.save);
            // Final copies let each listener keep its own row's index and item instead of the loop
            // variables, which change on every pass.
            final int index = i;
            final MemZoneData.MemZoneGoodsItem saveData = dataItem;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 商品跳转
                    VW2UriRouter.toUriAct(mCtx, "" + saveData.link);

                    // 埋点统计, index从0开始
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("section", 2);
                    data.put("index", index);
                    data.put("link", "" + saveData.link);
                    MGVegetaGlass.instance().event("020002", data);
                }
            });

            // The last row's divider is made INVISIBLE rather than GONE and given a 10 dp top
            // margin, so it still reserves space below the list; the cast requires the divider's
            // parent to be a RelativeLayout.
            if (i == data.size() - 1) { // last one
                ((RelativeLayout.LayoutParams) view.findViewById(R.id.mem_divider).getLayoutParams())
                        .setMargins(0, mStools.dip2px(10), 0, 0);
                view.findViewById(R.id.mem_divider).setVisibility(View.INVISIBLE);
            }
            addView(view);
        }
    }

    /**
     * 绑定侧边商品数据
     */
    private void setSideData(View view, MemZoneData.MemZoneGoodsItem data) {
        // Binds only image, title, vip price, old price and savings into an existing view, and its
        // click routes without a tracking event; a null view or item does nothing. Here vipPrice
        // goes into mem_price, which setData fills with price.
        if (view == null || data == null) {
            return;
        }

        WebImageView img = (WebImageView) view.findViewById(R.id.mem_img);
        img.setImageUrl("" + data.img);

        TextView tv = null;
        tv = (TextView) view.findViewById(R.id.mem_title);
        tv.setText("" + data.title);

        tv = (TextView) view.findViewById(R.id.mem_price); // vip price
        tv.setText("" + data.vipPrice);

        tv = (TextView) view.findViewById(R.id.mem_old_price); // old price
        tv.setText("" + data.oldPrice);

        tv = (TextView) view.findViewById(R.id.mem_price_cut); // save price
        tv.setText("" + data.save);

        final MemZoneData.MemZoneGoodsItem saveData = data;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 商品跳转
                VW2UriRouter.toUriAct(mCtx, "" + saveData.link);
            }
        });
    }
}
