/*
 * Shows a SKU picker popup for one item over an otherwise empty screen, and closes the screen once
 * the popup is gone. onCreate reads the item id, action and ptp from the launching URI and
 * requests the item's SKUs. On success, showPopupByAction picks buy or add-to-cart mode and hands
 * off to showPopup. showPopup builds the popup once and refreshes it on later calls, then either
 * selects a default SKU at once or shows the popup at the bottom. A cart add is announced on the
 * event bus, and dismissing the popup finishes the activity after a short delay.
 */
package com.brivazo.detail.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.detail.common.view.GoodsSKUPopWindow;
import com.brivazo.detail.coreapi.api.DefaultGoodsApi;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.detail.coreapi.data.DetailSkuWrap;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.Map;

public class GoodsSkuAct extends MGBaseAct {

    /**
     * Action of the Intent posted on MgEventHelper's bus when the popup reports a cart add;
     * KEY_STOCK_ID and KEY_IS_ADD_TO_SERVER name its extras.
     */
    public static final String EVENT_ADD_CART_SUCCESS = "detail_event_add_cart_success";
    /**
     * Values of the URI's action parameter. Only ACTION_ADD_CART is compared, so any other value,
     * including a missing one, gives buy mode.
     */
    public static final String ACTION_BUY = "buy";
    public static final String ACTION_ADD_CART = "addCart";
    public static final String KEY_STOCK_ID = "key_stock_id";
    public static final String KEY_IS_ADD_TO_SERVER = "key_is_add_to_server";

    /**
     * Set by the SKU request's success callback; showPopup does nothing while it is null.
     */
    private DetailSkuWrap skuWrap;
    /**
     * Created on the first showPopup call and reused afterwards.
     */
    private GoodsSKUPopWindow skuPopup;

    private String itemId;
    private String mAction;
    private Map<String, String> params;

    private String ptp;

    public GoodsSkuAct() {
        // Hot-patch preverification guard; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        if(uri != null) {
            itemId = uri.getQueryParameter("iid");
            mAction = uri.getQueryParameter("action");
            ptp = uri.getQueryParameter("ptp");
        }

        // Without an item id nothing can be requested, so the screen closes at once; this also
        // covers a launch with no URI.
        if(TextUtils.isEmpty(itemId)) {
            finish();
            return;
        }

        // Extra parameters handed to the popup in showPopup; null when the launcher sent none.
        params = (Map<String, String>) getIntent().getSerializableExtra("mg2uri_key_params");

        showProgress();
        addIdToQueue(DefaultGoodsApi.getInstance().requestSkus(itemId, new ExtendableCallback<DetailSkuWrap>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData mgBaseData, DetailSkuWrap detailSkuWrap) {
                // The spinner is hidden before the finishing check, so it is cleared even when the
                // result is thrown away.
                hideProgress();
                if (isFinishing()) {
                    return;
                }
                skuWrap = detailSkuWrap;
                if(skuWrap == null) {
                    finish();
                    return;
                }
                showPopupByAction();
            }

            // A failed request closes the screen without showing any message.
            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                finish();
            }
        }));
    }

    public void finish() {
        super.finish();
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0, 0);
    }

    private void showPopupByAction() {
        if(ACTION_ADD_CART.equals(mAction)) {
            showPopup(true);
        } else {
            showPopup(false);
        }
    }

    private void showPopup(boolean isForCart) {
        if(skuWrap == null) {
            return;
        }

        // First call: build the popup from the response's data, image and pre-sale flag and attach
        // listeners. Later calls only swap in the current data, the pre-sale limit and the item
        // id.
        if (skuPopup == null) {
            DetailSkuData skuData = skuWrap.getData();
            skuPopup = new GoodsSKUPopWindow(this, skuData, itemId, "", "", skuData.img, "",
                    skuWrap.isPreSale);
            skuPopup.setAnimationStyle(R.style.CommonPopupWindowAnimation);
            skuPopup.setFocusable(true);
            skuPopup.setAddCartListener(new GoodsSKUPopWindow.OnAddCartListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onCartAdded(boolean addToServer, int resultCode, String skuId, int qty,
                                        boolean payNow, String msg) {
                    // Only the SKU id and the addToServer flag are forwarded; the result code,
                    // quantity, payNow flag and message are not used.
                    Intent intent = new Intent(EVENT_ADD_CART_SUCCESS);
                    intent.putExtra(KEY_STOCK_ID, skuId);
                    intent.putExtra(KEY_IS_ADD_TO_SERVER, addToServer);
                    MgEventHelper.getBus().post(intent);
                }
            });
            skuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onDismiss() {
                    // The screen holds nothing but the popup, so it finishes 300 ms after the
                    // popup is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> c = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void run() {
                            GoodsSkuAct.this.finish();
                        }
                    }, 300);
                }
            });
        } else {
            skuPopup.setDetailSku(skuWrap.getData());
            skuPopup.setLimitOne(skuWrap.isPreSale);
            skuPopup.setItemInfoId(itemId);
        }

        // These settings are applied on every call, the first included, once the data is in place.
        skuPopup.setExtraParams(params);
        skuPopup.setPtp(ptp);
        skuPopup.setAddToCartMode(isForCart);
        // When no choice is needed, a default SKU is selected and the screen closes without the
        // popup ever being shown.
        if (skuPopup.canSkipSelection()) {
            skuPopup.selectDefaultSku();
            finish();
        } else {
            skuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result, whatever its request code, makes the popup continue with
        // openBill.
        if(resultCode == RESULT_OK && skuPopup != null) {
            skuPopup.openBill();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the activity.
        if(skuPopup != null) {
            skuPopup.dismiss();
        }
    }
}
