/*
 * Adds stored filter, price, title and query values to the request parameters for a book waterfall
 * list, then fetches MGBookData pages through BaseApi. Initial and follow-up loads share one path,
 * reqData, which copies each non-empty stored value into the caller's map before sending. Each
 * callback keeps the filter value that was current when its request was sent, so changing the
 * filter makes older replies be dropped. On a delivered success, a hosting MGWaterfallAct shows or
 * hides its sort bar according to the result's hasSort flag.
 */
package com.brivazo.search.waterfall;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.RequestTracker;
import com.bellano.api.UICallback;
import com.brivazo.v2.waterfall.goodswaterfall.MGGoodsWaterfallDataHelper;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.Map;

public class BookCateDataHelper extends MGGoodsWaterfallDataHelper {

	private String mFilterArgKey;
	private String mFilterArgValue;
	private Context mCtx;
	private String mMinPrice;
	private String mMaxPrice;
	private String mTitle;
	private String mQuery;
	
    public BookCateDataHelper(Context ctx, String url) {
		super(url);
		mFilterArgValue = "";
		mCtx = ctx;
	}

	@Override
	public void reqInitData(Map<String, String> param, OnLoadFinishListener listener) {
		reqData(param, listener);
	}
	
	@Override
	public void reqMoreData(Map<String, String> param, OnLoadFinishListener listener) {
		reqData(param, listener);
	}

	/**
	 * Entries are written into the passed map itself and overwrite any entry with the same name;
	 * the filter pair is added only when both its key and its value are non-empty.
	 */
	private void reqData(Map<String, String> params, final OnLoadFinishListener listener) {
    	if (!TextUtils.isEmpty(mFilterArgKey) && !TextUtils.isEmpty(mFilterArgValue)) {
    		params.put(mFilterArgKey, mFilterArgValue);
    	}
    	if (!TextUtils.isEmpty(mMaxPrice)) {
    		params.put("maxPrice", mMaxPrice);
    	}
    	if(!TextUtils.isEmpty(mMinPrice)) {
    		params.put("minPrice", mMinPrice);
    	}
    	if (!TextUtils.isEmpty(mTitle)) {
    		params.put("title", mTitle);
    	}
    	if(!TextUtils.isEmpty(mQuery)) {
    		params.put("q", mQuery);
    	}

    	// responses for a sort type that is no longer selected are ignored
    	final String sortType = mFilterArgValue;
		int id = BaseApi.getInstance().get(mUrl, params, MGBookData.class, 
				 new UICallback<MGBookData>() {

					@Override
					public void onSuccess(MGBookData data) {
						if (sortType.equals(mFilterArgValue) && listener != null) {
							data.getResult().setSortType(sortType);
							listener.getData(data);
							// Only hasSort equal to 1 shows the sort bar; any other value hides
							// it.
							if (data.getResult().hasSort != 1) {
								if (mCtx instanceof MGWaterfallAct) {
									((MGWaterfallAct)mCtx).hideSortBar();
								}
							} else {
								if (mCtx instanceof MGWaterfallAct) {
    								((MGWaterfallAct)mCtx).showSortBar();
								}
							}
						}
					}

			        @Override
			        public void onFailure(int statusCode, String msg) {
			            if (sortType.equals(mFilterArgValue) && listener != null)
			                listener.onFailed(statusCode, msg);
			        }
					 
				 });

		// The id is queued only when the context implements RequestTracker; other contexts still
		// send the request but do not track it.
		if (mCtx instanceof RequestTracker) {
			((RequestTracker) mCtx).addIdToQueue(id);
		}		
	}
	
	/**
	 * An empty key or value clears only the value and keeps the old key, which is enough to stop
	 * reqData from sending the filter.
	 */
	public void setFilterParams(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			mFilterArgValue = "";
		} else {
			mFilterArgKey = key;
			if (!value.equals(mFilterArgValue)) {
				mFilterArgValue = value;
			}
		}
	}
	
	public void resetFilterParams() {
		mFilterArgKey = "";
		mFilterArgValue = "";
	}
	
	public void setPriceRange(String min, String max) {
		mMaxPrice = max;
		mMinPrice = min;
	}
	
	public void setSearchTitle(String title) {
		mTitle = title;
	}
	
	public void setSearchQuery(String query) {
		mQuery = query;
	}
}
