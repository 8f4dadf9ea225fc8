/*
 * Shows one batch of up to three recommended products under an optional title. The layout is
 * inflated once, and item sizes are worked out in init from the screen width. Each setData call
 * fills the three fixed slots from the data's recommend list and wires a click handler to each
 * filled slot. A click opens the product through MG2Uri and logs an event chosen by the recommend
 * type. Every filled slot also registers its item id with CollectionPipeProxy.
 */
package com.brivazo.detail.component.view.moduleview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.DetailCommonData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.logupload.CollectionPipeProxy;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.picasso.Callback;

import java.util.HashMap;
import java.util.List;

/**
 * Detail页 推荐商品View
 */
public class GoodsRecommendView extends LinearLayout{

    /**
     * Compared with data.mRecommendType in the click handler to pick which event code is logged.
     */
    public static int TYPE_ORIGINAL = 0; // 原版的
    public static int TYPE_ALTERNATE = 1; // 备选版

    private int mImageHeight;
    private int mImageWidth;
    private LinearLayout itemsLayout;
    private TextView titleView;
    private int itemWidthWithMargin;
    private DetailCommonData detailData;
    Context mCtx;

    public GoodsRecommendView(Context context) {
        super(context);
        init(context);
    }

    public GoodsRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        inflate(mCtx, R.layout.detail_goods_recommend_view, this);
        setOrientation(VERTICAL);

        ScreenTools st = ScreenTools.getInstanceWithContext(mCtx);
        // Example at density 3 on a 1080px screen: 44dp is 132px, so the image width is (1080 -
        // 132) / 3 = 316. The slot width is 316 + 21 = 337, and the image height is 316 * 3 / 2 =
        // 474.
        mImageWidth = (st.getScreenWidth() - st.dipToPxInt(44)) / 3;
        itemWidthWithMargin = st.dipToPxInt(7) + mImageWidth;
        mImageHeight = mImageWidth * 3 / 2;

        titleView = (TextView) findViewById(R.id.recommend_title);
        itemsLayout = (LinearLayout) findViewById(R.id.item_container);

    }

    public DetailCommonData getDetailData(){
        return detailData;
    }

    public void setData(final DetailCommonData data) {
        detailData = data;

        /*单独每次刷新recommend的时候都要刷新给title赋值*/
        if(data.mRecmdIndex == 0) {

            if(TextUtils.isEmpty(data.mRecommendTitle)) {/*无notice默认透明*/
                titleView.getLayoutParams().height = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(20);
                titleView.setPadding(0,0,0,0);
                titleView.setText("");
            }else {
                int active_padding = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
                titleView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleView.setPadding(active_padding,active_padding,active_padding,active_padding);
                titleView.setText(data.mRecommendTitle);
            }
            titleView.setVisibility(VISIBLE);

        } else {
            titleView.setVisibility(GONE);
        }

        final int recmdIndex = data.mRecmdIndex;
        final List<GoodsDetailData.RecommendItem> recommend = data.getRecommend();

        // The container must hold at least three children, because each of the three slots is
        // fetched by index whatever the list size.
        for (int i = 0; i < 3; i++) {
            View itemView = itemsLayout.getChildAt(i);
            itemView.getLayoutParams().width = itemWidthWithMargin;

            if (i < recommend.size()) {
                final GoodsDetailData.RecommendItem item = recommend.get(i);
                ((TextView) itemView.findViewById(R.id.title)).setText(item.title);
                TextView descTextView = ((TextView) itemView.findViewById(R.id.price));

                // A price longer than 7 characters is cut to its first 5 plus "...", so "12345678"
                // shows "12345...". A null or empty FQPrice_it falls back to item.price.
                if(item.FQPrice_it != null && item.FQPrice_it.length() > 7) {
                    descTextView.setText(item.FQPrice_it.substring(0,5) + "...");
                                  } else {
                    descTextView.setText(TextUtils.isEmpty(item.FQPrice_it) ? item.price :item.FQPrice_it);
                 }

                ((TextView) itemView.findViewById(R.id.likes)).setText("" + item.itemLikes);
                final WebImageView imageView = (WebImageView) itemView.findViewById(R.id.image);
                // The placeholder background shows until the image loads. onSuccess clears it, and
                // onError leaves it in place.
                imageView.setBackgroundResource(R.drawable.place_holder_image);
                imageView.setImageUrl(ThumbnailHelper.thumbnailByHeight(imageView.getContext(), item.image, mImageWidth)
                        .getMatchUrl(), null, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.setBackgroundResource(0);
                    }

                    @Override
                    public void onError() {
                    }
                });
                imageView.getLayoutParams().height = mImageHeight;
                imageView.getLayoutParams().width = mImageWidth;
                // The tag is the item's position across all batches; batch 2, slot 1 gives 2 * 3 +
                // 1 = 7.
                itemView.setTag(recmdIndex * 3 + i);
                itemView.setVisibility(VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation happens only for items with an id, but the click event below
                        // is logged either way.
                        if(!TextUtils.isEmpty(item.item_id)) {
                            WebImageView.ImageParams imageParams = WebImageView.getUrlMatchWidthResult(GoodsRecommendView.this.getContext(), item.image, ScreenTools.getInstance().getScreenWidth());
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title",item.title);
                            map.put("price", item.FQPrice_it);
                            map.put("topImageUrl", item.image);
                            map.put("topImageWidth", ""+imageParams.getHeight()); //宽和高传反的
                            map.put("topImageHeight", "" + imageParams.getWidth()); //宽和高传反的
                            MG2Uri.toUriAct(mCtx,item.FQItem_url,map);

                        }
                        if(data.mRecommendType == TYPE_ORIGINAL) {
                            MGVegetaGlass.instance().event("01044");
                        } else {
                            MGVegetaGlass.instance().event("01043");
                        }
                    }
                });
                CollectionPipeProxy.getInstance().addQuery(data.mPageUrl, item.item_id, "iids");
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's width, so the filled slots
                // keep their positions when fewer than three items exist.
                itemView.setVisibility(INVISIBLE);
            }
        }
    }
}
