/*
 * Exposes trade operations to callers that pass an MGJComRequest whose map carries named
 * arguments: adding to the cart, building and querying the coudan item list, marking stock ids as
 * selected, and opening the cashier desk. Each method checks that the map holds its required keys,
 * casts the values, hands off to CartApi, CoudanParamsManager, CartSelectedItemManager or
 * PaySDKUtil, and returns an OK response. When a key is missing it returns a
 * COM_PESPONSE_STATUS_COM_RUN_ERROR response instead. Results that come later go back through the
 * ComServiceCallback in the map, not through the returned response. The coudan methods share state
 * through the CoudanParamsManager singleton.
 */
package com.brivazo.gotrade;

import android.content.Context;

import com.ixronex.mgevent.MGEvent;
import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.CoudanInfoData;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.commanager.MGJComResponse;
import com.brivazo.gotrade.cart.CartSelectedItemManager;
import com.brivazo.gotrade.cart.CoudanParamsManager;
import com.brivazo.gotrade.order.buyer.util.PaySDKUtil;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.AddCartIntent;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGCartChangeData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComEntry {
    /**
     * Holds the context given to init weakly, so this entry does not keep that context from being
     * garbage collected.
     */
    private WeakReference<Context> sAppContext;

    public void init(Context context) {
        sAppContext = new WeakReference<Context>(context);
    }

    public MGJComResponse addCart(MGJComRequest request) {
        MGJComResponse response;

        // All five keys must be present, and price may be left out. Each present value must match
        // its cast below (String, Integer, Map, ComServiceCallback), or a ClassCastException
        // escapes instead of an error response. A null num throws NullPointerException when it is
        // unboxed to int.
        if (request != null
                && request.getMap() != null
                && request.getMap().containsKey("stockID")
                && request.getMap().containsKey("params")
                && request.getMap().containsKey("ptp")
                && request.getMap().containsKey("callback")
                && request.getMap().containsKey("num")) {
            String stockId = (String) request.getMap().get("stockID");
            int num = (int) request.getMap().get("num");
            Map<String, String> params = (Map<String, String>) request.getMap().get("params");
            // -1 is passed to CartApi when the caller supplies no price.
            int price = -1;
            if(request.getMap().containsKey("price")){
            	 price = (int) request.getMap().get("price");
            }
			final ComServiceCallback callback = (ComServiceCallback) request.getMap().get("callback");
            String ptp = (String) request.getMap().get("ptp");
            
            // The OK response below means only that the request was handed to CartApi. Success or
            // failure reaches the caller solely through callback.
            CartApi.ins().addToCart(
                		stockId, 
                		num,
                		ptp,
                		price,
                		params, 
                		new ExtendableCallback<MGCartChangeData.Result>() {
		
							@Override
							public void onFailure(int errorCode, String errorMsg) {
								callback.onFailed(errorCode, errorMsg);
							}
		
							@Override
							public void onSuccess(MGBaseData mgBaseData, MGCartChangeData.Result resultData) {
								// The caller reads these five keys: MGBaseData, cCartCount,
								// couponText, isLucky (taken from isWin) and proDesc (taken from
								// getWinDesc).
								Map<String,Object> result = new HashMap<String,Object>(5);
								result.put("MGBaseData", mgBaseData);
								result.put("cCartCount", resultData.getcCartCount());
								result.put("couponText", resultData.couponText);
								result.put("isLucky", resultData.isWin);
								result.put("proDesc", resultData.getWinDesc());
								callback.onSuccess(result);
								// The event is posted after the caller's callback has run, so bus
								// listeners hear of the cart change only once the caller has been
								// told.
								AddCartIntent addCartIntent = new AddCartIntent();
		            			addCartIntent.setAction("16002");
		            			MGEvent.getBus().post(addCartIntent);
							}
						});
            
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, null);
        } else {
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_PESPONSE_STATUS_COM_RUN_ERROR, null);
        }

        return response;
    }

    public MGJComResponse addNewSku2Coudan(MGJComRequest request){
        MGJComResponse response;

        // The stock key here is spelled stockId, unlike stockID in addCart, and number must be an
        // Integer.
        if (request != null
                && request.getMap() != null
                && request.getMap().containsKey("sellerUserId")
                && request.getMap().containsKey("tradeItemId")
                && request.getMap().containsKey("stockId")
                && request.getMap().containsKey("number")) {
            String sellerUserId = (String)request.getMap().get("sellerUserId");
            String tradeItemId = (String)request.getMap().get("tradeItemId");
            String stockId = (String)request.getMap().get("stockId");
            int number = (int)request.getMap().get("number");
            // CoudanParamsManager silently ignores empty ids or a zero number, yet this method
            // still reports OK in those cases. Adding needs the params to have been set by
            // initCoudanReqParams.
            CoudanParamsManager.ins().addNewSku(sellerUserId, tradeItemId, stockId, number);
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, null);
        } else {
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_PESPONSE_STATUS_COM_RUN_ERROR, null);
        }

        return response;
    }

    public MGJComResponse getCoudanInfo(MGJComRequest request){
        MGJComResponse response;
        if (request != null
                && request.getMap() != null
                && request.getMap().containsKey("callback")) {
            final ComServiceCallback callback = (ComServiceCallback)request.getMap().get("callback");

            // Sends whatever params CoudanParamsManager currently holds, as built by
            // initCoudanReqParams and then edited by addNewSku and deleteSku. The success map
            // carries wallTip1, wallTip2, from, to and title.
            CartApi.ins().getCoudanInfo(
                    CoudanParamsManager.ins().getCoudanReqParams(),
                    new ExtendableCallback<CoudanInfoData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData mgBaseData, CoudanInfoData.Result resultData) {
                            Map<String, Object> result = new HashMap<String, Object>(5);
                            result.put("wallTip1", resultData.wallTip1);
                            result.put("wallTip2", resultData.wallTip2);
                            result.put("from", resultData.from);
                            result.put("to", resultData.to);
                            result.put("title", resultData.title);
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            callback.onFailed(i, s);
                        }
                    }
            );

            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, null);
        } else {
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_PESPONSE_STATUS_COM_RUN_ERROR, null);
        }
        return response;
    }

    public MGJComResponse addStockId2CoudanSelectedList(MGJComRequest request){
        MGJComResponse response;

        if (request != null
                && request.getMap() != null
                && request.getMap().containsKey("stockId")) {
            String stockId = (String) request.getMap().get("stockId");
            // Empty or already-selected ids are ignored, and the response is OK either way.
            CartSelectedItemManager.ins().addStockId(stockId);
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, null);
        } else {
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_PESPONSE_STATUS_COM_RUN_ERROR, null);
        }
        return response;
    }

    @Deprecated
    public MGJComResponse gotoCashierDeskAsOther(MGJComRequest request) {
        MGJComResponse response;
        // The act value must be an MGBaseAct, orderIds an ArrayList of String, the two flags
        // Boolean and modouUse an Integer. The cashier desk is then opened with
        // TradeBizType.Other.
        if (request != null
                && request.getMap() != null
                && request.getMap().containsKey("act")
                && request.getMap().containsKey("orderIds")
                && request.getMap().containsKey("hasMultiShops")
                && request.getMap().containsKey("modouUse")
                && request.getMap().containsKey("isFromOrderList")) {
            MGBaseAct act = (MGBaseAct)request.getMap().get("act");
            ArrayList<String> orderIds = (ArrayList<String>)request.getMap().get("orderIds");
            boolean hasMultiShops = (boolean)request.getMap().get("hasMultiShops");
            int modouUse = (int)request.getMap().get("modouUse");
            boolean isFromOrderList = (boolean)request.getMap().get("isFromOrderList");

            PaySDKUtil.instance().gotoNormalCashierDesk(act, orderIds, hasMultiShops, modouUse, isFromOrderList, TradeBizType.Other);
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, null);
        } else {
            response = MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_PESPONSE_STATUS_COM_RUN_ERROR, null);
        }
        return response;
    }
}
