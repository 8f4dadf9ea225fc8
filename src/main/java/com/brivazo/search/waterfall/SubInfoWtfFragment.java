/*
 * Runs the goods waterfall list for a sub-category and builds its first-page and next-page request
 * parameters. The parameters come from the server extras, an optional onlyFacet flag and a
 * category filter. The filter is either the prepared ppath map or a one-entry JSON built from the
 * category name id and id. First-page results are applied only when their sort type matches the
 * one set through setCurSortType, and their price ranges are passed to a listener first. Clicks on
 * recommended words in the adapter are forwarded to listeners. onAttach takes these listeners from
 * the host activity, and setters can replace them.
 */
package com.brivazo.search.waterfall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bellano.model.MGBaseData;
import com.brivazo.base.utils.mobileinfo.PerformanceCollecter;
import com.brivazo.businessbasic.R;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.search.index.act.MGSearchIndexAct;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.v2.waterfall.goodswaterfall.MGGoodsWaterfallAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.MGGoodsWaterfallFragment;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//子栏目瀑布流
public class SubInfoWtfFragment extends MGGoodsWaterfallFragment {

    public ImageView mTransBgInner;
    private MGBookData mBookData;
    /**
     * Starts as empty, so until setCurSortType is called only responses whose sort type is "" are
     * applied by parseInitData.
     */
    private String mSortType = "";
    private String mCateNameId = null;
    private String mCateId = null;
    /**
     * When non-empty, these entries replace the ppath JSON built from mCateNameId and mCateId in
     * both request methods.
     */
    private Map<String, String> mPpathParams = null;
    /**
     * One-shot flag; reqInitData shows progress once and clears it.
     */
    private boolean mShowProgress = false;
    /**
     * When true, both request methods add onlyFacet=1.
     */
    public boolean mOnlyFacet = false;

    /**
     * Filled from the host activity in onAttach, or set through the setters below; each stays null
     * unless one of these provides it.
     */
    private OnWaterfallRecommendClickListener mCallback = null;
    private OnWaterfallRecommendClickJumpListener mJumpCallback = null;
    private OnPriceRangeRefreshListener mPriceCallback = null;

    public interface OnWaterfallRecommendClickListener {
        public void onWaterfallRecommendClick(String category, String title, String link);
    }

    public interface OnWaterfallRecommendClickJumpListener {
        public void onWaterfallRecommendClickJump(String category,String link);
    }

    public interface OnPriceRangeRefreshListener {
        public void onPriceRangeRefresh(List<MGBookData.PriceRangePair> prices);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // activity是搜索页的话，不上报pageEvent
        if (getActivity() instanceof MGSearchIndexAct) {
            // Set before super.onCreate so the base class already sees it during creation.
            mNoPageEvent = true;
        }
        super.onCreate(bundle);
    }

