/*
 * Shows the user's collected goods in a waterfall list, with the adapter and loader supplied by
 * the two factory methods. The refresh callback replaces the adapter's items, and the load-more
 * callback appends to them. Both callbacks copy the page's end flag and mbook value into the
 * inherited noMoreData and bookId fields. On the last page the footer switches to its end state
 * and loading more is turned off.
 */
package com.brivazo.vwcheaper.goodcollected.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellano.model.MGBaseData;
import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.WaterfallBaseFragment;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.vwcheaper.goodcollected.data.GoodsCollectedData;
import com.brivazo.vwcheaper.goodcollected.fetch.GoodsCollectedPresenter;
import com.brivazo.vwcheaper.waterfall.base.adapter.WaterfallAdapter;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallData;

public class GoodsCollectedFragment extends WaterfallBaseFragment {

    private String indexUrl = "http://www.shop.example/xmapi/collect/v1/item/index";
    /**
     * Cleared once bindGoods attaches the adapter, so later refreshes replace the data without
     * attaching the adapter again.
     */
    private boolean needsAdapter = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        super.onCreateView(inflater, group, savedInstanceState);
        return mContentView;
    }

    @Override
    protected BaseWaterfallAdapter createAdapter() {
        return new WaterfallAdapter(getActivity());
    }

    @Override
    protected WaterfallLoader createDataProvider() {
        // The loader is built around the collect-index endpoint held in indexUrl.
        return new GoodsCollectedPresenter(indexUrl);
    }

    @Override
    public void onRefreshData(MGBaseData callbackData) {
        // Results are dropped when the list is missing or the fragment has no activity.
        if (waterfallFlow != null && getActivity() != null) {
            if (callbackData != null) {
                GoodsCollectedData goodsData = (GoodsCollectedData)callbackData;
                bindGoods(goodsData);
            }else{
                // A null response is treated as an empty result, not as an error.
                waterfallFlow.showEmptyView();
            }
        }
    }

    @Override
    protected void onLoadMoreData(MGBaseData callbackData) {
        if (waterfallFlow != null && getActivity() != null) {
            if(!waterfallFlow.isShown()){
                waterfallFlow.setVisibility(View.VISIBLE);
            }

            // Casting null is legal in Java, so a null callback gets past this line and is then
            // skipped by the check below.
            GoodsCollectedData goodsData = (GoodsCollectedData) callbackData;
            if (goodsData != null && goodsData.result != null) {
                noMoreData = goodsData.getResult().isEnd;
                bookId = goodsData.getResult().mbook;

                if (noMoreData) {
                    waterfallFlow.showEndFooter();
                    waterfallFlow.disableLoadMore();
                }

                // Appends rather than replaces, so the items from earlier pages stay in the list.
                adapter.appendData(goodsData.result.list);
            }
        }
    }

    @Override
    public void onLoadEmpty() {
    }


    private void bindGoods(GoodsCollectedData goodsData) {
        VWWaterfallData wallData = goodsData.result;
        if (wallData != null) {
            adapter.setData(wallData.list);

            // Checked after setData so the empty view matches what the adapter now holds, whether
            // it got an empty list or a null one.
            if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                waterfallFlow.showEmptyView();
            }

            // the adapter is attached only on the first load
            if (needsAdapter) {
                waterfallFlow.setAdapter(adapter);
                needsAdapter = false;
            }

            noMoreData = wallData.isEnd;
            bookId = wallData.mbook;
            if (noMoreData) {
                waterfallFlow.showEndFooter();
                waterfallFlow.disableLoadMore();
            }else{
                // More pages remain, so the loading footer is shown in place of the end footer.
                waterfallFlow.showLoadingFooter();
            }
        }
    }
}
