/*
 * Connects other modules to the cart. addCart and getCoudanInfo forward to the cart API singleton
 * and repack its typed results into name-keyed maps for ComServiceCallback. getCartItemSize and
 * updateOrInsert work on the on-device cart manager obtained with the stored Context. The coudan
 * methods hand ids to the coudan and selected-item managers and report nothing back.
 */
package com.brivazo.base.comservice;

import android.content.Context;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.CoudanInfoData;
import com.brivazo.base.data.SkuData;
import com.brivazo.gotrade.cart.CartSelectedItemManager;
import com.brivazo.trade.cart.CoudanManager;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGCartChangeData;
import com.brivazo.tradecomponent.tools.LocalCartManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The cart and order module's service ("mgj_com_service_trade"): adds to the user's cart on the
 * server through the cart API, and keeps the logged-out cart on the device.
 */
public class MGJTradeService implements ITradeService {

    /**
     * The context the local cart manager is obtained with, kept for the service's lifetime.
     */
    private final Context context;

    public MGJTradeService(Context context) {
        this.context = context;
    }

    @Override
    public boolean addCart(String stockId, int num, String ptp, int price, Map<String, String> extraParams,
            final ComServiceCallback callback) {
        // The result map is built only in onSuccess; a failure reaches the caller unchanged as
        // code and message.
        CartApi.ins().addToCart(stockId, num, ptp, price, extraParams, new ExtendableCallback<MGCartChangeData.Result>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData, MGCartChangeData.Result resultData) {
                // the names that the callers read
                Map<String, Object> result = new HashMap<String, Object>(5);
                // The raw base data goes along under "MGBaseData", so callers can read more than
                // the four fields copied below.
                result.put("MGBaseData", mgBaseData);
                result.put("cCartCount", resultData.getcCartCount());
                result.put("couponText", resultData.couponText);
                // The names change on the way: the win flag isWin is read as "isLucky" and its
                // description as "proDesc".
                result.put("isLucky", resultData.isWin);
                result.put("proDesc", resultData.getWinDesc());
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
        // True once the request is handed to the cart API; the outcome arrives only through the
        // callback.
        return true;
    }

    @Override
    public boolean addCart(String stockId, int num, String ptp, Map<String, String> extraParams,
            ComServiceCallback callback) {
        // The overload without a price passes -1 as the price.
        return addCart(stockId, num, ptp, -1, extraParams, callback);
    }

    @Override
    public int getCartItemSize() {
        // init() runs before each read and write here, so neither method depends on another having
        // initialised the manager first.
        LocalCartManager manager = LocalCartManager.getInstance(context);
        manager.init();
        return manager.getCartItemSize();
    }

    @Override
    public void updateOrInsert(SkuData sku, String addTime) {
        LocalCartManager manager = LocalCartManager.getInstance(context);
        manager.init();
        manager.addItem(sku, addTime);
    }

    @Override
    public void getCoudanInfo(final ComServiceCallback callback) {
        // Asks with a null first argument; onSuccess copies only the price range and the status.
        CartApi.ins().getCoudanInfo(null, new ExtendableCallback<CoudanInfoData.Result>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData, CoudanInfoData.Result resultData) {
                Map<String, Object> result = new HashMap<String, Object>(5);
                // "from" and "to" come from the int fields fromPrice and toPrice, not from the
                // text fields from and to of the same result.
                result.put("from", resultData.fromPrice);
                result.put("to", resultData.toPrice);
                result.put("coudanStatus", resultData.coudanStatus);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void addNewSku2Coudan(String sellerUserId, String tradeItemId, String stockId, int number) {
        // The seller id and trade item id are passed with the stock id and count, unchanged.
        CoudanManager.getInstance().addItem(sellerUserId, tradeItemId, stockId, number);
    }

    @Override
    public void addStockId2CoudanSelectedList(String stockId) {
        CartSelectedItemManager.ins().addStockId(stockId);
    }
}
