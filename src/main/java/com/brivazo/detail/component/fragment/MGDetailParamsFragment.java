/*
 * Shows a goods parameter page as one ListView, built the same way as the detail page fragment:
 * setData stores or applies the iid and data, formatDataToList flattens the parameters into typed
 * rows, and a new GoodsDetailAdapter shows them. The rows come in a fixed order: the rule
 * description text, each rule table, one key-value table built from the info set, then all rule
 * images followed by all info images, with a divider row after each block. The scroll listener
 * stores the first child's top negated, and setData negates it back when restoring the position.
 */
package com.brivazo.detail.component.fragment;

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
import com.brivazo.detail.coreapi.data.DetailImageData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.GoodsParamsData;

import java.util.ArrayList;
import java.util.List;

public class MGDetailParamsFragment extends MGBaseFragment {

    private ListView mListView;

    private GoodsDetailAdapter mAdapter;

    private GoodsDetailData mDetailData;

    private String mIid;

    private int mPosition = 0;
    private int mOffset = 0;

    public MGDetailParamsFragment() {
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
                    mPosition = firstVisibleItem;
                    if (mListView.getChildCount() == 0) {
                        mOffset = 0;
                    } else {
                        // The offset is stored negated, so a first child whose top is at -40 px
                        // gives mOffset = 40.
                        mOffset = -(mListView.getChildAt(0).getTop());
                    }
                }
            });
            mAdapter = new GoodsDetailAdapter(getActivity());
            mAdapter.setIid(mIid);
            mAdapter.setData(formatDataToList(mDetailData));
            mListView.setAdapter(mAdapter);
            mListView.setSelectionFromTop(mPosition, mOffset);

            return mListView;
        }
    }

    public void toTop(){
        if (mListView != null) {
            mListView.setSelectionFromTop(0, 0);
        }
    }

    public void setData(String iid, GoodsDetailData data){
        mIid = iid;
        mDetailData = data;
        if(mListView != null){
            mAdapter = new GoodsDetailAdapter(getActivity());
            mAdapter.setIid(mIid);
            mAdapter.setData(formatDataToList(mDetailData));
            mListView.setAdapter(mAdapter);
            // Negating mOffset turns the stored 40 back into -40, the top that setSelectionFromTop
            // needs to put the first row where it was.
            mListView.setSelectionFromTop(mPosition, -mOffset);
        }
    }

    protected List<DetailCommonData> formatDataToList(final GoodsDetailData detailData) {

        List<DetailCommonData> list = new ArrayList<>();

        // Null data yields just one divider row; the no-params row further down is reached only
        // when data is present.
        if(detailData == null) {
            DetailCommonData recommendDividerData = new DetailCommonData();
            recommendDividerData.type = 4;
            list.add(recommendDividerData);
            return list;
        }

        int i;
        // With no item params nothing is added here, and the empty list falls through to the
        // no-params row.
        if (detailData.getItemParams() != null) {

            // A non-empty rule description becomes a type 3 text row marked as having params,
            // followed by a divider.
            if (!TextUtils.isEmpty(detailData.getItemParams().getRule().desc)) {
                DetailCommonData data = new DetailCommonData();
                data.type = 3;
                data.isNoParams = false;
                data.mParamsText = detailData.getItemParams().getRule().desc;
                list.add(data);

                DetailCommonData commonData = new DetailCommonData();
                commonData.type = 4;
                list.add(commonData);
            }

            //规则参数添加表格数据
            List<List<List<String>>> ruleTables = detailData.getItemParams().getRule().getTables();
            int size = ruleTables.size();
            for (i = 0; i < size; i++) {
                List<List<String>> table = ruleTables.get(i);
                // Null or empty tables are skipped with no row and no divider; every other rule
                // table is added whole, with its row count, 5 and false passed to the row.
                if (table == null || table.size() == 0) {
                    continue;
                }

                int rowSize = table.size();

                DetailCommonData data = new DetailCommonData();
                data.type = 2;
                data.setParamsTable(table, rowSize, 5, false);
                list.add(data);

                DetailCommonData commonData = new DetailCommonData();
                commonData.type = 4;
                list.add(commonData);
            }

            //详情参数添加表格数据
            if (detailData.getItemParams().getInfo().getSet().size() > 0) {
                List<List<String>> table = new ArrayList<>();
                List<GoodsParamsData.InfoTable> infoTable = detailData.getItemParams().getInfo().getSet();
                // Each non-null entry becomes a two-cell row of key then value, and null entries
                // are dropped, so a set of 3 with one null gives a 2-row table. If every entry is
                // null, the table is still added with 0 rows.
                for (GoodsParamsData.InfoTable t : infoTable) {
                    if (t != null) {
                        List<String> l = new ArrayList<>(2);
                        l.add(t.getKey());
                        l.add(t.getValue());
                        table.add(l);
                    }
                }

                int rowSize = table.size();

                DetailCommonData data = new DetailCommonData();
                data.type = 2;
                // Unlike the rule tables, this table passes 2 and true.
                data.setParamsTable(table, rowSize, 2, true);
                list.add(data);

                DetailCommonData commonData = new DetailCommonData();
                commonData.type = 4;
                list.add(commonData);
            }

            // Rule images come before info images; each becomes a blank-text image row through
            // addParamsImage, with no divider between them.
            if (detailData.getItemParams().getRule().getImage().size() > 0) {
                for (i = 0; i < detailData.getItemParams().getRule().getImage().size(); i++) {
                    addParamsImage(list, detailData.getItemParams().getRule().getImage().get(i));
                }
            }

            if (detailData.getItemParams().getInfo().getImage().size() > 0) {
                for (i = 0; i < detailData.getItemParams().getInfo().getImage().size(); i++) {
                    addParamsImage(list, detailData.getItemParams().getInfo().getImage().get(i));
                }
            }

            // One divider closes the image block, added only if at least one image row was added.
            if (detailData.getItemParams().getRule().getImage().size() +
                    detailData.getItemParams().getInfo().getImage().size() > 0) {

                DetailCommonData commonData = new DetailCommonData();
                commonData.type = 4;
                list.add(commonData);
            }
        }
        // The list is empty here only when item params are missing or every part of them was
        // empty; a single type 3 row with isNoParams set then stands in for the page.
        if (list.size() == 0) {
            DetailCommonData commonData = new DetailCommonData();
            commonData.type = 3;
            commonData.isNoParams = true;
            list.add(commonData);
        }

        return list;
    }

    /**
     * Wraps a parameter picture as a type 0 row with blank texts, the same row type used for detail
     * images.
     */
    private void addParamsImage(List<DetailCommonData> list, String img) {
        DetailCommonData data = new DetailCommonData();
        data.type = 0;
        data.setDetailImage("", "", "", img);
        list.add(data);
    }

}
