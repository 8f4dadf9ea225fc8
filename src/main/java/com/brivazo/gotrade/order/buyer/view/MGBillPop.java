/*
 * Wraps a centered popup window that holds a title and a list for picking one KeyValueData entry.
 * The constructor inflates the layout, sizes the list and hands the entries and the current
 * selection to an MGPaymentAdapter, which setSelectedId and setInitSelectorFalse then update. Item
 * clicks and dismissal reach the caller through the listeners it sets. Static helpers convert
 * three kinds of list items into KeyValueData for this popup.
 */
package com.brivazo.gotrade.order.buyer.view;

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
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.adapter.MGPaymentAdapter;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.KeyValueData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;
import com.brivazo.mgjpaysdk.data.SiteProListItem;

import java.util.ArrayList;
import java.util.List;

public class MGBillPop {
    private PopupWindow mPopupWindow = null;
    private TextView mTitleTv;
    private ListView mListView;

    private MGPaymentAdapter mPaymentAdapter;

    private Context mCtx;
    private List<KeyValueData> mDatas;
    /**
     * Id of the chosen entry; setSelectedId calls equals on it, so it must not be null when that
     * method runs.
     */
    private String mSelectedId;
    private String mTitle;

    public MGBillPop(Context ctx,String title,List<KeyValueData> datas,String selectedId){
        this(ctx,title, datas, selectedId, false);
    }

    /**
     * Only a non-null list builds the window, list and adapter; with null datas every one of those
     * fields stays unset.
     */
    public MGBillPop(Context ctx,String title, List<KeyValueData> datas, String selectedId, boolean showIcon) {
        if(datas != null){
            mCtx = ctx;
            mTitle = title;
            mDatas = datas;
            mSelectedId = selectedId;
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View v = inflater.inflate(R.layout.gotrade_selection_pop, null);
            mTitleTv = (TextView)v.findViewById(R.id.selection_pop_title);
            mListView = (ListView)v.findViewById(R.id.selection_pop_list);
            // Each row is 62 dp tall with icons and 40 dp without, and at most four rows are
            // shown. At density 2.0 without icons, 6 entries give 4 x 80 = 320 and then 320 + 6 +
            // 1 = 327 px, while 2 entries give 160 + 2 + 1 = 163 px.
            int onedis = ScreenTools.instance(ctx).dip2px(showIcon ? 62 : 40);
            int pophei = 4;
            pophei = datas.size() <= pophei ? datas.size() * onedis : 4 * onedis;
            mListView.getLayoutParams().height = pophei + datas.size() + 1;
            mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPaymentAdapter = new MGPaymentAdapter(ctx,datas,mSelectedId, showIcon);
            mListView.setAdapter(mPaymentAdapter);
            mPopupWindow.setFocusable(true);
            mTitleTv.setText(title);
        }
    }

    /**
     * Clears the selection mark on every row in the adapter; mSelectedId keeps its value.
     */
    public void setInitSelectorFalse() {
        mPaymentAdapter.cleanAllSelector();
    }

    public void showPopWindow(View parent){
        mPopupWindow.showAtLocation(parent,Gravity.CENTER,0,0);
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        mListView.setOnItemClickListener(itemClickListener);
    }
    public void setDismissListener(PopupWindow.OnDismissListener onDismissListener){
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    public void hidePopWindow(){
        // Dismisses only while showing, so a second call does nothing.
        if(mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    /**
     * Updates the adapter only when the id differs; passing the current id changes nothing.
     */
    public void setSelectedId(String id){
        if(!mSelectedId.equals(id)){
            mSelectedId = id;
            mPaymentAdapter.setSelectedId(id);
        }
    }

    public String getSelectedId(){
        return mSelectedId;
    }

    /**
     * Copies each item's id and info text into a new KeyValueData, keeping list order; an empty
     * list gives an empty result.
     */
    public static List<KeyValueData> formatSiteProData(List<SiteProListItem> list){
        List<KeyValueData> datas = new ArrayList<KeyValueData>();
        for(SiteProListItem item : list){
            KeyValueData data = new KeyValueData();
            data.setId(item.getId());
            data.setName(item.getInfo());
            datas.add(data);
        }
        return datas;
    }

    public static List<KeyValueData> formatShopProData(List<MGComplexBillData.ShopProListItem> list){
        List<KeyValueData> datas = new ArrayList<KeyValueData>();
        for(MGComplexBillData.ShopProListItem item : list){
            KeyValueData data = new KeyValueData();
            data.setId(item.getId());
            data.setName(item.getInfo());
            datas.add(data);
        }
        return datas;
    }

    /**
     * Same mapping as the helpers above, but the name comes from getName rather than getInfo.
     */
    public static List<KeyValueData> formatDeleryData(List<MGComplexBillData.DeliveryListItem> list){
        List<KeyValueData> datas = new ArrayList<KeyValueData>();
        for(MGComplexBillData.DeliveryListItem item : list){
            KeyValueData data = new KeyValueData();
            data.setId(item.getId());
            data.setName(item.getName());
            datas.add(data);
        }
        return datas;
    }
}
