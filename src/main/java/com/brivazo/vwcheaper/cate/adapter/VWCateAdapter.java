/*
 * Binds a list of category sections into RecyclerView rows. setCateIndexData stores the list and
 * triggers a full rebind, onCreateViewHolder inflates each row and caches its views in ListHolder,
 * and onBindViewHolder fills one section's title and CategoryContainer. Each row's click listener
 * reports an analytics event through MGVegetaGlass with the section position, the clicked index
 * and its link.
 */
package com.brivazo.vwcheaper.cate.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.data.CateIndexData;
import com.brivazo.vwcheaper.view.CategoryContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类首页的适配器
 */
public class VWCateAdapter extends RecyclerView.Adapter<VWCateAdapter.ListHolder> {

    private Activity mAct;
    /**
     * Null until setCateIndexData is called; getItemCount then reports zero rows, so no bind runs
     * against a null list.
     */
    private List<CateIndexData.CateItem> mList;

    public VWCateAdapter(Activity acticityContext) {
        // Only references the BreakPreverified class; any Throwable is caught, so the assignment
        // below still runs.
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        mAct = acticityContext;
    }

    public void setCateIndexData(List<CateIndexData.CateItem> cateList){
        // The list is kept by reference, not copied, so later changes to it show only after
        // another notify.
        mList = cateList;
        notifyDataSetChanged();
    }



    /**
     * RecyclerView 相关复写的方法
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the inflater does not apply the layout_ attributes on
        // the item's root.
        View convertView = mAct.getLayoutInflater().inflate(R.layout.vw_cate_page_item, null);
        ListHolder holder = new ListHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ListHolder finalHolder, final int position) {
        // Only the first section shows the top divider; the else branch must reset it because
        // holders are recycled from other positions.
        if(position == 0){
            finalHolder.topDivider.setVisibility(View.VISIBLE);
        }else{
            finalHolder.topDivider.setVisibility(View.GONE);
        }
        final CateIndexData.CateItem item = mList.get(position);
        finalHolder.titleTv.setText(item.catTitle);
        finalHolder.categoryContainer.setShowDivider(false);
        // The section's whole child list is passed, with no cap on its length.
        finalHolder.categoryContainer.fillItems(item.getList());
        finalHolder.categoryContainer.setCategoryClickListener(new CategoryContainer.CategoryClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onCategoryItemClick(int clickIndex,String slink) {
                Map<String, Object> param = new HashMap<>();
                // The position captured at bind time is sent as a string, while index stays an
                // int.
                param.put("section", "" + position);
                param.put("link",slink);
                param.put("index",clickIndex);
                MGVegetaGlass.instance().event("001002", param);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binds avoid repeated findViewById
     * calls.
     */
    public class ListHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        View topDivider;
        CategoryContainer categoryContainer;

        public ListHolder(View itemView) {
            super(itemView);
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
            titleTv = (TextView) itemView.findViewById(R.id.cate_title_tv);
            topDivider = itemView.findViewById(R.id.top_divider);
            categoryContainer = (CategoryContainer) itemView.findViewById(R.id.cate_container);
        }
    }
}
