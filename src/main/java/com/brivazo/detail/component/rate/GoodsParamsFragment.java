/*
 * Shows goods parameters as one list: buildParamItems turns the item params of GoodsDetailData
 * into typed DetailCommonData entries, rendered by a new GoodsDetailAdapter in a GoodsListView.
 * The list view is made once in onCreateView and reused when the fragment's view is recreated.
 * updateData stores the id and data and rebuilds the adapter only when the list already exists;
 * otherwise onCreateView builds from them later. A scroll listener saves the first visible row and
 * its pixel offset, and every rebuild restores that point.
 */
package com.brivazo.detail.component.rate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bellano.fragment.MGBaseFragment;
import com.brivazo.detail.component.adapter.GoodsDetailAdapter;
import com.brivazo.detail.component.view.component.GoodsListView;
import com.brivazo.detail.coreapi.data.DetailCommonData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.GoodsParamsData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class GoodsParamsFragment extends MGBaseFragment {
    private GoodsDetailAdapter adapter;
    private GoodsDetailData goodsDetail;
    private String itemId;
    private int mOffset;
    /**
     * Pixel top of the first visible row as last seen by onScroll; with mPosition it restores the
     * scroll point.
     */
    private int mPosition;

    public GoodsParamsFragment() {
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
                    GoodsParamsFragment.this.mPosition = firstVisibleItem;
                    // With no rows laid out there is nothing to measure, so the offset falls back
                    // to 0.
                    if (GoodsParamsFragment.this.mListView.getChildCount() == 0) {
                        GoodsParamsFragment.this.mOffset = 0;
                    } else {
                        GoodsParamsFragment.this.mOffset = GoodsParamsFragment.this.mListView.getChildAt(0).getTop();
                    }
                }
            });
            this.adapter = new GoodsDetailAdapter(getActivity());
            this.adapter.setIid(this.itemId);
            this.adapter.setData(buildParamItems(this.goodsDetail));
            this.mListView.setAdapter(this.adapter);
            // For mPosition 3 and mOffset -25, row 3 is placed 25 pixels above the list's top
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

    public void scrollToTop() {
        if (this.mListView != null) {
            this.mListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Before onCreateView this only stores; afterwards the rebuilt list keeps the saved row and
     * offset instead of going to the top.
     */
    public void updateData(String iid, GoodsDetailData detailData) {
        this.itemId = iid;
        this.goodsDetail = detailData;
        if (this.mListView != null) {
            this.adapter = new GoodsDetailAdapter(getActivity());
            this.adapter.setIid(this.itemId);
            this.adapter.setData(buildParamItems(this.goodsDetail));
            this.mListView.setAdapter(this.adapter);
            this.mListView.setSelectionFromTop(this.mPosition, this.mOffset);
        }
    }

    private ListView mListView = null;
    /**
     * Entries come in a fixed order: rule text, rule tables, the info key/value table, rule
     * images, then info images, each group followed by a type 4 entry. Empty rule text, one 4-row
     * table, a set of three pairs with one null and two images give table, 4, 2-row table, 4,
     * image, image, 4.
     */
    protected List<DetailCommonData> buildParamItems(GoodsDetailData detailData) {
        List<DetailCommonData> items = new ArrayList<>();
        // Null data yields one type 4 entry, not the no-params entry below.
        if (detailData == null) {
            DetailCommonData emptyData = new DetailCommonData();
            emptyData.type = 4;
            items.add(emptyData);
        } else {
            // Missing item params add nothing and lead to the no-params entry; when present,
            // getRule() and getInfo() must be non-null.
            if (detailData.getItemParams() != null) {
                // Null or empty rule text adds neither the type 3 text entry nor its type 4 entry.
                if (!TextUtils.isEmpty(detailData.getItemParams().getRule().desc)) {
                    DetailCommonData descData = new DetailCommonData();
                    descData.type = 3;
                    descData.isNoParams = false;
                    descData.mParamsText = detailData.getItemParams().getRule().desc;
                    items.add(descData);
                    DetailCommonData emptyData2 = new DetailCommonData();
                    emptyData2.type = 4;
                    items.add(emptyData2);
                }
                List<List<List<String>>> rule = detailData.getItemParams().getRule().getTables();
                int count = rule.size();
                for (int i = 0; i < count; i++) {
                    List<List<String>> itemList = rule.get(i);
                    // Null or empty tables are skipped with no type 4 entry; a kept table's row
                    // count is its number of inner lists.
                    if (itemList != null && itemList.size() != 0) {
                        int itemCount = itemList.size();
                        DetailCommonData data = new DetailCommonData();
                        data.type = 2;
                        data.setParamsTable(itemList, itemCount, 5, false);
                        items.add(data);
                        DetailCommonData emptyData3 = new DetailCommonData();
                        emptyData3.type = 4;
                        items.add(emptyData3);
                    }
                }
                if (detailData.getItemParams().getInfo().getSet().size() > 0) {
                    // Key/value pairs become a two-column table
                    List<List<String>> tableList = new ArrayList<>();
                    // Null set entries are skipped, so rows can number fewer than the set; a set
                    // of only nulls still adds a zero-row table.
                    for (GoodsParamsData.InfoTable info : detailData.getItemParams().getInfo().getSet()) {
                        if (info != null) {
                            List<String> itemList2 = new ArrayList<>(2);
                            itemList2.add(info.getKey());
                            itemList2.add(info.getValue());
                            tableList.add(itemList2);
                        }
                    }
                    int itemCount2 = tableList.size();
                    DetailCommonData data2 = new DetailCommonData();
                    data2.type = 2;
                    data2.setParamsTable(tableList, itemCount2, 2, true);
                    items.add(data2);
                    DetailCommonData emptyData4 = new DetailCommonData();
                    emptyData4.type = 4;
                    items.add(emptyData4);
                }
                // Each image becomes a type 0 entry with only its URL, rule images first.
                if (detailData.getItemParams().getRule().getImage().size() > 0) {
                    for (int i2 = 0; i2 < detailData.getItemParams().getRule().getImage().size(); i2++) {
                        addImageItem(items, detailData.getItemParams().getRule().getImage().get(i2));
                    }
                }
                if (detailData.getItemParams().getInfo().getImage().size() > 0) {
                    for (int i3 = 0; i3 < detailData.getItemParams().getInfo().getImage().size(); i3++) {
                        addImageItem(items, detailData.getItemParams().getInfo().getImage().get(i3));
                    }
                }
                // One type 4 entry closes both image lists, added only if either had an image.
                if (detailData.getItemParams().getRule().getImage().size() + detailData.getItemParams().getInfo().getImage().size() > 0) {
                    DetailCommonData emptyData5 = new DetailCommonData();
                    emptyData5.type = 4;
                    items.add(emptyData5);
                }
            }
            // Zero entries means no item params or every part empty; one type 3 entry with
            // isNoParams true is then the whole list.
            if (items.size() == 0) {
                DetailCommonData data3 = new DetailCommonData();
                data3.type = 3;
                data3.isNoParams = true;
                items.add(data3);
            }
        }
        return items;
    }

    /**
     * Shared by both image loops so every params image entry has empty text fields.
     */
    private void addImageItem(List<DetailCommonData> items, String url) {
        DetailCommonData data = new DetailCommonData();
        data.type = 0;
        data.setDetailImage("", "", "", url);
        items.add(data);
    }
}
