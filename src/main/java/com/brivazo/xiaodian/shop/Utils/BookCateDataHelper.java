/*
 * Builds paged goods-waterfall requests for a book category. The setters store a title, a query
 * and one filter key/value pair. Both the first load and each next-page load go through reqData,
 * which copies the non-empty values into the caller's parameter map, issues a GET through BaseApi
 * parsed as MGBookData and hands the outcome to the listener. A response is dropped if the filter
 * value changed while its request was in flight.
 */
package com.brivazo.xiaodian.shop.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.RequestTracker;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.v2.waterfall.goodswaterfall.MGGoodsWaterfallDataHelper;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.Map;

public class BookCateDataHelper extends MGGoodsWaterfallDataHelper {
    private Context mCtx;
    private String mFilterArgKey;
    private String mFilterArgValue = "";
    private String mTitle;
    private String mQuery;
    private String mMinPrice;
    private String mMaxPrice;
    private boolean isInSubBrand = false;
    public BookCateDataHelper(Context context, String url) {
        super(url);
        mCtx = context;
    }

    public void setSearchTitle(String itemName) {
        mTitle = itemName;
    }

    public void setSearchQuery(String q) {
        mQuery = q;
    }

    /**
     * A pair is stored only when both parts are non-empty. If either part is empty, the value is
     * cleared but the previous key stays, and because reqData needs both, the filter is then left
     * out of requests.
     */
    public void setFilterParams(String key, String value) {
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mFilterArgKey = key;
            if (!value.equals(mFilterArgValue)) {
                mFilterArgValue = value;
            }
        } else {
            mFilterArgValue = "";
        }
    }

    public void resetFilterParams() {
        mFilterArgKey = "";
        mFilterArgValue = "";
    }

    @Override
    public void reqInitData(Map<String, String> reqParams,
            final MGBaseWaterfallDataHelper.OnLoadFinishListener listener) {
        reqData(reqParams, listener);
    }

    @Override
    public void reqMoreData(Map<String, String> reqParams,
            MGBaseWaterfallDataHelper.OnLoadFinishListener listener) {
        reqData(reqParams, listener);
    }

    /**
     * Writes into reqParams itself, so the caller's map still holds the added entries afterwards;
     * each entry is added only when its field is non-empty.
     */
    private void reqData(Map<String, String> reqParams, final MGBaseWaterfallDataHelper.OnLoadFinishListener listener) {

        if(!TextUtils.isEmpty(mFilterArgKey)&&!TextUtils.isEmpty(mFilterArgValue)){
            reqParams.put(mFilterArgKey, mFilterArgValue);
        }
        
        if(!TextUtils.isEmpty(mMaxPrice)) {
            reqParams.put("maxPrice", mMaxPrice);
        }
        
        if(!TextUtils.isEmpty(mMinPrice)) {
            reqParams.put("minPrice", mMinPrice);
        }
        
        if (!TextUtils.isEmpty(mTitle)) {
            reqParams.put("title", mTitle);
        }
        if (!TextUtils.isEmpty(mQuery)) {
            reqParams.put("q", mQuery);
        }
        // Captures the filter value at send time. mFilterArgValue starts as "" and is only ever
        // set to "" or a non-empty value, so it is never null and the equals calls below cannot
        // throw.
        final String sortType = mFilterArgValue;

            int id = BaseApi.getInstance().get(mUrl, reqParams,
                    MGBookData.class, new UICallback<MGBookData>() {

                        @Override
                        public void onSuccess(final MGBookData result) {
                            // Drops stale responses: if a request went out with filter "pop" and
                            // the filter was then switched, the "pop" result never reaches the
                            // listener. The sort type is stamped onto the result so the listener
                            // can tell which filter it belongs to.
                            if (sortType.equals(mFilterArgValue)) {
                                if(listener!=null){
                                    result.getResult().setSortType(sortType);
                                    listener.getData(result);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (sortType.equals(mFilterArgValue)) {
                                listener.onFailed(code, msg);
                            }
                        }
                    });

        // When the context keeps a request queue, the request id is registered there so the
        // context can track it.
        if(mCtx instanceof RequestTracker){
                ((RequestTracker)mCtx).addIdToQueue(id);
            }
        }
}
