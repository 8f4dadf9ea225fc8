/*
 * Builds the member day block from a MemZoneData.Result and picks one of two inflated layouts by
 * result.inEvent. While the event is on, it fills a SuperMemGoodsSet with the goods list.
 * Otherwise it sets up a SuperMemScroll pager, whose pages come from a SuperMemScrollCreator, and
 * logs an analytics event each time a page is selected. Both branches size the title image from
 * the screen width and load result.topImage into it.
 */
package com.brivazo.vwcheaper.memzone.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.memzone.api.data.MemZoneData;
import com.brivazo.vwcheaper.memzone.creator.SuperMemScrollCreator;

import java.util.HashMap;

/**
 * Member day section of the mem zone: a goods list while the event is on,
 * a paged preview of the goods otherwise.
 */
public class SuperMemPart extends LinearLayout{

    private Context mContext;
    private ScreenTools mStools;

    public SuperMemPart(Context context) {
        this(context, null);
    }

    /**
     * Layout params are set here so the part fills its parent's width and wraps its height, even
     * when it is built from code with no XML attributes.
     */
    public SuperMemPart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);
    }

    public void setData(final MemZoneData.Result result) {

        // With no goods the method returns before removeAllViews, so whatever an earlier call
        // showed stays on screen.
        if (result.memberDay == null || result.memberDay.list == null || result.memberDay.list.size() == 0) {
            return;
        }

        mStools = ScreenTools.instance();
        // Scale factor from a 750 px wide design to the real screen: on a 1080 px wide screen rate
        // is 1.44, so the 130 px title below becomes 187 px tall.
        float rate = mStools.getScreenWidth() / 750.0f;
        // Each inflate below attaches to this view and returns it, so without clearing first a
        // second call would stack a new layout under the old one.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        WebImageView topImgView = null;

        if (result.inEvent != null && result.inEvent) { // In special day event
            View view = inflater.inflate(R.layout.vw_mem_zone_super_mem_begin, this);

            topImgView = (WebImageView) view.findViewById(R.id.super_mem_title_img_begin);
            LayoutParams topImgLp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (130.0f * rate));
            topImgView.setLayoutParams(topImgLp);

            TextView noticeDesc = (TextView)view.findViewById(R.id.mem_zone_notice_desc);
            noticeDesc.setText(result.memberDay.desc + "");

            TextView noticeMore = (TextView)view.findViewById(R.id.mem_zone_notice_more);
            noticeMore.setVisibility(View.GONE);
            View noticeMoreImg = view.findViewById(R.id.mem_zone_notice_more_pic);
            noticeMoreImg.setVisibility(View.GONE);

            View noticeBg = view.findViewById(R.id.super_mem_begin_notice);


            SuperMemGoodsSet goodsPart = (SuperMemGoodsSet)view.findViewById(R.id.mem_zone_super_mem_good_set);
            if (result.memberDay != null) {
                goodsPart.setData(result.memberDay.list);
            }
        } else {
            // Event not started yet: centered pages with the neighbours peeking in
            ScreenTools mTools = ScreenTools.instance();
            View view = inflater.inflate(R.layout.vw_mem_zone_super_mem_notbegin, this);

            topImgView = (WebImageView) view.findViewById(R.id.super_mem_title_img);
            RelativeLayout.LayoutParams topImgLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (130.0f * rate));
            topImgView.setLayoutParams(topImgLp);

            final SuperMemScroll pager = (SuperMemScroll)view.findViewById(R.id.super_mem_scroll);
            pager.setIndicatorDrawable(R.drawable.mem_zone_indicator);
            pager.setIndicatorGravity(AbsAutoScrollCellLayout.IndicatorGravity.CENTER);
            pager.setIndicatorLayoutVMargin(17, 1);
            pager.setIndicatorPadding(5, 1);
            // Pages change only when the user swipes.
            pager.disableAutoScroll();

            ViewPager viewPager = pager.getContent();
            // Side padding leaves a 180 dp page in the middle: with a 1080 px screen and
            // dip2px(180) returning 540, each side gets 270 px. Turning clip-to-padding off lets
            // the neighbouring pages draw inside that padding, and the page margin keeps them
            // apart.
            int sidePadding = (mTools.getScreenWidth() - mTools.dip2px(180.0f)) / 2;
            viewPager.setPadding(sidePadding, 0, sidePadding, mTools.dip2px(47.0f));
            viewPager.setPageMargin(mTools.dip2px(15.0f));
            // Keeps up to three pages on each side of the current one attached, so the neighbours
            // that peek in are already laid out.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setClipToPadding(false);


            if (result.memberDay != null && result.memberDay.list != null && result.memberDay.list.size() > 0) {
                pager.setData(result.memberDay.list.size());
                SuperMemScrollCreator creator = new SuperMemScrollCreator(mContext);
                creator.setData(result.memberDay.list);
                pager.setFactory(creator);
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Positions can run past the list size, so the modulo maps them back to an
                        // item: with four goods, position 9 gives index 1.
                        int index = position % result.memberDay.list.size();
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("section", 1);
                        eventMap.put("index", index);
                        eventMap.put("link", result.memberDay.list.get(index).link + "");
                        MGVegetaGlass.instance().event("020007", eventMap);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
        // topImgView is assigned in both branches, so only a missing topImage skips the load.
        if (result.topImage != null) topImgView.setImageUrl(result.topImage.img + "");

    }
}
