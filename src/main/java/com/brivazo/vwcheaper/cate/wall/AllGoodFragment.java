/*
 * Waterfall of all goods in one shop, loaded through AllGoodsRequest and shown by
 * GoodsWaterfallAdapter. The shop id comes from the fragment arguments, and the sort type comes
 * from the parent activity's sort bar. Picking a sort scrolls to the top and triggers a refresh;
 * requestRefresh rebuilds the request params before delegating to the base class. The response
 * handlers update the adapter and the load-more state.
 */
package com.brivazo.vwcheaper.cate.wall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bellano.model.MGBaseData;
import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.WaterfallBaseFragment;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.vwcheaper.cate.AllGoodWTFAct;
import com.brivazo.vwcheaper.cate.adapter2.GoodsWaterfallAdapter;
import com.brivazo.vwcheaper.cate.api.AllGoodsRequest;
import com.brivazo.vwcheaper.cate.view.AllGoodSortBar;

import java.util.HashMap;

public class AllGoodFragment extends WaterfallBaseFragment {

    private String mShopId;
    private String sortType2;

    /**
     * Set to false once the adapter has been attached to the list after the first refresh
     * response.
     */
    private boolean firstLoad=true;

    public static final String SORT_PARAM = "sort";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args=getArguments();
        if(args!=null){
            // Without arguments mShopId stays null, and null is then sent as the shopId parameter.
            mShopId=args.getString("shopId");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment assumes its host is an AllGoodWTFAct; with any other activity this cast
        // throws.
        AllGoodWTFAct parentAct=(AllGoodWTFAct)getActivity();
        if(parentAct!=null&&parentAct.getSortBar()!=null){
            parentAct.getSortBar().setOnSortItemClickListener(new AllGoodSortBar.SortItemClickListener() {
                @Override
                public void onSortItemClick(String type, View targetView) {
                    // The chosen type is stored before refresh is called so that requestRefresh
                    // puts it into the params.
                    sortType2=type;
                    if(waterfallFlow!=null) {
                        waterfallFlow.scrollToPosition(0);
                    }
                    refresh();
                }
            });
        }
    }

    @Override
    protected BaseWaterfallAdapter createAdapter() {
        return new GoodsWaterfallAdapter(getActivity());
    }

    @Override
    protected WaterfallLoader createDataProvider() {
        return new AllGoodsRequest();
    }

    @Override
    public void requestRefresh() {
        // The params are cleared and rebuilt on every refresh, so no key left over from earlier
        // pages carries into the first page.
        if(requestParams!=null){requestParams.clear();}else{requestParams=new HashMap<>();}
        requestParams.put("shopType","mgjgo");
        requestParams.put("shopId",mShopId);
        // The sort parameter is sent only once a sort has been picked; before that the server uses
        // its default order.
        if(!TextUtils.isEmpty(sortType2)){requestParams.put(SORT_PARAM,sortType2);}
        super.requestRefresh();
    }

    @Override
    public void onRefreshData(MGBaseData response) {
        if(waterfallFlow!=null&&getActivity()!=null){
            if(!waterfallFlow.isShown()){waterfallFlow.setVisibility(View.VISIBLE);}
            MGBookData data=(MGBookData)response;
            if(data!=null){
                MGBookData.BookWaterfallFlowData results=data.getResult();
                // setData replaces the list, and the empty view is shown when the new list is null
                // or empty.
                adapter.setData(results.getList());
                if(adapter.getItems()==null||adapter.getItems().size()==0){
                    waterfallFlow.showEmptyView();
                }
                // The adapter is attached on the first response only; later refreshes reuse the
                // one already attached.
                if(firstLoad){waterfallFlow.setAdapter(adapter);firstLoad=false;}
                // isEnd and mbook from the response are stored so the next load-more request and
                // its footer state can use them.
                noMoreData=results.isEnd;
                bookId=results.mbook;
                if(noMoreData){
                    waterfallFlow.disableLoadMore();
                    waterfallFlow.noMoreFooter();
                }else{
                    // Load more is enabled again here, because a new sort can return more pages
                    // after an earlier list reached its end.
                    waterfallFlow.enableLoadMore();
                }
            }else{
                waterfallFlow.showEmptyView();
            }
        }
    }

    @Override
    public void onLoadEmpty() {

    }

    @Override
    protected void onLoadMoreData(MGBaseData response) {
        if(waterfallFlow!=null&&getActivity()!=null){
            if(!waterfallFlow.isShown()){waterfallFlow.setVisibility(View.VISIBLE);}
            MGBookData data=(MGBookData)response;
            if(data!=null){
                // The paging state is updated before the items are appended; unlike a refresh,
                // load more is never enabled again here.
                noMoreData=data.getResult().isEnd;
                bookId=data.getResult().mbook;
                if(noMoreData){waterfallFlow.disableLoadMore();waterfallFlow.noMoreFooter();}
                adapter.appendData(data.getResult().getList());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
