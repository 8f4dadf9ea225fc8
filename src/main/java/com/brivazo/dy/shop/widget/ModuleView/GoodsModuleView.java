/*
 * Renders a row of up to two product cards from ShopCommonModuleData, inflating the layout once
 * and rebinding its cached child views on every showViewWithData call. Each card gets an image at
 * half the screen width, with its height scaled from the picture's own w and h, plus a price, a
 * title, an optional tag image and a click listener. The listener opens goods detail through the
 * shop jump bus and records position and click events. With a second product, both images are
 * clamped to the shorter height so the cards line up, and every shown product is reported to
 * MGStatisticsManager as an item impression.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.Goods;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.woodpecker.PTPUtils;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;

import java.util.List;

public class GoodsModuleView extends ShopModuleView {

    /**
     * Cached root and child views, inflated and looked up on the first call only and reused on
     * every later call.
     */
    private View mView;
    private Context mCtx;
    private WebImageView mPic1;
    private WebImageView mPic2;
    private WebImageView mTag1;
    private WebImageView mTag2;
    private TextView mTitle1;
    private TextView mTitle2;
    private TextView mPrice1;
    private TextView mPrice2;
    private LinearLayout mGood1;
    private LinearLayout mGood2;

    /**
     * Replaced on every call; the click listeners read this field when tapped, so they act on the
     * list from the most recent bind.
     */
    private List<Goods> mGoodsList;
    public GoodsModuleView(Context context) {
        super(context);
        mCtx = context;
    }

    @Override
    public View showViewWithData(ShopCommonModuleData data) {
        final int pos = data.pos;
        mGoodsList = data.getGoodsList();
        if (mView == null) {
            mView = LayoutInflater.from(mCtx).inflate(R.layout.shop_module_goods_ly, null, false);
            mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mPic1 = (WebImageView) mView.findViewById(R.id.pic1);
            mPic2 = (WebImageView) mView.findViewById(R.id.pic2);
            mTag1 = (WebImageView) mView.findViewById(R.id.tags1);
            mTag2 = (WebImageView) mView.findViewById(R.id.tags2);
            mGood1 = (LinearLayout) mView.findViewById(R.id.goods_ly1);
            mGood2 = (LinearLayout) mView.findViewById(R.id.goods_ly2);
            mPrice1 = (TextView) mView.findViewById(R.id.text1);
            mPrice2 = (TextView) mView.findViewById(R.id.text2);
            mTitle1 = (TextView) mView.findViewById(R.id.name1);
            mTitle2 = (TextView) mView.findViewById(R.id.name2);

        }
        // Half the screen width after a 9dp gap; e.g. a 1080px screen with 9dp = 27px gives (1080
        // - 27) / 2 = 526px per card.
        int width = (ScreenTools.instance(mCtx).getScreenWidth() - ScreenTools.instance(mCtx).dip2px(9)) / 2;
        if(mGoodsList.size() > 0) {
            mView.setVisibility(View.VISIBLE);
            mGood1.setVisibility(View.VISIBLE);
            mPic1.setImageUrl(mGoodsList.get(0).getShow().getImg());
            // Keeps the picture's aspect ratio at the fixed width using integer math; a 400x600
            // picture becomes 600 * 526 / 400 = 789px tall.
            int picHeight1 = mGoodsList.get(0).getShow().h * width / mGoodsList.get(0
                    ).getShow().w;
            mPic1.getLayoutParams().width = width;
            mPic1.getLayoutParams().height = picHeight1;
            mPrice1.setText(mGoodsList.get(0).getPrice());
            mTitle1.setText(mGoodsList.get(0).getTitle());
            mPic1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IShopJumpBus jumpBus = ShopSdkConfiger
                            .getShopSdkConfigFactory().getShopJumpBus();
                    String iid = jumpBus.jumpToGoodsDetail(mCtx,
                            mGoodsList.get(0).getIid());
                    // Records the module position pos captured when this row was bound, after the
                    // jump bus has been asked to open the item.
                    PTPUtils.updatePtpCD("_items", pos);
                    MGVegetaGlass.instance().event("0x13000006", "params", iid);
                }
            });
            showTags(mGoodsList.get(0).getTag(), mTag1);
            MGStatisticsManager.getInstance().onItemShow(data.mPageUrl, mGoodsList.get(0).getIid(), "iids");
            // Hidden by default so a one-item list leaves the second slot empty; INVISIBLE, unlike
            // GONE, still reserves the slot's space in the layout.
            mGood2.setVisibility(View.INVISIBLE);
            if (mGoodsList.size() == 2) {
                mPic2.setImageUrl(mGoodsList.get(1).getShow().getImg());
                int picHeight2 = mGoodsList.get(1).getShow().h * width / mGoodsList.get(1
                        ).getShow().w;
                // Clamps the first image to the shorter of the two heights; with 789px and 526px,
                // both end up 526px because mPic2 also takes picHeight1 below.
                if (picHeight1 > picHeight2) {
                    picHeight1 = picHeight2;
                    mPic1.getLayoutParams().height = picHeight1;
                }
                mPrice2.setText(mGoodsList.get(1).getPrice());
                mTitle2.setText(mGoodsList.get(1).getTitle());
                mPic2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IShopJumpBus jumpBus = ShopSdkConfiger
                                .getShopSdkConfigFactory().getShopJumpBus();
                        String iid = jumpBus.jumpToGoodsDetail(mCtx,
                                mGoodsList.get(1).getIid());
                        PTPUtils.updatePtpCD("_items", pos);
                        MGVegetaGlass.instance().event("0x13000006", "params", iid);
                    }
                });
                mGood2.setVisibility(View.VISIBLE);
                showTags(mGoodsList.get(1).getTag(), mTag2);
                MGStatisticsManager.getInstance().onItemShow(data.mPageUrl, mGoodsList.get(1).getIid(), "iids");
            }
            mPic2.getLayoutParams().width = width;
            // Takes picHeight1 rather than picHeight2, so after the clamp both images share one
            // height.
            mPic2.getLayoutParams().height = picHeight1;
            // The layout params were changed in place, so a layout pass is requested for the new
            // sizes to take effect.
            mPic1.requestLayout();
            mPic2.requestLayout();
        } else {
            // An empty goods list hides the whole row along with both cards.
            mView.setVisibility(View.GONE);
            mGood1.setVisibility(View.GONE);
            mGood2.setVisibility(View.GONE);
        }

        return mView;
    }

    /**
     * Loads the tag image from the given url and shows it, or removes the tag view from layout
     * when the string is null or empty.
     */
    protected void showTags(String data, WebImageView comp) {
        if (TextUtils.isEmpty(data)) {
            comp.setVisibility(View.GONE);
        } else {
            comp.setImageUrl(data);
            comp.setVisibility(View.VISIBLE);
        }
    }
}
