/*
 * Shows the category index as a pull-to-refresh list. The root view is inflated once and reused,
 * and CateIndexLoader fills the CateIndexAdapter. The loader calls finishRefresh when a load
 * completes, which hides the progress and ends the pull state. Each time the view is created, the
 * referrer URL and the chain of referrers are recorded before the page event is sent.
 */
package com.brivazo.vwcheaper.cate.wall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellano.fragment.MGBaseFragment;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.uikit.listview.MGRecycleListView;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.adapter2.CateIndexAdapter;
import com.brivazo.vwcheaper.cate.support.CateIndexLoader;
import com.garvebex.RefreshLayout;

import java.util.ArrayList;

/**
 * Category index page with pull-to-refresh; data loading goes through CateIndexLoader.
 */
public class CateFragment extends MGBaseFragment {

    private View rootView;
    private MGRecycleListView listView;
    private CateIndexAdapter adapter;
    private CateIndexLoader presenter;
    /**
     * Set when a referrer came back from saved state, so the next onCreateView keeps that referrer
     * instead of reading the current path.
     */
    private boolean hasReferUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null && !TextUtils.isEmpty(savedInstanceState.getString("referuri"))){
            hasReferUri=true;
            mReferUrl = savedInstanceState.getString("referuri");
            mReferUrls = savedInstanceState.getStringArrayList("referuris");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the view built the first time, so the list, adapter and loader are
        // created and the first load runs only once.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_for_cate,container,false);
            listView=(MGRecycleListView)rootView.findViewById(R.id.cate_list_view);
            listView.removeLoadingFooter();
            adapter=new CateIndexAdapter();
            listView.setAdapter(adapter);
            presenter=new CateIndexLoader(adapter, new CateIndexLoader.LoadCallback() {
                @Override
                public boolean isActive() {
                    // The loader asks this before delivering results, so results arriving after
                    // the fragment has left its activity can be skipped.
                    return hasActivity();
                }

                @Override
                public void onLoadComplete() {
                    finishRefresh();
                }
            });

            listView.getRefreshView().setBackgroundColor(getResources().getColor(R.color.cate_refresh_bg));
            listView.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onPull(float pullPercent) {

                }

                @Override
                public void onRefresh() {
                    // A manual pull makes the same load call as the first load.
                    presenter.load();
                }

                @Override
                public void onRefreshOver(Object result) {

                }
            });
            showProgress();
            presenter.load();
        }
        // The flag is cleared after one use, so later view creations read the current path again.
        if (hasReferUri) {
            hasReferUri = false;
        } else {
            mReferUrl = PathStatisticsProxy.getInstance().get("current_url");
            // The referrer list is cloned so that adding the current URL does not change the list
            // held by the proxy.
            mReferUrls = (ArrayList<String>) PathStatisticsProxy.getInstance()
                    .getRefs().clone();

            mReferUrls.add(mReferUrl);
            fillRefs();
        }
        pageEvent("go://category/cate");
        return rootView;
    }

    private boolean hasActivity(){
        return getActivity()!=null;
    }

    public void finishRefresh(){
        hideProgress();
        // Ends both the refresh header and the footer; finishRefresh runs after every load,
        // whether it was the first one or a pull.
        listView.refreshOver(null);
        listView.setFooterEnd();
    }

    public void scrollToTopAndRefresh(){
        listView.smoothScrollToPosition(0);
        // The refresh starts 500 ms later, giving the smooth scroll time to move toward the top
        // first.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setToRefreshing();
            }
        },500);
    }

}
