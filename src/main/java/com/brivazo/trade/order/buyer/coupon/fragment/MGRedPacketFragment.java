/*
 * Shows a paged, pull-to-refresh list of red packet coupons with a header, an empty view and an
 * optional banner. The header, empty and banner data are kept in fields, so onCreateView can
 * rebuild a recreated view without fetching again. It loads the first page only when nothing has
 * been loaded yet. Pull-to-refresh and the refresh event from the bus restart at page one, and
 * reaching the last item fetches the next page. The loading flag keeps requests from overlapping,
 * and each request ends in onLoadFinished, which updates the empty view and footer and clears that
 * flag.
 */
package com.brivazo.trade.order.buyer.coupon.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MgEventHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.BannerData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponHeaderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.EmptyData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.trade.order.buyer.coupon.adapter.CouponSelectAdapter;
import com.brivazo.trade.order.buyer.coupon.view.MGRedPacketEmptyView;
import com.brivazo.trade.order.buyer.coupon.view.MGRedPacketHeaderView;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class MGRedPacketFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    public static final String RULE_TYPE = "4075";
    public static final String BANNER_TYPE = "4073";
    public static final String EMPTY_TYPE = "4067";

    private MiniListView listView;
    private MGRedPacketEmptyView emptyView;
    private MGRedPacketHeaderView headerView;
    private WebImageView bannerView;

    private CouponSelectAdapter adapter;
    private CouponHeaderData couponHeader;
    private EmptyData emptyData;
    private BannerData bannerData;
    /**
     * True while a page request is in flight. It is set before the request and cleared only in
     * onLoadFinished, which does nothing while the fragment has no activity.
     */
    private boolean loading;
    /**
     * Set once the first page succeeds, so a rebuilt view does not fetch again even when the list
     * came back empty.
     */
    private boolean dataLoaded;
    /**
     * Set by the bus event and consumed in onResume, so the reload waits until the fragment is
     * resumed.
     */
    private boolean needRefresh;

    /**
     * Paging cursor taken from the last response. nextPage is sent as the page argument of the
     * next request, and isEnd blocks loadNextPage and switches the footer to its no-more state.
     */
    private boolean isEnd;
    private int nextPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here rather than in onCreateView, so its rows survive a destroyed
        // and recreated view.
        adapter = new CouponSelectAdapter(getActivity(), new ArrayList<CouponData>());
        // Registered for the whole fragment lifetime and matched by unregister in onDestroy;
        // onEvent receives the Intents posted on this bus.
        MgEventHelper.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MgEventHelper.getBus().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.trade_fragment_red_packet, container, false);

        listView = (MiniListView) root.findViewById(R.id.coupon_list);
        emptyView = new MGRedPacketEmptyView(getActivity());
        listView.setEmptyview(emptyView);

        headerView = new MGRedPacketHeaderView(getActivity());
        // Non-selectable header that scrolls with the coupons.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);

        bannerView = (WebImageView) root.findViewById(R.id.banner);

        // Replays data kept from earlier loads. On a first creation these fields are null, which
        // hides the header, the empty content and the banner.
        showHeader(couponHeader);
        showEmpty(emptyData);
        showBanner(bannerData);

        updateFootView();

        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);

        // Example: a view recreated after a successful load with zero coupons has an empty adapter
        // but dataLoaded is true, so it shows the empty view instead of fetching again.
        if (adapter.isEmpty() && !dataLoaded) {
            loadFirstPage();
        } else {
            updateEmptyState();
        }

        return root;
    }

    // Builds the extension parser map for banner and empty data; the map is not passed on.
    private void registerDataTypes() {
        HashMap<String, Class<?>> extendParser = new HashMap<>(2);
        extendParser.put(BANNER_TYPE, BannerData.class);
        extendParser.put(EMPTY_TYPE, EmptyData.class);
    }

    private void showBanner(BannerData data) {
        if (getActivity() == null) {
            return;
        }

        // Missing banner data or an empty image URL hides the banner, and no click listener is
        // attached.
        if (data == null || TextUtils.isEmpty(data.img)) {
            bannerView.setVisibility(View.GONE);
            return;
        }

        bannerView.setVisibility(View.VISIBLE);
        bannerView.setImageUrl(data.img);
        // A new listener captures this data, so a tap opens the link of the banner currently
        // shown.
        bannerView.setOnClickListener(new BannerClickListener(this, data));
    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Only the refresh action sets the flag; any other Intent posted on the bus is ignored.
        if (intent != null && "refresh_red_packets_action".equals(intent.getAction())) {
            needRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so one event causes one reload.
        if (needRefresh) {
            needRefresh = false;
            loadFirstPage();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onLastItemVisible() {
        loadNextPage();
    }

    private void loadFirstPage() {
        // If a request is already running or the fragment is detached, only the refresh spinner is
        // stopped, and the running request clears loading itself.
        if (loading || getActivity() == null) {
            listView.onRefreshComplete();
            return;
        }
        loading = true;
        registerDataTypes();

        // The first page sends "" and the next page sends nextPage. This handler replaces the
        // list, the next-page one appends to it.
        BillApi.getInstance().getRedPacketList("", new ExtendableCallback<MGCouponData.Result>() {

            @Override
            public void onSuccess(MGBaseData mgBaseData, MGCouponData.Result result) {
                handleFirstPage(mgBaseData, result);
            }

            private void handleFirstPage(MGBaseData mgBaseData, MGCouponData.Result result) {
                dataLoaded = true;

                // Takes the paging cursor from this response, replacing whatever earlier pages
                // left.
                nextPage = result.nextPage;
                isEnd = result.isEnd;
                showHeader(result.header);
                // setData replaces the rows, so a refresh drops any pages appended before it.
                adapter.setData(result.getList());

                onLoadFinished();

                // Runs after the list is replaced, so the check sees the new first page.
                reportEmptyCoupons();
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // A failure leaves the list and the cursor unchanged, but it still ends loading
                // and stops the refresh spinner.
                MGRedPacketFragment.this.onLoadFinished();
            }
        });
    }

    private void reportEmptyCoupons() {
        // The event is sent only when empty-state data exists and the list holds no coupons.
        if (emptyData != null && adapter.isEmpty()) {
            MGVegetaGlass.instance().event("91074");
        }
    }

    private void loadNextPage() {
        // Unlike loadFirstPage, this does not stop a refresh spinner, and reaching the end of the
        // list also blocks the request.
        if (loading || getActivity() == null || isEnd) {
            return;
        }
        loading = true;

        // Example: after a first page that answered nextPage 2, this sends "2" and appends the
        // result. That answer's nextPage and isEnd then drive the following call.
        BillApi.getInstance().getRedPacketList(String.valueOf(nextPage), new ExtendableCallback<MGCouponData.Result>() {

            @Override
            public void onSuccess(MGBaseData mgBaseData, MGCouponData.Result result) {
                handleNextPage(mgBaseData, result);
            }

            private void handleNextPage(MGBaseData mgBaseData, MGCouponData.Result result) {
                nextPage = result.nextPage;
                isEnd = result.isEnd;
                // appendData keeps the earlier rows and adds this page after them.
                adapter.appendData(result.getList());

                onLoadFinished();
            }

            @Override
            public void onFailure(int code, String errMsg) {
                MGRedPacketFragment.this.onLoadFinished();
            }
        });
    }

    private void showHeader(CouponHeaderData data) {
        // The field and the view are updated together, and only once the header view exists.
        if (headerView != null) {
            couponHeader = data;
            headerView.setData(data);
        }
    }

    private void showEmpty(EmptyData data) {
        if (emptyView != null) {
            emptyData = data;
            emptyView.setData(data);
        }
    }

    private void onLoadFinished() {
        // Everything here, including clearing loading, happens only while the fragment is attached
        // to an activity.
        if (getActivity() != null) {
            updateEmptyState();
            updateFootView();
            listView.onRefreshComplete();
            loading = false;
        }
    }

    private void updateEmptyState() {
        // A null adapter counts as empty.
        if (adapter == null || adapter.isEmpty()) {
            listView.showEmptyView();
        } else {
            listView.hideEmptyView();
        }
    }

    private void updateFootView() {
        // The end of the list takes priority over the normal footer, and an empty list that has
        // not reached its end leaves the footer unchanged.
        if (isEnd) {
            listView.showMGFootViewWhenNoMore();
        } else if (adapter != null && !adapter.isEmpty()) {
            listView.showMGFootView();
        }
    }
}
