/*
 * Shows the brand sale list in an MGRecycleListView backed by a BrandSaleAdapter and a
 * BrandSalePresenter, both built once when the root view is first inflated. The list's
 * pull-to-refresh and load-more callbacks ask the presenter for the first or next page. The
 * presenter reports back through BrandSaleView, which hides the progress and ends the refresh and
 * footer states. Referrer URLs come from the saved state or from PathStatisticsProxy, and are
 * reported to the proxy when the page shows and stops.
 */
package com.brivazo.vwcheaper.brandsale.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cundong.recyclerview.b_2;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.listview.MGRecycleListView;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.adapter.BrandSaleAdapter;
import com.brivazo.vwcheaper.brandsale.presenter.BrandSalePresenter;
import com.garvebex.RefreshLayout;

import java.util.ArrayList;

public class BrandSaleFragment extends MGBaseFragment {

    private View rootView;
    private MGRecycleListView recyclerView;
    private BrandSaleAdapter adapter;
    private BrandSalePresenter presenter;
    /**
     * Set by onCreate when referrers came from saved state, so the next onCreateView keeps them
     * instead of reading the proxy; it is cleared after that one use.
     */
    private boolean restoredFromBundle;

    public BrandSaleFragment() {
        if(Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakPreverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when a non-empty "referuri" was saved; otherwise the referrers are read
        // from the proxy in onCreateView.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("referuri"))) {
            restoredFromBundle = true;
            mReferUrl = savedInstanceState.getString("referuri");
            mReferUrls = savedInstanceState.getStringArrayList("referuris");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and everything built in initView survive view recreation, so initView runs
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(2130968697, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        // The cached view may still sit in the previous container, and Android refuses to add a
        // view that already has a parent.
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (restoredFromBundle) {
            restoredFromBundle = false;
        } else {
            mReferUrl = PathStatisticsProxy.getInstance().get("current_url");
            // The referrer list is cloned before the current URL is appended, so the append lands
            // on the copy.
            mReferUrls = (ArrayList<String>) PathStatisticsProxy.getInstance().getRefs().clone();
            mReferUrls.add(mReferUrl);
            fillRefs();
        }
        pageEvent("go://brand");
        return rootView;
    }

    private void initView() {
        recyclerView = (MGRecycleListView)rootView.findViewById(R.id.sale_list);
        adapter = new BrandSaleAdapter("go://brand");
        recyclerView.setAdapter(adapter);
        // The presenter fills the adapter; BrandSaleView lets it check that the fragment still has
        // an activity and signal when a load has finished.
        presenter = new BrandSalePresenter(adapter, new BrandSalePresenter.BrandSaleView() {
            {
                if(Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakPreverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean isViewActive() {
                return isActivityAttached();
            }

            @Override
            public void onLoadFinished() {
                onDataLoaded();
            }
        });
        PathStatisticsProxy.getInstance().recordRefer("go://brand", "000000010");
        recyclerView.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            {
                if(Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakPreverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onPull(float i) {

            }

            // Pull-to-refresh reloads from the first page.
            @Override
            public void onRefresh() {
                presenter.loadData(false);
            }

            @Override
            public void onRefreshOver(Object view) {

            }
        });
        recyclerView.addLoadingMoreListener(new b_2() {
            {
                if(Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakPreverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void g(View view) {
                super.g(view);
                // Loads the next page only while the presenter reports more data, showing the
                // loading footer first.
                if (!presenter.isEnd()) {
                    recyclerView.setFooterLoading();
                    presenter.loadData(true);
                }
            }
        });
        recyclerView.setFootNormal();
        // The listeners are set before the first load so its results and callbacks reach a fully
        // wired list.
        showProgress();
        presenter.loadData(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        PathStatisticsProxy.getInstance().recordTrackId("go://brand", mReferUrl);
    }

    public void scrollToTopAndRefresh() {
        recyclerView.smoothScrollToPosition(0);
        // The refreshing state is set 500 ms later, giving the smooth scroll time to reach the
        // top.
        recyclerView.postDelayed(new Runnable() {
            {
                if(Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakPreverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                recyclerView.setToRefreshing();
            }
        }, 500);
    }

    private void onDataLoaded() {
        hideProgress();
        recyclerView.refreshOver(null);
        // The footer switches to its end state only once the presenter reports no further pages.
        if (presenter.isEnd()) {
            recyclerView.setFooterEnd();
        }
    }

    private boolean isActivityAttached() {
        return getActivity() != null;
    }
}
