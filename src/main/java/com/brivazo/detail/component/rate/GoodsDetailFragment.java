/*
 * Shows goods detail as one list: buildItems turns GoodsDetailData into typed DetailCommonData
 * entries, and a new GoodsDetailAdapter renders them in a GoodsListView. The list view is made
 * once and reused whenever the fragment's view is recreated. updateData may run before or after
 * onCreateView; before, it only stores the id and data that onCreateView will build from. A scroll
 * listener saves the first visible row and its pixel offset, which each rebuild restores.
 */
package com.brivazo.detail.component.rate;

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
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment extends MGBaseFragment {
    private GoodsDetailAdapter adapter;
    private GoodsDetailData goodsDetail;
    private String itemId;
    private int mOffset;
    /**
     * Adapter index of the first visible row, set by onScroll; it starts at 0, so the first build
     * shows the top.
     */
    private int mPosition;

    public GoodsDetailFragment() {
        // Never taken; only references BreakPreverified for the hotpatch loader.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the list; later calls reuse it with its adapter and scroll
        // state.
        if (this.mListView == null) {
            this.mListView = new GoodsListView(getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.mListView.setLayoutParams(lp);
            this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> cls = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override // android.widget.AbsListView.OnScrollListener
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override // android.widget.AbsListView.OnScrollListener
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    GoodsDetailFragment.this.mPosition = firstVisibleItem;
                    // With no rows laid out there is nothing to measure, so the offset falls back
                    // to 0.
                    if (GoodsDetailFragment.this.mListView.getChildCount() == 0) {
                        GoodsDetailFragment.this.mOffset = 0;
                    } else {
                        // Stores the top of the first visible row. For example, a top of
                        // -40 stores -40.
                        GoodsDetailFragment.this.mOffset = GoodsDetailFragment.this.mListView.getChildAt(0).getTop();
                    }
                }
            });
            // Built from what updateData stored; if it has not run yet, goodsDetail is null and
            // the list holds one type 4 entry.
            this.adapter = new GoodsDetailAdapter(getActivity());
            this.adapter.setIid(this.itemId);
            this.adapter.setData(buildItems(this.goodsDetail));
            this.mListView.setAdapter(this.adapter);
            // For mPosition 5 and mOffset -40, row 5 is placed 40 pixels above the list's top
            // edge.
            this.mListView.setSelectionFromTop(this.mPosition, this.mOffset);
            return this.mListView;
        }
        // A View can have only one parent, so the reused list leaves its old container before it
        // is returned.
        if (this.mListView.getParent() != null) {
            ((ViewGroup) this.mListView.getParent()).removeView(this.mListView);
        }
        return this.mListView;
    }

    /**
     * Does nothing before onCreateView has made the list.
     */
    public void scrollToTop() {
        if (this.mListView != null) {
            this.mListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * The rebuilt list keeps the saved row and offset rather than going back to the top.
     */
    public void updateData(String iid, GoodsDetailData goodsDetail) {
        this.itemId = iid;
        this.goodsDetail = goodsDetail;
        if (this.mListView != null) {
            this.adapter = new GoodsDetailAdapter(getActivity());
            this.adapter.setIid(this.itemId);
            this.adapter.setData(buildItems(this.goodsDetail));
            this.mListView.setAdapter(this.adapter);
            this.mListView.setSelectionFromTop(this.mPosition, this.mOffset);
        }
    }

    /**
     * Null until the first onCreateView; scrollToTop and updateData test it to know whether the
     * list exists.
     */
    private ListView mListView = null;
    /**
     * Produces type 0 image entries for each detail group, one type 4 entry, type 1 rows of up to
     * three recommended goods and a closing type 4 entry; null data gives a single type 4 entry.
     * Detail info, its item list and every image list must be non-null.
     */
    protected List<DetailCommonData> buildItems(GoodsDetailData detailData) {
        List<DetailCommonData> items = new ArrayList<>();
        if (detailData == null) {
            DetailCommonData emptyData = new DetailCommonData();
            emptyData.type = 4;
            items.add(emptyData);
        } else {
            GoodsDetailData.GoodsDetailImage detailImage = detailData.getDetailInfo();
            List<GoodsDetailData.GoodsDetailItem> detailInfo = detailImage.getGoodsDetailItemList();
            for (int i = 0; i < detailInfo.size(); i++) {
                String key = detailInfo.get(i).key;
                String subDesc = detailInfo.get(i).desc;
                List<String> image = detailInfo.get(i).getList();
                for (int j = 0; j < image.size(); j++) {
                    DetailCommonData data = new DetailCommonData();
                    data.type = 0;
                    // Only a group's first image carries its key and subDesc, and group 0's first
                    // also carries detailImage.desc; groups of 2 and 1 images give desc with key0
                    // and sub0, then a bare URL, then key1 with sub1.
                    if (i == 0 && j == 0) {
                        data.setDetailImage(detailImage.desc, key, subDesc, image.get(j));
                    } else if (j == 0) {
                        data.setDetailImage("", key, subDesc, image.get(j));
                    } else {
                        data.setDetailImage("", "", "", image.get(j));
                    }
                    items.add(data);
                }
                // A group with no images still gets one entry, with a null URL, so its key and
                // subDesc are still passed on.
                if (image.size() == 0) {
                    DetailCommonData data2 = new DetailCommonData();
                    data2.type = 0;
                    if (i == 0) {
                        data2.setDetailImage(detailImage.desc, key, subDesc, null);
                    } else {
                        data2.setDetailImage("", key, subDesc, null);
                    }
                    items.add(data2);
                }
            }
            DetailCommonData emptyData2 = new DetailCommonData();
            emptyData2.type = 4;
            items.add(emptyData2);
            List list = detailData.getRecommend();
            // Recommended goods are grouped three per row
            for (int i2 = 0; i2 < list.size(); i2 += 3) {
                List image2 = new ArrayList<>();
                image2.add(list.get(i2));
                if (i2 + 1 < list.size()) {
                    image2.add(list.get(i2 + 1));
                }
                if (i2 + 2 < list.size()) {
                    image2.add(list.get(i2 + 2));
                }
                DetailCommonData data3 = new DetailCommonData();
                data3.mPageUrl = this.mPageUrl;
                data3.mRecommendType = GoodsRecommendView.TYPE_ORIGINAL;
                data3.type = 1;
                data3.mRecommendTitle = "热卖推荐";
                if (i2 == 0) {
                    data3.setRecommend(0, image2);
                } else {
                    // Row index is i2 / 3: seven goods make rows 0, 1 and 2 holding 3, 3 and 1,
                    // the bounds checks above cutting the last row short.
                    data3.setRecommend(i2 / 3, image2);
                }
                items.add(data3);
            }
            // This closing entry is added even when there are no recommended goods.
            DetailCommonData emptyData3 = new DetailCommonData();
            emptyData3.type = 4;
            items.add(emptyData3);
        }
        return items;
    }
}
