/*
 * Shows one row of up to three recommended goods, each with image, title, price and fav count.
 * init inflates the row layout once and works out sizes from the screen width. setData fills the
 * three fixed child slots from the data's recommendation list and hides unused slots. It tags each
 * slot with a position number that the slot's click handler passes on with the opened link. Only
 * the row whose mRecmdIndex is 0 shows the header title, and each filled item is reported through
 * MGStatisticsManager.onItemShow on every setData call.
 */
package com.brivazo.detail.component.view.moduleview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.DetailCommonData;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.woodpecker.PTPUtils;

import java.util.List;

/**
 * 详情页猜你喜欢模块
 */
public class DetailRecommendView extends LinearLayout {
    /**
     * Compared against mRecommendType in the click handler; any value other than PIC_TAB logs the
     * second event.
     */
    public static int PIC_TAB = 0;
    public static int HOT_TAB = 1;

    private Context mCtx;

    private TextView mTopTitle;

    private int mImageWidth;
    private int mItemWidth;
    private int mImageHeight;

    private LinearLayout mImageLy;

    public DetailRecommendView(Context context) {
        super(context);
        init(context);
    }

    public DetailRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context ctx) {
        this.mCtx = ctx;
        inflate(mCtx, R.layout.detail_recommend_line, this);
        setOrientation(VERTICAL);

        ScreenTools screenTools = ScreenTools.instance(mCtx);
        // Three images share the screen width less dip2px(44); for example, a 1080px screen where
        // dip2px(44) is 132 gives (1080-132)/3 = 316px.
        mImageWidth = (screenTools.getScreenWidth() - screenTools.dip2px(44))/3;
        mItemWidth = mImageWidth + screenTools.dip2px(7);

        // Evaluated left to right as (width*3)/2, so 316 gives 474px, a 2:3 portrait box.
        mImageHeight = mImageWidth * 3/2;

        mTopTitle = (TextView)findViewById(R.id.detail_recommend_title);
        mImageLy = (LinearLayout)findViewById(R.id.image_ly);
    }

    public void setData(final DetailCommonData data) {
        // Only the row with index 0 carries the header. With an empty title it becomes a fixed
        // dip2px(20) spacer with no padding and no text; otherwise it wraps padded text.
        if(data.mRecmdIndex == 0) {
            if(TextUtils.isEmpty(data.mRecommendTitle)) {
                mTopTitle.getLayoutParams().height = ScreenTools.instance(mCtx).dip2px(20);
                mTopTitle.setPadding(0, 0, 0, 0);
                mTopTitle.setText("");
            } else {
                int padding = ScreenTools.instance(mCtx).dip2px(15);
                mTopTitle.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mTopTitle.setPadding(padding, padding, padding, padding);
                mTopTitle.setText(data.mRecommendTitle);
            }
            mTopTitle.setVisibility(View.VISIBLE);
        } else {
            mTopTitle.setVisibility(View.GONE);
        }

        final int index = data.mRecmdIndex;
        final List<GoodsWaterfallData> list = data.getRecommend();
        // Assumes image_ly holds at least three children, since getChildAt returns null past the
        // last one.
        for(int i = 0; i < 3; i++) {
            View view = mImageLy.getChildAt(i);
            view.getLayoutParams().width = mItemWidth;

            if(i < list.size()) {
                final GoodsWaterfallData itemData = list.get(i);

                TextView title = (TextView)view.findViewById(R.id.title);
                title.setText(itemData.title);

                TextView price = (TextView)view.findViewById(R.id.price);
                // Prices longer than seven characters keep their first five plus an ellipsis, so
                // "12345.67" becomes "12345..."; six- and seven-character prices show whole.
                if(itemData.price.length() > 7) {
                    price.setText(itemData.price.substring(0, 5) + "...");
                } else {
                    price.setText(itemData.price);
                }

                TextView faved = (TextView)view.findViewById(R.id.faved);
                faved.setText(itemData.cfav + "");

                WebImageView image = (WebImageView)view.findViewById(R.id.image);
                image.setImageUrl(itemData.getShow().img);
                image.getLayoutParams().height = mImageHeight;
                image.getLayoutParams().width = mImageWidth;
                // A running position across rows: row index 2, slot 1 gives 7. The click handler
                // reads it back as an Integer for PTPUtils.updatePtpCD.
                view.setTag(index * 3 + i);

                view.setVisibility(VISIBLE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event below is logged even when there is no link to open.
                        if(!TextUtils.isEmpty(itemData.clientUrl)) {
                            String updatedUrl = PTPUtils.updatePtpCD(itemData.clientUrl, "_selfrec", (Integer)v.getTag());
                            MG2Uri.toUriAct(mCtx, updatedUrl);
                        }

                        if(data.mRecommendType == PIC_TAB) {
                            MGVegetaGlass.instance().event("01044");
                        } else {
                            MGVegetaGlass.instance().event("01043");
                        }
                    }
                });

                MGStatisticsManager.getInstance().onItemShow(data.mPageUrl, itemData.iid, "iids");
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so filled slots stay in
                // their places.
                view.setVisibility(INVISIBLE);
            }
        }
    }
}
