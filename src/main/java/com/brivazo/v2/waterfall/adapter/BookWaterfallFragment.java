/*
 * Shows a waterfall list of goods with an optional auto-scrolling banner added as a list header.
 * Responses arrive as MGBookData, through onRefreshData for the first page and onMoreData for
 * later pages. Each merges the favor feeds with the main list, stores the paging cursor and end
 * flag in inherited fields, and then sets or appends the adapter data. The banner view is created
 * once from the result's head images, and later refreshes only replace its images. Data comes from
 * a WaterfallLoader built on the inherited request URL and is displayed by a
 * GoodsWaterfallAdapter.
 */
package com.brivazo.v2.waterfall.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.R;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.v2.waterfall.list.BaseWaterfallFragment;
import com.brivazo.v2.waterfall.list.WaterfallAdapter;
import com.brivazo.v2.waterfall.list.WaterfallDataLoader;

import java.util.List;

/**
 * Description : 带顶部banner的瀑布流 ;
 */
public class BookWaterfallFragment extends BaseWaterfallFragment {
    /**
     * Key under which the clicked banner link is sent with EVENT_BANNER_CLICK.
     */
    public static final String KEY_URL = "url";
    /**
     * 顶部banner点击 Item 点击
     */
    public static final String EVENT_BANNER_CLICK = "0x01000001";
    /**
     * Images from the latest showBanner call; the click listener reads links from here by
     * position, so it follows later updates.
     */
    private List<ImageData> bannerImages = null;

    public static BookWaterfallFragment newInstance(Bundle argument) {
        BookWaterfallFragment fragment = new BookWaterfallFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onRefreshData(MGBaseData baseData) {
        // Skips the update when the list is gone or the fragment is not attached, so a late
        // response does not touch a dead view.
        if (listView != null && isAdded()) {
            if (!listView.isShown()) {
                listView.setVisibility(View.VISIBLE);
            }
            // The cast assumes the loader delivers MGBookData; any other MGBaseData subtype throws
            // ClassCastException here.
            MGBookData mgBookData = (MGBookData) baseData;
            if (mgBookData != null) {
                List<GoodsWaterfallData> listData = mgBookData.getResult().getList();
                List<GoodsWaterfallData> goodsWaterfallDatas = mergeGoodsLists(mgBookData.getResult().getFavorFeeds(), listData);
                // The end flag picks the footer below and, with the cursor, is kept in inherited
                // fields for paging.
                noMore = mgBookData.getResult().isEnd;
                cursor = mgBookData.getResult().mbook;
                if (noMore) {
                    listView.showEndFootView();
                } else {
                    listView.showLoadingFootView();
                }
                // setData replaces the earlier contents; an empty result switches the adapter to
                // its empty view.
                adapter.setData(goodsWaterfallDatas);
                if (adapter.isEmpty()) {
                    adapter.showEmpty();
                }

                // The head list must not be null; when it is empty, any existing banner keeps its
                // old images.
                if (mgBookData.getResult().getHead().size() != 0) {
                    showBanner(mgBookData.getResult().getHead());
                }
                // Hook for subclasses, called after the data and banner are in place and before
                // the adapter is attached.
                onResult(baseData);
                listView.setAdapter(adapter);
            } else {
                adapter.showEmpty();
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void onMoreData(MGBaseData baseData) {
        // Unlike onRefreshData, this makes no visibility or attachment check, and it leaves the
        // loading footer as it is while more pages remain.
        MGBookData mgBookData = (MGBookData) baseData;
        List<GoodsWaterfallData> listData = mgBookData.getResult().getList();
        List<GoodsWaterfallData> goodsWaterfallDatas = mergeGoodsLists(mgBookData.getResult().getFavorFeeds(), listData);
        cursor = mgBookData.getResult().mbook;
        noMore = mgBookData.getResult().isEnd;
        if (noMore) {
            listView.showEndFootView();
        }
        // addData appends to what onRefreshData set.
        adapter.addData(goodsWaterfallDatas);
    }

    @Override
    protected void showEmptyState() {

    }

    @Override
    protected WaterfallAdapter createAdapter() {
        return new GoodsWaterfallAdapter(getActivity());
    }

    @Override
    protected WaterfallDataLoader createLoader() {
        return new WaterfallLoader(reqUrl);
    }

    protected void onResult(MGBaseData baseData) {

    }

    /**
     * Null or empty lists are ignored. The banner is built and added as a header only once; later
     * calls replace only its images and keep the height computed from the first image.
     */
    public void showBanner(List<ImageData> images) {
        if (images != null && images.size() != 0) {
            bannerImages = images;
            if (banner == null) {
                banner = new AutoScrollBanner(getActivity());
                int bh = bannerImages.get(0).getH();
                int bw = bannerImages.get(0).getW();
                // Scales the first image's height to the screen width and keeps its aspect ratio:
                // a 750x300 image on a 1080-pixel screen gives 300*1080/750 = 432. Multiplying
                // before dividing keeps integer precision.
                int h = bh * ScreenTools.getInstance().getScreenWidth() / bw;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                banner.setLayoutParams(params);
                banner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                    @Override
                    public void onItemClick(int position) {
                        // Takes the link from the current bannerImages, logs the click with that
                        // URL, then opens it.
                        String url = bannerImages.get(position).getLink();
                        BufferedCollectionPipe.getInstance().event(EVENT_BANNER_CLICK, KEY_URL, url);
                        MG2Uri.toUriAct(getActivity(), url);
                    }
                });
                banner.setIndicatorLayoutBG(getResources().getDrawable(R.drawable.banner_dot_bg));
                banner.setIndicatorDrawable(R.drawable.banner_dot_selector);
                addHeaderView(banner);
            }
            banner.setBannerData(images);
        }
    }
}
