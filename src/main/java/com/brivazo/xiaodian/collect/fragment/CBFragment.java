/*
 * Shows a paged, pull-to-refresh list of shops for one list type, fetched through the collect/buy
 * request API from the shop SDK configuration. initView sets up the list, picks the header for the
 * type and starts the first load. Pull-to-refresh restarts from an empty cursor and replaces the
 * adapter data, while reaching the last item appends the next page. Both request paths share the
 * cursor, the end flag and the busy flag, so only one request runs at a time.
 */
package com.brivazo.xiaodian.collect.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.view.PinkToast;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.collect.adapter.ShopCollectionAdapter;
import com.brivazo.xiaodian.collect.data.ShopCollectedListData;
import com.brivazo.xiaodian.sdk.config.IShopCollectBuyRequestApi;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;

public class CBFragment extends MGBaseFragment {

    /**
     * Header shown when a response reports no shops; it is inflated only for type "0" or "1" and
     * left null otherwise.
     */
    private LinearLayout mHeader_LL;
    /**
     * Header shown instead of mHeader_LL when a response reports shops.
     */
    private LinearLayout mEmptyHeader;
    private MiniListView mListView = null;
    private ShopCollectionAdapter mDataAdapter = null;
    /**
     * Paging cursor sent with each request. It is set to an empty string for a fresh load and
     * replaced by the value each successful response returns, so an append continues from where
     * the last page ended.
     */
    private String mbook = null;
    private String DATA_TYPE;
    /**
     * Set from each successful response; once true, reaching the last item shows a toast instead
     * of sending a request.
     */
    private Boolean isEnd = false;
    /**
     * Busy flag shared by both request methods; a new request is ignored while one is still
     * outstanding.
     */
    private boolean isRefreshing = false;
    private IShopCollectBuyRequestApi iShopCollectBuyRequestApi;
    /**
     * Lets the full progress display appear only for the first load; later refreshes rely on the
     * list's own pull indicator.
     */
    private boolean isFirstRefresh = true;


    /**
     * @param DATA_TYPE 0 ---> 收藏的店铺  1---> 购买过的店铺
     * @return Fragment实例
     */
    public static com.brivazo.xiaodian.collect.fragment.CBFragment newInstance(String DATA_TYPE) {
        com.brivazo.xiaodian.collect.fragment.CBFragment mFrag = new com.brivazo.xiaodian.collect.fragment.CBFragment();
        // The type is stored under the "type" key, which initView reads back; with an empty type
        // no arguments are set.
        if (!TextUtils.isEmpty(DATA_TYPE)) {
            Bundle lBundle = new Bundle();
            lBundle.putString("type", DATA_TYPE);
            mFrag.setArguments(lBundle);
        }
        return mFrag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_cb_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() returns the inflated layout only after
        // onCreateView has run.
        initView();
    }


