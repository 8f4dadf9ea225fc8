/*
 * Renders a promotion banner: a background image sized from the screen width, with a vertical
 * stack of icon-and-text rows on it. A tap anywhere on the area opens the area's link. Every
 * constructor funnels into init, which inflates the layout and caches the row container and image
 * view. setData then fills them from one MarketArea and installs a MarketAreaView$1 click
 * listener, which reads mCtx back from this view.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * 行销区
 */
public class MarketAreaView extends RelativeLayout {
    Context mCtx;
    private LinearLayout itemContainer;
    private WebImageView mImage;

    public MarketAreaView(Context context) {
        super(context);
        // Never runs; only references BreakPreverified for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(context);
    }

    public MarketAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarketAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mCtx = context;
        inflate(mCtx, R.layout.d_market_area, this);
        setBackgroundColor(Color.parseColor("#fafafa"));
        itemContainer = (LinearLayout) findViewById(R.id.ll_item);
        mImage = (WebImageView) findViewById(R.id.iv_market_background);
    }



    /**
     * True when there is a background image URL or at least one row; getList() must not return
     * null.
     */
    public static boolean hasContent(GoodsDetailData.MarketArea marketArea) {
        return !TextUtils.isEmpty(marketArea.bgImg) || !marketArea.getList().isEmpty();
    }

    public void setData(final GoodsDetailData.MarketArea marketArea) {

        // 处理背景图
        WebImageView.ImageParams imageParams = WebImageView.getUrlMatchWidthResult(mCtx, marketArea.bgImg, ScreenTools.getInstance().getScreenWidth());
        // Whether the area shows depends only on the computed image height: a height of 0 or less
        // hides the whole view, even when rows exist.
        if (imageParams.getHeight() <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // getLayoutParams() must be non-null here, so setData must run after a parent has
            // given this view layout params.
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Integer arithmetic, multiplied before dividing: with a screen width of 1080, an
            // image width of 600 and a height of 200, this gives 1080 * 600 / 200 = 3240.
            lp.height = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() * imageParams.getWidth() / imageParams.getHeight();
            setLayoutParams(lp);
            mImage.setImageUrl(imageParams.getMatchUrl());

            // 每个item
            if (itemContainer.getChildCount() > 0) {
                itemContainer.removeAllViews();
            }
            ScreenTools screenTools = ScreenTools.getInstanceWithContext(mCtx);
            int topMargin = screenTools.dipToPxInt(10);
            for (int i = 0; i < marketArea.getList().size(); i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(mCtx).inflate(R.layout.d_market_area_item, this, false);
                WebImageView icon = (WebImageView) item.findViewById(R.id.iv_icon);
                icon.setImageUrl(marketArea.getList().get(i).icon, ScreenTools.getInstance().dipToPxInt(15));
                TextView content = (TextView) item.findViewById(R.id.tv_content);
                content.setText(marketArea.getList().get(i).content);
                // A null or unparseable contentColor makes parseColor throw, and the row falls
                // back to white text.
                try {
                    ((TextView)item.findViewById(R.id.tv_content)).setTextColor(Color.parseColor(marketArea.getList().get(i).contentColor));
                } catch (Exception e) {
                    ((TextView)item.findViewById(R.id.tv_content)).setTextColor(Color.parseColor("#ffffff"));
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the 10dp gap, so the stack starts flush with the
                // container top.
                if (i != 0) {
                    layoutParams.topMargin = topMargin;
                }
                itemContainer.addView(item, layoutParams);
            }

            // A new listener is made on each call and captures this marketArea, so a tap opens the
            // link of the area last bound while the view was shown.
            setOnClickListener(new MarketAreaView$1(this, marketArea));
        }

    }


}
