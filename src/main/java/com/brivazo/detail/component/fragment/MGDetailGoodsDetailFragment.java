/*
 * Shows a goods detail page as one ListView. Data handed in through setData is flattened by
 * formatDataToList into typed rows (detail images, recommendation rows of up to three goods,
 * divider rows) and fed to a new GoodsDetailAdapter. The fragment keeps a single list view across
 * view re-creation and records the scroll position from its scroll listener, so each rebuilt
 * adapter reopens at the same place. setData may come before or after the view exists: before, it
 * only stores the iid and data for onCreateView to use; after, it rebuilds the adapter at once.
 */
package com.brivazo.detail.component.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bellano.fragment.MGBaseFragment;
import com.brivazo.detail.component.adapter.GoodsDetailAdapter;
import com.brivazo.detail.component.view.component.GoodsListView;
import com.brivazo.detail.component.view.moduleview.GoodsRecommendView;
import com.brivazo.detail.coreapi.data.DetailCommonData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;

import java.util.ArrayList;
import java.util.List;

public class MGDetailGoodsDetailFragment extends MGBaseFragment {

    private ListView mListView;

    private GoodsDetailAdapter mAdapter;

    private GoodsDetailData mDetailData;

    private String mIid;

    private int mPosition = 0;
    private int mOffset = 0;

    public MGDetailGoodsDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the existing list view keeps its adapter and scroll state; it must be detached
        // from its old parent first, since a view can have only one parent.
        if (mListView != null) {
            if (mListView.getParent() != null) {
                ((ViewGroup) mListView.getParent()).removeView(mListView);
            }
            return mListView;
        } else {
            mListView = new GoodsListView(getActivity());
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mListView.setLayoutParams(lp);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setDivider(null);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Saves the scroll position so that a rebuilt adapter can restore it. mOffset
                    // stores the top of the first child, so a top of -40 px stores -40.
                    // With no children, mOffset is 0.
                    mPosition = firstVisibleItem;
                    if (mListView.getChildCount() == 0) {
                        mOffset = 0;
                    } else {
                        mOffset = mListView.getChildAt(0).getTop();
                    }
                }
            });
            // Shows whatever data an earlier setData call stored; with none yet, formatDataToList
            // gets null and yields a single divider row.
            mAdapter = new GoodsDetailAdapter(getActivity());
            mAdapter.setIid(mIid);
            mAdapter.setData(formatDataToList(mDetailData));
            mListView.setAdapter(mAdapter);
            mListView.setSelectionFromTop(mPosition, mOffset);
            return mListView;
        }
    }

    /**
     * Jumps to the first row with no offset, and does nothing before the view is created.
     */
    public void toTop(){
        if (mListView != null) {
            mListView.setSelectionFromTop(0, 0);
        }
    }

    public void setData(String iid, GoodsDetailData data){
        mIid = iid;
        mDetailData = data;
        // A fresh adapter replaces the old one rather than updating it, and the saved position is
        // reapplied because setting a new adapter on a ListView otherwise starts it from the top.
        if(mListView != null){
            mAdapter = new GoodsDetailAdapter(getActivity());
            mAdapter.setIid(mIid);
            mAdapter.setData(formatDataToList(mDetailData));
            mListView.setAdapter(mAdapter);
            mListView.setSelectionFromTop(mPosition, mOffset);
        }
    }

    protected List<DetailCommonData> formatDataToList(final GoodsDetailData detailData) {

        List<DetailCommonData> list = new ArrayList<>();

        // Null data still gets one divider row, and every other path also ends with a divider, so
        // the adapter never receives an empty list.
        if (detailData == null) {
            DetailCommonData recommendDividerData = new DetailCommonData();
            recommendDividerData.type = 4;
            list.add(recommendDividerData);
            return list;
        }

        int i;

        // 添加图文详情图片，第一张带总说明
        GoodsDetailData.GoodsDetailImage itemDetail = detailData.getDetailInfo();
        // Each image of each item becomes a type 0 row; only the first image of an item carries
        // its key and desc, and only the very first row also carries the overall desc. For
        // example, items with 2 and 1 images give rows (overall, key1, desc1, img), (blank, blank,
        // blank, img), (blank, key2, desc2, img).
        List<GoodsDetailData.GoodsDetailItem> detailImage = itemDetail.getGoodsDetailItemList();
        for (i = 0; i < detailImage.size(); ++i) {
            String key = detailImage.get(i).key;
            String desc = detailImage.get(i).desc;
            List<String> imageList = detailImage.get(i).getList();
            for (int j = 0; j < imageList.size(); ++j) {
                DetailCommonData data = new DetailCommonData();
                data.type = 0;
                if(i == 0 && j == 0) {
                    data.setDetailImage(itemDetail.desc, key, desc, imageList.get(j));
                } else if (j == 0) {
                    data.setDetailImage("", key, desc, imageList.get(j));
                } else {
                    data.setDetailImage("", "", "", imageList.get(j));
                }
                list.add(data);
            }
            // An item with no images still gets one row with a null image so its key and desc are
            // shown; the overall desc goes on that row only when it is the first item.
            if (imageList.size() == 0) {
                DetailCommonData data = new DetailCommonData();
                data.type = 0;
                if (i == 0) {
                    data.setDetailImage(itemDetail.desc, key, desc, null);
                } else{
                    data.setDetailImage("", key, desc, null);
                }
                list.add(data);
            }

        }

        DetailCommonData picTextDividerData = new DetailCommonData();
        picTextDividerData.type = 4;
        list.add(picTextDividerData);

        // 每三个推荐商品组成一行
        List<GoodsDetailData.RecommendItem> recommend = detailData.getRecommend();
        // Recommendations are grouped in threes, with the last group taking what is left: 7 goods
        // give groups at i = 0, 3 and 6 holding 3, 3 and 1 goods, passed as row indices 0, 1 and
        // 2.
        for (i = 0; i < recommend.size(); i += 3) {
            List<GoodsDetailData.RecommendItem> dataList = new ArrayList<>();
            dataList.add(recommend.get(i));
            if (i + 1 < recommend.size()) {
                dataList.add(recommend.get(i+1));
            }
            if (i+2 < recommend.size()) {
                dataList.add(recommend.get(i+2));
            }
            DetailCommonData data = new DetailCommonData();
            data.mPageUrl = mPageUrl;
            data.mRecommendType = GoodsRecommendView.TYPE_ORIGINAL;
            data.type = 1;
            data.mRecommendTitle = "热卖推荐";
            if (i == 0) {
                data.setRecommend(0, dataList);
            } else {
                data.setRecommend(i / 3, dataList);
            }
            list.add(data);
        }

        // 添加了一个分割线
        DetailCommonData recommendDividerData = new DetailCommonData();
        // This closing divider is added even when there are no recommendations, so in that case
        // the list ends with two dividers in a row.
        recommendDividerData.type = 4;
        list.add(recommendDividerData);
        return list;
    }

}
