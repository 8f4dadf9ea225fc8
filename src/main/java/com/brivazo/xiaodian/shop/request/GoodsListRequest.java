/*
 * Loads one page of a shop's goods list for the waterfall. It adds whichever filters are set (a
 * key/value filter, a price range, a title and a search query) to the loader's params and calls
 * the MWP method "mwp.shopappservice.goodsAll". A reply is passed to the `WaterfallLoader`
 * callback only if filterValue has not changed since the request was made. The filter fields come
 * from `ShopBookLoader`.
 */
package com.brivazo.xiaodian.shop.request;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.RequestTracker;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.xiaodian.shop.data2.ShopBookLoader;

import java.util.Map;

public class GoodsListRequest extends ShopBookLoader {

    public GoodsListRequest(Context context, String shopId) {
        super(context, shopId);
    }

    @Override
    protected void requestBooks(Map<String, String> params, final WaterfallLoader.LoadCallback callback) {
        // Only non-empty values are sent, and the filter needs both key and value; for example, a
        // maxPrice of "100" with an empty minPrice sends only maxPrice.
        if (!TextUtils.isEmpty(filterKey) && !TextUtils.isEmpty(filterValue))
            params.put(filterKey, filterValue);
        if (!TextUtils.isEmpty(maxPrice))
            params.put("maxPrice", maxPrice);
        if (!TextUtils.isEmpty(minPrice))
            params.put("minPrice", minPrice);
        if (!TextUtils.isEmpty(mTitle))
            params.put("title", mTitle);
        if (!TextUtils.isEmpty(query))
            params.put("q", query);
        params.put("shopType", "mgjgo");
        // results of an outdated filter are dropped
        final String requestedValue = filterValue;

        int requestId = BaseApi.getInstance().getMWP("", "mwp.shopappservice.goodsAll", "1", false, params, MGBookData.class, new UICallback() {
            @Override
            public void onSuccess(Object o) {
                handleGoodsData((MGBookData) o);
            }

            public void handleGoodsData(MGBookData mgBookData) {
                if (requestedValue.equals(filterValue) && callback != null) {
                    // An accepted page is tagged with the filter value it was requested under.
                    mgBookData.getResult().setSortType(requestedValue);
                    callback.onSuccess(mgBookData);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (requestedValue.equals(filterValue))
                    callback.onFailed(i, s);
            }
        });
        // The request id is queued only when the loader's context implements `RequestTracker`.
        if (mCtx instanceof RequestTracker) {
            ((RequestTracker) mCtx).addIdToQueue(requestId);
        }
    }
}
