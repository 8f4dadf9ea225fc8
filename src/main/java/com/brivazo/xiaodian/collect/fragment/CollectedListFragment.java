/*
 * Shows one type of collected item as a pull-to-refresh list that pages forward through a server
 * cursor. A refresh clears the cursor and replaces the list, while reaching the last item sends
 * the stored cursor and appends the next page. A single loading flag, shared by both request
 * paths, drops any request made while another is in flight. Each response updates the cursor, the
 * end flag, the footer and the header, which shows either the shop header or a type-specific empty
 * header.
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
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.view.PinkToast;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.sdk.config.IShopCollectBuyRequestApi;
import com.brivazo.xiaodian.collect.adapter.ShopCollectionAdapter;
import com.brivazo.xiaodian.collect.data.ShopCollectedListData;

import java.util.HashMap;

public class CollectedListFragment extends MGBaseFragment {

    private MiniListView listView = null;
    private ShopCollectionAdapter adapter = null;
    private LinearLayout shopHeaderView = null;
    private LinearLayout emptyHeaderView = null;
    /**
     * Paging cursor: emptied by refresh, then replaced by the value each successful response
     * returns.
     */
    private String mbook = null;
    private String type = null;
    /**
     * Set from each response; once true, loadMore shows a toast instead of requesting.
     */
    private Boolean isEnd = false;
    private IShopCollectBuyRequestApi collectRepository;
    /**
     * Shared by requestData and requestNextPage, so a refresh and a next-page load never run at
     * the same time.
     */
    private boolean loading = false;
    /**
     * Ensures the progress indicator is shown only for the very first request.
     */
    private boolean firstLoad = true;

    /**
     * Arguments are attached only for a non-empty type.
     */
    public static CollectedListFragment newInstance(String type) {
        CollectedListFragment fragment = new CollectedListFragment();
        if (!TextUtils.isEmpty(type)) {
            Bundle args = new Bundle();
            args.putString("type", type);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collect_fragment_collected_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {

        collectRepository = CollectManager.getInstance().getRepository();

        type = getArguments().getString("type");
        listView = (MiniListView) getView().findViewById(R.id.shop_collect_listview);

        // An adapter exists only for a non-empty type.
        if (!TextUtils.isEmpty(type)) {
            adapter = new ShopCollectionAdapter(getActivity(), type);
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refresh();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Type "0" and type "1" each get their own empty-state header; any other type leaves
        // emptyHeaderView null.
        if (!TextUtils.isEmpty(type) && type.equals("0")) {
            emptyHeaderView = (LinearLayout) inflater.inflate(R.layout.collect_empty_first_header, listView.getRefreshableView(), false);
        } else if (!TextUtils.isEmpty(type) && type.equals("1")) {
            emptyHeaderView = (LinearLayout) inflater.inflate(R.layout.collect_empty_second_header, listView.getRefreshableView(), false);
        }

        // Both headers are only inflated here; updateHeader attaches whichever one a response
        // calls for.
        shopHeaderView = (LinearLayout) inflater.inflate(R.layout.collect_search_header, listView.getRefreshableView(), false);
        listView.setAdapter(adapter);

        // Starts the first load as soon as the views exist.
        refresh();
    }

    private void refresh() {
        // Clearing the cursor makes the response replace the list through setData instead of
        // appending.
        mbook = "";
        requestData();
    }

    private void loadMore() {
        // Example: the last response had isEnd true, so scrolling to the bottom only shows the
        // last-page toast.
        if (isEnd) {
            PinkToast.makeText(getActivity(), R.string.collect_last_page, Toast.LENGTH_SHORT).show();
        } else {
            requestNextPage();
        }
    }

    /**
     * A refresh made while another request is loading is dropped, not queued.
     */
    private void requestData() {
        if (!loading) {
            if (firstLoad) {
                firstLoad = false;
                showProgress();
            }

            loading = true;
            HashMap<String, String> params = new HashMap<String, String>(2);
            params.put("type", type);
            params.put("mbook", mbook);

            // Both request paths send the same request and differ only in how the result is
            // applied to the list.
            BaseApi.getInstance().getMWP("", "mwp.tomato.shopCollected", "1", false,
                    params, ShopCollectedListData.class, new UICallback() {
                        @Override
                        public void onSuccess(Object o) {

                            // A null result changes nothing but still clears the loading flag
                            // below.
                            ShopCollectedListData data = (ShopCollectedListData) o;
                            if (data != null) {
                                // Example: if page one returns cursor C and isEnd false, the
                                // footer stays visible, and reaching the last item sends C in
                                // requestNextPage.
                                mbook = data.getResult().getMbook();
                                isEnd = data.getResult().isEnd();
                                updateHeader(data.getResult().isHasShop());
                                updateFooter(isEnd);
                                adapter.setData(data.getResult().getCollectedList());
                            }
                            // Cleared on success and on failure alike, so later requests are not
                            // blocked.
                            loading = false;
                            listView.onRefreshComplete();

                            hideProgress();
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                            loading = false;
                            listView.onRefreshComplete();

                            hideProgress();
                        }
                    });
        }
    }

    /**
     * Sends the stored cursor and appends the results; unlike requestData, it never shows the
     * progress indicator.
     */
    private void requestNextPage() {
        if (!loading) {

            loading = true;
            HashMap<String, String> params = new HashMap<String, String>(2);
            params.put("type", type);
            params.put("mbook", mbook);

            BaseApi.getInstance().getMWP("", "mwp.tomato.shopCollected", "1", false,
                    params, ShopCollectedListData.class, new UICallback() {
                        @Override
                        public void onSuccess(Object o) {

                            ShopCollectedListData data = (ShopCollectedListData) o;
                            if (data != null) {
                                mbook = data.getResult().getMbook();
                                isEnd = data.getResult().isEnd();
                                updateHeader(data.getResult().isHasShop());
                                updateFooter(isEnd);
                                // Appends rather than replaces, keeping the earlier pages in the
                                // list.
                                adapter.appendData(data.getResult().getCollectedList());
                                listView.onRefreshComplete();
                            }

                            loading = false;
                            listView.onRefreshComplete();
                            hideProgress();
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                            // The cursor keeps its old value on failure, so the next last-item
                            // event asks for the same page again.
                            listView.onRefreshComplete();
                            loading = false;
                        }
                    });
        }
    }

    /**
     * The footer stays visible only while more pages remain.
     */
    private void updateFooter(boolean isEnd) {
        if (isEnd) {
            listView.hideMGFootView();
        } else {
            listView.showMGFootView();
        }
    }

    /**
     * Moves the list between its two header states; every response calls this, including each page
     * load.
     */
    private void updateHeader(boolean isHasShop) {
        if (isHasShop) {
            if (emptyHeaderView != null) {
                // ListView ignores removal of a header it does not hold, so this is harmless when
                // the empty header is not attached.
                listView.getRefreshableView().removeHeaderView(emptyHeaderView);
            }

            // The parent check keeps a header from being added twice when several responses in a
            // row report the same state.
            if (shopHeaderView.getParent() == null) {
                listView.getRefreshableView().addHeaderView(shopHeaderView);
                shopHeaderView.setVisibility(View.VISIBLE);
            }
        } else {
            if (shopHeaderView != null)
                listView.getRefreshableView().removeHeaderView(shopHeaderView);

            // Attached only once, for the same reason as the shop header above.
            if (emptyHeaderView.getParent() == null) {
                listView.getRefreshableView().addHeaderView(emptyHeaderView);
                emptyHeaderView.setVisibility(View.VISIBLE);
            }
        }
    }
}
