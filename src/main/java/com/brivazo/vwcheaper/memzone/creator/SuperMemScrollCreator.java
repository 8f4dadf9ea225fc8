/*
 * Builds one page view per goods item for an auto-scrolling pager. setData stores the list.
 * createView inflates a page for position i, fills its image, member price, title and price, and
 * attaches a MemScrollClickListener. That listener carries this creator, the item and i. setData
 * must run before createView, which reads mList directly.
 */
package com.brivazo.vwcheaper.memzone.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollCustomPager;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.memzone.api.data.MemZoneData;

import java.util.List;

public class SuperMemScrollCreator implements AutoScrollCustomPager.CustomPagerViewFactory {

    Context mContext;
    private ScreenTools sTools;
    private List<MemZoneData.MemZoneGoodsItem> mList;


    public SuperMemScrollCreator(Context context){
        // Referencing BreakPreverified keeps the class from being pre-verified, so it can be hot patched.
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        this.mContext = context;
    }

    @Override
    public View createView(ViewGroup viewGroup, int i) {

        sTools = ScreenTools.instance();
        // A null list throws a NullPointerException and a position past the list's end throws an
        // IndexOutOfBoundsException, so the pager must only ask for positions the list has.
        final MemZoneData.MemZoneGoodsItem item = mList.get(i);
        View view = LayoutInflater.from(mContext).inflate(R.layout.super_mem_item_notbegin, null);
        WebImageView image = (WebImageView) view.findViewById(R.id.super_mem_item_img);
        image.setImageUrl(""+item.img);
        TextView memPrice = (TextView) view.findViewById(R.id.super_mem_item_mem_price);
        // Prefixing with "" shows a missing member price as the text "null" rather than hiding it.
        memPrice.setText("" + item.vipPrice);
        TextView title = (TextView) view.findViewById(R.id.super_mem_item_title);
        title.setText(""+item.title);
        TextView price = (TextView) view.findViewById(R.id.super_mem_item_price);
        price.setText("" + item.price);

        final int index = i;
        view.setOnClickListener(new MemScrollClickListener(this,item,index));
        // The page is tagged with its list position i.
        view.setTag(i);

        return view;
    }

    public void setData(List<MemZoneData.MemZoneGoodsItem> list) {
        // The list reference itself is stored, so later changes the caller makes to it are seen by
        // the next createView.
        mList = list;
    }
}
