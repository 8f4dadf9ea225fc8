/*
 * Fills one brand banner row of the brand sale list. The constructor sizes the banner image from
 * the screen width, then looks up the views. bindData sets the title, a rounded banner image and a
 * remaining-time label, and attaches a TopClickListener. It then logs an event with the position
 * and link.
 */
package com.brivazo.vwcheaper.brandsale.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.Builder.Builder;
import com.ixronex.image.Builder.RoundBuilder;
import com.ixronex.image.WebImageView;
import com.ixronex.utils.HtmlTools;
import com.ixronex.utils.ScreenTools;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.adapter.BrandSaleListAdapter;
import com.brivazo.vwcheaper.brandsale.data.VWBrandIndexListItemData;

import java.util.HashMap;
import java.util.Map;

public class ViewTopHolder extends RecyclerView.ViewHolder{
    Context mCtx;
    BrandSaleListAdapter mAdapter;
    RelativeLayout.LayoutParams mLayoutParams;

    private View mConvertView;
    private WebImageView mBigIv;
    private TextView mNameTv;
    private TextView mLastTimeTv;
    /**
     * The banner's width-to-height ratio, used by computeImageRatio.
     */
    private final Float IMAGE_RATIO = 2.03F;
    private int imageWidth, imageHeight;
    private ScreenTools mStools;

    public ViewTopHolder(View convertView, Context context, BrandSaleListAdapter adapter) {
        super(convertView);
        // references the hot-patch marker class
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        mAdapter = adapter;
        mStools = ScreenTools.instance();
        mCtx = context;
        mConvertView = convertView;
        // Must run before initView, which copies imageWidth and imageHeight into the banner's
        // layout params.
        computeImageRatio();
        initView();
    }

    private void initView(){
        mBigIv = (WebImageView)mConvertView.findViewById(R.id.bg_iv);
        // mLayoutParams is null in every new holder, so this runs once per construction and
        // changes the view's own params object in place.
        if(mLayoutParams == null){
            mLayoutParams = (RelativeLayout.LayoutParams)mBigIv.getLayoutParams();
            mLayoutParams.height = imageHeight;
            mLayoutParams.width = imageWidth;
        }
        mBigIv.setLayoutParams(mLayoutParams);

        mNameTv = (TextView)mConvertView.findViewById(R.id.name_tv);
        mLastTimeTv = (TextView)mConvertView.findViewById(R.id.last_time);
    }

    public void bindData(VWBrandIndexListItemData data, int position){
        // Null data leaves the row and its old listener untouched.
        if(data == null){
            return;
        }

        mNameTv.setText(data.title);
        Builder builder = new RoundBuilder(9, true, true, false, false);
        mBigIv.setImageUrl(data.img, builder);

        // A negative leftTime hides the label; zero or more shows it.
        if(data.leftTime < 0){
            mLastTimeTv.setVisibility(View.GONE);
        }else{
            mLastTimeTv.setVisibility(View.VISIBLE);

            // leftTime is divided as seconds. For example, 90000 gives 1 day and the label shows
            // days; 7200 gives 0 days, so the label shows 2 hours. mLastHour is the total hours,
            // not the hours left after whole days.
            int mLastDay = data.leftTime / (60 * 60 * 24);
            int mLastHour = data.leftTime / (60 * 60);
            if(mLastDay > 0){
                // The Chinese text around the count reads "only N days left"; the hour branch uses
                // the same prefix with an hours unit.
                mLastTimeTv.setText(HtmlTools.getColorfulString("#ff3600", ""+mLastDay, "仅剩", "天"));
            }else{
                mLastTimeTv.setText(HtmlTools.getColorfulString("#ff3600", "" + mLastHour, "仅剩", "小时"));
            }
        }

        mConvertView.setOnClickListener(new TopClickListener(this, data, position));

        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("index", position+"");
        eventMap.put("link", data.link);
        MGVegetaGlass.instance().event("010020", eventMap);
    }

    public void computeImageRatio(){
        // For example, a 1080px-wide screen at 3x density gives an edge of 51px, a width of 1029
        // and a height of (int)(1029/2.03+0.5) = 507. Adding 0.5 before the cast rounds to the
        // nearest pixel instead of cutting off the fraction.
        int screenEdgeDistance = mStools.dip2px(17);
        imageWidth = mStools.getScreenWidth()-screenEdgeDistance;
        imageHeight = (int)(imageWidth/IMAGE_RATIO + 0.5F);
    }
}
