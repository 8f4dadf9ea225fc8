/*
 * Shows a management page for one goods item passed in the launching intent. onCreate copies the
 * item and the shop extras into a share payload, and initView fills a share grid with it. initView
 * also wires tabs and buttons to open the link, open the goods page, delete the item, take it off
 * shelf or put it on shelf. Delete and off-shelf go through a confirm dialog whose OK handler
 * calls the goods service, while on-shelf calls it through ShelfToggleClickListener. Each request
 * has its own in-progress flag, set before sending and cleared in both callbacks, and a successful
 * request finishes the activity.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.utils.social.ShareGoodsData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.uikit.gridview.AutoHeightGridView;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;
import com.brivazo.xiaodian.littleshop.event.EventUtil;

public class LittleShopShareAct extends MGBaseLyAct {
    /**
     * Request API for the on-line, off-line and delete calls; package-visible because
     * ShelfToggleClickListener calls it directly.
     */
    com.brivazo.xiaodian.sdk.config.ILittleShopRequestApi goodsService;
    /**
     * Created with the activity, so onCreate only fills its fields before the adapter receives it.
     */
    private ShareGoodsData shareData = new ShareGoodsData();

    /**
     * Item read from the intent; package-visible because the click listeners read its id and link
     * at click time.
     */
    LittleShopGoodsListData.GoodsItem goodsItem;
    /**
     * True while an on-shelf request is pending; ShelfToggleClickListener sets it and
     * ShelfToggleCallback clears it, so a second tap before the reply sends nothing.
     */
    boolean shelfInProgress = false;
    /**
     * Guards the off-shelf request the same way and is cleared on both success and failure.
     */
    private boolean offShelfInProgress = false;
    /**
     * Guards the delete request the same way and is cleared on both success and failure.
     */
    private boolean deleteInProgress = false;

    public LittleShopShareAct() {
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> patchClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before the intent is parsed; the listeners built in initView depend on it.
        goodsService = com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger.getShopSdkConfigFactory().getLittleShopRequestApi();
        setMGTitle("商品管理");
        pageEvent();
        Intent intent = getIntent();
        // A missing or wrong-typed extra, or a null imgUrlForShare, throws inside this block and
        // lands in the catch below.
        try {
            goodsItem = (LittleShopGoodsListData.GoodsItem) intent.getSerializableExtra("goodsItem");
            shareData.iid = goodsItem.goodsId;
            shareData.goodsTitle = goodsItem.title;
            shareData.goodsDesc = goodsItem.desc;
            shareData.imgUrl = goodsItem.imgUrlForShare.url;
            shareData.imgHeight = goodsItem.imgUrlForShare.h;
            shareData.imgWidth = goodsItem.imgUrlForShare.w;
            shareData.price = goodsItem.price;
            // getStringExtra returns null for an absent shop extra; that leaves a null field
            // rather than reaching the catch.
            shareData.shopId = intent.getStringExtra("shopId");
            shareData.userId = intent.getStringExtra("userId");
            shareData.shopName = intent.getStringExtra("shopName");
            shareData.shopIconUrl = intent.getStringExtra("shopLogo");
            shareData.type = 1;
        } catch (Exception e) {
            // On a bad item, show a short toast and close; the return keeps initView from running
            // with a null goodsItem.
            PinkToast.makeText(this, "商品信息有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
    }

    public void initView() {
        // Inflated without a parent and added to the body layout, so the findViewById calls below
        // can reach views inside it.
        View content = LayoutInflater.from(this).inflate(R.layout.actlittleshop_share_content, null);
        mBodyLayout.addView(content);
        AutoHeightGridView grid = (AutoHeightGridView) content.findViewById(R.id.share_list);
        // Returning true only for MotionEvent.ACTION_MOVE (value 2) consumes drags on the grid,
        // while other events get false and pass on.
        grid.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> patchClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return 2 == event.getAction();
            }
        });
        // The adapter gets the filled share payload and the parent of the body layout.
        com.brivazo.xiaodian.littleshop.goods.ShareGoodsAdapter adapter = new com.brivazo.xiaodian.littleshop.goods.ShareGoodsAdapter(this, shareData, (View) mBodyLayout.getParent());
        grid.setAdapter(adapter);

        final View offButton = findViewById(R.id.off_shelf_button);
        final View onButton = findViewById(R.id.on_shelf_button);

        // Exactly one shelf button is visible: type 1 shows off-shelf, and any other value shows
        // on-shelf.
        if (goodsItem.type == 1) {
            offButton.setVisibility(View.VISIBLE);
            onButton.setVisibility(View.GONE);
        } else {
            offButton.setVisibility(View.GONE);
            onButton.setVisibility(View.VISIBLE);
        }

        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setSubTitleText("确定下架商品？").setNegativeButtonText("取消").setPositiveButtonText("确定");
        // Built once here and reused for every tap on the off-shelf button.
        final ConfirmDialog offShelfDialog = builder.build();
        offShelfDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> patchClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
                // While a request is pending, OK does nothing and the dialog stays open, because
                // the dismiss is inside this check.
                if (offShelfInProgress == false) {
                    offShelfInProgress = true;
                    goodsService.offLine(goodsItem.goodsId, MGBaseData.class, new UICallback<MGBaseData>() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> patchClass = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onSuccess(MGBaseData data) {
                            offShelfInProgress = false;
                            PinkToast.makeText(LittleShopShareAct.this, "下架成功！", Toast.LENGTH_SHORT).show();
                            // Static flag on LittleShopIndexActivity marking its feed as changed.
                            LittleShopIndexActivity.feedUpdated = true;
                            LittleShopIndexActivity.feedUpdated = true;
                            // The buttons are swapped to match the new state before the activity
                            // finishes.
                            offButton.setVisibility(View.GONE);
                            onButton.setVisibility(View.VISIBLE);
                            LittleShopShareAct.this.finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // On failure only the flag is cleared and no message appears, so the
                            // user can try again.
                            offShelfInProgress = false;
                        }
                    });
                    // Dismissed as soon as the request is sent, not when the reply arrives.
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelButtonClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });

        ConfirmDialog.ConfirmDialogBuilder deleteBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
        deleteBuilder.setSubTitleText("确定删除商品？").setNegativeButtonText("取消").setPositiveButtonText("确定");
        // Same pattern as the off-shelf dialog, guarded by deleteInProgress.
        final ConfirmDialog deleteDialog = deleteBuilder.build();
        deleteDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> patchClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
                if (deleteInProgress == false) {
                    deleteInProgress = true;
                    goodsService.delete(goodsItem.goodsId, MGBaseData.class, new UICallback<MGBaseData>() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> patchClass = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onSuccess(MGBaseData data) {
                            deleteInProgress = false;
                            PinkToast.makeText(LittleShopShareAct.this, "删除成功!", Toast.LENGTH_SHORT).show();
                            // The delete event, carrying "1" and the goods id, is sent before the
                            // activity finishes.
                            EventUtil.sendDeleteFeedEvent("1",goodsItem.goodsId);
                            LittleShopShareAct.this.finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // On failure only the flag is cleared and no message appears.
                            deleteInProgress = false;
                        }
                    });
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelButtonClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });

        // Each tab and button gets its own listener class, which receives the activity and, where
        // needed, a dialog or the two shelf buttons.
        View tabLink = findViewById(R.id.share_link_text);
        tabLink.setOnClickListener(new ShareLinkClickListener(this));

        View tabGoods = findViewById(R.id.share_goods_text);
        tabGoods.setOnClickListener(new ShareGoodsClickListener(this));

        View deleteBtn = findViewById(R.id.shop_delete);
        deleteBtn.setOnClickListener(new ShowDeleteDialogListener(this, deleteDialog));

        offButton.setOnClickListener(new ShowOffShelfDialogListener(this, offShelfDialog));

        // On-shelf has no confirm dialog; a tap goes straight to the request guarded by
        // shelfInProgress.
        onButton.setOnClickListener(new ShelfToggleClickListener(this, offButton, onButton));
    }
}
