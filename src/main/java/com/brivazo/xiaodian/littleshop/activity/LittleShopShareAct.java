/*
 * Shows one goods item with a share grid and the actions for it: open details, edit, delete, take
 * it offline or put it online. onCreate copies the serialized goods item and the shop strings from
 * the launching Intent into a ShareGoodsData, then initView builds the page around that data.
 * Delete and offline each ask in a confirmation dialog first, while online sends its request at
 * once. Each request is guarded by its own boolean so repeated taps send nothing while one is
 * pending. A success either raises the static refresh flags of the index and list screens or posts
 * a delete event, and then closes this screen.
 */
package com.brivazo.xiaodian.littleshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.utils.social.ShareGoodsData;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.uikit.gridview.AutoHeightGridView;
import com.brivazo.xiaodian.JumpBus;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter;
import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;
import com.brivazo.xiaodian.littleshop.event.EventUtil;
import com.brivazo.xiaodian.sdk.config.ILittleShopRequestApi;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;

public class LittleShopShareAct extends MGBaseLyAct {
    /**
     * Taken from the SDK config factory in onCreate and shared by the offline, delete and online
     * requests.
     */
    private ILittleShopRequestApi iLittleShopRequestApi;
    /**
     * Read from the "goodsItem" extra; every click handler in initView reads it, so it must be set
     * before initView runs.
     */
    private LittleShopGoodsListData.GoodsItem goodsItem;

    private ShareGoodsData shareData = new ShareGoodsData();
    /**
     * In-flight guards, one per request type: each is set to true before its request and reset in
     * both onSuccess and onFailure, so a failed request still allows a retry.
     */
    private boolean isOnline = false;
    private boolean isOffline = false;
    private boolean isDel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLittleShopRequestApi = ShopSdkConfiger.getShopSdkConfigFactory().getLittleShopRequestApi();

