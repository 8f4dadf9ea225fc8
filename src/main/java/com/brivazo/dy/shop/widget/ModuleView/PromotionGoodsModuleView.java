/*
 * Renders a promotion block: an optional title bar above up to two product cards, each with an
 * image, current price, struck-through old price, title, optional tag image and buy-button image.
 * The layout is inflated once and its views cached, and each showViewWithData call rebinds them
 * from ShopCommonModuleData. Taps on an image or a buy button both go through clickEvent, which
 * opens goods detail via the shop jump bus and records the module position and a click event. With
 * two products, the images are equalized to the shorter height, and every shown product is logged
 * as an impression.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.Goods;
import com.brivazo.dy.shop.model.ShopCommonModuleData.Picture;
import com.brivazo.dy.shop.util.CommonUtils;
import com.brivazo.dy.shop.util.ImageUtils;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.woodpecker.PTPUtils;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;

import java.util.List;

public class PromotionGoodsModuleView extends ShopModuleView{


    private View mRootView;

    private WebImageView mPic1;
    private WebImageView mPic2;
    private WebImageView mTag1;
    private WebImageView mTag2;

    private TextView mPrice1;
    private TextView mPrice2;

    private TextView mOldPrice1;
    private TextView mOldPrice2;

    private TextView mGoodTitle1;
    private TextView mGoodTitle2;

    private WebImageView mBuyBtn1;
    private WebImageView mBuyBtn2;

    private View mGood1;
    private View mGood2;
    private View shop_promotion_title_ly;

    /**
     * Module position from the latest non-null data; clickEvent reads it at tap time, so every
     * listener reports the current position.
     */
    private int mPosition;
    public PromotionGoodsModuleView(Context context) {
        super(context);
    }

    @Override
    public View showViewWithData(ShopCommonModuleData data) {
        // Null data keeps the previous position and falls through to hiding both cards below.
        if (data != null) {
            mPosition = data.pos;
        }
        if(mRootView == null){
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.shop_module_promotion_goods_ly, null);
            shop_promotion_title_ly = mRootView.findViewById(R.id.shop_promotion_title_ly);
            mPic1 = (WebImageView) mRootView.findViewById(R.id.pic1);
            mPic2 = (WebImageView) mRootView.findViewById(R.id.pic2);
            mTag1 = (WebImageView) mRootView.findViewById(R.id.tags1);
            mTag2 = (WebImageView) mRootView.findViewById(R.id.tags2);
            mGood1 = mRootView.findViewById(R.id.goods_ly1);
            mGood2 = mRootView.findViewById(R.id.goods_ly2);
            mPrice1 = (TextView) mRootView.findViewById(R.id.now_price1);
            mPrice2 = (TextView) mRootView.findViewById(R.id.now_price2);
            mOldPrice1 = (TextView) mRootView.findViewById(R.id.old_price1);
            mOldPrice2 = (TextView) mRootView.findViewById(R.id.old_price2);
            mGoodTitle1 = (TextView) mRootView.findViewById(R.id.name1);
            mGoodTitle2 = (TextView) mRootView.findViewById(R.id.name2);
            mBuyBtn1 = (WebImageView) mRootView.findViewById(R.id.shop_promotion_buy_btn1);
            mBuyBtn2 = (WebImageView) mRootView.findViewById(R.id.shop_promotion_buy_btn2);
            // The strike-through is applied once at inflation, since the same TextViews are reused
            // for every bind.
            CommonUtils.makeMiddlelineForTextView(mOldPrice1);
            CommonUtils.makeMiddlelineForTextView(mOldPrice2);
        }

        // Null data or an empty goods list hides both cards; the title bar is updated only on this
        // branch.
        if (data != null && data.getGoodsList().size() > 0) {
            handleTitle(data);
            mGood1.setVisibility(View.VISIBLE);
            List<Goods> goodsList = data.getGoodsList();
            final Goods g1 = goodsList.get(0);
            initPicItem(mPic1, g1, 0);
            mPrice1.setText(g1.getPrice());
            mOldPrice1.setText(g1.getOldPrice());
            mGoodTitle1.setText(g1.getTitle());
            mBuyBtn1.setImageUrl(g1.getTipsButtonImg());
            if (!TextUtils.isEmpty(g1.getTag())) {
                mTag1.setImageUrl(g1.getTag());
                mTag1.setVisibility(View.VISIBLE);
            } else {
                mTag1.setVisibility(View.GONE);
            }

            mBuyBtn1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickEvent(g1);
                }
            });
            MGStatisticsManager.getInstance().onItemShow(data.mPageUrl, g1.getIid(), "iids");

            // Exactly two goods show the second card; any other count above zero shows just the
            // first.
            if(goodsList.size() == 2){
                mGood2.setVisibility(View.VISIBLE);

                final Goods g2 = goodsList.get(1);
                initPicItem(mPic2, g2, 1);
                mGood2.setVisibility(View.VISIBLE);
                // Runs after both images have heights from initPicItem, so the minimum is taken
                // over their final computed values.
                makeTheSameHeight(mPic1, mPic2);
                mPrice2.setText(g2.getPrice());
                mOldPrice2.setText(g2.getOldPrice());
                mGoodTitle2.setText(g2.getTitle());
                mBuyBtn2.setImageUrl(g2.getTipsButtonImg());
                mBuyBtn2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEvent(g2);
                    }
                });

                if (!TextUtils.isEmpty(g2.getTag())) {
                    mTag2.setImageUrl(g2.getTag());
                    mTag2.setVisibility(View.VISIBLE);
                } else {
                    mTag2.setVisibility(View.GONE);
                }
                MGStatisticsManager.getInstance().onItemShow(data.mPageUrl, g2.getIid(), "iids");
            } else {
                // GONE removes the second slot from layout entirely rather than leaving an empty
                // placeholder.
                mGood2.setVisibility(View.GONE);

            }
        } else {
            mGood1.setVisibility(View.GONE);
            mGood2.setVisibility(View.GONE);
        }
        return mRootView;
    }

    /**
     * Sets the image width to the shared desired width and scales the height from the picture's w
     * and h; e.g. a width of 500 and a 300x450 picture give 450 * 500 / 300 = 750. A w of zero or
     * less leaves the height at 0 instead of dividing by it.
     */
    private void initPicItem(WebImageView picView, final Goods g, int position){
        int desireWidth = getPicDesireWidth();
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        layoutParams.width = desireWidth;
        final Picture pic = g.getShow();
        layoutParams.height = 0;
        if(pic.w > 0){
            layoutParams.height = pic.h*desireWidth/pic.w;
        }
        picView.setImageUrl(g.getShow().getImg());
        picView.setClickable(true);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(g);
            }
        });
    }
    /**
     * Shared handler for picture and buy-button taps: asks the jump bus to open goods detail for
     * the item, then logs mPosition and a click event carrying the string the jump bus returns.
     */
    private void clickEvent(Goods g){
        IShopJumpBus jumpBus = ShopSdkConfiger
                .getShopSdkConfigFactory().getShopJumpBus();
        String iid = jumpBus.jumpToGoodsDetail(getContext(),
                g.getIid());
        PTPUtils.updatePtpCD("_items", mPosition);
        MGVegetaGlass.instance().event("04004", "params", iid);
    }
    /**
     * Delegates to ImageUtils so that both cards use the same target width.
     */
    private int getPicDesireWidth(){
        return ImageUtils.getPicDesireWidth(getContext());
    }
    /**
     * Shows the title bar with the module title when it is non-empty, otherwise removes the bar;
     * the TextView is looked up inside the bar on each call.
     */
    private void handleTitle(ShopCommonModuleData data){
        if(!TextUtils.isEmpty(data.getTitle())){
            shop_promotion_title_ly.setVisibility(View.VISIBLE);
            TextView title = (TextView) shop_promotion_title_ly.findViewById(R.id.promotion_title);
            title.setText((data.getTitle()));
        }else{
            shop_promotion_title_ly.setVisibility(View.GONE);
        }
    }

    /**
     * Gives both views the smaller of their two layout heights, e.g. 750 and 600 both become 600,
     * then requests layout so the change applies.
     */
    private void makeTheSameHeight(View view1, View view2){
        int height = view1.getLayoutParams().height;
        if(view2.getLayoutParams().height < height){
            height = view2.getLayoutParams().height;
        }
        view1.getLayoutParams().height = height;
        view2.getLayoutParams().height = height;
        view1.requestLayout();
        view2.requestLayout();
    }
}