    public void setQuickTopEnable(boolean enable) {
        if (enable) {
            enableTopTop();
        } else {
            disableToTop();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Set before super.onActivityCreated so the base class sees it in place.
        mNeedInitReqData = false;
        setEmptyText(R.string.empty_categorywall);
        mAdapter.setSelfUrl(mPageUrl);
        if (mAdapter instanceof MGGoodsWaterfallAdapter) {
            MGGoodsWaterfallAdapter tmpAdapter = (MGGoodsWaterfallAdapter) mAdapter;
            tmpAdapter
                    .setOnRecommendWordClickListener(new MGGoodsWaterfallAdapter.OnRecommendWordClickListener() {
                        @Override
                        public void onRecommendWordClick(String tag, String title, String link) {
                            if (mCallback != null) {
                                mCallback.onWaterfallRecommendClick(tag, title, link);
                            }
                        }
                    });
            tmpAdapter.setmOnRecommendWordClickJumpListener(new MGGoodsWaterfallAdapter.OnRecommendWordClickJumpListener(){

                @Override
                public void onRecommendWordUrlClick(String tag, String url) {
                    if (mJumpCallback != null) {
                        mJumpCallback.onWaterfallRecommendClickJump(tag, url);
                    }
                }
            });
            // List items opened from OrderMakeupAct get the extra parameter "coudan=true".
            if (getActivity() instanceof OrderMakeupAct) {
                tmpAdapter.setExtraParams("coudan=true");
            }
        }
        super.onActivityCreated(savedInstanceState);

        // Data handed in through setData is parsed only after the base setup has run.
        if (mBookData != null) {
            parseInitData(mBookData);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The casts run in order and any failure is swallowed. An activity that implements only
        // the first interface sets mCallback, and the other two keep their previous values.
        try {
            mCallback = (OnWaterfallRecommendClickListener) activity;
            mJumpCallback = (OnWaterfallRecommendClickJumpListener) activity;
            mPriceCallback = (OnPriceRangeRefreshListener) activity;
        } catch (Exception e) {

        }
    }

    public void setmCallback(OnWaterfallRecommendClickListener mCallback) {
        this.mCallback = mCallback;
    }

    public void setmJumpCallback(OnWaterfallRecommendClickJumpListener mJumpCallback) {
        this.mJumpCallback = mJumpCallback;
    }

    public void setmPriceCallback(OnPriceRangeRefreshListener mPriceCallback) {
        this.mPriceCallback = mPriceCallback;
    }

    public void setData(MGBookData bookData) {
        mBookData = bookData;
    }

    public void removeServerExtraParam(String key) {
        // Does nothing when the server map is absent or the key is empty.
        if (mServerExtra != null && !TextUtils.isEmpty(key)) {
            mServerExtra.remove(key);
        }
    }

    public void addServerExtraParam(String key, String value) {
        // Checks the value, not the key: an empty value is ignored and leaves any existing entry
        // in place.
        if (mServerExtra != null && !TextUtils.isEmpty(value)) {
            mServerExtra.put(key, value);
        }
    }

    @Override
    public void refresh() {
        if (mWaterfall != null) {
            // Scrolls the list to the top before the base class reloads it.
            mWaterfall.setSelection(0);
        }
        super.refresh();
    }

    public MGBaseWaterfallDataHelper initDataHelper(Context context, String url) {
        // Creates the helper only once; later calls return it and ignore the url passed.
        if (mDataHelper == null) {
            mDataHelper = new BookCateDataHelper(context, url);
        }
        return mDataHelper;
    }

    @Override
    public void reqInitData() {

        mIsReqRefreshing = true;
        mIsReqMoreing = false;
        MGVegetaGlass.instance().event("0x06000003");

        // Merge order matters: ppath entries added after the extras replace extras with the same
        // key.
        Map<String, String> params = new HashMap<String, String>();
        if(mServerExtra != null) {
            params.putAll(mServerExtra);
        }

        if (mOnlyFacet) {
            params.put("onlyFacet", "1");
        }

        if (mPpathParams != null && mPpathParams.size() > 0) {
            params.putAll(mPpathParams);
        } else if (!TextUtils.isEmpty(mCateNameId) && !TextUtils.isEmpty(mCateId)) {
            // For example, name id "brand" and id "12" give {"brand":"12"}; the values are
            // inserted as they are, without escaping.
            StringBuilder ppath = new StringBuilder();
            ppath.append("{\"");
            ppath.append(mCateNameId);
            ppath.append("\":\"");
            ppath.append(mCateId);
            ppath.append("\"}");
            params.put("ppath", ppath.toString());
        }
        if (mShowProgress) {
            showProgress();
            mShowProgress = false;
        }

        // The helper made here is kept in the field, which reqMoreData relies on.
        if ( mDataHelper == null ) {
            mDataHelper = dataHelperFactory();
        }

        mDataHelper.reqInitData(params, new MGBaseWaterfallDataHelper.OnLoadFinishListener() {
            @Override
            public void getData(MGBaseData bookData) {
                // Results that arrive after the view or activity is gone are dropped.
                if (mWaterfall == null || getActivity() == null) {
                    return;
                }
                hideProgress();
                if (!mWaterfall.isShown()) {
                    mWaterfall.setVisibility(View.VISIBLE);
                }
                mWaterfall.refreshOver(bookData);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (mWaterfall == null || getActivity() == null) {
                    return;
                }
                hideProgress();
                if (!mWaterfall.isShown()) {
                    mWaterfall.setVisibility(View.VISIBLE);
                    mWaterfall.hideFooter();
                }
                // A failed first load still ends the refresh, and shows the empty view only when
                // the adapter holds no items.
                mWaterfall.refreshOver(null);
                if (mAdapter.getListData() == null || mAdapter.getListData().size() == 0) {
                    mWaterfall.showEmptyView();
                }
            }
        });
    }

    @Override
    public void reqMoreData() {

        // Skipped while a next-page request is running or once the end has been reached.
        if (mIsReqMoreing || mIsEnd) {
            return;
        }

        MGVegetaGlass.instance().event("0x06000004");
        mIsReqMoreing = true;

        Map<String, String> params = new HashMap<String, String>();
        // "mbook" is put first, so a "mbook" entry in the server extras would replace it.
        params.put("mbook", mBook);

        if(mServerExtra != null) {
            params.putAll(mServerExtra);
        }

        if (mOnlyFacet) {
            params.put("onlyFacet", "1");
        }

        if (mPpathParams != null && mPpathParams.size() > 0) {
            params.putAll(mPpathParams);
        } else if (!TextUtils.isEmpty(mCateNameId) && !TextUtils.isEmpty(mCateId)) {

            StringBuilder ppath = new StringBuilder();
            ppath.append("{\"");
            ppath.append(mCateNameId);
            ppath.append("\":\"");
            ppath.append(mCateId);
            ppath.append("\"}");
            params.put("ppath", ppath.toString());
        }

        // Expects mDataHelper to have been set by reqInitData or initDataHelper first.
        mDataHelper.reqMoreData(params, new MGBaseWaterfallDataHelper.OnLoadFinishListener() {
            @Override
            public void getData(MGBaseData wallData) {
                // The busy flag is cleared before the activity check, so a later request can still
                // start.
                mIsReqMoreing = false;
                if (getActivity() == null) {
                    return;
                }
                parseMoreData(wallData);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // After a failure the footer goes back to its loading state.
                mIsReqMoreing = false;
                if (mWaterfall == null) {
                    return;
                }
                mWaterfall.loadingFooter();
            }
        });
    }

    @Override
    public void parseInitData(MGBaseData wallData) {
        MGBookData data = (MGBookData) wallData;
        String sortType = data.getResult().getSortType();
        // A response for another sort type, such as "sell" while "pop" is current, is ignored
        // entirely: no price callback, no list update and no performance log.
        if (mSortType.equals(sortType)) {
            if (mPriceCallback != null) {
                mPriceCallback.onPriceRangeRefresh(data.getResult().getPriceRange());
            }
            ((MGGoodsWaterfallAdapter) mAdapter).setSortType(sortType);
            super.parseInitData(wallData);
            PerformanceCollecter.instance().logPerformanceEnd(mPageUrl);
        }
    }

    @Override
    protected void parseMoreData(MGBaseData wallData) {
        super.parseMoreData(wallData);
    }

    @Override
    public MGBaseWaterfallDataHelper dataHelperFactory() {
        // Returns a new helper for mReqUrl without storing it; reqInitData stores the result.
        return mDataHelper != null ? mDataHelper : new BookCateDataHelper(getActivity(), mReqUrl);
    }

    public boolean isRefreshing() {
        return mIsReqRefreshing;
    }

    public void setCurSortType(String type) {
        mSortType = type;
    }

    @Override
    public void onStop() {
        // Sends the recorded items for this page before the base class stops.
        MGStatisticsManager.getInstance().sendOpenUpItems(mPageUrl);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