        setMGTitle("商品管理");
        pageEvent();
        Intent intent = getIntent();
        // Any exception here closes the screen with a toast, and the return keeps initView from
        // running with a missing item. Examples are a missing extra (goodsItem is null), a null
        // imgUrlForShare (NullPointerException) or an extra of another type (ClassCastException).
        try{
            goodsItem = (LittleShopGoodsListData.GoodsItem)intent.getSerializableExtra("goodsItem");
            shareData.iid = goodsItem.goodsId;
            shareData.goodsTitle = goodsItem.title;
            shareData.goodsDesc = goodsItem.desc;
            shareData.imgUrl = goodsItem.imgUrlForShare.url;
            shareData.imgHeight = goodsItem.imgUrlForShare.h;
            shareData.imgWidth = goodsItem.imgUrlForShare.w;
            shareData.price = goodsItem.price;
            shareData.shopId = intent.getStringExtra("shopId");
            shareData.userId = intent.getStringExtra("userId");
            shareData.shopName = intent.getStringExtra("shopName");
            shareData.shopIconUrl = intent.getStringExtra("shopLogo");
            // The type is fixed at 1 for every share built by this screen.
            shareData.type = 1;
        }catch (Exception e){
            PinkToast.makeText(this, "商品信息有误" , Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View mContentView = inflater.inflate(R.layout.shop_little_shop_share_goods, null);
        // mBodyLayout comes from MGBaseLyAct; the inflated content goes into it below the title
        // set in onCreate.
        mBodyLayout.addView(mContentView);

        AutoHeightGridView mShare = (AutoHeightGridView) mContentView.findViewById(R.id.share);
        // Returning true only for ACTION_MOVE consumes drag gestures, so the grid does not scroll.
        // Other actions return false, so taps still reach the share items.
        mShare.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == event.ACTION_MOVE;
            }
        });

        // The adapter gets the filled shareData and the parent of mBodyLayout, cast to View.
        LittleShopShareGoodsAdapter mShareAdapter = new LittleShopShareGoodsAdapter(this, shareData, (View) mBodyLayout.getParent());
        mShare.setAdapter(mShareAdapter);

        // Looked up on the activity, not on mContentView; this works because the content view was
        // already added to the body layout above.
        final View mOffLine = findViewById(R.id.offline);
        final View mOnLine = findViewById(R.id.online);

        // Type 1 shows only the offline button and any other value shows only the online button,
        // so exactly one of the two is visible.
        if(goodsItem.type == 1){
            mOffLine.setVisibility(View.VISIBLE);
            mOnLine.setVisibility(View.GONE);
        }else{
            mOffLine.setVisibility(View.GONE);
            mOnLine.setVisibility(View.VISIBLE);
        }

        MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(this);
        builder.setSubTitleText("确定下架商品？")
                .setNegativeButtonText("取消")
                .setPositiveButtonText("确定");

        // Built once and reused on every tap of the offline button.
        final MGDialog mOffLineDialog = builder.build();

        mOffLineDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
            @Override
            public void onOKButtonClick(MGDialog dialog) {
                // If a request is pending the tap is ignored, and because dismiss sits inside this
                // block the dialog also stays open.
                if (!isOffline){
                    isOffline = true;
                    iLittleShopRequestApi.offLine(goodsItem.goodsId, MGBaseData.class, new UICallback<MGBaseData>() {
                        @Override
                        public void onSuccess(MGBaseData mgBaseData) {
                            PinkToast.makeText(LittleShopShareAct.this, "下架成功！", Toast.LENGTH_SHORT).show();
                            isOffline = false;
                            // Static flags read by those two activities, telling them to reload
                            // their goods the next time they are shown.
                            LittleShopIndexAct.needToRefresh = true;
                            LittleShopGoodsListAct.needToRefresh = true;
                            mOffLine.setVisibility(View.GONE);
                            mOnLine.setVisibility(View.VISIBLE);
                            finish();
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            isOffline = false;
                        }
                    });
                    // Dismisses as soon as the request is sent, without waiting for the result; a
                    // failure gives no message and only clears the guard.
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelButtonClick(MGDialog dialog) {
                dialog.dismiss();
            }
        });

        MGDialog.DialogBuilder delBuilder = new MGDialog.DialogBuilder(this);
        delBuilder.setSubTitleText("确定删除商品？")
                .setNegativeButtonText("取消")
                .setPositiveButtonText("确定");
        // Same pattern as the offline dialog, guarded by isDel instead.
        final MGDialog mDelDialog = delBuilder.build();

        mDelDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
            @Override
            public void onOKButtonClick(MGDialog dialog) {
                if (!isDel) {
                    isDel = true;
                    iLittleShopRequestApi.delete(goodsItem.goodsId, MGBaseData.class,new UICallback<MGBaseData>() {
                        @Override
                        public void onSuccess(MGBaseData littleShopStatusData) {
                            isDel = false;
                            PinkToast.makeText(LittleShopShareAct.this, "删除成功!", Toast.LENGTH_SHORT).show();
                            // Instead of the refresh flags, success posts an event with the
                            // literal "1" and the goods id so listeners can drop the item.
                            EventUtil.sendDeleteFeedEvent("1",goodsItem.goodsId);   //删除成功发送通知，刷新页面
                            finish();
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            isDel = false;
                        }
                    });
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelButtonClick(MGDialog dialog) {
                dialog.dismiss();
            }
        });

        findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever URI the item carries in link, through the app's URI routing.
                MG2Uri.toUriAct(LittleShopShareAct.this, goodsItem.link);
            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the edit screen by goods id only; this screen stays open underneath.
                JumpBus.jumpToEditGoods(LittleShopShareAct.this, goodsItem.goodsId);
            }
        });
        findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelDialog.show();
            }
        });
        mOffLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOffLineDialog.show();
            }
        });
        mOnLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online has no confirmation dialog, so this flag alone drops extra taps while a
                // request is pending.
                if (!isOnline) {
                    isOnline = true;
                    iLittleShopRequestApi.onLine(goodsItem.goodsId, MGBaseData.class,new UICallback<MGBaseData>() {
                        @Override
                        public void onSuccess(MGBaseData littleShopStatusData) {
                            isOnline = false;
                            PinkToast.makeText(LittleShopShareAct.this, "上架成功!", Toast.LENGTH_SHORT).show();
                            // The visibility swap is the reverse of the offline success path, and
                            // it runs just before finish.
                            mOffLine.setVisibility(View.VISIBLE);
                            mOnLine.setVisibility(View.GONE);
                            LittleShopIndexAct.needToRefresh = true;
                            LittleShopGoodsListAct.needToRefresh = true;
                            finish();
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            isOnline = false;
                        }
                    });
                }
            }
        });
    }

}