    private void initView() {
        // The request implementation comes from the shop SDK configuration factory and is not
        // created here.
        iShopCollectBuyRequestApi = ShopSdkConfiger.getShopSdkConfigFactory().getShopCollectBuyRequestApi();
        DATA_TYPE = getArguments().getString("type");
        mListView = (MiniListView) getView().findViewById(R.id.collection_lsv);
        // The adapter receives the type as well; with an empty type no adapter is created.
        if (!TextUtils.isEmpty(DATA_TYPE))
            mDataAdapter = new ShopCollectionAdapter(getActivity(), DATA_TYPE);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                requestInitData();
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                requestMoreData();
            }
        });
        LayoutInflater lInflater = LayoutInflater.from(getActivity());

        // Type "0" gets the no-collected header and "1" the no-bought header.
        if (!TextUtils.isEmpty(DATA_TYPE) && DATA_TYPE.equals("0"))
            mHeader_LL = (LinearLayout) lInflater.inflate(R.layout.shop_no_collected_header, mListView.getRefreshableView(), false);
        else if (!TextUtils.isEmpty(DATA_TYPE) && DATA_TYPE.equals("1"))
            mHeader_LL = (LinearLayout) lInflater.inflate(R.layout.shop_no_bought_header, mListView.getRefreshableView(), false);

        // Both headers are inflated against the list's inner view but not attached (false);
        // showHeader adds and removes them later.
        mEmptyHeader = (LinearLayout) lInflater.inflate(R.layout.shop_collect_buy_listview_empty_header, mListView.getRefreshableView(), false);
        mListView.setAdapter(mDataAdapter);
        // The first load runs at once, through the same path as a pull-to-refresh.
        requestInitData();
    }

    private void requestInitData() {
        // Clearing the cursor makes the request start from the first page, and requestData
        // replaces the adapter contents instead of appending.
        mbook = "";
        requestData();
    }

    private void requestMoreData() {
        // Past the last page, scrolling to the end only shows the no-data toast, so no further
        // requests are sent.
        if (isEnd)
            PinkToast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
        else
            requestAppendData();
    }

    private void requestData() {
        // Drop the call while any request, initial or append, is still running.
        if (isRefreshing)
            return;

        if (isFirstRefresh) {
            isFirstRefresh = false;
            showProgress();
        }

        isRefreshing = true;

        iShopCollectBuyRequestApi.getCollectBuyShop(mbook, DATA_TYPE, ShopCollectedListData.class,
                new UICallback<ShopCollectedListData>() {
                    @Override
                    public void onSuccess(ShopCollectedListData shopCollectedListData) {
                        if (shopCollectedListData != null) {
                            // The cursor and end flag are stored before the views change, so the
                            // next scroll-to-end uses this page's position; for example, after a
                            // page reports isEnd true the footer is hidden and the next last-item
                            // event only shows a toast.
                            mbook = shopCollectedListData.getResult().getMbook();
                            isEnd = shopCollectedListData.getResult().isEnd();
                            showHeader(shopCollectedListData.getResult().isHasShop());
                            showFootView(isEnd);
                            // setData replaces the rows, matching a fresh load from an empty
                            // cursor.
                            mDataAdapter.setData(shopCollectedListData.getResult().getCollectedList());
                        }
                        // The busy flag, refresh indicator and progress are cleared even when the
                        // response is null.
                        isRefreshing = false;
                        mListView.onRefreshComplete();
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // A failure leaves mbook, isEnd and the adapter unchanged, so the same
                        // request can be sent again.
                        isRefreshing = false;
                        mListView.onRefreshComplete();
                        hideProgress();
                    }
                });
    }


    private void requestAppendData() {

        // Shares the busy flag with requestData, so a scroll-to-end during a refresh is ignored.
        if (isRefreshing)
            return;
        isRefreshing = true;

        // Sends the cursor left by the previous response to fetch the following page.
        iShopCollectBuyRequestApi.getCollectBuyShop(mbook, DATA_TYPE, ShopCollectedListData.class,
                new UICallback<ShopCollectedListData>() {
                    @Override
                    public void onSuccess(ShopCollectedListData shopCollectedListData) {
                        if (shopCollectedListData != null) {
                            mbook = shopCollectedListData.getResult().getMbook();
                            isEnd = shopCollectedListData.getResult().isEnd();
                            showHeader(shopCollectedListData.getResult().isHasShop());
                            showFootView(isEnd);
                            // appendData adds this page after the rows already shown.
                            mDataAdapter.appendData(shopCollectedListData.getResult().getCollectedList());
                        }
                        isRefreshing = false;
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // A failed append keeps the old cursor, so the next last-item event asks
                        // for the same page again.
                        mListView.onRefreshComplete();
                        isRefreshing = false;
                    }
                });
    }

    /**
     * The list's footer is shown while more pages remain and hidden once the end is reached.
     */
    private void showFootView(boolean isEnd) {
        if (isEnd)
            mListView.hideMGFootView();
        else
            mListView.showMGFootView();
    }

    private void showHeader(boolean isShow) {

        if (isShow) {
            //hasShop 为 true 时, 去掉无店铺的提示头, 显示空白头
            if (mHeader_LL != null)
                mListView.getRefreshableView().removeHeaderView(mHeader_LL);
            // The getParent() check stops the same header from being added twice when consecutive
            // responses give the same hasShop value; for example, two pages with hasShop true add
            // mEmptyHeader only once.
            if (mEmptyHeader.getParent() == null) {
                mListView.getRefreshableView().addHeaderView(mEmptyHeader);
                mEmptyHeader.setVisibility(View.VISIBLE);
            }
        } else {
            //hasShop 为 false 时, 去掉空白头, 显示无店铺的提示头
            if (mEmptyHeader != null)
                mListView.getRefreshableView().removeHeaderView(mEmptyHeader);
            // The same guard applies to the no-shop header.
            if (mHeader_LL.getParent() == null) {
                mListView.getRefreshableView().addHeaderView(mHeader_LL);
                mHeader_LL.setVisibility(View.VISIBLE);
            }
        }
    }


}
