/*
 * Builds a focusable, full-width popup with a title and a list of id and name options, and marks
 * the currently selected key through an AddressAdapter. The list is sized to show at most four
 * rows, each taller when tips are on. Callers attach item-click and dismiss listeners, call
 * showAtCenter, and push later selections through setSelectedKey or clear them with refresh.
 * Static helpers turn promotion and logistics records into the KeyValueData options the popup
 * displays.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.KeyValueData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.LogisticsData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.PromotionListData;
import com.brivazo.trade.order.buyer.bill.address.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单选择
 */
public class BillOptionPopup {
    private Context mCtx;
    private String mTitle;
    private List<KeyValueData> options;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private TextView mTitleTv;
    private AddressAdapter adapter;
    /**
     * The key this popup treats as chosen. setSelectedKey compares against it and forwards changes
     * to the adapter, while refresh clears only the adapter's mark and leaves this value as is.
     */
    private String selectedKey;

    /**
     * Convenience form with hasTip false, which gives 40 dip rows.
     */
    public BillOptionPopup(Context ctx, String title, List<KeyValueData> options, String selectedKey) {
        this(ctx,title, options, selectedKey, false);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public BillOptionPopup(Context ctx, String title, List<KeyValueData> options, String selectedKey, boolean hasTip) {
        // A null option list returns before any view or window is built, leaving every field null.
        if (options == null) {
            return;
        }
        mCtx = ctx;
        mTitle = title;
        this.options = options;
        this.selectedKey = selectedKey;

        View view = LayoutInflater.from(ctx).inflate(R.layout.act_buyer_bill_addr_area_selector, null);
        mTitleTv = (TextView) view.findViewById(R.id.addr_area_title);
        mListView = (ListView) view.findViewById(R.id.addr_area_listview);
        int listViewHeight;
        // Rows are 62 dip when tips are shown and 40 dip otherwise, converted to pixels for the
        // current screen.
        int itemHeight = ScreenTools.getInstanceWithContext(ctx).dipToPxInt(hasTip? 62 : 40);
        // 最多显示4项
        if (options.size() <= 4) {
            listViewHeight = itemHeight * options.size();
        } else {
            listViewHeight = itemHeight * 4;
        }
        // Adds one pixel per option plus one to the row total. For example, 6 options with 80 px
        // rows give 80*4 = 320, then 320 + 6 + 1 = 327 px.
        mListView.getLayoutParams().height = listViewHeight + options.size() + 1;

        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        adapter = new AddressAdapter(ctx, this.options, this.selectedKey, hasTip);
        mListView.setAdapter(adapter);

        // Focus lets the popup take key events, so the back key dismisses it.
        mPopupWindow.setFocusable(true);

        mTitleTv.setText(mTitle);
    }

    /**
     * Clears the adapter's highlighted row without changing selectedKey, so getSelectedKey still
     * returns the old key afterwards.
     */
    public void refresh() {
        adapter.clearSelection();
    }

    public void showAtCenter(View parentView) {
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    public void hide() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setSelectedKey(String id) {
        // Calls equals on the stored key, so selectedKey must be non-null. Passing the same id
        // again leaves the adapter untouched.
        if (!selectedKey.equals(id)) {
            selectedKey = id;
            adapter.setSelectedId(id);
        }
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    /**
     * Maps each promotion's key to id and its description to name, keeping list order. An empty
     * list yields an empty result, and the input must not be null.
     */
    public static List<KeyValueData> toPromotionKeyValues(List<PromotionListData> promotions) {
        List<KeyValueData> returns = new ArrayList<KeyValueData>();
        KeyValueData nodata = null;
        for (PromotionListData promotion : promotions) {
            nodata = new KeyValueData();
            nodata.setId(promotion.getPromotionKey());
            nodata.setName(promotion.getPromotionDesc());
            returns.add(nodata);
        }
        return returns;
    }

    /**
     * Produces the same key-to-id and description-to-name mapping as toPromotionKeyValues, as a
     * new list.
     */
    public static List<KeyValueData> toPromotionKeyValueList(List<PromotionListData> promotionLists) {
        List<KeyValueData> returns = new ArrayList<KeyValueData>();
        for (PromotionListData promotionList : promotionLists) {
            KeyValueData w = new KeyValueData();
            w.setId(promotionList.getPromotionKey());
            w.setName(promotionList.getPromotionDesc());
            returns.add(w);
        }
        return returns;
    }
    /**
     * Uses the express code as id and the express name as name, one entry per logistics record, in
     * order.
     */
    public static List<KeyValueData> toLogisticsKeyValues(List<LogisticsData> promotions) {
        List<KeyValueData> returns = new ArrayList<KeyValueData>();
        KeyValueData nodata = null;
        for (LogisticsData promotion : promotions) {
            nodata = new KeyValueData();
            nodata.setId(promotion.getExpressCode());
            nodata.setName(promotion.getExpressName());
            returns.add(nodata);
        }
        return returns;
    }
}
