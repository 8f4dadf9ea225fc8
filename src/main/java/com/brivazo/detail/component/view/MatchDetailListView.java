/*
 * Lists the goods of one matching set so the user can tick items and pick SKUs, and delegates
 * rows, checks and totals to a MatchGoodsListAdapter created in init. setData wraps each
 * DetailSkuData into a StatefulSkuData, pre-checks it and pre-selects a SKU when only one style
 * and one size exist. It then moves the host item to the front before handing the list to the
 * adapter. Selection changes and data-set changes both recompute the adapter's totals and then run
 * the runnable given to setUpdateRunnable. The query methods read back from the adapter or from
 * the stored MatchGoodsData.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brivazo.base.data.SkuData;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.adapter.MatchGoodsListAdapter;
import com.brivazo.detail.component.data.StatefulSkuData;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.detail.coreapi.data.MatchGoodsDetail;
import com.brivazo.detail.coreapi.data.PropsData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchDetailListView extends ListView {
    private MatchGoodsListAdapter adapter;
    /**
     * Callback run after totals change; while it is null, adapter changes do not recompute totals
     * either.
     */
    private Runnable updateRunnable;
    private MatchGoodsDetail.MatchGoodsData goodsData;

    public MatchDetailListView(Context context) {
        this(context, null);
        // Never runs; only references BreakPreverified for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public MatchDetailListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        adapter = new MatchGoodsListAdapter(context);
        adapter.setOnSelectionChangedListener(new MatchGoodsListAdapter.SelectionChangedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSelectionChanged() {
                // updateTotals runs before the runnable so the callback reads fresh totals.
                if (updateRunnable != null) {
                    adapter.updateTotals();
                    updateRunnable.run();
                }
            }
        });
        adapter.registerDataSetObserver(new DataSetObserver() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onChanged() {
                if(updateRunnable != null) {
                    adapter.updateTotals();
                    updateRunnable.run();
                }
            }
        });
        setAdapter(adapter);
    }

    public void setData(String iid, MatchGoodsDetail.MatchGoodsData data) {
        goodsData = data;
        // data and its group list must be non-null; goodsData is kept for getGoodsData.
        List<DetailSkuData> details = data.getCollocationSetItemGroupDTOs();
        List<StatefulSkuData> datas = buildSkuList(getContext(), iid, details);
        adapter.setData(datas);
    }

    public String getSelectedStyle() {
        return adapter.getFirstUnselectedHint();
    }

    public List<SkuData> getCheckedSkus() {
        return adapter.getCheckedSkus();
    }

    public void setOnSkuInfoClickListener(MatchGoodsListAdapter.SkuInfoClickListener l) {
        if (adapter != null) {
            adapter.setOnSkuInfoClickListener(l);
        }
    }

    public void setUpdateRunnable(Runnable l) {
        this.updateRunnable = l;
    }

    private static List<StatefulSkuData> buildSkuList(Context context, String iid, List<DetailSkuData> dataList) {
        List<StatefulSkuData> datas = new ArrayList<StatefulSkuData>(dataList.size());
        for (DetailSkuData detail : dataList) {
            // Null entries are skipped, so the result may hold fewer items than dataList.
            if (detail == null) {
                continue;
            }
            StatefulSkuData data = StatefulSkuData.wrap(detail);
            data.isChecked = true;//默认都选中

            //是否存在唯一的款式
            SkuData skuData = null;
            skuData = findMatchingSku(context, detail);
            // A found SKU becomes the preselected choice, and uniqueStyleSize records that no
            // choice is needed; when none is found, both fields keep the values that wrap gave
            // them.
            if(skuData != null) {
                data.mSelectedSku = skuData;
                data.uniqueStyleSize = true;

            }

            //把宿主产品放第一个
            if (!TextUtils.isEmpty(iid) && iid.equals(detail.iid)) {
                // The item whose iid equals the host iid is inserted at index 0. With an empty iid
                // no item counts as host, and if several items match, the last one ends up first.
                data.isHostGoods = true;
                datas.add(0, data);
            } else {
                datas.add(data);
            }

        }
        return datas;
    }

    /**
     * Returns the SKU to preselect only when the item has exactly one style and one size and at
     * least one of those two props is flagged default; otherwise it returns null, meaning the user
     * must choose.
     */
    private static SkuData findMatchingSku(Context context, DetailSkuData data) {
        SkuData skuData;

        // Keys are the style followed by the size, with an empty part replaced by the undefined
        // string; for example, style red and size M give redM. SKUs that share a key overwrite
        // earlier ones.
        Map<String, SkuData> t = new HashMap<String, SkuData>();
        String undefined = context.getString(R.string.m_str_detail_undefined);
        for(SkuData s: data.getSku()) {
            t.put((TextUtils.isEmpty(s.getStyle()) ? undefined : s.getStyle())
                    + (TextUtils.isEmpty(s.getSize()) ? undefined : s.getSize()), s);

        }

        List<PropsData> props = data.getProps();
        int index = 0;

        List<String> styles = new ArrayList<String>();
        List<String> sizes = new ArrayList<String>();

        //是否默认款式
        boolean haveSizeDefaultStyle = false;
        boolean havePriceDefaultStyle = false;

        for(PropsData prop : props) {
            // index counts every prop, null ones included, so the first position is always read as
            // style and the second as size, and any further props are ignored.
            index++;
            if(prop == null) {
                continue;
            }
            List<PropsData.PropItem> items = prop.getList();
            if(index == 1) { //款式
                havePriceDefaultStyle = prop.isDefault;
                for(PropsData.PropItem item:items) {
                    styles.add(item.name);
                }
            }else if(index == 2) {//尺码
                haveSizeDefaultStyle = prop.isDefault;
                for(PropsData.PropItem item:items) {
                    sizes.add(item.name);
                }
            }
        }

        boolean uniqueStyle = styles.size() == 1 && sizes.size() == 1 &&
                (havePriceDefaultStyle || haveSizeDefaultStyle);
        if(uniqueStyle) {
            // This lookup joins the prop names directly, without the undefined substitution used
            // when the keys were built.
            skuData = t.get(styles.get(0) + sizes.get(0));
            if (skuData == null) {
                return null;//需要用户选择的款式
            }
            // Mutates the SKU object taken from data.getSku(): its quantity becomes 1 and it takes
            // the item's title.
            skuData.number = 1;
            skuData.setTitle(data.title);
            return skuData;
        }else {
            return null;//需要用户选择的款式
        }
    }

    private static boolean hasHostGoods(List<StatefulSkuData> datas) {
        if (datas == null || datas.isEmpty() || datas.get(0) == null) {
            return false;
        }
        return datas.get(0).isHostGoods;
    }

    public void setAllChecked(boolean checked) {
        adapter.setAllChecked(checked);
    }

    public MatchGoodsDetail.MatchGoodsData getGoodsData() {
        return goodsData;
    }

    public boolean isAllChecked() {
        return adapter.isAllChecked();
    }

    /**
     * Replaces ListView's choice-mode count with the number of checked rows in the adapter.
     */
    @Override
    public int getCheckedItemCount() {
        return adapter.getCheckedItemCount();
    }

    public long getTotalPrice() {
        return adapter.getTotalPrice();
    }

    public long getTotalCount() {
        return adapter.getTotalDiscount();
    }
}
